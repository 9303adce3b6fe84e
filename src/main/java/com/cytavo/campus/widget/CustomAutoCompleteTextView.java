/*
 * Single-line auto-complete input that trims leading and trailing whitespace from any text set on
 * it. When a next view has been registered, Enter moves focus to that view instead of reaching the
 * default key handling. Both constructors apply the same single-line setting and background.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.cytavo.campus.R;

/**
 * note：
 * 不允许换行
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    private View mNextView;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        this.setSingleLine();
        this.setBackgroundResource(R.drawable.bg_input_right);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSingleLine();
        this.setBackgroundResource(R.drawable.bg_input_right);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null is passed straight through, because trimming needs a string.
        if (null == text) {
            super.setText(text, type);
            return;
        }
        // 去掉前后空格
        String trimText = text.toString().trim();
        super.setText(trimText, type);
    }

    /**
     * Passing null restores the default Enter handling.
     */
    public void setNextFocus(View nextView) {
        mNextView = nextView;
    }

    /*
     * (non-Javadoc)
     * @see android.view.KeyEvent.Callback#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // 回车时焦点移到下一个控件
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (mNextView != null)) {
            mNextView.requestFocus();
            isConsumed = true;
        }
        else {
            isConsumed = super.onKeyDown(keyCode, event);
        }

        return isConsumed;
    }
}
