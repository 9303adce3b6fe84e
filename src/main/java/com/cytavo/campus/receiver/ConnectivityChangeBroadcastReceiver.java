/*
 * Logs the network type on every connectivity broadcast and shows a toast only when no network is
 * left.
 */
package com.cytavo.campus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cytavo.campus.R;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.widget.ToastFactory;

/**
 * 网络连接变化时，若已没有可用网络则提示用户
 */
public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver {

	static final String TAG = "ConnectivityChangeBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored, and type codes 1 and 2 only reach the log.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			int type = BaseRequest.searchNetworkType(context);
			LogUtil.d(TAG, "network type : " + type);
			// 0: no connection
			if (type == 0) {
				ToastFactory.getToast(context, context.getString(R.string.network_null)).show();
			}
		}
	}
}
