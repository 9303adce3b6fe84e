package com.cytavo.common.imageloader.core.assist;

/**
 * An enum that will encapsulate information about why an image failed to
 * load, and pass it (the enum) into your {@code ImageLoadingListener}.<br />
 * You probably won't care about this information most of the time, but if
 * you're trying to sort out some image loading problem you will find this quite
 * useful. For debugging purposes.
 */
public enum FailReason {

	/**
	 * The source of image stream is invalid (e.g. wrong HTTP URL). Or some error
	 * was occurred in decoding image stream
	 */
	IO_ERROR,

	/**
	 * There wasn't enough memory to complete an operation
	 * (allocate bitmap memory, create retaining cache or something else)
	 */
	OUT_OF_MEMORY,

	/** Unknown reason */
	UNKNOWN
}
