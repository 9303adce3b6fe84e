/*
 * Declares a concrete pull container that passes PullToRefreshBase the four general
 * pull-to-refresh and pull-to-load label strings, for pull and for release, along with the context
 * and attributes.
 */
package com.cytavo.campus.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavo.campus.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 */
public class PullToRefreshListView extends PullToRefreshBase {
	static final String TAG = "PullToRefreshListView";

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs, R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label,
				R.string.pull_to_load_pull_label, R.string.pull_to_load_release_label);
	}
}
