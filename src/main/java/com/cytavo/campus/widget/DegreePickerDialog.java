/*
 * Bottom-anchored single-wheel dialog for choosing a Degree. The constructor loads the degree list
 * from an assets JSON file through Gson and binds it to the wheel once, so showDialog only sets
 * the starting position, wires the buttons and shows. On OK the listener receives the Degree at
 * the wheel's position together with that position, which callers can pass back later as
 * degreePos.
 */
package com.cytavo.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cytavo.campus.R;
import com.cytavo.campus.adapter.PickerViewAdapter;
import com.cytavo.campus.bean.Degree;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.util.DegreePickerDialogListener;
import com.cytavo.campus.util.FileTools;
import com.cytavo.campus.widget.wheelview.WheelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class DegreePickerDialog extends Dialog {
    
    private Window window = null;
    private Context mContext;
    private View mContentView;
    private WheelView mFirstWheelView;
    private Button mBtnOk;
    private Button mBtnCancel;
    private ArrayList<Degree> mDatas;
    private DegreePickerDialogListener mDegreePickerDialogListener;

    public DegreePickerDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        
        Gson gson = new Gson();
        // Any failure while reading or parsing the asset falls back to an empty list, leaving the
        // wheel without items instead of failing construction.
        try {
            // The TypeToken carries the generic element type, so Gson builds Degree objects for a
            // List target, which Gson fills as an ArrayList, matching the cast.
            mDatas = (ArrayList<Degree>) gson.fromJson(FileTools.readAssetsTXT(mContext, CacheConfig.ASSETS_DEGREE), new TypeToken<List<Degree>>(){}.getType());
        } catch (Exception e) {
            mDatas = new ArrayList<Degree>();
        }
        
        mContentView = getLayoutInflater().inflate(
                R.layout.dialog_degree_picker_view, null);
        mFirstWheelView = (WheelView) mContentView
                .findViewById(R.id.firstWheelView);
        mFirstWheelView.setViewAdapter(new PickerViewAdapter<Degree>(mContext,
                mDatas, PickerViewAdapter.TYPE_DEGREE));
        mFirstWheelView.setVisibleItems(5);
        mBtnOk = (Button) mContentView.findViewById(R.id.btnOk);
        mBtnCancel = (Button) mContentView.findViewById(R.id.btnCancel);
    }

    public WheelView getFirstWheelView() {
        return mFirstWheelView;
    }
    
    /**
     * Returns the list bound to the wheel, so callers can turn a stored position back into a
     * Degree.
     */
    public List<Degree> getDegreeList(){
        return mDatas;
    }
    public void showDialog(
            final DegreePickerDialogListener degreePickerDialogListener,int degreePos) {
        
        // -1 means there is no earlier choice, and index 3 is used, which presumes the asset holds
        // at least four entries.
        if(degreePos == -1){
            mFirstWheelView.setCurrentItem(3);
        }else{
            mFirstWheelView.setCurrentItem(degreePos);
        }
        mDegreePickerDialogListener = degreePickerDialogListener;

        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mDegreePickerDialogListener != null) {
                    // The Degree and the index passed to the listener both come from the same
                    // current wheel position.
                    mDegreePickerDialogListener.onClickOk(mDatas.get(mFirstWheelView.getCurrentItem()),mFirstWheelView.getCurrentItem());
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        setContentView(mContentView);
        windowDeploy();
        setCanceledOnTouchOutside(true);
        show();
    }

    // 设置窗口显示
    private void windowDeploy() {
        window = getWindow(); // 得到对话框
        window.setWindowAnimations(R.style.RegDialogAnimation);
        window.setBackgroundDrawableResource(R.drawable.bg_picker_view); // 设置窗口背景
        WindowManager.LayoutParams wl = window.getAttributes();
        // 位置
        wl.x = 0;
        wl.y = 0;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;
        
        window.setAttributes(wl);
    }
}
