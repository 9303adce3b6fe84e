/*
 * A ScrollView that shows each intercepted touch event to a gesture detector while returning
 * ScrollView's own interception decision unchanged.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 带手势识别的 ScrollView：触摸事件在分给子控件之前先交给手势识别器，
 * 所以在按钮、文字等子控件上的横向滑动（右滑返回）也能被识别。
 * 由 ScrollView 自己处理的事件经 OnTouchListener 交给同一个识别器，这里不重复送。
 */
public class MyScrollView extends ScrollView {
	static final String TAG = "MyScrollView";

	private GestureDetector mGestureDetector;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Super decides first, so vertical drags still start scrolling; the detector cannot
		// consume the event.
		boolean intercept = super.onInterceptTouchEvent(ev);
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		return intercept;
	}
}
