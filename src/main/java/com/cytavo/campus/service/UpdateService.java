/*
 * Downloads an app update file to external storage with a progress notification, then opens the
 * installer only if the file's package name and signatures match the installed app. onStart reads
 * the "update_url" extra and doDownload checks that storage is mounted before starting a worker
 * thread that calls getFileFromServer. The worker talks to mHandler by message: progress
 * percentages update notification 1001, and finish, failure or missing storage cancel it where
 * shown, toast and stop the service. The isRunning flag is shared between the worker loop and the
 * handler: the worker keeps repeating the download until the finish handler or an exception clears
 * it.
 */
package com.cytavo.campus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.widget.ToastFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateService extends Service {

    static final String TAG = UpdateService.class.getSimpleName();

    /**
     * Message codes posted to mHandler; progress carries an Integer percent in obj and finish
     * carries the save directory.
     */
    public static final int MSG_REFRESH_UPDATE_PROGRESS = 0;
    public static final int MSG_DOWNLOAD_FAILED = 1;
    public static final int MSG_DOWNLOAD_FINISH = 2;
    public static final int MSG_SDCARD_DISABLE = 3;

    private String mDownloadPath;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private Notification mNotification;
    /**
     * Set on the main thread when a download starts and read by the worker loop; cleared by the
     * finish handler or by the worker's exception path.
     */
    private boolean isRunning;


    @Override
    public void onCreate() {
        mContext = this;
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A restart with a null intent has nothing to download.
        if (intent == null) {
            super.onStart(intent, startId);
            return;
        }
        String url = intent.getStringExtra("update_url");
        // A missing or empty URL shows an error toast and starts nothing.
        if (!TextUtils.isEmpty(url)) {
            doDownload(url);
        } else {
            ToastFactory.getToast(mContext, mContext.getString(R.string.update_url_error)).show();
        }
        super.onStart(intent, startId);
    }

    private void doDownload(final String url) {
        // Only the MEDIA_MOUNTED state counts; other states such as read-only go to the
        // storage-disabled message.
        boolean isSDCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            isRunning = true;
            mDownloadPath = CacheConfig.DOWNLOAD_SD_PATH;
            // Must run before the worker starts, because the progress handler uses mNotification
            // and mNotificationManager without null checks.
            initNotification();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Thread.currentThread();
                    // getFileFromServer runs again after each one-second pause for as long as
                    // isRunning stays true.
                    while (isRunning) {
                        try {
                            UpdateUtil.getFileFromServer(url, mDownloadPath, mHandler);
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isRunning = false;
                            mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
                        }
                    }
                }
            }).start();
        } else {
            // No worker is started; the handler toasts and stops the service.
            mHandler.sendEmptyMessage(MSG_SDCARD_DISABLE);
        }

    }

    private void initNotification() {
        String title = getString(R.string.update_downloading);
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification(R.drawable.ic_launcher, title, System.currentTimeMillis());
        // Ongoing flag keeps the notification up until the handler cancels id 1001.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        Intent mIntent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);
        mNotification.setLatestEventInfo(mContext, title, "", pendingIntent);
        // The custom layout replaces the content view that setLatestEventInfo set.
        mNotification.contentView = new RemoteViews(CampusApp.getApplication().getPackageName(),
                R.layout.layout_download_notification);

        // Determinate bar with max 100 starting at 0, with text starting at "0" followed by a
        // percent sign.
        mNotification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
        mNotification.contentView.setTextViewText(R.id.progressText,
                new StringBuilder(mContext.getString(R.string.update_downloading_hint, "0"))
                        .append("%").toString());
        // Id 1001 is shared by every later progress update and by the cancels in the handler.
        mNotificationManager.notify(1001, mNotification);
    }

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_UPDATE_PROGRESS:
                    // Drops progress messages still queued, since every read chunk whose rounded
                    // percent is a multiple of 5 posts one; later posts still bring the bar up to
                    // date.
                    this.removeMessages(MSG_REFRESH_UPDATE_PROGRESS);
                    mNotification.contentView.setProgressBar(R.id.progressBar, 100, (Integer)msg.obj, false);
                    mNotification.contentView.setTextViewText(R.id.progressText, new StringBuilder(
                            getString(R.string.update_downloading_hint, String.valueOf((Integer)msg.obj)))
                            .append("%").toString());
                    mNotificationManager.notify(1001, mNotification);
                    break;
                case MSG_DOWNLOAD_FAILED:
                    ToastFactory.getToast(mContext, getString(R.string.update_download_failed)).show();
                    mNotificationManager.cancel(1001);
                    stopSelf();
                    break;
                case MSG_DOWNLOAD_FINISH:
                    String path = (String)msg.obj;
                    isRunning = false;
                    File apkFile = new File(path, "CampusApp.apk");
                    mNotificationManager.cancel(1001);
                    // The update is installed only if the file parses with this app's package name
                    // and matching signatures; otherwise it is deleted.
                    if (UpdateUtil.isSignedLikeInstalledApp(mContext, apkFile)) {
                        ToastFactory.getToast(mContext, getString(R.string.update_download_success)).show();
                        UpdateUtil.installApk(mContext, apkFile);
                    } else {
                        apkFile.delete();
                        ToastFactory.getToast(mContext, getString(R.string.update_download_failed)).show();
                    }
                    stopSelf();
                    break;
                case MSG_SDCARD_DISABLE:
                    ToastFactory.getToast(mContext, getString(R.string.update_SDCard_disable)).show();
                    stopSelf();
                    break;
            }
            super.handleMessage(msg);
        };
    };

    private static class UpdateUtil {

        private static final String TAG = "UpdateUtil";

        /**
         * Streams the response into savePath/CampusApp.apk, posting progress as a rounded share of
         * Content-Length. Example: length 200000, after 10240 bytes 10240/200000*100 = 5.12 rounds
         * to 5, a multiple of 5, so progress 5 is posted. The finish message is posted only when
         * the byte total equals the reported length exactly.
         */
        private static File getFileFromServer(String path, String savePath, Handler handler)
                throws Exception {
            File folder = new File(savePath);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Connect timeout is 5 seconds; no read timeout is set.
            conn.setConnectTimeout(5 * 1000);
            int max = conn.getContentLength();
            InputStream is = conn.getInputStream();
            File file = new File(savePath, "CampusApp.apk");
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opening the stream truncates any file left by an earlier pass.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                int percentage = Math.round(((float)total / (float)max) * 100);
                if (percentage % 5 == 0) {
                    handler.obtainMessage(MSG_REFRESH_UPDATE_PROGRESS, (Integer)percentage).sendToTarget();
                }
                if (total == max) {
                    handler.obtainMessage(UpdateService.MSG_DOWNLOAD_FINISH, savePath).sendToTarget();
                }
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        }

        /**
         * Returns false when the archive cannot be parsed, names another package, the installed
         * package is not found, or the archive has no signatures. Arrays.equals compares element
         * by element, so the count and order of signatures must match the installed app's.
         */
        private static boolean isSignedLikeInstalledApp(Context context, File file) {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                    PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                return archive.signatures != null && archive.signatures.length > 0
                        && Arrays.equals(archive.signatures, installed.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        private static void installApk(Context mContext, File file) {
            Intent intent = new Intent();
            // Needed because the activity is started from a service context, not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String type = getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            mContext.startActivity(intent);
        }

        private static String getMIMEType(File file) {
            String type = "";
            String name = file.getName();
            String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
            if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
                    || end.equals("ogg") || end.equals("wav")) {
                type = "audio";
            } else if (end.equals("3gp") || end.equals("mp4")) {
                type = "video";
            } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                    || end.equals("jpeg") || end.equals("bmp")) {
                type = "image";
            } else if (end.equals("apk")) {
                type = "application/vnd.android.package-archive";
            } else {
                type = "*";
            }
            if (!end.equals("apk")) {
                type += "/*";
            }
            return type;
        }

    }

}
