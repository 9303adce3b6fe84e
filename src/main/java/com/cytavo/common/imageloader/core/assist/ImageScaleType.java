package com.cytavo.common.imageloader.core.assist;

/**
 * Defines image scale type for loading and caching bitmaps
 */
public enum ImageScaleType {

    /**
     * Pow2 scale type scales images for loading and caching in power-of-two sizes (128, 256, 512 etc.)
     */
    POWER_OF_2,

    /**
     * Exact scale type scales images for loading and caching in exact sizes
     */
    EXACT
}
