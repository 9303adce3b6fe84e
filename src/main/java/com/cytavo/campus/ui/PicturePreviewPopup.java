/*
 * Shows a full-size picture: a locally stored thumbnail is displayed while the full image is
 * fetched from image_url on a background thread into a download directory. The UI thread, through
 * mHandler messages, updates a progress bar and then decodes the saved file into a zoomable view.
 * If the file already exists at the computed path, it is decoded directly and no download runs.
 * Once a bitmap is shown, touches drive pinch zoom, double-tap toggling between 1x and 2x, and
 * panning when zoomed. A button writes the bitmap out through FileTools, and bitmaps are recycled
 * on destroy.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.util.FileTools;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.ImageViewTouchBase;
import com.cytavo.campus.widget.ToastFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 显示预览图片
 */
public class PicturePreviewPopup extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /** 图片下载地址 */
    private String mPicURL;
    /**
     * Local file path of the thumbnail, decoded with BitmapFactory.decodeFile as a placeholder
     * while the full image downloads.
     */
    private String mThumbPath;
    private static final String TAG = "PicturePreviewPopup";

    /**
     * Full decoded image. onTouch, onDoubleTap, savePicture and onDestroy check it for null to
     * know whether loading has finished.
     */
    private Bitmap mBitmap;
    private Bitmap mThumbBitmap;
    private Button mDownloadBtn;
    private Button mBackBtn;
    private Context mContext;

    private ImageViewTouchBase mImageView;

    private GestureDetector mGestureDetector;

    private TextView mLoadingText;
    private View mLoadingGroup;
    private View mThumbGroup;
    private ProgressBar mProgressBar;
    private ImageView mThumbImage;

    /**
     * Zoom level read from the view whenever a finger lifts. It stays 0 until the first lift,
     * which tells the pinch code to use the raw distance ratio.
     */
    private float mBaseScale;

    /** 下载完成 */
    private static final int DOWNLOAD_OK = 2;
    /** 下载正在进行 */
    private static final int DOWNLOAD_WORK = 1;
    /** 下载准备 */
    private static final int DOWNLOAD_PREPARE = 0;
    /** 下载错误 */
    private static final int DOWNLOAD_ERROR = 3;

    /**
     * Written by the download thread and read by mHandler on the UI thread. fileSize is set from
     * the content length before DOWNLOAD_PREPARE is sent, and downloadSize accumulates bytes and
     * is never reset.
     */
    int fileSize = 0;
    int downloadSize = 0;

    private long time = 0;

    /**
     * Built as a field, so it binds to the looper of the thread that creates the activity. The
     * download thread posts state messages here, so every view change happens on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWNLOAD_PREPARE:
                LogUtil.i(TAG, "totle size:" + fileSize);
                mProgressBar.setMax(fileSize);
                time = System.currentTimeMillis();
                break;
            case DOWNLOAD_WORK:
                mProgressBar.setProgress(msg.arg1);
                // Percent for the log: arg1 51200 of fileSize 204800 gives 25. The text below uses
                // integer kilobytes, giving "50k/200K".
                int res = (msg.arg1 * 100) / fileSize;
                LogUtil.i(TAG, "loading-->:" + res + "%" + "      " + msg.arg1);
                mLoadingText.setText(new StringBuilder().append(msg.arg1 / 1024).append("k/")
                        .append(fileSize / 1024).append("K").toString());
                break;
            case DOWNLOAD_OK:
                // Decodes the now complete file from getPath and replaces the thumbnail view.
                setImage();
                mLoadingGroup.setVisibility(View.GONE);
                LogUtil.i("time_cost", new StringBuilder().append(System.currentTimeMillis() - time).append(" ")
                        .toString());
                break;
            case DOWNLOAD_ERROR:
                // Posted for a missing length or stream, and for any exception in downloadFile.
                mLoadingGroup.setVisibility(View.GONE);
                Toast.makeText(mContext, mContext.getString(R.string.download_error), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 设置图片
     */
    private boolean setImage() {
        // Decodes the file at getPath into mBitmap. On success it hides the thumbnail group, shows
        // the save button only when external storage is mounted, records an analytics event and
        // recycles the thumbnail bitmap.
        boolean loaded = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        FileInputStream fis = null;
        LogUtil.i("setImage", getPath());
        try {
            fis = new FileInputStream(getPath());
            mBitmap = BitmapFactory.decodeStream(fis);
            if (mBitmap != null) {
                LogUtil.i("setImage", "set" + mBitmap.getHeight() + "  " + mBitmap.getWidth());
                mThumbGroup.setVisibility(View.GONE);
                if (checkSDCard()) {
                    mDownloadBtn.setVisibility(View.VISIBLE);
                }
                mImageView.setImageBitmap(mBitmap);
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0200B01", "0");
                // The thumbnail view is cleared before recycling, so it no longer draws the bitmap
                // being recycled.
                mThumbImage.setImageBitmap(null);
                if (mThumbBitmap != null && !mThumbBitmap.isRecycled()) {
                    mThumbBitmap.recycle();
                }

                loaded = true;
            }
        } catch (Exception e) {
            // Covers a missing or unreadable file; the method then returns false.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Falls back to a subsampled decode when the full-size bitmap does not fit in memory.
            options.inSampleSize = 2;
            try {
                // Reads the file again from the start with inSampleSize 2, so width and height are halved.
                mBitmap = BitmapFactory.decodeFile(getPath(), options);
                if (mBitmap != null) {
                    mThumbGroup.setVisibility(View.GONE);
                    if (checkSDCard()) {
                        mDownloadBtn.setVisibility(View.VISIBLE);
                    }
                    mImageView.setImageBitmap(mBitmap);
                }
            } catch (OutOfMemoryError e1) {
            }
        }

        return loaded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        setContentView(R.layout.dlg_picture_preview);
        // Despite its key, this value is used as a local file path in download().
        mThumbPath = getIntent().getStringExtra("thumbnail_url");
        mPicURL = getIntent().getStringExtra("image_url");
        if (TextUtil.isEmpty(mThumbPath)) {
            finish();
        }
        mContext = this;
        mDownloadBtn = (Button) findViewById(R.id.btn_download);
        mBackBtn = (Button) findViewById(R.id.btnBack);

        mImageView = (ImageViewTouchBase) findViewById(R.id.preview_picture);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
        mLoadingText = (TextView) findViewById(R.id.loading_text);
        mLoadingGroup = findViewById(R.id.loading_group);
        mThumbGroup = findViewById(R.id.thumb_group);
        mThumbImage = (ImageView) findViewById(R.id.thumb_pic);

        // Touches go to onTouch first, which forwards them to mGestureDetector for scroll and
        // double-tap handling.
        mImageView.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(this, new SimpleGestureDetector());
        mGestureDetector.setOnDoubleTapListener(onDoubleTapListener);

        mDownloadBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        // 如果缓存中存在就直接显示，不存在就下载
        if (new File(getPath()).exists()) {
            boolean isSuccess = setImage();
            LogUtil.i("use_cache", "use cache " + isSuccess + "  path=" + getPath());
            // A cached file that fails to decode, such as a partial one, is fetched again.
            if (!isSuccess) {
                download();
            } else {
                mLoadingGroup.setVisibility(View.GONE);
            }
        } else {

            download();
        }

    }

    /**
     * Shows the thumbnail at once, then runs downloadFile on a new thread so network I/O stays off
     * the UI thread. Results come back only through mHandler.
     */
    private void download() {
        try {
            mThumbBitmap = BitmapFactory.decodeFile(mThumbPath);
            LogUtil.i("thumbnail", "mThumbPath=" + mThumbPath + "   " + mThumbBitmap + checkSDCard());
            mThumbImage.setImageBitmap(mThumbBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDownloadThread = new Thread() {
            public void run() {
                downloadFile();
                super.run();
            }
        };
        mDownloadThread.start();
    }

    Thread mDownloadThread;

    /**
     * Streams image_url into the file at getPath in 1024-byte chunks. It posts DOWNLOAD_PREPARE,
     * then one DOWNLOAD_WORK per chunk with the running byte count, then DOWNLOAD_OK, or
     * DOWNLOAD_ERROR on failure.
     */
    private void downloadFile() {
        try {
            URL url = new URL(mPicURL);

            // 获取链接
            URLConnection conn = url.openConnection();
            // 获取文件大小
            InputStream in = conn.getInputStream();
            fileSize = conn.getContentLength();
            LogUtil.i("TTTTTTTT", "   " + System.currentTimeMillis());
            LogUtil.i("TTTTTTTT", "   " + System.currentTimeMillis());

            // getContentLength returns -1 when the server sends no length. The handler divides by
            // fileSize, so any size below 1 counts as an error.
            if (fileSize < 1 || in == null) {
                // 状态为下载失败
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            } else {
                // 初始化,大小
                mHandler.sendEmptyMessage(DOWNLOAD_PREPARE);
                FileOutputStream fos = new FileOutputStream(getPath());
                int len = -1;
                byte[] bytes = new byte[1024];
                while ((len = in.read(bytes)) != -1) {
                    // Checked per chunk, so leaving the screen stops the transfer. The partial
                    // file is deleted so onCreate will not find an incomplete cache next time, and
                    // no message is posted to the closing activity.
                    if (isFinishing()) {
                        in.close();
                        fos.close();
                        LogUtil.i("TTTTTTTT", "Activity is finish");
                        File file = new File(getPath());
                        if (file != null && file.exists()) {
                            file.delete();// 删除不完整的文件
                            LogUtil.i("TTTTTTTT", "file delete");
                        }
                        return;
                    }
                    fos.write(bytes, 0, len);
                    downloadSize += len;
                    Message message = new Message();
                    message.what = DOWNLOAD_WORK;
                    message.arg1 = downloadSize;
                    mHandler.sendMessage(message);
                }
                mHandler.sendEmptyMessage(DOWNLOAD_OK);
                in.close();
                fos.close();
            }
        } catch (Exception e) {
            Log.i("DOWNLOAD_ERROR", e.toString());
            // Removes whatever was written, so a truncated file is not treated as a cached image
            // next time.
            File partFile = new File(getPath());
            if (partFile.exists()) {
                partFile.delete();// 删除不完整的文件
            }
            mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnBack:
            finish();
            break;
        case R.id.btn_download:
            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0200B02", "0");
            savePicture();
            break;
        }
    }

    /**
     * 保存图片
     */
    private void savePicture() {

        // mBitmap is null until a decode succeeds, so saving before the download finishes reports
        // failure.
        if (mBitmap == null) {
            ToastFactory.getToast(this, getString(R.string.download_fail)).show();
        } else {
            // Writes the decoded bitmap to getPath, the same path the download used.
            boolean isSuccess = FileTools.saveToSdcard(mBitmap, getPath(), mContext);
            if (isSuccess) {
                ToastFactory.getToast(this, getString(R.string.download_success)).show();
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S0a0200B02", "0");
            } else {
                ToastFactory.getToast(this, getString(R.string.download_fail)).show();
            }
        }
    }

    /**
     * Touch state: 2 after one finger goes down, 1 while a pinch is active, 0 after any finger
     * lifts. mMid is the zoom pivot, and mOldDist is the finger spacing when the pinch started.
     */
    private int mMode = 0;// 初始状态
    private PointF mMid = new PointF();
    private float mOldDist = 1f;

    /**
     * Toggles zoom on double tap: at or below 1x it zooms to 2x, otherwise back to 1x. MATRIX is
     * set first because an ImageView applies its image matrix only under that scale type.
     */
    public void setImageScale() {
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        if (mImageView.getScale() <= 1f) {
            LogUtil.i("setScaleTypeBig", new StringBuilder().append(mImageView.getScale()).append(" <  zoomTo(2f)")
                    .toString());
            mImageView.zoomTo(2f);
        } else {
            mImageView.zoomTo(1f);
        }

    }

    private GestureDetector.OnDoubleTapListener onDoubleTapListener = new GestureDetector.OnDoubleTapListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Ignored while only the thumbnail is shown.
            if (mBitmap != null) {
                setImageScale();
            }
            return false;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = true;

        // Before the full image loads there is no pinch handling; events only reach the gesture
        // detector.
        if (mBitmap == null) {
            handled = mGestureDetector.onTouchEvent(event);
        } else {
            ImageViewTouchBase view = (ImageViewTouchBase) v;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mMode = 1 << 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // A second finger starts a pinch only when the fingers are more than 50 pixels
                // apart. Fingers at (0,0) and (30,40) are exactly 50 apart and do not start one.
                mOldDist = spacing(event);
                if (mOldDist > 50) {
                    midPoint(mMid, event);
                    mMode = 1 << 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode == 1 << 0) {
                    float newDist = spacing(event);
                    LogUtil.i("Dist", new StringBuilder().append(newDist).append("   ").toString());
                    if (newDist > 50) {
                        // Ratio of the current spacing to the starting spacing, for example
                        // 150/100 = 1.5.
                        float scale = newDist / mOldDist;

                        LogUtil.i("sss", "scale=" + scale);

                        // 以上一次缩放结束时的比例为基准
                        if (mBaseScale != 0) {
                            // Applies the change relative to the saved zoom. With mBaseScale 2 and
                            // ratio 1.5, scale = (1.5 - 1) * 2 + 2 = 3; a ratio of 0.6 gives 1.2.
                            scale = scale - 1;
                            scale = scale * mBaseScale + mBaseScale;
                        }
                        LogUtil.i("s2ss", "scale=" + scale);
                        // Never zooms out below 1x.
                        if (scale < 1) {
                            scale = 1;
                        }
                        LogUtil.i("SimpleGestureDetector", "scale=" + scale + "  x=" + mMid.x + "  y=" + mMid.y);

                        view.setScaleType(ImageView.ScaleType.MATRIX);
                        view.zoomTo(scale, mMid.x, mMid.y, 50f);
                        // Returning here keeps pinch moves away from the gesture detector, so they
                        // are not also treated as scrolls.
                        return handled;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the pinch and stores the current zoom as the base for
                // the next one.
                mMode = 0 << 1;
                mBaseScale = view.getScale();

                break;
            }

            // Non-pinch events, including down and up, still reach the detector for scrolling and
            // double taps.
            handled = mGestureDetector.onTouchEvent(event);
        }

        return handled;
    }

    /** 获取两点间距离 **/
    private float spacing(MotionEvent event) {
        // Distance between the first two pointers. If reading the second pointer throws
        // IllegalArgumentException, 0 is returned, which is below the pinch threshold.
        float x = 0;
        float y = 0;
        try {
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return FloatMath.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e) {
        }
        return 0;
    }

    /** 获取两点间中点坐标 **/
    private void midPoint(PointF point, MotionEvent event) {
        // Sets point to the average of the first two pointers' coordinates. On
        // IllegalArgumentException, point keeps its previous value.
        try {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Only onScroll and onDown do work. onDown returns true so the detector keeps tracking the
     * gesture and can report scrolls and double taps.
     */
    private class SimpleGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Pans only when zoomed in. distanceX and distanceY are the previous minus the current
            // position, so negating them moves the image with the finger.
            if (mImageView.getScale() > 1f)
                mImageView.postTranslateCenter(-distanceX, -distanceY);
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

    }

    /**
     * Returns <root>/Cytavo/download, creating the directories if absent. The root is external
     * storage when mounted, else the app cache directory, and it is recomputed on every getPath
     * call.
     */
    public static String getDownloadDir(Context context) {
        String filePath = File.separator + "Cytavo" + File.separator + "download";

        if (checkSDCard()) {
            filePath = Environment.getExternalStorageDirectory() + filePath;
        } else {
            filePath = context.getCacheDir().getAbsolutePath() + filePath;
        }

        File file = new File(filePath);

        if (!file.exists()) {
            file.mkdirs(); // 目录不存在，创建
        }
        return filePath;
    }

    /**
     * True only when external storage is mounted with read and write access.
     */
    public static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public interface ImageLoadCallback {
        public void loadFinish();
    }

    /**
     * The cache file name is the text after the last '/' in image_url; an image_url ending in
     * /p/a.jpg maps to <download dir>/a.jpg. URLs with the same last segment therefore share one
     * file.
     */
    private String getPath() {
        return new StringBuilder().append(getDownloadDir(this)).append(File.separator)
                .append(mPicURL.substring(mPicURL.lastIndexOf("/") + 1)).toString();
    }

    @Override
    protected void onDestroy() {
        // Releases bitmap memory. The thumbnail check skips a bitmap already recycled in setImage.
        if (mBitmap != null) {
            mBitmap.recycle();
        }
        if (mThumbBitmap != null && !mThumbBitmap.isRecycled()) {
            mThumbBitmap.recycle();
        }
        System.gc();
        super.onDestroy();
    }
}
