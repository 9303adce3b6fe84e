/*
 * An update listener that casts each animated value to T and passes it to a typed hook. The hook
 * does nothing unless a subclass overrides it, and subclasses reach the target view through
 * getAnimator.
 */
package com.cytavo.anim;

import com.nineoldandroids.animation.ValueAnimator;

class ViewAnimatorWrapper<T> implements ValueAnimator.AnimatorUpdateListener {
	
	private ViewAnimator mAnimator;
	
	public ViewAnimatorWrapper(ViewAnimator animator) {
		mAnimator = animator;
	}
    
    public final ViewAnimator getAnimator() {
        return mAnimator;
    }
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		onAnimationUpdate((T) animation.getAnimatedValue());
	}
	
	protected void onAnimationUpdate(T value) {
	}
}
