/*
 * A ValueAnimator bound to one view, built only through the static factories. The 3D-rotation
 * factory pairs it with a legacy view Animation, which start() attaches to the view and which
 * reads this animator's value on each frame. The width, height and scroll factories instead
 * register update listeners that push each value to the view. setView moves a running rotation
 * onto another view. The visible flag is only stored and returned here.
 */
package com.cytavo.anim;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

public class ViewAnimator extends ValueAnimator {

	private View mView;
	private boolean mVisible = true;

	private ViewAnimation<?> mAnimation;

	private ViewAnimator(View view) {
		mView = view;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
	}

	@Override
	public void start() {
		// startAnimation is skipped when the view already carries this animation, so repeated
		// start calls do not restart the view's own animation.
		if (mAnimation != null && mView != null && mView.getAnimation() != mAnimation) {
			mView.startAnimation(mAnimation);
		}

		super.start();
	}

	public final View getView() {
		return mView;
	}

	public final void setView(View view) {
		// The old view's animation is cleared first so that it stops reading values from this
		// animator once it is detached.
		if (mView != view) {
			if (mView != null) {
				mView.clearAnimation();
			}
			mView = view;
			if (mView != null && mAnimation != null && isStarted()) {
				mView.startAnimation(mAnimation);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static final ViewAnimator ofRotate3D(View target, float px, float py, float... values) {
		ViewAnimator mAnimator = new ViewAnimator(target);
		mAnimator.setFloatValues(values);

		Rotate3DAnimation mAnimation = new Rotate3DAnimation(mAnimator, px, py);

		// Only this factory sets mAnimation, so only rotate animators attach a view Animation in
		// start().
		mAnimator.mAnimation = mAnimation;

		return mAnimator;
	}

	@SuppressWarnings("unchecked")
	public static final ViewAnimator ofWidth(View target, int... values) {
		ViewAnimator a = new ViewAnimator(target);
		a.setIntValues(values);
		a.addUpdateListener(new WidthAnimation(a));
		return a;
	}

	@SuppressWarnings("unchecked")
	public static final ViewAnimator ofHeight(View target, int... values) {
		ViewAnimator a = new ViewAnimator(target);
		a.setIntValues(values);
		a.addUpdateListener(new HeightAnimation(a));
		return a;
	}

	@SuppressWarnings("unchecked")
	public static final ViewAnimator ofScroll(View target, int... values) {
		ViewAnimator a = new ViewAnimator(target);
		a.setIntValues(values);
		a.addUpdateListener(new ScrollAnimation(a));
		return a;
	}
}
