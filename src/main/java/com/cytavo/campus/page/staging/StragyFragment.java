/*
 * Strategy list screen fragment. It inflates layout_stragy and loads entries from the dictionary
 * file "stragy.txt" into a list of StragyBean shown through MyStrategyListAdapter. Tapping a row
 * opens PackageDetailsUI with the row's id parsed as an int. A tip dot is set from preferences on
 * each resume and shown when the notifications-bubbles broadcast arrives. Both paths go through
 * MyHandler.
 */
package com.cytavo.campus.page.staging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.MyStrategyListAdapter;
import com.cytavo.campus.bean.StragyBean;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.dictionary.DictionaryDataManager;
import com.cytavo.campus.ui.PackageDetailsUI;
import com.cytavo.campus.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class StragyFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, Analytics {

	private LayoutInflater mInflater;
	private ListView mJobList;
	private MyStrategyListAdapter mJobAdapter;
	private ArrayList<StragyBean> mJobData;
	private Button mShowMenuBtn;
	private AttentionChangeReceiver mReceiver;
	ImageView mHandleHasNew;
	/**
	 * Codes for MyHandler: 5 hides mHandleHasNew and 6 shows it.
	 */
	private static final int VISIBLEIOCN_CACHE_FAILED = 6;
	private static final int REFRESH_LIST = 123456;
	public static final int RECR_SAME_SCHOOL_TAB = 0;
	public static final int RECR_POSITION_TAB = 1;
	public static final int RECR_SAME_MAJOR_TAB = 2;
	private Preferences mPreferences;
	private static final int GONEICON_CACHE_FAILED = 5;
	public static final String INTENT_KEY_TAB_INDEX = "tab_index";
	/**
	 * Created with the fragment, so it binds to the Looper of the thread that constructs the
	 * fragment.
	 */
	private MyHandler mHandler = new MyHandler();
	int scrollX;
	int scrollY;

	private void registerReceiver() {
		mReceiver = new AttentionChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.cytavo.campus.refresh.notifications.bubbles");
		mContext.registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mInflater = LayoutInflater.from(mContext);
		// The tracker call is wrapped so that a failure there does not stop the rest of setup.
		try {
			DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
					"S160000L01", "0");
		} catch (Exception e) {
		}
		mPreferences = Preferences.getInstance(mContext);
		// Registered here and unregistered in onDestroy.
		registerReceiver();

		// initView must run first, because initData hands mJobList to the adapter and sets the
		// adapter on it.
		initView();
		initData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_stragy, container,
				false);
		return rootView;
	}

	// 初始化布局
	private void initView() {
		mHandleHasNew = (ImageView) findViewById(R.id.tip_image);
		mShowMenuBtn = (Button) findViewById(R.id.show_menu);
		mShowMenuBtn.setOnClickListener(this);
		mJobList = (ListView) findViewById(R.id.professional_list);
		mJobList.setDivider(null);
		mJobList.setOnItemClickListener(this);
		mJobList.setSelector(R.drawable.selector_career_talk_item);
	}

	// 初始化数据
	private void initData() {
		mJobData = new ArrayList<StragyBean>();
		// The adapter holds the same list object, so entries added later by initJsondata appear
		// after notifyDataSetChanged.
		mJobAdapter = new MyStrategyListAdapter(mContext, mJobData, mJobList);
		mJobList.setAdapter(mJobAdapter);
		initJsondata();
	}

	// 从字典文件读取攻略列表
	private void initJsondata() {
		// A null array leaves the list empty. Each element is cast to JSONObject, and its "id"
		// string is kept as the bean's index beside its "name".
		JSONArray array = DictionaryDataManager.getInstance().getDataArray(
				mContext, "stragy.txt");
		if (array != null) {
			Iterator it = array.iterator();
			while (it.hasNext()) {
				JSONObject obj = (JSONObject) it.next();
				String name = obj.getString("name");
				String id = obj.getString("id");
				StragyBean sb = new StragyBean();
				sb.setIndex(id);
				sb.setName(name);
				mJobData.add(sb);
			}
		}

		// mJobData is never null here; the adapter is notified only when at least one entry was
		// loaded.
		if (mJobData != null && mJobData.size() > 0) {
			mJobAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPreferences.getIsHaveMessage() <= 0
				&& mPreferences.getIsHaveFeed() <= 0) {
			mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
		} else {
			mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		// Reports the press as handled without doing anything else.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.show_menu:
			// Assumes the host is CytavoMainActivity; any other host throws ClassCastException
			// here.
			CytavoMainActivity activity = (CytavoMainActivity) getActivity();
			activity.showMenu();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mJobData directly, so adapter rows must match list order. An index "12"
		// sends package_index 12. An empty index opens nothing, and a non-numeric one is swallowed
		// by the catch.
		if (mJobData != null && mJobData.size() > 0) {
			try {
				String index = mJobData.get(position).getIndex();
				if (!TextUtil.isEmpty(index)) {
					Intent mintent = new Intent(mContext,
							PackageDetailsUI.class);
					mintent.putExtra("package_index", Integer.parseInt(index));
					startActivity(mintent);
				}
			} catch (NumberFormatException e) {
			}
		}
	}

	/**
	 * 接收刷新通知提示的广播
	 */

	private class AttentionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Only ever shows the dot; it is hidden again only by onResume when both
				// preference counters are 0 or below.
				if (intent.getAction().equals(
						"com.cytavo.campus.refresh.notifications.bubbles")) {
					mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
				}
			}
		}
	}

	class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Any other code is ignored, so messages without a case here have no effect.
			switch (msg.what) {

			case GONEICON_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.GONE);
				break;
			case VISIBLEIOCN_CACHE_FAILED:
				mHandleHasNew.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

}
