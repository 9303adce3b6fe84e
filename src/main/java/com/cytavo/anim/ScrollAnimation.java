/*
 * Moves a view's vertical scroll offset to each Integer value the animator reports and keeps its
 * horizontal offset as it is.
 */
package com.cytavo.anim;

import android.view.View;

class ScrollAnimation extends ViewAnimatorWrapper<Integer> {
    public ScrollAnimation(ViewAnimator animator) {
        super(animator);
    }
    
    @Override
    protected void onAnimationUpdate(Integer value) {
        View v = getAnimator().getView();
        // setView may have cleared the view.
        if (v != null) {
            v.scrollTo(v.getScrollX(), value);
        }
    }
}
