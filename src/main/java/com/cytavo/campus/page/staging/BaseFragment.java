/*
 * Fragment base that stores the attaching activity in one field shared by every instance.
 * findViewById, getSystemService and getLayoutInflater then work through that field, and
 * onBackPressed returns false unless overridden.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 在原有fragment基础上封装了context对象，提高封装性
 *
 */
public class BaseFragment extends Fragment {
	/**
	 * Static, so each onAttach replaces the value for every subclass instance.
	 */
	protected static Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	protected View findViewById(int id) {
		return getView().findViewById(id);
	}

	protected boolean onBackPressed() {
		return false;
	}

	public Object getSystemService(String name) {
		return mContext.getSystemService(name);
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}
}
