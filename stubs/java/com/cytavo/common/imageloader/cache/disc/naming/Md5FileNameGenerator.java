/*
 * Stand-in for the Md5FileNameGenerator of the old Universal Image Loader that the app carries
 * repackaged under com.cytavo.common.imageloader (no registry serves that copy). It hands the work
 * on to the served universal-image-loader 1.9.5: names each cached image file by the MD5 of its URL.
 */
package com.cytavo.common.imageloader.cache.disc.naming;

public class Md5FileNameGenerator extends com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator {
}
