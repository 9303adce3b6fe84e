/*
 * Shared application state and assorted helpers: public static fields hold device info, version
 * strings, the logged-in user, screen size and UI flags read and written across the app. Static
 * helpers check external storage, total and delete directory contents, format byte counts and
 * timestamps, and report the network type. The two instance methods, getInstance and formateHtml,
 * use a lazily created singleton.
 */
package com.cytavo.campus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.cytavo.campus.bean.User;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utility {
	public static String DEVICE;
	public static String DEVICEID;
	/**
	 * A timestamp whose decimal string equals this value is shown by parseTime as the placeholder
	 * text instead of a date.
	 */
	private static final String ERROR_TIME = "2145888000000";
	public static String VERSIONNAME = "3.1";
	public static String softVersion = "3.1";
	public static int VERSIONCODE = 0;
	public static String t;
	static Utility instance = null;

	/**
	 * The method is synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static Utility getInstance() {
		if (instance == null) {
			instance = new Utility();
		}
		return instance;
	}

	public static User userinfor = null;// 用户实体
	public static int systemWidth = 0, systemHeight = 0;
	public static boolean isExit = false,isclickMessage = true;
	public static boolean isHasMessage = false;
	public static int noticshu = 0;
	public static boolean isDeletMessage=false;
	public static boolean isExtProf = false, isReistProf = false,
			isExtSend = false, isExtAttention = false, isReistAttention = false,
			isExtColection = false, isReistColection = false;
	public static int menuChose = 0;
	public static boolean isFirstToRquestMessage = true;
	public static boolean isExitOver = false, isExitMessageOver = false;

	/**
	 * <验证SDCard是否存在及是否被挂载>
	 */
	public static boolean isSDCardMounted() {
		boolean flag = false;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * <取得文件大小>
	 * 
	 * @param f
	 *            f
	 * @return * @throws Exception long
	 */

	public static long getFileSize(File f) throws Exception {
		long size = 0;
		if (!f.exists()) {
			return size;
		}
		// listFiles returns null for a plain file, so passing a file instead of a directory yields
		// 0, not its length.
		File flist[] = f.listFiles();
		if (flist != null) {
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		}
		return size;
	}

	/**
	 * 将字节数格式化为KB或M
	 * 
	 * @param size
	 *            size
	 * @return String
	 */
	public static String setFileSize(long size) {
		DecimalFormat df = new DecimalFormat("###.##");
		float f = ((float) size / (float) (1024 * 1024));
		// Sizes below one mebibyte are shown in KB: 512,000 bytes gives "500KB", while 3,145,728
		// gives "3M"; "###.##" keeps at most two decimals.
		if (f < 1.0) {
			f = (float) size / (float) 1024;
			return (df.format(new Float(f).doubleValue()) + "KB");
		} else {
			return (df.format(new Float(f).doubleValue()) + "M");
		}
	}
    /**
	 * 将字节数格式化为KB
	 * 
	 * @param size
	 *            size
	 * @return String
	 */
	public static String setFileSizeK(long size) {
		DecimalFormat df = new DecimalFormat("###.##");
		float f = ((float) size / (float) (1024 * 1024));
		float f1 = (float) size / (float) 1024;
		// Always reports KB regardless of size: 2,048 bytes gives "2KB"; f is computed but not
		// used.
		return (df.format(new Float(f1).doubleValue()) + "KB");
	}
	/**
	 * 删除目录下的所有文件
	 * 
	 * @param file
	 *            file
	 * @return boolean
	 */
	public static boolean delSDFile(File file) {

		try {
			if (file.exists()) {
				// Only files are deleted; subdirectories are emptied but left in place. A missing
				// file returns true, while a plain file makes listFiles return null and the
				// resulting exception returns false.
				File f[] = file.listFiles();
				for (int i = 0; i < f.length; i++) {
					if (f[i].isDirectory()) {
						delSDFile(f[i]);
					} else {
						f[i].delete();
					}
				}
			}
		} catch (Exception exception) {
			return false;
		}

		return true;
	}

	/**
	 * 转换毫秒-日期时间格式
	 * 
	 * @param mm
	 * @return
	 */
	public static String getDateTimeByMillisecond(String mm) {
		if (mm == null) {
			return "";
		}
		// Long.valueOf throws NumberFormatException for text that is not a whole number.
		Date date = new Date(Long.valueOf(mm));
		// "HH" is the 24-hour clock, so 01:00 and 13:00 are shown apart.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * 日期格式化函数 例子 Util.parseTime(notice.getDate(),"yyyy-MM-dd hh:mm:ss")
	 * 
	 * @param dateTime
	 * @param format
	 * @return
	 */
	public static String parseTime(long dateTime, String format) {
		String dateStr = "待定";
		// The comparison is on the decimal string, so only that exact millisecond value is treated
		// as undetermined.
		if (!String.valueOf(dateTime).equals(ERROR_TIME)) {

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(dateTime);
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			dateStr = sdf.format(cal.getTime());
		}

		return dateStr;
	}

	public String formateHtml(String sbHtml) {
		if (null == sbHtml || sbHtml.length() <= 0)
			return sbHtml;
		// Order matters: styled span openings are reduced to bare "<span>" before
		// "<span><br/></span>" is removed, and runs of line breaks are collapsed to two first. The
		// last replacement matches the tail of both "<h2>" and "</h2>", turning headings into
		// spans.
		return sbHtml.replaceAll("&nbsp;", "")
				.replaceAll("<span[^>]*?><\\/span>", "")
				.replaceAll("(<br[^>]*?/>){2,}", "<br/><br/>")
				.replaceAll("<o:p>|<\\/o:p>|<b>", "")
				.replaceAll("<span[^>]*?style=[\"'][^\"']*?[\"'][^id=]*?>",
						"<span>")
				.replaceAll("<span><br/></span>", "")
				.replaceAll("</script><br/><span>", "</script><span>")
				.replaceAll("<br/><br/><span></span><br/><br/>",
						"<br/><span></span><br/>").replaceAll("h[1-9]>",
						"span>");
	}

	/**
	 * 判断网络连接状态
	 * 
	 * @param context
	 * @return 1 WIFI连接, 2 其他连接, 3 无连接
	 */

	public static int isWIFIConnection(Context context) {
		int state;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A connection that is available and connected or connecting counts; anything else,
		// including no active network, gives 3.
		if (info != null && info.isAvailable() && info.isConnectedOrConnecting()) {
			// Wi-Fi that is still connecting fails isConnected and is reported as 2.
			if ("WIFI".equalsIgnoreCase(info.getTypeName())
					&& info.isConnected()) {
				state = 1;
			} else {
				state = 2;
			}
		} else {
			state = 3;
		}
		return state;

	}

}
