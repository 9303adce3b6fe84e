/*
 * Loads pictures by URL through a file cache. loadDrawable first decodes the cached file named
 * after the URL's last segment. Only when that file is missing or undecodable does it download on
 * a three-thread pool. It caches the bytes if they decode and external storage is present, then
 * delivers the bitmap, or null, on the main looper. getAvatarIcon binds the result to an ImageView
 * and checks the view's tag; the static helpers save bitmaps as PNG and crop a centred circle.
 */
package com.cytavo.campus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.protocol.NetworkException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads full-size pictures into the image cache directory (CacheConfig.IMAGE_PATH, under the last
 * segment of the URL), then from there; network loads run on a small pool and call back on the
 * main thread.
 */
public class AsyncLoaderImage {

	static final String TAG = "AsyncLoaderImage";

	/**
	 * Each instance has its own pool of three threads, so a loader's fourth and later downloads
	 * wait in its queue.
	 */
	private ExecutorService mPool = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public AsyncLoaderImage() {
	}

	/**
	 * 取图片：本地缓存有则直接回调，否则从网络下载、存到本地后在主线程回调（失败时回调 null）
	 */
	public void loadDrawable(final Context context, final String imageUrl, final ImageCallback callback) {
		// An empty URL returns with no callback at all.
		if (TextUtil.isEmpty(imageUrl)) {
			return;
		}
		final File file = getCacheFile(imageUrl);
		// A cache hit calls back at once on the caller's thread, before loadDrawable returns; a
		// download always calls back later through mHandler.
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap != null) {
				callback.imageLoaded(bitmap, imageUrl);
				return;
			}
		}
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// A NetworkException leaves bitmap null, and the callback still fires with
					// null.
					byte[] data = new BaseRequest(context).requestResource(imageUrl);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Bytes are written only when they decoded, so a corrupt download is not
					// cached and will be fetched again next time.
					if (bitmap != null && FileTools.isExternalStorage()) {
						saveBytes(data, file);
					}
				} catch (NetworkException e) {
					LogUtil.w(TAG, "load " + imageUrl + " : " + e.getMessage());
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(result, imageUrl);
					}
				});
			}
		});
	}

	/**
	 * 异步加载图片并显示到 imageView；列表复用时以 tag 判断是否仍是这张图
	 */
	public void getAvatarIcon(Context context, final String imageUrl, final ImageView imageView) {
		// The tag is set before loading, so a recycled view that has since been given another URL
		// ignores this result; e.g. a view tagged a.jpg and then b.jpg drops the late a.jpg
		// bitmap.
		imageView.setTag(imageUrl);
		loadDrawable(context, imageUrl, new ImageCallback() {
			private static final long serialVersionUID = 1L;

			@Override
			public void imageLoaded(Bitmap bitmap, String url) {
				if (bitmap != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * 把图片以 PNG 存到图片缓存目录，文件名取 picName 最后一个 "/" 之后的部分
	 * 
	 * @return 保存的文件，失败时为 null
	 */
	public static File savePicToSdcard(Bitmap bitmap, String picName) {
		if (bitmap == null || TextUtil.isEmpty(picName)) {
			return null;
		}
		File dir = new File(CacheConfig.IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Only the part after the last slash names the file, e.g. a/b/c.png gives
		// IMAGE_PATH/c.png; a name with no slash is used whole, since lastIndexOf returns -1.
		File file = new File(dir, picName.substring(picName.lastIndexOf("/") + 1));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			LogUtil.w(TAG, "savePicToSdcard " + file + " : " + e.getMessage());
			file = null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		return file;
	}

	/**
	 * 裁剪为圆形图片（取中间的正方形）
	 */
	public static Bitmap toRoundBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Crops the centred square of the shorter side; e.g. a 200x100 bitmap gives size 100, left
		// 50 and top 0.
		int size = Math.min(width, height);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		// SRC_IN keeps source pixels only where the oval was drawn, so the corners outside the
		// circle stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	private static File getCacheFile(String imageUrl) {
		// Uses the same last-segment naming as savePicToSdcard, so URLs that end in the same
		// segment share one cache file.
		return new File(CacheConfig.IMAGE_PATH, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
	}

	private static void saveBytes(byte[] data, File file) {
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (Exception e) {
			LogUtil.w(TAG, "save " + file + " : " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 图片加载完成的回调
	 */
	public interface ImageCallback extends Serializable {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}
}
