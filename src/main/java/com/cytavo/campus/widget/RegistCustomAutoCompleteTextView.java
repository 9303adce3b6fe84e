/*
 * A single-line autocomplete field with the app's input background. It trims text passed to
 * setText and turns null into empty text. On Enter it moves focus to a registered next view, which
 * may be any View type, instead of handling the key itself.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.cytavo.campus.R;

public class RegistCustomAutoCompleteTextView extends AutoCompleteTextView {

	private View mNextView;

	public RegistCustomAutoCompleteTextView(Context context) {
		super(context);
		setSingleLine();
		// Both constructors apply the same single-line mode and background, so views created in
		// code and views inflated from XML look alike.
		setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
	}

	public RegistCustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// A null text is treated as empty, since toString() cannot be called on it.
		String input = text == null ? "" : text.toString().trim();
		super.setText(input, type);
	}

	public void setNextFocus(View view) {
		mNextView = view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean res = false;
		// Enter is consumed only when a next view is set. Otherwise the key goes to
		// AutoCompleteTextView as usual.
		if (keyCode == KeyEvent.KEYCODE_ENTER && mNextView != null) {
			mNextView.requestFocus();
			res = true;
		} else {
			res = super.onKeyDown(keyCode, msg);
		}
		return res;
	}
}
