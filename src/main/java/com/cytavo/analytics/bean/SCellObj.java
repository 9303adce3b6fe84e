package com.cytavo.analytics.bean;

/**
 * @ClassName: SCellObj
 * @Description: TODO(基站对象集)
 * 
 */
public class SCellObj {
	/**
	 * Plain public fields with no checks; callers fill them directly.
	 */
	public int MNC;
	public int MCC;
	public int MCCMNC;
	public int CID;
	public int LAC;
}
