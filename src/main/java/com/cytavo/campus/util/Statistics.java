/*
 * Gathers string constants that label statistics events and push parameters, together with one
 * eagerly created instance reached through getInstance. The values are opaque codes, and the
 * Chinese comments beside them describe the event each one marks. The private constructor keeps
 * getInstance as the only way to reach an instance. The instance holds two boolean flags and an
 * object field.
 */
package com.cytavo.campus.util;

public final class Statistics
{
    /**
     * Created when the class initializes, so getInstance never returns null and needs no
     * synchronization.
     */
    private static Statistics mInstance = new Statistics();
    public static final String PARAM_CLIENTSTART = "1-A-1";
    public static final String PARAM_CLIENT_ERROR = "client_exception";
    public static final String PARAM_CLIENTCLOSE = "1-B-2";
    public static final String PARAM_TIMEREMIND = "1-B-4";// 面试时间提醒列表
    public static final String PARAN_RECOMMEND_MODIFY_JOBINTENTION = "1-3-B-2-1";// 意向弹窗内“修改求职意向”按钮
    public static final String PARAM_ARCHIVES = "1-14";// 档案
    /**
     * The three delivery sources end in A, B and D, and the other-position variants add a second
     * letter B, giving AB, BB and DB.
     */
    public static final String PARAM_DELIVER_FROM_INVITE = "1-14-6-A";// 职位邀请  投简历
    public static final String PARAM_DELIVER_FROM_RECOMMEND = "1-14-6-B";// 投简历（表示以这种方式投出的简历）岗位推荐  投简历
    public static final String PARAM_DELIVER_FROM_SEARCH = "1-14-6-D";// 搜索详情  投简历
    public static final String PARAM_DELIVER_FROM_INVITE_OTHERPOSITION = "1-14-6-AB";// “其他职位”中的 投简历  职位邀请
    public static final String PARAM_DELIVER_FROM_RECOMMEND_OTHERPOSITION = "1-14-6-BB";// “其他职位”中的 投简历  岗位推荐
    public static final String PARAM_DELIVER_FROM_SEARCH_OTHERPOSITION = "1-14-6-DB";// “其他职位”中的 投简历  搜索结果投简历
    
    /**
     * Each success code inserts -2 before the suffix of the matching PARAM_DELIVER_FROM code and
     * keeps the same A, B, D, AB, BB and DB endings.
     */
    public static final String PARAM_DELIVERED_FROM_INVITE = "1-14-6-2-A";//投简历成功（表示以这种方式投出的简历）
    public static final String PARAM_DELIVERED_FROM_RECOMMEND = "1-14-6-2-B";//投简历（表示以这种方式投出的简历）推荐
    public static final String PARAM_DELIVERED_FROM_SEARCH = "1-14-6-2-D";//投简历（表示以这种方式投出的简历）搜索
    public static final String PARAM_DELIVERED_FROM_INVITE_OTHERPOSITION = "1-14-6-2-AB";// “其他职位”中的 投简历  职位邀请
    public static final String PARAM_DELIVERED_FROM_RECOMMEND_OTHERPOSITION = "1-14-6-2-BB";// “其他职位”中的 投简历  岗位推荐
    public static final String PARAM_DELIVERED_FROM_SEARCH_OTHERPOSITION = "1-14-6-2-DB";// “其他职位”中的 投简历  搜索结果投简历

    /**
     * These four codes share the 1-2-C prefix and differ only in their final part.
     */
    public static final String PARAM_MANY_TIMES_REFRESH_INVITE = "1-2-C-1";// 多次刷新界面
    public static final String PARAM_MANY_TIMES_REFRESH_INVITE_CLOSE = "1-2-C-A";// 多次刷新界面 关闭
    public static final String PARAM_MANY_TIMES_REFRESH_INVITE_ARCHIVES = "1-2-C-B";// 多次刷新界面简历摘要
    public static final String PARAM_MANY_TIMES_REFRESH_INVITE_JOBWANA = "1-2-C-C";// 多次刷新界面，继续刷新求职意向
    public static final String PARAM_JOB_INTENT = "1-16-1";// 求职意向

    /**
     * The INVIETE and RECOMMEND prompt codes sit on different prefixes. Both end in -2-2-A for the
     * modify button and -2-2-B for the close button.
     */
    public static final String PARAM_INVIETE_PROMPT_MODIFY_JOBINTENTION = "1-2-1-B-2-2-A";// 多次刷新时，弹出模态窗，意向弹窗内“修改求职意向”按钮
    public static final String PARAM_INVIETE_CLOSE_PROMPT_MODIFY_CLOSE = "1-2-1-B-2-2-B";// 多次刷新时，弹出模态窗，意向弹窗内“关闭”按钮
    public static final String PARAM_RECOMMEND_PROMPT_MODIFY_JOBINTENTION = "1-3-B-2-2-A";// 多次刷新时，弹出模态窗，意向弹窗内“修改求职意向”按钮
    public static final String PARAM_RECOMMEND_CLOSE_PROMPT_MODIFY_CLOSE = "1-3-B-2-2-B";// 多次刷新时，弹出模态窗，意向弹窗内“关闭”按钮
    public static final String PARAM_INVIETE_MODIFY_JOBINTENTION = "1-2-1-B-2-1";// 刷新列表时，意向弹窗内“修改求职意向”按钮

    public static final String PARAM_MORE_FEEDBACK = "1-16-2-1";// 更多中的意见反馈点击量
    public static final String PARAM_MORE_INTERVIEW = "1-16-2-2";// 更多中的我的面试提醒点击量
    // 更多中的面试提醒点击量
    public static final String PARAM_MORE_REMIND = "1-16-2-2-B-4";

    public static final String PARAM_SCHOOL_RECRUIT_EXIT = "1-2-B-2";//校招首页返回键的点击量
    public static final String PARAM_POSITION_RECOMMEND_DETAIL = "1-3-L-3";//意向匹配的职位点击量
    public static final String PARAM_POSITION_INVITE_DETAIL = "1-2-L-3";//好友邀请的职位点击量
    public static final String PARAM_POSITION_SEARCH = "1-13";//搜索详情页统计
    public static final String PARAM_POSITION_SEARCH_DETAIL = "1-13-L-3";//搜索的职位点击量
    public static final String PARAM_POSITIONINVITATION_COMPANYPROFILE = "1-2-1-B-3";//职位邀请中点击企业简介的点击量
    public static final String PARAM_POSITIONRECOMMEND_COMPANYPROFILE = "1-3-B-3";//岗位推荐中点击企业简介的点击量
    public static final String PARAM_POSITIONINVITATION_OTHERPOSITIONS = "1-2-1-1-B-3";//职位邀请中点击其他职位详情
    public static final String PARAM_POSITIONRECOMMEND_OTHERPOSITIONS = "1-3-B-4";//岗位推荐中点击其他职位详情
    public static final String PARAM_POSITION_JOB_PROGRESS_INTERVIEW_INFO = "1-4-3-B-5";//点击面试详情
    public static final String PARAM_POSITION_JOB_PROGRESS_INTERVIEW_LOCATION = "1-4-3-B-4";//点击面试地址
    public static final String PARAM_POSITION_JOB_PROGRESS_INTERVIEW_DIAL= "1-4-3-B-3";//点击面试拨打电话
    
    
  //用户访问简历*****************************
    /**
     * 用户访问简历
     */
    public static final String PARAM_STATISTICS = "1-15";
    /**
     * 当天统计三个用户一个公司的查看
     */
    public static final String PARAM_STATISTICS_VISITOR = "1-15-A";// 当天简历
    /**
     * Shares the 1-15 prefix with PARAM_STATISTICS and PARAM_STATISTICS_VISITOR.
     */
    public static final String PRAM_STATISTICS_FLLOW = "1-15-B";
    /**
     *发送反馈 
     */
    public static final String PARAM_SEND_RESPONSE = "1-16-2";
    
    
    
    //新招聘相关统计
    public static final String PARAM_POSTIION_JOB_PROGRESS_DETAILS = "1-4-3-B-5";//投简历
    /**
     * Holds the same value as PARAM_POSTIION_JOB_PROGRESS_DETAILS and
     * PARAM_POSITION_JOB_PROGRESS_INTERVIEW_INFO, so an event recorded under any of the three
     * carries the same code.
     */
    public static final String PARAM_POSITION_INTERVIEW_INVITE = "1-4-3-B-5";//面试邀约
    public static final String PARAM_POSTIION_JOB_PROGRESS_INTERVIEW = "1-4-3";//点击'招聘进展'红点的次数
    /**
     * The four tab codes share the 1-4 prefix and are numbered 1 to 4 in order.
     */
    public static final String PARAM_POSTIION_JOB_PROGRESS_TAB1 = "1-4-B-1";//面试邀请
    public static final String PARAM_POSTIION_JOB_PROGRESS_TAB2 = "1-4-B-2";//投递简历
    public static final String PARAM_POSTIION_JOB_PROGRESS_TAB3 = "1-4-B-3";//牛人请求职
    public static final String PARAM_POSTIION_JOB_PROGRESS_TAB4 = "1-4-b-4";//牛人联系我
    
    
    public static final String PARAM_APP_VISIT_JOBINTENT= "X-C-1";//求职意向首页进入
    public static final String PARAM_APP_VISIT_JOBINTENT_CLICK= "X-C-A";//求职意向首页 点击最下面的 找份好工作
    
  //设置头像
    public static final String PARAM_SETIMAGE = "1-6-1-B-1-T";
    
    // 推送相关
    public static final String PARAM_PUSH_REMIND = "1-7-B-1"; // 提醒推送
    public static final String PARAM_PUSH_POSITIONINVITE = "1-7-B-2"; // 职位邀请推送
    public static final String PARAM_PUSH_MESSAGEBOX = "1-7-B-3"; // 消息盒子推送
    /**
     * Unlike the codes above, these three values are plain words rather than hyphenated codes.
     */
    public static final String PARAM_PUSH_TYPE = "type";
    public static final String PARAM_PUSH_UID = "uid";
    public static final String PARAM_PUSH_JID = "jid";
    
    
    /**
     * Both refresh codes belong to the 1-2 group; the button code ends in B-1 and the pull-down
     * code ends in R-2.
     */
    public static final String PARAM_POSITIONINVITATION_REFRESHBUTTON = "1-2-B-1"; //职位邀请页面的换一批按钮
    public static final String PARAM_POSITIONINVITATION_REFRESHDROPDOWN = "1-2-R-2";//职位邀请页面的下拉刷新
    
    private static final int SIZE_SEND = 50;
    public static final int SIZE_SEND_MAX = 1000;
    public static final String TAG = "Statistics";
    @SuppressWarnings("unused")
    private boolean mRunning = false;
    private boolean flushing = false;
    private Object mLockObj = new byte[0];

    /**
     * Private, so the object held in mInstance is the only instance.
     */
    private Statistics()
    {
    }

    /**
     * Returns the same instance on every call.
     */
    public static Statistics getInstance()
    {
        return mInstance;
    }
}
