/*
 * Runs strategy file downloads in a service: each start passes a serialized bean under the
 * "strategy" extra, which is recorded by topic id and turned into a job on a one-thread pool that
 * builds a FileDownloader, registers it and runs it. Two synchronized maps keyed by topic id,
 * pending records and active downloaders, gate duplicates, and both entries are dropped on finish
 * or failure so the topic can be requested again. Progress, finish and failure callbacks broadcast
 * intents whose action follows the bean's down state, and a finish also posts a toast through the
 * main-thread handler. A connectivity receiver marks active downloaders with state 3 when the
 * network drops and the download list screen is not on top.
 */
package com.cytavo.campus.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.download.DownloadProgressListener;
import com.cytavo.campus.download.FileDownloader;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.ServiceUtil;
import com.cytavo.campus.widget.ToastFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StragtegyDownloadService extends Service implements Analytics {
	public static final String TAG = "StragtegyDownloadService";
	private Context mContext;
	public ExecutorService mThreadPool;
	private IBinder mDownloadBinder;
	private ConnectionReceiver mConnectionReceiver;
	private final int MSG_ID_DOWNLOAD_FINISH_TOAST = 0 ;
	/**
	 * Pool size of one, so queued downloads run one after another in the order they were
	 * submitted.
	 */
	private final int MAX_NUM = 1;
	private StrategyDownloaderBean mSBean;
	private DatabaseCenter mDatabaseCenter;
	private DatabaseCenter.DownloadDBControl mDownloadDBControl;
	
	/**
	 * Topic id to running FileDownloader; while an entry exists, doDownload queues no new job for
	 * that topic.
	 */
	private HashMap<String, FileDownloader> mRunnableMap = new HashMap<String, FileDownloader>();
	/**
	 * Topic id to requested bean; a queued job starts only if its topic is still here, so removing
	 * an entry before the job runs makes it skip.
	 */
	private HashMap<String , StrategyDownloaderBean > mDownloadBeanMap = new HashMap<String, StrategyDownloaderBean>();
	
	/**
	 * Built with the service object on the main thread, so download-thread callbacks can show
	 * toasts through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_ID_DOWNLOAD_FINISH_TOAST:
					// The bean sent by onDownloadFinish, used for the file name in the toast text.
					StrategyDownloaderBean sBean = (StrategyDownloaderBean) msg.obj;
					String str = mContext.getResources().getString(R.string.strategy_detail_download_finish_toast,
								sBean.getFileName());
					ToastFactory.getToast(mContext, str).show();
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void onCreate() {
		LogUtil.d(TAG,"onCreate!!!");
		mContext = this;
		mDatabaseCenter = new DatabaseCenter(mContext);
		mDownloadDBControl = mDatabaseCenter.getDownloadDBControl();
		
		mDownloadBinder = new StragtegyDownloadBinder();
		// A scheduled pool used only through execute(), as a plain single-worker executor.
		mThreadPool = (ExecutorService)Executors.newScheduledThreadPool(MAX_NUM);
		// Paired with the unregisterReceiver call in onDestroy.
		registReceiver();
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.d(TAG,"onStart!!!");
		if(intent != null){
			// mSBean is a field, so a start with a null intent reuses the bean from the previous
			// start; doDownload's topic checks then decide whether it runs again.
			mSBean = (StrategyDownloaderBean) intent.getSerializableExtra("strategy");
		}
		if(mSBean != null){
			LogUtil.d(TAG, "downloadUrl : " + mSBean.getUrl());
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060400B02", "0");
			doDownload(mSBean.getUrl(), new File(CacheConfig.STRATEGY_PATH), mSBean);
		}
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		LogUtil.d(TAG,"onDestroy!!!");
		unregisterReceiver(mConnectionReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onRebind(Intent intent) {
		LogUtil.d(TAG,"onRebind!!!");
		super.onRebind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtil.d(TAG,"onUnbind!!!");
		return super.onUnbind(intent);
	}
	
	public class StragtegyDownloadBinder extends Binder {
		public StragtegyDownloadService getStragtegyDownloadService(){
			return StragtegyDownloadService.this ;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mDownloadBinder;
	}
	
	public synchronized FileDownloader getFileDownloader(String topicId){
		return mRunnableMap.get(topicId);
	}
	
	/**
	 * The first downloader registered for a topic wins; a later one is not stored and the call
	 * returns false.
	 */
	public synchronized boolean putFileDownloader(FileDownloader f , String topicId){
		boolean result = true;
		if(!mRunnableMap.containsKey(topicId)){
			mRunnableMap.put(topicId, f);
		}else{
			result = false;
		}
		return result;
	}

	public synchronized void deleteFileDownloader(String topicId){
		mRunnableMap.remove(topicId);
	}
	
	/**
	 * For a duplicate topic id the earlier bean is kept and the new one ignored.
	 */
	public synchronized void addDownloadRecord(StrategyDownloaderBean sBean){
		if(!mDownloadBeanMap.containsKey(sBean.getTopicId())){
			mDownloadBeanMap.put(sBean.getTopicId(), sBean);
		}
	}
	
	public synchronized StrategyDownloaderBean getDownloadRecord(String topicId){
		return mDownloadBeanMap.get(topicId);
	}
	
	public synchronized void removeDownloadRecord(String topicId){
		mDownloadBeanMap.remove(topicId);
	}
	
	/**
	 * Synchronized on the service, as are the map helpers, so the record insert and the map check
	 * below see one consistent state. Example: a second request for topic A while A's loader is
	 * registered finds the record already present and is not queued.
	 */
	public synchronized void doDownload(final String url, final File saveDir,final StrategyDownloaderBean sBean) {
		addDownloadRecord(sBean);
		
		if (!mThreadPool.isShutdown()) {
			Runnable mRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						// Null here means finish or failure already removed the record for this
						// topic, so nothing is started.
						if(getDownloadRecord(sBean.getTopicId()) != null){
							String list_activity_name = mContext.getPackageName() + ".ui." + "JobStrategyDownloadUI";
							String detail_activity_name = mContext.getPackageName() + ".ui." +"CompanyDetailUI";
							
							// 1: download began
							sBean.setDownState(1);
							// Broadcasts the began action with the size the bean already reports
							// as complete.
							updateView(sBean.getCompleteSize(), sBean);
							
							final FileDownloader loader = new FileDownloader(mContext, url, saveDir, sBean);
							loader.setCallBack(new DownloadProgressListener() {
								@Override
								public void onDownloadSize(long size, StrategyDownloaderBean sBean) {
									updateView(size, sBean);
								}
								
								@Override
								public void onDownloadFinish(long size, StrategyDownloaderBean sBean) {
									// The record and the loader are removed on finish, so a later
									// request for this topic can be queued again.
									removeDownloadRecord(sBean.getTopicId());
									deleteFileDownloader(sBean.getTopicId());
									// network type 1: wifi, 2: mobile
									if(BaseRequest.searchNetworkType(mContext) == 1){
										DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060400L01", "2");
									}else if(BaseRequest.searchNetworkType(mContext) == 2){
										DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060400L01", "1");
									}
									// The broadcast action comes from the bean's own down state
									// via updateView.
									updateView(size, sBean);
									
									mHandler.obtainMessage(MSG_ID_DOWNLOAD_FINISH_TOAST, sBean)
											.sendToTarget();
								}
								
								
								@Override
								public void OndownloadFailed(StrategyDownloaderBean sBean) {
									// Looked up before the record is removed so its state can
									// still be set to 5 when it exists.
									FileDownloader fileDownloader = getFileDownloader(sBean.getTopicId()); 
									removeDownloadRecord(sBean.getTopicId());
									if(fileDownloader != null){
										// 5: download failed
										fileDownloader.setState(5);
										deleteFileDownloader(sBean.getTopicId());
									}
									// A complete_size of -1 goes out with failure broadcasts.
									updateView(-1, sBean);
								}
							});
							putFileDownloader(loader, sBean.getTopicId());
							// Runs on the pool's single worker thread.
							loader.download();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			if(!mRunnableMap.containsKey(sBean.getTopicId())){
				mThreadPool.execute(mRunnable);
			}
		}
	}
	
	public ExecutorService getThreadPool() {
		return mThreadPool;
	}

	/**
	 * Maps down state to an action: 1 began, 2 downloading, 4 finished, 5 failed; any other state
	 * sends the broadcast with no action, still carrying topic_id and complete_size.
	 */
	private void updateView(long completeSize , StrategyDownloaderBean sBean) { 
		final Intent intent = new Intent();
		// states: 4 finished, 2 downloading, 5 failed, 1 began
		if(sBean.getDownState() == 4){
			intent.setAction("strategy_downloading_finish");
		}else if(sBean.getDownState() == 2){
			intent.setAction("strategy_downloading");
		}else if(sBean.getDownState() == 5){
			intent.setAction("strategy_downloading_failed");
		}else if(sBean.getDownState() == 1){
			intent.setAction("strategy_downloading_began");
		}
		intent.putExtra("topic_id", sBean.getTopicId());
		intent.putExtra("complete_size", completeSize);
	
		sendBroadcast(intent);
	}
	
	class ConnectionReceiver extends BroadcastReceiver {
		private String mActionType;
		@Override
		public void onReceive(Context context, Intent intent) {
			mActionType = intent.getAction();
            if (mActionType.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            	// network type 0: no connection
            	if (BaseRequest.searchNetworkType(mContext) == 0) {
					String current_activity_name = "";
					current_activity_name = mContext.getPackageName() + ".ui." + "JobStrategyDownloadUI";
					// Downloads are only flagged when the list screen is not the top activity.
					if(!ServiceUtil.activityIsTop(mContext, current_activity_name)){
						// The database, not the in-memory maps, selects the topics; only those
						// that also have a registered downloader get state 3.
						ArrayList<StrategyDownloaderBean> downloadRecords = mDownloadDBControl.queryDownloadingItems();
						if(downloadRecords.size() > 0){
							for (StrategyDownloaderBean sBean : downloadRecords) {
								FileDownloader fileDownloader = getFileDownloader(sBean.getTopicId());
								if (fileDownloader != null) {
									// 3: network status changed
									fileDownloader.setState(3);
								}
							}
						}
					}
				}
			}
		}
	}
	
	private void registReceiver(){
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	    mConnectionReceiver = new ConnectionReceiver();
	    this.registerReceiver(mConnectionReceiver, intentFilter);
	}

}
