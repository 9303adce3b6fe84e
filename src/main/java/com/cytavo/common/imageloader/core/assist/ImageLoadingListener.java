package com.cytavo.common.imageloader.core.assist;

import android.graphics.Bitmap;

/**
 * Listener for image loading process. Call-back for events of loading start, failing, cancelling and finishing
 */
public interface ImageLoadingListener {

	/** Is called when image loading task was started */
	void onLoadingStarted();

	/** Is called when an error was occurred during image loading */
	void onLoadingFailed(FailReason failReason);

	/** Is called when image is loaded successfully */
	void onLoadingComplete(Bitmap loadedImage);

	/** Is called if image loading task was cancelled */
	void onLoadingCancelled();
}
