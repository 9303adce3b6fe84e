/*
 * Stand-in for RefreshableListView of the pull-to-refresh list widget library
 * (yaochangwei.pulltorefreshlistview), which no registry serves. A ListView with a header: a cover
 * picture (setBitmap) with an info view over its bottom. Pulled down at its top, the header grows
 * with the finger, and on release it springs back to its height. The app sets no refresh listener,
 * so a release does nothing more.
 * The info view is inflated from the app's layout "refreshable_list_header_info" (looked up by
 * name, as the library's own resources would be merged into the app's), or is empty without it.
 */
package yaochangwei.pulltorefreshlistview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;

public class RefreshableListView extends ListView {

	static final String INFO_LAYOUT = "refreshable_list_header_info";

	/** Height of the header at rest, in dp. */
	private static final int HEADER_HEIGHT_DP = 180;
	/** How much taller than at rest the header may be pulled, in dp. */
	private static final int MAX_PULL_DP = 120;
	private static final int SPRING_DURATION = 300;
	private static final int FRAME_DELAY = 16;

	/** The list's header: the cover picture and the info view over it. */
	public static class ListHeaderView extends FrameLayout {

		private final ImageView mCoverView;
		private final View mInfoView;
		private final int mBaseHeight;
		private int mExtraHeight;

		public ListHeaderView(Context context) {
			super(context);
			mBaseHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBaseHeight));

			mCoverView = new ImageView(context);
			mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(mCoverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			int layout = context.getResources().getIdentifier(INFO_LAYOUT, "layout", context.getPackageName());
			mInfoView = layout != 0 ? LayoutInflater.from(context).inflate(layout, this, false)
					: new FrameLayout(context);
			addView(mInfoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}

		/** The part of the header that shows the user's info. */
		public View getInfoView() {
			return mInfoView;
		}

		void setBitmap(Bitmap bitmap) {
			mCoverView.setImageBitmap(bitmap);
		}

		int getExtraHeight() {
			return mExtraHeight;
		}

		/** Makes the header extraHeight px taller than at rest. */
		void setExtraHeight(int extraHeight) {
			mExtraHeight = extraHeight;
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = mBaseHeight + extraHeight;
			setLayoutParams(params);
		}
	}

	private ListHeaderView mListHeaderView;
	private Scroller mScroller;
	private int mMaxPull;
	private float mLastY;

	private final Runnable mSpringStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				mListHeaderView.setExtraHeight(mScroller.getCurrY());
				if (!mScroller.isFinished()) {
					postDelayed(this, FRAME_DELAY);
				}
			}
		}
	};

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mMaxPull = (int) (MAX_PULL_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mListHeaderView = new ListHeaderView(context);
		addHeaderView(mListHeaderView, null, false);
	}

	public ListHeaderView getListHeaderView() {
		return mListHeaderView;
	}

	/** The cover picture of the header. */
	public void setBitmap(Bitmap bitmap) {
		mListHeaderView.setBitmap(bitmap);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				removeCallbacks(mSpringStep);
				mScroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE: {
				float dy = ev.getY() - mLastY;
				mLastY = ev.getY();
				int extra = mListHeaderView.getExtraHeight();
				if (isAtTop() && (dy > 0 || extra > 0)) {
					// Half the finger's move, so the header follows with some resistance.
					int pulled = Math.max(0, Math.min(mMaxPull, extra + (int) (dy / 2)));
					mListHeaderView.setExtraHeight(pulled);
					if (pulled > 0) {
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				springBack();
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** The header is the first child and shows whole. */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0) == mListHeaderView && mListHeaderView.getTop() >= getPaddingTop();
	}

	private void springBack() {
		int extra = mListHeaderView.getExtraHeight();
		if (extra > 0) {
			removeCallbacks(mSpringStep);
			mScroller.startScroll(0, extra, 0, -extra, SPRING_DURATION);
			postDelayed(mSpringStep, FRAME_DELAY);
		}
	}
}
