/*
 * Holds one job application or posting record: title, type and state codes, time strings, salary
 * text, work-place and profession code arrays, accept and refuse flags, and nested CompaneBen,
 * InvitationBen and More_infoBean objects. Every field goes through a plain getter and setter with
 * no checks, so ranges and formats depend on whoever fills it. Arrays and nested beans are stored
 * and handed back as the same references, so an edit made through one holder is seen by every
 * other.
 */
package com.cytavo.campus.bean;

import java.io.Serializable;

public class InventBen implements Serializable {

    private String id;
    private String title;
    /**
     * Code value with no range check, and the class never switches on it.
     */
    private int type;// 活动类型
    /**
     * 申請状态
     * */
    private int state;
    /**
     * Times are kept as Strings, except interTime, so no parsing or time zone is applied here.
     */
    private String createtime;
    /**
     * 试用期结束的时间
     * */
    private String endtime;
    /**
     * 活动应聘的时间
     * */
    private String practicetime;
    /**
     * 试用期时长
     * */
    private String practiceperoid;
    /**
     * 活动地点
     * */
    private String place;
    /**
     * Stored as a String, not a boolean, and its values are not checked here.
     */
    private String collected;
    /**
     * 招聘人数
     * */
    private String recruitsnum;
    private More_infoBean moreBean;
    private int jobtype;
    /**
     * An int, while allow_send is a String; the two are set independently.
     */
    private int web_send;
    /**
     * The code array is kept as passed, and getProfessiontype returns that same array, so writes
     * to it change this bean.
     */
    private int[] professiontype;
    /**
     * 薪资范围
     * */
    private String salary;
    private String collect_time;
    private String allow_send;
    private String requirements;
    private String progresssendtime;
    private String expired;
    private String department;
    private String positionname;
    private String salary_txt;
    /**
     * Boxed Booleans, so each can be null as well as true or false; unboxing a null one in a
     * condition throws NullPointerException.
     */
    private Boolean accept;
    private Boolean refuse;
    /**
     * This capitalised field backs getCompane and setCompane, and setCompane assigns it without
     * this because the parameter is lower case.
     */
    private CompaneBen Compane;
    /**
     * Code array, stored and returned by reference like professiontype.
     */
    private int[] workplace;
    
    /**
     * A boxed Long, unlike the String time fields, so it is null until set and unboxing it then
     * throws.
     */
    private Long interTime;
    private String address;
    private String content;
    private String jid;
    private String contact;
    private String progressmsg;
    private String progressresponsetime;
    private String tel;
    /**
     * Invitation details nested under this record, exposed through getInivitenBen and
     * setInivitenBen.
     */
    private InvitationBen inivitenBen;
    
    /**
     * Returns the boxed value, where null means never set, which is distinct from false.
     */
    public Boolean getRefuse() {
		return refuse;
	}

	public void setRefuse(Boolean refuse) {
		this.refuse = refuse;
	}

	public Boolean getAccept() {
		return accept;
	}

	public void setAccept(Boolean accept) {
		this.accept = accept;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}



	public Long getInterTime() {
		return interTime;
	}

	public void setInterTime(Long interTime) {
		this.interTime = interTime;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
    public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

    public More_infoBean getMoreBean() {
        return moreBean;
    }

    public void setMoreBean(More_infoBean moreBean) {
        this.moreBean = moreBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getProgressmsg() {
		return progressmsg;
	}

	public void setProgressmsg(String progressmsg) {
		this.progressmsg = progressmsg;
	}

	public String getProgresssendtime() {
		return progresssendtime;
	}

	public void setProgresssendtime(String progresssendtime) {
		this.progresssendtime = progresssendtime;
	}

	public String getProgressresponsetime() {
		return progressresponsetime;
	}

	public void setProgressresponsetime(String progressresponsetime) {
		this.progressresponsetime = progressresponsetime;
	}

	/**
	 * Returns the stored array itself rather than a copy.
	 */
	public int[] getWorkplace() {
        return workplace;
    }

    public void setWorkplace(int[] workplace) {
        this.workplace = workplace;
    }

    /**
     * The count is kept as text, so arithmetic needs parsing first, and a non-numeric value is not
     * caught here.
     */
    public String getRecruitsnum() {
        return recruitsnum;
    }

    public void setRecruitsnum(String recruitsnum) {
        this.recruitsnum = recruitsnum;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getPracticeperoid() {
        return practiceperoid;
    }

    public void setPracticeperoid(String practiceperoid) {
        this.practiceperoid = practiceperoid;
    }

    public String getExpired() {
        return expired;
    }

    public void setExpired(String expired) {
        this.expired = expired;
    }

    public String getPracticetime() {
        return practicetime;
    }

    public void setPracticetime(String practicetime) {
        this.practicetime = practicetime;
    }

    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getAllow_send() {
        return allow_send;
    }

    public void setAllow_send(String allow_send) {
        this.allow_send = allow_send;
    }

    public String getRequirements() {
        return requirements;
    }

    public void setRequirements(String requirements) {
        this.requirements = requirements;
    }

    public String getPositionname() {
        return positionname;
    }

    public void setPositionname(String positionname) {
        this.positionname = positionname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * Salary text is kept apart from salary, and neither setter updates the other.
     */
    public String getSalary_txt() {
        return salary_txt;
    }

    public void setSalary_txt(String salary_txt) {
        this.salary_txt = salary_txt;
    }

    public int getJobtype() {
        return jobtype;
    }

    public void setJobtype(int jobtype) {
        this.jobtype = jobtype;
    }

    public int getWeb_send() {
        return web_send;
    }

    public void setWeb_send(int web_send) {
        this.web_send = web_send;
    }

    public int[] getProfessiontype() {
        return professiontype;
    }

    public void setProfessiontype(int[] professiontype) {
        this.professiontype = professiontype;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getCollect_time() {
        return collect_time;
    }

    public void setCollect_time(String collect_time) {
        this.collect_time = collect_time;
    }

	public InvitationBen getInivitenBen() {
		return inivitenBen;
	}

	public void setInivitenBen(InvitationBen inivitenBen) {
		this.inivitenBen = inivitenBen;
	}

	/**
	 * Returns the nested CompaneBen by reference, so changing it changes this record.
	 */
	public CompaneBen getCompane() {
		return Compane;
	}

	public void setCompane(CompaneBen compane) {
		Compane = compane;
	}
    
}
