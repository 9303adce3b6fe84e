/*
 * Gathers static helpers for the local file system: reading files into strings or streams, writing
 * text and bitmaps, deleting files and trees, measuring sizes and checking external storage state.
 * Most methods that do I/O catch failures themselves. They signal them through a null, empty or
 * false return instead of an exception, and log or print the error. The methods are independent
 * and share no state.
 */
package com.cytavo.analytics.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * @ClassName: FileTools.java
 * @Description: TODO(文件操作类)
 * 
 * 
 */
@SuppressWarnings("unused")
@SuppressLint("DefaultLocale")
public class FileTools {
	static final String TAG = "FileTools";

	/** 流写数据 */
	public static void CopyStream(InputStream is, OutputStream os) {
		// Copies in 1024-byte chunks until read returns -1. Any exception ends the copy silently
		// and leaves what was already written; neither stream is closed here.
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1) {
					return;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	/** 把文件写到内存 */
	public static InputStream readFile(String pathName) {
		// Returns an open stream that the caller must close, or null when the file is missing or
		// cannot be opened.
		File file = new File(pathName);
		FileInputStream in = null;
		if (file.exists()) {
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				LogUtil.w(TAG, e.getMessage());
			}
		}
		return in;
	}

	/**
	 * Reads the file as UTF-8 and joins its lines with no separator, so line breaks are dropped:
	 * "a\nb" yields "ab". Returns null if the file is missing or reading fails.
	 */
	public static String readFileString(String pathName) {
		File file = new File(pathName);
		FileInputStream in = null;
		String readStr = null;
		if (file.exists()) {
			try {
				in = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				StringBuilder sb = new StringBuilder();
				String line = reader.readLine();
				while (line != null) {
					sb.append(line);
					line = reader.readLine();
				}

				readStr = sb.toString();
			} catch (Exception e) {
				LogUtil.w(TAG, e.getMessage());
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return readStr;
	}

	/** 读取assets文件夹下的TXT文件 */
	public static String readAssetsTXT(Context context, String fName) {
		InputStream is = null;
		try {
			AssetManager am = context.getAssets();
			is = am.open(fName);
			int leng = 0;
			byte[] bytes = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((leng = is.read(bytes)) != -1) {
				baos.write(bytes, 0, leng);
			}

			// The bytes are decoded with the platform default charset, unlike the explicit UTF-8
			// in readFileString.
			return new String(baos.toByteArray());

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * 
	 * @Descrption TODO(将内容写入文件)
	 * @return void
	 */
	public static void writeFile(String pathName, String content) {
		File file = new File(pathName);
		// Any existing file is removed before writing, so if the write then fails, the old content
		// is already gone.
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream out = null;
		try {
			try {
				out = new FileOutputStream(file);
				// OutputStreamWriter uses the platform default charset. Closing bw also closes
				// out; the finally block closes out again in case an exception came before that
				// point.
				OutputStreamWriter osw = new OutputStreamWriter(out);
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write(content);
				bw.close();
			} catch (Exception e) {
				LogUtil.w(TAG, e.getMessage());
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.w(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * 
	 * @Descrption TODO(将图片根据路径写入文件名中)
	 * @return void
	 */
	public static void writeBitmap(String path, String name, Bitmap thisBitmap,
			int quality) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		// path and name are joined with no separator, so path must end with one: "/a/" plus
		// "b.png" gives /a/b.png.
		File thisFile = new File(path + name);
		if (thisFile.exists()) {
			thisFile.delete();
		}
		FileOutputStream out = null;
		try {
			try {
				out = new FileOutputStream(thisFile);
				// The format comes from the lowercased extension: png writes PNG, and jpg or jpeg
				// writes JPEG. Any other extension, or none, writes nothing and leaves an empty
				// file.
				if (name != null && !"".equals(name)) {
					int k = name.lastIndexOf(".");
					if (k != -1 && k + 1 < name.length()) {
						String endName = name.substring(k + 1);
						endName = endName.toLowerCase();
						if ("png".equals(endName)) {
							thisBitmap.compress(Bitmap.CompressFormat.PNG,
									quality, out);
						} else if ("jpg".equals(endName)
								|| "jpeg".equals(endName)) {
							thisBitmap.compress(Bitmap.CompressFormat.JPEG,
									quality, out);
						}
					}
				}
			} catch (FileNotFoundException e) {
				LogUtil.w(TAG, e.getMessage());
			}
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.w(TAG, e.getMessage());
				}
			}
		}
	}

	/**
	 * 
	 * @Descrption TODO(读取文件图片)
	 * @return Bitmap
	 */
	public static Bitmap readBitmap(String pathName) {
		Bitmap thisBitmap = null;
		InputStream in = null;
		in = readFile(pathName);
		if (in != null) {
			thisBitmap = BitmapFactory.decodeStream(in);
			try {
				in.close();
			} catch (IOException e) {
				LogUtil.w(TAG, e.getMessage());
			}
		}
		return thisBitmap;
	}

	public static void deleteFile(File file) {
		if (file != null && file.isFile()) {
			file.delete();
		}
	}

	public static boolean isExternalStorage() {
		boolean isSDCard = false;
		String status = Environment.getExternalStorageState();

		if (status.equals(Environment.MEDIA_MOUNTED)) {
			isSDCard = true;
		}
		return isSDCard;
	}

	/**
	 * 存储空间是否已满
	 * 
	 * @return true存储空间不足
	 */
	public static boolean storageIsFull() {
		boolean flag = false;
		// Full means one block or fewer is available on the external storage root; block size is
		// not considered.
		StatFs csStatFs = new StatFs(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
		@SuppressWarnings("deprecation")
		int availableBlocks = csStatFs.getAvailableBlocks();
		if (availableBlocks <= 1) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	public static String getFileName(String filePathName) {
		if (filePathName != null && !"".equals(filePathName)) {
			// Returns the text after the last slash: "/a/b.txt" gives b.txt. A trailing slash, no
			// slash, null or "" gives "".
			int k = filePathName.lastIndexOf('/');
			if (k != -1 && k + 1 < filePathName.length()) {
				return filePathName.substring(k + 1);
			}
		}
		return "";
	}

	/**
	 * Recurses into subdirectories first, so each directory is empty before its own delete; a
	 * non-empty directory cannot be removed by File.delete.
	 */
	public static void delFile(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			File file = null;
			for (int i = 0; i < files.length; i++) {
				file = files[i];
				if (file.isDirectory()) {
					delFile(file);
				} else if (file.isFile()) {
					file.delete();
				}
			}
			f.delete();
		} else if (f.isFile()) {
			f.delete();
		}
	}

	/**
	 * 
	 * @Descrption TODO(文件夹下的文件大小总数)
	 * @return long
	 */
	public static long calculateSpace(File f) {
		// Sums only regular files directly inside f; files in subdirectories are not counted.
		// Returns 0 for null or a non-directory.
		long space = 0;
		if (f != null && f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					space += files[i].length();
				}
			}
		}
		return space;
	}

	/**
	 * 
	 * @Descrption TODO(一个文件的大小)
	 * @return long
	 */
	public static long calculateFileLen(File file) {
		long space = 0;
		if (file != null && file.exists()) {
			space = file.length();
		}
		return space;
	}

	/**
	 * 
	 * @Descrption TODO(复制Assets文件)
	 * @return boolean
	 */
	public static boolean copyAssetFile(Context context, File file, Boolean flag) {
		// The source is the fixed asset ppg_help.html, whatever the target file is. A flag of true
		// deletes an existing target first. Returns false if the asset or target cannot be opened
		// or the copy fails.
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		if (file.exists() && flag == true) {
			file.delete();
		}

		try {
			InputStream is = context.getAssets().open("ppg_help.html");
			OutputStream os = new FileOutputStream(file);
			byte[] bytes = new byte[1024];
			int lenth = 0;
			while ((lenth = is.read(bytes)) > 0) {
				os.write(bytes, 0, lenth);
			}
			LogUtil.d(TAG, "copy ppg_help file !!!");
			is.close();
			os.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 读取指定TXT文件的内容
	 * 
	 * @param strFilePath
	 *            ，文件路径
	 */
	public static String readTxtFile(String strFilePath) {
		String path = strFilePath;
		String content = ""; // 文件内容字符串
		// 打开文件
		File file = new File(path);
		// 如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory()) {
			LogUtil.d(TAG, "The File doesn't not exist.");
		} else {
			try {
				InputStream instream = new FileInputStream(file);
				if (instream != null) {
					InputStreamReader inputreader = new InputStreamReader(
							instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					// 分行读取
					while ((line = buffreader.readLine()) != null) {
						// Every line gets a newline, the last one included, so lines a and b give
						// "a\nb\n". The default charset is used. A directory or missing file gives
						// "", and a read error returns what was read so far.
						content += line + "\n";
					}
					instream.close();
				}
			} catch (java.io.FileNotFoundException e) {
				LogUtil.d(TAG, "The File doesn't not exist.");
			} catch (IOException e) {
				LogUtil.d(TAG, e.getMessage());
			}
		}
		return content;
	}

}
