/*
 * Draws a vertical wheel of adapter item views on its own canvas without adding child views,
 * keeping measured views cached by index. The wheel's position is mCurrentItem plus the pixel
 * shift mScrollingOffset, and only doScroll changes either while moving. Drags feed doScroll
 * directly. Flings, taps and snapping run a Scroller whose per-frame change computeScroll passes
 * to doScroll. When a scroll ends, justify animates the wheel back to offset 0. Listeners hear
 * once for each change of mCurrentItem, and on every setCurrentItem call.
 */
package com.cytavo.campus.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.cytavo.campus.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动选择一项，松手后停在最近的一项上；点击上下方的项滚到该项。
 * 中间横条内的项为当前项，当前项变化时通知 OnWheelChangedListener。
 */
public class WheelView extends View {
	static final String TAG = "WheelView";

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
	private static final int DEFAULT_WIDTH_DP = 100;
	/**
	 * Duration in milliseconds of the tap scroll and of the snap to a whole item.
	 */
	private static final int SCROLL_DURATION = 300;
	/** 当前项横条的底色和上下边线 */
	private static final int CENTER_COLOR = 0x1F3F7FBF;
	private static final int CENTER_LINE_COLOR = 0xFF3F7FBF;

	private AbstractWheelTextAdapter mViewAdapter;
	/**
	 * Views are measured at one width, so this cache is cleared whenever the adapter, the measure
	 * pass or the size changes.
	 */
	private final SparseArray<View> mItemViews = new SparseArray<View>();
	private int mCurrentItem;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Set in onMeasure from item 0's measured height, or 40dp if that is not positive. It stays 0
	 * before the first measure, which doScroll and onDraw check for.
	 */
	private int mItemHeight;
	/** 各项相对静止位置向上移动的像素（拖动中） */
	private int mScrollingOffset;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private final GestureDetector mGestureDetector;
	private final Scroller mScroller;
	/**
	 * Every scroll starts its Scroller at Y 0, so subtracting this last Y gives the step to pass
	 * to doScroll on each frame.
	 */
	private int mLastScrollY;
	/** 正在做停到整项的滚动 */
	private boolean mJustifying;
	private final Paint mPaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops any running fling or snap, so the finger takes over the wheel from
				// where it is.
				mScroller.forceFinished(true);
				mJustifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous Y minus the current one, so dragging the finger up
				// gives a positive step that moves items up toward later indexes.
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Bounds are the whole list's height on each side, for example 10 items of 40px
				// give -400 to 400. The velocity is negated so that an upward fling makes Scroller
				// Y grow, like an upward drag.
				int max = getItemsCount() * mItemHeight;
				startScrolling(0);
				mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -max, max);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mItemHeight > 0) {
					// The tap's distance from the center is rounded to whole items. For example,
					// with height 200, items of 40px and a tap at y 170, (170-100)/40 = 1.75
					// rounds to 2. Subtracting the offset makes the scroll end aligned: 80-10 = 70
					// when the offset is 10.
					int items = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
					if (items != 0) {
						startScrolling(0);
						mScroller.startScroll(0, 0, 0, items * mItemHeight - mScrollingOffset, SCROLL_DURATION);
						invalidate();
					}
				}
				return true;
			}
		});
	}

	/**
	 * The new adapter starts at item 0 without notifying listeners. requestLayout is needed
	 * because the item height comes from the new adapter's first item.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mViewAdapter = adapter;
		mItemViews.clear();
		mScroller.forceFinished(true);
		mScrollingOffset = 0;
		mCurrentItem = 0;
		requestLayout();
		invalidate();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return mViewAdapter;
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 选中第 index 项（超出范围时取最近的一项）。每次调用都通知监听者，即使项没变，
	 * 这样联动的下一级滚轮在设了新数据后也会随之更新。
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// With no adapter or no items there is nothing to select, and no listener is called.
		if (count == 0) {
			return;
		}
		// Clamps into range; with 5 items, 7 becomes 4 and -1 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		mScroller.forceFinished(true);
		mScrollingOffset = 0;
		int old = mCurrentItem;
		mCurrentItem = index;
		notifyChangingListeners(old, index);
		invalidate();
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * 把各项向上移动 delta 像素（负数向下），越过半项即换当前项；两端最多越出半项。
	 * @return 是否已到两端
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || mItemHeight == 0) {
			return true;
		}
		mScrollingOffset += delta;
		int half = mItemHeight / 2;
		int item = mCurrentItem;
		// A step can cross several items. For example, with items of 40px (half 20), current item
		// 3 and offset 5, a delta of 60 gives 65, then item 4 at 25, then item 5 at -15, and
		// listeners hear (3,5) once.
		while (mScrollingOffset > half && item < count - 1) {
			item++;
			mScrollingOffset -= mItemHeight;
		}
		while (mScrollingOffset < -half && item > 0) {
			item--;
			mScrollingOffset += mItemHeight;
		}
		boolean atEnd = false;
		// At either end the offset is pinned at half an item, and returning true lets
		// computeScroll stop a fling there.
		if (item == 0 && mScrollingOffset <= -half) {
			mScrollingOffset = -half;
			atEnd = true;
		}
		if (item == count - 1 && mScrollingOffset >= half) {
			mScrollingOffset = half;
			atEnd = true;
		}
		if (item != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = item;
			notifyChangingListeners(old, item);
		}
		invalidate();
		return atEnd;
	}

	private void startScrolling(int startY) {
		mScroller.forceFinished(true);
		mLastScrollY = startY;
		mJustifying = false;
	}

	/** 滚到最近的整项 */
	private void justify() {
		if (mScrollingOffset != 0) {
			startScrolling(0);
			mJustifying = true;
			// Scrolls by minus the offset, so an offset of 15 is undone by steps that add up to
			// -15 and leave it at 0.
			mScroller.startScroll(0, 0, 0, -mScrollingOffset, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Called during drawing after each invalidate; computeScrollOffset is false once the
		// Scroller is done, so nothing moves.
		if (!mScroller.computeScrollOffset()) {
			return;
		}
		int y = mScroller.getCurrY();
		boolean atEnd = doScroll(y - mLastScrollY);
		mLastScrollY = y;
		// A fling or tap scroll that ends, or hits an end, hands over to justify. End hits are
		// ignored while snapping, because a wheel pinned at half an item would report an end on
		// the snap's first frame and the snap would stop at once.
		if (mScroller.isFinished() || (atEnd && !mJustifying)) {
			mScroller.forceFinished(true);
			if (mJustifying) {
				mJustifying = false;
			} else {
				justify();
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes every touch, so touches do not reach the views
		// behind it.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps an enclosing scrolling parent from taking over vertical drags meant for the
			// wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// The detector has already started any fling or tap scroll for this event; snap here only
		// if no Scroller is running, otherwise computeScroll snaps when it ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a width limit the wheel is 100dp wide; under EXACTLY or AT_MOST it takes the
		// full size given.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? DisplayUtil.dip2px(getContext(), DEFAULT_WIDTH_DP) : MeasureSpec.getSize(widthMeasureSpec);
		mItemViews.clear();
		mItemHeight = 0;
		if (getItemsCount() > 0) {
			mItemHeight = getItemView(0, width - getPaddingLeft() - getPaddingRight()).getMeasuredHeight();
		}
		if (mItemHeight <= 0) {
			mItemHeight = DisplayUtil.dip2px(getContext(), DEFAULT_ITEM_HEIGHT_DP);
		}
		// For example, items of 40px, 5 visible and no padding give 200; resolveSize then fits
		// this to the parent's height spec.
		int height = mItemHeight * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mItemViews.clear();
	}

	/** 第 index 项的视图，按宽度 width 测量和布局 */
	private View getItemView(int index, int width) {
		// Callers check for items first, since this expects an adapter to be set. A view is
		// measured once, at exactly the given width and its natural height.
		View view = mItemViews.get(index);
		if (view == null) {
			view = mViewAdapter.getItem(index);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			mItemViews.put(index, view);
		}
		return view;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		int itemTop = centerY - mItemHeight / 2;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(CENTER_COLOR);
		canvas.drawRect(getPaddingLeft(), itemTop, getPaddingLeft() + width, itemTop + mItemHeight, mPaint);

		int count = getItemsCount();
		if (count > 0 && mItemHeight > 0) {
			// Number of items drawn on each side of the current one; height 200 with items of 40px
			// gives 3. The +1 covers an item only partly shown while the wheel is offset.
			int range = getHeight() / (2 * mItemHeight) + 1;
			for (int i = Math.max(0, mCurrentItem - range); i <= Math.min(count - 1, mCurrentItem + range); i++) {
				View view = getItemView(i, width);
				int top = itemTop + (i - mCurrentItem) * mItemHeight - mScrollingOffset;
				// 离中间越远越淡
				float distance = Math.abs(top - itemTop) / (float) Math.max(1, getHeight() / 2);
				int alpha = (int) (255 * Math.max(0.25f, 1 - distance * 0.75f));
				canvas.save();
				canvas.translate(getPaddingLeft(), top);
				// The two restores below undo this layer and the translate, in reverse order.
				canvas.saveLayerAlpha(0, 0, width, view.getHeight(), alpha);
				view.draw(canvas);
				canvas.restore();
				canvas.restore();
			}
		}

		mPaint.setColor(CENTER_LINE_COLOR);
		// The lines are 1dp thick: the density factor converts one dp to pixels.
		mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		canvas.drawLine(getPaddingLeft(), itemTop, getPaddingLeft() + width, itemTop, mPaint);
		canvas.drawLine(getPaddingLeft(), itemTop + mItemHeight, getPaddingLeft() + width, itemTop + mItemHeight,
				mPaint);
	}
}
