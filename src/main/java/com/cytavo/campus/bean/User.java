/*
 * Represents a user account and maps it to the local user table. The constants name the table and
 * its columns, and the fields hold account, profile, education and third-party login data.
 * getUserValues copies most fields into ContentValues keyed by those column names. The class also
 * extends ResponseBean, so the same object can carry a server reply's common fields. Several
 * fields have no column and so are never stored through getUserValues.
 */
package com.cytavo.campus.bean;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

/**
 * 用户登录实体  与表结构对应
 *
 */
public class User extends ResponseBean implements Serializable {

    /**登录账号密码*/
    public final static String TABLE_COLUMN_PASSWORD = "password";

    /** 表名 **/
    public final static String TABLE_NAME = "user";

    /** 用户Id **/
    public final static String TABLE_COLUMN_UID = "uid";

    /** cookie t **/
    public final static String TABLE_COLUMN_COOKIE = "t";

    /** 用户邮箱 **/
    public final static String TABLE_COLUMN_EMAIL = "email";

    /** 用户名 **/
    public final static String TABLE_COLUMN_NAME = "name";
    /**绑定签名档*/
    public final static String TABLE_COLUMN_BIND_SIGNATURE = "signature";

    /** 用户性别(1,男，2,女) **/
    public final static String TABLE_COLUMN_GENDER = "gender";

    /** 用户手机 **/
    public final static String TABLE_COLUMN_MOBILE = "mobile";


    /** 用户头像 **/
    public final static String TABLE_COLUMN_AVATAR30 = "avatar_30";

    /** 用户介绍 **/
    public final static String TABLE_COLUMN_PROFILE = "profile";

    /** 常住地*城市id **/
    public final static String TABLE_COLUMN_LIVE_CITY = "live_city";

    /** 学校名称 **/
    public final static String TABLE_COLUMN_SCHOOL_NAME = "school_name";

    /** 专业id */
    public final static String TABLE_COLUMN_MAJOR = "major";

    /** 专业名称 */
    public final static String TABLE_COLUMN_MAJOR_NAME = "major_name";

    /**入学日期*/
    public final static String TABLE_COLUMN_START_DATE = "start_date";

    /** 学位 */
    public final static String TABLE_COLUMN_DEGREE = "degree";

    /**邮箱是否验证*/
    public final static String TABLE_COLUMN_EMAIL_IS_VALIDATE = "email_is_validate";

    /**默认邮箱*/
    public final static String TABLE_COLUMN_DEFAULT_EMAIL = "default_email";

    /**登录平台*/
    public final static String TABLE_COLUMN_PLATFORM = "platform";

    /**userId */
    public final static String TABLE_COLUMN_USER_ID = "user_id";

    /**accessToken*/
    public final static String TABLE_COLUMN_ACCESS_TOKEN = "access_token";

    /**tokenSecret*/
    public final static String TABLE_COLUMN_TOKEN_SECRET = "token_secret";

    /**过期时间*/
    public final static String TABLE_COLUMN_EXPIRES_IN = "expires_in";

    /**tokenType*/
    public final static String TABLE_COLUMN_TOKEN_TYPE = "token_type";

    /**verifier*/
    public final static String TABLE_COLUMN_VERIFIER = "verifier";

    /** 绑定平台集合 */
    public final static String TABLE_COLUMN_BIND_PLATFORMS = "bind_platforms";

    /** 登录类型(第三方) */
    private String loginType;
    /** 注册类型 */
    private String registerType;

    /**
     * avatar80 has no table column; only avatar30 is written by getUserValues.
     */
    public String getAvatar80() {
        return avatar80;
    }

    public void setAvatar80(String avatar80) {
        this.avatar80 = avatar80;
    }

    /** ** 用户头像 */
    private String avatar80;



    /**
     * registerType and loginType live on the object only; getUserValues writes neither.
     */
    public String getRegisterType() {
        return registerType;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }



    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * t is the value stored under the column named "t" (TABLE_COLUMN_COOKIE).
     */
    public String getT() {
        return t;
    }

    /**
     * No format check is done; whatever string is passed is kept and later written as is.
     */
    public void setT(String t) {
        this.t = t;
    }

    /** 绑定平台集合 */
    private List<BindPlatformBean> bindPlatformList;

    /**
     * Field declarations are spread among the accessors; their order does not matter in Java.
     */
    private String t;


    /**
     * The list form of bound platforms is not stored; the table gets the separate bindPlatForms
     * string through TABLE_COLUMN_BIND_PLATFORMS.
     */
    public List<BindPlatformBean> getBindPlatformList() {
        return bindPlatformList;
    }

    public void setBindPlatformList(List<BindPlatformBean> bindPlatformList) {
        this.bindPlatformList = bindPlatformList;
    }
    /**
     * Stored under the column named "signature" via TABLE_COLUMN_BIND_SIGNATURE.
     */
    public String getSignature() {
        return signature;
    }

    /**
     * getUserValues writes mobile, not phoneNumber, to the mobile column; phoneNumber has no
     * column.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**签名档*/
    private String signature;
    /**手机号码**/
    private String mobile;
    /**验证码**/
    private String verifyCode;

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * verifyCode has no column and stays only in memory.
     */
    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /** 用户ID **/
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * TABLE_COLUMN_PASSWORD exists, but getUserValues does not put the password, so a row built
     * from it holds none.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** 用户密码 */
    private String password;

    /** 用户名 **/
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar30() {
        return avatar30;
    }

    public void setAvatar30(String avatar30) {
        this.avatar30 = avatar30;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * A gender code; the column comment gives 1 for male and 2 for female, and the value stays 0
     * when unset. No range check is done.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * A city id held as an int; the accessor name uses a lower-case c (getLivecity), while the
     * column is live_city.
     */
    public int getLivecity() {
        return livecity;
    }

    public void setLivecity(int livecity) {
        this.livecity = livecity;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public String getMajorName() {
        return majorName;
    }

    public void setMajorName(String majorName) {
        this.majorName = majorName;
    }

    /**
     * A long timestamp for the start date, stored as is under start_date.
     */
    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    /**
     * Kept as a String, not a boolean, and written unchanged to email_is_validate.
     */
    public String getEmailIsValidate() {
        return emailIsValidate;
    }

    public void setEmailIsValidate(String emailIsValidate) {
        this.emailIsValidate = emailIsValidate;
    }

    /**
     * Each of the profile fields below has a matching column and is written by getUserValues,
     * except phoneNumber.
     */
    private String email;
    private String avatar30;
    private int gender;
    private String phoneNumber;
    private String profile;
    private int livecity;
    private String schoolName;
    private int major;
    private String majorName;
    private long startDate;
    private int degree;
    private String emailIsValidate;

    /**
     * Written to the default_email column alongside email.
     */
    public String getDefaultEmail() {
        return defaultEmail;
    }

    public void setDefaultEmail(String defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    private String defaultEmail;


    /**
     * 登录平台
     */
    private String platform;

    /**userId */
    private String userId;
    /**accessToken*/
    private String accessToken;
    /**tokenSecret*/
    private String tokenSecret;
    /**expiresIn*/

    private String expiresIn;
    /**tokenType*/
    private String tokenType;
    /**verifier*/
    private String verifier;
    /**第一次登陆*/
    private boolean isFirstLogin;
    /**
     * A single String form of the bound platforms, distinct from bindPlatformList; this is the one
     * written to the bind_platforms column.
     */
    private String bindPlatForms;

    /**
     * The third-party login fields from here down map one-to-one onto the platform, user_id,
     * access_token, token_secret, expires_in, token_type and verifier columns.
     */
    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    /**
     * expiresIn is a String, so any expiry arithmetic needs a parse by the caller.
     */
    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * isFirstLogin starts false and has no column, so getUserValues does not persist it.
     */
    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean isFirstLogin) {
        this.isFirstLogin = isFirstLogin;
    }

    public String getVerifier() {
        return verifier;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }

    public String getBindPlatForms() {
        return bindPlatForms;
    }

    public void setBindPlatForms(String bindPlatForms) {
        this.bindPlatForms = bindPlatForms;
    }

    /**
     * Builds the row for the user table in a new ContentValues on each call. It fills 25 columns:
     * uid and the cookie t first, then the profile and education fields, then the third-party
     * login fields, signature and bindPlatForms. The int and long fields are boxed, and null
     * strings go in as null values. password, phoneNumber, avatar80, loginType, registerType,
     * verifyCode, isFirstLogin and bindPlatformList are not put. Passing null throws
     * NullPointerException at the first getter call.
     */
    public static ContentValues getUserValues(User user) {
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMN_UID, user.getUid());
        values.put(TABLE_COLUMN_COOKIE, user.getT());

        values.put(TABLE_COLUMN_EMAIL, user.getEmail());
        values.put(TABLE_COLUMN_NAME, user.getName());
        values.put(TABLE_COLUMN_AVATAR30, user.getAvatar30());
        // Unset int fields such as gender, livecity, major and degree go in as 0, not null.
        values.put(TABLE_COLUMN_GENDER, user.getGender());
        // Reads mobile, so a value set only through setPhoneNumber is not stored.
        values.put(TABLE_COLUMN_MOBILE, user.getMobile());
        values.put(TABLE_COLUMN_PROFILE, user.getProfile());
        values.put(TABLE_COLUMN_LIVE_CITY, user.getLivecity());
        values.put(TABLE_COLUMN_SCHOOL_NAME, user.getSchoolName());
        values.put(TABLE_COLUMN_MAJOR, user.getMajor());
        values.put(TABLE_COLUMN_MAJOR_NAME, user.getMajorName());
        values.put(TABLE_COLUMN_START_DATE, user.getStartDate());
        values.put(TABLE_COLUMN_DEGREE, user.getDegree());
        values.put(TABLE_COLUMN_EMAIL_IS_VALIDATE, user.getEmailIsValidate());
        values.put(TABLE_COLUMN_DEFAULT_EMAIL, user.getDefaultEmail());

        values.put(TABLE_COLUMN_PLATFORM, user.getPlatform());
        values.put(TABLE_COLUMN_USER_ID, user.getUserId());
        values.put(TABLE_COLUMN_ACCESS_TOKEN, user.getAccessToken());
        values.put(TABLE_COLUMN_TOKEN_SECRET, user.getTokenSecret());
        values.put(TABLE_COLUMN_EXPIRES_IN, user.getExpiresIn());
        values.put(TABLE_COLUMN_TOKEN_TYPE, user.getTokenType());
        values.put(TABLE_COLUMN_VERIFIER, user.getVerifier());
        // The signature value goes under TABLE_COLUMN_BIND_SIGNATURE, whose column name is
        // "signature".
        values.put(TABLE_COLUMN_BIND_SIGNATURE, user.getSignature());
        values.put(TABLE_COLUMN_BIND_PLATFORMS, user.getBindPlatForms());
        return values;
    }

}
