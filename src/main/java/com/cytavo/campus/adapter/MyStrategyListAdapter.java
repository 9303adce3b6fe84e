/*
 * Binds a list of StragyBean entries to ListView rows, each row showing only the bean's name as
 * its title. The list passed in is kept by reference, so getCount and getView read whatever the
 * caller's list holds at the time the view is refreshed. Recycled rows keep their ViewHolder in
 * the view tag.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.StragyBean;
import com.cytavo.campus.db.DatabaseCenter;

import java.util.ArrayList;

public class MyStrategyListAdapter extends BaseAdapter {
    private static final String TAG = MyStrategyListAdapter.class.getSimpleName();
    protected ListView mListView;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<StragyBean> mData;
    private String mUid;
    SharedPreferences msp;
    private DatabaseCenter mDatabaseCenter;
    StragyBean mre;

    /**
     * Keeps the caller's list without copying it and reads the current user id once. getView reads
     * the user id again on every bind.
     */
    public MyStrategyListAdapter(Context context, ArrayList<StragyBean> list, ListView listView) {
        mContext = context;
        mDatabaseCenter = new DatabaseCenter(mContext);
        mData = list;
        mListView = listView;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUid = CampusApp.getUId();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an id follows the slot in the list rather than the
        // bean that fills it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StragyBean info = mData.get(position);
        ViewHolder viewHolder = new ViewHolder();
        msp = mContext.getSharedPreferences("strategy_info", Context.MODE_PRIVATE);
        mUid = CampusApp.getUId();

        // A row is inflated only when the ListView offers no recycled view. Otherwise the holder
        // stored in the tag gives the title view without another findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_stragy_info, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_company_recr_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String recrName = info.getName();
        // A null or empty name skips setText, so the title keeps the text the view last held: the
        // layout's text for a fresh row, or the earlier row's text for a recycled one.
        if (!TextUtils.isEmpty(recrName)) {
            viewHolder.title.setText(recrName);
        }
        return convertView;
    }

    /**
     * Caches the title view for each inflated row so the lookup runs once per row view.
     */
    private class ViewHolder {
        TextView title;
    }
}
