/*
 * Saves one error report as a text file under errorLog and, when a network is available, uploads
 * it at once and deletes it on success. A report that cannot be uploaded stays on disk for
 * GetErrorInfoFromFile, which takes the same errorObject lock.
 */
package com.cytavo.analytics;

import android.content.Context;

import com.cytavo.analytics.bean.NetworkMessage;
import com.cytavo.analytics.common.CommonUtil;
import com.cytavo.analytics.net.NetworkUitlity;
import com.cytavo.analytics.util.FileTools;
import com.cytavo.analytics.util.LogUtil;

import java.io.File;

public class SaveErrorThread extends Thread{

	static final String TAG = SaveErrorThread.class.getSimpleName();

	private StringBuffer mBuffer;
	private Context mContext;
	static final Object errorObject = new Object();

	/**
	 * The header and error text are built here, on the caller's thread, so run only writes and
	 * uploads them.
	 */
	public SaveErrorThread(Context context , String exeData){
		mContext = context;
		mBuffer = new StringBuffer();

		//获取头文件信息
		String headerInfo = CommonUtil.getHeaderInfo(context);
		LogUtil.i(TAG, "onError Header -->\n"+headerInfo);
		mBuffer.append(headerInfo);
		LogUtil.i(TAG,"onEvent: Error -->\n "+exeData);
		mBuffer.append(exeData);
	}
	@Override
	public void run() {
		super.run();
		try {
			synchronized (errorObject) {
				String eFilePath = mContext.getFilesDir()+"/errorLog/";
				File eFileDir = new File(eFilePath);
				if(!eFileDir.exists()){
					eFileDir.mkdirs();
				}
				// Device ID plus the current time in milliseconds gives reports written in
				// different milliseconds distinct names.
				String eFileName = CommonUtil.getDeviceID(mContext)+"_"+System.currentTimeMillis()+".txt";
				String errorPicPath = eFilePath +eFileName;
				FileTools.writeFile(errorPicPath, mBuffer.toString());
				LogUtil.i(TAG, "Error Log -->" + errorPicPath);
				if(CommonUtil.isNetworkAvailable(mContext)){
					NetworkMessage errorNetworkMsg = NetworkUitlity.post("http://campus.app.example/m/uploadErrorLog" , errorPicPath);
					LogUtil.i(TAG, "NetworkMessage : " + errorNetworkMsg.isFlag());
					if(errorNetworkMsg.isFlag()){
						File tempFile = new File(errorPicPath);
						if(tempFile !=null && tempFile.exists()){
							tempFile.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Run -->"+e.getMessage());
		}
	}

}
