/*
 * Names of the SharedPreferences file and the keys under which share tokens, user ids and flags
 * are stored, plus service key constants. ShareUtils writes the token and id keys, and
 * ShareActivity reads the token keys by their literal string values.
 */
package com.cytavo.compaus.share;

public final class ShareConstants {

    /**
     * File name passed to getSharedPreferences by both ShareUtils and ShareActivity.
     */
    public static final String SHARE_NAME = "share_name";
    /**
     * Keys holding each service's access token, while the matching _UID keys hold the user id or
     * openid.
     */
    public static final String RENREN = "renren";
    public static final String SINA_WEIBO = "sina_weibo";
    public static final String TENCENT_WEIBO = "tencent_weibo";
    public static final String TENCENT_WEIBO_UID = "tencent_weibo_uid";
    public static final String SINA_WEIBO_UID = "sina_weibo_uid";
    public static final String RENREN_UID = "renren_uid";
    public static final String TENCENT_WEIBO_ENABLE = "tencent_weibo_enable";
    public static final String SINA_WEIBO_ENABLE = "sina_weibo_enable";
    public static final String RENREN_ENABLE = "renren_enable";
    static final String RENREN_API_KEY = "YOUR_RENREN_API_KEY";
    static final String RENREN_API_SECRET = "YOUR_RENREN_API_SECRET";
    static final String SINA_API_KEY = "YOUR_SINA_API_KEY";
    static final String SINA_API_SECRET = "YOUR_SINA_API_SECRET";
    public static final String QWEIBO_API_KEY = "YOUR_QWEIBO_API_KEY";
    public static final String QWEIBO_API_SECRET = "YOUR_QWEIBO_API_SECRET";
    public static final String NOWCHILD_SIZE = "nowChildSize";

}
