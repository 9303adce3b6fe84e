/*
 * A single-line text field with the app's input background. It trims text passed to setText and
 * notifies an OnSubmitListener when Enter is pressed. The key is then still passed on to EditText.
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

public class RegistCustomEditText extends EditText {

	private OnSubmitListener mOnSubmitListener;

	public RegistCustomEditText(Context context) {
		super(context);
		setSingleLine();
		setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
	}

	public RegistCustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setBackgroundDrawable(getResources().getDrawable(R.drawable.input));
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Null is handed to EditText unchanged rather than trimmed.
		if (text == null) {
			super.setText(text, type);
		} else {
			String input = text.toString().trim();
			super.setText(input, type);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		LogUtil.d("CustomEditText", "keycode : " + keyCode);
		// Unlike the autocomplete fields, this field does not consume Enter. The submit callback
		// runs first, then the normal key handling, and the return value comes from EditText.
		if (keyCode == KeyEvent.KEYCODE_ENTER && mOnSubmitListener != null) {
			mOnSubmitListener.onSubmit();
		}
		return super.onKeyDown(keyCode, msg);
	}

	public void setCallBack(OnSubmitListener onSubmitListener) {
		this.mOnSubmitListener = onSubmitListener;
	}
}
