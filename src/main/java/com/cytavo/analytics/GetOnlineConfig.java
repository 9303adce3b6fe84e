/*
 * Fetches the server configuration on a background thread. When the JSON reply has code "0", it
 * stores its logMaxSize in shared preferences, where SaveEventThread reads it as the event file
 * size limit.
 */
package com.cytavo.analytics;

import android.content.Context;

import com.cytavo.analytics.bean.NetworkMessage;
import com.cytavo.analytics.net.NetworkUitlity;
import com.cytavo.analytics.util.LogUtil;
import com.cytavo.analytics.util.SettingSharedPreferences;

import org.json.JSONObject;

/**
 * 获取服务器的配置信息
 * 
 */
public class GetOnlineConfig extends Thread {
	static final String TAG = GetOnlineConfig.class.getSimpleName();
	/**
	 * Static lock, so fetches started at the same time run one after another.
	 */
	private static final Object onlineObject = new Object();
	public Context mContext;

	public GetOnlineConfig(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		super.run();
		try {
			synchronized (onlineObject) {
				SettingSharedPreferences sSPUtil=SettingSharedPreferences.getInstance(mContext);
				NetworkMessage logNetworkMsg = NetworkUitlity
						.get("http://campus.app.example/m/Compus?cmd=getLogMaxSize");
				LogUtil.i(TAG, "CONFIG_URL -->" + logNetworkMsg.isFlag());
				if (logNetworkMsg.isFlag()) {
					LogUtil.i(TAG, "CONFIG_URL Msg -->" + logNetworkMsg.getMsg());
					JSONObject json = new JSONObject(logNetworkMsg.getMsg());
					if (json.has("code") && "0".equals(json.getString("code"))) {
						LogUtil.i(TAG, "LongMaxSize -->" + json.getLong("logMaxSize"));
						// getLong throws if logMaxSize is missing or not numeric; the catch below
						// then logs the message and the stored value stays unchanged.
						sSPUtil.setLogMaxSize(json.getLong("logMaxSize"));
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "updateOnlineConfig -->" + e.getMessage());
		}
	}

}
