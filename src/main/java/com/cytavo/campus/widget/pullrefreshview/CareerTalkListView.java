/*
 * A ListView that draws an extra header view, not one of its children, over its top edge to pin
 * the current group's title. The header is inflated once, measured along with the list and laid
 * out on each layout pass. configureHeaderView is called from onLayout and from a scrolling
 * adapter; it asks the adapter for the state at the first visible position, lets it fill the
 * header, and positions it. dispatchDraw paints the header after the rows so it sits on top.
 */
package com.cytavo.campus.widget.pullrefreshview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cytavo.campus.R;

/**
 * 分组标题固定在顶部的列表：当前分组的标题画在列表顶部，滚到下一组时被下一组的标题推上去。
 * 适配器实现 PinnedHeaderAdapter，给出每个位置的标题状态并填写标题内容；
 * 适配器同时是 OnScrollListener 时，滚动时由它调用 configureHeaderView 更新标题。
 */
public class CareerTalkListView extends ListView {
	static final String TAG = "CareerTalkListView";

	public interface PinnedHeaderAdapter {
		/** 返回 position 处固定标题的状态：0 不显示，1 显示在顶部，2 正被下一组的标题推上去 */
		int getPinnedHeaderState(int position);

		/** 把 position 所在分组的内容填入标题，alpha 为 0~255 的透明度 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int PINNED_HEADER_GONE = 0;
	private static final int PINNED_HEADER_VISIBLE = 1;
	private static final int PINNED_HEADER_PUSHED_UP = 2;
	private static final int MAX_ALPHA = 255;

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public CareerTalkListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is passed only for layout params; the header is never added as a child, so this
		// class measures, lays out and draws it itself.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.item_header, this, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Other adapters leave mAdapter null, which makes configureHeaderView do nothing.
		mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
		if (adapter instanceof AbsListView.OnScrollListener) {
			// Replaces any scroll listener set earlier; the adapter is then expected to call
			// configureHeaderView while scrolling.
			setOnScrollListener((AbsListView.OnScrollListener) adapter);
		}
	}

	/** 按第一个可见位置更新固定标题 */
	public void configureHeaderView(int position) {
		if (mAdapter == null) {
			return;
		}
		switch (mAdapter.getPinnedHeaderState(position)) {
		case PINNED_HEADER_GONE:
			mHeaderViewVisible = false;
			break;
		case PINNED_HEADER_VISIBLE:
			mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
			// Back at the top in case an earlier push-up moved it.
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			mHeaderViewVisible = true;
			break;
		case PINNED_HEADER_PUSHED_UP:
			View firstView = getChildAt(0);
			if (firstView == null) {
				break;
			}
			int bottom = firstView.getBottom();
			int y;
			int alpha;
			// When the first row's bottom rises above the header height, the header slides up by
			// the difference and fades: height 40, bottom 10 gives y -30 and alpha 255*10/40 = 63.
			if (bottom < mHeaderViewHeight) {
				y = bottom - mHeaderViewHeight;
				alpha = MAX_ALPHA * (mHeaderViewHeight + y) / mHeaderViewHeight;
			} else {
				y = 0;
				alpha = MAX_ALPHA;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			mHeaderViewVisible = true;
			break;
		}
		// The header is not a child, so the list has to be redrawn explicitly.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measured with the list's own specs since it has no parent to measure it.
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderViewWidth = mHeaderView.getMeasuredWidth();
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
		configureHeaderView(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// Drawn after the rows so the header covers what lies beneath it.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
