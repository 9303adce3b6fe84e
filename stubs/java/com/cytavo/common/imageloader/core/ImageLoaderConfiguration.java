/*
 * Stand-in for the ImageLoaderConfiguration of the old Universal Image Loader that the app carries
 * repackaged under com.cytavo.common.imageloader (no registry serves that copy). It hands the work
 * on to the served universal-image-loader 1.9.5: each setter goes to its builder.
 */
package com.cytavo.common.imageloader.core;

import android.content.Context;

import com.cytavo.common.imageloader.cache.disc.naming.Md5FileNameGenerator;

public final class ImageLoaderConfiguration {

	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration mConfiguration;

	private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
		mConfiguration = configuration;
	}

	/** Default settings for the given context. */
	public static ImageLoaderConfiguration createDefault(Context context) {
		return new ImageLoaderConfiguration(
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(context));
	}

	public static class Builder {

		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder mBuilder;

		public Builder(Context context) {
			mBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		}

		public Builder threadPoolSize(int threadPoolSize) {
			mBuilder.threadPoolSize(threadPoolSize);
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			mBuilder.threadPriority(threadPriority);
			return this;
		}

		/** Memory cache size in bytes. */
		public Builder memoryCacheSize(int memoryCacheSize) {
			mBuilder.memoryCacheSize(memoryCacheSize);
			return this;
		}

		/** Keeps one decoded size of each image in memory. */
		public Builder denyCacheImageMultipleSizesInMemory() {
			mBuilder.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public Builder discCacheFileNameGenerator(Md5FileNameGenerator fileNameGenerator) {
			mBuilder.diskCacheFileNameGenerator(fileNameGenerator);
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(mBuilder.build());
		}
	}
}
