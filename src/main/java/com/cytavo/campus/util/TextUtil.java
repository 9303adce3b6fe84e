/*
 * Static helpers for forms and lists. The verify methods return false and show a toast from a
 * string resource when input fails. The dictionary helpers find items by id in asset data read
 * through DictionaryDataManager, JsonUtil or Gson. The remaining methods format text, suggest
 * email addresses and read the share text and bound platforms. Lookups that find nothing return
 * null, an empty Degree, -1 or {-1, -1}.
 */
package com.cytavo.campus.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.alibaba.fastjson.JSONObject;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.City;
import com.cytavo.campus.bean.Degree;
import com.cytavo.campus.bean.ItemBean;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.dictionary.DictionaryDataManager;
import com.cytavo.campus.widget.ToastFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本工具：判空、输入校验（不通过时弹出提示）、字典数据的 id 与名称换算等
 */
public class TextUtil {

	static final String TAG = "TextUtil";

	/**
	 * Requires a local part of letters, digits or ._%+- and a domain of at least two dot-separated
	 * labels, so a name at a host with no dot fails.
	 */
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
	/** 手机号：与 ProfilePageFragment.isMobileNO 的规则相同（13x、15x 除 154、180、185-189 开头的 11 位） */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	private static final int MOBILE_LENGTH = 11;
	/**
	 * Password length bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail, and any
	 * characters are allowed.
	 */
	private static final int PASS_MIN_LENGTH = 6;
	private static final int PASS_MAX_LENGTH = 16;
	/** 入学年份选择框中的年数（当前年及之前 16 年），与 DatePickerDialog 一致 */
	private static final int YEAR_COUNT = 17;
	private static final String HIGHLIGHT_COLOR = "#ff6600";
	/** 输入邮箱时提示的常用邮箱后缀 */
	private static final String[] EMAIL_DOMAINS = { "163.com", "126.com", "qq.com", "sina.com", "sohu.com",
			"gmail.com", "hotmail.com", "yahoo.com.cn", "139.com", "yeah.net" };

	/**
	 * A string of only spaces is not empty here; verifyNotEmpty trims to catch that case.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	// ================== 输入校验 ======================

	public static boolean verifyEmail(Context context, String email) {
		// The address is trimmed before matching, so surrounding spaces pass, but the caller's
		// string stays untrimmed.
		if (isEmpty(email) || !EMAIL_PATTERN.matcher(email.trim()).matches()) {
			showToast(context, R.string.verify_email_toast);
			return false;
		}
		return true;
	}

	public static boolean verifyPass(Context context, String pass) {
		// Unlike the other checks, the password is not trimmed, so spaces count toward its length.
		if (isEmpty(pass) || pass.length() < PASS_MIN_LENGTH || pass.length() > PASS_MAX_LENGTH) {
			showToast(context, R.string.verify_pass_toast);
			return false;
		}
		return true;
	}

	public static boolean verifyMobile(Context context, String mobile) {
		if (isEmpty(mobile) || !phoneFormat(mobile.trim())) {
			showToast(context, R.string.verify_mobile_toast);
			return false;
		}
		return true;
	}

	public static boolean verifyMobileLenth(Context context, String mobile) {
		// Checks only that the trimmed length is 11, not the number pattern; verifyMobile does the
		// pattern check.
		if (mobile == null || mobile.trim().length() != MOBILE_LENGTH) {
			showToast(context, R.string.verify_mobile_length_toast);
			return false;
		}
		return true;
	}

	/**
	 * 手机号格式是否正确（不弹提示）
	 */
	public static boolean phoneFormat(String mobile) {
		// A null number returns false instead of throwing.
		return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
	}

	public static boolean verifyName(Context context, String name) {
		return verifyNotEmpty(context, name, R.string.verify_name_toast);
	}

	public static boolean verifySchool(Context context, String school) {
		return verifyNotEmpty(context, school, R.string.verify_school_toast);
	}

	public static boolean verifyMajorName(Context context, String majorName) {
		return verifyNotEmpty(context, majorName, R.string.verify_major_name_toast);
	}

	/**
	 * @param avatar
	 *            头像控件当前的图片
	 */
	public static boolean verifyAvatar(Context context, Drawable avatar) {
		if (avatar == null) {
			showToast(context, R.string.verify_avatar_toast);
			return false;
		}
		return true;
	}

	/**
	 * @param checkedId
	 *            性别 RadioGroup 选中的按钮 id，未选时为 -1
	 */
	public static boolean verifyGender(Context context, int checkedId) {
		if (checkedId == -1) {
			showToast(context, R.string.verify_gender_toast);
			return false;
		}
		return true;
	}

	/**
	 * 专业类别须从选择框选出
	 */
	public static boolean verifyMajor(Context context, String text, SubClass major) {
		if (isEmpty(text) || major == null) {
			showToast(context, R.string.verify_major_toast);
			return false;
		}
		return true;
	}

	/**
	 * 入学时间须从选择框选出
	 */
	public static boolean verifyStartDate(Context context, String text, long dateMillisecond) {
		// Both the shown text and the millisecond value must be set, so text typed in without a
		// picker choice (millisecond 0) fails.
		if (isEmpty(text) || dateMillisecond == 0) {
			showToast(context, R.string.verify_start_date_toast);
			return false;
		}
		return true;
	}

	/**
	 * 学历须从选择框选出
	 */
	public static boolean verifyDegree(Context context, String text, Degree degree) {
		if (isEmpty(text) || degree == null) {
			showToast(context, R.string.verify_degree_toast);
			return false;
		}
		return true;
	}

	private static boolean verifyNotEmpty(Context context, String text, int toastId) {
		// Trims before the check, so a value of only spaces fails, which isEmpty alone would
		// accept.
		if (text == null || text.trim().length() == 0) {
			showToast(context, toastId);
			return false;
		}
		return true;
	}

	private static void showToast(Context context, int resId) {
		ToastFactory.getToast(context, context.getString(resId)).show();
	}

	/**
	 * 字数（null 为 0）
	 */
	public static int getLength(String text) {
		return text == null ? 0 : text.length();
	}

	/**
	 * 输入邮箱时提示常用邮箱后缀，如输入 abc 提示 abc@163.com …
	 */
	public static void matchEmail(Context context, AutoCompleteTextView textView) {
		// Threshold 1 starts suggestions after the first typed character.
		textView.setThreshold(1);
		textView.setAdapter(new EmailAdapter(context));
	}

	private static class EmailAdapter extends ArrayAdapter<String> {

		private Filter mFilter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<String> list = new ArrayList<String>();
				if (constraint != null) {
					String text = constraint.toString().trim();
					int at = text.indexOf('@');
					String name = at < 0 ? text : text.substring(0, at);
					String domain = at < 0 ? "" : text.substring(at + 1);
					// 纯数字按手机号登录处理，不提示
					if (name.length() > 0 && !name.matches("\\d+")) {
						for (String d : EMAIL_DOMAINS) {
							if (d.startsWith(domain) && !d.equals(domain)) {
								list.add(name + "@" + d);
							}
						}
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Change notification is turned off, so clear and addAll refresh the list with one
				// notifyDataSetChanged instead of one per call.
				setNotifyOnChange(false);
				clear();
				addAll((List<String>) results.values);
				notifyDataSetChanged();
			}
		};

		public EmailAdapter(Context context) {
			// Starts from an empty ArrayList, which the filter's clear and addAll change in place.
			super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>());
		}

		@Override
		public Filter getFilter() {
			return mFilter;
		}
	}

	/**
	 * 把 text 中的关键字（空格分隔，不区分大小写）标上颜色，返回供 Html.fromHtml 使用的文本
	 */
	public static String highlightKeywords(String text, String keywords) {
		if (isEmpty(text)) {
			return "";
		}
		// Keywords that are only spaces return the text unchanged, with no markup.
		if (keywords == null || keywords.trim().length() == 0) {
			return text;
		}
		StringBuilder regex = new StringBuilder();
		// Each keyword is quoted so regex characters match literally, and the words are joined
		// with | so any of them matches; e.g. keywords "a b" on "Abc" wrap the A in a font tag.
		for (String word : keywords.trim().split("\\s+")) {
			if (regex.length() > 0) {
				regex.append('|');
			}
			regex.append(Pattern.quote(word));
		}
		Matcher matcher = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(text);
		StringBuilder html = new StringBuilder();
		int last = 0;
		while (matcher.find()) {
			// Copies the unmatched stretches unchanged and wraps each match in a font tag, keeping
			// its original case.
			html.append(text.substring(last, matcher.start()));
			html.append("<font color=\"").append(HIGHLIGHT_COLOR).append("\">")
					.append(matcher.group()).append("</font>");
			last = matcher.end();
		}
		html.append(text.substring(last));
		return html.toString();
	}

	/**
	 * 整段文字显示为 color 颜色
	 */
	public static CharSequence setTextColor(Context context, String text, int color) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 服务器的默认 logo（空地址、bg_no_logo 或 corplogo/100x100）不下载，显示本地占位图
	 */
	public static boolean isDefaultLogo(String url) {
		return isEmpty(url) || url.contains("bg_no_logo") || url.contains("corplogo/100x100");
	}

	/**
	 * 字节数（可带小数）格式化为 KB 或 M
	 */
	public static String generateFileSize(String size) {
		try {
			// Rounds the byte count to a whole number before formatting; a null or unparsable
			// input gives the empty string.
			return Utility.setFileSize(Math.round(Double.parseDouble(size)));
		} catch (Exception e) {
			return "";
		}
	}

	// ================== 字典数据 ======================

	/**
	 * 读取字典文件（{"data":[...]}）中的字符串列表，用于自动补全
	 */
	public static String[] getListFromData(Context context, String fileName) {
		try {
			List<String> list = DictionaryDataManager.getInstance().getStringArray(context, fileName);
			// Any failure while reading or parsing the file gives an empty array, so callers can
			// hand the result straight to an adapter.
			return list.toArray(new String[list.size()]);
		} catch (Exception e) {
			LogUtil.w(TAG, "getListFromData " + fileName + " : " + e.getMessage());
			return new String[0];
		}
	}

	public static String getCityNameFromId(Context context, int id) {
		return DictionaryDataManager.getInstance().getValueById(context, CacheConfig.CITY, id);
	}

	/**
	 * 在城市选择框的数据中找出 id 对应的城市，找不到时为 null
	 */
	public static City getCityFromId(Context context, int id) {
		// Searches the sub list of every province in the two-level city data and copies only the
		// id and name into a new City.
		SubClass sub = findSubClass(JsonUtil.generateDoubleData(context, CacheConfig.CITY), id);
		if (sub == null) {
			return null;
		}
		City city = new City();
		city.setId(sub.getId());
		city.setName(sub.getName());
		return city;
	}

	/**
	 * 在专业选择框的数据中找出 id 对应的专业，找不到时为 null
	 */
	public static SubClass getMajorFromId(Context context, int id) {
		return findSubClass(JsonUtil.generateDoubleData(context, CacheConfig.ASSETS_STU_MAJOR), id);
	}

	/**
	 * 在学历列表中找出 id 对应的学历，找不到时为没有名称的 Degree
	 */
	public static Degree getDegreeFromId(Context context, int id) {
		for (Degree degree : getDegreeList(context)) {
			if (degree.getId() == id) {
				return degree;
			}
		}
		// An unknown id gives a new Degree instead of null, so callers can read it without a null
		// check.
		return new Degree();
	}

	private static List<Degree> getDegreeList(Context context) {
		try {
			// The assets file is parsed as a JSON array of Degree; a parse failure or a null
			// result both give an empty list.
			List<Degree> list = new Gson().fromJson(FileTools.readAssetsTXT(context, CacheConfig.ASSETS_DEGREE),
					new TypeToken<List<Degree>>() {
					}.getType());
			if (list != null) {
				return list;
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "getDegreeList : " + e.getMessage());
		}
		return new ArrayList<Degree>();
	}

	private static SubClass findSubClass(List<ItemBean> items, int id) {
		for (ItemBean item : items) {
			// Items with no sub list are skipped, and if an id appears twice the first match in
			// list order wins.
			if (item.getSub() != null) {
				for (SubClass sub : item.getSub()) {
					if (sub.getId() == id) {
						return sub;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return {一级位置, 二级位置}，找不到时为 {-1, -1}
	 */
	public static int[] getPositionOfCity(ArrayList<ItemBean> items, City city) {
		// A null city returns {-1, -1}, the same as a city that isn't found.
		return city == null ? new int[] { -1, -1 } : getPositionOfSub(items, city.getId());
	}

	/**
	 * @return {一级位置, 二级位置}，找不到时为 {-1, -1}
	 */
	public static int[] getPositionOfMajor(ArrayList<ItemBean> items, SubClass major) {
		return major == null ? new int[] { -1, -1 } : getPositionOfSub(items, major.getId());
	}

	private static int[] getPositionOfSub(List<ItemBean> items, int id) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				List<SubClass> subs = items.get(i).getSub();
				if (subs != null) {
					for (int j = 0; j < subs.size(); j++) {
						if (subs.get(j).getId() == id) {
							// Returns the first hit, searching outer then inner; e.g. an id at the
							// second sub of the third item gives {2, 1}.
							return new int[] { i, j };
						}
					}
				}
			}
		}
		return new int[] { -1, -1 };
	}

	/**
	 * @return 学历在列表中的位置，找不到时为 -1
	 */
	public static int getPositionOfDegree(List<Degree> degrees, Degree degree) {
		if (degrees != null && degree != null) {
			for (int i = 0; i < degrees.size(); i++) {
				// Matches by id, not by object identity, so a Degree rebuilt from saved data still
				// finds its row.
				if (degrees.get(i).getId() == degree.getId()) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * @return 年份在入学时间选择框中的位置，不在范围内时为 -1
	 */
	public static int getPositionOfYear(int year) {
		// Position 0 is the oldest year; with current year Y, year Y-16 gives 0 and Y gives 16,
		// while Y+1 or Y-17 give -1.
		int position = year - (Calendar.getInstance().get(Calendar.YEAR) - (YEAR_COUNT - 1));
		return (position >= 0 && position < YEAR_COUNT) ? position : -1;
	}

	// ================== 分享 ======================

	/**
	 * 分享文案：{内容, 链接}；未保存服务器下发的文案时取 assets 中的默认文案
	 */
	public static String[] getDefaultShareDoc(Context context, Preferences preferences) {
		String content = preferences.getShareDocContent();
		String url = preferences.getshareDocUrl();
		// The saved url is used only together with saved content. When content is empty, both
		// fields come from the assets document, and if that read fails the saved values remain,
		// nulls turning into empty strings below.
		if (isEmpty(content)) {
			try {
				JSONObject doc = DictionaryDataManager.getInstance().getDataObject(context,
						CacheConfig.DEFAULT_SHARE_DOC);
				content = doc.getString("content");
				url = doc.getString("url");
			} catch (Exception e) {
				LogUtil.w(TAG, "getDefaultShareDoc : " + e.getMessage());
			}
		}
		return new String[] { content == null ? "" : content, url == null ? "" : url };
	}

	/**
	 * 已绑定平台（以逗号分隔的平台号，如 "0,2"）转为列表
	 */
	public static List<Integer> getBindPlatforms(String bindPlatforms) {
		List<Integer> list = new ArrayList<Integer>();
		if (!isEmpty(bindPlatforms)) {
			// Entries that aren't integers are skipped; e.g. "0, x,2" gives [0, 2].
			for (String platform : bindPlatforms.split(",")) {
				try {
					list.add(Integer.parseInt(platform.trim()));
				} catch (NumberFormatException e) {
				}
			}
		}
		return list;
	}

	/**
	 * 从本地用户的已绑定平台中去掉 platform
	 */
	public static void removeBindPlatform(int platform, DatabaseCenter databaseCenter) {
		// With no stored user, nothing is updated.
		User user = databaseCenter.getUserControl().query();
		if (user == null) {
			return;
		}
		ArrayList<Integer> platforms = new ArrayList<Integer>(getBindPlatforms(user.getBindPlatForms()));
		// Integer.valueOf selects remove(Object), so the platform number is removed as a value,
		// not used as an index; e.g. [0, 2] minus 2 gives [0].
		platforms.remove(Integer.valueOf(platform));
		databaseCenter.getUserControl().updateBindPlatforms(platforms, user.getUid());
	}
}
