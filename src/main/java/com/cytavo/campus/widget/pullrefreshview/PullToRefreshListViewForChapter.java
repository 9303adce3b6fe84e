/*
 * Declares a concrete, instantiable chapter container whose constructor only forwards to
 * PullToRefreshBaseForChapter, which supplies the chapter labels.
 */
package com.cytavo.campus.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 章节内容列表：下拉加载上一节，上拉加载下一节。
 */
public class PullToRefreshListViewForChapter extends PullToRefreshBaseForChapter {
	static final String TAG = "PullToRefreshListViewForChapter";

	public PullToRefreshListViewForChapter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
