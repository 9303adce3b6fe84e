/*
 * Shows the locally recorded strategy downloads in a list and lets the user pause, resume, retry,
 * delete or open each one as a PDF. On each resume, LoadDataBaseTask reloads the rows from the
 * download table, copies in the last read page from the PDF record table, and builds a fresh
 * adapter over that list. A bound download service does the transfers. Its broadcasts are matched
 * to rows by topic id and passed to mHandler, which updates the adapter on the main thread.
 * mDownladDBData, mAdapter and mClickPosition are shared by the receiver, the handler, the click
 * listener and onActivityResult, so row positions in all of them index the list from the latest
 * load.
 */
package com.cytavo.campus.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.JobStrategyDownloadAdapter;
import com.cytavo.campus.bean.PdfReadRecord;
import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.common.CounterController.OnCounterChangeListener;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.DatabaseCenter.DownloadDBControl;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.service.StragtegyDownloadService;
import com.cytavo.campus.service.StragtegyDownloadService.StragtegyDownloadBinder;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.ServiceUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.CustomAlertDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.campus.widget.page.Page;
import com.cytavo.campus.widget.page.PageIntent;

import java.io.File;
import java.util.ArrayList;

import org.ebookdroid.ui.viewer.ViewerActivity;

/**
 * Also listens to a counter controller, added in onCreate and removed in onDestory, so it can swap
 * the back button's drawable when something new is reported.
 */
public class StrategyPage extends Page implements OnClickListener,Analytics,OnCounterChangeListener {
	
	public static final String TAG = "JobStrategyDownloadUI";
	/**
	 * Request code passed to the PDF viewer in readPdf; onActivityResult only handles results that
	 * carry it.
	 */
	public static final int REQ_CODE_OPEN_PDF = 0x1772;
	
	/**
	 * What codes for mHandler. Each broadcast action maps to one of them, with the row index in
	 * arg1 and, for progress and finish, the completed size as a Long in obj.
	 */
	private final int MSG_ID_DOWNLOADING = 0x1770;
	private final int MSG_ID_DOWNLOAD_FINISH = 0x1771;
	private final int MSG_ID_DOWNLOAD_START = 0x1773;
	private final int MSG_ID_DOWNLOAD_FAILED = 0x1774;
	private Context mContext;
	
	private MyConnection mServiceConnection;
	private StragtegyDownloadService mStragtegyDownloadService;
	private JobStrategyDownloadAdapter mAdapter;
	private DownloadReceiver mDownloadReceiver;
	/**
	 * Rows from the last database load, replaced on each LoadDataBaseTask run; the receiver
	 * computes row positions against this list.
	 */
	private ArrayList<StrategyDownloaderBean> mDownladDBData = null;
	
	private Button mBtnBack;
	private ImageButton mBtnEdtOrDel;
	private ListView mListDownload;
	private LinearLayout mNoneHint;
	
	private DatabaseCenter mDatabaseCenter;
	private DownloadDBControl mDownloadDBControl;
	/**
	 * Row index of the PDF last opened by readPdf, read back in onActivityResult; it stays -1
	 * until a file has been opened.
	 */
	private int mClickPosition = -1;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with no data are ignored entirely, including the super call.
		if(data!=null){
			if (requestCode == REQ_CODE_OPEN_PDF) 
			{
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060400B05", "0");
				// The viewer returns the reader's page as a string extra. It is shown on the
				// clicked row and saved under that row's topic id, so the next load restores it.
				String pageSize = data.getStringExtra("PageSize");
				if(mAdapter==null){
					// With no adapter there is no row to update, so the page is not written here;
					// a fresh load is started instead.
					new LoadDataBaseTask().execute();
				}else{
					mAdapter.updateProgressText(mClickPosition, pageSize);
					PdfReadRecord record = new PdfReadRecord();
					record.setTopicId(mDownladDBData.get(mClickPosition).getTopicId());
					record.setPage(pageSize);
					mDatabaseCenter.getPDFRecordControl().updateItem(record.getTopicId(), record.getPage());
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Context context, PageIntent intent) {
		super.onCreate(context, intent);
		mContext = context;
		DJAnalyticsTracker.updateOnlineConfig(mContext);
		DJAnalyticsTracker.onError(mContext);
		setContentView(R.layout.layout_job_strategy_download);
		findView();
		init();
		// Registers for counter changes; onCountChanged then redraws mBtnBack.
		addCounterController(this);
	}
	
	@Override
	protected void onResume() {
		// Reloads on every resume so rows added or changed while the page was hidden appear; each
		// run replaces mAdapter.
		new LoadDataBaseTask().execute();
		super.onResume();
	}
	
	private void findView(){
		mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnEdtOrDel = (ImageButton) findViewById(R.id.btnEdtOrDel);
		mBtnBack.setOnClickListener(this);
		mBtnEdtOrDel.setOnClickListener(this);
		
		mListDownload = (ListView) findViewById(R.id.listJobStrategyDownload);

		mNoneHint = (LinearLayout) findViewById(R.id.no_download_hint);
	}
	
	private void init(){

		mDatabaseCenter = new DatabaseCenter(mContext);
		mDownloadDBControl = mDatabaseCenter.getDownloadDBControl();
		mServiceConnection = new MyConnection();
		// The service reference only arrives later, in MyConnection, so mStragtegyDownloadService
		// is null until then.
		ServiceUtil.bindDownloadServive(mContext, mServiceConnection);
		registReceiver();//注册广播
	}
	
	@Override
	protected void onDestory() {
		LogUtil.d(TAG, "onDestroy!!!");
		// Undoes the receiver registration from registReceiver and the service binding from init.
		mContext.unregisterReceiver(mDownloadReceiver);
		if (mServiceConnection != null) {
			mContext.getApplicationContext().unbindService(mServiceConnection);
		}
		super.onDestory();
		removeCounterController(this);
	}
	
	@Override
	protected boolean onBackPressed() {
		// Back first leaves edit mode if it is on; only otherwise does the page layer move to
		// position 1. Returning true marks the key as handled in both cases.
		if(mAdapter!=null){
			if(mAdapter.isEdit){
				mBtnEdtOrDel.setBackgroundResource(R.drawable.btn_strategy_list_edit_selector);
				mAdapter.exitEdit();
				mBtnEdtOrDel.setEnabled(true);
			}else{
				getPageLayer().gotoPosition(1);
			}
		}else{
			getPageLayer().gotoPosition(1);
		}
		return true;
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Edit mode never survives leaving the page; this is the same reset as in onBackPressed.
		if(mAdapter!=null&&mAdapter.isEdit){
			mBtnEdtOrDel.setBackgroundResource(R.drawable.btn_strategy_list_edit_selector);
			mAdapter.exitEdit();
			mBtnEdtOrDel.setEnabled(true);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// The header back button mirrors onBackPressed, but also restores its own drawable
			// when it leaves edit mode.
			if(mAdapter!=null){
				if(mAdapter.isEdit){
					mBtnBack.setBackgroundResource(R.drawable.side_menu_handle_selector);
					mBtnEdtOrDel.setBackgroundResource(R.drawable.btn_strategy_list_edit_selector);
					mBtnEdtOrDel.setEnabled(true);
					mAdapter.exitEdit();
				}else{
					onBackPressed();
				}
			}else{
				onBackPressed();
			}
			
			break;
		case R.id.btnEdtOrDel:
			if(mAdapter!=null){
				// In edit mode this button acts as delete. Each item in the adapter's delete list
				// has its download paused through the service and is then removed from the
				// adapter.
				if(mAdapter.isEdit){
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080200B01", "0");
					mBtnBack.setBackgroundResource(R.drawable.side_menu_handle_selector);
					mBtnEdtOrDel.setBackgroundResource(R.drawable.btn_strategy_list_edit_selector);
					mBtnEdtOrDel.setEnabled(true);
					mAdapter.exitEdit();
					ArrayList<StrategyDownloaderBean> deleteList = mAdapter.getDeleteList();
					
					for(StrategyDownloaderBean sBean: deleteList){
						ServiceUtil.pauseDownload(mContext,mStragtegyDownloadService, sBean);
						mAdapter.deleteItem(sBean);
					}
					// When deletion empties the list, the empty hint replaces it and the button
					// stays disabled.
					if(mAdapter.getCount()<=0){
						mBtnEdtOrDel.setEnabled(false);
						mListDownload.setVisibility(View.GONE);
						mNoneHint.setVisibility(View.VISIBLE);
					}
				}else{
					// Entering edit mode swaps both drawables and leaves the delete button
					// disabled at first.
					mBtnBack.setBackgroundResource(R.drawable.btn_back_selector);
					mBtnEdtOrDel.setBackgroundResource(R.drawable.btn_strategy_list_delete_selector);
					mAdapter.enterEdit();
					mBtnEdtOrDel.setEnabled(false);
				}
			}
			
			break;
		default:
			break;
		}
	}

	private void registReceiver(){
		// Actions sent by the download service plus connectivity changes; DownloadReceiver handles
		// all of them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("strategy_downloading");
		filter.addAction("strategy_downloading_finish");
		filter.addAction("strategy_downloading_began");
		filter.addAction("strategy_downloading_failed");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mDownloadReceiver = new DownloadReceiver();
		mContext.registerReceiver(mDownloadReceiver, filter);
		
	}
	
	class MyConnection implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.d(TAG, "onServiceConnected");
			// The cast holds only when the binder comes from StragtegyDownloadService.
			mStragtegyDownloadService = ((StragtegyDownloadBinder)service).getStragtegyDownloadService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
	
	}
	
	class DownloadReceiver extends BroadcastReceiver{
		
		private String mActionType;
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Each branch finds the matching row by a linear scan on topic id. Example: with rows
			// A, B, C, a topic_id of B gives position 1 in arg1. An unknown id runs position up to
			// 3, which equals the size, so the broadcast is dropped.
			mActionType = intent.getAction();
			if (mActionType.equals("strategy_downloading")) {
				// Progress is forwarded only once an adapter exists, because the handler calls it
				// without a null check.
				if (mAdapter!=null) {
					int position = 0;
					String topicId = intent.getStringExtra("topic_id");
					long size = intent.getLongExtra("complete_size", 0);
					Message msg = new Message();
					for(StrategyDownloaderBean sBean: mDownladDBData){
						if(sBean.getTopicId().equals(topicId)){
							msg.arg1 = position;
							break;
						}
						position++;
						
					}
					if(position>=mDownladDBData.size()){
						return;
					}
					msg.obj = size;
					msg.what = MSG_ID_DOWNLOADING;
					mHandler.sendMessage(msg);
					
					LogUtil.d(TAG, "topicId = " + topicId + ", size = " + size + ", position = " + position);
					return;
				}
				
			}else if(mActionType.equals("strategy_downloading_finish")){
				// Finish also carries the final size, so the row can show the full amount before
				// it is moved.
				if(mAdapter!=null){
					int position = 0;
					long size = intent.getLongExtra("complete_size", 0);
					String topicId = intent.getStringExtra("topic_id");
					Message msg = new Message();
					for(StrategyDownloaderBean sBean: mDownladDBData){
						if(sBean.getTopicId().equals(topicId)){
							msg.arg1 = position;
							break;
						}
						position++;
					}
					if(position>=mDownladDBData.size()){
						return;
					}
					msg.obj = size;
					msg.what = MSG_ID_DOWNLOAD_FINISH;
					mHandler.sendMessage(msg);
					return;
				}
			}else if (mActionType.equals("strategy_downloading_began") && mDownladDBData!=null) {
				int position = 0;
				String topicId = intent.getStringExtra("topic_id");
				Message msg = new Message();
				for(StrategyDownloaderBean sBean: mDownladDBData){
					if(sBean.getTopicId().equals(topicId)){
						msg.arg1 = position;
						break;
					}
					position++;
				}
				if(position>=mDownladDBData.size()){
					return;
				}
				msg.what = MSG_ID_DOWNLOAD_START;
				mHandler.sendMessage(msg);
			}else if(mActionType.equals("strategy_downloading_failed") && mDownladDBData!=null){
				int position = 0;
				String topicId = intent.getStringExtra("topic_id");
				Message msg = new Message();
				for(StrategyDownloaderBean sBean: mDownladDBData){
					if(sBean.getTopicId().equals(topicId)){
						msg.arg1 = position;
						break;
					}
					position++;
				}
				if(position>=mDownladDBData.size()){
					return;
				}
				msg.what = MSG_ID_DOWNLOAD_FAILED;
				mHandler.sendMessage(msg);
			}else if (mActionType.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if(mAdapter!=null){
					// network lost: pause every pending or running download
					if(BaseRequest.searchNetworkType(mContext)==0){
						int position  = 0;
						for(StrategyDownloaderBean sBean: mDownladDBData){
							// Rows in state 0, 1 or 2 are paused through the service and set to 3,
							// the same result a tap on such a row gives.
							if(sBean.getDownState()==0
									||sBean.getDownState()==1
									||sBean.getDownState()==2){
								ServiceUtil.pauseDownload(mContext,mStragtegyDownloadService, sBean);
								mAdapter.setDownloadState(position, 3);
							}
							position++;
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * 主线程更新UI
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_DOWNLOADING:
				int position = msg.arg1;
				long size = (Long) msg.obj;
				// Drops any still-queued progress messages, whatever their row, so a burst of
				// broadcasts leaves only this one applied.
				removeMessages(MSG_ID_DOWNLOADING);
				mAdapter.updateProgress(position, size);
				break;
			
			case MSG_ID_DOWNLOAD_FINISH:
				int finishPosition = msg.arg1;
				long finishSize = (Long) msg.obj;
				// Sets state 4, which the click listener treats as openable, fills in the final
				// size, then calls move2Top on the row.
				mAdapter.setDownloadState(finishPosition, 4);
				mAdapter.updateProgress(finishPosition, finishSize);
				mAdapter.move2Top(finishPosition);
				break;
			
			case MSG_ID_DOWNLOAD_START:
				int startPosition = msg.arg1;
				if(mAdapter!=null){
					// Marks the row as state 2, one of the states a tap pauses.
					mAdapter.setDownloadState(startPosition, 2);
				}
				break;
				
			case MSG_ID_DOWNLOAD_FAILED:
				int failPositon = msg.arg1;
				if(mAdapter!=null){
					// State 5 makes a later tap restart the download from zero progress.
					mAdapter.setDownloadState(failPositon, 5);
				}
				break;
				
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 读取PDF文件
	 * @param position
	 * @param sBean
	 */
	private void readPdf(int position,StrategyDownloaderBean sBean){
		Intent intent = new Intent(mContext, ViewerActivity.class);
		
		// The file name is the URL's last path segment: a URL ending in /files/guide.pdf gives
		// guide.pdf under STRATEGY_PATH. A URL with no slash gives lastIndexOf -1, so the whole
		// URL becomes the name.
		String fileStr = sBean.getUrl().substring(sBean.getUrl().lastIndexOf('/')+1);
		File file = new File(CacheConfig.STRATEGY_PATH+"/"+fileStr);
		
		// If the file is missing, nothing happens and mClickPosition keeps its old value.
		if(file.exists()){
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S060400B04", "0");
			intent.putExtra("fileId", sBean.getTopicId());
			intent.putExtra("fileName", sBean.getFileName());
			intent.putExtra("filePath", CacheConfig.STRATEGY_PATH+"/"+fileStr);
			intent.putExtra("uid", CampusApp.getUId());
			startActivityForResult(intent, REQ_CODE_OPEN_PDF);
			// Remembered so onActivityResult can update this row and save its page.
			mClickPosition = position;
		}
	}
	
	
	/**
	 * 非WIFI网络继续下载
	 * @param position
	 * @param sBean
	 */
	private void showNotWiFiDialog(final int position, final StrategyDownloaderBean sBean){
		final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
		alertDialog.setTitle(R.string.strategy_download_not_wifi_title);
		// The message shows the file size, which TextUtil formats from its string form.
		alertDialog.setMessage(mContext.getString(R.string.strategy_download_not_wifi_msg, TextUtil.generateFileSize(String.valueOf(sBean.getFileSize()))));
		alertDialog.setNegativeButton(android.R.string.cancel, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.setPositiveButton(android.R.string.ok, new OnClickListener() {
									
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// Confirming does what a tap on a state-3 row does on network type 1: set state 0
				// and hand the URL, target folder and bean to the service.
				mAdapter.setDownloadState(position, 0);
				mStragtegyDownloadService.doDownload(sBean.getUrl(), new File(CacheConfig.STRATEGY_PATH),sBean);
			}
		});
		alertDialog.show();
	}
	
	/**
	 * Loads the rows off the main thread, then rebuilds the list and its click handling on the
	 * main thread.
	 */
	private class LoadDataBaseTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			// retry until the database returns a list
			while(true){
				mDownladDBData = mDownloadDBControl.queryAll();
				if (mDownladDBData != null) {
					break;
				}
			}
			
			// True when at least one row exists; an empty table shows the hint instead of the
			// list.
			if(mDownladDBData.size()>0)
				return true;
			else 
				return false;
		}
		
		@Override
		protected void onPostExecute(Boolean hasDownload) {
			if(hasDownload){
				mBtnEdtOrDel.setEnabled(true);
				mListDownload.setVisibility(View.VISIBLE);
				mNoneHint.setVisibility(View.GONE);
				
				for(int i = 0;i<mDownladDBData.size();i++){
					// The saved reading page for each topic is copied onto its row before the
					// adapter is built; rows with no record keep their own page.
					PdfReadRecord record = mDatabaseCenter.getPDFRecordControl().queryItem(mDownladDBData.get(i).getTopicId());
					if(record!=null){
						mDownladDBData.get(i).setPage(record.getPage());
					}
				}
				mAdapter = new JobStrategyDownloadAdapter(mContext, mDownladDBData,mBtnEdtOrDel);
				mListDownload.setAdapter(mAdapter);
				mListDownload.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {//点击事件
						StrategyDownloaderBean sBean = (StrategyDownloaderBean) mAdapter.getItem(position);
						
						if(sBean != null){
							// A tap acts by download state: 0, 1 or 2 pause the download and set
							// 3; 3 resumes; 4 or 6 open the PDF; 5 restarts from zero progress;
							// any other state does nothing.
							switch (sBean.getDownState()) {
							case 0:
							case 1:
							case 2:
								if(sBean.getDownState()==0){
									DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080200L01", "1");
								}else{
									DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080200L01", "2");
								}
								ServiceUtil.pauseDownload(mContext,mStragtegyDownloadService, sBean);
								mAdapter.setDownloadState(position, 3);
								
								break;

							case 3:
								// With no network a toast is shown and the state is left as is.
								// Network type 1 starts at once; any other nonzero type asks first
								// through showNotWiFiDialog.
								if(BaseRequest.searchNetworkType(mContext)==0){
									ToastFactory.getToast(mContext, mContext.getString(R.string.network_null)).show();
									return;
								}
								DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080200L01", "3");
								if(BaseRequest.searchNetworkType(mContext)==1){
									mAdapter.setDownloadState(position, 0);
									mStragtegyDownloadService.doDownload(sBean.getUrl(), new File(CacheConfig.STRATEGY_PATH),sBean);
								}else{
									showNotWiFiDialog(position, sBean);
								}
								
								break;
							
							case 4:
							case 6:
								DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080200L01", "4");
								readPdf(position, sBean);
								break;
								
							case 5:
								if(BaseRequest.searchNetworkType(mContext)==0){
									ToastFactory.getToast(mContext, mContext.getString(R.string.network_null)).show();
									return;
								}
								DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080200L01", "5");
								if(BaseRequest.searchNetworkType(mContext)==1){
									mAdapter.setDownloadState(position, 0);
									// Unlike a resume from state 3, a retry from state 5 also
									// resets the shown progress to zero.
									mAdapter.updateProgress(position, 0L);
									mStragtegyDownloadService.doDownload(sBean.getUrl(), new File(CacheConfig.STRATEGY_PATH),sBean);
								}else{
									showNotWiFiDialog(position, sBean);
								}
								break;
								
							default:
								break;
							}
						}
					}
				});
				
			}else{
				mBtnEdtOrDel.setEnabled(false);
				mListDownload.setVisibility(View.GONE);
				mNoneHint.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(hasDownload);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	@Override
	public void onCountChanged(boolean hasNew) {
		// Shows the has-new drawable while the counter reports something new, and the plain handle
		// otherwise.
		mBtnBack.setBackgroundResource(
				hasNew ? R.drawable.side_menu_handle_has_new_selector
						: R.drawable.side_menu_handle_selector);
	}
}
