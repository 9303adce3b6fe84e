/*
 * Company profile carried with the shared ResponseBean fields, plus favourite, download, chapter
 * and strategy fields in the same object. It nests two serializable types: RecrStatusInfo for one
 * recruitment stage, whose begin and end timestamps are formatted into Chinese month-day labels,
 * and ImageInfo for a named image URL. Lists of both hang off the outer object along with topic
 * types and chapters, all stored and returned by reference.
 */
package com.cytavo.campus.bean;

import com.cytavo.campus.bean.TopicTypeList.TopicType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EnterpriseInfo extends ResponseBean implements Serializable{

	/**
	 * Declared explicitly so serialization does not depend on a computed class hash.
	 */
	private static final long serialVersionUID = 7764841723423919678L;
	private String city;
    private String clubIndustry;
    private long concernNum;
    private long createDate;
    /**
     * The accessors are isFollowed and setFollowed, so bean introspection sees the property as
     * followed.
     */
    private boolean isFollowed;
    private String corpId;
    private String corpName;
    private String industryName;
    private String intro;
    private String logo;
    private ArrayList<RecrStatusInfo> projectList;
    private ArrayList<ImageInfo> corpImgSrcs;
    private ArrayList<ImageInfo> recrImgSrcs;
    /**
     * TopicType is the nested type of TopicTypeList, imported directly at the top of the file.
     */
    private ArrayList<TopicType> typeList;
    /**
     * 投递简历网址
     */
    private String applyUrl;
    /**
     * 招聘id
     */
    private String recrId;
    /**
     * 招聘信息
     */
    private String recrInfo;
    /**
     * 收藏搜索类型
     */
    private String searchType;
    private int semiNum;
    /**
     * 讨论会总数
     */
    private int topicNum;
    
    /**
     * Stored as an int rather than a boolean, so any value besides 0 and 1 passes through
     * unchanged.
     */
    private int isFav;// 0表示未收藏，1表示已经收藏
    
    private String jobCitys; //多个城市
    
    /**
     * This capital-I field backs getId and setId and is separate from corpId, recrId and tipsId.
     * setId can assign it without this because the parameter name differs in case.
     */
    private String Id;//收藏 id
    
    /**
     * Read through isColect, which returns an int rather than a boolean, and written through
     * setColect.
     */
    private int isColect; 
    
    private String downloadUrl;  //下载地址
    private String tipsId;//文章Id
    private long fileSize;//文件大小
    
    /**
     * Count of recruitment entries kept apart from projectList, and nothing ties it to that list's
     * size.
     */
    private int recrNum;
    private ArrayList<ChapterBean> chapterInfo;
    private String strategyName;//攻略名称
    private String recrTitle;//招聘名称
    
    public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}
	
	/**
	 * Reads the industry field declared further down, which is distinct from industryName and
	 * clubIndustry.
	 */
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

    public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}
	
	public int isColect() {
		return isColect;
	}

	public void setColect(int isColect) {
		this.isColect = isColect;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getTipsId() {
		return tipsId;
	}

	public void setTipsId(String tipsId) {
		this.tipsId = tipsId;
	}
	
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	public ArrayList<ChapterBean> getChapterInfo() {
		return chapterInfo;
	}

	public void setChapterInfo(ArrayList<ChapterBean> chapterInfo) {
		this.chapterInfo = chapterInfo;
	}

	public int getRecrNum() {
		return recrNum;
	}

	public void setRecrNum(int recrNum) {
		this.recrNum = recrNum;
	}
	
	public String getStrategyName() {
		return strategyName;
	}

	public void setStrategyName(String strategyName) {
		this.strategyName = strategyName;
	}

	public String getRecrTitle() {
		return recrTitle;
	}

	public void setRecrTitle(String recrTitle) {
		this.recrTitle = recrTitle;
	}
	
	
	/**
	 * Declared after the methods, which has no effect in Java; it backs only getIndustry and
	 * setIndustry.
	 */
	private String industry;
    
    public ArrayList<ImageInfo> getCorpImgSrcs() {
        return corpImgSrcs;
    }

    public ArrayList<ImageInfo> getRecrImgSrcs() {
        return recrImgSrcs;
    }

    public void setCorpImgSrcs(ArrayList<ImageInfo> corpImgSrcs) {
        this.corpImgSrcs = corpImgSrcs;
    }

    public void setRecrImgSrcs(ArrayList<ImageInfo> recrImgSrcs) {
        this.recrImgSrcs = recrImgSrcs;
    }
    
    public ArrayList<TopicType> getTypeList() {
        return typeList;
    }

    public void setTypeList(ArrayList<TopicType> typeList) {
        this.typeList = typeList;
    }
    
    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    public String getRecrId() {
        return recrId;
    }

    public void setRecrId(String recrId) {
        this.recrId = recrId;
    }

    public String getRecrInfo() {
        return recrInfo;
    }

    public String getSearchType() {
        return searchType;
    }

    public int getSemiNum() {
        return semiNum;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setRecrInfo(String recrInfo) {
        this.recrInfo = recrInfo;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setSemiNum(int semiNum) {
        this.semiNum = semiNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public String getCity() {
        return city;
    }

    public String getClubIndustry() {
        return clubIndustry;
    }

    public long getConcernNum() {
        return concernNum;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getCorpName() {
        return corpName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public String getIntro() {
        return intro;
    }

    public String getLogo() {
        return logo;
    }

    public ArrayList<RecrStatusInfo> getProjectList() {
        return projectList;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClubIndustry(String clubIndustry) {
        this.clubIndustry = clubIndustry;
    }

    public void setConcernNum(long concernNum) {
        this.concernNum = concernNum;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setCorpName(String corpName) {
        this.corpName = corpName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setProjectList(ArrayList<RecrStatusInfo> projectList) {
        this.projectList = projectList;
    }

    /**
     * 招聘信息实体
     *
     */
    public static class RecrStatusInfo implements Serializable {
        /**
         * Nested recruitment stage holding reached and ended flags, a tag, and begin and end
         * timestamps in milliseconds, which getBeginTime and getEndTime turn into display strings.
         */
        private static final long serialVersionUID = -5653767455172378458L;
        private boolean recrReached;
        private long scheduleBegin;
        private long scheduleEnd;
        private String tag;
        /**
         * Set only from outside; the class never compares scheduleEnd with the current time to
         * derive it.
         */
        private boolean isEnd;//是否已经结束

        public boolean isEnd() {
			return isEnd;
		}

		public void setEnd(boolean isEnd) {
			this.isEnd = isEnd;
		}

		public boolean isRecrReached() {
            return recrReached;
        }

        public long getScheduleBegin() {
            return scheduleBegin;
        }

        public long getScheduleEnd() {
            return scheduleEnd;
        }

        public String getTag() {
            return tag;
        }

        public void setRecrReached(boolean recrReached) {
            this.recrReached = recrReached;
        }

        public void setScheduleBegin(long scheduleBegin) {
            this.scheduleBegin = scheduleBegin;
        }

        public void setScheduleEnd(long scheduleEnd) {
            this.scheduleEnd = scheduleEnd;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /**
         * Builds a label from the month and day of scheduleBegin in the default time zone.
         * Calendar.MONTH starts at 0, so month index 0 with day 9 prints 1月9日. No time of day is
         * added, and an unset begin of 0 yields the epoch's date rather than an empty string.
         */
        public String getBeginTime(){
            // The locale chooses calendar rules such as the first day of the week, while the time
            // zone stays the default.
            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
            calendar.setTimeInMillis(this.scheduleBegin);
            return (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DATE) + "日";
        }

        /**
         * Gives the same month-day label as getBeginTime but for scheduleEnd, followed by a space
         * and a 24-hour time. For example, month index 11, day 30 and 18:45 gives 12月30日 18:45.
         */
        public String getEndTime(){
            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
            calendar.setTimeInMillis(this.scheduleEnd);
            String dateSpec = (calendar.get(Calendar.MONTH) + 1) + "月"
                    + calendar.get(Calendar.DATE) + "日";
            Date date = calendar.getTime();
            // A new formatter is created on each call; HH runs from 00 to 23 and uses the default
            // time zone, matching the Calendar above.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            String dateSpec1 = formatter.format(date);
            return dateSpec + " " + dateSpec1;
        }
        @Override
        public String toString() {
            return "RecrStatusInfo [recrReached=" + recrReached + ", scheduleBegin=" + scheduleBegin
                    + ", scheduleEnd=" + scheduleEnd + ", tag=" + tag + ", isEnd=" + isEnd + "]";
        }
    }
    
    /**
     * Image entry with a name and a URL, used in the corpImgSrcs and recrImgSrcs lists of the
     * outer class.
     */
    public static class ImageInfo implements Serializable {
        private static final long serialVersionUID = 2441320482894634139L;
        /**
         * These fields are package-private, so code in this package can read and set them without
         * the accessors.
         */
        String name;
        String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
