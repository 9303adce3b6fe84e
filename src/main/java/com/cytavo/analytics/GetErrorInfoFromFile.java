/*
 * Background pass that posts every file in the app's errorLog directory to the error upload
 * endpoint and deletes each one whose post reports success. Files whose upload fails stay on disk
 * and are tried again on the next pass, which DJAnalyticsTracker starts from onCreate and
 * onDestroy.
 */
package com.cytavo.analytics;

import android.content.Context;

import com.cytavo.analytics.bean.NetworkMessage;
import com.cytavo.analytics.net.NetworkUitlity;
import com.cytavo.analytics.util.LogUtil;

import java.io.File;

public class GetErrorInfoFromFile extends Thread{
	static final String TAG = GetErrorInfoFromFile.class.getSimpleName();
	private static final Object errorObject = SaveErrorThread.errorObject;
	public Context mContext;
	
	public GetErrorInfoFromFile(Context context){
		mContext = context;
	}
	
	@Override
	public void run() {
		super.run();
		try {
			// The lock is SaveErrorThread's errorObject, so a report is never uploaded while it is
			// still being written.
			synchronized (errorObject) {
				File mFileDir = new File(mContext.getFilesDir()+"/errorLog/");
				LogUtil.i(TAG , "==ERROR_PATH=="+mContext.getFilesDir()+"/errorLog/");
				if(mFileDir !=null && mFileDir.exists()){
					File[] logFile = mFileDir.listFiles();
					if(logFile !=null && logFile.length >0){
						LogUtil.i(TAG , "==logFile=="+(logFile.length));
						for(int i = 0 ; i < logFile.length ; i++){
							File tempFile = logFile[i];
							if(tempFile !=null && tempFile.exists()){
								LogUtil.i(TAG , "==tempFile=="+tempFile.getAbsolutePath());
								NetworkMessage logNetworkMsg = NetworkUitlity.post("http://campus.app.example/m/uploadErrorLog" , tempFile.getAbsolutePath());
								// A file is deleted only when the result's flag is set; any
								// exception ends the whole pass without logging, and the remaining
								// files wait for a later pass.
								if(logNetworkMsg.isFlag()){
									if(tempFile !=null && tempFile.exists()){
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
