/*
 * Shows a drawable through a composed matrix: a base matrix fits and centres the whole drawable in
 * the view, and a supplementary matrix holds the user's zoom and pan on top of it. setImageBitmap
 * and layout changes rebuild the base matrix. zoomTo and postTranslateCenter only change the
 * supplementary matrix and then call center, which shifts it so the image stays centred on an axis
 * where it is smaller than the view and leaves no empty edge where it is larger. Each path ends by
 * passing the base-then-supplementary product to setImageMatrix, which works because the
 * constructor selects the matrix scale type.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、可拖动的图片控件。图片先按比例缩放到完整显示在控件中央（缩放比例 1），
 * 在此基础上 zoomTo 放大缩小、postTranslateCenter 拖动；图片小于控件时保持居中，大于控件时不留空边。
 */
public class ImageViewTouchBase extends ImageView {
	static final String TAG = "ImageViewTouchBase";

	/** 动画缩放每一步的间隔（毫秒） */
	private static final long FRAME_DELAY = 16;

	/** 把图片缩放到完整显示在控件中的矩阵 */
	private final Matrix mBaseMatrix = new Matrix();
	/** 用户的缩放和拖动 */
	private final Matrix mSuppMatrix = new Matrix();
	/**
	 * Reused product of the base and supplementary matrices, so getImageViewMatrix allocates
	 * nothing per call.
	 */
	private final Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private final RectF mRect = new RectF();

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without the MATRIX scale type the ImageView ignores setImageMatrix.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// A new bitmap drops the previous zoom and pan, so getScale is back to 1.
		mSuppMatrix.reset();
		setBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refits only when the view's bounds changed; the user's zoom and pan in the supplementary
		// matrix are kept.
		if (changed) {
			setBaseMatrix();
		}
	}

	private void setBaseMatrix() {
		Drawable d = getDrawable();
		mBaseMatrix.reset();
		// Before the first layout the width is 0, so the base stays identity until onLayout
		// rebuilds it with a real size.
		if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float viewWidth = getWidth();
			float viewHeight = getHeight();
			float w = d.getIntrinsicWidth();
			float h = d.getIntrinsicHeight();
			// The smaller ratio fits the whole image: 1000x500 in a 500x500 view gives scale 0.5,
			// an image shown at 500x250, translated by (0, 125).
			float scale = Math.min(viewWidth / w, viewHeight / h);
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
		}
		setImageMatrix(getImageViewMatrix());
	}

	private Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		// postConcat applies the user's transform after the fit, so supplementary translations are
		// in view pixels.
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** 相对于完整显示时的缩放比例 */
	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Reads only the x scale; every postScale here uses equal x and y factors, so it stands
		// for both.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** 以控件中心为中心缩放到 scale */
	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/** 以 (centerX, centerY) 为中心，在 durationMs 毫秒内逐步缩放到 scale */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		// Linear interpolation computed once at call time: going from 1 to 3 over 300 ms gives
		// 2/300 per ms, so after 150 ms the target is 2.
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				// Clamping to durationMs makes the last frame land exactly on scale and stops the
				// reposting.
				float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY);
				if (currentMs < durationMs) {
					postDelayed(this, FRAME_DELAY);
				}
			}
		});
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		// postScale multiplies, so the ratio of target to current is applied: current 2, target 3
		// gives 1.5.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		// Scaling about a point can uncover an edge; center pulls the image back.
		center();
	}

	/** 拖动 (dx, dy)，再按控件边界调整位置 */
	public void postTranslateCenter(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		center();
	}

	/** 图片比控件小的方向居中，比控件大的方向不留空边 */
	private void center() {
		Drawable d = getDrawable();
		if (d == null) {
			setImageMatrix(getImageViewMatrix());
			return;
		}
		// Maps the drawable's own bounds through the full matrix to get its on-screen rectangle.
		mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageViewMatrix().mapRect(mRect);
		float deltaX = 0;
		float deltaY = 0;
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		// View width 500, image shown 300 wide at left 50: deltaX = 100 - 50 = 50, placing it at
		// 100..400. When wider than the view, a gap on the left or right is closed instead.
		if (mRect.width() < viewWidth) {
			deltaX = (viewWidth - mRect.width()) / 2f - mRect.left;
		} else if (mRect.left > 0) {
			deltaX = -mRect.left;
		} else if (mRect.right < viewWidth) {
			deltaX = viewWidth - mRect.right;
		}
		if (mRect.height() < viewHeight) {
			deltaY = (viewHeight - mRect.height()) / 2f - mRect.top;
		} else if (mRect.top > 0) {
			deltaY = -mRect.top;
		} else if (mRect.bottom < viewHeight) {
			deltaY = viewHeight - mRect.bottom;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}
}
