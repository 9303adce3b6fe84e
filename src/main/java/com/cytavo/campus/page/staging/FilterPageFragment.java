/*
 * Shows a filter panel whose list holds three filter rows (industry, city, major), a history title
 * row, and then saved filter records kept as a JSON array in the "record" shared preferences.
 * Tapping a filter row opens FilterDetailFragment with this fragment as target and the row
 * position as request code. onActivityResult then writes the chosen name and id back into the
 * fields and row labels. The clear button saves the current choice as a history record and passes
 * the three ids to the activity's enterFilter; tapping a history row restores that record's values
 * and enters the filter directly. The adapter reads the outer array field, so init must load it
 * before the list is shown.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.FilterBeen;
import com.cytavo.campus.common.Analytics;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.receiver.ConnectivityChangeBroadcastReceiver;
import com.cytavo.campus.widget.ExitApplicationDialog;
import com.cytavo.campus.widget.page.PageLayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterPageFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PageLayer.OnPositionChangedListener,
		Analytics {

	private static final String TAG = MenuPageFragment.class.getSimpleName();
	public static final String INTENT_KEY_HAS_NEW_NOTIFICATION = "if_has_new_notification";

	private static final int REQ_LOGIN = 87611;

	public class FilterAdapter extends BaseAdapter {
		/**
		 * Positions below this index are filter rows, this index is the history title, and higher
		 * positions map to saved records at position minus four.
		 */
		private static final int INDEX_HISTORY = 3;
		private Context mContext;
		private ArrayList<FilterBeen> mDatas;
		private int mSelectedIndex;

		private LayoutInflater mInflater;

		public FilterAdapter(Context context, ArrayList<FilterBeen> list,
				int selectedIndex) {
			mContext = context;
			mDatas = list;
			mSelectedIndex = selectedIndex;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getSelectedIndex() {
			return mSelectedIndex;
		}

		public void setSelectedIndex(int index) {
			mSelectedIndex = index;
		}

		// filter rows, then the history title, then the saved records
		@Override
		public int getCount() {
			// With three filter rows and two saved records this gives 3+1+2 = 6 rows. The count
			// reads the fragment's array field, so it follows each replacement of array by
			// saveRecord.
			return mDatas.size()+1+array.length();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row type shares one layout, so each branch below sets the visibility of all
			// three parts; a recycled view therefore never keeps a part from its previous row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_filter, null);
			}
			View historyTitle = convertView.findViewById(R.id.history_title);
			TextView historyItem= (TextView) convertView.findViewById(R.id.history_item);
			View normalItem = convertView.findViewById(R.id.normal_item);
			if (position < INDEX_HISTORY) {
				historyTitle.setVisibility(View.GONE);
				historyItem.setVisibility(View.GONE);
				normalItem.setVisibility(View.VISIBLE);
				TextView textLeft = (TextView) convertView
						.findViewById(R.id.filter_item_name);
				TextView textRight = (TextView) convertView.findViewById(R.id.filter_return_tv);
				FilterBeen bean = mDatas.get(position);
				textLeft.setText(bean.getItemName());
				textRight.setText(bean.getReturnName());
			} else if(position==INDEX_HISTORY){
				historyTitle.setVisibility(View.VISIBLE);
				historyItem.setVisibility(View.GONE);
				normalItem.setVisibility(View.GONE);
			}
			else {
				try {
					// Position 5 gives record index 5-1-3 = 1. Missing keys fall back to the
					// default label, so a record saved without a city still shows three parts.
					JSONObject json = array.getJSONObject(position-1-INDEX_HISTORY);
					String city = json.optString("city", "不限");
					String industry = json.optString("industry", "不限");
					String major = json.optString("major", "不限");
					
					historyItem.setText(industry+"+"+city+"+"+major );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				historyTitle.setVisibility(View.GONE);
				historyItem.setVisibility(View.VISIBLE);
				normalItem.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	int SLIDE_DP;
	ArrayList<FilterBeen> mFilterList;
	/**
	 * Instance field, so init and the seven-day check run only on the first onActivityCreated of
	 * this fragment instance, while the later steps run on every call.
	 */
	boolean mFirstCreate=true;
	private FilterAdapter mFilterAdapter;
	private ListView mFilterListView;
	private Button mClearBtn;
	private Preferences mPreferences;
	FilterBeen mMajorBean;
	FilterBeen mCityBean;
	FilterBeen mIndustryBean;
	/**
	 * Saved records, newest first; read by the adapter and replaced as a whole by saveRecord.
	 */
	JSONArray array;
	private LinearLayout bglayout;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (mFirstCreate) {
			mFirstCreate = false;
			init();
			java.util.Date startdate = new java.util.Date(System.currentTimeMillis());
			java.util.Date lastCheck = new java.util.Date(mPreferences.getLastSevenDaysCheck());
			// Whole days since the stored check time, e.g. 8 days and 5 hours gives 8; at 7 or
			// more the stored time is reset to now.
			long dayDifference = (startdate.getTime() - lastCheck.getTime())
					/ (1000 * 60 * 60 * 24);
			if(dayDifference>=7) {
				mPreferences
						.setLastSevenDaysCheck(System.currentTimeMillis());
			}
		}

		// Views are looked up on every call because the view may be new, while the adapter built
		// once by init is reused.
		findViews();
		
		mFilterListView.setAdapter(mFilterAdapter);
		mFilterListView.setOnItemClickListener(this);
		mFilterListView.setCacheColorHint(0);
		// Each of the three filter slots starts at id "0" whenever this runs; onActivityResult
		// overwrites a slot with the chosen id.
		idMap.put(0, "0");
		idMap.put(1, "0");
		idMap.put(2, "0");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_filter, container, false);
		
		return view;
	}

	private void findViews() {
		mClearBtn = (Button) findViewById(R.id.bt_clean_filter);
		mClearBtn.setOnClickListener(this);
		mFilterListView= (ListView) findViewById(R.id.filter_list);
		bglayout=(LinearLayout)findViewById(R.id.bg_linearlayout);

	}
	private final static int MSG_HAS_NEW_VERSION = 3;

	/**
	 * Keyed by request code: 0 industry, 1 city, 2 major.
	 */
	private HashMap<Integer, String> idMap = new HashMap<Integer, String>();
	private HashMap<Integer, String> nameMap = new HashMap<Integer, String>();
	String mIndustry;
	String mCity;
	String mMajor;
	String mIndustryId;
	String mCityId;
	String mMajorId;
	
	
	/**
	 * Refreshes the list when a MSG_HAS_NEW_VERSION message arrives; other message codes are
	 * ignored.
	 */
	private Handler mCheckHasNewVersionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			

			case MSG_HAS_NEW_VERSION:
				mFilterAdapter.notifyDataSetChanged();
				break;
		
			default:
				break;
			}

		}

	};

	/**
	 * 加载数据
	 */
	private void init() {
		// loadRecord runs first so array exists before the adapter, whose row count depends on it,
		// is created.
		loadRecord();
		mPreferences=Preferences.getInstance(mContext);
		mFilterList = new ArrayList<FilterBeen>();
		// Added in the order industry, city, major so each list index equals the matching
		// REQUEST_CHOOSE constant, which onActivityResult uses to pick the row to relabel.
		mIndustryBean=new FilterBeen("行业", "不限");
		mCityBean=new FilterBeen("城市", "不限");
		mMajorBean=new FilterBeen("专业", "不限");		
		mFilterList.add(mIndustryBean);
		mFilterList.add(mCityBean);
		mFilterList.add(mMajorBean);
		
		mFilterAdapter = new FilterAdapter(mContext, mFilterList, 0);
		
	}
	static final int REQUEST_CHOOSE_INDUSTRY = 0;
	static final int REQUEST_CHOOSE_CITY = 1;
	static final int REQUEST_CHOOSE_MAJOR = 2;

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		// The row position becomes the request code of the detail fragment and comes back as the
		// index in onActivityResult.
		if(position<3){
			FilterDetailFragment fr = FilterDetailFragment.newFilterDetailFragment();
			fr.setTargetFragment(this, position);
			getFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.push_left_in,
							R.anim.push_left_out, R.anim.push_right_in,
							R.anim.push_right_out)
							.replace(R.id.right, fr,
									FilterDetailFragment.class.getSimpleName())
									.addToBackStack("right_stack").commit();
		}
		else{
			try {
				// Record rows start after three filter rows and the title, so position 4 is record
				// 0. Both ids and names are restored so later duplicate checks in saveRecord
				// compare the same values; the record is not re-saved here.
				JSONObject json = array.getJSONObject(position-4);
				mCityId = json.optString("cityId", null);
				mIndustryId = json.optString("industryId", null);
				mMajorId = json.optString("majorId", null);
				mCity = json.optString("city", "不限");
				mIndustry = json.optString("industry", "不限");
				mMajor = json.optString("major", "不限");
				mIndustryBean.setReturnName(mIndustry);
				mCityBean.setReturnName(mCity);
				mMajorBean.setReturnName(mMajor);
				((CytavoMainActivity) getActivity()).enterFilter(mCityId, mMajorId, mIndustryId);
				
				mFilterAdapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Wrapped so that a failing tracker call cannot break the row click.
		try {
			 DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000L01", "1");;
		} catch (Exception e) {
			// analytics failures are ignored
		}
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String name=data.getStringExtra("name");
			String id=data.getStringExtra("id");
			int index=requestCode;
			Log.d("demo", "id:"+id+" index:"+index);
			// An empty id becomes null so saveRecord treats the slot as unset; a trailing comma is
			// dropped, e.g. "12,34," becomes "12,34".
			if(TextUtils.isEmpty(id))
			{
				id=null;				
			}
			else if(id.endsWith(","))
			{
				id=id.substring(0, id.length()-1);
			}
			idMap.put(index, id);
			nameMap.put(index, name);
			// Any request code other than city or industry is treated as major.
			if(index==REQUEST_CHOOSE_CITY)
			{
				mCityId=id;
				mCity=name;
			}
			else if(index==REQUEST_CHOOSE_INDUSTRY)
			{
				mIndustryId=id;
				mIndustry=name;
			}
			else
			{
				mMajorId=id;
				mMajor=name;
			}
			// The request code indexes the filter list directly, which matches because the list
			// order follows the REQUEST_CHOOSE values.
			mFilterList.get(index).setReturnName(name);
			mFilterAdapter.notifyDataSetChanged();
				
		}
	}

	@Override
	public void onClick(View v) {
		DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000B01", "0");
		// Saving first makes the current choice the newest history row before the filter is
		// entered.
		saveRecord();
		((CytavoMainActivity) getActivity()).enterFilter(mCityId, mMajorId, mIndustryId);
		
	}

	private void saveRecord() {
		// Nothing is saved when no slot has an id, such as before any choice is made.
		if(mCityId==null&&mMajorId==null&&mIndustryId==null)
			return ;
		try {					
						
					// Names are compared, not ids. An absent key reads as null and matches an
					// unset field, and a match returns before anything is written to preferences.
					for(int i=0; i<array.length(); i++)
						{	
						JSONObject j = array.getJSONObject(i);
						String city=j.optString("city", null);
						String major=j.optString("major", null);
						String industry=j.optString("industry", null);
						// skip saving when an identical record already exists
						if(((city==null&&mCity==null)||(mCity!=null&&mCity.equals(city)))
								&&((major==null&&mMajor==null)||(mMajor!=null&&mMajor.equals(major)))
								&&((industry==null&&mIndustry==null) || (mIndustry!=null&&mIndustry.equals(industry))) )
							return;
						}
					
			
				// Only chosen slots are stored, so a missing key later shows as the default label
				// in the list.
				JSONObject json = new JSONObject();
				if(mCity!=null)
				{
					json.put("city", mCity);
					json.put("cityId", mCityId);
				}
				if(mMajor!=null)
				{
					json.put("major", mMajor);
					json.put("majorId", mMajorId);					
				}				
				if(mIndustry!=null)
				{
					json.put("industry", mIndustry);
					json.put("industryId", mIndustryId);					
				}
				JSONArray tmp = new JSONArray();
				tmp.put(json);
				
				
				// The new record goes first and at most four older ones follow, so the history
				// holds at most five; with five stored, the oldest is dropped.
				for(int i=0; i<array.length()&&i<4; i++)
				{					
					tmp.put(array.get(i));
					Log.d("demo", "i:" + i);					
				}
				array=tmp;				
				mFilterAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The whole array is written back as one string under "records", which loadRecord parses
		// on the next init.
		SharedPreferences settings = mContext.getSharedPreferences("record",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("records", array.toString()).commit();
	}

	private void loadRecord() {
		SharedPreferences settings = mContext.getSharedPreferences("record",
				Context.MODE_PRIVATE);
		String data = settings.getString("records", null);
		// Missing or empty data starts an empty history; data that fails to parse is only logged.
		if(TextUtils.isEmpty(data))			
		{
			array=new JSONArray();
		}
		else
		{
		try {
			
			array = new JSONArray(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	}

	@Override
	protected boolean onBackPressed() {
		// Returning true reports the back press as handled once the exit dialog is shown.
		ExitApplicationDialog.show((Activity) mContext);
		return true;
	}


	private void logout() {
		// Clears the saved login state and user id, then broadcasts the same logout action that
		// registerBoradcastReceiver listens for.
		mPreferences.saveLogin(false);
		mPreferences.saveUId("");
		mFilterAdapter.notifyDataSetChanged();
		mContext.sendBroadcast(new Intent("com.cytavo.campus.logout.successfully"));
		
	}

	@Override
	public void onPositionChanged(int oldPosition, int newPosition) {
	}

	public void registerBoradcastReceiver() {
		// Each call creates and registers a new ConnectivityChangeBroadcastReceiver for these five
		// actions.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter
				.addAction("com.cytavo.campus.refresh.notifications.bubbles");
		myIntentFilter.addAction("com.cytavo.campus.login.successfully");
		myIntentFilter.addAction("com.cytavo.campus.logout.successfully");
		myIntentFilter.addAction("com.cytavo.campus.home.tab");
		myIntentFilter.addAction("com.cytavo.campus.invite.tab");
		// 注册广播
		ConnectivityChangeBroadcastReceiver mBroadcastReceiver = new ConnectivityChangeBroadcastReceiver();
		mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private void refreshBubbles() {
	}

	private void checkIfHasClickPackage() {
		// The result of hasClickedPackages is not used here.
		mPreferences.hasClickedPackages();
	}

	private void resetSelectedItem() {
	}

}
