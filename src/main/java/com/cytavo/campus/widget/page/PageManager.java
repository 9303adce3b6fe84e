/*
 * Keeps a stack of PageLayers for one PageActivity, and the top entry is the current layer shown
 * in a single LayerLayout. startLayer pushes a new layer at the center position, stops the
 * previous one and switches with animation. back, backPressed, gotoTop and finish pop or remove
 * layers and show the one below without animation. back leaves a single remaining layer in place,
 * and finishing the last layer ends the activity.
 */
package com.cytavo.campus.widget.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class PageManager {

	public static final String TAG = "PageManager";
	private List<PageLayer> mPageLayers = new ArrayList<PageLayer>();

	LayerLayout mLayerGroup;
	PageLayer mCurrentPageLayer;
	/**
	 * Width of the center strip left visible at a side position; the constructor replaces this
	 * default.
	 */
	int SIDE_WIDTH = 60;
	public static final int ANIMATION_TIME = 500;

	Drawable mShadow;

	private PageActivity mActivity;
	private Context mContext;

	boolean mActiving = false;

	PageManager(PageActivity activity, Context context, PageIntent left,
			PageIntent center, PageIntent right, int side, Drawable drawable) {
		mContext = context;
		mActivity = activity;
		SIDE_WIDTH = side;
		mShadow = drawable;
		// Starting the first layer here also creates the LayerLayout.
		startLayer(left, center, right);
	}

	public Context getContext() {
		return mContext;
	}

	public Page getCurrentPage() {
		return mCurrentPageLayer == null ? null : mCurrentPageLayer
				.getCurrentPage();
	}

	void startActivity(Intent intent) {
		mActivity.startActivity(intent);
	}

	void startActivityForResult(Page page, Intent intent, int requestCode) {
		mActivity.startActivityForResult(page, intent, requestCode);
	}

	void activityResult(int requestCode, int resultCode, Intent data) {

	}

	void resume() {
		mActiving = true;
		// Expects a current layer to exist, as it does after construction.
		mCurrentPageLayer.resume();
	}

	void pause() {
		mActiving = false;
		if (mCurrentPageLayer != null)
			mCurrentPageLayer.pause();
	}

	public void startLayer(PageIntent left, PageIntent center, PageIntent right) {
		PageLayer layer = new PageLayer(this, left, center, right, 2);
		mPageLayers.add(layer);

		if (mCurrentPageLayer != null) {
			mCurrentPageLayer.stop();
		}
		mCurrentPageLayer = layer;
		mCurrentPageLayer.start();

		// Only the first layer creates the LayerLayout; later layers switch it with animation.
		if (mLayerGroup == null) {
			mLayerGroup = new LayerLayout(mContext, mCurrentPageLayer);
		} else {
			mLayerGroup.setLayer(mCurrentPageLayer, true);
		}

	}

	public boolean back() {
		int count = mPageLayers.size();
		if (count == 1)
			return false;
		// Stops the top layer and restarts the one below it; back stops the popped layer but does
		// not destroy it.
		PageLayer layer = mPageLayers.get(count - 2);
		mPageLayers.remove(count - 1);
		mCurrentPageLayer.stop();
		mCurrentPageLayer = layer;
		mCurrentPageLayer.start();
		mLayerGroup.setLayer(mCurrentPageLayer, false);
		return true;
	}

	boolean backPressed() {
		// Back presses during a layer switch are consumed and ignored.
		if (mLayerGroup != null && mLayerGroup.isSwitching())
			return true;
		boolean ret = false;
		// The current layer handles the press first; only if it declines and another layer lies
		// below is the top layer popped.
		ret = mCurrentPageLayer.backPressed();
		if (!ret && mPageLayers.size() > 1) {
			back();
			ret = true;
		}
		return ret;
	}

	void destory() {
		// Destroys layers from the top down until the stack is empty.
		while (true) {
			int len = mPageLayers.size();
			if (len <= 0)
				break;
			PageLayer layer = mPageLayers.get(len - 1);
			layer.destory();
			mPageLayers.remove(len - 1);
		}
		mCurrentPageLayer = null;
	}

	public void gotoTop() {
		int count = mPageLayers.size();
		if (count <= 1) {
			return;
		}
		// Destroys every layer above the first, then shows the first without animation.
		while (true) {
			int len = mPageLayers.size();
			if (len <= 1) {
				break;
			}
			PageLayer layer = mPageLayers.get(len - 1);
			layer.destory();
			mPageLayers.remove(len - 1);
		}

		count = mPageLayers.size();
		if (count == 1) {
			mCurrentPageLayer = mPageLayers.get(0);
			mLayerGroup.setLayer(mCurrentPageLayer, false);
		}

	}

	public PageLayer getCurrentPageLayer() {
		return mCurrentPageLayer;
	}

	void finish(PageLayer layer) {
		// Looks the layer up by identity, and a layer that is not in the stack is ignored.
		int index = -1;
		for (int i = 0; i < mPageLayers.size(); i++) {
			if (mPageLayers.get(i) == layer) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			layer.destory();
			mPageLayers.remove(index);
			// Only removing the top layer changes what is shown: the layer below is started, or
			// the activity finishes when none remain.
			if (index == mPageLayers.size()) {
				if (mPageLayers.size() > 0) {
					layer = mPageLayers.get(index - 1);
					mCurrentPageLayer = layer;
					mCurrentPageLayer.start();
					mLayerGroup.setLayer(mCurrentPageLayer, false);
				} else {
					mCurrentPageLayer = null;
					mActivity.finish();
				}
			}
		}
	}

}
