/*
 * Backs a list with one of two data sets parsed by JsonUtil.generateDoubleData from fName: either
 * the top-level ItemBean list, or the SubClass children of one entry in it. The isSub flag, fixed
 * at construction, decides which list every method reads, and the other list stays null.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavo.campus.bean.ItemBean;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.util.JsonUtil;

import java.util.ArrayList;

public class SubjectTypeAdapter extends BaseAdapter {
	private final String TAG = "SubjectTypeAdapter";
	private Context mContext;
	public ArrayList<SubClass> mChildDatas;// 子集数据
	private ArrayList<ItemBean> mParentDatas;// 父集数据
	private boolean isSub;// 是否加载子集数据

	public SubjectTypeAdapter(Context context, String fName, boolean isSubChild, int fParentItem) {
		mContext = context;
		this.isSub = isSubChild;
		if (isSubChild) {// 加载子集数据
			// Parses the whole data set, then keeps only the sub list of the entry at fParentItem;
			// an index outside the parent list throws.
			mChildDatas = JsonUtil.generateDoubleData(mContext, fName).get(fParentItem).getSub();
		} else {// 仍然为父集数据
			mParentDatas = JsonUtil.generateDoubleData(mContext, fName);
		}
	}

	@Override
	public int getCount() {
		return isSub ? mChildDatas.size() : mParentDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return isSub ? mChildDatas.get(position) : mParentDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are plain black TextViews of text size 20 created in code, and a recycled view is
		// cast back to TextView and reused.
		if (convertView == null) {
			TextView view = new TextView(mContext);
			view.setTextColor(Color.BLACK);
			view.setTextSize(20);
			convertView = view;
		}
		TextView txt = (TextView) convertView;
		if (isSub) {
			txt.setText(mChildDatas.get(position).getName());
		} else {
			txt.setText(mParentDatas.get(position).getName());
		}

		return txt;
	}

}
