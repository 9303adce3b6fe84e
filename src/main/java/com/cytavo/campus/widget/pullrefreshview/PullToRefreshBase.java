/*
 * A vertical LinearLayout that wraps a ListView and adds pull-down refresh and pull-up loading.
 * The refresh header is row 0 of the list, collapsed by negative top padding; the footer sits
 * below the list with a negative bottom margin and is revealed by scrolling the whole container
 * up. onInterceptTouchEvent takes a drag only when the list is at that edge and nothing is
 * refreshing; onTouchEvent then follows the finger at half speed and, on release past the full
 * height, enters refreshing mode and calls the listener. While refreshing, interception is off, so
 * only onRefreshComplete ends that mode.
 */
package com.cytavo.campus.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytavo.campus.R;

/**
 * 下拉刷新、上拉加载的列表容器。
 * 列表的第 0 行是刷新头部（平时高度为 0），列表在顶部时下拉把它拉出，松手时超过头部高度即回调
 * onPullDownToRefresh；列表到底时上拉露出列表下方的加载提示，超过其高度松手即回调 onPullUpToRefresh。
 * 数据加载结束后调用 onRefreshComplete 收起头部或底部。
 */
public abstract class PullToRefreshBase extends LinearLayout {
	static final String TAG = "PullToRefreshBase";

	public interface OnRefreshListener2 {
		/** 下拉刷新 */
		void onPullDownToRefresh();

		/** 上拉加载更多 */
		void onPullUpToRefresh();
	}

	/** 手指移动距离与拉出距离之比 */
	private static final float FRICTION = 2.0f;

	private static final int MODE_NONE = 0;
	private static final int MODE_PULL_DOWN = 1;
	private static final int MODE_PULL_UP = 2;

	private final ListView mRefreshableView;
	private final View mHeaderView;
	private final TextView mHeaderText;
	private final ProgressBar mHeaderProgress;
	/**
	 * Read from the content view's layout params, so the layout must give that view a fixed pixel
	 * height.
	 */
	private final int mHeaderHeight;
	private final View mFooterView;
	private final TextView mFooterText;
	private final ProgressBar mFooterProgress;
	private final int mFooterHeight;

	/**
	 * String resource ids passed to setText.
	 */
	private final int mPullDownLabel;
	private final int mReleaseDownLabel;
	private final int mPullUpLabel;
	private final int mReleaseUpLabel;

	private OnRefreshListener2 mOnRefreshListener;

	private final int mTouchSlop;
	private float mInitialY;
	/** 正在拖动的方向 */
	private int mMode = MODE_NONE;
	/** 正在刷新的方向，MODE_NONE 表示没有在刷新 */
	private int mRefreshingMode = MODE_NONE;

	/**
	 * @param pullDownLabel 下拉时的提示
	 * @param releaseDownLabel 下拉足够远、松手即刷新时的提示
	 * @param pullUpLabel 上拉时的提示
	 * @param releaseUpLabel 上拉足够远、松手即加载时的提示
	 */
	protected PullToRefreshBase(Context context, AttributeSet attrs, int pullDownLabel, int releaseDownLabel,
			int pullUpLabel, int releaseUpLabel) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDownLabel = pullDownLabel;
		mReleaseDownLabel = releaseDownLabel;
		mPullUpLabel = pullUpLabel;
		mReleaseUpLabel = releaseUpLabel;
		LayoutInflater inflater = LayoutInflater.from(context);

		FrameLayout wrapper = new FrameLayout(context);
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialised.
		mRefreshableView = createRefreshableView(context);
		wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// Height 0 with weight 1 lets the list fill all space above the footer.
		addView(wrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		// 刷新头部是列表的第 0 行，靠负的上边距隐藏
		mHeaderView = inflater.inflate(R.layout.pull_to_refresh_header, mRefreshableView, false);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderHeight = mHeaderView.findViewById(R.id.pull_to_refresh_content).getLayoutParams().height;
		// Added as not selectable, so tapping it does nothing.
		mRefreshableView.addHeaderView(mHeaderView, null, false);

		// 加载提示在列表下方，靠负的下边距隐藏，上拉时整个容器上移露出它
		mFooterView = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_refresh_text);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_refresh_progress);
		mFooterHeight = mFooterView.findViewById(R.id.pull_to_refresh_content).getLayoutParams().height;
		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				mFooterHeight);
		// Places the footer just below the visible area; scrolling the container by up to
		// mFooterHeight brings it into view.
		footerParams.bottomMargin = -mFooterHeight;
		addView(mFooterView, footerParams);

		reset();
	}

	/** 创建被包装的列表 */
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	public ListView getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		mOnRefreshListener = listener;
	}

	public void setEmptyView(View emptyView) {
		mRefreshableView.setEmptyView(emptyView);
	}

	/** 刷新或加载结束，收起头部和底部 */
	public void onRefreshComplete() {
		reset();
	}

	private void reset() {
		mMode = MODE_NONE;
		mRefreshingMode = MODE_NONE;
		// Top padding = height - mHeaderHeight: 0 gives -mHeaderHeight (hidden), mHeaderHeight
		// gives 0 (fully shown), larger values stretch it.
		setHeaderVisibleHeight(0);
		// Undoes the container scroll used to show the footer.
		scrollTo(0, 0);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderText.setText(mPullDownLabel);
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText(mPullUpLabel);
	}

	private void setHeaderVisibleHeight(int height) {
		mHeaderView.setPadding(0, height - mHeaderHeight, 0, 0);
	}

	private boolean isReadyForPullDown() {
		ListView list = mRefreshableView;
		if (list.getVisibility() != View.VISIBLE || list.getFirstVisiblePosition() != 0) {
			return false;
		}
		// At the top when the first row, the header, starts at or below the top padding; a list
		// with no children counts as at the top.
		return list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean isReadyForPullUp() {
		ListView list = mRefreshableView;
		int count = list.getCount();
		// Needs at least one row beyond the headers, with the last position visible and its bottom
		// inside the bottom padding.
		if (list.getVisibility() != View.VISIBLE || count <= list.getHeaderViewsCount()
				|| list.getLastVisiblePosition() != count - 1) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshingMode != MODE_NONE) {
			// During a refresh the list gets every touch as usual.
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			// dy is measured from the DOWN position; once a direction is chosen mMode sticks and
			// later events go to onTouchEvent.
			if (dy > mTouchSlop && isReadyForPullDown()) {
				mMode = MODE_PULL_DOWN;
			} else if (dy < -mTouchSlop && isReadyForPullUp()) {
				mMode = MODE_PULL_UP;
			}
			break;
		}
		// Returning true takes the rest of the gesture away from the list.
		return mMode != MODE_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == MODE_NONE) {
			return false;
		}
		// Half the finger travel: a 200 px drag gives 100. Computed before the switch, so UP uses
		// the release position.
		int distance = (int) ((event.getY() - mInitialY) / FRICTION);
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_PULL_DOWN) {
				// Moving back past the start clamps at 0 instead of a negative height.
				distance = Math.max(0, distance);
				setHeaderVisibleHeight(distance);
				mHeaderText.setText(distance >= mHeaderHeight ? mReleaseDownLabel : mPullDownLabel);
			} else {
				distance = Math.max(0, -distance);
				// The scroll is capped at the footer height, while the label compares the uncapped
				// distance.
				scrollTo(0, Math.min(distance, mFooterHeight));
				mFooterText.setText(distance >= mFooterHeight ? mReleaseUpLabel : mPullUpLabel);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Cleared first so any later events in this gesture are ignored.
			int mode = mMode;
			mMode = MODE_NONE;
			// A cancel never starts a refresh; it only resets.
			boolean release = event.getAction() == MotionEvent.ACTION_UP;
			// With header height 60, a 130 px drag gives 65 and refreshes; a 110 px drag gives 55
			// and resets.
			if (mode == MODE_PULL_DOWN && release && distance >= mHeaderHeight) {
				mRefreshingMode = MODE_PULL_DOWN;
				// Holds the header fully open while refreshing.
				setHeaderVisibleHeight(mHeaderHeight);
				mHeaderText.setText(R.string.pull_to_load_loading_label);
				mHeaderProgress.setVisibility(View.VISIBLE);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullDownToRefresh();
				}
			} else if (mode == MODE_PULL_UP && release && -distance >= mFooterHeight) {
				mRefreshingMode = MODE_PULL_UP;
				scrollTo(0, mFooterHeight);
				mFooterText.setText(R.string.pull_to_load_loading_label);
				mFooterProgress.setVisibility(View.VISIBLE);
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onPullUpToRefresh();
				}
			} else {
				// Too short or cancelled: collapse the header and footer.
				reset();
			}
			return true;
		}
		// Other actions are consumed while a pull is active.
		return true;
	}
}
