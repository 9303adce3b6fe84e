/*
 * Sets up a single-line text view whose text, when too long to fit, scrolls as a marquee that
 * repeats forever. It reports itself as always focused, because TextView only runs the marquee for
 * a focused view.
 */
package com.cytavo.campus.widget.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字过长时一直循环滚动的单行 TextView，不需要获得焦点。
 */
public class MarqueeTextView extends TextView {
	static final String TAG = "MarqueeTextView";

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee loop without end instead of stopping after a few
		// passes.
		setMarqueeRepeatLimit(-1);
	}

	/** 跑马灯只在获得焦点时滚动，这里总是当作有焦点 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
