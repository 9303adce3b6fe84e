/*
 * After each layout, when the text overflows maxLines with END ellipsizing, it keeps the first
 * maxLines-1 lines, flattens the rest into one line ellipsized to the layout width, and sets the
 * combined text.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 多行文字末尾省略的 TextView：设了 maxLines 和 ellipsize END 时，超出的文字在最后一行末尾截断并加省略号
 * （多行时系统的 ellipsize 不可靠）。
 */
public class TextViewEllipseEndFixed extends TextView {
	static final String TAG = "TextViewEllipseEndFixed";

	public TextViewEllipseEndFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int maxLines = getMaxLines();
		Layout layout = getLayout();
		if (layout == null || getEllipsize() != TextUtils.TruncateAt.END || maxLines <= 0
				|| maxLines == Integer.MAX_VALUE || layout.getLineCount() <= maxLines) {
			return;
		}
		// 前 maxLines-1 行原样保留，其余文字并成一行后按宽度截断
		CharSequence text = getText();
		int lastLineStart = layout.getLineStart(maxLines - 1);
		// Newlines would start new lines after the ellipsis, so they become spaces.
		String rest = text.subSequence(lastLineStart, text.length()).toString().replace('\n', ' ');
		CharSequence lastLine = TextUtils.ellipsize(rest, getPaint(), layout.getWidth(), TextUtils.TruncateAt.END);
		// setText requests another layout that comes back through here; the line-count check above
		// must end it once the text fits.
		setText(TextUtils.concat(text.subSequence(0, lastLineStart), lastLine));
	}
}
