/*
 * Data bean for one job position as shown to a user: posting details, application progress,
 * recommendation and favourite data, plus an optional interview. It extends Inviteable and
 * implements Remindable, so it supplies a title, a reminder code and a fixed type. Its only logic
 * is serialize(). That method starts from the superclass JSON and adds this class's fields under
 * server-style keys. Booleans become 1 or 0, and null strings and empty arrays are left out. It
 * then merges the superclass JSON again at the end. Several int fields start at -1 and are written
 * out as -1 until they are set.
 */
package com.cytavo.campus.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Position extends Inviteable implements Remindable {
	private static final long serialVersionUID = -6326199004314748481L;
	
	// 1:投递中 2:未进入投递 3:忽略 4:已投递 5：被hr看过 6：筛选中 7：面试邀请 8：接受邀请 9:拒绝面试 10:已结束
	// 11发送失败,12没通过筛选,13面试过期
	public static final int STATE_NORMAL = 1;
	/**
	 * Values follow the numbered list above; state 2 appears in that list but has no named
	 * constant here.
	 */
	public static final int STATE_IGNORE = 3;
	public static final int STATE_APPLY = 4;
	public static final int STATE_HR_LIKE = 5;
	public static final int STATE_SCREENING = 6;
	public static final int STATE_INTERVIEW_INVITE = 7;
	public static final int STATE_INTERVIEW_ACCEPT = 8;
	public static final int STATE_INTERVIEW_REFUSE = 9;
	public static final int STATE_FINISH = 10;
	public static final int STATE_SENDED = 11;
	public static final int STATE_NOT_BY_SCREENING = 12;
	public static final int STATE_INTERVIEW_EXPIRED = 13;
	/**
	 * 1 实习 0 全职兼职
	 */
	private int jobType = -1;
	/**
	 * 0 - none 1- day 2- week 3- month 4- season 5- half year
	 */
	private int practicePeroid = -1;
	/**
	 * position recruit nums
	 */
	private int recruitsNum;
	private int practiceTime;
	/**
	 * position name
	 */
	private String name;
	/**
	 * position department
	 */
	private String department;
	/**
	 * position salary ,int value in server
	 */
	private int salary = -1;

	/**
	 * A display string kept apart from the int salary; it is serialized as salary_txt only when
	 * non-null.
	 */
	private String salaryTxt;
	/**
	 * requirements
	 */
	private String requirements;
	/**
	 * workplace
	 */
	private int[] workplaces;
	/**
	 * position start time
	 */
	private long createTime;
	/**
	 * position end time
	 */
	private long endTime;
	/**
	 * profession type
	 */
	private long[] professionTypes;
	/**
	 * weather position is new for user.
	 */
	private boolean _new;

	private long progressSendTime;
	private long progressResponseTime;
	/**
	 * Kept as a String and passed through unchanged under the key update_time; nothing here parses
	 * it.
	 */
	private String updateTime;
	private boolean isReadSearch;
	private String recommendReason;
	/**
	 * Serialized under the key progress_msg, not under a key named after this field.
	 */
	private String progressSatus;

	/**
	 * Starts at -1, which matches none of the Remindable NOTIFY_* codes, so an unset reminder
	 * differs from NOTIFY_NO (0); serialize writes the -1 as is.
	 */
	private int notify = -1;
	private InterView interView;
	/**
	 * Like notify, it defaults to -1 and is always written, under recommend_type.
	 */
	private int recommendType = -1;
	/**
	 * (0 普通收藏 1 过期) 2.简历邀请
	 */
	private int positionType;


	//收藏用
	private boolean collected;
	private boolean resend;
	//收藏时间
	private long collectTime;
	
	private String webData;
	private boolean allowSend;//是否允许投递

	private long recommendTime;

	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Returns the same field as getName, so setName changes the title too.
	 */
	@Override
	public String getTitle() {
		return name;
	}

	public void setRequirements(String requirements) {
		this.requirements = requirements;
	}

	public String getRequirements() {
		return requirements;
	}

	public void setJobType(int jobType) {
		this.jobType = jobType;
	}

	public int getJobType() {
		return jobType;
	}

	public void setWorkplaces(int[] workplaces) {
		this.workplaces = workplaces;
	}

	public int[] getWorkplaces() {
		return workplaces;
	}

	public void setPracticePeroid(int practicePeroid) {
		this.practicePeroid = practicePeroid;
	}

	public int getPracticePeroid() {
		return practicePeroid;
	}

	public void setPracticeTime(int practiceTime) {
		this.practiceTime = practiceTime;
	}

	public int getPracticeTime() {
		return practiceTime;
	}

	public void setSalary(int salary) {
		this.salary = salary;
	}

	public int getSalary() {
		return salary;
	}

	public void setProfessionTypes(long[] professionTypes) {
		this.professionTypes = professionTypes;
	}

	public long[] getProfessionTypes() {
		return professionTypes;
	}

	public void setRecruitsNum(int recruitsNum) {
		this.recruitsNum = recruitsNum;
	}

	public int getRecruitsNum() {
		return recruitsNum;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getDepartment() {
		return department;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setNew(boolean _new) {
		this._new = _new;
	}

	public boolean isNew() {
		return _new;
	}

	@Override
	public void setNotify(int notify) {
		this.notify = notify;
	}

	@Override
	public int getNotify() {
		return notify;
	}

	@Override
	public int getType() {
		return 1;
	}

	public void setInterView(InterView interView) {
		this.interView = interView;
	}

	public InterView getInterView() {
		return interView;
	}

	public void setProgressSendTime(long progressSendTime) {
		this.progressSendTime = progressSendTime;
	}

	public long getProgressSendTime() {
		return progressSendTime;
	}

	public void setProgressResponseTime(long progressResponseTime) {
		this.progressResponseTime = progressResponseTime;
	}

	public long getProgressResponseTime() {
		return progressResponseTime;
	}

	public String getRecommendReason() {
		return recommendReason;
	}

	public void setRecommendReason(String recommendReason) {
		this.recommendReason = recommendReason;
	}

	public String getProgressSatus() {
		return progressSatus;
	}

	public void setProgressSatus(String progressSatus) {
		this.progressSatus = progressSatus;
	}

	public String getSalaryTxt() {
		return salaryTxt;
	}

	public void setSalaryTxt(String salaryTxt) {
		this.salaryTxt = salaryTxt;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isReadSearch() {
		return isReadSearch;
	}

	public void setReadSearch(boolean isReadSearch) {
		this.isReadSearch = isReadSearch;
	}

	public int getRecommendType() {
		return recommendType;
	}

	public void setRecommendType(int recommendType) {
		this.recommendType = recommendType;
	}

	@Override
	public JSONObject serialize() {
		// Starting from the superclass object puts inherited fields in place before this class
		// adds its own keys.
		JSONObject jsonObj = super.serialize();

		if (name != null) {
			jsonObj.put("positionname", name);
		}
		if (requirements != null) {
			jsonObj.put("requirements", requirements);
		}

		// Int fields such as jobType, practiceperoid and salary are written even at their -1
		// defaults, unlike the strings above, which are skipped when null.
		jsonObj.put("jobtype", jobType);
		if (workplaces != null && workplaces.length > 0) {
			// The constructor argument only sizes the fastjson array; each int is then added in
			// order. A null or empty workplaces array leaves the key out entirely rather than
			// writing an empty array.
			JSONArray ja = new JSONArray(workplaces.length);
			for (int w : workplaces) {
				ja.add(w);
			}
			jsonObj.put("workplace", ja);
		}

		jsonObj.put("practiceperoid", practicePeroid);
		jsonObj.put("practicetime", practiceTime);
		jsonObj.put("salary", salary);

		// Same pattern for the long profession type ids under professiontype: omitted when null or
		// empty.
		if (professionTypes != null && professionTypes.length > 0) {
			JSONArray ja = new JSONArray(professionTypes.length);
			for (long w : professionTypes) {
				ja.add(w);
			}
			jsonObj.put("professiontype", ja);
		}
		jsonObj.put("recruitsnum", recruitsNum);
		if (department != null) {
			jsonObj.put("department", department);
		}

		jsonObj.put("createtime", createTime);
		jsonObj.put("endtime", endTime);
		// Booleans go out as 1 or 0; for example, _new set to true gives "new": 1, and collected
		// and resend below follow the same rule.
		jsonObj.put("new", _new ? 1 : 0);
		jsonObj.put("notify", notify);

		// The interview is nested as its own JSON object and is omitted when null.
		if (interView != null) {
			jsonObj.put("interview", interView.serialize());
		}

		jsonObj.put("progresssendtime", progressSendTime);
		jsonObj.put("progressresponsetime", progressResponseTime);

		if (recommendReason != null) {
			jsonObj.put("recommend_reason", recommendReason);
		}
		if (progressSatus != null) {
			jsonObj.put("progress_msg", progressSatus);
		}
		if (salaryTxt != null) {
			jsonObj.put("salary_txt", salaryTxt);
		}
		if (updateTime != null) {
			jsonObj.put("update_time", updateTime);
		}
		jsonObj.put("recommend_type", recommendType);
		jsonObj.put("collected", collected? 1:0);
		jsonObj.put("resend", resend? 1:0);
		jsonObj.put("collect_time", collectTime);
		// TextUtils.isEmpty is true for both null and "", so web_data is omitted in either case.
		if(!TextUtils.isEmpty(webData)){
			jsonObj.put("web_data", webData);
		}
		//如果是收藏就把aloowSend当做是否过期用
		//0:过期,1:未过期
		jsonObj.put("allow_send", allowSend ? 1: 0);
		//长期职位推荐时间
		jsonObj.put("recommend_time", recommendTime);
		//收藏是否过期
		jsonObj.put("type", positionType);

		// A fresh superclass JSON is merged last, so any key that super.serialize() produces
		// replaces a same-named key written above, for example type or notify if the superclass
		// also emits them.
		jsonObj.putAll(super.serialize());
		return jsonObj;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public boolean isResend() {
		return resend;
	}

	public void setResend(boolean resend) {
		this.resend = resend;
	}

	public long getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}

	public String getWebData() {
		return webData;
	}

	public void setWebData(String webData) {
		this.webData = webData;
	}

	public boolean isAllowSend() {
		return allowSend;
	}

	public void setAllowSend(boolean allowSend) {
		this.allowSend = allowSend;
	}
	public long getRecommendTime() {
		return recommendTime;
	}

	public void setRecommendTime(long recommendTime) {
		this.recommendTime = recommendTime;
	}

	public int getPositionType() {
		return positionType;
	}

	public void setPositionType(int positionType) {
		this.positionType = positionType;
	}
}
