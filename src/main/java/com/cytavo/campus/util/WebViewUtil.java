/*
 * Prepares HTML for a WebView by inserting placeholder markup before numbered picture comments
 * "<!--picture_N-->". Numbering starts at 0 and the scan stops at the first missing number, so
 * markers 0, 1 and 3 get placeholders only for 0 and 1. Each placeholder carries id "background_N"
 * so later code can locate it.
 */
package com.cytavo.campus.util;

public class WebViewUtil {
	
	final static String TAG = WebViewUtil.class.getSimpleName();
	
	public static final String WEBVIEW_PAGE_TYPE_PICTURE = "picture";
	
	public static final String MIMETYPE = "text/html";
	public static final String ENCODING = "utf-8";
	
	public static String changeHtml(String html) {
		StringBuilder sb = new StringBuilder(html);
		String comment = "<!--picture_";
		String cStr = "<!--picture_0-->";
		int index = 0;
		
		for(int i; (i=sb.toString().indexOf(cStr))>=0; ) {
			// The marker is kept and the placeholder goes before it, so the next search looks only
			// for the following number.
			sb.insert(i, getDefaultImg(index));
			index++;
			cStr = comment + index + "-->";
		}
		return sb.toString();
	}
	public static String changeHtmlWT(String html, int width, int height) {
		StringBuilder sb = new StringBuilder(html);
		String comment = "<!--picture_";
		String cStr = "<!--picture_0-->";
		int index = 0;
		
		for(int i; (i=sb.toString().indexOf(cStr))>=0; ) {
			sb.insert(i, getDefaultImgwh(index, width, height));
			index++;
			cStr = comment + index + "-->";
		}
		return sb.toString();
	}
	private static String getDefaultImgwh(int index, int width, int height) {
		String id = "background_" + index;
		// The markup closes the surrounding span, adds an empty div, then reopens a span so the
		// enclosing tags still pair up.
		String src = "</span><div style='margin-top:10px;margin-bottom:10px;' id=\"" + id +"\" ></div><br/><span>"; 
		return src;
	}
	private static String getDefaultImg(int index) {
		String id = "background_" + index;
		return "<img src=\"file:///android_asset/webview/default_img.png\" id=\"" + id +"\" />";
	}
	

}
