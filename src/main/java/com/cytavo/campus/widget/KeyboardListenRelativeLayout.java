/*
 * Infers the soft keyboard opening or closing from large changes in this layout's own height, and
 * shows every intercepted touch to an optional gesture detector before children get it.
 * onSizeChanged compares the height change with a quarter of the screen height and flips
 * mKeyboardShown, so each show and hide reaches the listener once, with the negative state codes.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出和收起的 RelativeLayout：窗口随键盘调整大小时，本控件的高度明显变小即为键盘弹出，
 * 恢复即为收起。另外触摸事件在分给子控件前先交给手势识别器（用于右滑返回）。
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {
	static final String TAG = "KeyboardListenRelativeLayout";

	/** 键盘弹出 */
	private static final int KEYBOARD_STATE_SHOW = -3;
	/** 键盘收起 */
	private static final int KEYBOARD_STATE_HIDE = -2;

	public interface IOnKeyboardStateChangedListener {
		void onKeyboardStateChanged(int state);
	}

	private IOnKeyboardStateChangedListener mListener;
	private GestureDetector mGestureDetector;
	/**
	 * Only transitions are reported: a second large shrink while already shown does nothing.
	 */
	private boolean mKeyboardShown;

	public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
		mListener = listener;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips the first sizing (old height 0) and any width change, such as a rotation, where a
		// height change is not the keyboard.
		if (oldh == 0 || w != oldw) {
			return;
		}
		// 高度变化超过屏幕高度的四分之一才算键盘，避免标题栏等小变化
		int threshold = getResources().getDisplayMetrics().heightPixels / 4;
		if (oldh - h > threshold && !mKeyboardShown) {
			mKeyboardShown = true;
			if (mListener != null) {
				mListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
			}
		} else if (h - oldh > threshold && mKeyboardShown) {
			mKeyboardShown = false;
			if (mListener != null) {
				mListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = super.onInterceptTouchEvent(ev);
		if (mGestureDetector != null) {
			// The detector only observes; its result is ignored, so interception stays as
			// RelativeLayout decides.
			mGestureDetector.onTouchEvent(ev);
		}
		return intercept;
	}
}
