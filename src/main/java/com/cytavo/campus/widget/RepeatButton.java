/*
 * A button that, once a long press starts, calls a RepeatListener repeatedly while it stays
 * pressed, speeding up as the count grows. It sends one final call when the touch, Enter key or
 * D-pad center key is released. performLongClick starts the loop by recording the start time and
 * posting a Runnable that reschedules itself. A release removes that Runnable and calls endRepeat.
 * A non-zero mStart marks a repeat run as active.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.cytavo.campus.util.LogUtil;

public class RepeatButton extends Button {
	public static final String TAG = "RepeatButton";
	public static final int INTERVAL = 300;
	/**
	 * This is the delay before the next repeat. doRepeat sets it from the repeat count before each
	 * reschedule, and endRepeat resets it to INTERVAL.
	 */
	private long mInterval = INTERVAL;
	private int mRepeatCount;
	private RepeatListener mListener;
	private long mStart;

	private Runnable mThread = new Runnable() {

		@Override
		public void run() {
			LogUtil.d(TAG, "mRepeaterThread run()");
			// doRepeat runs before the isPressed check, so a posted run always makes one call.
			// Rescheduling stops once the button is no longer pressed.
			doRepeat(false);
			if (isPressed()) {
				LogUtil.d(TAG, "mRepeaterThread run() press");
				postDelayed(this, mInterval);
			}
		}
	};

	public RepeatButton(Context context) {
		super(context);
		LogUtil.d(TAG, "RepeatButton1");
	}

	public RepeatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LogUtil.d(TAG, "RepeatButton");
		this.setFocusable(true);
		setLongClickable(true);
	}

	public RepeatButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LogUtil.d(TAG, "RepeatButton3");
	}

	private void doRepeat(boolean last) {
		long now = SystemClock.elapsedRealtime();
		LogUtil.d(TAG, "mRepeaterThread run() end=" + last);

		// The delay drops in steps of three repeats: counts 0-2 wait 220 ms, 3-5 wait 150 ms, and
		// 6 or more wait 100 ms. Example: at count 4, 4/3 = 1 gives 150 ms.
		switch (mRepeatCount / 3) {
		case 0:
			mInterval = 220;
			break;

		case 1:
			mInterval = 150;
			break;

		default:
			mInterval = 100;
			break;
		}

		if (mListener != null) {
			// The duration is the time since the long press began. The final call passes -1 as the
			// count and does not advance it.
			mListener.onRepeat(this, now - mStart, last ? -1 : mRepeatCount++);
		}
	}

	private void endRepeat() {
		doRepeat(true);
		// Clearing mStart marks the run as finished, so a later release without a long press sends
		// no further final call.
		mStart = 0;
		mInterval = INTERVAL;
	}

	public void setRepeatListener(RepeatListener listener, long interval) {
		LogUtil.d(TAG, "setRepeatListener interval=" + interval);
		mListener = listener;
		mInterval = interval;
	}

	@Override
	public boolean performLongClick() {
		LogUtil.d(TAG, "performLongClick");
		mStart = SystemClock.elapsedRealtime();
		mRepeatCount = 0;
		post(mThread);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			LogUtil.d(TAG, "onTouchEvent UP");
			removeCallbacks(mThread);
			if (mStart != 0) {
				endRepeat();
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Enter and D-pad center are always reported as handled, whatever the superclass
			// returns.
			super.onKeyDown(keyCode, event);
			handled = true;
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		LogUtil.d(TAG, "onKeyUp keyCode=" + keyCode);
		boolean handled;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			removeCallbacks(mThread);
			if (mStart != 0) {
				LogUtil.d(TAG, "onKeyUp mStart=" + mStart);
				endRepeat();
			}
			super.onKeyUp(keyCode, event);
			handled = true;
			break;

		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}

		return handled;
	}

	/**
	 * repeatcount runs 0, 1, 2, ... during the press and is -1 on the final call at release.
	 */
	public interface RepeatListener {
		void onRepeat(View view, long duration, int repeatcount);
	}
}
