/*
 * Process-wide entry point that queues HTTP requests on a five-thread pool. Each async call first
 * splices Utility.t, when it is set, into the JSON text of the second parameter pair, then checks
 * connectivity. With no connection it calls noNetwork(); otherwise it queues an HttpRequestPost or
 * HttpRequestGet, whose callbacks then run on a pool thread. After shutdownThreadPool(),
 * restartThreadPool() is needed before queuing again; after recycle(), getInstance builds a fresh
 * manager.
 */
package com.cytavo.campus.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkManager {

	static final String TAG = "NetworkManager"; 
	
	private ExecutorService mThreadPool;
	private static NetworkManager networkManager;
	private Context mContext;

	class RequestBean{
		String t;
	}
	
	
	private NetworkManager(Context context) {
		this.mContext = context;
		mThreadPool = Executors.newFixedThreadPool(5);
	}

	/**
	 * Lazily creates the singleton. The context from the first call is kept, and later contexts
	 * are ignored until recycle() clears it.
	 */
	public static NetworkManager getInstance(Context context) {
		if (networkManager == null) {
			networkManager = new NetworkManager(context);
		}
		return networkManager;
	}
	
	/**
	 * Does nothing once mContext is null, so a second call is harmless.
	 */
	public void recycle() {
		if (mContext != null) {
			shutdownThreadPool();
			networkManager = null;
			mContext = null;
		}
	}

	/**
	 * Maps the active network to 1 for Wi-Fi, 2 for mobile data, and 0 for any other type or for
	 * no active network; callers only test for 0.
	 */
	public static int searchNetworkType(Context context) {
		int type_network = 0;
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();

		if (info != null) {
			int nType = info.getType();
			if (nType == ConnectivityManager.TYPE_WIFI) {
				type_network = 1;
			} else if (nType == ConnectivityManager.TYPE_MOBILE) {
				type_network = 2;
			} else {
				type_network = 0;
			}
		} else {
			type_network = 0;
		}
		return type_network;
	}

	/**
	 * for post async http by poster
	 * 
	 * @param params
	 * @param filePathNames
	 * @param jsonInterpret
	 */
	public void asyncPostRequest(String url, List<NameValuePair> params,
			String filePathNames, JSONInterpret jsonInterpret) {
		
		//如果已登录,在参数中添加t
		try{
			// Rewrites params to exactly two pairs: the first unchanged, and a PARAM pair whose
			// JSON text gains a "t" field. The last character is dropped as the closing brace, so
			// {"a":"1"} with t = x becomes {"a":"1","t":"x"}. Pairs after the second are
			// discarded, and the caller's list is changed in place. An exception, such as one from
			// an empty value, leaves the list as it was.
			if(params != null && params.size() > 1 && !TextUtil.isEmpty(Utility.t)){
				List<NameValuePair> paramsT = new ArrayList<NameValuePair>();
				StringBuffer sb = new StringBuffer();
				String bb = params.get(1).getValue();
				bb = bb.substring(0,bb.length()-1);
				sb.append(bb).append(",").append("\"").append("t").append("\":").append("\"").append(Utility.t).append("\"").append("}");
				paramsT.add(params.get(0));
				paramsT.add(new BasicNameValuePair(APIProtocol.PARAM, sb.toString()));
				params.clear();
				params.addAll(paramsT);
			}
		}catch(Exception e){
		}
		
		try {
				// Connectivity is checked when queuing, not when the request runs.
				if (searchNetworkType(mContext) != 0) {
					mThreadPool.execute(new HttpRequestPost(mContext, params,
							filePathNames, jsonInterpret, url));
				} else {
					if(jsonInterpret!=null)
						jsonInterpret.noNetwork();
				}
			
		} catch (Exception e) {
			LogUtil.w(TAG, "ThreadPool Exception:" + e.getMessage());
		}
	}

	/**
	 * for get async http by poster
	 * 
	 * @param params
	 * @param jsonInterpret
	 */
	public void asyncGetRequest(String url, List<NameValuePair> params,
			JSONInterpret jsonInterpret) {
		
		try{
			// Same token splice as in asyncPostRequest, so the two blocks must be changed
			// together.
			if(params != null && params.size() > 1 && !TextUtil.isEmpty(Utility.t)){
				List<NameValuePair> paramsT = new ArrayList<NameValuePair>();
				StringBuffer sb = new StringBuffer();
				String bb = params.get(1).getValue();
				bb = bb.substring(0,bb.length()-1);
				sb.append(bb).append(",").append("\"").append("t").append("\":").append("\"").append(Utility.t).append("\"").append("}");
				paramsT.add(params.get(0));
				paramsT.add(new BasicNameValuePair(APIProtocol.PARAM, sb.toString()));
				params.clear();
				params.addAll(paramsT);
			}
		}catch(Exception e){
		}
		
		
		try {
			if (searchNetworkType(mContext) != 0) {
				mThreadPool.execute(new HttpRequestGet(mContext, params,
						jsonInterpret, url));
			} else {
				if(jsonInterpret!=null)
					jsonInterpret.noNetwork();
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "ThreadPool Exception: " + e.getMessage());
		}
	}
	
	/**
	 * 下载资源
	 * 
	 * @param urlPath
	 */
	public byte[] requestResource(String urlPath) {
		// Runs on the calling thread, not the pool.
		return new HttpRequestGet().asyncRequestResource(urlPath);
	}

	/**
	 * release objects
	 */
	public void shutdownThreadPool() {
		if (mThreadPool != null) {
			mThreadPool.shutdown();
			mThreadPool = null;
		}
	}

	/**
	 * Shuts down any existing pool first, so the new five-thread pool replaces it rather than
	 * running alongside it.
	 */
	public void restartThreadPool() {
		if (mThreadPool != null) {
			shutdownThreadPool();
		}
		mThreadPool = Executors.newFixedThreadPool(5);
	}
}
