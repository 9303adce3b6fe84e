/*
 * Slides one PageLayer's view over another horizontally. setLayer makes the old layer the
 * temporary one, places the new view a full width to one side and starts the Scroller.
 * computeScroll then moves both views by the scroller's x on each frame, keeping them one width
 * apart. When the scroll ends, switchCompleted removes the old view, and touch events are
 * swallowed until then.
 */
package com.cytavo.campus.widget.page;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

class LayerLayout extends FrameLayout {

    private PageLayer mCurrentPageLayer;
    private PageLayer mTempPageLayer;
    private boolean mEnter;
    private Scroller mScroller;
    private final static int SWITCH_DURATION = 1000;

    public LayerLayout(Context context, PageLayer initPageLayer) {
        super(context);
        mCurrentPageLayer = initPageLayer;
        mScroller = new Scroller(context);
        addView(mCurrentPageLayer.mPageGroup);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // computeScrollOffset is true while the animation runs, so every event is consumed and
        // neither page reacts to touches mid-switch.
        if (mScroller.computeScrollOffset()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isSwitching() {
        return !mScroller.isFinished();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int nx = mScroller.getCurrX();
            mCurrentPageLayer.mPageGroup.layout(nx, 0, nx + getWidth(), getHeight());
            if (mTempPageLayer != null) {
                if (mEnter) {
                    // Keeps the old view adjacent: with width 400, entering with the current view
                    // at x=300 puts the old view at -100; leaving with the current view at -300
                    // puts it at 100.
                    nx -= getWidth();
                } else {
                    nx += getWidth();
                }
                mTempPageLayer.mPageGroup.layout(nx, 0, nx + getWidth(), getHeight());
            }
            invalidate();
        } else {
        	 switchCompleted();
        }
        super.computeScroll();
    }

    private void switchCompleted() {
    	if (mTempPageLayer != null) {
            removeView(mTempPageLayer.mPageGroup);
            // After a backward switch the layer that slid away is destroyed; after a forward
            // switch the covered layer only loses its view and stays alive.
            if (!mEnter) {
                mTempPageLayer.destory();
            }
            mTempPageLayer = null;
        }
    }
    
    public void setLayer(PageLayer layer, boolean enter) {
        if (layer != mCurrentPageLayer) {
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
                switchCompleted();
            }
            int start;
            int dx;
            mEnter = enter;
            mTempPageLayer = mCurrentPageLayer;
            mCurrentPageLayer = layer;
            
            removeAllViews();
            PageLayout currentView = mCurrentPageLayer.mPageGroup;
            PageLayout tempView = mTempPageLayer.mPageGroup;
            
            if (enter) {
                start = getWidth();
                dx = -getWidth();
            } else {
                start = -getWidth();
                dx = getWidth();
            }
            
            currentView.layout(start, 0, start + getWidth(), getHeight());
            tempView.layout(0, 0, getWidth(), getHeight());
            
            // Child order sets drawing order: when entering, the new view is added last and slides
            // over the old one; when leaving, the old view stays on top as it slides away.
            if (enter) {
                addView(tempView);
                addView(currentView);
            } else {
                addView(currentView);
                addView(tempView);
            }
            mScroller.startScroll(start, 0, dx, 0, SWITCH_DURATION);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cw = r - l;
        int ch = b - t;

        PageLayout currentView = mCurrentPageLayer.mPageGroup;
        // Each child keeps its current left and top, which is where the animation put it, and is
        // only resized, so a relayout mid-switch does not snap pages back to 0.
        currentView.layout(currentView.getLeft(), currentView.getTop(), currentView.getLeft() + cw,
                currentView.getTop() + ch);
        if (mTempPageLayer != null) {
            PageLayout tempView = mTempPageLayer.mPageGroup;
            tempView.layout(tempView.getLeft(), tempView.getTop(), tempView.getLeft() + cw,
                    tempView.getTop() + ch);
        }
    }

}
