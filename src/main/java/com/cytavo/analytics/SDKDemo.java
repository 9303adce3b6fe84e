/*
 * Demo activity that wires four buttons to the tracker: one raises an uncaught exception, one
 * reports an error string, and two record the same event with one or two parameters. Its lifecycle
 * shows the call order: in onCreate a config refresh, the crash handler install and an upload of
 * pending files, and in onDestroy one more upload.
 */
package com.cytavo.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.cytavo.analytics.util.LogUtil;
import com.cytavo.campus.R;

public class SDKDemo extends Activity implements View.OnClickListener{
	private Button mNullBtn , mErrorBtn , mEventBtn1 , mEventBtn2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cytavo_main);
		mNullBtn = (Button) findViewById(org.ebookdroid.R.xml.books_prefs);
		mNullBtn.setOnClickListener(this);
		mErrorBtn = (Button) findViewById(org.ebookdroid.R.xml.preferences);
		mErrorBtn.setOnClickListener(this);
		mEventBtn1 = (Button) findViewById(R.id.tencent_tmall_event1);
		mEventBtn1.setOnClickListener(this);
		mEventBtn2 = (Button) findViewById(R.id.tencent_tmall_event2);
		mEventBtn2.setOnClickListener(this);
		//获取在线的配置文件，可以在用戶第一次使用的時候調用
		DJAnalyticsTracker.updateOnlineConfig(this);
		// Installs the crash handler before any click can raise the exception that the first
		// button provokes.
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i("DemoTag", "==DJAnalyticsTracker.onResume==");
	}
	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i("DemoTag", "==DJAnalyticsTracker.onPause==");
	}
	@Override
	protected void onDestroy() {
		LogUtil.i("DemoTag", "==DJAnalyticsTracker.onDestroy==");
		DJAnalyticsTracker.onDestroy(this);
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case org.ebookdroid.R.xml.books_prefs:
			{
				// Reading a field through the null reference throws NullPointerException, which
				// nothing here catches, so it reaches the handler installed by onError and is
				// saved as an error report.
				CrashTarget target = null;
				String name = target.name;
				Log.i("DemoTag", name);
			}
			break;
		case org.ebookdroid.R.xml.preferences:
				DJAnalyticsTracker.onError(this,new Exception("adaf").toString());
				break;
		case R.id.tencent_tmall_event1:
			{
				String[] tempParam = {"1"};
				DJAnalyticsTracker.onEvent(this,"12345678","S010000B02",tempParam);
			}
			break;
		case R.id.tencent_tmall_event2:
			{
				String[] tempParam = {"1","all"};
				DJAnalyticsTracker.onEvent(this,"12345678","S010000B02",tempParam);
			}
			break;
		default:
			break;
		}
		
	}
	
	class CrashTarget{

		public String name;

	}

}
