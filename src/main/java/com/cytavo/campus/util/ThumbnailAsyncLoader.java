/*
 * Loads thumbnail bitmaps through three tiers: an in-memory map of soft references keyed by
 * thumbnail URL, then a file on external storage named after the source image plus its size, then
 * a network download run on a five-thread pool. A download is cached in memory, written to storage
 * on its own thread, and handed to the caller's ImageCallback through a Handler. The Handler is
 * built with the no-argument constructor, so it binds to the Looper of the thread that creates the
 * loader, and callbacks run on that thread. loadDrawable returns the bitmap at once on a memory or
 * disk hit; otherwise it returns null and the result arrives later through the callback.
 */
package com.cytavo.campus.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.protocol.NetworkException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailAsyncLoader {
	
	static final String TAG = ThumbnailAsyncLoader.class.getSimpleName();
	
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, so a
	 * present key does not guarantee a usable bitmap.
	 */
	public Map<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
	public ExecutorService mPool = Executors.newFixedThreadPool(5);
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String imageUrl = msg.getData().getString("imageUrl");
			ImageCallback callback = (ImageCallback) msg.getData().getSerializable("callback");

			// The bitmap travels in msg.obj and may be null when the download or decode failed.
			callback.imageLoaded((Bitmap) msg.obj, imageUrl);
		}
	};

	public ThumbnailAsyncLoader() {

	}

	public void shutdownThreadPool() {
		mPool.shutdownNow();
	}
	
	public boolean isContainImage(String url){
		return mImageCache.containsKey(url);
	}

	/**
	 * 
	 * 
	 * @param context
	 *            环境
	 * @param imageUrl
	 *            缩略图 url
	 * @param sourceImageUrl
	 *            源图 url
	 * @param width
	 *            缩略图 宽度
	 * @param height
	 *            缩略图 高度
	 * @param callback
	 *            图片异步下载完成后回调
	 * @return
	 */
	public Bitmap loadDrawable(final Context context, final String imageUrl, final String sourceImageUrl, final int width, final int height,
			final ImageCallback callback) {
		Bitmap bitmap = null;

		// 从缓存中取
		if (mImageCache.containsKey(imageUrl)) {
			// The key can exist while its soft reference has been cleared; get then yields null
			// and the lookup falls through to the disk tier.
			bitmap = mImageCache.get(imageUrl).get();
			if (bitmap != null) {
				LogUtil.d(TAG, "get bitmap from cache");
				return bitmap;
			}

		}

		// 从SD卡中取
		if (FileTools.isExternalStorage()) {

			final String path = CacheConfig.IMAGE_PATH;
			// The disk file is found by the source image URL, not the thumbnail URL, matching the
			// name that savePicToSdcard writes.
			bitmap = getPicFromPath(path, sourceImageUrl, width, height);
			if (bitmap != null) {
				try {
					mImageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				} catch (Exception exc) {
					LogUtil.i(TAG, exc.getMessage());
				}
				
				LogUtil.d(TAG, "get bitmap from SDCard");
				return bitmap;
			}

		}

		// 现从网络获取,推到线程池里面去
		if (!mPool.isShutdown()) {
			Runnable task = new Runnable() {

				@Override
				public void run() {
					LogUtil.d(TAG, "get bitmap from net");
					Bitmap bitmap = getBitmapFromURL(imageUrl, sourceImageUrl, context, width, height);
					try {
						// A failed download still stores an entry wrapping null, so isContainImage
						// reports true for that URL afterwards.
						mImageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					} catch (OutOfMemoryError error) {
						LogUtil.i(TAG, error.getMessage());
					}

					Message message = mHandler.obtainMessage(0, bitmap);
					message.getData().putString("imageUrl", imageUrl);
					// ImageCallback extends Serializable so it can be put into the message Bundle
					// here.
					message.getData().putSerializable("callback", callback);
					mHandler.sendMessage(message);
				}
			};
			mPool.execute(task);
		}

		return null;
	}
	
	

	public Bitmap getPicFromPath(String path, String picName, int mWidth, int mHeight) {
		Bitmap mBitmap = null;
		String name = picName.substring(picName.lastIndexOf("/") + 1).replace(".", "_" + mWidth + "x" + mHeight + ".");
		String filePath = path + "/" + name;
		LogUtil.d(TAG, "filePath : " + filePath);
		try {
			// An OutOfMemoryError during decode is swallowed and null is returned, as for a
			// missing file.
			mBitmap = BitmapFactory.decodeFile(filePath);
		} catch (OutOfMemoryError error) {

		}

		return mBitmap;
	}

	protected Bitmap getBitmapFromURL(String urlPath, String sourceImageUrl, Context context, int width, int height) {

		Bitmap bitmap = null;

		try {
			BaseRequest baseRequest = new BaseRequest(context);
			byte[] imageByte = baseRequest.requestResource(urlPath);

			if (imageByte != null) {
				try {
					bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
					// urlPath is passed as picName but only checked for being non-empty; the file
					// name comes from sourceImageUrl.
					savePicture(bitmap, urlPath, sourceImageUrl, width, height);
				} catch (Exception e) {
					LogUtil.i(TAG, e.getMessage());
				}
			}
		} catch (NetworkException e) {

			e.printStackTrace();
		}
		return bitmap;
	}

	public void savePicture(final Bitmap bitmap, final String picName, final String sourceImageUrl, final int width, final int height) { // 重写Thread类的类来实现多线程
		if (bitmap != null && picName != null && !"".equals(picName) && FileTools.isExternalStorage()) {
			// Saving runs on a separate thread so the pool worker can post the bitmap without
			// waiting for disk I/O.
			new Thread(new Thread() {
						@Override
						public void run() {
							savePicToSdcard(bitmap, sourceImageUrl, width, height);
						}
					}).start();
		}
	}

	/**
	 * Any existing file of that name is replaced. The bitmap is written as PNG, for which the
	 * quality argument has no effect, and null is returned when the file cannot be created or
	 * written.
	 */
	public static File savePicToSdcard(Bitmap bitmap, String picName, int mWidth, int mHeight) {
		File file = null;
		String name = picName.substring(picName.lastIndexOf("/") + 1).replace(".", "_" + mWidth + "x" + mHeight + ".");

		String path = CacheConfig.IMAGE_PATH;
		File filePath = new File(path);
		if (!filePath.exists()) {
			// mkdir creates only the last directory level, so the parent of CacheConfig.IMAGE_PATH
			// must already exist.
			filePath.mkdir();
		}
		file = new File(filePath, name);
		LogUtil.e(TAG, "path : " + path + ", picName : " + name);
		try {
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
			return file;
		}

		FileOutputStream fileOutputStream = null;
		try {

			fileOutputStream = new FileOutputStream(file);

			if (fileOutputStream != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			}

			fileOutputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}

		return file;
	}

	public interface ImageCallback extends Serializable {
		/**
		 * 返回结果在这里显示 Bitmap bit。
		 * 
		 * @param bit
		 *            图片
		 * @param urlStr
		 *            URL路径
		 */
		public void imageLoaded(Bitmap bit, String urlStr);
	}
}
