/*
 * Builds short toasts from a context and text; showToast throttles display through a shared static
 * flag, which is cleared on show and set back by a delayed handler message after SHORT_DELAY (2000
 * ms), so calls within that window create a toast but show nothing.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastFactory {
	private static final String TAG = "ToastFactory";
	private static Context mContext = null;

	private static Toast mToast = null;

	/** Toast显示的延迟时间 */
	private static final int SHORT_DELAY = 2 * 1000;

	private static boolean isShow = true;
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Re-arms showToast once the delayed message arrives; the message code is not checked.
			isShow = true;
			super.handleMessage(msg);
		}
	};

	/**
	 * 获得Toast对象
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public static Toast getToast(Context context, String msg) {
		mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		return mToast;
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		if (isShow) {
			mToast.show();
			isShow = false;
			mHandler.sendEmptyMessageDelayed(1, SHORT_DELAY);
		}
	}

}
