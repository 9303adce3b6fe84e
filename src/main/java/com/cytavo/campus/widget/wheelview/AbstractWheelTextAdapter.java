/*
 * Turns item indexes into views for a wheel. The subclass supplies getItemsCount and getItemText.
 * WheelView calls getItem for each index it needs, which inflates mItemResource and writes that
 * index's text into it.
 */
package com.cytavo.campus.widget.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 滚轮的文字适配器：每一项由布局 itemResource 生成，文字填入其中 id 为 itemTextResource 的 TextView
 * （未设置时布局本身应是 TextView）。子类给出项数和每项的文字。
 */
public abstract class AbstractWheelTextAdapter {
	static final String TAG = "AbstractWheelTextAdapter";

	private LayoutInflater mInflater;
	private int mItemResource;
	private int mItemTextResource;

	/**
	 * itemResource is a layout resource id; the text view id starts at 0 until setItemTextResource
	 * is called.
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		mInflater = LayoutInflater.from(context);
		mItemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		mItemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** 生成第 index 项的视图 */
	View getItem(int index) {
		// Inflating with a null parent drops the layout_* attributes of the layout's root;
		// WheelView measures the view itself afterwards.
		View view = mInflater.inflate(mItemResource, null);
		// With an id of 0 the root view itself is cast, so the layout must then be a TextView or
		// this cast throws ClassCastException.
		TextView textView = (TextView) (mItemTextResource != 0 ? view.findViewById(mItemTextResource) : view);
		textView.setText(getItemText(index));
		return view;
	}
}
