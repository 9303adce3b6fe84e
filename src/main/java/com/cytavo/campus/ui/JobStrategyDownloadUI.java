/*
 * Shows the saved list of strategy PDF downloads and lets the user pause, resume, retry, delete or
 * open each one. On create, a background task reads every download row from the database. At the
 * same time the screen binds the download service and registers a receiver. The receiver maps each
 * broadcast's topic id to a list position and posts a message to mHandler, which updates the
 * adapter. List clicks branch on the bean's integer download state; opening a finished file starts
 * the viewer for a result, and onActivityResult writes the returned page back. The adapter,
 * mDownladDBData and mClickPosition are shared by all these paths, and the receiver, edit button
 * and back press skip their adapter work until the load task has built it.
 */
package com.cytavo.campus.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.service.StragtegyDownloadService;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.ServiceUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.CustomAlertDialog;
import com.cytavo.campus.widget.ToastFactory;

import java.io.File;
import java.util.ArrayList;

import org.ebookdroid.ui.viewer.ViewerActivity;

public class JobStrategyDownloadUI extends BaseActivity implements
		View.OnClickListener, Analytics {

	public static final String TAG = "JobStrategyDownloadUI";

	/**
	 * Message codes that DownloadReceiver sends to mHandler, one for each download broadcast
	 * action.
	 */
	private final int MSG_ID_DOWNLOADING = 6000; // 正在下载中
	private final int MSG_ID_DOWNLOAD_FINISH = 6001; // 下载完毕
	private final int MSG_ID_DOWNLOAD_START = 6003; // 开始下载
	private final int MSG_ID_DOWNLOAD_FAILED = 6004;// 下载失败

	/**
	 * Request code for the PDF viewer; onActivityResult only handles results that carry this code.
	 */
	public static final int REQ_CODE_OPEN_PDF = 6002;

	private ListView mListDownload;

	private Button mBtnBack;

	private ImageButton mBtnEdtOrDel;

	private LinearLayout mNoneHint;

	private Context mContext;

	private DatabaseCenter mDatabaseCenter;

	private DatabaseCenter.DownloadDBControl mDownloadDBControl;

	private StragtegyDownloadService mStragtegyDownloadService;

	private MyConnection mServiceConnection;

	private JobStrategyDownloadAdapter mAdapter;

	private DownloadReceiver mDownloadReceiver;

	/**
	 * Filled by LoadDataBaseTask on a worker thread and passed to the adapter constructor; the
	 * receiver and onActivityResult index into this list by row position.
	 */
	private ArrayList<StrategyDownloaderBean> mDownladDBData = null;

	/**
	 * Position of the row last opened in the viewer, set by readPdf; stays -1 until a file has
	 * been opened.
	 */
	private int mClickPosition = -1;

	/**
	 * When the viewer returns no data intent, nothing happens here, including the super call. If
	 * the adapter has not been built yet, the whole list is reloaded instead of one row being
	 * updated.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (data != null) {

			if (requestCode == REQ_CODE_OPEN_PDF) {
				DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
						"S060400B05", "0");

				// The viewer returns the page as a string under "PageSize"; it is shown on the
				// clicked row and saved per topic so the next load can restore it.
				String PageSize = data.getStringExtra("PageSize");

				if (mAdapter == null) {
					new LoadDataBaseTask().execute();
				} else {
					mAdapter.updateProgressText(mClickPosition, PageSize);
					PdfReadRecord mPdfReadRecord = new PdfReadRecord();
					// Relies on mClickPosition, which readPdf set when it started the viewer.
					mPdfReadRecord.setTopicId(mDownladDBData
							.get(mClickPosition).getTopicId());
					mPdfReadRecord.setPage(PageSize);

					mDatabaseCenter.getPDFRecordControl().updateItem(
							mPdfReadRecord.getTopicId(),
							mPdfReadRecord.getPage());
				}

			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		LogUtil.d(TAG, "onCreate!!!");

		// findView must run before init, because the load task's onPostExecute uses the list, the
		// empty hint and the edit button.
		setContentView(R.layout.layout_job_strategy_download);
		findView();
		init();
	}

	private void findView() {

		mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnEdtOrDel = (ImageButton) findViewById(R.id.btnEdtOrDel);
		mBtnBack.setOnClickListener(this);
		mBtnEdtOrDel.setOnClickListener(this);

		mListDownload = (ListView) findViewById(R.id.listJobStrategyDownload);

		mNoneHint = (LinearLayout) findViewById(R.id.no_download_hint);
	}

	/**
	 * The database load starts before the service is bound and the receiver is registered;
	 * broadcasts that arrive before the adapter exists fail the receiver's null checks and are
	 * dropped.
	 */
	private void init() {
		mContext = this;

		mDatabaseCenter = new DatabaseCenter(mContext);
		mDownloadDBControl = mDatabaseCenter.getDownloadDBControl();

		mServiceConnection = new MyConnection();

		new LoadDataBaseTask().execute();

		ServiceUtil.bindDownloadServive(mContext, mServiceConnection);
		registReceiver();
	}

	@Override
	protected void onDestroy() {
		LogUtil.d(TAG, "onDestroy!!!");
		// Undoes registReceiver from init; the service is unbound through the application context.
		unregisterReceiver(mDownloadReceiver);
		if (mServiceConnection != null)
			getApplicationContext().unbindService(mServiceConnection);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		LogUtil.d(TAG, "onRestart!!!");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		LogUtil.d(TAG, "onStart!!!");
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtil.d(TAG, "onStop!!!");
		super.onStop();
	}

	/**
	 * Back first leaves edit mode if it is on and restores the edit icon; only outside edit mode
	 * does it close the screen with the right-slide transition.
	 */
	@Override
	public void onBackPressed() {
		if (mAdapter != null) {
			if (mAdapter.isEdit) {
				mBtnEdtOrDel
						.setBackgroundResource(R.drawable.btn_strategy_list_edit_selector);
				mAdapter.exitEdit();
				mBtnEdtOrDel.setEnabled(true);
			} else {
				super.onBackPressed();
				super.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		} else {
			super.onBackPressed();
			super.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		// The same button toggles edit mode: the first press shows the delete icon, enters edit
		// and disables the button, and the next press applies the deletions.
		case R.id.btnEdtOrDel:
			if (mAdapter != null) {
				if (mAdapter.isEdit) {
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
							"S080200B01", "0");
					mBtnEdtOrDel
							.setBackgroundResource(R.drawable.btn_strategy_list_edit_selector);
					mBtnEdtOrDel.setEnabled(true);
					mAdapter.exitEdit();

					// Each selected item's download is paused through the service before its row
					// is removed from the adapter.
					ArrayList<StrategyDownloaderBean> deleteList = mAdapter
							.getDeleteList();
					for (StrategyDownloaderBean sBean : deleteList) {
						ServiceUtil.pauseDownload(mContext,
								mStragtegyDownloadService, sBean);
						mAdapter.deleteItem(sBean);
					}

					// If the deletion empties the list, the empty hint replaces the list and the
					// button stays disabled.
					if (mAdapter.getCount() <= 0) {
						mBtnEdtOrDel.setEnabled(false);
						mListDownload.setVisibility(View.GONE);
						mNoneHint.setVisibility(View.VISIBLE);
					}

				} else {
					mBtnEdtOrDel
							.setBackgroundResource(R.drawable.btn_strategy_list_delete_selector);
					mAdapter.enterEdit();
					mBtnEdtOrDel.setEnabled(false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Listens for the four download broadcasts and for connectivity changes; onDestroy unregisters
	 * it.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("strategy_downloading");
		filter.addAction("strategy_downloading_finish");
		filter.addAction("strategy_downloading_began");
		filter.addAction("strategy_downloading_failed");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		mDownloadReceiver = new DownloadReceiver();
		registerReceiver(mDownloadReceiver, filter);
	}

	/**
	 * The local file name is the last path segment of the download URL. For example, a URL ending
	 * in "/guide.pdf" maps to STRATEGY_PATH + "/guide.pdf". If that file does not exist, the click
	 * does nothing.
	 */
	private void readPdf(int position, StrategyDownloaderBean sBean) {
		Intent intent = new Intent(mContext,
				org.ebookdroid.ui.viewer.ViewerActivity.class);

		String fileStr = sBean.getUrl().substring(
				sBean.getUrl().lastIndexOf('/') + 1);

		File file = new File(CacheConfig.STRATEGY_PATH + "/" + fileStr);
		if (file.exists()) {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S060400B04", "0");
			intent.putExtra("fileId", sBean.getTopicId());
			intent.putExtra("fileName", sBean.getFileName());
			intent.putExtra("filePath", CacheConfig.STRATEGY_PATH + "/"
					+ fileStr);
			intent.putExtra("uid", CampusApp.getUId());
			startActivityForResult(intent, REQ_CODE_OPEN_PDF);

			// Saved after launch so onActivityResult knows which row to update.
			mClickPosition = position;
		}

	}

	/**
	 * Each download action finds the matching row by scanning mDownladDBData for the "topic_id"
	 * extra. If no row matches, position ends at the list size and the broadcast is ignored. With
	 * three rows and a match at index 1, both arg1 and position are 1; with no match, position
	 * reaches 3 and the method returns.
	 */
	class DownloadReceiver extends BroadcastReceiver {
		private String mActionType;

		@Override
		public void onReceive(Context context, Intent intent) {
			mActionType = intent.getAction();

			// Progress broadcasts carry the completed byte count in "complete_size"; it reaches
			// the handler as a Long in msg.obj.
			if (mActionType.equals("strategy_downloading")) {
				if (mAdapter != null) {
					String topicId = intent.getStringExtra("topic_id");
					long size = intent.getLongExtra("complete_size", 0);
					Message msg = new Message();
					int position = 0;

					for (StrategyDownloaderBean sBean : mDownladDBData) {
						if (sBean.getTopicId().equals(topicId)) {
							msg.arg1 = position;
							break;
						}

						position++;
					}
					if (position >= mDownladDBData.size()) {
						return;
					}

					msg.obj = size;
					msg.what = MSG_ID_DOWNLOADING;
					mHandler.sendMessage(msg);
					LogUtil.d(TAG, "topicId = " + topicId + ", size = " + size
							+ ", position = " + position);
				}
			} else if (mActionType.equals("strategy_downloading_finish")) {
				if (mAdapter != null) {
					long size = intent.getLongExtra("complete_size", 0);
					String topicId = intent.getStringExtra("topic_id");
					Message msg = new Message();
					int position = 0;

					for (StrategyDownloaderBean sBean : mDownladDBData) {
						if (sBean.getTopicId().equals(topicId)) {
							msg.arg1 = position;
							break;
						}

						position++;
					}
					if (position >= mDownladDBData.size()) {
						return;
					}

					msg.obj = size;
					msg.what = MSG_ID_DOWNLOAD_FINISH;
					mHandler.sendMessage(msg);
				}
			} else if (mActionType.equals("strategy_downloading_began")
					&& mAdapter != null) {
				String topicId = intent.getStringExtra("topic_id");
				Message msg = new Message();
				int position = 0;

				for (StrategyDownloaderBean sBean : mDownladDBData) {
					if (sBean.getTopicId().equals(topicId)) {
						msg.arg1 = position;
						break;
					}

					position++;
				}
				if (position >= mDownladDBData.size()) {
					return;
				}

				msg.what = MSG_ID_DOWNLOAD_START;
				mHandler.sendMessage(msg);
			} else if (mActionType.equals("strategy_downloading_failed")
					&& mAdapter != null) {
				String topicId = intent.getStringExtra("topic_id");
				Message msg = new Message();
				int position = 0;

				for (StrategyDownloaderBean sBean : mDownladDBData) {
					if (sBean.getTopicId().equals(topicId)) {
						msg.arg1 = position;
						break;
					}

					position++;
				}
				if (position >= mDownladDBData.size()) {
					return;
				}

				msg.what = MSG_ID_DOWNLOAD_FAILED;
				mHandler.sendMessage(msg);
			} else if(mActionType.equals("android.net.conn.CONNECTIVITY_CHANGE")){
				if(mAdapter != null){
					int type = BaseRequest.searchNetworkType(mContext);

					// 未连接网络
					if (type == 0) {
						int position = 0;
						for (StrategyDownloaderBean mSBean : mDownladDBData) {
							if (mSBean.getDownState() == 0
									|| mSBean.getDownState() == 1
									|| mSBean.getDownState() == 2) {
								ServiceUtil.pauseDownload(mContext,mStragtegyDownloadService, mSBean);
								mAdapter.setDownloadState(position, 3);
							}
							position++;
						}
					} 
				}
			}
		}
	};

	/**
	 * Created on the thread that builds the activity, so all adapter updates from broadcasts run
	 * on that thread's looper.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_DOWNLOADING: {
				int position = msg.arg1;
				long size = (Long) msg.obj;
				// Drops every progress message still queued, for any row, so a burst of progress
				// broadcasts collapses to the newest ones.
				this.removeMessages(MSG_ID_DOWNLOADING);
				mAdapter.updateProgress(position, size);
			}
				break;

			case MSG_ID_DOWNLOAD_FINISH: {
				int position = msg.arg1;
				long size = (Long) msg.obj;
				// A finished download is set to state 4, shown at its final size and moved to the
				// top of the list.
				mAdapter.setDownloadState(position, 4);
				mAdapter.updateProgress(position, size);
				mAdapter.move2Top(position);
			}
				break;

			// A started download becomes state 2 and a failed one state 5; the item click listener
			// branches on these states.
			case MSG_ID_DOWNLOAD_START:
				int position = msg.arg1;
				mAdapter.setDownloadState(position, 2);
				break;

			case MSG_ID_DOWNLOAD_FAILED:
				mAdapter.setDownloadState(msg.arg1, 5);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		};
	};

	/**
	 * Keeps the bound service reference, which stays null until onServiceConnected runs; the click
	 * handlers and the receiver call into it.
	 */
	class MyConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.d(TAG, "onServiceConnected");
			mStragtegyDownloadService = ((StragtegyDownloadService.StragtegyDownloadBinder) service)
					.getStragtegyDownloadService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	/**
	 * Reads the download table off the main thread, then builds the adapter and the click handling
	 * in onPostExecute.
	 */
	private class LoadDataBaseTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// queryAll is retried until it returns a non-null list. An empty list still ends the
			// loop, and the task then reports false.
			boolean isNeedReload = true;

			while (isNeedReload) {
				mDownladDBData = mDownloadDBControl.queryAll();

				if (mDownladDBData != null)
					isNeedReload = false;
			}

			return mDownladDBData.size() > 0 ? true : false;
		}

		@Override
		protected void onPostExecute(Boolean hasDownload) {

			if (hasDownload) {
				mListDownload.setVisibility(View.VISIBLE);
				mNoneHint.setVisibility(View.GONE);
				// Copies each topic's last read page from the PDF record table onto its bean
				// before the adapter is built, so rows show the progress that onActivityResult
				// saved.
				for (int i = 0; i < mDownladDBData.size(); i++) {
					PdfReadRecord record = mDatabaseCenter
							.getPDFRecordControl().queryItem(
									mDownladDBData.get(i).getTopicId());
					if (record != null) {
						mDownladDBData.get(i).setPage(record.getPage());
					}
				}

				mAdapter = new JobStrategyDownloadAdapter(mContext,
						mDownladDBData, mBtnEdtOrDel);
				mListDownload.setAdapter(mAdapter);
				mListDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						final StrategyDownloaderBean sBean = (StrategyDownloaderBean) mAdapter
								.getItem(position);

						if (sBean != null) {
							// States 0, 1 and 2 are paused and shown as 3; state 3 resumes; states
							// 4 and 6 open the PDF; state 5 retries. States outside 0–6 do
							// nothing.
							switch (sBean.getDownState()) {
							case 0: // 在等待中
							case 1:
							case 2: // 下载中
								if (sBean.getDownState() == 0) {// 等待
									DJAnalyticsTracker.onEvent(mContext,
											CampusApp.getUId(), "S080200L01",
											"1");
								} else {
									DJAnalyticsTracker.onEvent(mContext,
											CampusApp.getUId(), "S080200L01",
											"2");
								}
								ServiceUtil.pauseDownload(mContext,
										mStragtegyDownloadService, sBean);
								mAdapter.setDownloadState(position, 3);
								break;

							case 3: // 继续下载(wifi)
								// Type 0 shows a toast and stops. Below, type 1 sets state 0 and
								// starts the download at once, and any other type asks first
								// through showNotWiFiDialog.
								if (BaseRequest.searchNetworkType(mContext) == 0) { // 未连接网络
									ToastFactory
											.getToast(
													mContext,
													mContext.getString(R.string.network_null))
											.show();
									break;
								}
								
								// 点击下载
								DJAnalyticsTracker.onEvent(mContext,
										CampusApp.getUId(), "S080200L01", "3");

								if (BaseRequest.searchNetworkType(mContext) == 1) { // wifi
									mAdapter.setDownloadState(position, 0);
									mStragtegyDownloadService
											.doDownload(
													sBean.getUrl(),
													new File(
															CacheConfig.STRATEGY_PATH),
													sBean);
								} else {

									showNotWiFiDialog(position, sBean);
								}

								break;
							case 4: // 完成
							case 6:// 看过的完成
								DJAnalyticsTracker.onEvent(mContext,
										CampusApp.getUId(), "S080200L01", "4");
								readPdf(position, sBean);
								break;
							case 5: // 失败(wifi)
								if (BaseRequest  
										.searchNetworkType(mContext) == 0) { // 未连接网络
									ToastFactory
											.getToast(
													mContext,
													mContext.getString(R.string.network_null))
											.show();
									break;
								}
								// 点击失败下载
								DJAnalyticsTracker.onEvent(mContext,
										CampusApp.getUId(), "S080200L01", "5");

								if (BaseRequest.searchNetworkType(mContext) == 1) { // wifi
									mAdapter.setDownloadState(position, 0);
									// Unlike a resume, a retry also resets the row's progress to 0
									// before the download restarts.
									mAdapter.updateProgress(position, 0);
									mStragtegyDownloadService
											.doDownload(
													sBean.getUrl(),
													new File(
															CacheConfig.STRATEGY_PATH),
													sBean);
								} else {

									showNotWiFiDialog(position, sBean);

								}
								break;
							}
						}
					}
				});
			} else {
				// With no rows, edit is disabled and the empty hint replaces the list; no adapter
				// is created, so later broadcasts and edit presses are ignored.
				mBtnEdtOrDel.setEnabled(false);
				mListDownload.setVisibility(View.GONE);
				mNoneHint.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(hasDownload);
		}
	}

	/**
	 * Asks for confirmation before downloading on a network other than the one the click handlers
	 * mark as Wi-Fi; the message includes the file size formatted by TextUtil. Cancel only closes
	 * the dialog. OK sets the row to state 0 and starts the download into STRATEGY_PATH, the same
	 * as the Wi-Fi branch.
	 */
	private void showNotWiFiDialog(final int position,
			final StrategyDownloaderBean sBean) {
		final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
		alertDialog.setTitle(R.string.strategy_download_not_wifi_title);
		alertDialog.setMessage(getString(R.string.strategy_download_not_wifi_msg,
				TextUtil.generateFileSize(String.valueOf(sBean.getFileSize()))));
		alertDialog.setNegativeButton(android.R.string.cancel,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}
				});
		alertDialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				mAdapter.setDownloadState(position, 0);
				mStragtegyDownloadService.doDownload(sBean.getUrl(),
						new File(CacheConfig.STRATEGY_PATH), sBean);
			}
		});

		alertDialog.show();
	}

}
