/*
 * Asks the campus server whether a newer app build exists and turns the answer into dialogs.
 * checkVersion sends the request, and its callback posts the parsed response to
 * mCheckVerisonHandler. The handler uses the constructor flags, the forced flag and three reminder
 * values kept in Preferences to decide whether showUpdateDialog runs. Choosing update starts
 * UpdateService with the download URL, while choosing later records the time that the two-day and
 * seven-day reminder rules measure from. downLoadApk, getFileFromServer and installApk form a
 * separate path that fetches an APK on a worker thread and opens the installer through the same
 * handler.
 */
package com.cytavo.campus.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.ResponseCheckVersion;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.service.UpdateService;
import com.cytavo.campus.widget.TextViewEllipseEndFixed;
import com.cytavo.campus.widget.ToastFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CheckVersionUtil {
	final static String TAG = CheckVersionUtil.class.getSimpleName();

	/**
	 * Must be an Activity, because showUpdateDialog casts it; dialogs, startService and
	 * startActivity all go through it.
	 */
	private Context mContext;
	private Preferences mPreferences;
	/**
	 * Both flags are set once in the constructor; together with the response's forced flag they
	 * pick which branch of MSG_HAS_NEW_VERSION shows a dialog.
	 */
	private boolean isInitiativeRequestUpdate;
	private boolean isLoginUI;
	/**
	 * Written by the download thread before it posts DOWNLOAD_SUCC and read by the handler, which
	 * installs the file only when it is non-null.
	 */
	private File mFile = null;

	/**
	 * Distinct what codes for mCheckVerisonHandler; only MSG_HAS_NEW_VERSION carries an object,
	 * the parsed ResponseCheckVersion.
	 */
	private static final int MSG_HAS_NEW_VERSION = 2016;// 有新版本
	private static final int DOWNLOAD_FAILED = 2017;// 下载失败
	private static final int DOWNLOAD_SUCC = 2018;// 下载成功
	private static final int NOHAS_NEW_VERSION = 2218;// 无新版本

	/**
	 * Reset by each checkVersion call and set by its network callbacks.
	 */
	private boolean result;
	private ProgressDialog mDownloadProgressDialog;

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs
	 * this object; build CheckVersionUtil on the main thread so the dialogs are shown there.
	 */
	private Handler mCheckVerisonHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			final int what = msg.what;
			switch (what) {
			case MSG_HAS_NEW_VERSION:// 有新版本

				final ResponseCheckVersion resp = (ResponseCheckVersion) msg.obj;

				final String url = resp.getUrl();
				final String feature = resp.getNew_feature();
				final boolean isForced = resp.isForceFlag();

				// A check the user started always shows the dialog, forced or not, and ignores the
				// reminder settings.
				if (isInitiativeRequestUpdate) {// 用户主动行为
					showUpdateDialog(url, feature, isForced);

				} else {// 非用户主动行为
					// On the login screen only forced updates are offered; an optional update is
					// dropped without touching any reminder value.
					if (isLoginUI) {// 在登录页面的更新需先判断是否需要强制更新
						if (isForced) {// 判断若需要强制更新才更新
							showUpdateDialog(url, feature, isForced);
						}
					} else {

						if (isForced) {// 强制更新直接更新，不需要弹出两次对话框
							showUpdateDialog(url, feature, isForced);
						} else {
							// notifyLater is set by the dialog's later button and cleared by its
							// update button.
							boolean isNotifyLater = mPreferences.getNotifyLater();
							// 下次不再提醒为false或者“多于7天不再提醒”
							if (!isNotifyLater) {// 如果不是不再提醒选项
								showUpdateDialog(url, feature, isForced);
							} else {
								// 如果“不是超过7天不再提醒”，判断改变量值为是否显示过“两天后提醒”
								boolean hasShownTwoDaysLater = mPreferences.hasShownTwoDaysLater();
								// 根据“两天后提醒”的变量值类型来确定是否显示
								// “多于7天不再提醒”
								if (hasShownTwoDaysLater) {// 判断是否超过两天，超过则更改“多于7天不再提醒”标示为false，接下来需要判断7天是否到来，若是可重新显示为true。
									// Seven-day rule: the two-day reminder has already been shown,
									// so wait 7 days from the last later-click time; showing the
									// dialog here does not reset that time, only another
									// later-click does.
									long beginTime = mPreferences.getLastNotifyTime();

									long endTime = System.currentTimeMillis();
									// 已经过了多少天
									final long days = (long) ((endTime - beginTime) / (1000 * 60 * 60 * 24) + 0.5);

									// days is whole days rounded down, because the long division
									// truncates before 0.5 is added: 6 days 23 hours gives 6 +
									// 0.5, cast back to 6, so no dialog yet.
									if (days >= 7) {// 已经过了7天
										showUpdateDialog(url, feature, isForced);
									}

								} else {// 为两天后提醒

									// Two-day rule: the first reminder after a later-click; once
									// it is shown, hasShownTwoDaysLater sends later checks to the
									// seven-day branch.
									long beginTime = mPreferences.getLastNotifyTime();

									long endTime = System.currentTimeMillis();
									// 已经过了多少天
									final long days = (long) ((endTime - beginTime) / (1000 * 60 * 60 * 24) + 0.5);

									// Example: later is clicked and 49 hours pass, so days = 2,
									// the dialog shows and the flag is set; after 47 hours days =
									// 1 and nothing happens.
									if (days >= 2) {// 已经过了2天
										showUpdateDialog(url, feature, isForced);
										mPreferences.setHasShownTwoDaysLater(true);
									}

								}

							}
						}
					}

				}

				break;

			case DOWNLOAD_FAILED:// 下载失败
				ToastFactory.getToast(mContext, mContext.getString(R.string.update_download_failed)).show();
				break;

			case DOWNLOAD_SUCC:// 下载成功
				// DOWNLOAD_SUCC carries no payload; the file comes from mFile, set on the download
				// thread.
				if (mFile != null)
					installApk(mFile);
				break;

			// Posted only when the caller of checkVersion asked for feedback and the server
			// answered code 800.
			case NOHAS_NEW_VERSION://无新版本
				showNoNewVersionDialog();	
				break;
			
			}
		};
	};
	Timer timer;
	AlertDialog noNewdialog;

	/**
	 * initiativeRequestUpdate marks a check the user started, and login_ui marks a check made from
	 * the login screen. Preferences is fetched once here and shared by the handler and the dialog
	 * buttons.
	 */
	public CheckVersionUtil(Context context, boolean initiativeRequestUpdate, boolean login_ui) {
		mContext = context;
		mPreferences = Preferences.getInstance(mContext);
		this.isInitiativeRequestUpdate = initiativeRequestUpdate;
		this.isLoginUI = login_ui;
	}

	/**
	 * Sends cmd=checkVersion as a GET to the fixed server address. Code 0 posts the response as
	 * MSG_HAS_NEW_VERSION. Code 800 posts NOHAS_NEW_VERSION and logs analytics value 1 only when
	 * isshowDailog is true; any other code just sets result. A null parse, no network or a network
	 * error post nothing and leave result false.
	 */
	public boolean checkVersion(final boolean isshowDailog) {
		result = false;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "checkVersion"));

		NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

			@Override
			public void noNetwork() {
				result = false;
			}

			@Override
			public void networkException(NetworkException exception) {
				result = false;
			}

			@Override
			public void launchProgress() {
			}

			@Override
			public void interpret(String json) {
				ResponseCheckVersion response = JsonUtil.getResoonseCheckVersion(mContext, json);

				if (response != null) {// 请求成功
					int code = response.getCode();
					
					if (code == 0) {
						result = true;
						mCheckVerisonHandler.obtainMessage(MSG_HAS_NEW_VERSION, response).sendToTarget();
						
					} else if (code == 800 && isshowDailog) {
						mCheckVerisonHandler.sendEmptyMessage(NOHAS_NEW_VERSION);
						DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S090301B02","1");//检测更新次数
						result = true;

					} else {
						result = true;
					}
				}
			}

			@Override
			public void cancelProgress() {
			}
		});
		// Returns result as it stands once asyncGetRequest returns; callbacks that run afterwards
		// update only the field.
		return result;
	}

	// 展示对话框
	private void showUpdateDialog(final String url, final String feature, final boolean isForced) {
		// The cast throws ClassCastException for a non-Activity context; a finishing Activity gets
		// no dialog, so nothing is attached to a closing window.
		if (((Activity) (mContext)).isFinishing()) {
			LogUtil.e(TAG, "activity is finishing.");
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		// The dialog is not cancelable, so back cannot close it and only a button does. The custom
		// layout is set after show() so it replaces the content AlertDialog installs when it is
		// first shown.
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();

		final Window window = dialog.getWindow();

		window.setContentView(R.layout.dialog_alert);

		TextView title = (TextView) window.findViewById(R.id.dlg_title);
		TextViewEllipseEndFixed message = (TextViewEllipseEndFixed) window.findViewById(R.id.dlg_message);

		Button left_btn = (Button) window.findViewById(R.id.left_btn);
		Button right_btn = (Button) window.findViewById(R.id.right_btn);

		left_btn.setVisibility(View.VISIBLE);
		right_btn.setVisibility(View.VISIBLE);

		title.setText(mContext.getString(R.string.update_done_dialog_title));
		message.setEllipsize(TextUtils.TruncateAt.END);
		message.setText(feature);
		right_btn.setText(mContext.getString(R.string.update_done_later));

		// Later: sets notifyLater and stamps the current time, which the handler measures the two-
		// and seven-day waits from; logs analytics value 2.
		right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPreferences.setNotifyLater(true);
				mPreferences.saveLastNotifyTime(System.currentTimeMillis());
				DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S090301B02","2");//检测更新次数
				dialog.dismiss();
			}
		});

		left_btn.setText(mContext.getString(R.string.update_done_right_now));

		// Update now: starts UpdateService with the URL under update_url and clears all three
		// reminder values, so the next optional update is offered at once.
		left_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 启动service去下载应用
				Intent intent = new Intent(mContext, UpdateService.class);
				intent.putExtra("update_url", url);
				mContext.startService(intent);

				dialog.dismiss();
				mPreferences.setNotifyLater(false);
				mPreferences.saveLastNotifyTime(0);
				mPreferences.setHasShownTwoDaysLater(false);

			}
		});

		// A forced update hides the later button and replaces the update listener with one that
		// also logs analytics value 3, so the only way out of the dialog is to update.
		if (isForced == false) {// 非强制更新
			left_btn.setVisibility(View.VISIBLE);
			right_btn.setVisibility(View.VISIBLE);
		} else {// 强制更新
			right_btn.setVisibility(View.GONE);
			left_btn.setText(mContext.getString(R.string.exit_dialog_ok_btn));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) right_btn.getLayoutParams();
			lp.leftMargin = 0;

			left_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 启动service去下载应用
					 Intent intent = new Intent(mContext, UpdateService.class);
					intent.putExtra("update_url", url);
					mContext.startService(intent);

					DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S090301B02","3");//检测更新次数
					dialog.dismiss();
					mPreferences.setNotifyLater(false);
					mPreferences.saveLastNotifyTime(0);
					mPreferences.setHasShownTwoDaysLater(false);
					
				}
			});

		}

	}

	/**
	 * Shows a horizontal progress dialog counted in bytes and downloads on a new thread. The
	 * outcome reaches the handler only as DOWNLOAD_SUCC or DOWNLOAD_FAILED, and any exception,
	 * such as a bad URL or an I/O error, becomes DOWNLOAD_FAILED.
	 */
	private void downLoadApk(final String url) {
		mDownloadProgressDialog = new ProgressDialog(mContext);
		mDownloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadProgressDialog.setMessage(mContext.getString(R.string.update_done_downloading));
		mDownloadProgressDialog.setCancelable(false);
		mDownloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				mCheckVerisonHandler.sendEmptyMessage(DOWNLOAD_FAILED);
			}
		});
		mDownloadProgressDialog.show();

		new Thread() {
			@Override
			public void run() {
				try {
					// mFile is assigned before DOWNLOAD_SUCC is sent, so the handler finds the
					// file when it runs.
					mFile = getFileFromServer(url, mDownloadProgressDialog);
					mDownloadProgressDialog.dismiss();

					mCheckVerisonHandler.sendEmptyMessage(DOWNLOAD_SUCC);
				} catch (Exception e) {
					mCheckVerisonHandler.sendEmptyMessage(DOWNLOAD_FAILED);
				}

			}

		}.start();

	}

	/**
	 * 下载文件
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	private File getFileFromServer(String path, ProgressDialog progressDialog) throws Exception {
		// Saves to external storage when FileTools reports it, otherwise to the app data download
		// path, always as CampusApp.apk, overwriting any earlier copy.
		String savepath = null;
		if (FileTools.isExternalStorage()) {// 有sd卡下载到sd卡
			savepath = CacheConfig.DOWNLOAD_SD_PATH;
		} else {// 无sd卡则下载到data目录
			savepath = CacheConfig.DATA_DOWNLOAD_PATH;
		}

		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The progress maximum is the Content-Length in bytes, which getContentLength gives as -1
		// when the server sends no length; the loop below counts bytes written, so the bar fills
		// in step with it.
		conn.setConnectTimeout(5 * 1000);
		// 获取到文件的大小
		progressDialog.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(savepath, "CampusApp.apk");
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		// Copies in chunks of up to 1 KB until read returns -1; for example, reads of 1024, 1024
		// and 952 bytes set the progress to 1024, 2048 and 3000.
		while ((len = bis.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
			total += len;
			// 获取当前下载量

			progressDialog.setProgress(total);

		}
		fos.close();
		bis.close();
		is.close();
		return file;
	}

	/**
	 * 下载完成之后自动提示安装
	 * 
	 * @param f
	 */
	private void installApk(File f) {
		// Opens the file with ACTION_VIEW and the type from getMIMEType, so an .apk goes to the
		// package installer; NEW_TASK lets this start from a non-Activity context.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 加上flag
		intent.setAction(Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		mContext.startActivity(intent);
	}

	private String getMIMEType(File f) {

		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
		/* 依扩展名的类型决定MimeType */
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg")
				|| end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		// 非apk类型补上通配子类型
		if (end.equals("apk")) {
		} else {
			type += "/*";
		}
		return type;
	}
	
	/**
	 * Shows only the title, with the buttons and message hidden and the dialog not cancelable.
	 * Each call replaces noNewdialog and timer, which TimerTestTask reads when it fires.
	 */
	private void showNoNewVersionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		  noNewdialog = builder.create();
		  noNewdialog.setCancelable(false);
		  noNewdialog.show();

		  Window window = noNewdialog.getWindow();

		  window.setContentView(R.layout.dialog_alert);

		  TextView title = (TextView) window.findViewById(R.id.dlg_title);
		  TextViewEllipseEndFixed message = (TextViewEllipseEndFixed) window
		    .findViewById(R.id.dlg_message);

		  Button left_btn = (Button) window.findViewById(R.id.left_btn);
		  Button right_btn = (Button) window.findViewById(R.id.right_btn);

		  left_btn.setVisibility(View.GONE);
		  right_btn.setVisibility(View.GONE);

		  title.setText(mContext.getString(R.string.update_none_prompt));
		  message.setEllipsize(TextUtils.TruncateAt.END);
		  message.setVisibility(View.GONE);
		  
		  
		  // 1秒后自动关闭对话框
		  timer = new Timer();
		  timer.schedule(new TimerTestTask(), 1000L);
	}
	/**
	 * Runs on the Timer's own thread; it dismisses the dialog and then cancels the timer so that
	 * thread ends.
	 */
	class TimerTestTask extends TimerTask
	{
		@Override
		public void run(){
			
			noNewdialog.dismiss();
			timer.cancel();
		}
	}

}
