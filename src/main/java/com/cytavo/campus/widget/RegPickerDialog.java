/*
 * A bottom-anchored dialog with one or two wheel pickers, a title and OK/Cancel buttons. The
 * constructor inflates the layout and resolves the views, so callers can fill the wheels through
 * the getters and set the title before calling showDialog(). showDialog() then wires the buttons,
 * installs the content, styles the window and shows it. On OK, the current wheel positions go to
 * the listener, with -1 in place of the second position when only one wheel is used.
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
import com.cytavo.campus.util.RegPickerDialogListener;
import com.cytavo.campus.widget.wheelview.WheelView;

public class RegPickerDialog extends Dialog {

	private View mContentView;

	private Window window = null;

	private Button mBtnOk;

	private Button mBtnCancel;

	private WheelView mFirstWheelView;

	private WheelView mSecondWheelView;

	private TextView mTitle;

	private Context mContext;

	private RegPickerDialogListener mRegPickerDialogListener;

	public RegPickerDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		// The layout is inflated with no parent so it can be handed to setContentView later, in
		// showDialog.
		mContentView = getLayoutInflater().inflate(R.layout.dialog_picker_view,
				null);
		mFirstWheelView = (WheelView) mContentView
				.findViewById(R.id.firstWheelView);
		mSecondWheelView = (WheelView) mContentView
				.findViewById(R.id.secondWheelView);
		mBtnOk = (Button) mContentView.findViewById(R.id.btnOk);
		mBtnCancel = (Button) mContentView.findViewById(R.id.btnCancel);
		mTitle = (TextView) mContentView.findViewById(R.id.title);
	}

	public WheelView getFirstWheelView() {
		return mFirstWheelView;
	}

	public WheelView getSecondWheelView() {
		return mSecondWheelView;
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void showDialog(final boolean isSingle,
			final boolean isListenerCancel,
			final RegPickerDialogListener regPickerDialogListener) {
		mRegPickerDialogListener = regPickerDialogListener;
		// The second wheel is only ever hidden here, never made visible again. A dialog once shown
		// in single mode therefore stays single on later calls.
		if (isSingle) {
			mSecondWheelView.setVisibility(View.GONE);
		}
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, but the wheel positions are still
				// read from the views.
				dismiss();
				if (mRegPickerDialogListener != null) {
					if (!isSingle) {
						mRegPickerDialogListener.onClickOk(
								mFirstWheelView.getCurrentItem(),
								mSecondWheelView.getCurrentItem());
					} else {
						mRegPickerDialogListener.onClickOk(
								mFirstWheelView.getCurrentItem(), -1);
					}
				}
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// onClickCancel is sent only when isListenerCancel is true. A touch outside also
				// closes the dialog but calls neither listener method.
				if (isListenerCancel) {
					mRegPickerDialogListener.onClickCancel();
				}
			}
		});
		this.setContentView(mContentView);
		// The window attributes are applied after setContentView and before show().
		windowDeploy();
		this.setCanceledOnTouchOutside(true);

		show();
	}

	private void windowDeploy() {
		window = getWindow();
		window.setWindowAnimations(R.style.RegDialogAnimation);
		window.setBackgroundDrawableResource(R.drawable.bg_picker_view);
		WindowManager.LayoutParams wl = window.getAttributes();
		// This makes a full-width window sized to its content and pinned to the bottom edge. With
		// BOTTOM gravity, x and y of 0 mean no offset from that edge.
		wl.x = 0;
		wl.y = 0;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}
}
