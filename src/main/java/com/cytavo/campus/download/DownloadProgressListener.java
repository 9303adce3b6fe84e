/*
 * A pause ends a download without calling any of these, and success or failure is reported only
 * after the new state is stored in the database.
 */
package com.cytavo.campus.download;

import com.cytavo.campus.bean.StrategyDownloaderBean;

/**
 * 攻略文件下载进度回调（在下载线程中调用）
 */
public interface DownloadProgressListener {

	/**
	 * @param size
	 *            已下载的字节数
	 */
	void onDownloadSize(long size, StrategyDownloaderBean sBean);

	/**
	 * @param size
	 *            文件的总字节数
	 */
	void onDownloadFinish(long size, StrategyDownloaderBean sBean);

	void OndownloadFailed(StrategyDownloaderBean sBean);
}
