/*
 * Bottom-anchored dialog with two wheels for picking a year and a month. The constructor inflates
 * the layout and reads the year and month suffix strings. showDialog builds both wheel lists fresh
 * from the current date, applies the defaults, wires the buttons and shows the window. On OK the
 * chosen labels are parsed back into numbers and passed to the listener along with both wheel
 * positions, which callers can hand back as defaults next time.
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
import com.cytavo.campus.util.DatePickerDialogListener;
import com.cytavo.campus.widget.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePickerDialog extends Dialog {
    
    private Window window = null;
    private Context mContext;
    private View mContentView;
    private WheelView mFirstWheelView;
    private WheelView mSecondWheelView;
    private Button mBtnOk;
    private Button mBtnCancel;
    private DatePickerDialogListener mDatePickerDialogListener;
    /**
     * Suffixes appended to every year and month label; the OK handler strips exactly one trailing
     * character, so each suffix must be one character long.
     */
    private String YEAR;
    private String MONTH;
    private ArrayList<String> mYears;
    private ArrayList<String> mMonths;

    public DatePickerDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;

        mContentView = getLayoutInflater().inflate(
                R.layout.dialog_date_picker_view, null);
        mFirstWheelView = (WheelView) mContentView
                .findViewById(R.id.firstWheelView);
        mSecondWheelView = (WheelView) mContentView
                .findViewById(R.id.secondWheelView);

        mBtnOk = (Button) mContentView.findViewById(R.id.btnOk);
        mBtnCancel = (Button) mContentView.findViewById(R.id.btnCancel);
        YEAR = mContext.getResources().getString(R.string.reg_time_to_school_year);
        MONTH = mContext.getString(R.string.reg_time_to_school_month);
    }

    public WheelView getFirstWheelView() {
        return mFirstWheelView;
    }

    public WheelView getSecondWheelView() {
        return mSecondWheelView;
    }

    public void showDialog(final DatePickerDialogListener datePickerDialogListener,
            int firstDefault, int secondDefault) {
        /** 初始化日历，获取当前时间 */
        Calendar calendar = Calendar.getInstance();
        // The year list is built relative to this value, so the same wheel position names a
        // different year in a different calendar year.
        int year = calendar.get(Calendar.YEAR);
        // 实际月份
        int month = calendar.get(Calendar.MONTH) + 1;
        mDatePickerDialogListener = datePickerDialogListener;

        /** 初始化年 */
        mYears = new ArrayList<String>();
        // Seventeen entries from year-16 up to the current year, oldest first: for a current year
        // Y, index 0 holds Y-16 and index 16 holds Y.
        for (int i = 0; i <= 16; i++) {
            mYears.add((year - 16 + i) + YEAR);
        }
        mFirstWheelView.setViewAdapter(new PickerViewAdapter<String>(mContext,
                mYears, PickerViewAdapter.TYPE_DATE));
        mFirstWheelView.setVisibleItems(5);

        /** 初始化月 */
        mMonths = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            mMonths.add((i + 1) + MONTH);
        }
        mSecondWheelView.setViewAdapter(new PickerViewAdapter<String>(mContext,
                mMonths, PickerViewAdapter.TYPE_DATE));
        mSecondWheelView.setVisibleItems(5);

        /** 设置默认日期 */
        // 年
        if (firstDefault == -1) {
            // With 17 items, July to December select index 13 (Y-3) and January to June select
            // index 12 (Y-4); the else-if covers every remaining month, so exactly one branch
            // runs.
            if (month  > 6) {
                mFirstWheelView.setCurrentItem(mFirstWheelView
                        .getViewAdapter().getItemsCount() - 4);
            } else if (month < 7) {
                mFirstWheelView.setCurrentItem(mFirstWheelView
                        .getViewAdapter().getItemsCount() - 5);
            }
        }else {
            // A caller-supplied index is applied as given, so it should be one the listener
            // reported earlier, within 0 to 16.
            mFirstWheelView.setCurrentItem(firstDefault);
        }
        // 月（默认九月）
        if(secondDefault == -1){
            // Labels run from 1 at index 0 to 12 at index 11, so index 8 holds the label built
            // from 9.
            mSecondWheelView.setCurrentItem(8);
        } else {
            mSecondWheelView.setCurrentItem(secondDefault);
        }

        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mDatePickerDialogListener != null) {
                    // 选择的日期
                    String yearStr = mYears.get(mFirstWheelView.getCurrentItem());
                    String monthStr = mMonths.get(mSecondWheelView.getCurrentItem());
                    // Drops the one-character suffix and parses the rest; for a current year Y,
                    // index 13 yields Y-3, and month index 8 yields 9.
                    int selectYear = Integer.parseInt(yearStr.substring(0, yearStr.length() - 1));
                    int selectMonth = Integer.parseInt(monthStr.substring(0, monthStr.length() - 1));
                    mDatePickerDialogListener.onClickOk(selectYear, selectMonth, 
                            mFirstWheelView.getCurrentItem(), mSecondWheelView.getCurrentItem());
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });

        // The content view, window layout and outside-touch cancelling are applied on every call,
        // just before show.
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
