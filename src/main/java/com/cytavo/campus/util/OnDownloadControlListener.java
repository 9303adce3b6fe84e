/*
 * Callbacks through which a download list item asks its host to start, continue on mobile data,
 * pause, queue, open or delete a download, identified by list position.
 */
package com.cytavo.campus.util;

import com.cytavo.campus.bean.StrategyDownloaderBean;

public interface OnDownloadControlListener {
	/**
	 * 开始下载
	 */
	void onStart(int mPoistion, StrategyDownloaderBean bean);

	/**
	 * 移动网络下继续下载
	 */
	void onStartNotWiFi(int mPoistion, StrategyDownloaderBean bean);

	/**
	 * 暂停下载
	 */
	void onPause(int mPoistion, StrategyDownloaderBean bean);

	/**
	 * 等待下载
	 */
	void onWait();

	/**
	 * 阅读下载文件
	 */
	void onRead(int mPoistion, StrategyDownloaderBean bean);

	/**
	 * 从数据库和adapter的数据源中删除下载项
	 */
	void onDelete(int mPoistion);
}
