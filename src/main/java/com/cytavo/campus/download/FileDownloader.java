/*
 * download() runs entirely on the calling thread. It settles the start offset from the break point
 * table, opens one connection, writes the body into the file from that offset, and ends in
 * success, failure or a stop, each stored in the database. setState is the only handle another
 * thread has on a running download. saveProgress keeps the bean, the download table and the break
 * point table at the same byte count.
 */
package com.cytavo.campus.download;

import android.content.Context;

import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 攻略文件下载：文件存为 saveDir 下 url 的最后一段，已下载的字节数按 url 记在断点表
 * (filedownlog) 中，再次下载时用 HTTP Range 从断点续传。进度、完成、失败都写入
 * strategy_download 表并回调给 DownloadProgressListener；setState 改为下载中以外的状态
 * （如 3 暂停）时下载停止并保留断点。
 */
public class FileDownloader {

	static final String TAG = "FileDownloader";

	/** 断点表中的线程号（单线程下载） */
	private static final int THREAD_ID = 1;
	private static final int BUFFER_SIZE = 8 * 1024;
	/** 两次进度回调的最短间隔（毫秒） */
	private static final long PROGRESS_INTERVAL = 500;
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private String mUrl;
	private File mSaveFile;
	private StrategyDownloaderBean mSBean;
	private DatabaseCenter.DownloadDBControl mDownloadDBControl;
	private DownloadProgressListener mListener;
	/**
	 * Volatile because setState writes it from another thread while the read loop checks it before
	 * every read.
	 */
	private volatile int mState;

	public FileDownloader(Context context, String url, File saveDir, StrategyDownloaderBean sBean) {
		mUrl = url;
		mSBean = sBean;
		mDownloadDBControl = new DatabaseCenter(context).getDownloadDBControl();
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// Takes the text after the last '/': for ".../files/a.pdf" the file is a.pdf, and a URL
		// with no slash gives -1 + 1 = 0, so the whole URL becomes the name.
		mSaveFile = new File(saveDir, url.substring(url.lastIndexOf('/') + 1));
		mState = sBean.getDownState();
	}

	public void setCallBack(DownloadProgressListener listener) {
		mListener = listener;
	}

	/**
	 * @param state
	 *            StrategyDownloaderBean.DOWNLOAD_* 状态
	 */
	public void setState(int state) {
		mState = state;
		mSBean.setDownState(state);
	}

	/**
	 * 在调用线程中下载，直到完成、失败或被 setState 停止
	 */
	public void download() {
		String topicId = mSBean.getTopicId();
		long downloaded = 0;
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			Integer breakPoint = mDownloadDBControl.queryBreakPointItem(mUrl).get(THREAD_ID);
			// A saved offset is used only if the file still exists and is at least that long.
			// Otherwise the break point is reset to 0 and the file is later truncated to empty.
			if (breakPoint != null && mSaveFile.exists() && mSaveFile.length() >= breakPoint) {
				downloaded = breakPoint;
			} else {
				mDownloadDBControl.deleteBreakPointItem(mUrl);
				mDownloadDBControl.insertBreakPointItem(mUrl, breakPointMap(0));
			}

			// Any stop requested before this line is overwritten, so only setState calls made
			// after it end the loop.
			setState(StrategyDownloaderBean.DOWNLOAD_START);
			mDownloadDBControl.updateDownloadState(StrategyDownloaderBean.DOWNLOAD_START, topicId);

			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (downloaded > 0) {
				conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
			}
			// 206 means the server honoured Range and bytes continue at the offset. 200 means the
			// whole file is coming, so the offset drops to 0 and the file is rewritten from its
			// start. Any other code goes to the failure path.
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// the server sends the whole file
				downloaded = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code);
			}
			long total = -1;
			String length = conn.getHeaderField("Content-Length");
			if (length != null) {
				// On a partial reply Content-Length counts only the remaining bytes, so the offset
				// is added: resuming at 1000 with a length of 4000 gives a total of 5000. A
				// non-numeric header throws and ends in the failure path.
				total = downloaded + Long.parseLong(length.trim());
				mSBean.setFileSize(total);
				mDownloadDBControl.updateFileSize(total, topicId);
			}

			out = new RandomAccessFile(mSaveFile, "rw");
			// setLength cuts off anything past the offset, since the file may be longer than the
			// saved break point, and seek puts the next write right after the kept bytes.
			out.setLength(downloaded);
			out.seek(downloaded);

			in = conn.getInputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			// Starting at 0 makes the first chunk report at once, and after that at most once per
			// PROGRESS_INTERVAL.
			long lastNotify = 0;
			int len;
			while (mState == StrategyDownloaderBean.DOWNLOAD_START && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloaded += len;
				long now = System.currentTimeMillis();
				if (now - lastNotify >= PROGRESS_INTERVAL) {
					lastNotify = now;
					saveProgress(downloaded);
					if (mListener != null) {
						mListener.onDownloadSize(downloaded, mSBean);
					}
				}
			}
			saveProgress(downloaded);

			if (mState != StrategyDownloaderBean.DOWNLOAD_START) {
				// stopped from outside (paused, network changed ...): keep the break point
				LogUtil.d(TAG, "stopped at " + downloaded + ", state " + mState);
				mDownloadDBControl.updateDownloadState(mState, topicId);
				return;
			}
			// With a known length, reaching end of stream short of it counts as failure and keeps
			// the break point for a resume. With no Content-Length (total -1), any end of stream
			// is accepted.
			if (total > 0 && downloaded < total) {
				throw new IOException("incomplete: " + downloaded + "/" + total);
			}

			mSBean.setFileSize(downloaded);
			mDownloadDBControl.updateFileSize(downloaded, topicId);
			setState(StrategyDownloaderBean.DOWNLOAD_SUCCESS);
			mDownloadDBControl.updateDownloadState(StrategyDownloaderBean.DOWNLOAD_SUCCESS, topicId);
			// With the break point gone, the next call finds none and downloads the file again
			// from byte 0.
			mDownloadDBControl.deleteBreakPointItem(mUrl);
			LogUtil.d(TAG, "finished " + mSaveFile + " (" + downloaded + ")");
			if (mListener != null) {
				mListener.onDownloadFinish(downloaded, mSBean);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "download " + mUrl + " : " + e.getMessage());
			// Keeping the count lets the next call resume from here.
			if (downloaded > 0) {
				saveProgress(downloaded);
			}
			// A pause that makes the stream throw is recorded as paused rather than failed, and no
			// callback fires.
			if (mState == StrategyDownloaderBean.DOWNLOAD_PAUSE) {
				mDownloadDBControl.updateDownloadState(mState, topicId);
				return;
			}
			mSBean.setDownState(StrategyDownloaderBean.DOWNLOAD_FAILED);
			mDownloadDBControl.updateDownloadState(StrategyDownloaderBean.DOWNLOAD_FAILED, topicId);
			if (mListener != null) {
				mListener.OndownloadFailed(mSBean);
			}
		} finally {
			close(in);
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void saveProgress(long downloaded) {
		mSBean.setCompleteSize(downloaded);
		mDownloadDBControl.updateCompleteSize(downloaded, mSBean.getTopicId());
		mDownloadDBControl.updateBreakPointItem(mUrl, breakPointMap(downloaded));
	}

	private Map<Integer, Integer> breakPointMap(long downloaded) {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		map.put(THREAD_ID, (int) downloaded);
		return map;
	}

	private void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
