/*
 * Performs one POST request, optionally uploading the file at mFilePath, and passes the raw
 * response or network failure to a JSONInterpret. It uses the same envelope check as
 * HttpRequestGet. On code 13, exit() first posts a toast to the main thread, then clears the login
 * state, stored user data and Utility flags, broadcasts logout and opens LoginUI.
 */
package com.cytavo.campus.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.Utility;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestPost extends HttpRequest {

	static final String TAG = "HttpsRequestPost";

	private String mFilePath;
	List<NameValuePair> mFileParams;
	
	private DatabaseCenter mDatabaseCenter;
	private Preferences mPreferences;
	
	/**
	 * Bound to the main looper because exit() runs on a pool thread, and the toast has to be shown
	 * from the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 1:
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(mContext,
						"登录状态失效，请重新登录", 0)
				.show();
				break;

			default:
				break;
			}
		}

	};

	public HttpRequestPost(Context context, List<NameValuePair> params,
			String filePath, JSONInterpret jsonInterpret, String url) {
		super(context, params, jsonInterpret, url);
		mFilePath = filePath;
		mDatabaseCenter = new DatabaseCenter(mContext);
		mPreferences = Preferences.getInstance(mContext);
		
	}

	/**
	 * Same flow as the GET version, except that mFilePath is passed as the upload argument and a
	 * NetworkException is not printed.
	 */
	@Override
	public void execute() {
		try {
			String response = mRequest.requestUrl(mUrl, "POST", mParams, mFilePath);
			try {
				ResponseBean rs = JsonUtil.getResponse(response);
				// code 13: login state has expired
				if (rs!= null && rs.getCode() == 13) {
					exit();
					return;
				}
			} catch (Exception e) {

			}
			if(mJSONInterpret!=null)
			mJSONInterpret.interpret(response);
		} catch (NetworkException e) {
			if(mJSONInterpret!=null)
			mJSONInterpret.networkException(e);
		}
	}

	public void exit() {
		mHandler.obtainMessage(1).sendToTarget();
		Utility.isExit = true;
		mDatabaseCenter.saveNotifyNum(0);
		mPreferences.saveLogin(false);
		mPreferences.saveUId("");
		Utility.userinfor = null;
		Utility.isFirstToRquestMessage = true;
		Utility.isExitOver = true;
		Utility.isExitMessageOver = true;
		SharedPreferences sp = mContext.getSharedPreferences(
				"share_name", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		mPreferences.saveIsHasFeed(0);
		mPreferences.saveIsHasMessage(0);
		mPreferences.saveLastMaxFId(-1);
		Utility.isExtProf = true;
		Utility.isExtAttention = true;
		Utility.isExtSend = true;
		Utility.isExtColection = true;
		Utility.noticshu = 0;
		Utility.t = null;
		mDatabaseCenter.getRecrColectControl().deleteAll();
		mDatabaseCenter.getStrategyColectControl().deleteAll();
		mDatabaseCenter.getGZControl().deleteAll();
		mDatabaseCenter.getUserControl().delete();
		mDatabaseCenter.deleteAllCollectionr();
		mDatabaseCenter.delPostion();
		mContext.sendBroadcast(new Intent("com.cytavo.campus.logout.successfully"));
		Intent dialogIntent = new Intent();
		dialogIntent.setClass(mContext, LoginUI.class);
		// The flag is needed only when starting from a non-Activity context such as the
		// application context.
		if (!(mContext instanceof Activity)) {
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(dialogIntent);
		
	}
}
