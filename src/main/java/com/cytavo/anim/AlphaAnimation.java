/*
 * Sets each frame's alpha to the animator's current Float value and ignores the progress argument.
 */
package com.cytavo.anim;

import android.view.animation.Transformation;

class AlphaAnimation extends ViewAnimation<Float> {

	public AlphaAnimation(ViewAnimator animator) {
		super(animator);
	}

	@Override
	protected void applyTransformation(float progress, Transformation t) {
		t.setAlpha(getValue());
	}
}
