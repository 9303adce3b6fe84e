/*
 * Stand-in for SlideLayout of the "slide UI pattern" widget library (yaochangwei.slideuipattern),
 * which no registry serves. The main screen's sliding container: its children (the content) slide
 * right to show the left menu or left to show the right filter panel, which lie behind it in the
 * parent. It slides by drag and by the calls below, and tells the listener when a side starts to
 * open and when it has closed again. While a side is open, touches on the uncovered part go
 * through to the panel behind, and a tap on the content closes it.
 */
package yaochangwei.slideuipattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideLayout extends FrameLayout {

	/** Asked before a horizontal drag on the closed content is taken as a slide. */
	public interface ChildScrollChecker {
		/**
		 * @param direction the horizontal move so far: &gt; 0 when the finger moves right
		 * @param downX where the touch began, in this layout
		 * @param downY where the touch began, in this layout
		 * @return true when a child scrolls that way itself, so the layout does not slide
		 */
		boolean canScrollHorizontal(int direction, float downX, float downY);
	}

	public interface OnSlideOpenOrCloseListener {
		/** The content starts to move right: the left side is being shown. */
		void onSlideRightOpenStart();

		/** The content is back in place after having moved right. */
		void onSlideRightCloseFinish();

		/** The content starts to move left: the right side is being shown. */
		void onSlideLeftOpenStart();

		/** The content is back in place after having moved left. */
		void onSlideLeftCloseFinish();
	}

	/** Time of a slide over the full width of a side, in ms. */
	private static final int DURATION = 250;
	private static final int SMOOTH_DURATION = 500;
	private static final int FRAME_DELAY = 16;

	private int mMaxSlideRight;
	private int mMaxSlideLeft;
	/** How far the content is moved: &gt; 0 to the right, &lt; 0 to the left. */
	private int mOffset;
	/** 1 while the content is moved right, -1 while moved left, 0 when in place. */
	private int mSide;

	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private VelocityTracker mVelocityTracker;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	private float mDragStartX;
	private int mDragStartOffset;
	/** The gesture began on the content while a side was open. */
	private boolean mTapToClose;

	private ChildScrollChecker mChildScrollChecker;
	private OnSlideOpenOrCloseListener mListener;

	private final Runnable mAnimationStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setOffset(mScroller.getCurrX());
				if (!mScroller.isFinished()) {
					postDelayed(this, FRAME_DELAY);
				}
			}
		}
	};

	private final Runnable mOpenToRight = new Runnable() {
		@Override
		public void run() {
			stopAnimation();
			setOffset(mMaxSlideRight);
		}
	};

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	/** How far the content moves right to show the left side, in px. */
	public void setMaxSlideRight(int maxSlideRight) {
		mMaxSlideRight = maxSlideRight;
	}

	/** How far the content moves left to show the right side, in px. */
	public void setMaxSlideLeft(int maxSlideLeft) {
		mMaxSlideLeft = maxSlideLeft;
	}

	public void setChildScrollChecker(ChildScrollChecker checker) {
		mChildScrollChecker = checker;
	}

	public void setOnSlideOpenOrCloseListener(OnSlideOpenOrCloseListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the left side at once. The move is made on the next frame, so the listener hears of
	 * it after the caller has returned.
	 */
	public void openToRight() {
		stopAnimation();
		post(mOpenToRight);
	}

	/** Shows the left side with a slow slide. */
	public void openToRightSmoothly() {
		animateTo(mMaxSlideRight, SMOOTH_DURATION);
	}

	/** Shows the right side with a slide. */
	public void openToLeft() {
		animateTo(-mMaxSlideLeft, DURATION);
	}

	/** Slides the content back in place. */
	public void close() {
		animateTo(0, DURATION);
	}

	/** Runs the content switch, then slides the new content back in place. */
	public void switchFragment(Runnable switcher) {
		switcher.run();
		close();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch that begins beside the moved content belongs to the panel behind it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mOffset != 0 && !isOnContent(ev.getX())) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mDragging = false;
				mTapToClose = mOffset != 0;
				if (mTapToClose) {
					// While a side is open the content only slides: its children get no touch.
					stopAnimation();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				return startDragIfNeeded(ev);
			default:
				return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mTapToClose = mOffset != 0;
				stopAnimation();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (startDragIfNeeded(ev)) {
					// A drag that begins with a side open only moves that side, back to closed.
					int min = mDragStartOffset > 0 ? 0 : -mMaxSlideLeft;
					int max = mDragStartOffset < 0 ? 0 : mMaxSlideRight;
					int offset = mDragStartOffset + (int) (ev.getX() - mDragStartX);
					setOffset(Math.max(min, Math.min(max, offset)));
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mDragging) {
					mVelocityTracker.computeCurrentVelocity(1000);
					settle(mVelocityTracker.getXVelocity());
				} else if (mTapToClose) {
					close();
				}
				endGesture();
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					settle(0);
				}
				endGesture();
				return true;
			default:
				return true;
		}
	}

	/** Starts a slide once the finger has moved far enough sideways; true while sliding. */
	private boolean startDragIfNeeded(MotionEvent ev) {
		if (mDragging) {
			return true;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (mOffset == 0) {
			if ((dx > 0 && mMaxSlideRight <= 0) || (dx < 0 && mMaxSlideLeft <= 0)) {
				return false;
			}
			if (mChildScrollChecker != null
					&& mChildScrollChecker.canScrollHorizontal((int) dx, mDownX, mDownY)) {
				return false;
			}
		}
		mDragging = true;
		mDragStartX = ev.getX();
		mDragStartOffset = mOffset;
		stopAnimation();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	/** After a drag: open or close the side, by the fling's direction or else by how far it is. */
	private void settle(float velocity) {
		int target = 0;
		if (mOffset > 0) {
			boolean open = velocity > mMinFlingVelocity
					|| (velocity >= -mMinFlingVelocity && mOffset * 2 > mMaxSlideRight);
			target = open ? mMaxSlideRight : 0;
		} else if (mOffset < 0) {
			boolean open = velocity < -mMinFlingVelocity
					|| (velocity <= mMinFlingVelocity && -mOffset * 2 > mMaxSlideLeft);
			target = open ? -mMaxSlideLeft : 0;
		}
		animateTo(target, DURATION);
	}

	private void endGesture() {
		mDragging = false;
		mTapToClose = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private boolean isOnContent(float x) {
		return x >= mOffset && x < getWidth() + mOffset;
	}

	/** Slides to target; a slide over a whole side takes fullDuration ms. */
	private void animateTo(int target, int fullDuration) {
		stopAnimation();
		int distance = target - mOffset;
		if (distance == 0) {
			return;
		}
		int full = Math.max(1, target > 0 || (target == 0 && mOffset > 0) ? mMaxSlideRight : mMaxSlideLeft);
		int duration = Math.max(FRAME_DELAY, Math.min(fullDuration, fullDuration * Math.abs(distance) / full));
		mScroller.startScroll(mOffset, 0, distance, 0, duration);
		postDelayed(mAnimationStep, FRAME_DELAY);
	}

	private void stopAnimation() {
		removeCallbacks(mAnimationStep);
		removeCallbacks(mOpenToRight);
		if (!mScroller.isFinished()) {
			mScroller.forceFinished(true);
		}
	}

	/** Moves the content and tells the listener when a side starts to open or has closed. */
	private void setOffset(int offset) {
		int side = offset > 0 ? 1 : (offset < 0 ? -1 : 0);
		int oldSide = mSide;
		mOffset = offset;
		mSide = side;
		scrollTo(-offset, 0);
		if (side != oldSide && mListener != null) {
			if (oldSide == 1) {
				mListener.onSlideRightCloseFinish();
			} else if (oldSide == -1) {
				mListener.onSlideLeftCloseFinish();
			}
			if (side == 1) {
				mListener.onSlideRightOpenStart();
			} else if (side == -1) {
				mListener.onSlideLeftOpenStart();
			}
		}
	}
}
