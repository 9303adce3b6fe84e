/*
 * Stand-in for the ImageLoader of the old Universal Image Loader that the app carries repackaged
 * under com.cytavo.common.imageloader (no registry serves that copy). It hands the work on to the
 * served universal-image-loader 1.9.5: images are downloaded, cached and set on the ImageView by
 * it, and the old-style ImageLoadingListener of core.assist hears each step. It keeps its own
 * loader instance, apart from the com.nostra13 singleton that CampusApp configures separately.
 */
package com.cytavo.common.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.cytavo.common.imageloader.core.assist.FailReason;
import com.cytavo.common.imageloader.core.assist.ImageLoadingListener;

import java.io.File;

public class ImageLoader {

	private static volatile ImageLoader sInstance;

	/** The served loader doing the work; its constructor is protected, hence the subclass. */
	private static final class Engine extends com.nostra13.universalimageloader.core.ImageLoader {
	}

	private final Engine mEngine = new Engine();

	protected ImageLoader() {
	}

	public static ImageLoader getInstance() {
		if (sInstance == null) {
			synchronized (ImageLoader.class) {
				if (sInstance == null) {
					sInstance = new ImageLoader();
				}
			}
		}
		return sInstance;
	}

	/** The first configuration given is kept; later calls leave it as it is. */
	public synchronized void init(ImageLoaderConfiguration configuration) {
		if (!mEngine.isInited()) {
			mEngine.init(configuration.mConfiguration);
		}
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		mEngine.displayImage(uri, imageView, optionsOf(options));
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			final ImageLoadingListener listener) {
		mEngine.displayImage(uri, imageView, optionsOf(options),
				new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						listener.onLoadingStarted();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						listener.onLoadingFailed(toFailReason(failReason));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						listener.onLoadingComplete(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						listener.onLoadingCancelled();
					}
				});
	}

	/** Cancels the load still pending for this view, so it doesn't set an image later. */
	public void cancelDisplayTask(ImageView imageView) {
		mEngine.cancelDisplayTask(imageView);
	}

	/**
	 * Path of the disc cache file for this URL (the file exists once the image has been
	 * downloaded with cacheOnDisc), or null when there is no disc cache.
	 */
	public String getFilePath(String uri) {
		File file = mEngine.getDiskCache() == null ? null : mEngine.getDiskCache().get(uri);
		return file == null ? null : file.getAbsolutePath();
	}

	/** Without options, the configuration's defaults apply. */
	private static com.nostra13.universalimageloader.core.DisplayImageOptions optionsOf(DisplayImageOptions options) {
		return options == null ? null : options.mOptions;
	}

	private static FailReason toFailReason(com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		switch (failReason.getType()) {
			case IO_ERROR:
			case DECODING_ERROR:
			case NETWORK_DENIED:
				// The source stream was invalid or could not be decoded.
				return FailReason.IO_ERROR;
			case OUT_OF_MEMORY:
				return FailReason.OUT_OF_MEMORY;
			default:
				return FailReason.UNKNOWN;
		}
	}
}
