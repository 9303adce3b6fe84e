/*
 * A bottom-sheet dialog offering six share targets and a dismiss button. showDialog does all the
 * work on each call: it stores the listener, inflates and installs the layout, sizes and animates
 * the window at the bottom of the screen, binds each target view to one listener method and shows
 * the dialog. Every target click forwards to the listener when one is set and then dismisses, so
 * the dialog closes even without a listener.
 */
package com.cytavo.campus.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cytavo.campus.R;
import com.cytavo.campus.util.ShareMessageOnClickListener;

public class ShareMessageDialog extends Dialog {

	private View mView;

	private LinearLayout mShare_weixin;

	private LinearLayout mShare_pengyou;

	private LinearLayout mShare_tencen;

	private LinearLayout mShare_renren;

	private LinearLayout mShare_sina;

	private LinearLayout mShare_sms;

	private Button dismisbt;

	private ShareMessageOnClickListener mMessageOnClickListener;

	public ShareMessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public void showDialog(
			ShareMessageOnClickListener shareMessageOnClickListener,
			boolean isInstallWX) {
		this.mMessageOnClickListener = shareMessageOnClickListener;
		// Inflating here rather than in the constructor means each showDialog call builds fresh
		// views and binds all click handlers again.
		mView = getLayoutInflater().inflate(R.layout.dialog_share_bottom, null);
		setContentView(mView);
		Window window = getWindow();
		// The window settings follow setContentView. A MATCH_PARENT width with a WRAP_CONTENT
		// height gives a full-width strip sized to its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.shareWithFriendsAnimation);

		mShare_pengyou = (LinearLayout) mView
				.findViewById(R.id.linearLayout_pengyouquan);
		mShare_renren = (LinearLayout) mView
				.findViewById(R.id.linearLayout_renren);
		mShare_sina = (LinearLayout) mView.findViewById(R.id.linearLayout_sina);
		mShare_sms = (LinearLayout) mView.findViewById(R.id.linearLayout_sms);
		mShare_tencen = (LinearLayout) mView
				.findViewById(R.id.linearLayout_tencent);
		mShare_weixin = (LinearLayout) mView
				.findViewById(R.id.linearLayout_weixin);
		dismisbt = (Button) mView.findViewById(R.id.share_dismis_bt);

		// Each view id maps to one listener method, and the names do not always match. For
		// example, linearLayout_sina calls onClickWeibo and linearLayout_pengyouquan calls
		// onClickPengYouQuan. Keep this mapping when changing layout ids.
		mShare_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check lets the dialog be shown without a listener, in which case a
				// click only closes it.
				if (mMessageOnClickListener != null) {
					mMessageOnClickListener.onClickWeibo();
				}
				dismiss();
			}
		});
		mShare_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMessageOnClickListener != null) {
					mMessageOnClickListener.onClickWeixin();
				}
				dismiss();
			}
		});

		mShare_sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMessageOnClickListener != null) {
					mMessageOnClickListener.onClickMsg();
				}
				dismiss();
			}
		});

		mShare_pengyou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMessageOnClickListener != null) {
					mMessageOnClickListener.onClickPengYouQuan();
				}
				dismiss();
			}
		});

		mShare_tencen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMessageOnClickListener != null) {
					mMessageOnClickListener.onClickTencen();
				}
				dismiss();
			}
		});

		mShare_renren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMessageOnClickListener != null) {
					mMessageOnClickListener.onClickRenRen();
				}
				dismiss();
			}
		});

		// The dismiss button closes the dialog without any listener callback.
		dismisbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		show();
	}
}
