/*
 * Base for one network call run on a worker thread. Subclasses supply execute() and use the fields
 * set by the four-argument constructor.
 */
package com.cytavo.campus.protocol;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 在线程池中执行的一次请求：先通知显示进度，再由子类的 execute() 发出请求并交给解析器，
 * 最后不论成败都通知关闭进度。
 */
public abstract class HttpRequest implements Runnable {

	static final String TAG = "HttpRequest";

	protected Context mContext;
	protected List<NameValuePair> mParams;
	protected JSONInterpret mJSONInterpret;
	protected String mUrl;
	protected BaseRequest mRequest;

	/**
	 * Leaves every field null, so a subclass using it has to set mRequest, mUrl and the rest
	 * itself.
	 */
	public HttpRequest() {
	}

	public HttpRequest(Context context, List<NameValuePair> params,
			JSONInterpret jsonInterpret, String url) {
		mContext = context;
		mParams = params;
		mJSONInterpret = jsonInterpret;
		mUrl = url;
		// Each request gets its own BaseRequest.
		mRequest = new BaseRequest(context);
	}

	@Override
	public void run() {
		if (mJSONInterpret != null) {
			mJSONInterpret.launchProgress();
		}
		try {
			execute();
		} finally {
			if (mJSONInterpret != null) {
				mJSONInterpret.cancelProgress();
			}
		}
	}

	/**
	 * 发出请求，并把结果交给 mJSONInterpret.interpret 或 networkException
	 */
	public abstract void execute();
}
