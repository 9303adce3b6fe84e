/*
 * Stores one event record in a rolling text file under eventLog and decides when that file is
 * closed and uploaded. The current file's name and the time of its first record live in
 * SettingSharedPreferences, shared with GetEventInfoFromFile. A file is appended to until it
 * reaches the size limit or the calendar day changes. Then a new file starts with header and
 * event, and the old one is posted and, on success, deleted.
 */
package com.cytavo.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.cytavo.analytics.bean.EventObj;
import com.cytavo.analytics.bean.NetworkMessage;
import com.cytavo.analytics.common.CommonUtil;
import com.cytavo.analytics.net.NetworkUitlity;
import com.cytavo.analytics.util.FileTools;
import com.cytavo.analytics.util.LogUtil;
import com.cytavo.analytics.util.SettingSharedPreferences;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveEventThread extends Thread {

	static final String TAG = SaveEventThread.class.getSimpleName();
	private Context mContext;
	private EventObj mLogObj;
	private String mHeader;
	private SettingSharedPreferences mSSPUtil;
	/**
	 * GetEventInfoFromFile locks this same object, so an append or rollover here and an upload
	 * pass there never run at the same time.
	 */
	static final Object logObject = new Object();

	public SaveEventThread(Context context, EventObj logObj) {
		mContext = context;
		mLogObj = logObj;
		mHeader = CommonUtil.getHeaderInfo(context);
		mSSPUtil = SettingSharedPreferences.getInstance(mContext);
	}

	@Override
	public void run() {
		super.run();
		try {
			synchronized (logObject) {
				String eFilePath = mContext.getFilesDir()+"/eventLog/";
				File eFileDir = new File(eFilePath);
				if (!eFileDir.exists()) {
					eFileDir.mkdirs();
				}
				long a_time = System.currentTimeMillis();
				String eFileName = CommonUtil.getDeviceID(mContext) + "_" + a_time + ".txt";
				String curFileName = mSSPUtil.getFileName();
				long logMaxSize = mSSPUtil.getLogMaxSize();
				if (!TextUtils.isEmpty(curFileName)) {
					File tempFile = new File(eFilePath+curFileName);
					if(tempFile !=null && tempFile.exists()){
						long fileLen = tempFile.length();
						LogUtil.i(TAG,"File Len -->" + fileLen);
						// The limit is logMaxSize times 1024 bytes, so a logMaxSize of 50 allows
						// files under 51200 bytes; with 0 this test never passes and every event
						// starts a new file.
						if (fileLen < 1024*logMaxSize) {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							long preRecordTime = mSSPUtil.getPreRecordTime();
							Date preRecordDate = new Date(preRecordTime);
							Date todayDate = new Date(a_time);
							LogUtil.i(TAG,"preRecordTime -->" + sdf.format(preRecordDate));
							LogUtil.i(TAG,"time -->" + sdf.format(todayDate));
							// Days are compared as yyyy-MM-dd strings in the default time zone: a
							// record at 23:59 and the next at 00:01 fall on different days and
							// cause a rollover after only two minutes.
							if(sdf.format(todayDate).equals(sdf.format(preRecordDate))){
								appendContentToFile(tempFile.getAbsolutePath(), mLogObj.toString());
							}else{
								newFile(eFilePath, eFileName , a_time);
								// The new file is already recorded as current before the old one
								// is posted, so a failed upload leaves the old file on disk for
								// GetEventInfoFromFile to retry.
								uploadFile(tempFile.getAbsolutePath());
							}
						} else {
							newFile(eFilePath, eFileName , a_time);
							uploadFile(tempFile.getAbsolutePath());
						}
					}else{
						// The recorded file no longer exists, so a new one is started; it is
						// posted at once only if header and event alone reach the limit.
						newFile(eFilePath, eFileName , a_time);
						tempFile = new File(eFilePath+eFileName);
						if(tempFile !=null && tempFile.exists()){
							long fileLen = tempFile.length();
							LogUtil.i(TAG,"_newfile Len -->" + fileLen);
							if (fileLen >= 1024*logMaxSize) {
								uploadFile(tempFile.getAbsolutePath());
							}
						}
					}
				} else {
					newFile(eFilePath, eFileName , a_time);
					File tempFile = new File(eFilePath+eFileName);
					if(tempFile !=null && tempFile.exists()){
						long fileLen = tempFile.length();
						LogUtil.i(TAG,"_file Len -->" + fileLen);
						if (fileLen >= 1024*logMaxSize) {
							uploadFile(tempFile.getAbsolutePath());
						}
					}
				}
			}

		} catch (Exception e) {
			LogUtil.e(TAG, "Run -->"+e.getMessage());
		}

	}

	private synchronized void newFile(String parentPath , String fileName , long preTime) {
		String eFilePath = parentPath + fileName;
		StringBuffer buffer = new StringBuffer();
		buffer.append(mHeader);
		buffer.append(mLogObj.toString());
		String conent = buffer.toString();
		LogUtil.i(TAG, "newFile cotent -->\n" + conent);
		FileTools.writeFile(eFilePath, conent);
		LogUtil.i(TAG, "newFile -->" + fileName);
		mSSPUtil.setFileName(fileName);
		mSSPUtil.setPreRecordTime(preTime);
	}

	private synchronized void appendContentToFile(String file, String conent) {
		LogUtil.i(TAG, "Append content -->\n" + conent);
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(conent);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private synchronized void uploadFile(String fPath) {
		LogUtil.i(TAG, "Event Log -->" + fPath);
		if (CommonUtil.isNetworkAvailable(mContext)) {
			NetworkMessage logNetworkMsg = NetworkUitlity.post(
					"http://campus.app.example/m/uploadLog", fPath);
			LogUtil.i(TAG, "NetworkMessage : " + logNetworkMsg.isFlag());
			if (logNetworkMsg.isFlag()) {
				File tempFile = new File(fPath);
				if (tempFile != null && tempFile.exists()) {
					tempFile.delete();
				}
			}
		}
	}

}
