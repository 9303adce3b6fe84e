/*
 * Declares the career-talk pull list. It reuses PullToRefreshListView's labels and constructor,
 * and overrides createRefreshableView so that the wrapped ListView is a CareerTalkListView.
 */
package com.cytavo.campus.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的宣讲会列表，被包装的列表是分组标题固定在顶部的 CareerTalkListView。
 */
public class PullToRefreshListView2 extends PullToRefreshListView {
	static final String TAG = "PullToRefreshListView2";

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		// The list is built with null attributes, so XML attributes given to this container are
		// not passed on to it.
		return new CareerTalkListView(context, null);
	}
}
