/*
 * Reports progress, completion and pause of a download keyed by id.
 */
package com.cytavo.campus.util;

public interface OnStrategyDownloadListener {
    void onDownloading(String id,int mProgress);
    void onFinish(String id);
    void onPauseDownload(String id);
}
