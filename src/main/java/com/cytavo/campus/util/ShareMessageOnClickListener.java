/*
 * Declares one callback per share target, each handling one button tap.
 */
package com.cytavo.campus.util;

public interface ShareMessageOnClickListener {
	
	void onClickRenRen();

	void onClickPengYouQuan();

	void onClickWeixin();

	void onClickTencen();

	void onClickWeibo();
	
	void onClickMsg();
}
