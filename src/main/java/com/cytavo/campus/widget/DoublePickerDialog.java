/*
 * Bottom-anchored two-level picker: the first wheel lists parent ItemBeans loaded from the named
 * asset, and the second lists the SubClass children of the selected parent. A change listener on
 * the first wheel rebuilds the second wheel's adapter whenever the parent changes, keeping the two
 * wheels paired. showDialog restores earlier positions, and on OK the listener gets the chosen
 * child's id and name plus both positions. The dialog title is chosen from the asset name.
 */
package com.cytavo.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.adapter.PickerViewAdapter;
import com.cytavo.campus.bean.ItemBean;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.util.ItemBeanPickerDialogListener;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.widget.wheelview.OnWheelChangedListener;
import com.cytavo.campus.widget.wheelview.WheelView;

import java.util.ArrayList;

public class DoublePickerDialog extends Dialog {

    private Window window = null;
    private Context mContext;
    private View mContentView;
    private WheelView mFirstWheelView;
    private WheelView mSecondWheelView;
    private Button mBtnOk;
    private Button mBtnCancel;
    private ItemBeanPickerDialogListener mMajorPickerDialogListener;
    private ArrayList<ItemBean> mDatas;
    private TextView mTitle;

    /**
     * @param context
     * @param theme  style
     * @param assetData  数据配置
     */
    public DoublePickerDialog(Context context, int theme, String assetData) {
        super(context, theme);
        mContext = context;

        mContentView = getLayoutInflater().inflate(
                R.layout.dialog_itembean_picker_view, null);
        // The parsed list is kept for the dialog's lifetime and indexed by both wheels and the OK
        // handler, so positions on the first wheel are positions in this list.
        mDatas = JsonUtil.generateDoubleData(mContext, assetData);

        mFirstWheelView = (WheelView) mContentView
                .findViewById(R.id.firstWheelView);
        mSecondWheelView = (WheelView) mContentView
                .findViewById(R.id.secondWheelView);
        mTitle = (TextView) mContentView.findViewById(R.id.title);
        // 第一级tab
        mFirstWheelView.setViewAdapter(new PickerViewAdapter<ItemBean>(
                mContext, mDatas, PickerViewAdapter.TYPE_ITEMBEAN_PARENT));

        mBtnOk = (Button) mContentView.findViewById(R.id.btnOk);
        mBtnCancel = (Button) mContentView.findViewById(R.id.btnCancel);

        mFirstWheelView.setVisibleItems(5);

        // On each parent change the child wheel gets a new adapter over that parent's sub list and
        // jumps to its first child, because the old child index may not exist in the new list.
        mFirstWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                ArrayList<SubClass> childDatas = mDatas.get(newValue).getSub();
                mSecondWheelView.setViewAdapter(new PickerViewAdapter<SubClass>(
                        mContext, childDatas,
                        PickerViewAdapter.TYPE_ITEMBEAN_CHILD));
                mSecondWheelView.setCurrentItem(0);
                mSecondWheelView.setVisibleItems(5);

            }
        });
        
        mFirstWheelView.setCurrentItem(0);

        // Only the two known asset names set a title; any other name keeps the text from the
        // layout.
        if (assetData.equals(CacheConfig.CITY)) {
            mTitle.setText(mContext.getString(R.string.picker_view_city));
        } else if (assetData.equals(CacheConfig.ASSETS_STU_MAJOR)) {
            mTitle.setText(mContext.getString(R.string.picker_view_major));
        }
    }

    public WheelView getFirstWheelView() {
        return mFirstWheelView;
    }

    public WheelView getSecondWheelView() {
        return mSecondWheelView;
    }
    
    /**
     * Returns the parsed list, so callers can turn saved positions back into items.
     */
    public ArrayList<ItemBean> getItemBeanList(){
        return mDatas;
    }

    public void showDialog(
            final ItemBeanPickerDialogListener majorPickerDialogListener,
            int firstPosition, int secondPosition) {
        // -1 leaves the first wheel where it is. For a real position the child adapter is also
        // built here, so the second wheel lists that parent's children before secondPosition is
        // applied to it.
        if (firstPosition != -1) {
            mFirstWheelView.setCurrentItem(firstPosition);

            ArrayList<SubClass> childDatas = mDatas.get(firstPosition).getSub();
            mSecondWheelView.setViewAdapter(new PickerViewAdapter<SubClass>(
                    mContext, childDatas, PickerViewAdapter.TYPE_ITEMBEAN_CHILD));
        }
        // secondPosition indexes the children of the restored parent, so it must be paired with
        // the firstPosition the listener reported alongside it.
        if (secondPosition != -1) {
            mSecondWheelView.setCurrentItem(secondPosition);
        }

        mMajorPickerDialogListener = majorPickerDialogListener;

        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mMajorPickerDialogListener != null) {
                    // Finds the child through the current parent position and then the child
                    // position, the same pairing the change listener keeps between the two wheels.
                    SubClass su = mDatas
                            .get(mFirstWheelView.getCurrentItem()).getSub()
                            .get(mSecondWheelView.getCurrentItem());
                    mMajorPickerDialogListener.onClickOk(su.getId(),
                            su.getName(), mFirstWheelView.getCurrentItem(),
                            mSecondWheelView.getCurrentItem());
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
