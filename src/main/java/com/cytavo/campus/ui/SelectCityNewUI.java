/*
 * Builds a city picker that marks the caller's current city and fills the list from loadCities.
 * onItemClick stores the tapped city in Preferences, returns it as the activity result and
 * finishes. The list is a location row followed by every dictionary city, province after province,
 * so a list position points straight at an entry of mCities.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.CityListAdapter;
import com.cytavo.campus.bean.City;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.dictionary.DictionaryDataManager;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;

import java.util.ArrayList;

/**
 * 选择城市界面。城市来自字典 citys.txt，按省份分组；第一行为定位行。
 * 传入 "city_name"（当前城市，打勾显示），选中后以 "city_name"、"city_id"(int) 返回，并保存到 Preferences。
 */
public class SelectCityNewUI extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	static final String TAG = "SelectCityNewUI";

	private Context mContext;

	private LinearLayout mBackButton;

	private ListView mCityList;

	private CityListAdapter mAdapter;

	private ArrayList<City> mCities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);

		mContext = this;
		setContentView(R.layout.layout_select_city_new);

		mBackButton = (LinearLayout) findViewById(R.id.back_to_message);
		mBackButton.setOnClickListener(this);

		mCityList = (ListView) findViewById(R.id.city_list);
		mCityList.setOnItemClickListener(this);

		mAdapter = new CityListAdapter(mContext);
		String cityName = getIntent().getStringExtra("city_name");
		// A missing extra becomes the empty string, so setSelectCity is never handed null.
		mAdapter.setSelectCity(cityName == null ? "" : cityName);
		mCities = loadCities();
		mAdapter.setData(mCities);
		mCityList.setAdapter(mAdapter);
	}

	/**
	 * 第一行是定位行（CityListAdapter 固定把第 0 行当作定位行）。本应用没有定位服务，定位行标记为已结束且无城市名，
	 * 即显示"定位失败"。其余各行为字典中各省份下的城市，每省第一行显示省份分组头。
	 */
	private ArrayList<City> loadCities() {
		// The location row is added before the dictionary is read, so even the early return below
		// gives a one-row list.
		ArrayList<City> cities = new ArrayList<City>();
		City location = new City();
		location.setLocation(true);
		cities.add(location);

		JSONArray provinces = DictionaryDataManager.getInstance().getDataArray(mContext, CacheConfig.CITY);
		if (provinces == null) {
			LogUtil.i(TAG, "no city dictionary");
			return cities;
		}
		for (Object p : provinces) {
			JSONObject province = (JSONObject) p;
			JSONArray subs = province.getJSONArray(DictionaryDataManager.KEY_SUB);
			// first is true only for the opening city of each province, which turns on that
			// province's group header; e.g. provinces A{X,Y} and B{Z} give rows [location,
			// X(header A), Y, Z(header B)].
			boolean first = true;
			for (Object s : subs) {
				JSONObject sub = (JSONObject) s;
				City city = new City();
				city.setId(sub.getIntValue(DictionaryDataManager.KEY_ID));
				city.setName(sub.getString(DictionaryDataManager.KEY_NAME));
				city.setGroupName(province.getString(DictionaryDataManager.KEY_NAME));
				city.setShowGroup(first);
				first = false;
				cities.add(city);
			}
		}
		return cities;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_to_message:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem is called with the raw list position, and row 0 is the location row built in
		// loadCities.
		City city = (City) mAdapter.getItem(position);
		// 定位失败的定位行没有城市名，不可选
		if (TextUtil.isEmpty(city.getName())) {
			return;
		}
		LogUtil.i(TAG, city.getName() + " " + city.getId());
		Preferences preferences = Preferences.getInstance(mContext);
		// The id is stored as a string in Preferences but returned as an int extra, so whoever
		// reads city_id from the result must use getIntExtra.
		preferences.saveSelectCityName(city.getName());
		preferences.saveSelectCityID(String.valueOf(city.getId()));

		Intent data = new Intent();
		data.putExtra("city_name", city.getName());
		data.putExtra("city_id", city.getId());
		// Only a named city gets here, so RESULT_OK always carries both extras; the back button
		// finishes without calling setResult, which leaves the default cancelled result.
		setResult(RESULT_OK, data);
		finish();
	}
}
