/*
 * The three platform objects are created once when the class loads, and each getter returns that
 * same object on every call, so all callers share its state.
 */
package com.cytavo.campus.openplatform;

/**
 * 第三方开放平台: one instance of each platform the app signs in with.
 */
public class OpenPlatformFactory {

	private static final SinaOpenPlatform SINA = new SinaOpenPlatform();
	private static final TencentOpenPlatform TENCENT = new TencentOpenPlatform();
	private static final RenrenOpenPlatform RENREN = new RenrenOpenPlatform();

	public static SinaOpenPlatform getSinaWeiboPlatForm() {
		return SINA;
	}

	public static TencentOpenPlatform getTencentOpenPlatForm() {
		return TENCENT;
	}

	public static RenrenOpenPlatform getRenrenPlatForm() {
		return RENREN;
	}
}
