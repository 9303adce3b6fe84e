/*
 * Polls a server for push messages from a started service and shows them as status bar
 * notifications when the app is not in the foreground, or as broadcast pop-up requests when it is.
 * A Timer thread calls pollingNotifications, which records foreground state and sends an async
 * request carrying the last saved receive time and the stored user. The callback replaces the
 * static mNotificationListDataFromServer and posts MSG_POLLING_SUCCESS to mHandler. The handler
 * saves the first entry's receive time and the count, broadcasts a bubble refresh, then dispatches
 * to the notification or pop-up helpers, which all read that same shared list.
 */
package com.cytavo.campus.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.MessageInfo;
import com.cytavo.campus.bean.MessageList;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.page.staging.CytavoMainActivity;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NotificationsPollingService extends Service {

	public static final int MSG_POLLING_SUCCESS = 1;
	public static final int MSG_POLLING_FAIL = 2;
	public static final int MSG_START_NEXT_POLLING = 3;

	private static final int NETWORK_ERROR = 4;
	private static final int NETWORK_NULL = 5;

	/**
	 * 5 * 60 * 1000 = 300000 ms, so one poll every five minutes; it is read only when init
	 * schedules the timer.
	 */
	private static int POLLING_INTERVAL = 5 * 60 * 1000;

	public static final String POLLING_SERVICE_MESSAGE_LIST = "polling_service_message_list";
	public static final String POLLING_SERVICE_MESSAGE_OBJECT = "polling_service_message_object";

	public static final int TYPE_POP_WINDOW_OPERATION = -1;
	public static final int TYPE_POP_WINDOW_NON_OPERATION = -2;
	public static final String INTENT_KEY_POP_TYPE = "pop_type";

	private static Preferences mPreferences;
	private static Context mContext;
	/**
	 * pageNo is always 1, so each poll asks for a single page of at most 30 messages.
	 */
	private static int mPageSize = 30;

	/**
	 * Fixed ids so each new post replaces the earlier one: ids 1 and 2 hold the merged
	 * notifications, ids 3 and 4 the single-message ones.
	 */
	private int mCustomNotifyId = 1;
	private int mEnterpriseNotifyId = 2;
	private int mSingleCustomNotifyId = 3;
	private int mSingleEnterpriseNotifyId = 4;

	private TimerTask task;

	private static NetworkManager mNetworkManager;
	private static DatabaseCenter mDatabaseCenter;
	private NotificationManager mNotificationManager;

	private static ArrayList<MessageInfo> mNotificationListDataFromServer;

	/**
	 * Created in a field initializer, so it binds to the main thread's looper, and the timer
	 * thread's results are handled back on that thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_POLLING_SUCCESS has a case; any other code, including MSG_POLLING_FAIL,
			// does nothing.
			switch(msg.what) {
			case MSG_POLLING_SUCCESS: 
				int size = mNotificationListDataFromServer.size();
				if(size > 0){
					DJAnalyticsTracker.onEvent(mContext, mPreferences.getUId(), "S990300A01", "0");
					// The first entry's receive time is stored through saveLastId, and
					// pollingNotifications sends it as lastTime on the next request.
					MessageInfo info_last = mNotificationListDataFromServer.get(0);
					String lastTime = info_last.getReceiveTime()+"";
					mDatabaseCenter.saveLastId(lastTime);

					if(size > 0 ){
						mDatabaseCenter.saveNotifyNum(size);
						mPreferences.saveIsHasMessage(size);
						Intent intent = new Intent("com.cytavo.campus.refresh.notifications.bubbles");
						mContext.sendBroadcast(intent);

						// Background: each message group gets a status bar entry. Foreground: the
						// two pop-up broadcasts are sent instead.
						if(!appIsRunning()){
							showStatusBarNotifications();
						} else{
							messagePopupWindow();
							operationPopupWindow();
						}
					}
				}
				break;
			} 
		} 
	}; 

	private final Timer timer = new Timer(); 
	private Runnable mNotificationPolling = new Runnable() {

		@Override
		public void run() {
			pollingNotifications();
		}
	};

	@Override
	public void onCreate() {
		init();
	}

	private void init(){
		mContext = this;
		mNetworkManager = NetworkManager.getInstance(mContext);
		mDatabaseCenter = new DatabaseCenter(mContext);
		mPreferences = Preferences.getInstance(mContext);
		mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		mNotificationListDataFromServer = new ArrayList<MessageInfo>();
		task = new TimerTask() {
			@Override
			public void run() {
				pollingNotifications();
			}
		};

		// A delay of 0 runs the first poll at once; after that the poll runs on the Timer's own
		// thread every POLLING_INTERVAL ms.
		timer.schedule(task, 0, POLLING_INTERVAL);
	}

	/**
	 * Type 0 and 1 reuse fixed ids, so a newer single message replaces the older one. Type 2 draws
	 * a random id, so each one stays as its own entry. Any other type posts nothing but still
	 * saves the has-push flag.
	 */
	private void doJump(MessageInfo info, int type){
		mDatabaseCenter.saveHasPush("1");
		Intent intent = new Intent(mContext, CytavoMainActivity.class);
		intent.putExtra(POLLING_SERVICE_MESSAGE_OBJECT, info);
		intent.putExtra("fromPush", "1");
		// Tapping the notification opens CytavoMainActivity, with the message and the "fromPush"
		// marker passed as extras.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, 0);
		Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.polling_service_notify), System.currentTimeMillis());
		notification.setLatestEventInfo(mContext, info.getTitle(), info.getContent(), contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;

		if(type == 0){
			mNotificationManager.cancel(mSingleCustomNotifyId);
			mNotificationManager.notify(mSingleCustomNotifyId, notification);
		} else if(type == 1){
			mNotificationManager.cancel(mSingleEnterpriseNotifyId);
			mNotificationManager.notify(mSingleEnterpriseNotifyId, notification);
		} else if(type == 2){
			Random random = new Random();  
			int mSingleCareerTalkNotifyId = random.nextInt();
			mNotificationManager.notify(mSingleCareerTalkNotifyId, notification);
		}
	}

	/**
	 * Sends the same action and full list as messagePopupWindow. Only the pop type extra differs,
	 * so the receiver must read INTENT_KEY_POP_TYPE to tell the two apart.
	 */
	private void operationPopupWindow(){
		ArrayList<MessageInfo> list = mNotificationListDataFromServer;
		int size = list.size();
		if(size == 0){
			return;
		}
		Intent intent = new Intent("com.cytavo.campus.pop.window");
		intent.putExtra(INTENT_KEY_POP_TYPE, TYPE_POP_WINDOW_OPERATION);
		intent.putExtra(POLLING_SERVICE_MESSAGE_LIST, list);
		sendBroadcast(intent);
	}

	/**
	 * The handler calls this one first, so the non-operation broadcast goes out before the
	 * operation one.
	 */
	private void messagePopupWindow(){
		ArrayList<MessageInfo> list = mNotificationListDataFromServer;
		int size = list.size();
		if(size == 0){
			return;
		}
		Intent intent = new Intent("com.cytavo.campus.pop.window");
		intent.putExtra(INTENT_KEY_POP_TYPE, TYPE_POP_WINDOW_NON_OPERATION);
		intent.putExtra(POLLING_SERVICE_MESSAGE_LIST, list);
		sendBroadcast(intent);
	}

	private void showStatusBarNotifications(){
		int size = mNotificationListDataFromServer.size();

		if(size == 0){
			return;
		}

		// A lone message skips grouping: type "4" goes to the single custom slot, and every other
		// type goes to the single enterprise slot.
		if(size == 1){
			MessageInfo info = mNotificationListDataFromServer.get(0);
			if(info != null && info.getMessageType().equals("4")){
				doJump(mNotificationListDataFromServer.get(0), 0);
			} else {
				doJump(mNotificationListDataFromServer.get(0), 1);
			}
		} else {
			ArrayList<MessageInfo> customerList = new ArrayList<MessageInfo>();
			ArrayList<MessageInfo> enterpriseList = new ArrayList<MessageInfo>();
			ArrayList<MessageInfo> careerTalkList = new ArrayList<MessageInfo>();
			ArrayList<MessageInfo> operationList = new ArrayList<MessageInfo>();
			MessageInfo info;
			// Splits messages by type string: "4" goes to customer, "8" to career talk, "9" or
			// "10" to operation, and all the rest to enterprise.
			for(int i = 0; i < size; i++){

				info = mNotificationListDataFromServer.get(i);
				if(info != null && info.getMessageType().equals("4")){
					customerList.add(info);
				} else if(info.getMessageType().equals("8")){
					careerTalkList.add(info);
				} else if(info.getMessageType().equals("10") || info.getMessageType().equals("9")){
					operationList.add(info);
				} else{
					enterpriseList.add(info);
				}
			}

			int customer_size = customerList.size();
			if(customer_size != 0){
				// Two or more customer messages collapse into one notification that shows the
				// count. The single-custom entry is cancelled first so that only the merged one
				// remains.
				if(customer_size >= 2){

					mDatabaseCenter.saveHasPush("1");
					Intent intent = new Intent(mContext, CytavoMainActivity.class);
					intent.putExtra("from_statusbar", true);
					intent.putExtra("from_statusbar_merge", true);
					PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, 0);
					Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.polling_service_has) + customer_size + getString(R.string.polling_service_custom), System.currentTimeMillis());
					notification.setLatestEventInfo(mContext, getString(R.string.app_name), getString(R.string.polling_service_has) + customer_size + getString(R.string.polling_service_custom), pendingIntent);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND;
					mNotificationManager.cancel(mCustomNotifyId);
					mNotificationManager.cancel(mSingleCustomNotifyId);
					mNotificationManager.notify(mCustomNotifyId, notification);
				} else {
					doJump(customerList.get(0), 0);
				}

			}

			// Enterprise messages are counted by distinct corpId. For example, three messages from
			// two corps give 2 and a merged notification. Three from one corp give 1, and only
			// enterprise entry 0 is posted.
			HashSet<String> hashSet = new HashSet<String>();
			for(MessageInfo temp_info : enterpriseList){
				hashSet.add(temp_info.getCorpId());
			}

			int enterprise_size = hashSet.size();
			if(enterprise_size != 0){
				if(enterprise_size >= 2){

					mDatabaseCenter.saveHasPush("1");
					Intent intent = new Intent(mContext, CytavoMainActivity.class);
					intent.putExtra("from_statusbar", true);
					intent.putExtra("from_statusbar_merge", true);
					PendingIntent pendingIntent = PendingIntent.getActivity(mContext.getApplicationContext(), 0, intent, 0);
					Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.polling_service_has) + enterprise_size + getString(R.string.polling_service_enterprise), System.currentTimeMillis());
					notification.setLatestEventInfo(mContext, getString(R.string.app_name), getString(R.string.polling_service_has) + enterprise_size + getString(R.string.polling_service_enterprise), pendingIntent);
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_SOUND;
					mNotificationManager.cancel(mEnterpriseNotifyId);
					mNotificationManager.cancel(mSingleEnterpriseNotifyId);
					mNotificationManager.notify(mEnterpriseNotifyId, notification);
				} else {
					doJump(enterpriseList.get(0), 1);
				}
			}

			// Career talk and operation messages are never merged. Each gets its own random-id
			// notification.
			if(careerTalkList.size() != 0){
				for(MessageInfo temp_info : careerTalkList){
					doJump(temp_info, 2);
				}
			}
			for(MessageInfo tempInfo: operationList){
				doJump(tempInfo, 2);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops all future polls.
		if(timer != null){
			timer.cancel();
		}

	}

	/**
	 * JsonUtil.Object2Json serialises this holder into the "param" value of the request.
	 */
	private static class RequestPollingNotification{
		String t;
		String uid;
		int pageNo;
		int pageSize;
		String lastTime;
	}

	private void pollingNotifications(){
		//判断当前程序前后台状态，判断加1具体代码
		boolean app_is_foreground = this.appIsRunning();
		// Tracks how long the app has stayed out of the foreground. The first background poll
		// after a foreground one records the time. Later background polls fire an analytics event
		// once 24 whole hours have passed, then reset the time.
		if(app_is_foreground == false){
			boolean last_status = mPreferences.getAppIsRunning();
			if(last_status){
				mPreferences.saveLastNotRunningTime(System.currentTimeMillis());
			} else{
				// Integer division by 3600000 ms: 23h59m gives 23, so nothing fires. 24h00m gives
				// 24, so the event fires.
				if(((System.currentTimeMillis() - mPreferences.getLastNotRunningTime()) / (1*60*60*1000L)) >= 24){
					DJAnalyticsTracker.onEvent(mContext, mPreferences.getUId(), "S990200A01", "0");
					mPreferences.saveLastNotRunningTime(System.currentTimeMillis());
				}
			}
			mPreferences.saveAppisRunning(false);
		} else {
			mPreferences.saveAppisRunning(true);
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd",
				"getPushMessageList"));
		
		RequestPollingNotification request = new RequestPollingNotification();
		String last_id = mDatabaseCenter.getLastId();
		// A missing id or "-1" becomes "0", so the server gets a lastTime of zero.
		if (last_id != null && !last_id.equals("-1")) {
			request.lastTime = last_id;
		} else {
			request.lastTime = "0";
		}

		User u = mDatabaseCenter.getUserControl().query();
		// With no stored user, the request still goes out, using uid "0" and a null t.
		if (u != null) {
			request.uid = u.getUid();
			request.t = u.getT();
		}else {
			request.uid = "0";
			request.t = null;
		}
		request.pageNo = 1;
		request.pageSize = mPageSize;
		mPreferences = Preferences.getInstance(mContext);
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(request)));
	    
		mNetworkManager.asyncGetRequest("http://campus.app.example/m/Compus", params,new JSONInterpret() {
		    
			@Override
			public void interpret(String json) {
				// Code 0 counts as success. The parsed list replaces the shared field rather than
				// being merged into it, so each poll's result stands on its own.
				MessageList list = JsonUtil.getMessageListFromJson(json);
				if (list.getCode() == 0) {
					mNotificationListDataFromServer = list.getMessageList();
					mHandler.obtainMessage(MSG_POLLING_SUCCESS).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_POLLING_FAIL).sendToTarget();
				}
			}

			@Override
			public void networkException(NetworkException e) {
				// A network exception or no network both end as MSG_POLLING_FAIL, the same as a
				// nonzero code.
				mHandler.obtainMessage(MSG_POLLING_FAIL).sendToTarget();
			}

			@Override
			public void launchProgress() {
			}

			@Override
			public void cancelProgress() {
			}

			@Override
			public void noNetwork() {
				mHandler.obtainMessage(MSG_POLLING_FAIL).sendToTarget();
			}

		});
	}
	
	/**
	 * Returns true only when a process named CampusApp.PACKAGE_NAME has importance
	 * IMPORTANCE_FOREGROUND. A running background process, or a null process list, gives false.
	 */
	public boolean appIsRunning() {
		boolean result = false;
		String PACK_NAME = CampusApp.PACKAGE_NAME;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> run = am.getRunningAppProcesses();

		if (run != null) {
			for (ActivityManager.RunningAppProcessInfo ra : run) {
				if (ra.processName.equals(PACK_NAME) && ra.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					result = true;
				}
			}
		}
		return result;
	}
}
