/*
 * A ScrollView that forwards each scroll position change to one optional listener after the base
 * class has handled it.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时回调位置的 ScrollView（onScroll 的参数同 onScrollChanged：新的 x、y 和原来的 x、y）。
 */
public class ScrollViewWithListener extends ScrollView {
	static final String TAG = "ScrollViewWithListener";

	public interface ScrollListener {
		void onScroll(int l, int t, int oldl, int oldt);
	}

	private ScrollListener mScrollListener;

	public ScrollViewWithListener(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is held; setting another replaces it, and null stops the callbacks.
	 */
	public void setOnScrollListener(ScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			mScrollListener.onScroll(l, t, oldl, oldt);
		}
	}
}
