/*
 * Performs one GET request, which NetworkManager queues on its thread pool, and hands the raw
 * response text or the network failure to a JSONInterpret. It first reads the response envelope.
 * Code 13 runs exit(), which wipes the stored user data, resets the login flags in Utility,
 * broadcasts logout and opens LoginUI, and the interpreter then gets no callback.
 */
package com.cytavo.campus.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.ui.LoginUI;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.Utility;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestGet extends HttpRequest {
	
	static final String TAG = "HttpRequestGet";

	private DatabaseCenter mDatabaseCenter;
	private Preferences mPreferences;
	
	public HttpRequestGet(Context context, List<NameValuePair> params,
			JSONInterpret jsonInterpret, String url) {
		super(context, params, jsonInterpret, url);
		mDatabaseCenter = new DatabaseCenter(mContext);
		mPreferences = Preferences.getInstance(mContext);
	}
	
	/**
	 * Leaves mDatabaseCenter and mPreferences null, so exit() must not be called on such an
	 * instance; NetworkManager.requestResource builds one only to reach asyncRequestResource.
	 */
	public HttpRequestGet(){
		super();
	
	}
	
	
	
	/**
	 * A response that does not parse as an envelope is not an error here: the exception is
	 * swallowed and the raw text still reaches interpret().
	 */
	@Override
	public void execute() {
		try {
			String response = mRequest.requestUrl(mUrl, "GET", mParams, null);
			try {
				ResponseBean rs = JsonUtil.getResponse(response);
				// code 13: login state has expired
				if (rs != null && rs.getCode() == 13) {
					exit();
					return;
				}
			} catch (Exception e) {

			}
			if (mJSONInterpret != null)
				mJSONInterpret.interpret(response);
		} catch (NetworkException e) {
			if (mJSONInterpret != null)
				mJSONInterpret.networkException(e);
			e.printStackTrace();
		}
	}
	
	/**
	 * State is cleared and the logout broadcast sent before LoginUI starts, so receivers and the
	 * login screen see a logged-out app.
	 */
	public void exit(){
		Utility.isExit = true;
		mDatabaseCenter.saveNotifyNum(0);
		mPreferences.saveLogin(false);
		mPreferences.saveUId("");
		mPreferences.saveIsHasFeed(0);
		mPreferences.saveIsHasMessage(0);
		mPreferences.saveLastMaxFId(-1);
		Utility.isFirstToRquestMessage = true;
		Utility.isExitOver = true;
		Utility.isExitMessageOver = true;
		SharedPreferences sp = mContext.getSharedPreferences("share_name", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		Utility.userinfor = null;
		Utility.isExtProf = true;
		Utility.isExtAttention = true;
		Utility.isExtColection = true;
		Utility.isExtSend = true;
		Utility.noticshu=0;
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
		// Added unconditionally because starting an activity from a non-Activity context requires
		// this flag.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(dialogIntent);
	}
	
	/**
	 * Bypasses the pool and the code-13 check, and returns null after a NetworkException.
	 */
	public byte[] asyncRequestResource(String urlPath) {
		try {
			return new BaseRequest(mContext).requestResource(urlPath);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
		return null;
	}

}
