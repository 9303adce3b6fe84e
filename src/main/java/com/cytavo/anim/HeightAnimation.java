/*
 * Binds a ViewAnimatorWrapper's Integer values to the view's layout height. An update is ignored
 * when the animator has no view or the view has no layout params.
 */
package com.cytavo.anim;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the view's layout height to the animated value.
 */
class HeightAnimation extends ViewAnimatorWrapper<Integer> {
    public HeightAnimation(ViewAnimator animator) {
        super(animator);
    }

    @Override
    protected void onAnimationUpdate(Integer value) {
        View v = getAnimator().getView();
        if (v != null) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp != null) {
                lp.height = value;
                // Setting the params again requests a new layout.
                v.setLayoutParams(lp);
            }
        }
    }
}
