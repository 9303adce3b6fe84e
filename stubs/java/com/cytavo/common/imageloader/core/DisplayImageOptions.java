/*
 * Stand-in for the DisplayImageOptions of the old Universal Image Loader that the app carries
 * repackaged under com.cytavo.common.imageloader (no registry serves that copy). It hands the work
 * on to the served universal-image-loader 1.9.5: each setter goes to its builder.
 */
package com.cytavo.common.imageloader.core;

import com.cytavo.common.imageloader.core.assist.ImageScaleType;

public final class DisplayImageOptions {

	final com.nostra13.universalimageloader.core.DisplayImageOptions mOptions;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
		mOptions = options;
	}

	public static class Builder {

		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder mBuilder =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		/** Image shown while the image loads. */
		public Builder showStubImage(int stubImageRes) {
			mBuilder.showImageOnLoading(stubImageRes);
			return this;
		}

		/** Image shown when the URL is null or empty. */
		public Builder showImageForEmptyUri(int imageRes) {
			mBuilder.showImageForEmptyUri(imageRes);
			return this;
		}

		/** Keeps the downloaded image in the disc cache. */
		public Builder cacheOnDisc() {
			mBuilder.cacheOnDisk(true);
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			mBuilder.imageScaleType(imageScaleType == ImageScaleType.EXACT
					? com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY
					: com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(mBuilder.build());
		}
	}
}
