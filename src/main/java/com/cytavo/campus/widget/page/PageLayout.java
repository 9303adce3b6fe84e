/*
 * Shows one screen of a three-part page: the left and right side views sit full size underneath,
 * and the center view slides horizontally over them, with a shadow view on each side. Position 1
 * slides the center view right so that only SIDE_WIDTH of it stays over the left view. Position 3
 * slides it left over the right view, and position 2 centers it. On release, dispatchTouchEvent
 * picks a target position and hands it to the PageLayer, while gotoPosition drives a Scroller
 * whose progress computeScroll applies to the center view's left edge on each frame.
 */
package com.cytavo.campus.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * 每一个屏对应一个PageLayout
 * 
 */
public class PageLayout extends FrameLayout implements PageScreen {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * SCROLLING is set only on ACTION_DOWN, when the scroller has not finished; it makes the
	 * release read the fling velocity and makes children receive cancel events.
	 */
	private int mTouchState = TOUCH_STATE_REST;
	private Scroller mScroller;
	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * True only while the current gesture began inside the center view; it is cleared when a child
	 * consumes a move beyond the touch slop, and then the release does not snap the page.
	 */
	private boolean mCanDrag = true;
	private int mTouchSlop;
	private float mOffsetX = 0;
	private Rect mTempRect = new Rect();

	private View mLeftView;
	private View mRightView;
	private View mCenterView;

	private View mLeftShadow;
	private View mRightShadow;

	private PageLayer mPageLayer;
	/**
	 * Fling speed in pixels per second, matching the 1000 ms unit given to computeCurrentVelocity;
	 * above it a release moves one position in the fling direction.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private VelocityTracker mVelocityTracker;
	private int mMaximumVelocity;
	/**
	 * When false, events after ACTION_DOWN go straight to the children; a down inside the center
	 * view sets it back to true.
	 */
	private boolean mTouchable = true;

	@Override
	public void setTouchable(boolean touchable) {
		mTouchable = touchable;
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param p
	 */
	public PageLayout(Context context, PageLayer p) {
		super(context);

		mPageLayer = p;
		// Views 1, 2 and 3 are the left, center and right views; later code uses the center view
		// without null checks.
		mLeftView = mPageLayer.getView(1);
		mCenterView = mPageLayer.getView(2);
		mRightView = mPageLayer.getView(3);

		// Both shadows share the manager's single drawable.
		mLeftShadow = new ImageView(context);
		mLeftShadow.setBackgroundDrawable(p.mPageManager.mShadow);
		mRightShadow = new ImageView(context);
		mRightShadow.setBackgroundDrawable(p.mPageManager.mShadow);

		mScroller = new Scroller(context, null);

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();

		resetCurrentViews();
	}

	/**
	 * Rebuilds the child order so the side views draw underneath, then the center view, then both
	 * shadows on top. Each view is removed before it is added again, because a view that still has
	 * a parent cannot be added.
	 */
	private void resetCurrentViews() {

		if (mLeftView != null) {
			removeView(mLeftView);
			addView(mLeftView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}

		if (mRightView != null) {
			removeView(mRightView);
			addView(mRightView, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
		}

		removeView(mCenterView);
		removeView(mLeftShadow);
		removeView(mRightShadow);

		addView(mCenterView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		addView(mLeftShadow, LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);

		addView(mRightShadow, LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);

		resetCurrentViewPosition();
	}

	/**
	 * Side views fill the layout from the origin, and the center view moves to the offset for the
	 * layer's current position: in a 480 px wide layout with SIDE_WIDTH 60, position 1 gives a
	 * left edge of 420 and position 3 gives -420.
	 */
	private void resetCurrentViewPosition() {
		if (mLeftView != null) {
			mLeftView.measure(getWidth(), getHeight());
			mLeftView.layout(0, 0, getWidth(), getHeight());
		}
		if (mRightView != null) {
			mRightView.measure(getWidth(), getHeight());
			mRightView.layout(0, 0, getWidth(), getHeight());
		}
		int offset = 0;
		switch (mPageLayer.getPosition()) {
		case 1:
			offset = getWidth() - mPageLayer.mPageManager.SIDE_WIDTH;
			break;
		case 3:
			offset = mPageLayer.mPageManager.SIDE_WIDTH - getWidth();
			break;
		case 2:
			offset = 0;
			break;
		}
		mCenterView.measure(getWidth(), getHeight());
		mCenterView.layout(offset, 0, getWidth() + offset, getHeight());
		resetShadow();
		requestLayout();
		invalidate();
	}

	/**
	 * 设置切换时旁边的view,动画时显示
	 * 
	 * @param position
	 * @param view
	 */
	public void setView(int position, View view) {
		// Positions other than 1, 2 and 3 are ignored; otherwise the old view in that slot is
		// detached and the whole child order is rebuilt.
		if (position == 1) {
			if (mLeftView != null) {
				removeView(mLeftView);
			}
			mLeftView = view;
		} else if (position == 3) {
			if (mRightView != null) {
				removeView(mRightView);
			}
			mRightView = view;
		} else if (position == 2) {
			if (mCenterView != null) {
				removeView(mCenterView);
			}
			mCenterView = view;
		} else {
			return;
		}
		resetCurrentViews();
	}

	/**
	 * Maps 1, 2 and 3 to left, center and right; any other value, or an empty side slot, gives
	 * null, and gotoPosition then does nothing.
	 */
	private View getView(int position) {
		if (position == 1) {
			return mLeftView;
		} else if (position == 3) {
			return mRightView;
		} else if (position == 2) {
			return mCenterView;
		}
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// While a snap animation is running, children get a cancel instead of the event and false
		// is returned, so no gesture is taken up until the animation ends.
		if (mScroller.computeScrollOffset()) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			invalidate();
			return false;
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();
		final Rect frame = mTempRect;
		final float y = ev.getY();
		// Distances are measured from the down point, because the last motion coordinates are only
		// updated on ACTION_DOWN.
		final int xDiff = (int) Math.abs(x - mLastMotionX);
		final int yDiff = (int) Math.abs(y - mLastMotionY);

		if (action != MotionEvent.ACTION_DOWN && !mTouchable)
			return super.dispatchTouchEvent(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A down outside the center view, for example on a visible side view, turns off
			// snapping for this gesture, and the events pass to the children unchanged.
			mCenterView.getHitRect(frame);
			if (!frame.contains((int) ev.getX(), (int) ev.getY())) {
				mCanDrag = false;
				break;
			}
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			mLastMotionY = y;
			mOffsetX = x - mCenterView.getLeft();
			mCanDrag = true;
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			mTouchable = true;
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture snaps the center view back to the layer's current position.
			gotoPosition(mPageLayer.getPosition(), true);
			mTouchState = TOUCH_STATE_REST;
			break;

		case MotionEvent.ACTION_UP:
			if (mCanDrag) {
				int velocityX = 0;
				if (mTouchState == TOUCH_STATE_SCROLLING) {
					final VelocityTracker velocityTracker = mVelocityTracker;
					velocityTracker.computeCurrentVelocity(1000,
							mMaximumVelocity);

					velocityX = (int) velocityTracker.getXVelocity();
				}

				int position = mPageLayer.getPosition();

				// A fast rightward fling moves one step toward the left view (3 to 2, 2 to 1) and
				// a fast leftward fling moves the other way; position 1 keeps its place on a
				// rightward fling, and position 3 on a leftward one.
				if (velocityX > SNAP_VELOCITY) {

					if (mPageLayer.getPosition() == 3) {
						position = 2;
					} else if (mPageLayer.getPosition() == 2) {
						position = 1;
					}
				} else if (velocityX < -SNAP_VELOCITY) {
					if (mPageLayer.getPosition() == 1) {
						position = 2;
					} else if (mPageLayer.getPosition() == 2) {
						position = 3;
					}
				} else {
					int mCenterViewLeft = mCenterView.getLeft();
					float centerX = mCenterView.getWidth() / 2f;

					// Without a fling, a tap on the visible strip of a slid-aside center view
					// returns it to 2. Otherwise the left edge is compared with half the width: at
					// width 480, a left edge above 240 picks 1, a right edge below 240 picks 3,
					// and an edge straddling 240 picks 2.
					if (mTouchState != TOUCH_STATE_SCROLLING && mCanDrag
							&& position != 2) {
						position = 2;
					} else if (mCenterViewLeft > centerX) {
						position = 1;
					} else if (mCenterViewLeft + mCenterView.getWidth() < centerX) {
						position = 3;
					} else if (mCenterViewLeft + mCenterView.getWidth() > centerX
							&& mCenterViewLeft < centerX) {
						position = 2;
					} else {
						position = mPageLayer.getPosition();
					}
				}

				// The layer decides whether the switch happens; if it refuses, the center view
				// animates back to the position the layer still reports.
				boolean isSwitch = mPageLayer.gotoPosition(position, true);

				if (!isSwitch) {
					gotoPosition(mPageLayer.getPosition(), true);
				}

				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}

				mTouchState = TOUCH_STATE_REST;

			}
			break;
		}

		// While a side is showing, children get a cancel, so the visible strip of the center view
		// cannot be clicked and the tap only returns the page to position 2.
		if (mTouchState == TOUCH_STATE_SCROLLING
				|| (mCanDrag && mPageLayer.getPosition() != 2)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
		} else {
			// If a child consumes a move beyond the touch slop, the gesture belongs to that child
			// and the release will not snap the page.
			if (super.dispatchTouchEvent(ev) && mCanDrag
					&& action == MotionEvent.ACTION_MOVE
					&& (xDiff >= mTouchSlop || yDiff >= mTouchSlop)) {
				mCanDrag = false;
			}
		}

		invalidate();
		return true;
	}

	/**
	 * 切换屏(向有、左)
	 * 
	 * @param position
	 *            要切换到哪一屏
	 * @param withAnimation
	 *            是否需要动画
	 */
	public void gotoPosition(int position, boolean withAnimation) {
		gotoPosition(position, withAnimation, 0);
	}

	/**
	 * 切换屏(向左，右)
	 * 
	 * @param position
	 *            要切换到哪一屏
	 * @param withAnimation
	 *            是否需要动画
	 */
	public void gotoPosition(int position, boolean withAnimation,
			int velocityX) {
		// Does nothing when the target slot has no view; otherwise the move always starts from the
		// center view's current left edge.
		View view = getView(position);
		if (view != null) {
			int screenWidth = getWidth();
			int mCenterViewLeft = mCenterView.getLeft();
			int startX = 0;
			int endX = 0;
			if (position == 1) {
				startX = mCenterView.getLeft();
				endX = screenWidth - mPageLayer.mPageManager.SIDE_WIDTH;
			} else if (position == 3) {
				startX = mCenterView.getLeft();
				endX = mPageLayer.mPageManager.SIDE_WIDTH - screenWidth;
			} else {
				startX = mCenterView.getLeft();
				endX = 0;
			}

			// With zero width, as before the first layout, no animation starts and the edge is set
			// directly.
			if (withAnimation && screenWidth > 0) {
				int duration;
				// The duration grows with distance: moving from 0 to 420 in a 480 px layout takes
				// 420 / 480 * 500 = 437 ms.
				duration = (int) ((float) Math.abs(endX - startX) / screenWidth * 500);
				mScroller.startScroll(startX, 0, endX - startX, 0, duration);
			} else {

				// requestLayout lets onLayout keep this new left edge and give the center view the
				// full width.
				mCenterView.layout(endX, 0, mCenterView.getWidth(),
						mCenterView.getHeight());
				resetShadow();
				requestLayout();

			}
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Each side view is shown only when the center view has moved away from it: the left view
		// when the left edge is above 0, the right view when it is below 0, so hidden views are
		// not drawn under the center.
		if (mCenterView != null) {
			int mCenterViewLeft = mCenterView.getLeft();

			if (mLeftView != null) {
				mLeftView.setVisibility(mCenterViewLeft > 0 ? View.VISIBLE
						: View.GONE);
			}

			if (mRightView != null) {
				mRightView
						.setVisibility(getWidth() + mCenterViewLeft >= getWidth() ? View.GONE
								: View.VISIBLE);
			}
		}

		super.dispatchDraw(canvas);
	}

	@Override
	public void computeScroll() {
		// Each frame of a running scroll moves the center view to the scroller's x and brings the
		// shadows along with it.
		if (mScroller.computeScrollOffset()) {
			int width = mCenterView.getWidth();
			int height = mCenterView.getHeight();
			int currentX = mScroller.getCurrX();
			mCenterView.layout(currentX, 0, width + currentX, height);
			resetShadow();
			requestLayout();
		}
		invalidate();
		super.computeScroll();
	}

	/**
	 *放置左右2页和当前页面
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Keeps every child's current left edge and only updates width and height, so a slide
		// offset survives the relayouts requested during animation.
		int width = r - l;
		int height = b - t;

		if (mLeftView != null) {
			mLeftView.layout(mLeftView.getLeft(), 0, mLeftView.getLeft()
					+ width, height);
		}

		if (mRightView != null) {
			mRightView.layout(mRightView.getLeft(), 0, mRightView.getLeft()
					+ width, height);
		}

		int mCenterViewLeft = mCenterView.getLeft();

		mCenterView.layout(mCenterViewLeft, 0, mCenterViewLeft + width, height);
		resetShadow();

		invalidate();
	}

	/**
	 * The left shadow ends at the center view's left edge and the right shadow starts at its right
	 * edge; both use the left shadow's measured width.
	 */
	private void resetShadow() {
		mLeftShadow.layout(mCenterView.getLeft()
				- mLeftShadow.getMeasuredWidth(), 0,
				mCenterView.getLeft(), getHeight());
		mRightShadow.layout(
				mCenterView.getRight(),
				0,
				mCenterView.getRight()
						+ mLeftShadow.getMeasuredWidth(), getHeight());
	}

}
