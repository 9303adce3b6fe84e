/*
 * Wraps Android system services for status checks and small actions. Three queries ask
 * ActivityManager about the app process, a named service and task tops, each by comparing exact
 * process or class name strings. bindDownloadServive uses the service query to start the download
 * service when it is absent, then binds to it. pauseDownload expects the StragtegyDownloadService
 * object obtained from such a binding. hideSoftKeyboard stands apart from the rest.
 */
package com.cytavo.campus.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cytavo.campus.CampusApp;
import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.download.FileDownloader;
import com.cytavo.campus.service.StragtegyDownloadService;

import java.util.List;

public class ServiceUtil {

    
    private static final String TAG = "ServiceUtil";
    /**
     * app是否在运行中
     * 
     * @param context
     * @return
     */
    public static boolean appIsRunning(Context context) {
        // Only a process whose name equals the package name exactly counts, so a process whose
        // name adds a suffix to the package name never matches.
        String packageName = CampusApp.PACKAGE_NAME;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();
        if (run != null) {
            for (ActivityManager.RunningAppProcessInfo ra : run) {
                if (ra.processName.equals(packageName)) {
                    // A matching process that is not at foreground importance falls through, so a
                    // running but background app returns false, as does a null process list.
                    if (ra.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        return true;
                }
            }
        }
        return false;
    }



    /**
     * 检查名为servicename的服务是否在运行当中，true在运行，反之没有运行
     */
    public static boolean serviceIsRunning(Context context, String servicename) {
        boolean is_running = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 services are returned, so a service beyond that count is reported as not
        // running; the match is on the full class name.
        List<ActivityManager.RunningServiceInfo> myList = am.getRunningServices(100);
        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).service.getClassName().toString()
                    .equals(servicename)) {
                LogUtil.i(TAG, servicename + " is running");
                is_running = true;
                break;
            }
        }
        if (is_running == false) {
            LogUtil.i(TAG, servicename + " not running");
        }
        return is_running;
    }

    /**
     * 检查指定activity是否正在前台显示中，即，在展示一个activity的同时，
     * 如果是同一个类型，再显示一个不合法，返回false
     * 
     * @param context
     * @param activityName
     * @return true前台正在显示，不能进入，反之亦可
     */
    public static boolean activityIsTop(Context context, String activityName) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Every returned task is checked, not just the front one, so true means the class is the
        // top activity of any of up to MAX_TASK_NUM tasks.
        List<ActivityManager.RunningTaskInfo> list = am
                .getRunningTasks(MAX_TASK_NUM);
            for (ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getClassName().equals(activityName)) {
                    isTop = true;
                    return isTop;
                }
            }
        return isTop;
    }
    
    private static final int MAX_TASK_NUM = 100;
    
    public static void bindDownloadServive(Context context,ServiceConnection atDSvc){
        // The built name must equal the class name the system reports for
        // StragtegyDownloadService; otherwise the check never matches and startService runs on
        // every call.
        String servicename = String.valueOf(CampusApp.PACKAGE_NAME) + ".service.";
        servicename += "StragtegyDownloadService";
        boolean rlt = ServiceUtil.serviceIsRunning(context, servicename);
        if (! rlt) {
            // Starting the service before binding keeps it alive after the binding is released,
            // since a started service runs until it is stopped.
            Intent serviceIntent = new Intent();
            serviceIntent.setClass(context, StragtegyDownloadService.class);
            context.startService(serviceIntent);
        }
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, StragtegyDownloadService.class);
        // Binding through the application context ties the connection to the app rather than to
        // the caller, so unbinding must also use the application context; BIND_AUTO_CREATE creates
        // the service if it is not running.
        context.getApplicationContext().bindService(serviceIntent, atDSvc, Context.BIND_AUTO_CREATE);
    }
    
    
    /**
     * 外部调用此方法时，需已绑定StragtegyDownloadService服务
     * @param context
     * @param sBean
     */
    public static void pauseDownload(Context context,StragtegyDownloadService stragtegyDownloadService , StrategyDownloaderBean sBean) {

        FileDownloader downloader = stragtegyDownloadService.getFileDownloader(sBean.getTopicId());
        // The record is removed whether or not a downloader exists, and before any state is
        // changed.
        stragtegyDownloadService.removeDownloadRecord(sBean.getTopicId());
        if(downloader != null){
            // A live downloader gets state 3 and is dropped from the service; with none in memory,
            // the same value 3 is written to the database instead, so both paths store one state.
            downloader.setState(3);
            stragtegyDownloadService.deleteFileDownloader(sBean.getTopicId());
        }else{
            DatabaseCenter dbCenter = new DatabaseCenter(context);
            dbCenter.getDownloadDBControl().updateDownloadState(3, sBean.getTopicId());
        }
    }

    /**
     * 隐藏输入框
     * 
     * @param context
     * @param input
     */
    public static void hideSoftKeyboard(Context context, View input) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
}
