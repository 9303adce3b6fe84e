/*
 * Defines the network type labels; mobile connections are labeled 3G.
 */
package com.cytavo.analytics.common;

/**
 * @ClassName: NetworkType
 * @Description: TODO(网络类型常量定义)
 * 
 */
public class NetworkType {
	public static final String WIFI = "WIFI";
	public static final String MOBILE = "3G";
}
