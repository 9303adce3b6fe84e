/*
 * Bean for a company's recruiting or strategy entry as received from the server, also used to
 * build SQLite rows. It carries company, schedule, city, favourite and follow flags, reading
 * progress, and nested lists: project status, images, and related entries as InnerRecrInfo.
 * toContentValues maps one entry to a row of recruiting columns. The static get*Values helpers
 * each build a smaller row keyed by the column-name constants for reading progress, tips and
 * favourite or follow state. There are two company id fields: cid feeds toContentValues, while
 * corpId feeds every static helper, so each kind of row carries the company only if its field is
 * set.
 */
package com.cytavo.campus.bean;

import android.content.ContentValues;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RecruitingInfo extends ResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * ContentValues keys are used as column names by SQLite insert and update, so these strings
	 * must match the table columns exactly.
	 */
	public static final String TABLE_NAME = "stragety_read";
	public static final String TABLE_COLUMN_PAGE = "readSize";
	public static final String TABLE_CHILD_SIZE = "nowChildSize";
	public static final String TABLE_COLUMN_CORP_ID = "corpId";
	public static final String TIPS_TABLE_NAME = "stragety_read_tips";
	/**
	 * Differs from TABLE_COLUMN_CORP_ID: the tips row uses corpsid, while getUserValues writes
	 * corpId.
	 */
	public static final String TABLE_COLUMN_CORPID = "corpsid";
	public static final String USER_ID = "uid";
	public static final String SECTION_ID = "section";

	private String id;
	private String corpName;
	private String corpId;
	private long scheduleBegin;
	private long scheduleEnd;
	private String logoUrl;
	private String jobCitys;
	private boolean isRead;
	private String applyUrl;
	private String searchType;
	private String cityName;
	private String content;
	private String sectionId;

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	private String cid; // 企业id
	private String maxId;
	private String strategyName;
	private String industry; // 企业所属行业
	/**
	 * Public int flag that the static helpers read directly; it is written to the is_fav column.
	 */
	public int isFav;// 是不是收藏的攻略
	/**
	 * Public int flag written to the is_colect column by getRecrInfoValues and
	 * getGuanZhuInfoValues.
	 */
	public int isColect; // 是否是关注的企业

	private ArrayList<EnterpriseInfo.RecrStatusInfo> projectList;
	private ArrayList<EnterpriseInfo.ImageInfo> recrImgSrcs;

	/**
	 * Kept as a String and stored unchanged in the readSize column.
	 */
	private String readSize;
	public static final String RECRISCOLECT = "is_colect";
	public static final String STRATEGYSCOLECT = "is_fav";
	public static final String RECRISCOLECT_ID = "recr_id";
	public static final String RECRISCOLECT_CORPID = "corp_id";
	/**
	 * Stored as a float in the nowChildSize column.
	 */
	private float nowChildSize;

	private String uid;
	private int semiNum;
	private String title;
	private int strategyCount;
	private int topicCount;

	public int getStrategyCount() {
		return strategyCount;
	}

	public void setStrategyCount(int strategyCount) {
		this.strategyCount = strategyCount;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public float getNowChildSize() {
		return nowChildSize;
	}

	public void setNowChildSize(float nowChildSize) {
		this.nowChildSize = nowChildSize;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getReadSize() {
		return readSize;
	}

	public void setReadSize(String readSize) {
		this.readSize = readSize;
	}

	public int getSemiNum() {
		return semiNum;
	}

	public void setSemiNum(int semiNum) {
		this.semiNum = semiNum;
	}

	public String getJobCitys() {
		return jobCitys;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	/**
	 * Starts as an empty list, unlike projectList and recrImgSrcs, which stay null until set. It
	 * can be iterated without a null check unless setReferList(null) is called.
	 */
	private ArrayList<InnerRecrInfo> referList = new ArrayList<InnerRecrInfo>();

	public String getStrategyName() {
		return strategyName;
	}

	public void setStrategyName(String strategyName) {
		this.strategyName = strategyName;
	}

	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}

	/**
	 * Returns the int flag despite the is- prefix, so callers compare it with a number rather than
	 * using it as a boolean.
	 */
	public int isColect() {
		return isColect;
	}

	public void setColect(int isColect) {
		this.isColect = isColect;
	}

	/**
	 * 企业关注人数
	 */
	private int concernNum;

	public int getConcernNum() {
		return concernNum;
	}

	public void setConcernNum(int concernNum) {
		this.concernNum = concernNum;
	}

	public String getMaxId() {
		return maxId;
	}

	public void setMaxId(String maxId) {
		this.maxId = maxId;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * Same value as getJobCitys; cityName is a separate field that this does not read.
	 */
	public String getCity() {
		return jobCitys;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getScheduleBegin() {
		return scheduleBegin;
	}

	public void setScheduleBegin(long scheduleBegin) {
		this.scheduleBegin = scheduleBegin;
	}

	public long getScheduleEnd() {
		return scheduleEnd;
	}

	public void setScheduleEnd(long scheduleEnd) {
		this.scheduleEnd = scheduleEnd;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public String getApplyUrl() {
		return applyUrl;
	}

	public void setApplyUrl(String applyUrl) {
		this.applyUrl = applyUrl;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * Formats scheduleBegin, a millisecond timestamp, as month and day in the device default time
	 * zone and locale, with single-digit values zero-padded. The Calendar only converts the millis
	 * to a Date, and the year is dropped.
	 */
	public String getRecrPubTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(scheduleBegin);
		SimpleDateFormat sm = new SimpleDateFormat("MM-dd");
		return sm.format(calendar.getTime());
	}

	private boolean isFollowed;// 是否介入面试

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public void setJobCitys(String jobCitys) {
		this.jobCitys = jobCitys;
	}

	public ArrayList<EnterpriseInfo.RecrStatusInfo> getProjectList() {
		return projectList;
	}

	public void setProjectList(
			ArrayList<EnterpriseInfo.RecrStatusInfo> projectList) {
		this.projectList = projectList;
	}

	public ArrayList<InnerRecrInfo> getReferList() {
		return referList;
	}

	public void setReferList(ArrayList<InnerRecrInfo> referList) {
		this.referList = referList;
	}

	public ArrayList<EnterpriseInfo.ImageInfo> getRecrImgSrcs() {
		return recrImgSrcs;
	}

	public void setRecrImgSrcs(
			ArrayList<EnterpriseInfo.ImageInfo> recrImgSrcs) {
		this.recrImgSrcs = recrImgSrcs;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Builds one row of recruiting columns. The company id comes from cid, not corpId, and
	 * job_citys comes from jobCitys through getCity. Null strings are stored as null values rather
	 * than skipped.
	 */
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("corp_id", this.getCid());
		cv.put("corp_name", this.getCorpName());
		cv.put("logo_url", this.getLogoUrl());
		cv.put("job_citys", this.getCity());
		cv.put("recr_id", this.getId());
		cv.put("title", this.getTitle());
		cv.put("schedule_begin", this.getScheduleBegin());
		cv.put("schedule_end", this.getScheduleEnd());
		cv.put("apply_url", this.getApplyUrl());
		cv.put("max_id", this.getMaxId());
		// The two booleans are stored as ints 1 or 0, since ContentValues here receives int values
		// for these flags.
		if (isFollowed)
			cv.put("is_followed", 1);
		else
			cv.put("is_followed", 0);
		if (isRead)
			cv.put("is_read", 1);
		else
			cv.put("is_read", 0);
		return cv;
	}

	/**
	 * Reading-progress row: corpId, readSize as a String, nowChildSize as a float and uid, under
	 * the TABLE_COLUMN_* and USER_ID constants.
	 */
	public static ContentValues getUserValues(RecruitingInfo strategy) {
		ContentValues values = new ContentValues();
		values.put(TABLE_COLUMN_CORP_ID, strategy.getCorpId());
		values.put(TABLE_COLUMN_PAGE, strategy.getReadSize());
		values.put(TABLE_CHILD_SIZE, strategy.getNowChildSize());
		values.put(USER_ID, strategy.getUid());
		return values;
	}

	/**
	 * Pairs corp_id with the is_colect follow flag; getGuanZhuInfoValues builds the same keys and
	 * values.
	 */
	public static ContentValues getRecrInfoValues(RecruitingInfo strategy) {
		ContentValues values = new ContentValues();
		values.put(RECRISCOLECT_CORPID, strategy.getCorpId());
		values.put(RECRISCOLECT, strategy.isColect);
		return values;
	}

	/**
	 * Same shape as getRecrInfoValues, but it carries the is_fav flag instead of is_colect.
	 */
	public static ContentValues getStrategyInfoValues(RecruitingInfo strategy) {
		ContentValues values = new ContentValues();
		values.put(RECRISCOLECT_CORPID, strategy.getCorpId());
		values.put(STRATEGYSCOLECT, strategy.isFav);
		return values;
	}
	
	/**
	 * Reads sectionId directly rather than through its getter. It writes the section under
	 * section, the company under corpsid and the user under uid.
	 */
	public static ContentValues getTipsStrategyInfoValues(
			RecruitingInfo strategy) {
		ContentValues values = new ContentValues();
		values.put(TABLE_COLUMN_CORPID, strategy.getCorpId());
		values.put(SECTION_ID, strategy.sectionId);
		values.put(USER_ID, strategy.getUid());
		return values;
	}

	public static ContentValues getGuanZhuInfoValues(RecruitingInfo strategy) {
		ContentValues values = new ContentValues();
		values.put(RECRISCOLECT_CORPID, strategy.getCorpId());
		values.put(RECRISCOLECT, strategy.isColect);
		return values;
	}

	/**
	 * Nested entry for the related items held in referList, with its own schedule, company id, tag
	 * and duration. It is Serializable so it can travel inside a serialized referList.
	 */
	public static class InnerRecrInfo implements Serializable {

		private static final long serialVersionUID = -5653767455172378458L;
		private String logo;
		private String recrName;
		private boolean recrReached;
		private long scheduleBegin;
		private long scheduleEnd;
		private String tag;
		private String cid; // 企业id
		private String id;
		private String industry; // 企业所属行业
		private String jobCitys;
		private String duration;

		public String getIndustry() {
			return industry;
		}

		public void setIndustry(String industry) {
			this.industry = industry;
		}

		public String getJobCitys() {
			return jobCitys;
		}

		public void setJobCitys(String jobCitys) {
			this.jobCitys = jobCitys;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getRecrName() {
			return recrName;
		}

		public void setRecrName(String recrName) {
			this.recrName = recrName;
		}

		public boolean isRecrReached() {
			return recrReached;
		}

		public void setRecrReached(boolean recrReached) {
			this.recrReached = recrReached;
		}

		public long getScheduleBegin() {
			return scheduleBegin;
		}

		public void setScheduleBegin(long scheduleBegin) {
			this.scheduleBegin = scheduleBegin;
		}

		public long getScheduleEnd() {
			return scheduleEnd;
		}

		public void setScheduleEnd(long scheduleEnd) {
			this.scheduleEnd = scheduleEnd;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getCid() {
			return cid;
		}

		public void setCid(String cid) {
			this.cid = cid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		@Override
		public String toString() {
			// Lists recrName, schedule, tag, ids and logo; industry, jobCitys and duration are
			// left out of the text.
			return "InnerRecrInfo [recrName=" + recrName + ", recrReached="
					+ recrReached + ", scheduleBegin=" + scheduleBegin
					+ ", scheduleEnd=" + scheduleEnd + ", tag=" + tag
					+ ", cid=" + cid + ", id=" + id + ", logo=" + logo + "]";
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}
	}

}
