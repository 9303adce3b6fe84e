/*
 * Keeps one process-wide list of the activities passed to addActivity, held by a singleton created
 * on first use, so exit can finish them all at once.
 */
package com.cytavo.campus.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的主要界面，退出程序时一并关闭
 */
public class MyApplication {

	private static MyApplication mInstance;

	private List<Activity> mActivityList = new LinkedList<Activity>();

	private MyApplication() {
	}

	public static synchronized MyApplication getInstance() {
		if (mInstance == null) {
			mInstance = new MyApplication();
		}
		return mInstance;
	}

	public void addActivity(Activity activity) {
		// Each add first drops null and finishing entries, so finished screens don't pile up; the
		// same activity is recorded only once.
		Iterator<Activity> it = mActivityList.iterator();
		while (it.hasNext()) {
			Activity recorded = it.next();
			if (recorded == null || recorded.isFinishing()) {
				it.remove();
			}
		}
		if (!mActivityList.contains(activity)) {
			mActivityList.add(activity);
		}
	}

	/**
	 * 关闭记录的所有界面
	 */
	public void exit() {
		for (Activity activity : mActivityList) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivityList.clear();
	}
}
