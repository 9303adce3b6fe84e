/*
 * Defines the app's SQLite schema as a set of CREATE TABLE IF NOT EXISTS strings and runs them at
 * the points SQLiteOpenHelper chooses. On a fresh database, onCreate runs onCreateTables inside
 * one transaction to build every table. On an older stored version, onUpgrade drops and recreates
 * selected tables, which discards their rows. Every statement uses IF NOT EXISTS, so the version-8
 * upgrade can rerun onCreateTables afterwards to add any table the old schema lacked without
 * touching tables that already exist.
 */
package com.cytavo.campus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytavo.campus.util.LogUtil;

/**
 * Keeps no state of its own beyond what SQLiteOpenHelper holds; opening the database through the
 * inherited getters is what triggers onCreate or onUpgrade.
 */
public class CampusDBHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; a different name opens a separate, empty database
     * instead of migrating this one.
     */
    public static final String DB_NAME = "campus_recruiting_app";
    /**
     * onUpgrade picks its branch mostly by newVersion, so a new value with no matching branch
     * leaves the schema as it is; for example, stored version 7 with a value of 9 matches no
     * branch.
     */
    public static final int DB_VERSION = 8;// 数据库版本号。版本号变化时，触发onUpgrade执行

    /**
     * 创建数据库表
     */
    // 消息通知 -- 推送、公司动态、职位提醒
    public static final String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE IF NOT EXISTS notifications (" // 消息表
            // 主键自增
            + "id integer primary key autoincrement,"
            // 接收该消息的uid用户id
            + "message_uid varchar,"
            // 消息的id
            + "message_id varchar,"
            // 在收件箱中显示的图标
            + "message_pic varchar,"
            // 消息的标题
            + "message_title varchar,"
            // 消息的内容，类似于摘要
            + "message_content varchar,"
            // 消息接收的时间
            + "message_receive_time int,"
            // 消息关联的公司id
            + "message_corp_id varchar,"
            // 消息关联的公司名称
            + "message_corp_name varchar,"
            // 30x30图标
            + "message_avatar30 varchar,"
            // 消息的内容，用于activity上显示
            + "message_sourceContent varchar,"
            // 公司动态里的INFOID 或职位资料库里的ID
            + "message_source_id varchar,"
            // 职位提醒中的邀约ID
            + "message_invitation_id varchar,"
            // 一个标志位
            + "message_multi_flag varchar,"
            // 消息类型code
            + "message_type varchar,"
            // 是否读过
            + "message_isread integer)";

    // 已报名的招聘会的id
    public static final String CREATE_TABLE_ALREADY_BAOMING = "CREATE TABLE IF NOT EXISTS already_register ("
            // id主键、自增
            + "id integer primary key autoincrement,"
            // 招聘id
            + "recr_id varchar)";

    // 记录收藏公司信息 -- 校园招聘里收藏 字段解释：id（自增）、corp_id（公司id）、is_colect（是否收藏）
    public static final String CREATE_TABLE_COLECT = "CREATE TABLE IF NOT EXISTS colect_info ("
            + "id integer primary key autoincrement," + "corp_id varchar," + "is_colect integer)";

    // 记录收藏公司信息 -- 求职攻略里收藏
    public static final String CREATE_TABLE_STRATEGY_COLECT = "CREATE TABLE IF NOT EXISTS strategy_colect_info ("
            + "id integer primary key autoincrement,"
            + "corp_id varchar,"
            + "is_fav integer)";

    // 关注的公司信息
    public static final String CREATE_TABLE_GUANZHU = "CREATE TABLE IF NOT EXISTS guanzhu_info (" + "id integer primary key autoincrement,"
            + "corp_id varchar," + "is_colect integer)";

    // 记录用户id与最后一条消息的id
    public static final String CREATE_TABLE_USER_AND_LASTID = "CREATE TABLE IF NOT EXISTS lastids (" + "id integer primary key autoincrement,"
            + "uid varchar," + "lastId integer)";

    // 记录用户的消息数量
    public static final String CREATE_TABLE_USER_AND_NOTIFY = "CREATE TABLE IF NOT EXISTS notifies (" + "id integer primary key autoincrement,"
            + "uid varchar," + "notify_num integer)";

    // 用户信息表
    public static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS user (" + "id integer primary key autoincrement,"
            + "uid integer, " + "t varchar, " + "email varchar, " + "name varchar, " + "avatar_30 varchar, "
            + "gender varchar, " + "mobile varchar, " + "profile varchar, " + "live_city varchar, "
            + "school_name varchar, " + "major varchar, " + "major_name varchar, " + "start_date long, " + "degree varchar, "
            + "email_is_validate integer, " + "default_email varchar, " + "platform integer, " + "user_id integer, " + "access_token varchar, "
            + "token_secret varchar, " + "expires_in varchar, " + "token_type varchar," + "verifier varchar," + "signature varchar," + "bind_platforms varchar)";

    // 记录招聘会信息
    public static final String CREATE_TABLE_RECR = "CREATE TABLE IF NOT EXISTS recr_info (" + "id integer primary key autoincrement,"
            + "corp_id varchar," + "corp_name varchar," + "is_followed integer," + "logo_url varchar," + "job_citys varchar,"
            + "recr_id varchar," + "title varchar," + "schedule_begin long," + "schedule_end long," + "is_read integer," + "max_id varchar," + "apply_url varchar)";

    // 记录行事历提醒 -- 主键自增，事件id，提醒时间，semi_id
    public static final String CREATE_TABLE_REMIND = "CREATE TABLE IF NOT EXISTS remind (" + "id integer primary key autoincrement, "
            + "event_id integer," + "remind_time varchar," + "semi_id varchar)";

    /**
     * Both columns are varchar, so SQLite gives them text affinity and a page number stored here
     * is read back as text.
     */
    public static final String CREATE_TABLE_PDF_READ_RECORD = "CREATE TABLE IF NOT EXISTS pdf_read_record (" + "id integer primary key autoincrement, "
            + "topic_id varchar, " + "page varchar)";

    // 记录下载攻略信息 -- 主键、topic_id(下载攻略的专题id) file_name(文件名)
    // url(下载地址) down_state(下载状态) file_size(文件大小)
    // complete_size(已下载文件的大小) logo(下载攻略的封面) save_time(下载攻略的保存时间)
    public static final String CREATE_TABLE_DOWNLOAD = "CREATE TABLE IF NOT EXISTS strategy_download ("
            + "id integer primary key autoincrement, " + "topic_id integer unique, " + "file_name varchar, " + "url varchar, "
            + "down_state boolean, " + "file_size long, " + "complete_size long, " + "logo varchar, " + "save_time long)";

    // 记录下载进度 -- 主键自增 文件下载的路径 线程id 下载长度
    public static final String CREATE_TABLE_STRATEGY_DOWNLOAD_BREAK_POINT = "CREATE TABLE IF NOT EXISTS filedownlog ("
            + "id integer primary key autoincrement, " + "downpath varchar(100) unique, "
            + "threadid INTEGER, " + "downlength LONG)";

    // 用于记录下载攻略的包信息 -- 主键自增 包的序号 章节列表 是否读过整个包
    public static final String CREATE_TABLE_PACKAGE = "CREATE TABLE IF NOT EXISTS strategy_package (" + "id integer primary key autoincrement, "
            + "package_index integer unique, " + "chapter_list varchar, " + "already_read integer)";

    // 历史记录
    public static final String CREATE_TABLE_HISTORY = "CREATE TABLE IF NOT EXISTS history (" + "id integer primary key autoincrement, "
            + "history varchar)";

    /**
     * Same layout as history, a single free-text history column, held in its own table so these
     * entries stay apart.
     */
    public static final String CREATE_TABLE_HISTORY_POSTION = "CREATE TABLE IF NOT EXISTS history_postion (" + "id integer primary key autoincrement, "
                                                                     + "history varchar)";

    /**
     * Same single-column layout as history and history_postion.
     */
    public static final String CREATE_TABLE_HISTORY_PRACTICE = "CREATE TABLE IF NOT EXISTS history_practice (" + "id integer primary key autoincrement, "
            + "history varchar)";

    // 记录用户所有阅读过的攻略信息
    public static final String CREATE_TABLE_STRATEGY_READ = "CREATE TABLE IF NOT EXISTS stragety_read ("
            + "id integer primary key autoincrement, " + "corpId integer, " + "readSize  varchar, " + "nowChildSize  float, " + "uid  varchar)";

    // 攻略阅读的提示过的信息
    public static final String CREATE_TABLE_STRATEGY_READ_TIPS = "CREATE TABLE IF NOT EXISTS stragety_read_tips ("
            + "id integer primary key autoincrement, " + "corpsid varchar , " + "section integer , " + "uid varchar)";

    /**
     * recr_id is not unique, so marking the same id twice stores two rows.
     */
    public static final String CREATE_TABLE_ALREADY_READ = "CREATE TABLE IF NOT EXISTS already_read (" + "id integer primary key autoincrement,"
            + "recr_id varchar)";

    /**
     * Keyed by jid with no unique constraint, like already_read.
     */
    public static final String CREATE_TABLE_ALREADY_READ_POSTION = "CREATE TABLE IF NOT EXISTS already_read_postion (" + "id integer primary key autoincrement,"
            + "jid varchar)";

    public static final String CREATE_TABLE_ALREADY_READ_PRACTICE = "CREATE TABLE IF NOT EXISTS already_read_practice (" + "id integer primary key autoincrement,"
            + "jid varchar)";

    /**
     * Holds only pushv values, with no unique constraint.
     */
    public static final String CREATE_TABLE_ISHASPUSH = "CREATE TABLE IF NOT EXISTS isHasPush (" + "id integer primary key autoincrement, "
            + "pushv varchar)";

    /**
     * Fixes the name and version and passes no cursor factory, so every instance opens the same
     * database at DB_VERSION.
     */
    public CampusDBHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    private CampusDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // If any execSQL below throws, the next two calls are skipped, the transaction is never
        // marked successful, and the exception propagates.
        db.beginTransaction();

        onCreateTables(db);

        // Must come before endTransaction; without it, endTransaction rolls back every table
        // created above.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * The tables have no foreign keys, so the order of the statements does not matter. IF NOT
     * EXISTS lets this method run on a database that already holds some of the tables, which
     * onUpgrade relies on.
     */
    private void onCreateTables(SQLiteDatabase db) {

        // 行事历
        db.execSQL(CREATE_TABLE_REMIND);

        // 攻略下载主表，记录下载攻略的基本表
        db.execSQL(CREATE_TABLE_DOWNLOAD);

        // 记录用户id与最后一条消息的id
        db.execSQL(CREATE_TABLE_USER_AND_LASTID);

        // 记录用户的消息数量
        db.execSQL(CREATE_TABLE_USER_AND_NOTIFY);

        // 记录用户信息
        db.execSQL(CREATE_TABLE_USER);

        // 记录招聘会信息
        db.execSQL(CREATE_TABLE_RECR);

        // 记录下载进度
        db.execSQL(CREATE_TABLE_STRATEGY_DOWNLOAD_BREAK_POINT);

        // 记录pdf阅读记录
        db.execSQL(CREATE_TABLE_PDF_READ_RECORD);

        // Records read recruitment items by recr_id.
        db.execSQL(CREATE_TABLE_ALREADY_READ);

        // Single-column search history table.
        db.execSQL(CREATE_TABLE_HISTORY);

        // 记录下载攻略的包信息
        db.execSQL(CREATE_TABLE_PACKAGE);

        // 记录阅读过的攻略信息
        db.execSQL(CREATE_TABLE_STRATEGY_READ);

        // 记录收藏的公司信息
        db.execSQL(CREATE_TABLE_COLECT);

        // Favourites made from the strategy screens, flagged with is_fav.
        db.execSQL(CREATE_TABLE_STRATEGY_COLECT);

        // 攻略阅读的提示信息
        db.execSQL(CREATE_TABLE_STRATEGY_READ_TIPS);

        // Followed companies, with the same columns as colect_info.
        db.execSQL(CREATE_TABLE_GUANZHU);

        // Notifications table with read flag and source ids.
        db.execSQL(CREATE_TABLE_NOTIFICATIONS);

        // Recruitment fairs the user has registered for.
        db.execSQL(CREATE_TABLE_ALREADY_BAOMING);

        db.execSQL(CREATE_TABLE_HISTORY_POSTION);

        db.execSQL(CREATE_TABLE_HISTORY_PRACTICE);

        db.execSQL(CREATE_TABLE_ALREADY_READ_POSTION);

        db.execSQL(CREATE_TABLE_ALREADY_READ_PRACTICE);

        db.execSQL(CREATE_TABLE_ISHASPUSH);
        
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Logs both versions before any branch runs, which shows which branch is taken.
        LogUtil.d("ZhimeiDBHelper", "oldVersion : " + oldVersion + ",newVersion : " + newVersion);

        if (newVersion > oldVersion) {
            // Only one branch of this chain runs, chosen by the target version rather than by each
            // step between old and new; with oldVersion 1 and newVersion 2, only this branch runs.
            if (newVersion == 2) {
                LogUtil.d("db_helper", "oldVersion : " + oldVersion + ",newVersion : " + newVersion + "   create new table history");
                db.execSQL(CREATE_TABLE_HISTORY);

                // Adds columns to the user table that the older schema created; ALTER TABLE ADD
                // fails if the column is already there.
                db.execSQL("ALTER TABLE user ADD verifier VARCHAR");
                db.execSQL("ALTER TABLE user ADD bind_platforms VARCHAR");
            } else if (newVersion == 3) {
                // Adds strategy_package, which the version-2 schema lacked.
                db.execSQL(CREATE_TABLE_PACKAGE);
            } else if (newVersion == 4 || oldVersion == 3) {
                // Each drop deletes the table's rows. IF EXISTS keeps a missing table from
                // failing, and any other exception is swallowed so that recreation still runs.
                try{
                    db.execSQL("DROP TABLE IF EXISTS notifications");
                    db.execSQL("DROP TABLE IF EXISTS already_register");
                    db.execSQL("DROP TABLE IF EXISTS colect_info");
                    db.execSQL("DROP TABLE IF EXISTS guanzhu_info");
                    db.execSQL("DROP TABLE IF EXISTS strategy_colect_info");
                    db.execSQL("DROP TABLE IF EXISTS stragety_read");
                    db.execSQL("DROP TABLE IF EXISTS stragety_read_tips");
                    db.execSQL("DROP TABLE IF EXISTS user");
                }catch(Exception e){

                }
                // Recreates the dropped tables from the current CREATE strings, so they take
                // today's column sets, all empty.
                db.execSQL(CREATE_TABLE_USER);
                db.execSQL(CREATE_TABLE_ALREADY_BAOMING);
                db.execSQL(CREATE_TABLE_COLECT);
                db.execSQL(CREATE_TABLE_GUANZHU);
                db.execSQL(CREATE_TABLE_STRATEGY_COLECT);
                db.execSQL(CREATE_TABLE_STRATEGY_READ);
                db.execSQL(CREATE_TABLE_STRATEGY_READ_TIPS);
                db.execSQL(CREATE_TABLE_NOTIFICATIONS);
            } else if(newVersion ==5){
                // Resets both strategy-reading tables, losing their rows.
                try{
                    db.execSQL("DROP TABLE IF EXISTS stragety_read");
                    db.execSQL("DROP TABLE IF EXISTS stragety_read_tips");
                }catch(Exception e){

                }
                // Rebuilt with the current columns, including uid.
                db.execSQL(CREATE_TABLE_STRATEGY_READ);
                db.execSQL(CREATE_TABLE_STRATEGY_READ_TIPS);
            }else if(newVersion ==6){
                try{
                    // Clears the search history by dropping the table.
                    db.execSQL("DROP TABLE IF EXISTS history");
                }catch(Exception e){

                }
                db.execSQL(CREATE_TABLE_HISTORY);

            }

            // A separate if rather than part of the chain, so it runs after whichever branch above
            // matched. With oldVersion 7 and newVersion 8, nothing above matches and only this
            // block runs.
            if (newVersion == 8) {
                try {
                    // These five tables lose all their rows; the other tables keep their data.
                    db.execSQL("DROP TABLE IF EXISTS user");
                    db.execSQL("DROP TABLE IF EXISTS already_read_postion");
                    db.execSQL("DROP TABLE IF EXISTS already_read_practice");
                    db.execSQL("DROP TABLE IF EXISTS notifications");
                    db.execSQL("DROP TABLE IF EXISTS isHasPush");
                } catch (Exception e) {

                }
                // Builds the dropped tables again from the current definitions.
                db.execSQL(CREATE_TABLE_ISHASPUSH);
                db.execSQL(CREATE_TABLE_USER);
                db.execSQL(CREATE_TABLE_ALREADY_READ_PRACTICE);
                db.execSQL(CREATE_TABLE_ALREADY_READ_POSTION);
                db.execSQL(CREATE_TABLE_NOTIFICATIONS);
                // Creates every other table an older schema may lack; tables that already exist,
                // including those just created, are skipped because of IF NOT EXISTS.
                onCreateTables(db);
            }
        }
    }

}
