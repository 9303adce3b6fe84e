/*
 * Single-line input that trims whitespace from text set on it and notifies an OnSubmitListener
 * when Enter is pressed. Unlike the auto-complete variant, Enter is still forwarded to the
 * superclass after the listener runs, so the return value is whatever the default handling
 * reports.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.OnSubmitListener;

public class CustomEditText extends EditText {
    private OnSubmitListener mOnSubmitListener;

    public CustomEditText(Context context) {
        super(context);
        this.setSingleLine();
        this.setBackgroundResource(R.drawable.bg_input_right);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSingleLine();
        this.setBackgroundResource(R.drawable.bg_input_right);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (null != text) {
            // 去掉前后空格
            String trimText = text.toString().trim();
            super.setText(trimText, type);
        }
        else {
            super.setText(text, type);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.KeyEvent.Callback#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d("CustomEditText", "keycode : " + keyCode);

        // 回车时提交
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (null != mOnSubmitListener)) {
            mOnSubmitListener.onSubmit();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces any earlier listener; passing null turns submit-on-Enter off.
     */
    public void setCallBack(OnSubmitListener listener) {
        mOnSubmitListener = listener;
    }
}
