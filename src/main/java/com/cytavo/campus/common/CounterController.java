/*
 * Keeps four "has new" flags in one shared instance and pushes a single combined value to
 * registered listeners: each setter stores its flag and then calls change(), which reports true to
 * every listener when any flag is set and false only when all four are clear.
 */
package com.cytavo.campus.common;

import java.util.ArrayList;

public class CounterController {
	/**
	 * 回调
	 */
	public interface OnCounterChangeListener {
		public void onCountChanged(boolean hasNew);
	}

	/**
	 * Duplicates are allowed, so a listener added twice is called twice per change, and each
	 * remove drops only one copy.
	 */
	private ArrayList<OnCounterChangeListener> mCounterListeners = new ArrayList<OnCounterChangeListener>();

	/**
	 * 相关联的变量
	 */
	private boolean hasNewNotification;
	private boolean hasNewPositionInvite;
	private boolean hasNewVersion;
	private boolean hasNewPackage;

	private static CounterController mCounterController = null;
	public static CounterController getInstance() {
		if (mCounterController == null) {
			mCounterController = new CounterController();
		}
		return mCounterController;
	}

	private CounterController() {
	}

	public void addCounterListener(OnCounterChangeListener listener) {
		mCounterListeners.add(listener);
	}

	public void removeCountListener(OnCounterChangeListener listener) {
		mCounterListeners.remove(listener);
	}

	public void change() {

		if (hasNewNotification || hasNewPackage || hasNewPositionInvite || hasNewVersion){
			// Listeners run inside this loop, so one that adds or removes a listener from
			// onCountChanged makes the ArrayList iterator throw ConcurrentModificationException.
			for (OnCounterChangeListener listener : mCounterListeners) {
				listener.onCountChanged(true);
			}
		}else{
			for (OnCounterChangeListener listener : mCounterListeners) {
				listener.onCountChanged(false);
			}
		}

	}

	public boolean isHasNewNotification() {
		return hasNewNotification;
	}

	/**
	 * Notifies even when the value is unchanged, so listeners can receive the same state
	 * repeatedly.
	 */
	public void setHasNewNotification(boolean hasNewNotification) {
		this.hasNewNotification = hasNewNotification;
		this.change();
	}

	public boolean isHasNewPackage() {
		return hasNewPackage;
	}

	public void setHasNewPackage(boolean hasNewPackage) {
		this.hasNewPackage = hasNewPackage;
		this.change();
	}

	public boolean isHasNewPositionInvite() {
		return hasNewPositionInvite;
	}

	public void setHasNewPositionInvite(boolean hasNewPositionInvite) {
		this.hasNewPositionInvite = hasNewPositionInvite;
		this.change();
	}

	public boolean isHasNewVersion() {
		return hasNewVersion;
	}

	public void setHasNewVersion(boolean hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
		this.change();
	}
}
