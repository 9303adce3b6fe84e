/*
 * Tilts a view about the X axis by the animator's current Float value, read as degrees, and pivots
 * on the point given at construction.
 */
package com.cytavo.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Transformation;

class Rotate3DAnimation extends ViewAnimation<Float> {

	private Camera mCamera;

	private float px;
	private float py;

	public Rotate3DAnimation(ViewAnimator animator, float px, float py) {
		super(animator);

		this.px = px;
		this.py = py;

		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float progress, Transformation t) {
		float px = this.px;
		float py = this.py;

		Camera camera = mCamera;
		float degrees = getValue().floatValue();

		final Matrix matrix = t.getMatrix();

		// Saving and then restoring the camera makes each frame start from an unrotated camera, so
		// rotations do not build up from frame to frame.
		camera.save();
		camera.rotateX(degrees);

		camera.getMatrix(matrix);
		camera.restore();

		// 以 (px, py) 为中心进行旋转
		matrix.preTranslate(-px, -py);
		// This runs after the camera rotation and undoes the earlier preTranslate, so the pivot
		// point stays fixed on screen.
		matrix.postTranslate(px, py);
	}
}
