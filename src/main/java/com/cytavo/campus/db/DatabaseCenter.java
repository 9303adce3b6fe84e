/*
 * Keeps the app's local SQLite data behind plain methods and a set of inner control classes, each
 * grouping the queries for one area: user profile, strategy downloads with their per-thread
 * breakpoints, PDF pages, package read flags, strategy reading progress, tips, and three favourite
 * tables keyed by corp_id. Most methods follow one shape: take a handle from mDBHelper, run one or
 * a few statements, copy cursor rows into beans or build ContentValues, then close cursor and
 * database in finally, so no handle stays open between calls. Most failures are caught and turned
 * into false, null, an empty result or a default, so a caller often cannot tell "not found" from
 * "error". Per-user tables such as notifications, notifies and lastids are filtered by
 * CampusApp.getUId() read at call time. Upserts are done as a lookup followed by a separate insert
 * or update.
 */
package com.cytavo.campus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cytavo.campus.CampusApp;
import com.cytavo.campus.bean.MessageInfo;
import com.cytavo.campus.bean.PackageReadRecord;
import com.cytavo.campus.bean.PdfReadRecord;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.bean.SubPosition;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装操作数据库内容
 * 
 */
public class DatabaseCenter {

	/**
	 * Table used by GZControl. The three table-name constants are concatenated straight into SQL
	 * text in the inner controls, so they must stay plain identifiers with no spaces or quotes.
	 */
	private static final String GZTableName = "guanzhu_info";

	/**
	 * Table used by RecrColectControl; rows are looked up by corp_id and carry an is_colect flag.
	 */
	private static final String RecrInfoTableName = "colect_info";

	/**
	 * Table used by StrategyColectControl; rows are looked up by corp_id and carry an is_fav flag.
	 */
	private static final String StrategyTableName = "strategy_colect_info";

	private static final String TAG = "DatabaseCenter";

	/**
	 * Source of every database handle. Each method asks it for a readable or writable database and
	 * hands that to closeDB in finally, so a method that first runs a lookup through another
	 * method and then writes opens and closes the database twice.
	 */
	private CampusDBHelper mDBHelper;

	protected Context mContext;

	/**
	 * Only builds the helper; no database is opened until the first query runs.
	 */
	public DatabaseCenter(Context context) {
		mDBHelper = new CampusDBHelper(context);
		mContext = context;
	}

	/**
	 * Returns a new UserControl on each call. Its synchronized methods lock that fresh instance,
	 * so they do not serialise against other UserControl objects or against this class's own
	 * synchronized methods.
	 */
	public UserControl getUserControl() {
		return new UserControl();
	}

	/**
	 * Same as getUserControl: a fresh LocalPackageControl per call, whose synchronized methods
	 * lock only that instance.
	 */
	public LocalPackageControl getLocalPackageControl() {
		return new LocalPackageControl();
	}
	/**
	 * 保存提醒
	 * 
	 * @param semiId
	 * @return
	 */
	public synchronized boolean saveRemind(long eventId, String semiId, String remindTime) {
		// Appends a reminder row without checking for an existing semi_id, so repeated calls leave
		// several rows for one id; isRemind counts any of them and getRemindTime reads whichever
		// row the unordered query returns first.
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put("event_id", eventId);
			values.put("semi_id", semiId);
			values.put("remind_time", remindTime);
			db = mDBHelper.getWritableDatabase();
			// SQLiteDatabase.insert returns -1 rather than throwing when the row is rejected, so
			// this check is what turns a rejected row into false.
			long id = db.insert("remind", null, values);
			if (id == -1) {
				res = false;
			} else {
				res = true;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			closeDB(db);
		}
		return res;
	}
	/**
	 * 是否已设置提醒
	 * 
	 * @param semiId
	 * @return
	 */
	public synchronized boolean isRemind(String semiId) {
		// Any row for semiId counts; the number of rows is not checked. Returning from inside try
		// still runs finally, so cursor and database are closed on the true path too, and an
		// exception such as a missing table gives false.
		LogUtil.i("isRemind", semiId + "   id");
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getReadableDatabase();
			c = db.query("remind", null, "semi_id=?", new String[] { semiId }, null, null, null);
			if (c != null) {
				if (c.getCount() > 0) {
					LogUtil.i("isRemind", "true");
					return true;
				} else {
					LogUtil.i("isRemind", "false 1");
				}
			}
			LogUtil.i("isRemind", "false 2");
		} catch (Exception e) {
			LogUtil.i("isRemind", e.toString());
			LogUtil.e(TAG, e.toString());
		} finally {
			closeCursor(c);
			closeDB(db);
		}
		return false;
	}
	/**
	 * 获取提醒时间
	 * 
	 * @param semiId
	 * @return
	 */
	public synchronized String getRemindTime(String semiId) {
		// Holds remind_time despite its name. It starts as an empty string and is returned as such
		// when no row matches semiId or the read fails, so callers get an empty string rather than
		// null in those cases.
		String event_id = "";
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getReadableDatabase();
			c = db.query("remind", null, "semi_id=?", new String[] { semiId }, null, null, null);
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					// Only the first row of the result is read; other reminders sharing semiId are
					// ignored.
					event_id = c.getString(c.getColumnIndex("remind_time"));
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			closeCursor(c);
			closeDB(db);
		}
		return event_id;
	}

	/**
	 * 删除本地是否有推送
	 * 
	 * 
	 */
	public void deletePush() {
		// Empties isHasPush with no where clause, so getIsHavePush returns null afterwards until
		// saveHasPush writes again.
		SQLiteDatabase db = null;

		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("isHasPush", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 获得本地数据库中通知数量
	 * 
	 * @return
	 */
	public synchronized int getNotifyNum() {
		int notify_num = 0;
		// The user id is read once before the query. When no notifies row matches it the count
		// stays 0, the same value returned when the read fails.
		String uid = CampusApp.getUId();
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getReadableDatabase();
			c = db.query("notifies", null, "uid=?", new String[] { uid }, null, null, null);
			if (c != null) {
				if (c.getCount() > 0) {
					c.moveToFirst();
					notify_num = c.getInt(c.getColumnIndex("notify_num"));
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			closeCursor(c);
			closeDB(db);
		}
		return notify_num;
	}

	/**
	 * 删除所有通知
	 * 
	 * 
	 */
	public void deleteAllUser() {
		// Clears the notifies table for every uid, not just the current one; the user table is
		// left untouched.
		SQLiteDatabase db = null;

		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("notifies", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 保存更新本地数据库中通知数量
	 * 
	 * @param notify_num
	 * @return
	 */
	public synchronized boolean saveNotifyNum(int notify_num) {
		// Upsert keyed by the current uid: the query decides whether to update the existing
		// notifies row or insert one. CampusApp.getUId() is called again for each statement rather
		// than stored once.
		boolean res = false;
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			c = db.query("notifies", null, "uid=?", new String[] { CampusApp.getUId() }, null, null, null);
			if (c != null) {
				// moveToFirst is true only when a row exists for this uid. For example, the first
				// call for a new uid inserts (uid, 5); a later call with 8 overwrites notify_num
				// to 8 in the same row.
				if (c.moveToFirst()) {
					ContentValues values = new ContentValues();
					values.put("notify_num", notify_num);
					// update returns the number of rows changed, which is never -1, so this branch
					// yields true unless an exception is thrown.
					long id = db.update("notifies", values, "uid=?", new String[] { CampusApp.getUId() });
					if (id == -1) {
						res = false;
					} else {
						res = true;
					}
				} else {
					ContentValues values = new ContentValues();
					values.put("uid", CampusApp.getUId());
					values.put("notify_num", notify_num);
					long id = db.insert("notifies", null, values);
					if (id == -1) {
						res = false;
					} else {
						res = true;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			closeCursor(c);
			closeDB(db);
		}
		return res;
	}

	/**
	 * 保存读过的广播通知信息
	 * 
	 * @param messageInfo
	 * @return
	 */
	public boolean saveReadNotification(MessageInfo messageInfo) {
		// Writes every field of an existing notification back, matched on both message id and
		// current uid; no row is inserted when none matches. isRead is stored as 1 or 0, the form
		// getLocalNotifications reads back with != 0.
		boolean res = false;
		SQLiteDatabase db = null;
		String message_uid = CampusApp.getUId();
		String message_id = messageInfo.getId();
		try {
			db = mDBHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("message_uid",message_uid);
			values.put("message_id",messageInfo.getId());
			values.put("message_pic", messageInfo.getLogoUrl());
			values.put("message_title", messageInfo.getTitle());
			values.put("message_content", messageInfo.getContent());
			values.put("message_receive_time", messageInfo.getReceiveTime());
			values.put("message_type", messageInfo.getMessageType());
			values.put("message_isread", messageInfo.isRead() ? 1 : 0);
			values.put("message_corp_id", messageInfo.getCorpId());
			values.put("message_corp_name", messageInfo.getCorpName());
			values.put("message_source_id", messageInfo.getSourceId());
			values.put("message_invitation_id", messageInfo.getInvitationId());
			values.put("message_multi_flag", messageInfo.getMultiFlag());
			// The match needs message_uid as well, so the same message id stored under another
			// user is not touched. As with other updates, the row count returned is never -1, so
			// only an exception gives false.
			long id = db.update("notifications", values, "message_id=? and message_uid=?", new String[] {message_id,message_uid});
			if (id == -1) {
				res = false;
			} else {
				res = true;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			closeDB(db);
		}
		return res;
	}
	/**
	 * 保存广播通知信息
	 * 
	 * @param dataLisk
	 */
	public void saveNotification(ArrayList<MessageInfo> dataLisk) {
		// Replaces the cached list: every notifications row is deleted, for all users, then each
		// item is inserted through its own toContentValues. The statements run without a
		// transaction, so an exception partway leaves only the items inserted before it; an empty
		// list leaves the table empty.
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.execSQL("delete from notifications");
			for (MessageInfo item : dataLisk) {
				db.insert("notifications", null, item.toContentValues());
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			closeCursor(c);
			closeDB(db);
		}
	}
	 /**
	  * Upsert of the lastids row for the current uid: insert uid and lastId when none exists,
	  * otherwise overwrite lastId. Any exception gives false, and a null cursor returns false
	  * before any write while finally still closes cursor and database.
	  */
	 public boolean saveLastId(String lastId){
		    Cursor c=null;
	        SQLiteDatabase db = null;
	        boolean res=false;
	        try {
	            db = mDBHelper.getWritableDatabase();
	             c = db.query("lastids", null, "uid=?", new String[]{ CampusApp.getUId() }, null, null, null);
	            if(c == null) return res;
	            if(!c.moveToFirst()){
	                    ContentValues values = new ContentValues();
	                    values.put("uid", CampusApp.getUId());
	                    values.put("lastId", lastId);
	                    long id = db.insert("lastids", null, values);

	                    if(id == -1){
	                        res =  false;
	                    }else{
	                        res = true;
	                    }
	                }else{
	                    ContentValues values=new ContentValues();
	                    values.put("lastId",lastId);
	                    long id = db.update("lastids",values,"uid = ?",new String[]{ CampusApp.getUId() });
	                    if(id == -1){
	                        res =  false;
	                    }else{
	                        res = true;
	                    }
	                }
	            
	        } catch (Exception e) {
	            res = false;
	        }finally{
	        	closeCursor(c);
		        closeDB(db);
	        }
	         return res;
	    }
	    
    /**
     * Returns the stored lastId, or the string "-1" when the uid has no row or the stored value is
     * null or empty. Only the catch path returns lastId as it stands, which is null unless the
     * column had already been read.
     */
    public synchronized String getLastId(){
	    	String lastId=null;
	        Cursor cur=null;
	        SQLiteDatabase db=null;
	        try{
	             db = mDBHelper.getReadableDatabase();
	             cur = db.query("lastids",null,"uid=?",new String[]{CampusApp.getUId()},null,null,null);
	            if(cur != null){
	                if(cur.moveToFirst()){
	                    lastId = cur.getString( cur.getColumnIndex("lastId") );
		                    if(!TextUtils.isEmpty(lastId)){
		                        return lastId;
		                    }else{
		                        return  "-1";
		                    }
	                }else{
	                    return "-1";
	                }
	            }else{
	                return "-1";
	            }
	        }catch(Exception e){
	            return lastId;
	        }finally{
	        	closeCursor(cur);
	        	closeDB(db);
	        }
	    }

	/**
	 * 删除指定通知
	 * 
	 * @param message_id
	 */
	public void deleteNoticeItem(String message_id) {
		// Deletes by message_id across all users, unlike saveReadNotification, which also matches
		// message_uid.
		SQLiteDatabase db = null;

		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("notifications", "message_id=?", new String[] { message_id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 删除所有通知
	 * 
	 * 
	 */
	public void deleteNoticeAll() {
		// Clears notifications for every uid.
		SQLiteDatabase db = null;

		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("notifications", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 查询当前用户的通知
	 * 
	 * @return
	 */
	public ArrayList<MessageInfo> getLocalNotifications() {
		// Returns the current user's notifications, newest message_receive_time first, in a new
		// list that is empty when none are stored. Any exception returns null instead, so callers
		// must handle both an empty list and null.
		ArrayList<MessageInfo> itemNums =new  ArrayList<MessageInfo>();
		MessageInfo messageInfo;
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = mDBHelper.getReadableDatabase();
			String message_uid =CampusApp.getUId();
			cur = db.query("notifications", null, "message_uid=?", new String[] { message_uid }, null, null, "message_receive_time desc");
			if (cur != null) {
				if (cur.moveToFirst()) {
					do {
						messageInfo = new MessageInfo();
						messageInfo.setId(cur.getString(cur.getColumnIndex("message_id")));
						messageInfo.setLogoUrl(cur.getString(cur.getColumnIndex("message_pic")));
						messageInfo.setTitle(cur.getString(cur.getColumnIndex("message_title")));
						messageInfo.setContent(cur.getString(cur.getColumnIndex("message_content")));
						messageInfo.setMessageType(cur.getString(cur.getColumnIndex("message_type")));
						// The receive time is read as text and parsed with Long.valueOf; a null or
						// non-numeric value throws, which abandons the whole list and makes the
						// method return null.
						messageInfo.setReceiveTime(Long.valueOf(cur.getString(cur.getColumnIndex("message_receive_time"))));
						messageInfo.setRead(cur.getInt(cur.getColumnIndex("message_isread")) != 0);
						messageInfo.setCorpId(cur.getString(cur.getColumnIndex("message_corp_id")));
						messageInfo.setCorpName(cur.getString(cur.getColumnIndex("message_corp_name")));
						// message_avatar30 and message_sourceContent are read here although
						// saveReadNotification does not update them; they keep whatever value the
						// row already held.
						messageInfo.setAvatar30(cur.getString(cur.getColumnIndex("message_avatar30")));
						messageInfo.setSourceContent(cur.getString(cur.getColumnIndex("message_sourceContent")));
						messageInfo.setSourceId(cur.getString(cur.getColumnIndex("message_source_id")));
						messageInfo.setInvitationId(cur.getString(cur.getColumnIndex("message_invitation_id")));
						messageInfo.setMultiFlag(cur.getString(cur.getColumnIndex("message_multi_flag")));
						itemNums.add(messageInfo);
					} while (cur.moveToNext());
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return null;
		} finally {
			closeCursor(cur);
			closeDB(db);
		}
		return itemNums;
	}

	/**
	 * 资料数据库
	 * 
	 * 
	 */
	public class UserControl {

		/**
		 * Inserts a user row from User.getUserValues without removing earlier rows. query reads
		 * the first row of an unfiltered, unordered select, so with several rows present the one
		 * returned is not chosen by uid.
		 */
		public synchronized boolean save(User user) {
			boolean res = false;
			SQLiteDatabase db = null;
			Cursor c = null;
			long id;
			try {
				db = mDBHelper.getWritableDatabase();

				id = db.insert("user", null, User.getUserValues(user));
				if (id == -1) {
					res = false;
				} else {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(c);
				closeDB(db);
			}

			return res;
		}

		/***
		 * 更新用户资料记录
		 * 
		 * @param user
		 * @param uid
		 * @return
		 */
		public boolean update(User user, String uid) {
			// Rewrites every column from getUserValues on the row whose uid matches; nothing is
			// inserted when none matches. update reports a row count, so the result is true unless
			// an exception occurs.
			boolean res = false;
			SQLiteDatabase db = null;
			long id;
			try {
				db = mDBHelper.getWritableDatabase();
				id = db.update("user", User.getUserValues(user), "uid=?", new String[] { uid });
				if (id == -1) {
					res = false;
				} else {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}

			return res;
		}

		/**
		 * Joins the ids into a comma list with no trailing comma: [1, 3, 5] becomes "1,3,5", a
		 * single id 7 becomes "7", and an empty list stores an empty string. A null element is
		 * written as the text "null", since String.valueOf takes the Object overload.
		 */
		public boolean updateBindPlatforms(ArrayList<Integer> bindPlats, String uid) {
			boolean res = false;
			SQLiteDatabase db = null;
			long id;
			try {
				db = mDBHelper.getWritableDatabase();
				StringBuffer bindPlatsString = new StringBuffer();
				for (int i = 0; i < bindPlats.size(); i++) {
					// The last element gets no separator; every earlier one is followed by a
					// comma.
					if (i == bindPlats.size() - 1) {
						bindPlatsString.append("" + String.valueOf(bindPlats.get(i)));
					} else {
						bindPlatsString.append(String.valueOf(bindPlats.get(i)) + ",");
					}
				}
				ContentValues values = new ContentValues();
				values.put("bind_platforms", bindPlatsString.toString());
				id = db.update("user", values, "uid=?", new String[] { uid });
				if (id == -1) {
					res = false;
				} else {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}

			return res;
		}

		/**
		 * Stores the given string in bind_platforms unchanged; no joining or checking is done,
		 * unlike the list overload.
		 */
		public boolean updateBindPlatforms(String bindPlatsString, String uid) {
			boolean res = false;
			SQLiteDatabase db = null;
			long id;
			try {
				db = mDBHelper.getWritableDatabase();

				ContentValues values = new ContentValues();
				values.put("bind_platforms", bindPlatsString);
				id = db.update("user", values, "uid=?", new String[] { uid });
				if (id == -1) {
					res = false;
				} else {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}

			return res;
		}

		/***
		 * 删除所有用户资料记录
		 * 
		 */
		public void delete() {
			// Removes every user row, whatever its uid.
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.delete("user", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * Reads the first row of user with no uid filter and copies each column into a new User.
		 * When the table is empty or the read fails the result is a blank User, never null, so
		 * callers cannot use null to detect that no user is stored.
		 */
		public User query() {
			SQLiteDatabase db = null;
			Cursor c = null;
			User user = new User();
			try {
				db = mDBHelper.getReadableDatabase();
				c = db.query("user", null, null, null, null, null, null);
				if (c != null) {
					if (c.getCount() > 0) {
						c.moveToFirst();
						user.setUid(c.getString(c.getColumnIndex("uid")));
						user.setT(c.getString(c.getColumnIndex("t")));
						user.setEmail(c.getString(c.getColumnIndex("email")));
						user.setName(c.getString(c.getColumnIndex("name")));
						user.setMobile(c.getString(c.getColumnIndex("mobile")));
						user.setAvatar30(c.getString(c.getColumnIndex("avatar_30")));
						user.setSchoolName(c.getString(c.getColumnIndex("school_name")));
						user.setMajor(c.getInt(c.getColumnIndex("major")));
						user.setStartDate(c.getLong(c.getColumnIndex("start_date")));
						user.setMajorName(c.getString(c.getColumnIndex("major_name")));
						user.setDegree(c.getInt(c.getColumnIndex("degree")));
						user.setGender(c.getInt(c.getColumnIndex("gender")));
						user.setLivecity(c.getInt(c.getColumnIndex("live_city")));
						user.setProfile(c.getString(c.getColumnIndex("profile")));
						user.setDefaultEmail(c.getString(c.getColumnIndex("default_email")));
						user.setEmailIsValidate(c.getString(c.getColumnIndex("email_is_validate")));
						user.setAccessToken(c.getString(c.getColumnIndex("access_token")));
						user.setPlatform(c.getString(c.getColumnIndex("platform")));
						user.setExpiresIn(c.getString(c.getColumnIndex("expires_in")));
						user.setTokenType(c.getString(c.getColumnIndex("token_type")));
						user.setTokenSecret(c.getString(c.getColumnIndex("token_secret")));
						user.setUserId(c.getString(c.getColumnIndex("user_id")));
						user.setVerifier(c.getString(c.getColumnIndex("verifier")));
						user.setBindPlatForms(c.getString(c.getColumnIndex("bind_platforms")));
						user.setSignature(c.getString(c.getColumnIndex("signature")));
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				closeCursor(c);
				closeDB(db);
			}
			return user;
		}
	}

	/**
	 * Skips null and already closed cursors and only prints a close failure, so it can sit in
	 * every finally block without replacing the method's result.
	 */
	private void closeCursor(Cursor c) {
		if (c != null && !c.isClosed()) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the handle taken from mDBHelper; the next getReadableDatabase or getWritableDatabase
	 * call opens it again. Null is ignored, so finally blocks can call it even when opening threw
	 * before the assignment.
	 */
	public void closeDB(SQLiteDatabase db) {
		if (db != null) {
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 攻略文件下载控制
	 * 
	 * 
	 */
	public class DownloadDBControl {
		/**
		 * 获得攻略文件列表
		 * 
		 * @return
		 */
		public synchronized ArrayList<StrategyDownloaderBean> queryAll() {
			// Builds one list in two passes: rows whose down_state is 4, newest save_time first,
			// then every other row, oldest save_time first. For example, state-4 rows saved at 300
			// and 100 and other rows saved at 200 and 50 come out as 300, 100, 50, 200. An
			// exception returns null, not a partial list.
			SQLiteDatabase db = null;
			Cursor c = null;
			ArrayList<StrategyDownloaderBean> itemNums = new ArrayList<StrategyDownloaderBean>();
			StrategyDownloaderBean item;
			try {
				db = mDBHelper.getWritableDatabase();
				c = db.query("strategy_download", null, "down_state=? ", new String[] { String.valueOf(4) }, null, null, "save_time desc");
				// moveToFirst on an empty cursor leaves it after the last row, so isAfterLast is
				// true at once and the pass adds nothing.
				c.moveToFirst();
				while (!c.isAfterLast()) {
					item = new StrategyDownloaderBean();
					item.setId(c.getInt(c.getColumnIndex("id")));
					item.setFileName(c.getString(c.getColumnIndex("file_name")));
					item.setTopicId(c.getString(c.getColumnIndex("topic_id")));
					item.setUrl(c.getString(c.getColumnIndex("url")));
					item.setDownState(c.getInt(c.getColumnIndex("down_state")));
					item.setFileSize(c.getLong(c.getColumnIndex("file_size")));
					item.setCompleteSize(c.getLong(c.getColumnIndex("complete_size")));
					item.setSaveTime(c.getLong(c.getColumnIndex("save_time")));
					item.setLogo(c.getString(c.getColumnIndex("logo")));
					LogUtil.d(TAG, "name = " + item.getFileName() + ", time = " + item.getSaveTime());
					itemNums.add(item);
					c.moveToNext();
				}

				// The <> condition picks every other state, including the 0, 1 and 2 rows that
				// queryDownloadingItems lists.
				c = db.query("strategy_download", null, "down_state <>? ", new String[] { String.valueOf(4) }, null, null, "save_time asc");
				c.moveToFirst();
				while (!c.isAfterLast()) {
					item = new StrategyDownloaderBean();
					item.setId(c.getInt(c.getColumnIndex("id")));
					item.setFileName(c.getString(c.getColumnIndex("file_name")));
					item.setTopicId(c.getString(c.getColumnIndex("topic_id")));
					item.setUrl(c.getString(c.getColumnIndex("url")));
					item.setDownState(c.getInt(c.getColumnIndex("down_state")));
					item.setFileSize(c.getLong(c.getColumnIndex("file_size")));
					item.setCompleteSize(c.getLong(c.getColumnIndex("complete_size")));
					item.setSaveTime(c.getLong(c.getColumnIndex("save_time")));
					item.setLogo(c.getString(c.getColumnIndex("logo")));
					LogUtil.d(TAG, "name = " + item.getFileName() + ", time = " + item.getSaveTime());
					itemNums.add(item);
					c.moveToNext();
				}

				return itemNums;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(c);
				closeDB(db);
			}
			return null;
		}

		/**
		 * 获得下载中的攻略文件列表
		 * 
		 * @return
		 */
		public synchronized ArrayList<StrategyDownloaderBean> queryDownloadingItems() {
			// Lists rows whose down_state is 0, 1 or 2, newest save_time first. Unlike queryAll,
			// an exception returns the items read so far rather than null.
			SQLiteDatabase db = null;
			Cursor c = null;
			ArrayList<StrategyDownloaderBean> itemNums = new ArrayList<StrategyDownloaderBean>();
			StrategyDownloaderBean item;
			try {
				db = mDBHelper.getReadableDatabase();
				c = db.query("strategy_download", null, "down_state=? or down_state=? or down_state=?", new String[] { String.valueOf(2), String.valueOf(0), String.valueOf(1) }, null, null, "save_time desc");
				c.moveToFirst();
				while (!c.isAfterLast()) {
					item = new StrategyDownloaderBean();
					item.setId(c.getInt(c.getColumnIndex("id")));
					item.setFileName(c.getString(c.getColumnIndex("file_name")));
					item.setTopicId(c.getString(c.getColumnIndex("topic_id")));
					item.setUrl(c.getString(c.getColumnIndex("url")));
					item.setDownState(c.getInt(c.getColumnIndex("down_state")));
					item.setFileSize(c.getLong(c.getColumnIndex("file_size")));
					item.setCompleteSize(c.getLong(c.getColumnIndex("complete_size")));
					item.setSaveTime(c.getLong(c.getColumnIndex("save_time")));
					item.setLogo(c.getString(c.getColumnIndex("logo")));
					LogUtil.d(TAG, "name = " + item.getFileName() + ", time = " + item.getSaveTime());
					itemNums.add(item);
					c.moveToNext();
				}
				return itemNums;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(c);
				closeDB(db);
			}
			return itemNums;
		}

		/**
		 * 保存到攻略下载数据库
		 * 
		 * @param strategyDownloaderBean
		 * @return
		 */
		public synchronized boolean insertItem(StrategyDownloaderBean strategyDownloaderBean) {
			// Adds a row from StrategyDownloaderBean.getUserValues with no check for an existing
			// topic_id; the update methods below match on topic_id and so change every row that
			// shares it.
			boolean res = false;
			SQLiteDatabase db = null;
			Cursor c = null;
			long id;
			try {
				db = mDBHelper.getWritableDatabase();
				id = db.insert("strategy_download", null, StrategyDownloaderBean.getUserValues(strategyDownloaderBean));
				if (id == -1) {
					res = false;
				} else {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(c);
				closeDB(db);
			}
			return res;
		}

		/***
		 * 更新下载文件的完成大小
		 * 
		 * @param completeSize
		 * @param topicId
		 */
		public synchronized void updateCompleteSize(long completeSize, String topicId) {
			// Writes the byte count with bound arguments through execSQL, which returns nothing,
			// so a topic_id without a row passes without any signal.
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.execSQL("update strategy_download set complete_size=? where topic_id=?", new Object[] { completeSize, topicId });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * 更新攻略的文件大小
		 * 
		 * @param fileSize
		 * @param topicId
		 */
		public synchronized void updateFileSize(long fileSize, String topicId) {
			// Same pattern as updateCompleteSize, setting file_size on every row with this
			// topic_id.
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.execSQL("update strategy_download set file_size=? where topic_id=?", new Object[] { fileSize, topicId });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * 更新下载状态
		 * 
		 * @param state
		 * @param topicId
		 */
		public void updateDownloadState(int state, String topicId) {
			// Sets down_state, which decides whether queryAll puts the row in its first pass
			// (value 4) and whether queryDownloadingItems lists it (0, 1 or 2). This one is not
			// synchronized, unlike the two size updates.
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.execSQL("update strategy_download set down_state=? where topic_id=? ", new Object[] { state, topicId });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * 查询下载攻略文件的信息
		 * 
		 * @param topicId
		 *            文件id
		 * @return
		 */
		public StrategyDownloaderBean queryItem(String topicId) {
			// Returns the first row for topicId as a bean, or null when none exists or the read
			// fails.
			StrategyDownloaderBean item = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDBHelper.getReadableDatabase();
				cursor = db.query("strategy_download", null, "topic_id=?", new String[] { topicId }, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						item = new StrategyDownloaderBean();
						item.setId(cursor.getInt(cursor.getColumnIndex("id")));
						item.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
						item.setTopicId(cursor.getString(cursor.getColumnIndex("topic_id")));
						item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						item.setDownState(cursor.getInt(cursor.getColumnIndex("down_state")));
						item.setFileSize(cursor.getLong(cursor.getColumnIndex("file_size")));
						item.setCompleteSize(cursor.getLong(cursor.getColumnIndex("complete_size")));
						item.setSaveTime(cursor.getLong(cursor.getColumnIndex("save_time")));
						item.setLogo(cursor.getString(cursor.getColumnIndex("logo")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
			return item;
		}

		/**
		 * 删除下载完成的攻略
		 * 
		 * @param topicId
		 */
		public void deleteItem(String topicId) {
			// Removes only the strategy_download rows for topicId; the per-thread rows in
			// filedownlog are removed separately through deleteBreakPointItem.
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.delete("strategy_download", "topic_id=?", new String[] { topicId });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * 取得一个未下载完的文件的各线程分别下到哪了
		 * 
		 * @param path
		 * @return Map{threadid=downlength}
		 */
		public Map<Integer, Integer> queryBreakPointItem(String path) {
			// Maps thread id to bytes downloaded for one download path. If two rows share a thread
			// id, the one read later replaces the earlier in the map. With no rows, or on error,
			// the map is empty, never null.
			Cursor cursor = null;
			SQLiteDatabase db = null;
			Map<Integer, Integer> data = new HashMap<Integer, Integer>();
			try {
				db = mDBHelper.getReadableDatabase();
				cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?", new String[] { path });
				// The select lists threadid first and downlength second, so column indexes 0 and 1
				// are fixed by this SQL text; reordering it would swap keys and values.
				while (cursor.moveToNext()) {
					data.put(cursor.getInt(0), cursor.getInt(1));
				}
				return data;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
			return data;
		}

		/**
		 * 保存下载的各线程下载量
		 * 
		 * @param path
		 * @param map
		 *            key=threadid, value=downlength
		 */
		public void insertBreakPointItem(String path, Map<Integer, Integer> map) {
			// The database is opened outside try, so a failure to open reaches the caller, while
			// errors during the inserts are caught. INSERT OR IGNORE drops a row the table's
			// constraints reject instead of failing; changing progress for existing rows goes
			// through updateBreakPointItem.
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			try {
				for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
					db.execSQL("insert or ignore into filedownlog(downpath, threadid, downlength) values(?,?,?)", new Object[] { path, entry.getKey(), entry.getValue() });
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * 更新下载的各线程下载量
		 * 
		 * @param path
		 * @param map
		 *            key=threadid, value=downlength
		 */
		public void updateBreakPointItem(String path, Map<Integer, Integer> map) {
			// Only changes rows that already exist for this path and thread; a thread id with no
			// row is not added, so its first value has to be written by insertBreakPointItem.
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			try {
				for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
					db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?", new Object[] { entry.getValue(), path, entry.getKey() });
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * 下载完成后，删除对应的下载记录
		 * 
		 * @param path
		 */
		public void deleteBreakPointItem(String path) {
			// Collects the path's row ids with a query, then deletes each row by id. As in the
			// other breakpoint writers, the database is opened outside try, so an open failure
			// reaches the caller.
			LogUtil.d(TAG, "delete path : " + path);
			Cursor cursor = null;
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			try {
				cursor = db.rawQuery("select id from filedownlog where downpath=?", new String[] { path });
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("id"));
					db.execSQL("delete from filedownlog where id=?", new Object[] { id });
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
		}
	}

	/**
	 * PDF阅读记录
	 * 
	 * 
	 */
	public class PDFRecordControl {
		/**
		 * Inserts from PdfReadRecord.getUserValues; false when insert returns -1 or throws.
		 */
		public boolean insertItem(PdfReadRecord pdfReadRecord) {
			boolean res = false;
			try {
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				long id = db.insert("pdf_read_record", null, PdfReadRecord.getUserValues(pdfReadRecord));
				if (id != -1) {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		/**
		 * Deletes every pdf_read_record row for topic_id.
		 */
		public void deleteItem(String topic_id) {
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.delete("pdf_read_record", "topic_id=?", new String[] { topic_id });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * Upsert keyed by topic_id: queryItem decides between updating page on existing rows and
		 * inserting a new record that carries only topic_id and page. The page is stored as the
		 * string given.
		 */
		public void updateItem(String topic_id, String page) {

			PdfReadRecord pdfReadRecord = queryItem(topic_id);
			if (pdfReadRecord != null) {
				SQLiteDatabase db = null;
				try {
					db = mDBHelper.getWritableDatabase();
					db.execSQL("update pdf_read_record set page=? where topic_id=? ", new Object[] { page, topic_id });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeDB(db);
				}
			} else {
				PdfReadRecord record = new PdfReadRecord();
				record.setTopicId(topic_id);
				record.setPage(page);
				insertItem(record);
			}
		}

		/**
		 * Returns topic_id and page from the first matching row, or null when none exists or on
		 * error.
		 */
		public PdfReadRecord queryItem(String topic_id) {
			PdfReadRecord pdfReadRecord = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDBHelper.getReadableDatabase();
				cursor = db.query("pdf_read_record", null, "topic_id=?", new String[] { topic_id }, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						pdfReadRecord = new PdfReadRecord();
						pdfReadRecord.setTopicId(cursor.getString(cursor.getColumnIndex("topic_id")));
						pdfReadRecord.setPage(cursor.getString(cursor.getColumnIndex("page")));

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
			return pdfReadRecord;
		}
	}

	/**
	 * 攻略浏览记录
	 * 
	 * 
	 */
	public class LocalPackageControl {
		/**
		 * Inserts a strategy_package row from PackageReadRecord.getUserValues without checking
		 * package_index, so queryList and update see every row sharing an index.
		 */
		public synchronized boolean save(PackageReadRecord userInfo) {
			boolean res = false;
			SQLiteDatabase db = null;
			Cursor c = null;
			long id;
			try {
				db = mDBHelper.getWritableDatabase();
				id = db.insert("strategy_package", null, PackageReadRecord.getUserValues(userInfo));
				if (id == -1) {
					res = false;
				} else {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(c);
				closeDB(db);
			}
			return res;
		}

		/**
		 * Walks all rows for packageId and keeps the chapter_list of the last one read, e.g. two
		 * rows "a" then "b" give "b". The result is an empty string when none match or on error;
		 * packageId is bound as text, so 12 is passed as "12".
		 */
		public synchronized String queryList(int packageId) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String list = "";
			try {
				db = mDBHelper.getReadableDatabase();
				cursor = db.rawQuery("select chapter_list from strategy_package where package_index=?", new String[] { packageId + "" });
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					list = cursor.getString(cursor.getColumnIndex("chapter_list"));
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
			return list;
		}

		/**
		 * Marks items in the given list as read in place and returns the same list. Each row with
		 * already_read = 1 is compared with every item by index, so 3 read rows and 10 items give
		 * 30 comparisons; nothing sets a flag back to false.
		 */
		public synchronized ArrayList<PackageReadRecord> addIsRead(ArrayList<PackageReadRecord> array) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDBHelper.getReadableDatabase();
				cursor = db.rawQuery("select * from strategy_package where already_read =1 ", new String[] {});
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					for (PackageReadRecord item : array) {
						if (item.getIndex() == cursor.getInt(cursor.getColumnIndex("package_index"))) {
							item.setRead(true);
						}
					}
					cursor.moveToNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
			return array;
		}

		/**
		 * Sets already_read = 1 on every row with this package_index, which is what addIsRead
		 * later looks for; no row is created when none exists.
		 */
		public synchronized void update(int postion) {
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.execSQL("update strategy_package set already_read=1 where package_index=?", new Object[] { postion });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}
	}

	/**
	 * 攻略阅读记录
	 * 
	 * 
	 */
	public class StrategyRecordControl {
		/**
		 * Inserts from RecruitingInfo.getUserValues into stragety_read; false when insert returns
		 * -1 or throws.
		 */
		public boolean insertsItem(RecruitingInfo recruitingInfo) {
			boolean res = false;
			try {
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				long id = db.insert("stragety_read", null, RecruitingInfo.getUserValues(recruitingInfo));
				if (id != -1) {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		/**
		 * Deletes by corpId for every uid, whereas updateItem and queryItem match corpId and uid
		 * together.
		 */
		public void deleteItem(String corp_id) {
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.delete("stragety_read", "corpId=?", new String[] { corp_id });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * Clears stragety_read for all users.
		 */
		public void deleteAll() {
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.execSQL("delete from stragety_read");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * Upsert keyed by corpId and uid: when queryItem finds a row, its readSize and
		 * nowChildSize are overwritten, otherwise a new record holding those four fields goes in
		 * through insertsItem.
		 */
		public void updateItem(String corp_id, String readSize, Float nowChildSize, String uid) {

			RecruitingInfo pdfReadRecord = queryItem(corp_id, uid);
			if (pdfReadRecord != null) {
				SQLiteDatabase db = null;
				try {
					db = mDBHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("readSize", readSize);
					values.put("nowChildSize", nowChildSize);
					values.put("uid", uid);

					String whereStr = "corpId=?" + " and " + "uid=?";
					String[] selectionArgs = { corp_id, uid };
					// The update result is not checked; only exceptions are printed.
					db.update("stragety_read", values, whereStr, selectionArgs);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeDB(db);
				}
			} else {
				RecruitingInfo record = new RecruitingInfo();
				record.setCorpId(corp_id);
				record.setReadSize(readSize);
				record.setNowChildSize(nowChildSize);
				record.setUid(uid);
				insertsItem(record);
			}
		}

		/**
		 * Returns the first row matching both corpId and mUid, filled with the four selected
		 * columns, or null when none matches or on error.
		 */
		public RecruitingInfo queryItem(String corp_id, String mUid) {
			RecruitingInfo pdfReadRecord = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDBHelper.getReadableDatabase();

				String[] columns = new String[] { "corpId", "readSize", "nowChildSize", "uid" };
				String whereStr = "corpId=?" + " and " + "uid=?";
				String[] selectionArgs = { corp_id, mUid };

				cursor = db.query("stragety_read", columns, whereStr, selectionArgs, null, null, null, null);

				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						pdfReadRecord = new RecruitingInfo();
						pdfReadRecord.setCorpId(cursor.getString(cursor.getColumnIndex("corpId")));
						pdfReadRecord.setReadSize(cursor.getString(cursor.getColumnIndex("readSize")));
						pdfReadRecord.setNowChildSize((cursor.getFloat(cursor.getColumnIndex("nowChildSize"))));
						pdfReadRecord.setUid((cursor.getString(cursor.getColumnIndex("uid"))));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
			return pdfReadRecord;
		}
	}

	/**
	 * 职位提示控制
	 * 
	 * 
	 */
	public RecruitingInfo queryItem(String corp_id) {
		// Reads stragety_read_tips by corpsid alone, across all uids, and fills only corp id and
		// section; null when nothing matches or on error.
		RecruitingInfo pdfReadRecord = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBHelper.getReadableDatabase();
			cursor = db.query("stragety_read_tips", null, "corpsid=?", new String[] { corp_id }, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					pdfReadRecord = new RecruitingInfo();
					pdfReadRecord.setCorpId(cursor.getString(cursor.getColumnIndex("corpsid")));
					pdfReadRecord.setSectionId(cursor.getString(cursor.getColumnIndex("section")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDB(db);
		}
		return pdfReadRecord;
	}

	/**
	 * Matches a tip on section, corpsid and uid together and fills those three fields; null when
	 * no row matches or on error, which is swallowed without logging.
	 */
	public RecruitingInfo queryItemOne(String section, String corp_id, String uid) {
		RecruitingInfo pdfReadRecord = null;
		SQLiteDatabase db;
		Cursor cursor;
		try {
			db = mDBHelper.getWritableDatabase();
			cursor = db.query("stragety_read_tips", new String[] { "section", "corpsid", "uid" }, "section=? and corpsid=? and uid=?", new String[] { section, corp_id, uid }, null, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					pdfReadRecord = new RecruitingInfo();
					pdfReadRecord.setCorpId(cursor.getString(cursor.getColumnIndex("corpsid")));
					pdfReadRecord.setSectionId(cursor.getString(cursor.getColumnIndex("section")));
					pdfReadRecord.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				}
			}
		} catch (Exception e) {
		}
		return pdfReadRecord;
	}

	/**
	 * 职位提示控制
	 * 
	 * 
	 */
	public void insertTipsStrategyItem(RecruitingInfo recruitingInfo) {
		// Inserts from RecruitingInfo.getTipsStrategyInfoValues without a prior lookup; the insert
		// result is ignored.
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			db.insert("stragety_read_tips", null, RecruitingInfo.getTipsStrategyInfoValues(recruitingInfo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 职位提示控制
	 * 
	 * 
	 */
	public void deleteAllTips() {
		// Clears stragety_read_tips for all users.
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.execSQL("delete from stragety_read_tips");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
	}

	/**
	 * Each of these getters returns a new inner control bound to this object's mDBHelper; the
	 * controls hold no fields of their own.
	 */
	public StrategyRecordControl getStrategyRecordControl() {
		return new StrategyRecordControl();
	}

	public GZControl getGZControl() {
		return new GZControl();
	}

	public RecrColectControl getRecrColectControl() {
		return new RecrColectControl();
	}

	/*
	 * 文章收藏
	 */
	public StrategyColectControl getStrategyColectControl() {
		return new StrategyColectControl();
	}

	public PDFRecordControl getPDFRecordControl() {
		return new PDFRecordControl();
	}

	public DownloadDBControl getDownloadDBControl() {
		return new DownloadDBControl();
	}

	/**
	 * Appends each item to recr_info with no lookup, unlike updateRecrInfo; an exception stops the
	 * loop and keeps the items already inserted.
	 */
	public void saveRecrInfo(ArrayList<RecruitingInfo> mRequestDataNews) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDBHelper.getWritableDatabase();
			for (RecruitingInfo recrInfo : mRequestDataNews) {
				db.insert("recr_info", null, recrInfo.toContentValues());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
			closeDB(db);
		}
	}

	public void savePostionInfo(SubPosition mRequestDataNews) {
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = mDBHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
			closeDB(db);
		}
	}

	/**
	 * Upsert keyed by recr_id: queryItemById serves only as an existence test, then the full item
	 * replaces the matching row or insertNewRecrItem adds it.
	 */
	public void updateRecrInfo(RecruitingInfo item) {
		RecruitingInfo newRecrRecord = queryItemById(item.getId());
		if (newRecrRecord != null) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = mDBHelper.getWritableDatabase();
				long id = db.update("recr_info", item.toContentValues(), "recr_id=?", new String[] { item.getId() });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(c);
				closeDB(db);
			}
		} else {
			insertNewRecrItem(item);
		}
	}

	/**
	 * Inserts one item from toContentValues; false when insert returns -1 or throws.
	 */
	private boolean insertNewRecrItem(RecruitingInfo item) {
		boolean res = false;
		try {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			long id = db.insert("recr_info", null, item.toContentValues());
			if (id != -1) {
				res = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Empties recr_info.
	 */
	public void deleteAllCollectionr() {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("recr_info", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}
	}

	/**
	 * Returns every recr_info row in table order, empty when none or on error. is_followed and
	 * is_read map 0 to false and any other number to true, so a stored 2 reads as followed.
	 */
	public ArrayList<RecruitingInfo> getRecrInfo() {
		ArrayList<RecruitingInfo> list = new ArrayList<RecruitingInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBHelper.getReadableDatabase();
			cursor = db.query("recr_info", null, null, null, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				RecruitingInfo item = new RecruitingInfo();
				item.setCid(cursor.getString(cursor.getColumnIndex("corp_id")));
				item.setCorpName(cursor.getString(cursor.getColumnIndex("corp_name")));
				item.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
				item.setJobCitys(cursor.getString(cursor.getColumnIndex("job_citys")));
				item.setId(cursor.getString(cursor.getColumnIndex("recr_id")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setScheduleBegin(cursor.getLong(cursor.getColumnIndex("schedule_begin")));
				item.setScheduleEnd(cursor.getLong(cursor.getColumnIndex("schedule_end")));
				item.setApplyUrl(cursor.getString(cursor.getColumnIndex("apply_url")));
				item.setMaxId(cursor.getString(cursor.getColumnIndex("max_id")));
				if (cursor.getInt(cursor.getColumnIndex("is_followed")) == 0) {
					item.setFollowed(false);
				} else {
					item.setFollowed(true);
				}
				if (cursor.getInt(cursor.getColumnIndex("is_read")) == 0) {
					item.setRead(false);
				} else {
					item.setRead(true);
				}
				list.add(item);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDB(db);
		}
		return list;
	}

	/**
	 * 是否已经报名
	 * 
	 * @param id
	 * @return
	 */
	public boolean queryRegisterId(String id) {
		// True when any already_register row has this recr_id; false when none does or the query
		// fails.
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			c = db.query("already_register", null, "recr_id=?", new String[] { id }, null, null, null);
			if (c != null) {
				if (c.getCount() > 0) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
			closeDB(db);
		}
		return false;
	}

	/**
	 * 保存已经报名
	 * 
	 * @param id
	 * @return
	 */
	public boolean saveRegisterId(String id) {
		Cursor c = null;
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			c = db.query("already_register", null, "recr_id=?", new String[] { id }, null, null, null);
			if (c != null) {
				// An existing row makes the method return false without writing; the finally block
				// still closes cursor and database.
				if (c.moveToFirst()) {
					return false;
				} else {
					ContentValues mvalues = new ContentValues();
					db = mDBHelper.getWritableDatabase();
					mvalues.put("recr_id", id);
					db.insert("already_register", null, mvalues);
					long rResult = db.insert("already_register", null, mvalues);
					if (rResult == -1) {
						res = false;
					} else {
						res = true;
					}
				}
			}
		} catch (Exception e) {
			res = false;
		} finally {
			closeCursor(c);
			closeDB(db);
		}
		return res;
	}

	/**
	 * Empties already_register.
	 */
	public void deleteRegisterItem() {
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("already_register", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeDB(db);
		}

	}

	/**
	 * 将该id保存在已阅读列表
	 * 
	 * @param id
	 */
	public void saveAlreadyRead(String id) {
		// Inserts only when isAlreadyRead reports no row. That check opens and closes its own
		// database and this method then opens another for the insert; since the check returns
		// false on error, a failed check still leads to an insert attempt.
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			if (!isAlreadyRead(id)) {
				ContentValues values = new ContentValues();
				db = mDBHelper.getWritableDatabase();
				values.put("recr_id", id);
				db.insert("already_read", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("Mydatabase", e.toString());
		} finally {
			closeCursor(c);
			closeDB(db);
		}
	}

	/**
	 * 将该id保存在已阅读列表
	 * 
	 * @param id
	 */
	public void savePostionAlreadyRead(String id) {
		// Same check-then-insert pattern for ids in already_read_postion, using
		// isAlreadyPostionRead.
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			if (!isAlreadyPostionRead(id)) {
				ContentValues values = new ContentValues();
				db = mDBHelper.getWritableDatabase();
				values.put("jid", id);
				db.insert("already_read_postion", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
			closeDB(db);
		}
	}

	/**
	 * 将该id保存在已阅读列表
	 * 
	 * @param id
	 */
	public void savePracticeAlreadyRead(String id) {
		// Same check-then-insert pattern for ids in already_read_practice, using
		// isAlreadyPracticeRead.
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			if (!isAlreadyPracticeRead(id)) {
				ContentValues values = new ContentValues();
				db = mDBHelper.getWritableDatabase();
				values.put("jid", id);
				db.insert("already_read_practice", null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
			closeDB(db);
		}
	}

	/**
	 * 判断是否该id为已阅读过
	 * 
	 * @param id
	 * @return
	 */
	public synchronized boolean isAlreadyPostionRead(String id) {
		// Every path returns from inside try or catch, and finally still closes cursor and
		// database; any matching row gives true.
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getReadableDatabase();
			c = db.query("already_read_postion", null, "jid=?", new String[] { id }, null, null, null);
			if (c != null) {
				if (c.getCount() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return false;
		} finally {
			closeCursor(c);
			closeDB(db);
		}
	}

	/**
	 * 判断是否该id为已阅读过
	 * 
	 * @param id
	 * @return
	 */
	public synchronized boolean isAlreadyPracticeRead(String id) {
		// Same lookup as isAlreadyPostionRead against already_read_practice.
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getReadableDatabase();
			c = db.query("already_read_practice", null, "jid=?", new String[] { id }, null, null, null);
			if (c != null) {
				if (c.getCount() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return false;
		} finally {
			closeCursor(c);
			closeDB(db);
		}
	}

	/**
	 * 判断是否该id为已阅读过
	 * 
	 * @param id
	 * @return
	 */
	public synchronized boolean isAlreadyRead(String id) {
		// Same lookup against already_read by recr_id; saveAlreadyRead relies on it to skip ids
		// already stored.
		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getReadableDatabase();
			c = db.query("already_read", null, "recr_id=?", new String[] { id }, null, null, null);
			if (c != null) {
				if (c.getCount() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return false;
		} finally {
			closeCursor(c);
			closeDB(db);
		}
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param value
	 * @return
	 */
	public synchronized boolean saveHistory(String value) {
		// Appends the search text with no duplicate check, so the same text can appear several
		// times in getHistory; delHistory(value) later removes all copies at once.
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put("history", value);
			db = mDBHelper.getWritableDatabase();
			long id = db.insert("history", null, values);
			if (id == -1) {
				res = false;
			} else {
				res = true;
			}

		} catch (Exception e) {
			LogUtil.e("getHistory", e.getMessage());
		} finally {
			closeDB(db);
		}
		return res;
	}

	/**
	 * 保存是否已经推送
	 * 
	 * @param pushv
	 * @return
	 */
	public synchronized boolean saveHasPush(String pushv) {
		// Appends a pushv row while keeping earlier ones; getIsHavePush returns the value from the
		// last row in id order. Exceptions give false without logging.
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put("pushv", pushv);
			db = mDBHelper.getWritableDatabase();
			long id = db.insert("isHasPush", null, values);
			if (id == -1) {
				res = false;
			} else {
				res = true;
			}

		} catch (Exception e) {
		} finally {
			closeDB(db);
		}
		return res;
	}

	/**
	 * 查询是否本地已经推送
	 * 
	 * @return
	 */
	public String getIsHavePush() {
		// Walks rows in id order and keeps overwriting value, so the last row wins: rows holding
		// "a" then "b" give "b". Null means no row or an error.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String value = null;
		try {
			db = mDBHelper.getReadableDatabase();
			cursor = db.query("isHasPush", null, null, null, null, null, "id asc");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String history = cursor.getString(cursor.getColumnIndex("pushv"));
				value = history;
				cursor.moveToNext();
			}
		} catch (Exception e) {
			LogUtil.i("getHistory", "getHistory Exception" + e.getMessage());
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDB(db);

		}
		return value;
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param value
	 * @return
	 */
	public synchronized boolean savePostionHistory(String value) {
		// Writes to history_postion, the same table saveHistoryPPostion uses, with the same result
		// rules.
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put("history", value);
			db = mDBHelper.getWritableDatabase();
			long id = db.insert("history_postion", null, values);
			if (id == -1) {
				res = false;
			} else {
				res = true;
			}

		} catch (Exception e) {
			LogUtil.e("getHistory", e.getMessage());
		} finally {
			closeDB(db);
		}
		return res;
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param value
	 * @return
	 */
	public synchronized boolean savePracticeHistory(String value) {
		// Writes to history_practice, the same table saveHistoryPractice uses, with the same
		// result rules.
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put("history", value);
			db = mDBHelper.getWritableDatabase();
			long id = db.insert("history_practice", null, values);
			if (id == -1) {
				res = false;
			} else {
				res = true;
			}

		} catch (Exception e) {
			LogUtil.e("getHistory", e.getMessage());
		} finally {
			closeDB(db);
		}
		return res;
	}

	/**
	 * 删除本地记录
	 * 
	 * @param value
	 */
	public void delHistory(String value) {
		// Removes every history row whose text equals value exactly, so duplicates saved earlier
		// all go at once.
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("history", "history=?", new String[] { value });
		} catch (Exception e) {
			LogUtil.i(TAG, e.getMessage());
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 删除本地记录
	 * 
	 * @param value
	 */
	public void delPostionHistory(String value) {
		// Same exact-text delete for history_postion.
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("history_postion", "history=?", new String[] { value });
		} catch (Exception e) {
			LogUtil.i(TAG, e.getMessage());
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 删除本地记录
	 * 
	 * @param value
	 */
	public void delPracticeHistory(String value) {
		// Same exact-text delete for history_practice.
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("history_practice", "history=?", new String[] { value });
		} catch (Exception e) {
			LogUtil.i(TAG, e.getMessage());
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 删除已读职位记录
	 * 
	 */
	public void delPostion() {
		// Clears all read job ids, so isAlreadyPostionRead returns false for every id afterwards.
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("already_read_postion", null, null);
		} catch (Exception e) {
			LogUtil.i(TAG, e.getMessage());
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 删除本地记录
	 * 
	 */
	public void delHistory() {
		// Empties history.
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("history", null, null);
		} catch (Exception e) {
			LogUtil.i(TAG, e.getMessage());
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 读取历史记录
	 * 
	 * @return
	 */
	public ArrayList<String> getHistory() {
		// Returns the saved texts ordered by id ascending. The list is empty when none exist; on
		// error, entries read before the failure are kept.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBHelper.getReadableDatabase();
			cursor = db.query("history", null, null, null, null, null, "id asc");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String history = cursor.getString(cursor.getColumnIndex("history"));
				LogUtil.i("getHistory", history + " ");
				list.add(history);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			LogUtil.i("getHistory", "getHistory Exception" + e.getMessage());
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDB(db);
		}
		return list;
	}

	/**
	 * 删除本地记录
	 * 
	 */
	public void delHistoryPPostion() {
		// Empties history_postion, which both savePostionHistory and saveHistoryPPostion fill.
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("history_postion", null, null);
		} catch (Exception e) {
			LogUtil.i(TAG, e.getMessage());
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 删除本地记录
	 * 
	 */
	public void delHistoryPractice() {
		// Empties history_practice, which both savePracticeHistory and saveHistoryPractice fill.
		SQLiteDatabase db = null;
		try {
			db = mDBHelper.getWritableDatabase();
			db.delete("history_practice", null, null);
		} catch (Exception e) {
			LogUtil.i(TAG, e.getMessage());
		} finally {
			closeDB(db);
		}
	}

	/**
	 * 读取历史记录
	 * 
	 * @return
	 */
	public ArrayList<String> getHistoryPPostion() {
		// Same as getHistory, reading history_postion.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBHelper.getReadableDatabase();
			cursor = db.query("history_postion", null, null, null, null, null, "id asc");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String history = cursor.getString(cursor.getColumnIndex("history"));
				LogUtil.i("getHistory", history + " ");
				list.add(history);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			LogUtil.i("getHistory", "getHistory Exception" + e.getMessage());
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDB(db);

		}
		return list;
	}

	/**
	 * 读取历史记录
	 * 
	 * @return
	 */
	public ArrayList<String> getHistoryPractice() {
		// Same as getHistory, reading history_practice.
		ArrayList<String> list = new ArrayList<String>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBHelper.getReadableDatabase();
			cursor = db.query("history_practice", null, null, null, null, null, "id asc");
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String history = cursor.getString(cursor.getColumnIndex("history"));
				LogUtil.i("getHistory", history + " ");
				list.add(history);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			LogUtil.i("getHistory", "getHistory Exception" + e.getMessage());
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDB(db);
		}
		return list;
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param value
	 * @return
	 */
	public synchronized boolean saveHistoryPPostion(String value) {
		// Same table and result rules as savePostionHistory.
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put("history", value);
			db = mDBHelper.getWritableDatabase();
			long id = db.insert("history_postion", null, values);
			if (id == -1) {
				res = false;
			} else {
				res = true;
			}

		} catch (Exception e) {
			LogUtil.e("getHistory", e.getMessage());
		} finally {
			closeDB(db);
		}
		return res;
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param value
	 * @return
	 */
	public synchronized boolean saveHistoryPractice(String value) {
		// Same table and result rules as savePracticeHistory.
		boolean res = false;
		SQLiteDatabase db = null;
		try {
			ContentValues values = new ContentValues();
			values.put("history", value);
			db = mDBHelper.getWritableDatabase();
			long id = db.insert("history_practice", null, values);
			if (id == -1) {
				res = false;
			} else {
				res = true;
			}

		} catch (Exception e) {
			LogUtil.e("getHistory", e.getMessage());
		} finally {
			closeDB(db);
		}
		return res;
	}

	/**
	 * 关注控制
	 * 
	 * 
	 */
	public class GZControl {
		/**
		 * Inserts from RecruitingInfo.getGuanZhuInfoValues into GZTableName; false when insert
		 * returns -1 or throws.
		 */
		public boolean insertGZItem(RecruitingInfo recruitingInfo) {
			boolean res = false;
			try {
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				long id = db.insert(GZTableName, null, RecruitingInfo.getGuanZhuInfoValues(recruitingInfo));
				if (id != -1) {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		/**
		 * Empties the table named by GZTableName, the name joined into the SQL text.
		 */
		public void deleteAll() {
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.execSQL("delete from " + GZTableName);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * Removes all rows for corp_id.
		 */
		public void deleteItem(String corp_id) {
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.delete(GZTableName, "corp_id=?", new String[] { corp_id });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * Upsert of is_colect keyed by corp_id: queryItem decides between an update and inserting
		 * a record that carries only corp_id and the flag. For a corp id with no row, a call with
		 * 1 inserts it with flag 1; a later call with 0 rewrites that flag to 0.
		 */
		public void updateItem(String corp_id, Integer collect) {

			RecruitingInfo pdfReadRecord = queryItem(corp_id);
			if (pdfReadRecord != null) {
				SQLiteDatabase db = null;
				try {
					db = mDBHelper.getWritableDatabase();
					db.execSQL("update " + GZTableName + " set is_colect=? where corp_id=? ", new Object[] { collect, corp_id });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeDB(db);
				}
			} else {
				RecruitingInfo record = new RecruitingInfo();
				record.setCorpId(corp_id);
				record.setColect(collect);
				insertGZItem(record);
			}
		}

		/**
		 * First row for corp_id with is_colect read as an int; null when none matches or on error.
		 */
		public RecruitingInfo queryItem(String corp_id) {
			RecruitingInfo pdfReadRecord = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDBHelper.getReadableDatabase();
				cursor = db.query(GZTableName, null, "corp_id=?", new String[] { corp_id }, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						pdfReadRecord = new RecruitingInfo();
						pdfReadRecord.setCorpId(cursor.getString(cursor.getColumnIndex("corp_id")));
						pdfReadRecord.setColect(cursor.getInt(cursor.getColumnIndex("is_colect")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
			return pdfReadRecord;
		}
	}

	/**
	 * 招聘信息收藏
	 * 
	 * 
	 */
	public class RecrColectControl {
		/**
		 * Inserts from RecruitingInfo.getRecrInfoValues into RecrInfoTableName; false when insert
		 * returns -1 or throws.
		 */
		public boolean insertsRecrItem(RecruitingInfo recruitingInfo) {
			boolean res = false;
			try {
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				long id = db.insert(RecrInfoTableName, null, RecruitingInfo.getRecrInfoValues(recruitingInfo));
				if (id != -1) {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		/**
		 * Empties the table named by RecrInfoTableName.
		 */
		public void deleteAll() {
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.execSQL("delete from " + RecrInfoTableName);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * Same upsert as GZControl.updateItem, applied to RecrInfoTableName and its is_colect
		 * column.
		 */
		public void updateItem(String corp_id, Integer collect) {

			RecruitingInfo pdfReadRecord = queryItem(corp_id);
			if (pdfReadRecord != null) {
				SQLiteDatabase db = null;
				try {
					db = mDBHelper.getWritableDatabase();

					db.execSQL("update " + RecrInfoTableName + " set is_colect=? where corp_id=? ", new Object[] { collect, corp_id });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeDB(db);
				}
			} else {
				RecruitingInfo record = new RecruitingInfo();
				record.setCorpId(corp_id);
				record.setColect(collect);
				insertsRecrItem(record);
			}
		}

		/**
		 * First row for corp_id with is_colect read as an int; null when none matches or on error.
		 */
		public RecruitingInfo queryItem(String corp_id) {
			RecruitingInfo pdfReadRecord = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDBHelper.getReadableDatabase();
				cursor = db.query(RecrInfoTableName, null, "corp_id=?", new String[] { corp_id }, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						pdfReadRecord = new RecruitingInfo();
						pdfReadRecord.setCorpId(cursor.getString(cursor.getColumnIndex("corp_id")));
						pdfReadRecord.setColect(cursor.getInt(cursor.getColumnIndex("is_colect")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
			return pdfReadRecord;
		}
	}

	/**
	 * 文章收藏
	 * 
	 * 
	 */
	public class StrategyColectControl {
		/**
		 * Inserts from RecruitingInfo.getStrategyInfoValues into StrategyTableName; false when
		 * insert returns -1 or throws.
		 */
		public boolean insertStrategyItem(RecruitingInfo recruitingInfo) {
			boolean res = false;
			try {
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				long id = db.insert(StrategyTableName, null, RecruitingInfo.getStrategyInfoValues(recruitingInfo));
				if (id != -1) {
					res = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return res;
		}

		/**
		 * Same upsert shape as the other favourite controls, but the flag column is is_fav and the
		 * new record is filled through setIsFav.
		 */
		public void updateItem(String corp_id, Integer collect) {

			RecruitingInfo pdfReadRecord = queryItem(corp_id);
			if (pdfReadRecord != null) {
				SQLiteDatabase db = null;
				try {
					db = mDBHelper.getWritableDatabase();

					db.execSQL("update " + StrategyTableName + " set is_fav=? where corp_id=? ", new Object[] { collect, corp_id });
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeDB(db);
				}
			} else {
				RecruitingInfo record = new RecruitingInfo();
				record.setCorpId(corp_id);
				record.setIsFav(collect);
				insertStrategyItem(record);
			}
		}

		/**
		 * Empties the table named by StrategyTableName.
		 */
		public void deleteAll() {
			SQLiteDatabase db = null;
			try {
				db = mDBHelper.getWritableDatabase();
				db.execSQL("delete from " + StrategyTableName);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDB(db);
			}
		}

		/**
		 * First row for corp_id with is_fav read as an int; null when none matches or on error.
		 */
		public RecruitingInfo queryItem(String corp_id) {
			RecruitingInfo pdfReadRecord = null;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = mDBHelper.getReadableDatabase();
				cursor = db.query(StrategyTableName, null, "corp_id=?", new String[] { corp_id }, null, null, null);
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						pdfReadRecord = new RecruitingInfo();
						pdfReadRecord.setCorpId(cursor.getString(cursor.getColumnIndex("corp_id")));
						pdfReadRecord.setIsFav(cursor.getInt(cursor.getColumnIndex("is_fav")));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeCursor(cursor);
				closeDB(db);
			}
			return pdfReadRecord;
		}
	}

	/**
	 * 根据招聘id查询招聘信息
	 * 
	 * 
	 */
	public RecruitingInfo queryItemById(String corp_id) {
		// Looks up recr_info by recr_id, using the corp_id argument as that value, and fills only
		// two fields; updateRecrInfo uses the result only as a null test.
		RecruitingInfo pdfReadRecord = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = mDBHelper.getReadableDatabase();
			cursor = db.query("recr_info", null, "recr_id=?", new String[] { corp_id }, null, null, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					pdfReadRecord = new RecruitingInfo();
					pdfReadRecord.setId(cursor.getString(cursor.getColumnIndex("corp_id")));
					pdfReadRecord.setJobCitys(cursor.getString(cursor.getColumnIndex("job_citys")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeDB(db);
		}
		return pdfReadRecord;
	}
}
