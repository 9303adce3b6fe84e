/*
 * Draws a rounded track and a round knob placed and coloured by mChecked, or by the finger's x
 * while dragging. onTouchEvent tells a tap from a drag by the system touch slop: a tap toggles,
 * and a drag settles on whichever half the knob is released in. Listeners receive their own
 * registered tag and 1 or 0; the change listener fires only when the state differs, the click
 * listener only on taps.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cytavo.campus.util.DisplayUtil;

/**
 * 滑动开关：点击或左右拖动滑块切换开/关。用户切换时回调 OnChangedListener（flag 1 为开，0 为关），
 * 点击时另回调 OnClickListener；setChecked 只改显示，不回调。
 */
public class SlipButton extends View {
	static final String TAG = "SlipButton";

	private static final int COLOR_ON = 0xFF4CAF50;
	private static final int COLOR_OFF = 0xFFBDBDBD;
	private static final int COLOR_KNOB = 0xFFFFFFFF;
	private static final int COLOR_KNOB_BORDER = 0xFF9E9E9E;

	public interface OnChangedListener {
		void OnChanged(int tag, int flag);
	}

	public interface OnClickListener {
		void OnClicked(int tag, int flag);
	}

	/**
	 * Committed state; only a finished touch or setChecked changes it.
	 */
	private boolean mChecked;
	private OnChangedListener mOnChangedListener;
	/**
	 * Passed back unchanged to the change listener, so one listener can serve several switches.
	 */
	private int mChangedTag;
	private OnClickListener mOnClickListener;
	private int mClickedTag;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final int mTouchSlop;
	private float mDownX;
	private boolean mDragging;
	/** 拖动中滑块圆心的 x 坐标 */
	private float mKnobX;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		// Drops any drag in progress so the knob is drawn at the new committed side.
		mDragging = false;
		invalidate();
	}

	public void SetOnChangedListener(int tag, OnChangedListener listener) {
		mChangedTag = tag;
		mOnChangedListener = listener;
	}

	public void SetOnClickedListener(int tag, OnClickListener listener) {
		mClickedTag = tag;
		mOnClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default 64x32 dp, subject to the parent's measure spec through resolveSize.
		setMeasuredDimension(resolveSize(DisplayUtil.dip2px(getContext(), 64), widthMeasureSpec),
				resolveSize(DisplayUtil.dip2px(getContext(), 32), heightMeasureSpec));
	}

	private float knobRadius() {
		// Half the padded height, so the track ends are semicircles: 32 dp at density 2 is 64 px,
		// radius 32 px.
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
	}

	private float knobMinX() {
		return getPaddingLeft() + knobRadius();
	}

	private float knobMaxX() {
		// The knob centre moves between these limits: width 128, height 64, no padding gives 32 to
		// 96.
		return getWidth() - getPaddingRight() - knobRadius();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = knobRadius();
		float knobX = mDragging ? mKnobX : (mChecked ? knobMaxX() : knobMinX());
		// While dragging, the track turns on-coloured once the knob passes the midpoint, x > 64 in
		// the example above.
		boolean showOn = mDragging ? knobX > (knobMinX() + knobMaxX()) / 2 : mChecked;

		mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(showOn ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		float centerY = getPaddingTop() + radius;
		// The knob is inset 2 dp from the track edge.
		float knobRadius = radius - 2 * getResources().getDisplayMetrics().density;
		mPaint.setColor(COLOR_KNOB);
		canvas.drawCircle(knobX, centerY, knobRadius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1);
		mPaint.setColor(COLOR_KNOB_BORDER);
		canvas.drawCircle(knobX, centerY, knobRadius, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDragging = false;
			if (getParent() != null) {
				// Keeps parents such as scroll views from taking the gesture while the switch is
				// pressed.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within the touch slop still counts as a tap.
			if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// Clamped so the knob never leaves the track.
				mKnobX = Math.max(knobMinX(), Math.min(knobMaxX(), x));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean tap = !mDragging;
			// A tap flips the state; a drag takes the side of the midpoint it ends on, so dragging
			// away and back to the start changes nothing.
			boolean checked = tap ? !mChecked : mKnobX > (knobMinX() + knobMaxX()) / 2;
			boolean changed = checked != mChecked;
			mChecked = checked;
			mDragging = false;
			invalidate();
			if (tap) {
				// Runs the standard View click handling before the custom listener.
				performClick();
				if (mOnClickListener != null) {
					mOnClickListener.OnClicked(mClickedTag, checked ? 1 : 0);
				}
			}
			if (changed && mOnChangedListener != null) {
				mOnChangedListener.OnChanged(mChangedTag, checked ? 1 : 0);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel abandons the drag and redraws the committed state without callbacks.
			mDragging = false;
			invalidate();
			break;
		}
		// Consumes every event while enabled so the MOVE and UP of the gesture keep arriving here.
		return true;
	}
}
