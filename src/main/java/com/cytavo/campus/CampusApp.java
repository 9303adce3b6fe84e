/*
 * The application entry point. In onCreate it publishes itself as a static singleton, starts the
 * bundled e-book component, gathers app, device and screen details into public static fields, sets
 * up two image-loader singletons and saves the app version on first run. The static fields and
 * static helpers read state set in onCreate, so they hold values only after the application has
 * been created. onLowMemory passes on to the e-book component, and isNewVersion compares the
 * stored version with the running one.
 */
package com.cytavo.campus;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cytavo.analytics.common.CommonUtil;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.common.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.ebookdroid.EBookDroidApp;

public class CampusApp extends Application {
    public static final String TAG = "CampusApp";
    public static final String ENCODING = "UTF-8";
    public static final String LANGUAGE = "zh";
    public static String PACKAGE_NAME;
    public static boolean isTest = false;
    public static String mAppName, mVersion, mImei, mProtocolVersion, mPlatform, mModel, mVendor, mScreenSize,
            mChannel;
    public static String mLat, mLon;
    /** 屏幕高度 **/
    public static int mScreenHeight;
    /** 屏幕宽度 **/
    public static int mScreenWidth;
    private static CampusApp mInstance;
    private static Preferences mPreferences;
    private EBookDroidApp mBookDroidApp;

    /**
     * Reads the user id from preferences on every call and depends on mInstance, which onCreate
     * sets.
     */
    public static String getUId() {
        Preferences mPreferences = Preferences.getInstance(mInstance);
        return mPreferences.getUId();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This must come before initScreenSize and PACKAGE_NAME, because both of them call through
        // mInstance.
        mInstance = this;
        // The e-book component gets its static context before its onCreate is called with this
        // application.
        EBookDroidApp.context = this;
        mBookDroidApp = new EBookDroidApp();
        mBookDroidApp.onCreate(this);

        // 获取系统基本信息
        mAppName = CommonUtil.getAppKey(this);
        mVersion = CommonUtil.getCurVersion(this);
        mProtocolVersion = CommonUtil.getHttpVersion(this) + "";
        mImei = CommonUtil.getDeviceID(this);
        mPlatform = "Android " + CommonUtil.getSdkVersion(this);
        mModel = CommonUtil.getManufacturer(this) + " " + CommonUtil.getProduct(this);
        mVendor = CommonUtil.getVendor(this);
        mChannel = CommonUtil.getAppMarket(this);
        initScreenSize();

        PACKAGE_NAME = mInstance.getPackageName();

        // Both loaders use three worker threads below normal priority and keep only one size of
        // each image in memory, but only this one names its disc-cache files by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(1500000) // 1.5 Mb
                .denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        ImageLoader.getInstance().init(config);

        /**
         * 使用universialImage库，显示图片
         */
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config1 = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(1500000) // 1.5 Mb
                .denyCacheImageMultipleSizesInMemory().build();

        // This loader comes from a different package and is a separate singleton from the one
        // above, so each one needs its own init.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config1);

        mPreferences = Preferences.getInstance(mInstance);
        // On first run no version is stored yet, so the current one is saved. isNewVersion then
        // returns false, because both strings are the same.
        if (mPreferences.getLastSaveVersion().equals("")) {
            mPreferences.saveVersion(mVersion);
        }

        File file = new File(CacheConfig.SD_PATH + "/Cytavo");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static CampusApp getApplication() {
        return mInstance;
    }

    /**
     * Reads the default display's pixel size into the static fields, with mScreenSize as width
     * then height, for example 1080x1920.
     */
    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mInstance.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        LogUtil.d(TAG, "手机屏幕分辨率：" + dm.widthPixels + "x" + dm.heightPixels);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
        mScreenSize = mScreenWidth + "x" + mScreenHeight;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        mBookDroidApp.onLowMemory();
    }

    /**
     * Removes the dots from both versions and compares them as integers: a stored 1.2 and a
     * current 1.3 become 12 and 13, so it returns true. Empty strings return false, and non-digit
     * characters make parseInt throw NumberFormatException. It depends on mPreferences, which
     * onCreate sets.
     */
    public static boolean isNewVersion() {
        String oldVersion = mPreferences.getLastSaveVersion();
        oldVersion = oldVersion.replace(".", "");
        String newVersion = CampusApp.mVersion.replace(".", "");
        if (!TextUtil.isEmpty(oldVersion) && !TextUtil.isEmpty(newVersion)) {
            if (Integer.parseInt(oldVersion) < Integer.parseInt(newVersion)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
