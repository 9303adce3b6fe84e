/*
 * Shows filter choices and a history section in one list. The first three rows are normal items
 * that show an item name and a returned name, the fourth row is a history heading, and later rows
 * show history entries by their returned name. Because the heading takes a slot with no bean
 * behind it, getCount adds one and rows after the heading read the bean at position minus one. The
 * selected index is only stored and handed back to callers.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.FilterBeen;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
    /**
     * Position of the history heading row. It also counts the normal rows before it.
     */
    private static final int  INDEX_HISTORY = 3;
    private Context mContext;
    private ArrayList<FilterBeen> mDatas;
    private LayoutInflater mInflater;
    private int  mSelectedIndex;
    
    public FilterAdapter(Context context, ArrayList<FilterBeen> list, int selectedIndex) {
        mContext = context;
        mDatas = list;
        mSelectedIndex = selectedIndex;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public int getSelectedIndex() {
        return mSelectedIndex;
    }
    
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
    }
    
    @Override
    public int getCount() {
        // One extra row for the heading. With 5 beans the count is 6: positions 0–2 show beans
        // 0–2, position 3 is the heading, and positions 4 and 5 show beans 3 and 4.
        return mDatas.size()+1;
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
    public View getView(int position, View convertView, ViewGroup p) {
        // One layout holds all three row kinds, and each bind toggles their visibility. That lets
        // a recycled view serve any position.
        if(convertView==null) {
            convertView = mInflater.inflate(R.layout.item_filter, null);
        }
        View titleLy = convertView.findViewById(R.id.history_title);
        TextView historyTv = (TextView) convertView.findViewById(R.id.history_item);
        View normalLy = convertView.findViewById(R.id.normal_item);
        if(position<INDEX_HISTORY) {
            titleLy.setVisibility(View.GONE);
            historyTv.setVisibility(View.GONE);
            normalLy.setVisibility(View.VISIBLE);
            TextView itemNameTV = (TextView) convertView.findViewById(R.id.filter_item_name);
            TextView returnNameTV = (TextView) convertView.findViewById(R.id.filter_return_tv);
            FilterBeen been = mDatas.get(position);
            itemNameTV.setText(been.getItemName());
            returnNameTV.setText(been.getReturnName());
        } else if(position == INDEX_HISTORY) {
            titleLy.setVisibility(View.VISIBLE);
            historyTv.setVisibility(View.GONE);
            normalLy.setVisibility(View.GONE);
        } else {
            // Shifts back past the heading, so position 4 reads bean 3.
            FilterBeen been = mDatas.get(position-1);
            historyTv.setText(been.getReturnName());
            titleLy.setVisibility(View.GONE);
            historyTv.setVisibility(View.VISIBLE);
            normalLy.setVisibility(View.GONE);
        }
        return convertView;
    }
}
