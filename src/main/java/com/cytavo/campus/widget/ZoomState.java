/*
 * Holds a zoom factor and a pan centre as observable state. Each setter marks the object changed
 * only when the value differs, so a later notifyObservers call by the caller reaches observers
 * only after a real change. getZoomX and getZoomY split the zoom per axis by the aspect quotient,
 * and the bound checks compare the pan with half the visible fraction.
 */
package com.cytavo.campus.widget;

import java.util.Observable;

/**
 * 图片缩放状态：缩放倍数和平移位置（panX、panY 为可见区域中心在图片上的相对位置，0~1）。
 * 修改后调用 notifyObservers() 通知观察者（显示图片的控件）重绘。
 */
public class ZoomState extends Observable {
	static final String TAG = "ZoomState";

	private float mZoom = 1;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getPanX() {
		return mPanX;
	}

	public float getPanY() {
		return mPanY;
	}

	public float getZoom() {
		return mZoom;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	/**
	 * 横向的缩放倍数。aspectQuotient 为图片宽高比除以控件宽高比：图片相对更宽时横向铺满，纵向按比例缩小。
	 */
	public float getZoomX(float aspectQuotient) {
		// Quotient 2 and zoom 3 give X 3 and Y 1.5; quotient 0.5 gives X 1.5 and Y 3.
		return Math.min(mZoom, mZoom * aspectQuotient);
	}

	/** 纵向的缩放倍数，见 getZoomX */
	public float getZoomY(float aspectQuotient) {
		return Math.min(mZoom, mZoom / aspectQuotient);
	}

	/** 可见区域已到图片左边缘 */
	public boolean isInLeftBound() {
		// At zoom z the visible width is 1/z of the image, so the centre can go no further left
		// than 0.5/z, which is 0.25 at zoom 2.
		return mPanX <= 0.5f / mZoom;
	}

	/** 可见区域已到图片右边缘 */
	public boolean isInRightBound() {
		// Mirrors the left bound: the right limit at zoom 2 is 0.75.
		return mPanX >= 1 - 0.5f / mZoom;
	}

	/** 可见区域已到图片上边缘 */
	public boolean isInTopBound() {
		return mPanY <= 0.5f / mZoom;
	}

	/** 可见区域已到图片下边缘 */
	public boolean isInBottomBound() {
		return mPanY >= 1 - 0.5f / mZoom;
	}
}
