/*
 * Lets the user pick one search filter value; the "type" extra (0–4) chooses the data file loaded
 * through JsonUtil and the title. Types 0–2 normally use two linked lists, where picking a main
 * group fills the sub list with its children, while type 2 opened with "frompp" and types 3–4 use
 * one flat list. The picked main position and child id are saved in two SharedPreferences files,
 * which the adapters read back to highlight the last choice. The choice goes back to the caller
 * through setResult with name, id and index extras, and then the activity finishes. MainAdapter
 * and SubAdapter share mItemBean and mCurrentMainIndex.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.ItemBean;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.util.JsonUtil;

import java.util.ArrayList;

public class FilterPracticeDetailUI extends BaseActivity implements OnClickListener, OnItemClickListener{
	ListView singleList;
	private LinearLayout twolist;
	/**
	 * Indexed by mType, as TYPE_NAME is, so the type extra must be 0 to 4; initBeans loads the
	 * file at that index.
	 */
	private static final String[] FILE_NAME = { "citys.txt", "industry.txt",
			"position_type.txt", "salary.txt", "degree.txt",};

	private static final String[] TYPE_NAME = { "城市", "行业", "职位", "月薪", "学历" };

	ListView mMainList;

	ListView mSubList;
	MainAdapter singleAdapter;
	MainAdapter mMainAdapter;

	SubAdapter mSubAdapter;
	private Context mContext;
	ArrayList<ItemBean> mItemBean;
	int mId;
	private int mType;
	/**
	 * Position of the selected main-list row, where 0 is the leading 不限 row and n maps to
	 * mItemBean.get(n - 1); SubAdapter reads it to decide which group's children to list.
	 */
	private int mCurrentMainIndex = 0;
	private int oldMainIndex = 0;
	/**
	 * Only TYPE_INDUSTRY is read, by SubAdapter; its value 0 is also the index of citys.txt in
	 * FILE_NAME.
	 */
	public int TYPE_INDUSTRY = 0;
	public int TYPE_CITY = 1;
	public int TYPE_MAJOR = 2;
	/**
	 * settings holds the main-list position for each filter kind, and Childsettings holds the
	 * chosen child id or a negative whole-group marker.
	 */
	SharedPreferences settings = null;
	SharedPreferences Childsettings = null;
	SharedPreferences.Editor editor = null;
	SharedPreferences.Editor childeditor = null;

	public static FilterPracticeDetailUI newFilterDetailFragment() {
		return new FilterPracticeDetailUI();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_filter_pp_detail);
		findViewById(R.id.title).setOnClickListener(this);
		singleList = (ListView) findViewById(R.id.filter_single_list);
		twolist = (LinearLayout) findViewById(R.id.twolist);
		findViewById(R.id.back_to_message).setOnClickListener(
				 new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		
		mContext=this;
		settings = mContext.getSharedPreferences("mandatapppractice", 0);
		editor = settings.edit();
		Childsettings = mContext.getSharedPreferences("childdatapppractice", 0);
		childeditor = Childsettings.edit();
		mMainList = (ListView) findViewById(R.id.filter_list_main);
		mSubList = (ListView) findViewById(R.id.filter_list_sub);
		((TextView) findViewById(R.id.arrow)).setText("<");
		mSubAdapter = new SubAdapter();
		mMainAdapter = new MainAdapter();
		singleAdapter = new MainAdapter();
		mType = this.getIntent().getIntExtra("type", 0);
		boolean frompp = this.getIntent().getBooleanExtra("frompp", false);
		// Picks the layout: two linked lists for types 0–2, except type 2 opened with frompp,
		// which uses the single list like types 3 and 4. Example: type 2 without frompp shows
		// twolist.
		if(mType<3){
			if(frompp){
				if(mType==2){
					singleList.setVisibility(View.VISIBLE);
					twolist.setVisibility(View.GONE);
				}else
				{
					singleList.setVisibility(View.GONE);
					twolist.setVisibility(View.VISIBLE);
				}
			}else
			{
				singleList.setVisibility(View.GONE);
				twolist.setVisibility(View.VISIBLE);
			}
		
		}else
		{
			singleList.setVisibility(View.VISIBLE);
			twolist.setVisibility(View.GONE);
		}
		String name = this.getIntent().getStringExtra("name");
		TextView titleName = (TextView) findViewById(R.id.titleName);
		titleName.setText("选择" + name);
		TextView title = (TextView) findViewById(R.id.title);
		// Throws ArrayIndexOutOfBoundsException for a type outside 0–4.
		title.setText(TYPE_NAME[mType]);
		// Must run before the adapters are attached, since every getCount reads mItemBean.
		initBeans();
		mMainList.setAdapter(mMainAdapter);
		mMainList.setOnItemClickListener(this);
		mSubList.setAdapter(mSubAdapter);
		mSubList.setOnItemClickListener(this);
		singleList.setAdapter(singleAdapter);
		singleList.setOnItemClickListener(ItemClicSingleList);

		// Restores the saved main position so the highlight and, through mCurrentMainIndex, the
		// sub list's group match the last choice; the saved index must not exceed
		// mItemBean.size().
		int j = 0;
		switch (mType) {
		case 0:
			j = settings.getInt("citypra", 0);
			break;
		case 1:
			j = settings.getInt("industrypra", 0);
			break;
		case 2:
			j = settings.getInt("majorpra", 0);
			break;
		case 3:
			j = settings.getInt("mmoneypra", 0);
			break;
		case 4:
			j = settings.getInt("degreepra", 0);
			break;
		}
		mMainAdapter.checkPosition(j);
		mMainAdapter.notifyDataSetInvalidated();
	}

	public void setCommentId(int id) {
		mId = id;
	}

	private void initBeans() {
		String filename = FILE_NAME[mType];
		mItemBean = JsonUtil.generateDoubleData(mContext, filename);
	}

	@Override
	public void onClick(View v) {
		popBack();
	}

	
	private void popBack() {
	}


	@Override
	public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {
			// A main-list tap either finishes with the whole-filter choice or selects a group; a
			// sub-list tap finishes with a concrete choice.
			if (av == mMainList) {
				// Row 0 is 不限: position 0 is saved and the result carries name 不限 and the literal
				// id "null".
				if (position == 0) {
					switch (mType) {
					case 0:
						editor.putInt("citypra", position);
						break;
					case 1:
						editor.putInt("industrypra", position);
						break;
					case 2:
						editor.putInt("majorpra", position);
						break;
					}
					editor.commit();
					Intent intent = new Intent(mContext,SearchHomeUI.class);
					intent.putExtra("name", "不限");
					intent.putExtra("id", "null");
					intent.putExtra("index", mType);
					this.setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					// Types 3 and 4 are not saved here, but checkPosition still updates
					// mCurrentMainIndex.
					switch (mType) {
					case 0:
						editor.putInt("citypra", position);
						mCurrentMainIndex = position;
						break;
					case 1:
						
						editor.putInt("industrypra", position);
						mCurrentMainIndex = position;
						break;
					case 2:
						
						editor.putInt("majorpra", position);
						mCurrentMainIndex = position;
						break;
					}
					editor.commit();
					mMainAdapter.checkPosition(position);
					// Rebuilds the sub list so getCount and getItem read the newly selected group.
					mSubAdapter.notifyDataSetInvalidated();
				}
			} else if (av == mSubList) {
				SubClass sub = mSubAdapter.getItem(position);
				String name;
				String id;
				// A null item is the leading row for types other than 0 and stands for the whole
				// group: the name is the group's and the id joins all child ids with commas, e.g.
				// children 11, 12, 13 give a count of 4 and the id "11,12,13".
				if (sub == null) {
					name = mMainAdapter.getItem(mCurrentMainIndex);
					StringBuilder ids = new StringBuilder();
					for (int i = 1, size = mSubAdapter.getCount(); i < size; i++) {
						SubClass s = mSubAdapter.getItem(i);
						ids.append(s.getId());
						if (i != size - 1) {
							ids.append(',');
						}
					}
					id = ids.toString();
					// Stores a negative marker instead of a child id so SubAdapter.getView can
					// highlight row 0 on the next visit.
					switch (mType) {
						case 0:
							childeditor.putInt("citychildpra", -100);
							break;
						case 1:
							childeditor.putInt("industrychildpra", -101);
							break;
						case 2:
							childeditor.putInt("majorchildpra", -102);
							break;
					}
					childeditor.commit();
				} else {
					name = sub.getName();
					id = String.valueOf(sub.getId());
					switch (mType) {
						case 0:
							// Saves the chosen child's id so its row is highlighted when the group
							// is shown again.
							childeditor.putInt("citychildpra", Integer.parseInt(id));
							break;
						case 1:
							childeditor.putInt("industrychildpra", Integer.parseInt(id));
							break;
						case 2:
							childeditor.putInt("majorchildpra", Integer.parseInt(id));
							break;
					}
					childeditor.commit();
				}
				Intent intent = new Intent(mContext,SearchHomeUI.class);
				intent.putExtra("name", name);
				intent.putExtra("id", id);
				intent.putExtra("index", mType);
				this.setResult(Activity.RESULT_OK, intent);
				finish();
				// Any tracker exception is swallowed; the result is already set, so the returned
				// choice does not depend on it.
				try{
					DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
							"S100000L01", name);
					
				}catch(Exception e){
					
				}
			}
	}
	
	/**
	 * Handles the flat list, whose adapter is a MainAdapter, so row 0 is 不限 and row n is
	 * mItemBean.get(n - 1).
	 */
	private OnItemClickListener ItemClicSingleList = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// With no data no result is set, so the activity stays open.
			if (mItemBean == null || mItemBean.size()<=0) {
				return;
			}
			ItemBean bean=null;
			// For row 0, get(-1) throws and bean stays null, which selects the 不限 result below.
			try{
				bean=mItemBean.get(position -1);
			}catch(Exception e){
				
			}
			// Only types 2–4 are saved, the same types the flat list is shown for.
			switch (mType) {
			case 2:
				editor.putInt("majorpra", position);
				break;
			case 3:
				editor.putInt("mmoneypra", position);
				break;
			case 4:
				editor.putInt("degreepra", position);
				break;
			}
			editor.commit();
			Intent intent = new Intent(mContext,SearchPPostionUI.class);
			if(bean==null){
				intent.putExtra("name", "不限");
				intent.putExtra("id", "null");
			}else
			{
				intent.putExtra("name", bean.getName());
				intent.putExtra("id", bean.getId() + "");
			}
			intent.putExtra("index", mType);
			FilterPracticeDetailUI.this.setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};
	

	/**
	 * Lists a leading 不限 row followed by every ItemBean name; used both for the main list and for
	 * the flat single list.
	 */
	private final class MainAdapter extends BaseAdapter {

		static final int CHECKED_COLOR = 0xff01a89e;

		@Override
		public int getCount() {
			// One more than the data size, for the 不限 row.
			return mItemBean.size() + 1;
		}

		/**
		 * Besides redrawing, sets the shared mCurrentMainIndex that SubAdapter uses.
		 */
		public void checkPosition(int position) {
			mCurrentMainIndex = position;
			notifyDataSetChanged();
		}

		@Override
		public String getItem(int position) {
			return position == 0 ? "不限" : mItemBean.get(
					position - 1).getName();
		}

		@Override
		public long getItemId(int position) {
			return position == 0 ? 0 : mItemBean.get(
					position - 1).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_filter_main, parent, false);
			}
			((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
			// The text color and background are reset first because convertView may be a recycled
			// row that was highlighted.
			convertView
					.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
			// Highlights the row whose position equals the position saved for this filter kind;
			// the saved value, not mCurrentMainIndex, decides the highlight.
			int j = 0;
			switch (mType) {
			case 0:
				// 城市
				j = settings.getInt("citypra", 0);
				if (position == j) {
					convertView.setBackgroundColor(CHECKED_COLOR);
					((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
					oldMainIndex = j;
				}else
				{
					((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
					convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
				}
				break;

			case 1:
				// 行业
				int k = 0;
				k = settings.getInt("industrypra", 0);
				if (position == k) {
					convertView.setBackgroundColor(CHECKED_COLOR);
					((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
					oldMainIndex = k;
				}else
				{
					((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
					convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
				}
				break;

			case 2:
				int l = 0;
				l = settings.getInt("majorpra", 0);
				if (position == l) {
					oldMainIndex = l;
					convertView.setBackgroundColor(CHECKED_COLOR);
                    ((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
				}else
				{
					((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
					convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
				}
				break;
			case 3:
				int a = 0;
				a = settings.getInt("mmoneypra", 0);
				if (position == a) {
					oldMainIndex = a;
					convertView.setBackgroundColor(CHECKED_COLOR);
                    ((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
				}else
				{
					((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
					convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
				}
				break;
			case 4:
				int b = 0;
				b = settings.getInt("degreepra", 0);
				if (position == b) {
					oldMainIndex = b;
					convertView.setBackgroundColor(CHECKED_COLOR);
                    ((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
				}else
				{
					((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
					convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
				}
				break;
			}
			((TextView) convertView).setText(getItem(position));
			return convertView;
		}
	}

	/**
	 * Lists the children of the main group at mCurrentMainIndex; the list is empty while row 0
	 * (不限) is selected.
	 */
	private final class SubAdapter extends BaseAdapter {
		static final int CHECKED_COLORD = 0xff01a89e;

		public SubAdapter() {
		}

		@Override
		public int getCount() {
			// For type 0 the children are listed as they are; for other types a null leading row
			// is added. Example: a group with 3 children gives 3 rows for type 0 and 4 otherwise.
			return mCurrentMainIndex == 0 ? 0
					: mType == TYPE_INDUSTRY ? mItemBean.get(
							mCurrentMainIndex - 1).getSub().size() : mItemBean
							.get(mCurrentMainIndex - 1).getSub().size() + 1;
		}

		@Override
		public SubClass getItem(int position) {
			// Mirrors getCount: for types other than 0, position 0 returns null and position n
			// returns child n - 1.
			return mType != TYPE_INDUSTRY && position == 0 ? null
					: mType == TYPE_INDUSTRY ? mItemBean.get(
							mCurrentMainIndex - 1).getSub().get(position)
							: mItemBean.get(mCurrentMainIndex - 1).getSub()
									.get(position - 1);
		}

		public String getName(int position) {
			SubClass sub = getItem(position);
			return sub == null ? "不限" : sub.getName();
		}

		/**
		 * The null leading row reports id "0".
		 */
		public String getId(int position) {
			SubClass sub = getItem(position);
			return sub == null ? String.valueOf(0) : String.valueOf(sub
					.getId());
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_filter_sub, parent, false);
			}
			// Highlights the row whose id equals the stored child id; for types 1 and 2 row 0 is
			// also highlighted when the whole-group marker is stored. Because the leading row's id
			// is "0" and the stored default is 0, row 0 is highlighted when nothing is stored yet.
			switch (mType) {
			case 0:
				// 城市
				try {
					// If getId or parseInt throws, the row falls back to the unselected style.
					int j = Childsettings.getInt("citychildpra", 0);
					if (Integer.parseInt(getId(position)) == j) {
						convertView.setBackgroundColor(CHECKED_COLORD);
						((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
					}else{
						((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
						convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
					}
				} catch (Exception e) {
					((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
					convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
				}
				break;
			case 1:
				// 行业
				int k = Childsettings.getInt("industrychildpra", 0);
				try {
					if (Integer.parseInt(getId(position)) == k || position==0&& k==-101 ) {
						convertView.setBackgroundColor(CHECKED_COLORD);
						((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
					}else
					{
						((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
						convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
					}
				} catch (Exception e) {
					((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
					convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
				}

				break;
			case 2:
				int l = Childsettings.getInt("majorchildpra", 0);
				try {
					if (Integer.parseInt(getId(position)) == l || position==0&& l==-102 ) {
						convertView.setBackgroundColor(CHECKED_COLORD);
						((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
					}else
					{
						((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
						convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
					}
				} catch (Exception e) {
					((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
					convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
				}
				break;
			}

			((TextView) convertView).setText(getName(position));
			return convertView;
		}
	}
}
