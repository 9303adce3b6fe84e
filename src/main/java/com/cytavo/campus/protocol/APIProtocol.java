/*
 * Collects the string constants the client puts into HTTP requests: command names, JSON field keys
 * and server addresses. NetworkManager expects the second pair of a request list to be named by
 * PARAM and to hold JSON object text. It splices a login value into that text before
 * HttpRequestGet or HttpRequestPost sends the list. Most members are final compile-time constants
 * that callers inline; five are plain mutable statics read at run time.
 */
package com.cytavo.campus.protocol;

/**
 * Every member is static, so the class serves only as a namespace. Values are sent verbatim as
 * request keys and values, so renaming a constant is free, but editing a string changes what goes
 * over the wire.
 */
public class APIProtocol {
	public static final String CMD = "cmd";
	/**
	 * Names the pair whose value NetworkManager treats as JSON object text. When Utility.t is set,
	 * it drops that text's last character and appends a "t" field, so the value must end with its
	 * closing brace.
	 */
	public static final String PARAM = "param";
	
	/**
	 * Command strings start here. Each value is the literal string sent, and several differ from
	 * their constant names; for example, CMD_UPDATE_SHARE sends upgradeShareApp.
	 */
	public static final String CMD_CHECK_BIND_AND_LOGIN = "checkAndLogin";
	public static final String CMD_BIND_AND_LOGIN = "bindAndLogin";
	public static final String CMD_LOGIN = "login";
	public static final String CMD_REGISTER = "register";
	public static final String CMD_FAVSTRATEGY = "favStrategy";
	public static final String CMD_FAVRECR = "favRecr";
	public static final String CMD_COMIT_ADVICE = "comitAdvice";
	public static final String CMD_UPDATE_SHARE = "upgradeShareApp";
	public static final String CMD_SEND_STRATEGY_TO_EMAIL = "emailStrategy";
	public static final String CMD_SEND_EMAIL_LOCATION = "sendEmailLocation";
	public static final String CMD_GET_STRATEGY_CHAPTER_CONTENT = "getStrategyChapterContent";
	public static final String CMD_CHECK_VERSION = "checkVersion";
	public static final String CMD_GET_POST_NUM = "getPostNum";
	/**
	 * Sends getCorpDetail, a different command from the getCorpDetailInfo of
	 * CMD_GET_CORP_DETAIL_FROM_CORP despite the shared prefix.
	 */
	public static final String CMD_GET_CORP_DETAIL_FROM_RECR = "getCorpDetail";
	public static final String CMD_GET_CORP_DETAIL_FROM_CORP = "getCorpDetailInfo";
	/**
	 * Despite its name, this sends getStrategyChapter, not a profile command.
	 */
	public static final String CMD_GET_CORP_PROFILE = "getStrategyChapter";
	public static final String CMD_GET_RECR_DETAIL = "getRecruitmentInfo";
	public static final String CMD_GET_RECR_LIST = "getRecrList";
	public static final String CMD_GET_RECOMMEND_RECR = "getRecommendRecr";
	public static final String CMD_GET_FAVSTRATEGYLIST = "getFavStrategyList";
	public static final String CMD_GET_FAVRECRLIST = "getFavRecrList";
	public static final String CMD_GET_STRATEGY = "getStrategy";
	public static final String CMD_GET_RECR_BY_CORP_ID = "getRecrByCorpId";
	public static final String CMD_GET_CORP_LIST = "getCorpList";
	/**
	 * Value is advancedSearch, not a getSearch string.
	 */
	public static final String CMD_GET_SEARCH = "advancedSearch";

	public static final String CMD_GET_RELATIVE_APPS_INFO = "getRelativeAppsInfo";
	public static final String CMD_GET_RELATIVE_APPS_INFO_AND_DOC_INFO = "getRelativeAppAndDocInfo";
	
	public static final String CMD_GET_APPLY_JOB_STRATEGY_CHAPTER = "getApplyJobStrategyChapter";
	public static final String CMD_GET_APPLY_JOB_STRATEGY_CHAPTER_CONTENT = "getApplyJobStrategyChapterContent";
	
	/**
	 * Not final, like CMD_SHARE_TO_WEIBO, CMD_REBIND_AND_SHARE, CMD_UPDATE_USER_PIC and
	 * WEIXIN_URL. These are read at run time and can be reassigned, while the final constants are
	 * copied into callers at compile time.
	 */
	public static String CMD_SHARE_APP_INFO = "shareAppInfo";
	public static String CMD_SHARE_TO_WEIBO = "shareToWeibo";
	public static String CMD_REBIND_AND_SHARE = "reBindAndShare";
	/**
	 * Two image-transfer commands carry different values: transferImage here, and transferImg for
	 * CMD_TRANSFER_IMAGE_NEW.
	 */
	public static final String CMD_TRANSFER_IMAGE = "transferImage";
	
	public static final String CMD_GET_RECOMMEND_SEMI = "getRecommendSemi";
	public static final String CMD_GET_SEMI_LIST = "getSemiList";
    public static final String CMD_GET_SEMI_DETAIL = "getSemiDetail";
    /**
     * Value is semiRegister, although the constant carries the GET_ prefix.
     */
    public static final String CMD_GET_SEMI_REGISTER = "semiRegister";
    
    public static final String CMD_GET_TOPIC_TYPE = "getTopicType";
    public static final String CMD_GET_TOPIC_LIST = "getTopicList";
    public static final String CMD_GET_TOPIC_LIST_WITH_CUTTED = "getTopicListWithCutted";
    public static final String CMD_GET_ANSWER_LIST = "getAnswerList";
    public static final String CMD_GET_ANSWER_LIST_WITH_ATTACH = "getAnswerListWithAttach";
    public static final String CMD_PUB_TOPIC = "pubTopic";
    public static final String CMD_PUB_ANSWER = "pubAnswer";

    public static final String CMD_GET_SAMESCHOOL_SEMI_LIST = "getSemiListSameSchool";
    public static final String CMD_FOLLOW_CORP = "followCorp";
    public static final String CMD_TRANSFER_IMAGE_NEW="transferImg";
    
	public static final String CMD_CREATE_LINK_NOTICE = "createLinkNotice";
	public static final String CMD_FIND_USER_BY_ID = "findUserById";

    public static final String CMD_CHECK_ACCOUNT = "checkAccount";
    
    public static final String CMD_GET_BIND_PLATFORMS = "getBindPlatForms";
    /**
     * From here on, constants often drop the CMD_ prefix while sitting among command strings;
     * UNBINDTHIRDPLATFORM, for instance, sends just unbind.
     */
    public static final String BINDTHIRDPLATFORM = "bindThirdPlatform";
    public static final String UNBINDTHIRDPLATFORM = "unbind";
    
    /**
     * Sends getDailyText.
     */
    public static final String CMD_GET_DAYSCAN = "getDailyText";
    
    public static final String CMD_UPDATE_USER_INFO = "updateUserInfo";
    public static String CMD_UPDATE_USER_PIC = "updateUserPic";
    
    public static final String CMD_GET_NEW_MESSAGECOUNT = "getNewMessageCount";
    public static final String CMD_GET_MESSAGE_LIST = "getMessageList";
    public static final String CMD_GET_PUSH_MESSAGE_LIST = "getPushMessageList";
    public static final String CMD_READ_MESSAGE = "readMessage";
    public static final String CMD_DELETE_MESSAGE = "deleteMessage";
    
    public static final String CMD_PUSH_SET = "pushSet";
    public static final String CMD_PUSH_GET = "pushGet";
    
    /**
     * Sends getNewFeedCount; GETFEEDLIST below is a separate command string.
     */
    public static final String CMD_GET_NEWFEED = "getNewFeedCount";
    public static final String GETFEEDLIST = "getFeedList";
    
    public static final String GETPOSITIONDETAIL = "getPositionDetail";
    public static final String POSTPOSITION = "postPosition";
    public static final String FAVPOSITION = "favPosition";
    public static final String EDITSIGNATURE = "editSignature";
    
    public static final String GETFAVPOSITIONLIST = "getFavPositionList";
    /**
     * Sends getSubscriptionPositionList.
     */
    public static final String GETSUBSCRIPTION = "getSubscriptionPositionList";
    
    /**
     * Has the PARAM_ prefix but is declared among the command strings; its value is simply new.
     */
    public static final String PARAM_NEW = "new";
    public static final String SEARCHPRACTICELIST = "searchPracticeList";
    
    public static final String SENDVERIFYMSG = "sendVerifyMessage";
    public static final String VERIFYMSGCODE = "verifyMessageCode";
    public static final String CHECKPHONEACCOUNT = "checkPhoneAccount";
    
    public static final String CMD_RECREATE_EDUCATION = "recreateEducation";
    
    /**
	 *正式环境服务器地址
	 */
	public static final String SERVER = "http://campus.app.example/m/Compus";
	/**
	 * Shares the host of SERVER but has no path, unlike SERVER and UPDATE_AVATAR_SERVER.
	 */
	public static final String TEST_SERVER="http://campus.app.example";
	/**
	 * A full address of its own rather than a suffix of SERVER, so a host change has to be made in
	 * each of these three constants.
	 */
	public static final String UPDATE_AVATAR_SERVER="http://campus.app.example/m/uploadUserPic";
	
	/**
	 * These URL_ values are bare names, not full addresses. URL_INVENTPOSITIONINFO sends
	 * getInvitationDetail and URL_POSITIONINFO_ACCEPTER sends processInvitation.
	 */
	public static final String URL_POSITIONINFO = "positioninfo";
	public static final String URL_INVENTPOSITIONINFO = "getInvitationDetail";
	public static final String URL_POSITIONINFO_ACCEPTER = "processInvitation";
	public static String WEIXIN_URL = "http://weixin.qq.com";
	
	//参数
	public static final String PARAM_ID = "id";
	/**
	 * Field keys start here. Most are lowercase run-together words, but some later keys such as
	 * position_type use underscores, so check the exact value before reusing one.
	 */
	public static final String PARAM_NAME = "name";
	public static final String PARAM_SIZE = "size";
	public static final String PARAM_PHONE = "phone";
	public static final String PARAM_ADDRESS = "address";
	public static final String PARAM_TYPE = "type";
	public static final String PARAM_CONTENT = "content";
	public static final String PARAM_TITLE = "title";
	public static final String PARAM_INDUSTRY = "industry";
	public static final String PARAM_PLACE = "place";
	public static final String PARAM_STATE = "state";
	public static final String PARAM_PROFILE = "profile";
	public static final String PARAM_POSITIONS = "positions";
	public static final String PARAM_NEEDBIND = "needbind";
	
	/**
	 * positionids is a separate key from positionid in PARAM_POSITIONID.
	 */
	public static final String PARAM_POSITIONIDS = "positionids";
	public static final String PARAM_SEND_RESPONSE = "send_response";
	public static final String PARAM_RESEND = "resend";
	
	public static final String PARAM_RECOMMEND_TIME = "recommend_time";
	public static final String PARAM_RECOMMEND_RECOMMEND_TYPE = "recommend_type";
	public static final String PARAM_POSITION_RECOMMEND_REASON = "recommend_reason";
	
	//method code
	public static final String PARAM_METHODCODE = "methodcode";
	
	/**
	 * PARAM_COMPANY and PARAM_COMPANYNAME are different keys, and PARAM_SEARCH_COMPANY adds a
	 * third, company_name.
	 */
	public static final String PARAM_COMPANY = "company";
	public static final String PARAM_COMPANYNAME = "companyname";
	public static final String PARAM_DEPARTMENT = "department";
	/**
	 * position_type has an underscore, while PARAM_POSITIONTYPE further down is positiontype
	 * without one; the two are not interchangeable.
	 */
	public static final String PARAM_POSITION_TYPE = "position_type";
	
	public static final String PARAM_POSITION_SOURCE = "position_source";
	
	public static final String PARAM_INVITATION = "invitation";
	public static final String PARAM_PRIORITYPOSTION = "priorityposition";
	public static final String PARAM_IGNOREPOSTION = "ignoreposition";
	public static final String PARAM_TOBEPROCESSNEW = "tobeprocessnew";
	public static final String PARAM_INVITATIONTIME = "invitationtime";
	public static final String PARAM_INTERVIEW = "interview";
	public static final String PARAM_INTERVIEWTIME = "interviewtime";
	/**
	 * positionname; the search variant PARAM_SEARCH_POSITION_NAME uses position_name instead.
	 */
	public static final String PARAM_POSITIONNAME = "positionname";
	public static final String PARAM_SALARY = "salary";
	public static final String PARAM_REQUIREMENTS = "requirements";
	public static final String PARAM_SKILLS = "skills";
	public static final String PARAM_INTRODUCE = "introduce";
	public static final String PARAM_POSITIONNUM = "positionnum";
	/**
	 * progressmsg; PARAM_POSITION_STATUS uses the underscored progress_msg, which is a different
	 * key.
	 */
	public static final String PARAM_PROGRESSMSG = "progressmsg";
	
	/**
	 * Key is salary_txt; the plain salary key is PARAM_SALARY.
	 */
	public static final String PARAM_PAY_CAPS = "salary_txt";
	
	public static final String PARAM_EXPIRED = "expired";
	public static final String PARAM_RECRUITSNUM = "recruitsnum";
	public static final String PARAM_JOBCITY = "jobcity";
	public static final String PARAM_JOBTYPE = "jobtype";
	public static final String PARAM_ENDTIME = "endtime";
	public static final String PARAM_HRNAME = "hrname";
	public static final String PARAM_HRIMGURL = "hrimgurl";
	public static final String PARAM_RESULTMSG = "resultmsg";
	
	public static final String PARAM_PROFESSIONNAME = "professionname";
	public static final String PARAM_COMPANYIMGURL = "companyimgurl";
	public static final String PARAM_PROGRESSSENDTIME = "progresssendtime";
	public static final String PARAM_ISCOMPLETEACTION = "iscompleteaction";
	public static final String PARAM_PROGRESSRESPONSETIME = "progressresponsetime";
	public static final String PARAM_KEY_WORD = "keyword";
	
	public static final String PARAM_POSITIONLEVEL = "positionlevel";
	public static final String PARAM_WORKPLACE = "workplace";
	public static final String PARAM_INVITELETTER_OTHER_REASON = "other_reason"; //邀请函拒绝原因Other选项的内容
	public static final String PARAM_SEARCH_POSITION_NAME = "position_name";
	public static final String PARAM_SEARCH_COMPANY = "company_name";
	
	//userId
	public static final String PARAM_USERID = "userid";
	public static final String PARAM_DEL_EDU = "del_edu";
	public static final String PARAM_DEL_JOB = "del_job";
	
	//recreat
	public static final String PARAM_WEB_DATA = "web_data";
	public static final String PARAM_EXT_DATA = "ext_data";
	public static final String PARAM_PRIVATE_KEY = "private_key";
	
	public static final String PARAM_USER = "user";
	public static final String PARAM_NEXT_URL = "next_url";
	
	public static final String PARAM_DICT = "dict";
	
	public static final String PROCESSHRINVITELETTER = "processHRInviteLetter";
	public static final String GETHRINVITELETTER = "getHRInviteLetterDetail";
	
	public static final String GETAPPLIEDRECORD = "getAppliedRecords";
	
	public static final String PARAM_PROCESS_DATA="process_data";
	
	public static final String PARAM_RECORD_TYPE = "record_type";
	public static final String PARAM_POSITIONID = "positionid";
	public static final String PARAM_POSITIONTYPE = "positiontype";
	
	public static final String PARAM_MESSAGE = "message";
	public static final String PARAM_URL="url";
	
	public static final String PARAM_APPNAME="appname";
	
	//invite letter
	public static final String PARAM_DELDATA="deldata";

	/**
	 * These keys are sent exactly as spelled, including readed here and practiceperoid further
	 * down.
	 */
	public static final String PARAM_NOTIFY="notify";
	public static final String PARAM_COLLECTED="collected";
	public static final String PARAM_COMPLETE="complete";
	public static final String PARAM_READED="readed";
	public static final String PARAM_CREATETIME="createtime";
	public static final String PARAM_PROFESSIONTYPE="professiontype";
	public static final String PARAM_PRACTICESALARY="practicesalary";
	public static final String PARAM_PRACTICETIME="practicetime";
	public static final String PARAM_HRPOSITIONNAME="hrpositionname";
	public static final String PARAM_PRACTICE="practice";
	/**
	 * Key is progress_msg despite the status name.
	 */
	public static final String PARAM_POSITION_STATUS="progress_msg";
	/**
	 * Key is update_time, which is unrelated to PARAM_CREATETIME's createtime.
	 */
	public static final String PARAM_POSITION_UPDATE_TIME = "update_time";
	public static final String PARAM_PRACTICEPEROID="practiceperoid";
	
	/**
	 * 邀请函信箱名字
	 * 
	 * */
	public static final String PARAM_INVITE_BOX = "invite_box";
	
	/**
	 * 未见就职的过期原因的ID
	 */
	public static final String PARAM_JOB_KIND = "job_kind";
	
	public static final String PARAM_COLLECT_TIME = "collect_time";
	
	/*
	 * 职位从未投递，现可以投递
	 */
	
	public static final String PARAM_ALLOW_SEND = "allow_send";
}
