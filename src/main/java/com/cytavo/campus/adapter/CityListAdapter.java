/*
 * Feeds a city picker list from a list of City beans, one item_city row per entry, with a
 * ViewHolder cached in each row's tag so recycled rows skip the findViewById lookups. Row 0 is
 * always drawn as the location row, showing a spinner or a result text. Every other row is a
 * selectable city with an optional group header. setData swaps the list and refreshes, while
 * setSelectCity only records the name to tick, so the caller must trigger a refresh for the tick
 * to move.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.City;
import com.cytavo.campus.util.TextUtil;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
    private ArrayList<City> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Name of the city whose row shows the selected icon; getView compares it with City.getName()
     * using equals.
     */
    private String mSelectCity;

    class ViewHolder {
        ViewGroup locationGroup;
        TextView header;
        ImageView selectIcon;
        TextView name;
        ProgressBar progressBar;
        ViewGroup cityGroup;
        TextView locationText;
    }

    public CityListAdapter(Context context) {
        // Set here so the equals call in getView has a non-null receiver before setSelectCity is
        // ever called.
        mSelectCity = "";
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mData = new ArrayList();
    }

    public void setData(ArrayList<City> data) {
        // Keeps the caller's list itself, not a copy, and notifies so the ListView rebinds the
        // rows on screen.
        this.mData = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.mData.size();
    }

    public Object getItem(int position) {
        return this.mData.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public void setSelectCity(String name) {
        this.mSelectCity = name;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.item_city, null);
            viewHolder = new ViewHolder();
            viewHolder.header = (TextView) convertView.findViewById(R.id.select_city_header);
            viewHolder.name = (TextView) convertView.findViewById(R.id.select_city_name);
            viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_city_selected_icon);
            viewHolder.cityGroup = (ViewGroup) convertView.findViewById(R.id.select_city_item);
            viewHolder.locationGroup = (ViewGroup) convertView.findViewById(R.id.select_city_location);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.location_progressBar);
            viewHolder.locationText = (TextView) convertView.findViewById(R.id.location_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every visibility below is set explicitly in both branches because a recycled row may
        // still carry the state of a different position.
        City info = this.mData.get(position);
        viewHolder.name.setText(info.getName());
        viewHolder.header.setText(info.getGroupName());
        if (info.isShowGroup()) {
            viewHolder.header.setVisibility(View.VISIBLE);
        } else {
            viewHolder.header.setVisibility(View.GONE);
        }
        // Position 0 is reserved for the location entry. While isLocation is false the spinner
        // shows; once it is true the spinner hides and the text shows the located name, or the
        // failure string when that name is empty.
        if (position == 0) {
            viewHolder.cityGroup.setVisibility(View.GONE);
            viewHolder.locationGroup.setVisibility(View.VISIBLE);
            if (info.isLocation()) {
                viewHolder.progressBar.setVisibility(View.GONE);
                if (TextUtil.isEmpty(info.getName())) {
                    viewHolder.locationText.setText(R.string.select_city_locatio_fail);
                } else {
                    viewHolder.locationText.setText(info.getName());
                }
            } else {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.cityGroup.setVisibility(View.VISIBLE);
            viewHolder.locationGroup.setVisibility(View.GONE);
            if (this.mSelectCity.equals(info.getName())) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                // 4 is View.INVISIBLE, so unselected rows still reserve the icon's space and their
                // names stay aligned with the selected row.
                viewHolder.selectIcon.setVisibility(4);
            }
        }
        return convertView;
    }
}
