/*
 * Recruitment record carried with the shared ResponseBean fields: company and record ids, logo,
 * name, a tag, two city strings, a first flag and a schedule window stored as long timestamps.
 * Values go in and out only through setters and getters, and toString gives a one-line dump of
 * most of them.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;

/**
 * 招聘信息实体
 *
 */
public class CompanyRecrInfo extends ResponseBean implements Serializable{
    /**
     * Declared explicitly so Java serialization does not derive an id from the class shape.
     */
    private static final long serialVersionUID = 284145125560224268L;
    @SuppressWarnings("unused")
	private static final String TAG = CompanyRecrInfo.class.getSimpleName();
    private String cid;
    private long createDate;
    private String id;
    private String logo;
    private String recrName;
    private boolean recrReached;
    /**
     * Begin and end of the schedule are kept as longs, and nothing here checks that begin comes
     * before end.
     */
    private long scheduleBegin;
    private long scheduleEnd;
    private String tag;
    private String cityName;  
    private String jobCitys;
    /**
     * Plain int flag with no checked range, and the class never reads it itself.
     */
    private int isFrist;
    
    public int getIsFrist() {
		return isFrist;
	}

	public void setIsFrist(int isFrist) {
		this.isFrist = isFrist;
	}
    
    public String getJobCitys() {
		return jobCitys;
	}

	public void setJobCitys(String jobCitys) {
		this.jobCitys = jobCitys;
	}

	/**
	 * Returns jobCitys, not cityName, so it matches getJobCitys and ignores whatever setCityName
	 * stored.
	 */
	public String getCity() {
		return jobCitys;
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
    public long getCreateDate() {
        return createDate;
    }
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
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
    @Override
	public String toString() {
		return "CompanyRecrInfo [cid=" + cid + ", createDate=" + createDate
				+ ", id=" + id + ", logo=" + logo + ", recrName=" + recrName
				+ ", recrReached=" + recrReached + ", scheduleBegin="
				+ scheduleBegin + ", scheduleEnd=" + scheduleEnd + ", tag="
				+ tag + "]";
	}
}
