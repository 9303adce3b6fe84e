/*
 * Process-wide uncaught exception handler that turns a crash's stack trace into an error report
 * through SaveErrorThread and then passes the exception on to the handler installed before it.
 */
package com.cytavo.analytics;

import android.content.Context;

import com.cytavo.analytics.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UncaughtException implements Thread.UncaughtExceptionHandler {

	private static UncaughtException mUncaughtException;
	private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;
	private Context mContext;

	private UncaughtException(Context context) {
		mContext = context;
		mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static UncaughtException getInstance(Context context) {
		// Only the first call creates and installs the handler; later calls return it unchanged
		// and keep the first context.
		if (mUncaughtException == null) {
			mUncaughtException = new UncaughtException(context);
		}
		return mUncaughtException;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		String exeData = sw.toString();
		pw.close();
		// The report is written on a new thread; wait for it so it reaches disk before the process
		// dies.
		SaveErrorThread saveThread = new SaveErrorThread(mContext, exeData);
		saveThread.start();
		try {
			saveThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		LogUtil.i("DemoTag", "==uncaughtException===");
		// Delegating afterwards keeps whatever crash handling was in place before this handler was
		// installed.
		mDefaultExceptionHandler.uncaughtException(thread, ex);
	}

}
