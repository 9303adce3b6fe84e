/*
 * Binds a list of CareerTalk entries of three kinds into one row layout: career talks (tag 1),
 * school recruiting (tag 2) and positions (tag 3). Each row shows only its kind's sub-layout, and
 * a tap opens the matching detail screen. updateTotalCount walks the list once and groups
 * consecutive entries with the same getDate1 value. It marks the first row of each group as a
 * header with the group size, then feeds section labels and counts into a MySectionIndexer. The
 * SectionIndexer methods and pinned-header callbacks read that indexer, and onScroll asks a
 * CareerTalkListView to reposition its pinned header.
 */
package com.cytavo.campus.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.dictionary.DictionaryDataManager;
import com.cytavo.campus.ui.CareerTalkDetailUI;
import com.cytavo.campus.ui.CompanyDetailUI;
import com.cytavo.campus.ui.PramayPostionDetailUI;
import com.cytavo.campus.ui.RecrDetailUI;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.campus.widget.pullrefreshview.CareerTalkListView;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 公司 扎堆时间列表适配器
 */
public class CompanyRecrInfoAdapter extends BaseAdapter implements
		CareerTalkListView.PinnedHeaderAdapter, SectionIndexer,
		AbsListView.OnScrollListener {

	private static final String TAG = CompanyRecrInfoAdapter.class
			.getSimpleName();
	/**
	 * Static, so all adapter instances share the one DatabaseCenter built from the first
	 * constructor's context.
	 */
	private static DatabaseCenter mDatabaseCenter;

	private ImageLoader mImageLoader;

	/**
	 * Formats as "MM-dd". Today and tomorrow are found by comparing its output with getDate1 and
	 * section dates as strings, so those must use the same two-digit month-day form.
	 */
	private SimpleDateFormat mFormat;

	/**
	 * Points at the holder of the row that getView is binding and is reassigned on every call.
	 * Click listeners capture the row's item, not this field.
	 */
	ViewHolder holder;

	private String mCareerNum;

	private String mRegister;

	/**
	 * Localized label, wrapped in bold tags by the constructor. The wrapped text is rendered
	 * through Html.fromHtml and is also the marker that configurePinnedHeader compares with
	 * equals.
	 */
	private String mToday;

	private String mTomorrow;

	private LayoutInflater mInflater;

	/**
	 * Rows being shown. The constructor uses the caller's list directly, setitems swaps in
	 * tempData, and updateTotalCount writes header flags and group sizes onto these items.
	 */
	private ArrayList<CareerTalk> mData;

	private DisplayImageOptions mOptions;

	/**
	 * Shared by all instances and by the static isToday. Each date helper sets its time before
	 * reading fields, so no value carries over between calls.
	 */
	private static Calendar mCalendar;

	/**
	 * Localized day names, indexed from Sunday at 0 to Saturday at 6.
	 */
	private String[] weekDays;

	private Context mContext;

	/**
	 * Buffer that setitems fills; after its first call mData refers to this same list.
	 */
	private ArrayList<CareerTalk> tempData;

	/**
	 * Built by updateTotalCount. While it is null, the section methods return -1 or an empty array
	 * and getPinnedHeaderState returns 0.
	 */
	private SectionIndexer mIndexer;

	private MySectionIndexer.Section[] mSections;

	/**
	 * Row counts per section, parallel to mSections.
	 */
	private Integer[] mCounts;

	/**
	 * Set by setitems when at least one tag 1 entry is present; isHasSchool and isHasPostion do
	 * the same for tags 2 and 3.
	 */
	private boolean isHasCampuse = false;

	private static final String noEndTime = "2145888000000";

	/**
	 * parseTime shows "待定" instead of a date for this begin time, matched by comparing the time's
	 * decimal string with this text.
	 */
	private static final String ERROR_TIME = "2145888000000";

	private boolean isHasSchool = false;

	private boolean isHasPostion = false;

	CompanyDetailUI mParent;

	/**
	 * Header text sizes in pixels, read from the pinned header views when configurePinnedHeader
	 * first builds its holder.
	 */
	float textSize1;
	float textSize2;

	public CompanyRecrInfoAdapter(Context context, ArrayList<CareerTalk> data,
			CompanyDetailUI parent) {
		this.mContext = context;
		mData = data;
		mParent = parent;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only the first adapter creates the shared calendar and database helper; later instances
		// reuse them.
		if (null == mCalendar) {
			mCalendar = Calendar.getInstance(Locale.CHINA);
		}
		if (null == mDatabaseCenter) {
			mDatabaseCenter = new DatabaseCenter(mContext);
		}
		tempData = new ArrayList<CareerTalk>();
		weekDays = new String[] {
				mContext.getString(R.string.company_career_talk_sunday),
				mContext.getString(R.string.company_career_talk_monday),
				mContext.getString(R.string.company_career_talk_tuesday),
				mContext.getString(R.string.company_career_talk_wendsday),
				mContext.getString(R.string.company_career_talk_thursday),
				mContext.getString(R.string.company_career_talk_friday),
				mContext.getString(R.string.company_career_talk_saturday) };

		mImageLoader = ImageLoader.getInstance();
		// The global image loader is initialized with the default configuration on every
		// construction.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		// Logos with an empty URL, or still loading, show the bg_no_logo drawable. Loaded images
		// are cached on disk and scaled with ImageScaleType.EXACT.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_no_logo)
				.showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACT).build();

		mRegister = mContext.getString(R.string.career_talk_register);
		mToday = mContext.getString(R.string.career_talk_today);
		mTomorrow = mContext.getString(R.string.career_talk_tomorrow);
		mCareerNum = mContext.getString(R.string.career_talk_num);

		// The wrapping must come before updateTotalCount, because sections store these exact
		// strings and configurePinnedHeader later matches them by equality.
		mToday = "<b>" + mToday + "</b>";
		mTomorrow = "<b>" + mTomorrow + "</b>";

		mFormat = new SimpleDateFormat("MM-dd");

		// Must stay last, because it reads mFormat, mToday and mTomorrow set above.
		updateTotalCount();

	}

	/**
	 * Null-safe equality: two nulls count as the same section, while null against a value, or a
	 * value against null, counts as different.
	 */
	private boolean isTheSame(String previousSection, String newSection) {
		boolean ret = false;
		if (null == previousSection) {
			ret = newSection == null;
		} else {
			LogUtil.i("sssss", previousSection + " ?  " + newSection);
			ret = previousSection.equals(newSection);
		}
		return ret;
	}

	private boolean isShowHeader = true;

	/**
	 * Groups runs of adjacent rows sharing getDate1. Example: dates 03-01, 03-01, 03-02 give
	 * sections [03-01, 03-02]. Row 0 becomes a header with semiNum 2 and row 2 a header with
	 * semiNum 1. The counts [2,1] reach the indexer as [3,1]. Rows with equal dates that are not
	 * adjacent form separate sections. Nothing happens while isShowHeader is false.
	 */
	public synchronized void updateTotalCount() {
		if (isShowHeader) {
			int groupId = 0;
			int fenzusize = 0;
			ArrayList<String> fenzu = new ArrayList<String>();
			ArrayList<Integer> geshu = new ArrayList<Integer>();
			int count = mData.size();
			String currentSection = null;
			for (int i = 0; i < count; i++) {
				CareerTalk item = mData.get(i);
				if (!isTheSame(currentSection, item.getDate1())) {
					currentSection = item.getDate1();
					// 不同
					LogUtil.i("isTheSame", "isTheSame false");
					// Closes the previous group by recording its size and writing it onto that
					// group's first row. This is skipped on the first row, when no group is open
					// yet.
					if (fenzu.size() != 0) {
						geshu.add(fenzusize);
						mData.get(groupId).setSemiNum(fenzusize);
					}
					item.setGroupHeader(true);
					fenzu.add(currentSection);
					fenzusize = 1;
					groupId = i;
					// A new group starting on the last row is closed here, since the loop ends
					// before another date change could close it.
					if (i == count - 1) {
						geshu.add(fenzusize);
						mData.get(groupId).setSemiNum(fenzusize);
					}

				} else {
					// 相同
					fenzusize++;
					LogUtil.i("isTheSame", "isTheSame true");
					item.setGroupHeader(false);
					// The final group is closed on its last row for the same reason.
					if (i == count - 1) {
						geshu.add(fenzusize);
						mData.get(groupId).setSemiNum(fenzusize);
					}

				}

			}
			// Each section is labelled with its date and marked today, tomorrow or empty by
			// comparing with the current and next day's "MM-dd".
			mSections = new MySectionIndexer.Section[fenzu.size()];
			mCounts = new Integer[geshu.size()];

			for (int i = 0; i < fenzu.size(); i++) {
				mSections[i] = new MySectionIndexer.Section(fenzu.get(i), "");

				Calendar millions = Calendar.getInstance();
				String nowDate = mFormat.format(millions.getTime());
				if (mSections[i].getDate().equals(nowDate)) {
					mSections[i].setDateDesc(mToday);
				} else {
					// Adds 24 hours to now to get tomorrow's month-day.
					millions.setTimeInMillis(millions.getTimeInMillis()
							+ (24 * 60 * 60 * 1000));
					nowDate = mFormat.format(millions.getTime());
					if (mSections[i].getDate().equals(nowDate)) {
						mSections[i].setDateDesc(mTomorrow);
					} else {
						mSections[i].setDateDesc("");
					}
				}
			}

			geshu.toArray(mCounts);

			if (mCounts.length > 0) {
				// The first section's count is raised by one before it goes to the indexer. An
				// empty list has no section, so nothing changes.
				mCounts[0] = mCounts[0] + 1;
			}
			Log.i("mSections", mSections.length + "   " + mCounts.length);

			for (int i = 0; i < mSections.length; i++) {
				Log.i("mSections", mSections[i] + " = " + mCounts[i]);
			}
			mIndexer = new MySectionIndexer(mSections, mCounts);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reorders data by kind: all tag 1 entries, then tag 2, then tag 3, each in its original
	 * relative order. Entries with any other tag are dropped. Example: tags [3,1,2,1] become
	 * [1,1,2,3]. It does not call updateTotalCount itself, so the section index follows the new
	 * list only once that runs, for example through dataSetObserver.
	 */
	public void setitems(ArrayList<CareerTalk> data) {

		tempData.clear();

		// The three kind flags are recomputed from scratch on every call.
		isHasCampuse = false;
		isHasSchool = false;
		isHasPostion = false;

		for (CareerTalk entry : data) {

			if (entry.getTagIndex() == 1) {
				isHasCampuse = true;
				tempData.add(entry);
			}

		}

		for (CareerTalk entry : data) {
			if (entry.getTagIndex() == 2) {
				tempData.add(entry);
				isHasSchool = true;
			}

		}

		for (CareerTalk entry : data) {
			if (entry.getTagIndex() == 3) {
				tempData.add(entry);
				isHasPostion = true;
			}
		}
		mData = tempData;

		this.notifyDataSetChanged();
	}

	/**
	 * Formats a millisecond time with the given pattern in the default time zone, using a new
	 * SimpleDateFormat per call. Returns "待定" when the time matches ERROR_TIME. An invalid pattern
	 * throws, which the caller in getView catches.
	 */
	private String parseTime(long time, String pattern) {
		String parsed = null;
		if ((String.valueOf(time)).equals(ERROR_TIME)) {
			parsed = "待定";
		} else {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			parsed = sdf.format(c.getTime());
		}
		return parsed;
	}

	/**
	 * Scratch text for the row being bound, shared across getView calls; each branch resets or
	 * assigns them before reading.
	 */
	String mCityStrs;
	String mMoneyStr;
	String mJobtypeStr;

	/**
	 * Reuses convertView's holder when present; otherwise it inflates the combined row layout and
	 * caches every child view in a new holder. Then, by tagIndex, it shows one of the career,
	 * school and position sub-layouts with that kind's first marker, hides the other markers,
	 * fills the fields and sets a click listener. A null item or another tag leaves the recycled
	 * view as it was.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.item_car_sch_postion_recr_info, parent, false);
			holder = new ViewHolder();

			holder.header = (ViewGroup) convertView
					.findViewById(R.id.career_talk_item_header);
			holder.next = (ImageView) convertView.findViewById(R.id.next);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.career_talk_pic);
			holder.title = (TextView) convertView
					.findViewById(R.id.career_talk_item_title);
			holder.address2 = (TextView) convertView
					.findViewById(R.id.career_talk_address);
			holder.time2 = (TextView) convertView
					.findViewById(R.id.career_talk_time);
			holder.date1 = (TextView) convertView
					.findViewById(R.id.career_talk_date1);
			holder.date2 = (TextView) convertView
					.findViewById(R.id.career_talk_date2);
			holder.count = (TextView) convertView
					.findViewById(R.id.career_talk_count);
			holder.registerNumber = (TextView) convertView
					.findViewById(R.id.career_talk_register_number);
			holder.register = (TextView) convertView
					.findViewById(R.id.register_text);

			holder.school_info_time = (TextView) convertView
					.findViewById(R.id.school_info_time);
			holder.schoolTitle = (TextView) convertView
					.findViewById(R.id.schoolTitle);
			holder.address = (TextView) convertView
					.findViewById(R.id.school_address);
			holder.careerLayout = (LinearLayout) convertView
					.findViewById(R.id.careerLayout);
			holder.schoolLayout = (LinearLayout) convertView
					.findViewById(R.id.schoolLayout);

			holder.firstlayout = (TextView) convertView
					.findViewById(R.id.firstlayout);
			holder.Schoolfirstlayout = (TextView) convertView
					.findViewById(R.id.Schoolfirstlayout);
			holder.postionLayout = (LinearLayout) convertView
					.findViewById(R.id.postionLayout);
			holder.jobname = (TextView) convertView
					.findViewById(R.id.info_jobname);
			holder.addressPostion = (TextView) convertView
					.findViewById(R.id.info_address);
			holder.postionfirstlayout = (TextView) convertView
					.findViewById(R.id.postionfirstlayout);
			holder.info_title = (TextView) convertView
					.findViewById(R.id.info_title);
			holder.time = (TextView) convertView.findViewById(R.id.info_time);
			holder.info_pic = (ImageView) convertView
					.findViewById(R.id.info_pic);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CareerTalk info = mData.get(position);

		if (null != info) {
			if (info.getTagIndex() == 1) {

				holder.schoolLayout.setVisibility(View.GONE);
				holder.careerLayout.setVisibility(View.VISIBLE);
				holder.postionLayout.setVisibility(View.GONE);
				// A getIsFrist value of 1 shows this kind's first marker.
				if (info.getIsFrist() == 1) {
					holder.firstlayout.setVisibility(View.VISIBLE);
				} else {
					holder.firstlayout.setVisibility(View.GONE);
				}
				holder.postionfirstlayout.setVisibility(View.GONE);
				holder.Schoolfirstlayout.setVisibility(View.GONE);

				// containsAny is true when the URL lacks "100x100", so the logo shows for such
				// URLs and is hidden for URLs containing it.
				if (containsAny(info.getLogoUrl(), "100x100")) {
					holder.pic.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(info.getLogoUrl(), holder.pic,
							mOptions);
				} else {
					holder.pic.setVisibility(View.GONE);
				}
				holder.date2.setText(info.getDate3());
				holder.title.setText(info.getTitle());
				holder.address2.setText(info.getPlace());

				// Shows the begin date as year-month-day followed by the duration. Any exception
				// while building it falls back to "待定".
				try {
					holder.time2
							.setText(parseTime(info.getBeginTime(),
									"yyyy年MM月dd日")
									+ "  " + info.getDuration());
				} catch (Exception ex) {
					holder.time2.setText("待定");
				}

				if (info.isRegistered()) {
					holder.register.setVisibility(View.VISIBLE);
				} else {
					holder.register.setVisibility(View.GONE);
				}
				if (mDatabaseCenter.queryRegisterId(info.getSemiId())) {
					holder.registerNumber.setText(info.getRegisterNum()
							+ mRegister);
				} else {
					holder.registerNumber.setText(info.getRegisterNum()
							+ mRegister);
				}

				// Only group-header rows show the date strip: the group size from updateTotalCount
				// plus the count label, and a today or tomorrow label when getDate1 matches. Other
				// days hide the label, and the date text is orange either way.
				if (isShowHeader) {
					if (info.isGroupHeader()) {
						holder.count.setText(info.getSemiNum() + mCareerNum);
						Calendar millions = Calendar.getInstance();
						String nowDate = mFormat.format(millions.getTime());
						if (info.getDate1().equals(nowDate)) {
							holder.date1.setVisibility(View.VISIBLE);
							holder.date1.setText(Html.fromHtml(mToday));
							holder.date1.getPaint().setFakeBoldText(true);// 加粗
							holder.date1.setTextColor(mContext.getResources()
									.getColor(R.color.orange));
							holder.date2.setTextColor(mContext.getResources()
									.getColor(R.color.orange));
						} else {
							millions.setTimeInMillis(millions.getTimeInMillis()
									+ (24 * 60 * 60 * 1000));
							nowDate = mFormat.format(millions.getTime());
							if (info.getDate1().equals(nowDate)) {
								holder.date1.setVisibility(View.VISIBLE);
								holder.date1.setText(Html.fromHtml(mTomorrow));
								holder.date1.getPaint().setFakeBoldText(true);// 加粗
							} else {
								holder.date1.setVisibility(View.GONE);
							}
							holder.date1.setTextColor(mContext.getResources()
									.getColor(R.color.orange));
							holder.date2.setTextColor(mContext.getResources()
									.getColor(R.color.orange));
						}
						holder.header.setVisibility(View.VISIBLE);
					} else {
						holder.header.setVisibility(View.GONE);
					}
				} else {
					holder.header.setVisibility(View.GONE);
				}

				// Opens the talk detail with semiId, corpId and a "from" value of "3". A failing
				// analytics call is swallowed so navigation still happens, and the parent then
				// sets slide animations.
				holder.careerLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						try {
							DJAnalyticsTracker.onEvent(mContext,
									CampusApp.getUId(), "S050600L01", "1");
						} catch (Exception ex) {
						}
						intent.putExtra("semiId", info.getSemiId());
						intent.putExtra("corpId", info.getCorpId());
						intent.putExtra("from", "3");
						intent.setClass(mContext, CareerTalkDetailUI.class);
						mContext.startActivity(intent);
						mParent.setActivityAnim(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				});

			} else if (info.getTagIndex() == 2) {

				holder.schoolLayout.setVisibility(View.VISIBLE);
				holder.careerLayout.setVisibility(View.GONE);
				holder.postionLayout.setVisibility(View.GONE);

				if (info.getIsFrist() == 1) {
					holder.Schoolfirstlayout.setVisibility(View.VISIBLE);
				} else {
					holder.Schoolfirstlayout.setVisibility(View.GONE);
				}
				holder.postionfirstlayout.setVisibility(View.GONE);
				holder.firstlayout.setVisibility(View.GONE);

				// The schedule shows begin and end texts from TimeTools joined by "~".
				holder.school_info_time.setText(TimeTools.parseTimeString(
						mContext, info.getScheduleBegin(), false)
						+ "~"
						+ TimeTools.parseTimeString(mContext,
								info.getScheduleEnd(), false));

				holder.schoolTitle.setText(info.getRecrName());

				holder.schoolLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();

						try {
							DJAnalyticsTracker.onEvent(mContext,
									CampusApp.getUId(), "S050600L01", "2");
						} catch (Exception ex) {
						}
						// The detail screen gets a RecruitingInfo built from this row; its city
						// name comes from the item's getName value.
						RecruitingInfo tvi = new RecruitingInfo();

						tvi.setCid(info.getCid());
						tvi.setCityName(info.getName());
						tvi.setCorpName(info.getCorpName());
						tvi.setCorpId(info.getCorpId());
						tvi.setApplyUrl(info.getApplyUrl());
						tvi.setId(info.getId());
						intent.putExtra("recr", tvi);

						intent.setClass(mContext, RecrDetailUI.class);
						mContext.startActivity(intent);
						mParent.setActivityAnim(R.anim.push_left_in,
								R.anim.push_left_out);
						((Activity) mContext).overridePendingTransition(
								android.R.anim.slide_out_right,
								android.R.anim.slide_in_left);
					}
				});

				// the city text is shared across rows, so clear the previous row's value
				mCityStrs = null;
				if (!TextUtil.isEmpty(info.getPlaces())) {
					if (info.getPlaces().contains(",")) {
						// Each comma-separated id is trimmed, parsed and mapped to a city name
						// followed by a space; non-numeric ids are skipped. Example: "1, x,2"
						// gives the names for 1 and 2. mCityStrs holds the text built so far, so
						// if every id fails it is "" and "其它" is shown.
						String[] ids = info.getPlaces().split(",");
						StringBuffer sb = new StringBuffer();
						for (String id : ids) {
							try {
								sb.append(
										TextUtil.getCityNameFromId(mContext,
												Integer.parseInt(id.trim())))
										.append(" ");
							} catch (NumberFormatException e) {
							}
							if (null != sb) {
								mCityStrs = sb.toString();
							}
						}
					} else {
						// A single id that is not numeric is skipped, leaving mCityStrs null, so "其它" is shown.
						try {
							mCityStrs = TextUtil.getCityNameFromId(mContext,
									Integer.parseInt(info.getPlaces().trim()));
						} catch (NumberFormatException e) {
						}
					}
				} else {
					holder.address.setText("其它");
				}

				// Final city text, which replaces the "其它" set above when places are empty.
				if (!TextUtils.isEmpty(mCityStrs)) {
					holder.address.setText(mCityStrs);
				} else {
					holder.address.setText("其它");
				}

			} else if (info.getTagIndex() == 3) {

				holder.schoolLayout.setVisibility(View.GONE);
				holder.careerLayout.setVisibility(View.GONE);
				holder.postionLayout.setVisibility(View.VISIBLE);

				// Position rows open the position detail screen, passing the job id under the
				// "recr" key.
				holder.postionLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								try {
									DJAnalyticsTracker.onEvent(mContext,
											CampusApp.getUId(), "S050600L01",
											"3");
								} catch (Exception ex) {
								}

								Intent intent = new Intent();
								intent.putExtra("recr", info.getJid());
								intent.setClass(mContext,
										PramayPostionDetailUI.class);
								mContext.startActivity(intent);
								mParent.setActivityAnim(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						});

				// A logo shows only when the URL is present and contains neither "bg_no_logo" nor
				// "corplogo/100x100".
				if (!TextUtil.isEmpty(info.getCorpLogo())
						&& (!info.getCorpLogo().contains("bg_no_logo"))
						&& (!info.getCorpLogo().contains("corplogo/100x100"))) {
					holder.info_pic.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(info.getCorpLogo(),
							holder.info_pic, mOptions);
				} else {
					holder.info_pic.setVisibility(View.GONE);
				}

				if (info.getIsFrist() == 1) {
					holder.postionfirstlayout.setVisibility(View.VISIBLE);
				} else {
					holder.postionfirstlayout.setVisibility(View.GONE);
				}

				if (TextUtil.isEmpty(info.getCorpName())) {
					holder.info_title.setText("其它");
				} else {
					holder.info_title.setText(info.getCorpName());
				}

				holder.time.setText(TimeTools.parseTimeString(mContext,
						info.getStartDate(), true));
				holder.firstlayout.setVisibility(View.GONE);
				holder.Schoolfirstlayout.setVisibility(View.GONE);

				String jobType = null;

				// Industry ids are resolved through the "industry.txt" dictionary and joined with
				// spaces. Ids are not trimmed, so in "4, 5" the piece " 5" fails to parse and is
				// skipped.
				if (info.getPositionIndustry().contains(",")) {
					String[] ids = info.getPositionIndustry().split(",");
					StringBuffer sb = new StringBuffer();
					for (String id : ids) {
						try {
							sb.append(
									DictionaryDataManager.getInstance()
											.getValueById(mContext,
													"industry.txt",
													Long.parseLong(id)))
									.append(" ");
						} catch (NumberFormatException e) {
						}
						if (null != sb) {
							jobType = sb.toString();
						}
					}
				} else {
					try {
						jobType = DictionaryDataManager
								.getInstance()
								.getValueById(mContext, "industry.txt",
										Long.parseLong(info
												.getPositionIndustry()));
					} catch (NumberFormatException e) {
					}
				}

				// The salary id resolves through "salary.txt"; an unparseable id leaves money
				// null, so "面议" is shown.
				String money = null;

				try {
					money = DictionaryDataManager.getInstance().getValueById(
							mContext, "salary.txt",
							Long.parseLong(info.getSalary()));
				} catch (NumberFormatException e) {
				}

				if (TextUtil.isEmpty(info.getName())) {
					holder.jobname.setText("其它");
				} else {
					holder.jobname.setText(info.getName());
				}

				if (TextUtil.isEmpty(money)) {
					mMoneyStr = "面议";
				} else {
					mMoneyStr = money;
				}

				if (TextUtil.isEmpty(jobType)) {
					mJobtypeStr = "其它";
				} else {
					mJobtypeStr = jobType;
				}

				// mCityStrs is reset for this row, so if every id fails to parse, "其它" is shown.
				// The displayed text has the form "cities | salary | industry".
				mCityStrs = null;
				// City ids here skip empty pieces but are not trimmed, so "12, 15" keeps only the
				// name for 12.
				if (info.getCity().contains(",")) {
					String[] ids = info.getCity().split(",");
					StringBuffer sb = new StringBuffer();
					for (String id : ids) {
						if (!TextUtil.isEmpty(id)) {
							try {
								sb.append(
										TextUtil.getCityNameFromId(mContext,
												Integer.parseInt(id))).append(
										" ");
							} catch (NumberFormatException e) {
							}
							if (null != sb) {
								mCityStrs = sb.toString();
							}
						}

					}
				} else {
					try {
						mCityStrs = TextUtil.getCityNameFromId(mContext,
								Integer.parseInt(info.getCity()));
					} catch (NumberFormatException e) {

					}
				}

				holder.addressPostion.setText((TextUtil.isEmpty(mCityStrs) ? "其它"
						: mCityStrs) + " | " + mMoneyStr
						+ " | " + mJobtypeStr);
			}
		}

		return convertView;
	}

	/**
	 * True only when str is exactly "0"; a null str throws.
	 */
	boolean contain(String str) {
		return str.equals("0");
	}

	/**
	 * Begin date as two-digit month and day with 月 and 日 suffixes: day 5 of month 3 gives
	 * "03月05日".
	 */
	private String getMonthAndDay(CareerTalk info) {
		return new StringBuilder(String.valueOf(getBeginMonth(info)))
				.append("月").append(getBeginDay(info)).append("日").toString();
	}

	/**
	 * Begin year and two-digit month joined by "/", such as "Y/03" for month 3 of year Y.
	 */
	private String getYearAndMonth(CareerTalk info) {
		return new StringBuilder(String.valueOf(getBeginYear(info)))
				.append("/").append(getBeginMonth(info)).toString();
	}

	private int getBeginYear(CareerTalk info) {
		mCalendar.setTimeInMillis(info.getBeginTime());
		return mCalendar.get(Calendar.YEAR);
	}

	/**
	 * Calendar months are zero-based, hence the +1. Values below 10 get a leading zero, so month
	 * index 0 becomes "01".
	 */
	private String getBeginMonth(CareerTalk info) {
		mCalendar.setTimeInMillis(info.getBeginTime());
		int month = mCalendar.get(Calendar.MONTH) + 1;
		String monthStr = "" + month;
		if (month < 10) {
			monthStr = "0" + month;
		}
		return monthStr;
	}

	/**
	 * Days below 10 get a leading zero, so the 7th gives "07".
	 */
	private String getBeginDay(CareerTalk info) {
		mCalendar.setTimeInMillis(info.getBeginTime());
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		String dayStr = "" + day;
		if (day < 10) {
			dayStr = "0" + day;
		}
		return dayStr;
	}

	/**
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; subtracting one indexes weekDays, so
	 * Sunday gives weekDays[0].
	 */
	private String getBeginWeek(CareerTalk info) {
		mCalendar.setTimeInMillis(info.getBeginTime());
		int day = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (day < 0) {
			day = 0;
		}
		return weekDays[day];
	}

	/**
	 * Compares day of month, month and year of the begin time with now. It uses the static
	 * calendar that the constructor creates, so an adapter must exist before this is called.
	 */
	public static boolean isToday(CareerTalk info) {
		int day, month, year, day_now, month_now, year_now;
		mCalendar.setTimeInMillis(info.getBeginTime());
		day = mCalendar.get(Calendar.DATE);
		month = mCalendar.get(Calendar.MONTH);
		year = mCalendar.get(Calendar.YEAR);

		mCalendar.setTimeInMillis(System.currentTimeMillis());
		day_now = mCalendar.get(Calendar.DATE);
		month_now = mCalendar.get(Calendar.MONTH);
		year_now = mCalendar.get(Calendar.YEAR);

		return (day == day_now) && (month == month_now) && (year == year_now);

	}

	/**
	 * Calendar.add rolls over month and year ends, so on the last day of a year tomorrow is the
	 * first day of the next year. Day of year, month and year must all match.
	 */
	private boolean isTomorrow(CareerTalk info) {
		int day, month, year, day_tomorrow, month_tomorrow, year_tomorrow;
		mCalendar.setTimeInMillis(info.getBeginTime());
		day = mCalendar.get(Calendar.DAY_OF_YEAR);
		month = mCalendar.get(Calendar.MONTH);
		year = mCalendar.get(Calendar.YEAR);

		mCalendar.setTimeInMillis(System.currentTimeMillis());
		mCalendar.add(Calendar.DATE, 1);
		day_tomorrow = mCalendar.get(Calendar.DAY_OF_YEAR);
		month_tomorrow = mCalendar.get(Calendar.MONTH);
		year_tomorrow = mCalendar.get(Calendar.YEAR);

		return (day == day_tomorrow) && (month == month_tomorrow)
				&& (year == year_tomorrow);
	}

	/**
	 * Returns 0 without an index or for position 0. It returns 2 when the position is the row just
	 * before the next section's start, and 1 otherwise. Example: if section 1 starts at position
	 * 3, position 2 gives 2. If the indexer returns -1 for the next section, the result is 1.
	 */
	@Override
	public int getPinnedHeaderState(int position) {

		int realPosition = position;

		if (mIndexer == null || realPosition < 1) {
			return 0;
		}

		int section = getSectionForPosition(realPosition);

		int nextSectionPosition = getPositionForSection(section + 1);

		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	/**
	 * Looks up the header's views once and caches them in a HeaderHolder on its tag. Today and
	 * tomorrow sections show the bold label, date and count at 15sp. Plain sections use 13sp, put
	 * the date and count in the first two views and clear the third.
	 */
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

		int realPosition = position;
		int section = getSectionForPosition(realPosition);

		if (section != -1) {
			MySectionIndexer.Section item = (MySectionIndexer.Section) mIndexer
					.getSections()[section];
			HeaderHolder holder = (HeaderHolder) header.getTag();
			if (holder == null) {
				holder = new HeaderHolder();
				holder.one = (TextView) header.findViewById(R.id.header_date_desc);
				holder.two = (TextView) header.findViewById(R.id.header_date);
				holder.three = (TextView) header.findViewById(R.id.header_num);
				header.setTag(holder);
				textSize1 = holder.one.getTextSize();
				textSize2 = holder.two.getTextSize();
				LogUtil.i("textSize_", textSize1 + "  " + textSize2);
			}

			// Matches the section's stored description against the bold-wrapped strings that
			// updateTotalCount assigned.
			if (item.getDateDesc().equals(mToday)) {
				holder.one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				holder.one.setText(Html.fromHtml(mToday));
				holder.two.setText(item.getDate());
				holder.three.setText(item.getNumber() + mCareerNum);
				holder.one.setTextColor(mContext.getResources().getColor(
						R.color.item_title_color));
				holder.two.setTextColor(mContext.getResources().getColor(
						R.color.item_title_color));
				holder.three.setTextColor(mContext.getResources().getColor(
						R.color.item_time_color));
				holder.one.getPaint().setFakeBoldText(true);// 加粗
			}

			if (item.getDateDesc().equals(mTomorrow)) {
				holder.one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				holder.one.setVisibility(View.VISIBLE);
				holder.one.setText(Html.fromHtml(mTomorrow));
				holder.two.setText(item.getDate());
				holder.three.setText(item.getNumber() + mCareerNum);
				holder.one.setTextColor(mContext.getResources().getColor(
						R.color.tab_default_color));
				holder.two.setTextColor(mContext.getResources().getColor(
						R.color.tab_default_color));
				holder.three.setTextColor(mContext.getResources().getColor(
						R.color.item_time_color));
				holder.one.getPaint().setFakeBoldText(true);// 加粗
			}

			if (item.getDateDesc().equals("")) {
				holder.one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				holder.one.setText(item.getDate());
				holder.two.setText(item.getNumber() + mCareerNum);
				holder.three.setText("");
				holder.one.setTextColor(mContext.getResources().getColor(
						R.color.tab_default_color));
				holder.two.setTextColor(mContext.getResources().getColor(
						R.color.item_time_color));
				holder.three.setTextColor(mContext.getResources().getColor(
						R.color.item_time_color));
				holder.one.getPaint().setFakeBoldText(false);
			}

		}

	}

	/**
	 * Until updateTotalCount builds an index, sections are empty and both lookups return -1.
	 */
	@Override
	public MySectionIndexer.Section[] getSections() {
		return mIndexer == null ? new MySectionIndexer.Section[0]
				: (MySectionIndexer.Section[]) mIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Caches the pinned header's text views. one shows the day label or the plain date; two and
	 * three show the date and count, or the count and nothing.
	 */
	class HeaderHolder {

		TextView one;
		TextView two;
		TextView three;
		ImageView image;

	}

	/**
	 * Passes the first visible row to CareerTalkListView so it can update its pinned header; other
	 * list types are ignored.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view instanceof CareerTalkListView) {
			((CareerTalkListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * True only when both strings are non-empty and str has no occurrence of searchChars, since
	 * removing them then leaves the length unchanged. Example: "a100x100b" with "100x100" gives
	 * false, and "abc" gives true. A null str throws.
	 */
	private boolean containsAny(String str, String searchChars) {
		if (str.length() == 0 || searchChars.length() == 0) {
			return false;
		}
		return str.length() == str.replace(searchChars, "").length();
	}

	/**
	 * Rebuilds the section index whenever it receives a change or invalidation callback.
	 */
	DataSetObserver dataSetObserver = new DataSetObserver() {
		public void onChanged() {
			super.onChanged();
			updateTotalCount();
		}

		public void onInvalidated() {
			super.onInvalidated();
			updateTotalCount();
		};

	};

	/**
	 * Child views of the combined row layout for all three kinds, looked up once per inflated row
	 * and stored as its tag.
	 */
	private class ViewHolder {
		ImageView next;
		TextView title;
		TextView time2;
		TextView address2;
		ImageView pic;
		ViewGroup header;
		TextView date1;
		TextView date2;
		TextView count;
		TextView register;
		TextView registerNumber;

		TextView school_info_time;
		TextView schoolTitle;
		TextView address;
		LinearLayout careerLayout;

		LinearLayout schoolLayout;

		TextView firstlayout;

		TextView Schoolfirstlayout;
		LinearLayout postionLayout;
		TextView jobname;
		TextView addressPostion;
		TextView postionfirstlayout;

		TextView info_title;
		TextView time;

		ImageView info_pic;

	}
}
