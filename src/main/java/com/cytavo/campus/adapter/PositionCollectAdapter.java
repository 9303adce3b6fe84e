/*
 * Binds a list of SubPosition records to ListView rows and reuses each inflated row through a
 * ViewHolder kept in the row's tag. Callers swap the list with setData or append to it with
 * addMore, and both call notifyDataSetChanged so the list redraws. For each row, getView shows the
 * company logo through the shared ImageLoader unless the URL is empty or names a placeholder. It
 * also looks up the salary label in the salary.txt dictionary, turns one or several
 * comma-separated city ids into names, and formats the start date.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.City;
import com.cytavo.campus.bean.SubPosition;
import com.cytavo.campus.dictionary.DictionaryDataManager;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PositionCollectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<SubPosition> mData;
    private Context mContext;
    /**
     * Holder of the row being bound. It is a field rather than a local, so each getView call
     * overwrites it, and it is only meaningful during that call.
     */
    private ViewHolder holder;
    private boolean isShowTitle;
    protected ListView mListView;
    private boolean isLatestNews;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private String mKeywords;

    public PositionCollectAdapter(Context context, ArrayList<SubPosition> list,
            ListView listView) {
        this(context, list, listView, true, false);
    }

    public PositionCollectAdapter(Context context, ArrayList<SubPosition> list,
            ListView listView, boolean isShowTitle, boolean isLatestNews) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = list;
        this.isShowTitle = isShowTitle;
        mListView = listView;
        this.isLatestNews = isLatestNews;
        mImageLoader = ImageLoader.getInstance();
        // Sets up the process-wide ImageLoader singleton with a default configuration before any
        // displayImage call. This runs again each time an adapter is constructed.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext)); // init
                                                                             // caches.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bg_no_logo)
                .showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACT).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView asks for no rows.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the list object the adapter holds, which is the same object the caller passed in.
     * The caller's list therefore grows too, and mData must be non-null here.
     */
    public void addMore(ArrayList<SubPosition> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the reference, not the contents. A null list is tolerated because getCount and
     * getView both guard against it.
     */
    public void setData(ArrayList<SubPosition> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    public ArrayList<SubPosition> getData() {
        return mData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mData == null) {
            return null;
        }
        final SubPosition info = mData.get(position);
        // Only a newly inflated row looks up its child views. typeTV and endTV are hidden once
        // here, and nothing in this adapter shows them again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_colect_position, parent,false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.info_pic);
            holder.positionname = (TextView) convertView.findViewById(R.id.positionname);
            holder.title = (TextView) convertView.findViewById(R.id.info_title);
            holder.address = (TextView) convertView.findViewById(R.id.info_address);
            holder.money = (TextView) convertView.findViewById(R.id.info_money);
            holder.time = (TextView) convertView.findViewById(R.id.info_time);
            holder.typeTV = (TextView) convertView.findViewById(R.id.send_type);
            holder.endTV = (TextView) convertView.findViewById(R.id.end_tip_tv);
            holder.typeTV.setVisibility(View.GONE);
            holder.endTV.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The logo is hidden when the URL is empty or contains either placeholder path. Otherwise
        // the view is made visible again, because a recycled row may still be hidden from an
        // earlier item.
        if (TextUtil.isEmpty(info.getCorpLogo()) || info.getCorpLogo().contains("bg_no_logo") ||info.getCorpLogo().contains("corplogo/100x100")) {
            holder.pic.setVisibility(View.GONE);
        }else {
            holder.pic.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(info.getCorpLogo(), holder.pic,mOptions);
        }
        holder.title.setText(info.getCorpName());
        // An empty, missing or non-numeric salary leaves money null, so no salary is shown.
        String money = null;
        try {
            money = DictionaryDataManager.getInstance().getValueById(mContext,"salary.txt", Long.parseLong(info.getSalary()));
        } catch (NumberFormatException e) {

        }
        //兼职地点为可以是多个
        if (!TextUtil.isEmpty(info.getCity())){
            try{
                // For a value like "3,7", each non-empty id maps to a city name followed by a
                // comma. The final comma is then cut off, giving "Name3,Name7". An id that is not
                // a number throws and falls to the catch below.
                if (info.getCity().contains(",")) {
                    String[] split = info.getCity().split(",");
                    StringBuffer sb = new StringBuffer();
                    for (String cityid : split) {
                        if (!TextUtil.isEmpty(cityid)) {
                            sb.append(TextUtil.getCityFromId(mContext,
                                    Integer.parseInt(cityid)).getName())
                                    .append(",");
                        }
                    }
                    String name = sb.substring(0, sb.toString().length() - 1);
                    holder.address.setText(name);
                }else {
                    // For a single id, a lookup that returns null leaves only the " | " separator
                    // as the address text.
                    City mCity = TextUtil.getCityFromId(mContext, Integer.parseInt(info.getCity()));
                    holder.address.setText((mCity == null ? "" :mCity.getName()) + " | ");
                }
            }catch (NumberFormatException e) {
                // Any non-numeric city id, in either branch, replaces the whole address with "其它 |
                // ".
                holder.address.setText("其它" + " | ");
            }
        }else {
            holder.address.setText("其它" + " | ");
        }
        
        
        holder.positionname.setText(info.getName());
        // When money is still null, the salary view is cleared, so a recycled row never keeps an
        // earlier row's salary.
        holder.money.setText(money);
        holder.time.setText(TimeTools.parseTimeString(mContext,
                info.getStartDate(), true));
        return convertView;
    }

    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }

    boolean containsAny(String str, String searchChars) {
        // Compares the length of str with its length after every occurrence of searchChars is
        // removed. For ("abc", "b") the lengths are 3 and 2, so it returns false; it returns true
        // only when searchChars does not occur in str.
        return str.length() == str.replace(searchChars, "").length();
    }

    /**
     * Caches a row's child views in the row's tag so that a recycled row skips findViewById.
     */
    class ViewHolder {
        ImageView pic;//公司logo
        TextView title;//公司名称
        TextView positionname;//职位名称
        TextView address;//地点
        TextView money;//酬金
        TextView time;//发布时间
        TextView typeTV;//兼职类别
        TextView endTV;//兼职时间
    }
}
