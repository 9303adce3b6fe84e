/*
 * Builds side-menu rows from a list of Menu entries and picks each row's decorations by comparing
 * the entry's text with fixed labels. Two labels get a new-content badge driven by counters read
 * from Preferences. The row whose index equals Utility.menuChose gets the highlighted background
 * color, and every other row gets the default drawable.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.menu.Menu;
import com.cytavo.campus.util.Utility;

import java.util.ArrayList;

public class MenuPageAdapter extends BaseAdapter {
	private static int[] icons = new int[] {
			R.drawable.leftmenu_home2x,
			R.drawable.leftmenu_message2x,
			R.drawable.leftmenu_follow2x,
			R.drawable.leftmenu_favorite2x,
			R.drawable.leftmenu_setting2x
	};

	private Context mContext;
	private LayoutInflater mInflater;
	private Preferences mPreferences;
	private DatabaseCenter mDatabase;
	private int mSelectedIndex;
	public static boolean ishasNewNotic = false;
	private ArrayList<Menu> mMenus;
	/**
	 * Shared across calls and overwritten on every getView, so it only refers to the row being
	 * bound during that call.
	 */
	private ViewHolder holder = null;
	ViewGroup.LayoutParams ll = null;
	

	public int getSelectedIndex() {return mSelectedIndex;}
	/**
	 * Stores the index only. getView highlights by Utility.menuChose, not by this value.
	 */
	public void setSelectedIndex(int mSelectedIndex) {this.mSelectedIndex = mSelectedIndex;
	}

	public MenuPageAdapter(Context context, ArrayList<Menu> menus, int selectedIndex, DatabaseCenter mDatabaseCenter) {
		mContext = context;
		mMenus = menus;
		mSelectedIndex = selectedIndex;
		mPreferences = Preferences.getInstance(mContext);
		mDatabase = mDatabaseCenter;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
  
	// ================== Override ======================
	@Override
	public int getCount() { return mMenus.size(); }

	@Override
	public Object getItem(int position) { return mMenus.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Menu menu = mMenus.get(position);
		if (view == null) { //row not reusing
			holder = new ViewHolder();
			
			view = mInflater.inflate(R.layout.item_menu, null);
			holder.imageView2 = (ImageView) view.findViewById(R.id.imageView2);
			holder.imageView3 = (ImageView) view.findViewById(R.id.imageView3);
			holder.hasNewIV = (ImageView) view.findViewById(R.id.menu_has_new);
			holder.centerBar = (LinearLayout) view.findViewById(R.id.menu_item_normal);
			holder.normal_title=(TextView) view.findViewById(R.id.menu_item_content);
			holder.viewTag = view.findViewById(R.id.viewTag);
			holder.linearLayoutbg = (LinearLayout) view.findViewById(R.id.linearLayoutbg);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Each label check sets both the visible and the gone case, so a recycled row does not
		// keep a marker from the entry it showed before.
		if (menu.getText().equals("校招")) {
			holder.imageView3.setVisibility(View.VISIBLE);
		}else {
			holder.imageView3.setVisibility(View.GONE);
		}
		
		if (menu.getText().equals("攻略")||menu.getText().equals("收藏")) {
			holder.imageView2.setVisibility(View.VISIBLE);
		}else {
			holder.imageView2.setVisibility(View.GONE);
		}
		// hasNewIV is only set for this label and the next one. Rows with other labels keep the
		// badge visibility left from the row's earlier use.
		if (menu.getText().equals("关注")) {
			// The badge appears when the stored count is above zero. A count of 0 or below hides
			// it.
			if (mPreferences.getIsHaveFeed()>0) {
				holder.hasNewIV.setVisibility(View.VISIBLE);
			}else {
				holder.hasNewIV.setVisibility(View.GONE);
			}
			
		}
		if (menu.getText().equals("消息")) {
			if (mPreferences.getIsHaveMessage()>0) {
				holder.hasNewIV.setVisibility(View.VISIBLE);
			}else {
				holder.hasNewIV.setVisibility(View.GONE);
			}
			
		}
		// The extra tag view is shown only on the same label that carries the message badge.
		if (menu.getText().equals("消息")) {
			holder.viewTag.setVisibility(View.VISIBLE);
		}else {
			holder.viewTag.setVisibility(View.GONE);
		}
		// Compares with the shared Utility.menuChose, so changing it and redrawing moves the
		// highlight to that position.
		if (Utility.menuChose == position) {
			holder.linearLayoutbg.setBackgroundColor(mContext.getResources().getColor(R.color.menu_bg));
		} else {
			holder.linearLayoutbg.setBackgroundResource(R.drawable.leftmenu_bg);
		}
		
		holder.normal_title.setText(menu.getText());
		
		return view;
	}




	// ================== View Holder ===================
	public class ViewHolder {
		ImageView mImgAvatar;
		ImageView imageView2,imageView3,hasNewIV;
		LinearLayout centerBar;
	    LinearLayout search_group;
	    RelativeLayout relay_search_group;
	      
	    TextView normal_title;
	    TextView bottomBarTextView;
	    View viewTag;
	    LinearLayout linearLayoutbg;
	}
}
