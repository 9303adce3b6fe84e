package com.cytavo.analytics.bean;

/**
 * @ClassName: SItudeObj
 * @Description: TODO(坐标对象集)
 * 
 */
public class SItudeObj {
	/**
	 * Coordinates are held as strings, not parsed numbers.
	 */
	public String latitude;
	public String longitude;
}
