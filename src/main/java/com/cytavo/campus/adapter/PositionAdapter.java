/*
 * Renders the rows of positions the user has applied to: company, job name, city list, salary,
 * update time, and a status label driven by the feedback code. Salary and city ids are turned into
 * text through DictionaryDataManager and TextUtil. The list is shared with the caller and is
 * replaced or extended through setData and addMore, which both call notifyDataSetChanged. For
 * feedback code 4 the status label becomes tappable. A tap logs an analytics event and then posts
 * message 1314 with the position's jid to the Handler given at construction, so the owning screen
 * reacts through that Handler.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.City;
import com.cytavo.campus.bean.SubPositionBeen;
import com.cytavo.campus.dictionary.DictionaryDataManager;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PositionAdapter extends BaseAdapter {
    protected ListView mListView;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<SubPositionBeen> mData;
    private String mKeywords;
    private City mCity;
    private String mCityStrs;
    private boolean isShowTitle;
    private boolean isLatestNews;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private Handler mHandler;

    /**
     * Defaults to showing titles, with latest-news mode off, and passes the Handler through.
     */
    public PositionAdapter(Context context, ArrayList<SubPositionBeen> data, ListView listView,
            Handler handler) {
        this(context, data, listView, true, false, handler);
    }

    public PositionAdapter(Context context, ArrayList<SubPositionBeen> data, ListView listView,
            boolean isShowTitle, boolean isLatestNews, Handler handler) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        mHandler = handler;
        this.isShowTitle = isShowTitle;
        mListView = listView;
        this.isLatestNews = isLatestNews;
        // Every constructor call initialises the shared ImageLoader singleton with the default
        // configuration. The options show the no-logo drawable as the stub and for an empty URI,
        // and scale images exactly to the view.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_no_logo)
                .showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACT).build();
    }

    @Override
    public int getCount() {
        // The count is null-safe, so a ListView attached before any data arrives shows no rows
        // instead of throwing.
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
     * Appends in place to the caller's list. If no list has been set yet, this throws.
     */
    public void addMore(ArrayList<SubPositionBeen> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Swaps the list by reference. Passing null empties the list view through the null-safe
     * getCount.
     */
    public void setData(ArrayList<SubPositionBeen> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public ArrayList<SubPositionBeen> getData() {
        return mData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mData == null) {
            return null;
        }
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_colect_position, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.pic = (ImageView) convertView.findViewById(R.id.info_pic);
            viewHolder.positionname = (TextView) convertView.findViewById(R.id.positionname);
            viewHolder.title = (TextView) convertView.findViewById(R.id.info_title);
            viewHolder.address = (TextView) convertView.findViewById(R.id.info_address);
            viewHolder.money = (TextView) convertView.findViewById(R.id.info_money);
            viewHolder.time = (TextView) convertView.findViewById(R.id.info_time);
            viewHolder.typeTV = (TextView) convertView.findViewById(R.id.send_type);
            viewHolder.endTV = (TextView) convertView.findViewById(R.id.end_tip_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SubPositionBeen info = mData.get(position);
        viewHolder.title.setText(info.getCorpName());
        String money = null;
        // A null or non-numeric salary makes Long.parseLong throw NumberFormatException, which
        // leaves money null. setText(null) then shows an empty money field.
        try {
            money = DictionaryDataManager.getInstance().getValueById(mContext,
                    "salary.txt", Long.parseLong(info.getSalary()));
        } catch (NumberFormatException e) {

        }
        // Comma-separated city ids become names joined with a trailing space, and ids that fail to
        // parse are skipped. A single id is parsed outside any try block, so an empty or
        // non-numeric city ends getView with NumberFormatException.
        if (info.getCity().contains(",")) {
            String[] ase = info.getCity().split(",");
            StringBuffer strb = new StringBuffer();
            for (String id : ase) {
                try {
                    strb.append(TextUtil.getCityNameFromId(mContext, Integer.parseInt(id))).append(
                            " ");

                } catch (NumberFormatException e) {

                }
                if (strb != null) {
                    mCityStrs = strb.toString();
                }
            }
        } else {
            mCityStrs = TextUtil.getCityNameFromId(mContext, Integer.parseInt(info.getCity()));
        }


        // Example: city "12,34" with names A and B gives "A B  | ". The join's trailing space sits
        // just before the separator.
        viewHolder.address.setText(mCityStrs + " | ");
        viewHolder.positionname.setText(info.getJobName());

        viewHolder.money.setText(money);
        viewHolder.time.setText(TimeTools.parseTimeString(mContext, info.getUpdateDate(), true));
        // Only case 4 sets a click listener; it is cleared first so a recycled view does not
        // fire the event for a row in another state, and the label passes taps to the row again.
        viewHolder.typeTV.setOnClickListener(null);
        viewHolder.typeTV.setClickable(false);
        // Codes 0 to 3 show a filled badge with white text: code 0 on the dry colour, codes 1 to 3
        // on red. Code 4 shows orange text on a transparent background. Any other code leaves the
        // label's text and colours as the recycled view had them.
        switch (info.getFeedBack()) {
            case 0:
                viewHolder.typeTV.setText(mContext.getResources().getString(
                        R.string.send_already));
                viewHolder.typeTV.setBackgroundColor(mContext.getResources().getColor(
                        R.color.textdrycolor));
                viewHolder.typeTV.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 1:
                viewHolder.typeTV.setText(mContext.getResources()
                        .getString(R.string.send_hr_read));
                viewHolder.typeTV.setBackgroundColor(mContext.getResources().getColor(
                        R.color.textredcolor));
                viewHolder.typeTV.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 2:
                viewHolder.typeTV.setText(mContext.getResources().getString(R.string.send_hr_fav));
                viewHolder.typeTV.setBackgroundColor(mContext.getResources().getColor(
                        R.color.textredcolor));
                viewHolder.typeTV.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 3:
                viewHolder.typeTV.setText(mContext.getResources().getString(
                        R.string.send_not_pass));
                viewHolder.typeTV.setBackgroundColor(mContext.getResources().getColor(
                        R.color.textredcolor));
                viewHolder.typeTV.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 4:
                viewHolder.typeTV.setText(mContext.getResources().getString(R.string.send_notice));
                viewHolder.typeTV.setTextColor(mContext.getResources().getColor(
                        R.color.textorangecolor));
                viewHolder.typeTV.setBackgroundColor(mContext.getResources().getColor(R.color.tran));
                // The listener captures this bind's final info, so the jid it sends belongs to the
                // row bound here. The next bind of this view clears or replaces the listener.
                viewHolder.typeTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S150000B01",
                                    "0");
                        } catch (Exception e) {
                            // analytics failures must not block the click
                        }
                        // The message's what is 1314 and its obj is the jid. The Handler must be
                        // non-null, or the tap throws NullPointerException.
                        mHandler.obtainMessage(1314, info.getJid()).sendToTarget();
                    }
                });
                break;
            default:
                break;
        }

        return convertView;
    }

    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }

    /**
     * Returns true when str does not contain searchChars, because removing every occurrence then
     * leaves the length unchanged. For example, ("abc", "b") gives false.
     */
    boolean containsAny(String str, String searchChars) {
        return str.length() == str.replace(searchChars, "").length();
    }

    /**
     * Holds a row's child views after the first inflate so later binds skip findViewById.
     */
    class ViewHolder {
        ImageView pic;
        TextView title;

        TextView address;

        TextView money;
        TextView time;
        TextView endTV;
        TextView positionname;
        TextView typeTV;

    }
}
