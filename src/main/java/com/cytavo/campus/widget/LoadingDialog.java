/*
 * A titleless dialog whose whole content is a LoadingWidget with 16 dp padding, a fixed white
 * background and dark message text, with a close that can be called whether or not it is showing.
 */
package com.cytavo.campus.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.util.DisplayUtil;

/**
 * 加载中对话框：无标题的对话框，内容为 LoadingWidget（转圈和提示文字）。
 */
public class LoadingDialog extends Dialog {
	static final String TAG = "LoadingDialog";

	private LoadingWidget mLoadingWidget;

	public LoadingDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 没有属性时 LoadingWidget 显示默认的“正在加载”文字
		mLoadingWidget = new LoadingWidget(activity, null);
		int padding = DisplayUtil.dip2px(activity, 16);
		mLoadingWidget.setPadding(padding, padding, padding, padding);
		// 白底深色字，不随主题变化
		mLoadingWidget.setBackgroundColor(0xFFFFFFFF);
		((TextView) mLoadingWidget.findViewById(R.id._message)).setTextColor(0xFF333333);
		setContentView(mLoadingWidget);
	}

	public void setMessage(String message) {
		mLoadingWidget.setMessage(message);
	}

	/** 关闭对话框，未显示时什么也不做 */
	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
}
