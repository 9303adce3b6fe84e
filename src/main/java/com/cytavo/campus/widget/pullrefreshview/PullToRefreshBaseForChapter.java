/*
 * Declares the pull container for chapter reading. The only constructor forwards the context and
 * attributes to PullToRefreshBase, with the four chapter-specific pull and release label strings
 * instead of the general ones.
 */
package com.cytavo.campus.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavo.campus.R;

/**
 * 攻略章节阅读用的下拉/上拉容器：下拉加载上一节，上拉加载下一节。
 */
public abstract class PullToRefreshBaseForChapter extends PullToRefreshBase {
	static final String TAG = "PullToRefreshBaseForChapter";

	protected PullToRefreshBaseForChapter(Context context, AttributeSet attrs) {
		super(context, attrs, R.string.pull_to_refresh_pull_label_for_chapter,
				R.string.pull_to_refresh_release_label_for_chapter, R.string.pull_to_load_pull_label_for_chapter,
				R.string.pull_to_load_release_label_for_chapter);
	}
}
