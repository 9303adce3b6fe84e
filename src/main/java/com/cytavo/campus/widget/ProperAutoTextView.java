/*
 * A single-line autocomplete field that trims surrounding whitespace from any text passed to
 * setText. When a next EditText has been registered, pressing Enter moves focus to it instead of
 * letting the field handle the key.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

public class ProperAutoTextView extends AutoCompleteTextView {

    private EditText mNextView;

    public ProperAutoTextView(Context context) {
        super(context);
        setSingleLine();
    }

    public ProperAutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Example: "  abc " is stored as "abc".
        String input = text.toString().trim();
        super.setText(input, type);

    }

    public void setNextFocus(EditText view) {
        mNextView = view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean res = false;
        // Returning true consumes Enter so the field does not act on it. Without a next view, the
        // key goes to the normal AutoCompleteTextView handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && mNextView != null) {
            mNextView.requestFocus();
            res = true;
        } else {
            res = super.onKeyDown(keyCode, msg);
        }
        return res;
    }
}
