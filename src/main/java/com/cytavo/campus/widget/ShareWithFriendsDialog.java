/*
 * A bottom-sheet dialog with three share buttons and a cancel button, built and wired inside
 * showDialog each time it is called. The isInstallWX flag decides whether btn_weixin is shown.
 * Each share click forwards to the listener when one is set and then dismisses the dialog.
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
import com.cytavo.campus.util.ShareWithFriendsOnClickListener;

public class ShareWithFriendsDialog extends Dialog {

	private View mView;

	private Button mBtnWeibo;

	private Button mBtnWeixin;

	private Button mBtnMsg;

	private Button mBtnCancel;

	public ShareWithFriendsDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog(
			ShareWithFriendsOnClickListener shareWithFriendsOnClickListener,
			boolean isInstallWX) {
		this.mShareWithFriendsOnClickListener = shareWithFriendsOnClickListener;
		mView = getLayoutInflater().inflate(R.layout.dlg_share_with_friends,
				null);
		setContentView(mView);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.shareWithFriendsAnimation);

		mBtnWeibo = (Button) mView.findViewById(R.id.btn_weibo);
		mBtnWeixin = (Button) mView.findViewById(R.id.btn_weixin);
		mBtnMsg = (Button) mView.findViewById(R.id.btn_msg);
		mBtnCancel = (Button) mView.findViewById(R.id.btn_cancel);

		// Both branches set visibility explicitly, so the result depends only on isInstallWX and
		// not on the layout's default. GONE also frees the button's space in the layout.
		if (!isInstallWX) {
			mBtnWeixin.setVisibility(View.GONE);
		} else {
			mBtnWeixin.setVisibility(View.VISIBLE);
		}

		mBtnWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShareWithFriendsOnClickListener != null) {
					mShareWithFriendsOnClickListener.onClickWeibo();
				}
				dismiss();
			}
		});
		mBtnWeixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShareWithFriendsOnClickListener != null) {
					mShareWithFriendsOnClickListener.onClickWeixin();
				}
				dismiss();
			}
		});

		mBtnMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShareWithFriendsOnClickListener != null) {
					mShareWithFriendsOnClickListener.onClickMsg();
				}
				dismiss();
			}
		});

		// Cancel closes the dialog without a callback.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		show();
	}

	/**
	 * This field is assigned at the start of showDialog, before any click handler can run, so the
	 * handlers always use the listener from the latest call.
	 */
	private ShareWithFriendsOnClickListener mShareWithFriendsOnClickListener;
}
