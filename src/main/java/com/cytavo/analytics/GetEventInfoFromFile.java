/*
 * Background pass that posts every file in the app's eventLog directory to the log upload endpoint
 * and deletes each one that uploads successfully. It shares its lock and the current-file record
 * in SettingSharedPreferences with SaveEventThread. Deleting the file that is still being appended
 * to therefore also resets that record.
 */
package com.cytavo.analytics;

import android.content.Context;

import com.cytavo.analytics.bean.NetworkMessage;
import com.cytavo.analytics.net.NetworkUitlity;
import com.cytavo.analytics.util.LogUtil;
import com.cytavo.analytics.util.SettingSharedPreferences;

import java.io.File;

public class GetEventInfoFromFile extends Thread{
	static final String TAG = GetEventInfoFromFile.class.getSimpleName();
	private static final Object eventObject = SaveEventThread.logObject;
	public Context mContext;
	private SettingSharedPreferences mSSPUtil;
	
	public GetEventInfoFromFile(Context context){
		mContext = context;
		mSSPUtil = SettingSharedPreferences.getInstance(mContext);
	}
	
	@Override
	public void run() {
		super.run();
		try {
			// The lock is SaveEventThread's logObject, so no event is appended to a file while it
			// is being uploaded.
			synchronized (eventObject) {
				File mFileDir = new File(mContext.getFilesDir()+"/eventLog/");
				LogUtil.i(TAG , "==Event_PATH=="+mContext.getFilesDir()+"/eventLog/");
				if(mFileDir !=null && mFileDir.exists()){
					File[] logFile = mFileDir.listFiles();
					if(logFile !=null && logFile.length >0){
						LogUtil.i(TAG , "==logFile=="+(logFile.length));
						for(int i = 0 ; i < logFile.length ; i++){
							File tempFile = logFile[i];
							if(tempFile !=null && tempFile.exists()){
								LogUtil.i(TAG , "==tempFile=="+tempFile.getAbsolutePath());
								NetworkMessage logNetworkMsg = NetworkUitlity.post("http://campus.app.example/m/uploadLog" , tempFile.getAbsolutePath());
								if(logNetworkMsg.isFlag()){
									if(tempFile !=null && tempFile.exists()){
										String fileName = tempFile.getAbsolutePath();
										// Keeps only the part after the last slash, the bare name
										// that SaveEventThread stores as the current file.
										fileName = fileName.substring(fileName.lastIndexOf("/")+1);
										LogUtil.i(TAG,"Del Name -->" + fileName);
										// If the uploaded file is the one SaveEventThread appends
										// to, clearing the name and time makes the next saved
										// event start a new file instead of looking for the
										// deleted one.
										if(fileName.equals(mSSPUtil.getFileName())){
											mSSPUtil.setFileName("");
											mSSPUtil.setPreRecordTime(0l);
										}
										tempFile.delete();
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {}
	}

}
