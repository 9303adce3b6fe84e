/*
 * Fills a grid with package tiles, each showing an icon and a label that are looked up by the
 * record's index in three maps the caller supplies. Read records get the already-read icon and
 * black text, unread records the normal icon and gray text. changeState marks one record as read
 * in the shared list and triggers a redraw, which switches that tile's icon and colour.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.PackageReadRecord;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageGridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<PackageReadRecord> mData;

    /**
     * The constructor replaces these initial maps with its arguments. Each map takes a record
     * index to a drawable or string resource id.
     */
    private HashMap<Integer, Integer> mIconsAlreadyReadMap = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> mIconsMap = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> mTextMap = new HashMap<Integer, Integer>();


    /**
     * The keys of all three maps must cover every record's index. A missing key gives a null
     * Integer, and unboxing it for getString or setImageResource throws NullPointerException.
     */
    public PackageGridViewAdapter(Context context, ArrayList<PackageReadRecord> data, HashMap<Integer, Integer> iconsAlreadyReadMap, HashMap<Integer, Integer> iconsMap, HashMap<Integer, Integer> textMap) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mData = data;
        mIconsAlreadyReadMap = iconsAlreadyReadMap;
        mIconsMap = iconsMap;
        mTextMap = textMap;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PackageReadRecord package1 = (PackageReadRecord) getItem(position);
        ViewHolder holer = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_package_grid_view, parent, false);
            holer = new ViewHolder();
            holer.icon = (ImageView) convertView.findViewById(R.id.package_icon);
            holer.text = (TextView) convertView.findViewById(R.id.package_text);
            holer.margin = (LinearLayout) convertView.findViewById(R.id.margin_layout);
            convertView.setTag(holer);
        } else {
            holer = (ViewHolder) convertView.getTag();
        }
        // Only positions 4, 5, 10 and 11 set the margin layout visible. At other positions the
        // layout keeps whatever visibility the view already had.
        if (position == 4 || position == 5 || position == 10 || position == 11) {
            holer.margin.setVisibility(View.VISIBLE);
        }
        holer.text.setText(mContext.getString(mTextMap.get(package1.getIndex())));
        if (package1.isRead()) {
            holer.icon.setImageResource(mIconsAlreadyReadMap.get(package1.getIndex()));
            holer.text.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            holer.icon.setImageResource(mIconsMap.get(package1.getIndex()));
            holer.text.setTextColor(mContext.getResources().getColor(R.color.gray));
        }
        return convertView;
    }

    /**
     * Marks the record at this grid position as read. The list belongs to the caller, so the
     * caller sees the change too. An out-of-range position throws IndexOutOfBoundsException.
     */
    public void changeState(int position) {
        mData.get(position).setRead(true);
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView icon;
        TextView text;
        LinearLayout margin;
    }
}
