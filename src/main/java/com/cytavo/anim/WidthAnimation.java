/*
 * Binds a ViewAnimatorWrapper's Integer values to the view's layout width. An update is ignored
 * when the animator has no view or the view has no layout params.
 */
package com.cytavo.anim;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the view's layout width to the animated value.
 */
class WidthAnimation extends ViewAnimatorWrapper<Integer> {
    public WidthAnimation(ViewAnimator animator) {
        super(animator);
    }

    @Override
    protected void onAnimationUpdate(Integer value) {
        View v = getAnimator().getView();
        if (v != null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp != null) {
                lp.width = value;
                // Setting the params again requests a new layout.
                v.setLayoutParams(lp);
            }
        }
    }
}
