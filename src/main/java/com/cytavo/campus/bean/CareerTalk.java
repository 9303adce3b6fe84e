/*
 * Bean for a company, job or career-talk record, with many plain fields and accessors. The begin
 * and end times are epoch milliseconds; getDate1, getDate2, getTime1, getTime2 and getDuration
 * turn them into display strings on first use and cache the result in a field. getDuration is
 * built from getTime1 and getTime2, so it follows their caching. getDate3, getMonth and getDay
 * recompute from beginTime on every call. All formatting uses the device's default time zone and
 * locale.
 */
package com.cytavo.campus.bean;

import com.cytavo.campus.util.TextUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CareerTalk extends ResponseBean implements Serializable {

    /**
     * Fixed version for Java serialization, since the class implements Serializable.
     */
    private static final long serialVersionUID = 1L;

    private String cid;

    private String salary;

    private String apply;

    private long createDate;

    private String cityName;

    private String logo;

    private long updateDate;

    private String city;

    private String id;

    private String kind;

    private String jid;

    private long startDate;

    private String name; // 企业名称

    private String positionFunction; // 职能

    private String endDate;

    private String corpScale;

    private String positionExperience; // 要求

    private String positionIndustry; // 行业

    private String uid;

    private String recruitType; // 类型（数字）

    private String isIntern;

    private String corpLogo;// 企业logo

    private String department; // 职位类型（中文）

    private String corpName;

    private String jobName;// 招聘职位名

    private String title;
    
    private String corpId;
    
    /**
     * Epoch milliseconds; it feeds getDate1, getDate3, getMonth, getDay, getTime1 and, through
     * getTime1, getDuration.
     */
    private long beginTime; // 宣讲会开始时间
    
    /**
     * Epoch milliseconds; it feeds getDate2, getTime2 and, through getTime2, getDuration.
     */
    private long endTime;// 宣讲会结束时间
    
    private long scheduleBegin; // 报名开始时间
    
    private String recrName;
    
    private long scheduleEnd;//报名结束时间
    
    private String place; // 宣讲会地点
    
    private String semiId;//宣讲会id
    
   private String recrTitle; //招聘标题
   
   private String logoUrl;//企业logo url
   
   private String tag;//报名状态
   
   private String jobCitys;//公司宣讲会城市
    
   private boolean recrReached;//是否报名
    
   private int  isFrist;
    
   private String places;
    
    private String schoolName;
    
    private int semiCountByCorp; // 按公司划分宣讲会数量
    
    private int semiCountBySchool;// 按学校划分宣讲会数量
    
    /**
     * Starts as an empty list, so getPictureSrcs returns a list, not null, unless a setter passes
     * null.
     */
    private ArrayList<EnterpriseInfo.ImageInfo> pictureSrcs =new ArrayList<EnterpriseInfo.ImageInfo>();// 公司宣讲会图片

    private boolean isPass=false;
    
    private int semiNum;// 宣讲会个数

    private boolean isGroupHeader;// 是否是头部
    
    
    ///关于就业
    private String date1; // 日期


    private String time1; // 开始时间


    private String time2; // 结束时间


    private String date2; // 日期

    private String duration; // 时间间距

    /**
     * Nested records of the same type, also starting as an empty list so callers can iterate
     * without a null check.
     */
    private ArrayList<CareerTalk> semiList = new ArrayList<CareerTalk>();//宣讲会List
    
    private int tagIndex;
    /*
     * 公司宣讲会 活动总数量
     */
    private int registerNum;
    /*
     * 校园公司宣讲会	是否合作
     */
    private boolean isCooperated;
    
    private String applyUrl;
    
    private boolean isRegistered; //宣讲会报名
    
    private String semiInfo;
    
    private boolean isRemind;
    
	
	public CareerTalk(){
		
		
	}
	public CareerTalk(String semiTitle,String date,String startTime,String semiLocation,int registerNum,boolean isRemind){


	}
    public String getPlaces() {
        return places;
    }

    public void setPlaces(String places) {
        this.places = places;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCorpName() {
        return corpName;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public String getPositionFunction() {
        return positionFunction;
    }

    public void setPositionFunction(String positionFunction) {
        this.positionFunction = positionFunction;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPositionExperience() {
        return positionExperience;
    }

    public void setPositionExperience(String positionExperience) {
        this.positionExperience = positionExperience;
    }

    public String getPositionIndustry() {
        return positionIndustry;
    }

    public void setPositionIndustry(String positionIndustry) {
        this.positionIndustry = positionIndustry;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCorpScale() {
        return corpScale;
    }

    public void setCorpScale(String corpScale) {
        this.corpScale = corpScale;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getRecruitType() {
        return recruitType;
    }

    public void setRecruitType(String recruitType) {
        this.recruitType = recruitType;
    }

    public String getCorpLogo() {
        return corpLogo;
    }

    public void setCorpLogo(String corpLogo) {
        this.corpLogo = corpLogo;
    }

    public String getApply() {
        return apply;
    }

    public void setApply(String apply) {
        this.apply = apply;
    }

    public String getIsIntern() {
        return isIntern;
    }

    public void setIsIntern(String isIntern) {
        this.isIntern = isIntern;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public int getTagIndex() {
        return tagIndex;
    }

    public void setTagIndex(int tagIndex) {
        this.tagIndex = tagIndex;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getJobCitys() {
        return jobCitys;
    }

    public void setJobCitys(String jobCitys) {
        this.jobCitys = jobCitys;
    }

    public int getIsFrist() {
        return isFrist;
    }

    public void setIsFrist(int isFrist) {
        this.isFrist = isFrist;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSemiCountByCorp() {
        return semiCountByCorp;
    }

    public void setSemiCountByCorp(int semiCountByCorp) {
        this.semiCountByCorp = semiCountByCorp;
    }

    public int getSemiCountBySchool() {
        return semiCountBySchool;
    }

    public void setSemiCountBySchool(int semiCountBySchool) {
        this.semiCountBySchool = semiCountBySchool;
    }

    public boolean isPass() {
        return isPass;
    }

    public void setPass(boolean isPass) {
        this.isPass = isPass;
    }

    public int getSemiNum() {
        return semiNum;
    }

    public void setSemiNum(int semiNum) {
        this.semiNum = semiNum;
    }

    public ArrayList<EnterpriseInfo.ImageInfo> getPictureSrcs() {
        return pictureSrcs;
    }

    public void setPictureSrcs(ArrayList<EnterpriseInfo.ImageInfo> pictureSrcs) {
        this.pictureSrcs = pictureSrcs;
    }

    public boolean isGroupHeader() {
        return isGroupHeader;
    }

    public void setGroupHeader(boolean isGroupHeader) {
        this.isGroupHeader = isGroupHeader;
    }

    public int getRegisterNum() {
        return registerNum;
    }

    public void setRegisterNum(int registerNum) {
        this.registerNum = registerNum;
    }

    public boolean isCooperated() {
        return isCooperated;
    }

    public void setCooperated(boolean isCooperated) {
        this.isCooperated = isCooperated;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getSemiInfo() {
        return semiInfo;
    }

    public void setSemiInfo(String semiInfo) {
        this.semiInfo = semiInfo;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean isRemind) {
        this.isRemind = isRemind;
    }
	public String getSemiId() {
		return semiId;
	}
	public void setSemiId(String semiId) {
		this.semiId = semiId;
	}
	public String getCorpId() {
		return corpId;
	}
	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getRecrTitle() {
		return recrTitle;
	}
	public void setRecrTitle(String recrTitle) {
		this.recrTitle = recrTitle;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/********关于就业**********/
	public long getBeginTime() {
		return beginTime;
	}
	/**
	 * Changing beginTime after getDate1, getTime1 or getDuration has run does not refresh their
	 * cached strings; only getDate3, getMonth and getDay pick up the new value.
	 */
	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	/**
	 * Built on first call when no duration is stored. If getTime1 gives "待定", the duration is that
	 * marker alone; otherwise it is "start-end", for example "14:00-16:00". If only getTime2 gives
	 * "待定", the result is "14:00-待定". The string is then cached.
	 */
	public String getDuration() {
		if (TextUtil.isEmpty(duration)) {
			if (getTime1().equals("待定")) {
				duration = getTime1();
			} else {
				duration = getTime1() + "-" + getTime2();
			}
		}
		return duration;
	}
	/**
	 * Passing null or an empty string makes the next getDuration call rebuild it from the two
	 * times.
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}
	/**
	 * Formats beginTime as "MM-dd" on first call and caches it; for example, a begin on 5 March
	 * gives "03-05".
	 */
	public String getDate1() {
		if (TextUtil.isEmpty(date1)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(beginTime);
			SimpleDateFormat sm = new SimpleDateFormat("MM-dd");
			date1 = sm.format(calendar.getTime());
		}
		return date1;
	}
	
	
	/**
	 * Recomputed on every call and zero-padded. Calendar.MONTH counts from 0, hence the +1; a
	 * begin on 5 March gives "03月05日".
	 */
	public String getDate3() {
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(beginTime);
		String day = "";
		if(calendar.get(Calendar.DAY_OF_MONTH)<10){
			day = "0"+calendar.get(Calendar.DAY_OF_MONTH);
		}else{
			day = calendar.get(Calendar.DAY_OF_MONTH)+"";
		}
		String month = "";
		if((calendar.get(Calendar.MONTH)+1)<10){
			month = "0"+(calendar.get(Calendar.MONTH)+1);
		}else{
			month = (calendar.get(Calendar.MONTH)+1)+"";
		}
		
		return month+"月"+day+"日";
	}
	
	/**
	 * Unpadded month number with the "月" suffix, for example "3月" for March.
	 */
	public String getMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(beginTime);
		return (calendar.get(Calendar.MONTH)+1)+"月";
	}
	/**
	 * Unpadded day of the month, for example "5".
	 */
	public String getDay() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(beginTime);
		return calendar.get(Calendar.DAY_OF_MONTH)+"";
	}
	
	/**
	 * Passing null or an empty string makes the next getDate1 call format it again from beginTime.
	 */
	public void setDate1(String date1) {
		this.date1 = date1;
	}
	
	/**
	 * Formats endTime as an unpadded "M月D日" on first call and caches it; an end on 5 March gives
	 * "3月5日".
	 */
	public String getDate2() {
		if (TextUtil.isEmpty(date2)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(endTime);
			date2 = (calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日";
		}
		return date2;
	}
	
	public void setDate2(String date2) {
		this.date2 = date2;
	}

	/**
	 * Formats beginTime as "HH:mm" on first call. A time of exactly "00:00" is replaced by the
	 * literal "待定", which getDuration checks for. The string is then cached.
	 */
	public String getTime1() {
		if (TextUtil.isEmpty(time1)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(beginTime);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			time1 = sdf.format(calendar.getTime());
			if (time1.equals("00:00")) {
				time1 = "待定";
			}
		}
		return time1;
	}
	
	/**
	 * Setting a value here overrides the derived time, and getDuration uses it unless a duration
	 * is already cached.
	 */
	public void setTime1(String time1) {
		this.time1 = time1;
	}
	
	/**
	 * Same as getTime1 but for endTime: "HH:mm" on first call, midnight replaced by "待定", and the
	 * result cached.
	 */
	public String getTime2() {
		if (TextUtil.isEmpty(time2)) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(endTime);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			time2 = sdf.format(calendar.getTime());
			if (time2.equals("00:00")) {
				time2 = "待定";
			}
		}
		return time2;
	}
	
	public void setTime2(String time2) {
		this.time2 = time2;
	}
	public ArrayList<CareerTalk> getSemiList() {
		return semiList;
	}
	public void setSemiList(ArrayList<CareerTalk> semiList) {
		this.semiList = semiList;
	}

}
