/*
 * A legacy view Animation whose frames come from a separate ValueAnimator: it transforms the view
 * only while that animator is started, and it reads each frame's value from it.
 */
package com.cytavo.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.nineoldandroids.animation.ValueAnimator;

class ViewAnimation<T> extends Animation {
	
	private ValueAnimator mAnimator;
	
	public ViewAnimation(ValueAnimator animator) {
		super();
		mAnimator = animator;
	}
	
	@Override
	public boolean getTransformation(long currentTime, Transformation outTransformation) {
		boolean ok = false;
		
		if (mAnimator.isStarted()) {
			applyTransformation(currentTime, outTransformation);
			ok = true;
		}
		
		// The base Animation still advances its own timing, and a true result from either source
		// keeps the view asking for frames.
		if (super.getTransformation(currentTime, outTransformation)) {
			ok = true;
		}

		return ok;
	}
	
	/**
	 * This cast is unchecked, so T must match the animator's value type, for example Float after
	 * setFloatValues, or callers get a ClassCastException.
	 */
	public T getValue() {
		return (T) mAnimator.getAnimatedValue();
	}
}
