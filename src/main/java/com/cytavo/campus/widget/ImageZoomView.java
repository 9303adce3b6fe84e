/*
 * An ImageView that reports how its drawable's aspect ratio compares with its own, returning 1
 * when either has no usable size.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示可缩放图片的控件，getQuotient() 给出缩放计算用的宽高比之商（见 ZoomState.getZoomX）。
 */
public class ImageZoomView extends ImageView {
	static final String TAG = "ImageZoomView";

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 图片宽高比除以控件宽高比；没有图片或尚未布局时为 1 */
	public float getQuotient() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
			return 1;
		}
		// A 2:1 image in a 1:1 view gives 2; ZoomState then keeps zoom on X and halves it on Y.
		return ((float) d.getIntrinsicWidth() / d.getIntrinsicHeight()) / ((float) getWidth() / getHeight());
	}
}
