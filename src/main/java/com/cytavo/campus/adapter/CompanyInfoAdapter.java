/*
 * Binds SubPositionBeen feed entries to item_company_info rows. Each row gets a company logo
 * loaded asynchronously, the company name, the creation time, the title, and a type label plus
 * summary line chosen by the entry's feed type. Empty place, salary, industry and job class fall
 * back to fixed placeholder text before the summary is built. Dates are formatted by parseTime,
 * which turns one reserved timestamp value into a fixed label instead of a date. addMore pages
 * entries into the list, setData replaces it, and the constructor initialises the ImageLoader
 * singleton before any row is bound.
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
import com.cytavo.campus.bean.SubPositionBeen;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CompanyInfoAdapter extends BaseAdapter {
    /**
     * Decimal string of the reserved timestamp; parseTime compares each time's string form against
     * it.
     */
    private static final String ERROR_TIME = "2145888000000";
    private String careercitystr;
    private String companytypestr;
    private ArrayList<SubPositionBeen> mData;
    private Context mContext;
    private String mCareerTalk;
    private String mConcern;
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    protected ListView mListView;
    private String mRecr;
    private int mSemiWidth;
    private int mTopicWidth;
    private DisplayImageOptions mOptions;
    private String jobtypestr;
    /**
     * localstr, moneystr, jobtypestr, companytypestr and careercitystr are per-row scratch values,
     * recomputed in each getView before the summary line reads them.
     */
    private String localstr;
    private String moneystr;

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView content;
        ImageView status;
        TextView statusText;
        TextView recrday;
        TextView recrtime;
        TextView recrtitle;
        TextView recrmain;

        ViewHolder() {
        }
    }

    public CompanyInfoAdapter(Context context, ArrayList<SubPositionBeen> data, ListView listView) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        this.mData = data;
        this.mCareerTalk = this.mContext.getString(R.string.attention_career_talk);
        this.mRecr = this.mContext.getString(R.string.attention_recr);
        this.mConcern = this.mContext.getString(R.string.attention_concern_num);
        this.mListView = listView;
        this.mImageLoader = ImageLoader.getInstance();
        this.mImageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));
        // Shows the no-logo drawable while loading and for an empty URI, caches to disc and scales
        // exactly to the view.
        this.mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_no_logo).showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc().cacheOnDisc().imageScaleType(ImageScaleType.EXACT).build();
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

    public void addMore(ArrayList<SubPositionBeen> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<SubPositionBeen> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns null when no list has been set; when a list is present, every position gets a
        // row.
        if (this.mData == null) {
            return null;
        }
        ViewHolder viewHolder;
        SubPositionBeen info = this.mData.get(position);
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.item_company_info, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.company_name);
            viewHolder.content = (TextView) convertView.findViewById(R.id.company_content);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.company_icon);
            viewHolder.recrday = (TextView) convertView.findViewById(R.id.company_day);
            viewHolder.recrtime = (TextView) convertView.findViewById(R.id.company_time);
            viewHolder.recrtitle = (TextView) convertView.findViewById(R.id.company_recr_title);
            viewHolder.recrmain = (TextView) convertView.findViewById(R.id.tv_main);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Cancels any pending load still aimed at this recycled ImageView and resets it to the
        // placeholder, so a late result for an earlier row cannot land here. Entries with the
        // default logo keep the placeholder.
        this.mImageLoader.cancelDisplayTask(viewHolder.icon);
        viewHolder.icon.setImageResource(R.drawable.bg_no_logo);
        if (!TextUtil.isDefaultLogo(info.getCorpLogo())) {
            this.mImageLoader.displayImage(info.getCorpLogo(), viewHolder.icon, this.mOptions);
        }
        viewHolder.name.setText(info.getCorpName());
        // A zero create date leaves the time text as it was.
        if (info.getCreateDate() != 0) {
            viewHolder.recrtime.setText(TimeTools.parseTimeString(this.mContext, info.getCreateDate(), true));
        }
        viewHolder.recrtitle.setText(info.getTitle());
        if (TextUtil.isEmpty(info.getPlace())) {
            this.localstr = "其它";
        } else {
            this.localstr = info.getPlace();
        }
        if (TextUtil.isEmpty(info.getSalary())) {
            this.moneystr = "面议";
        } else {
            this.moneystr = info.getSalary();
        }
        if (TextUtil.isEmpty(info.getIndustry())) {
            this.jobtypestr = "其它";
        } else {
            this.jobtypestr = info.getIndustry();
        }
        if (TextUtil.isEmpty(info.getJobClass())) {
            this.companytypestr = "其它";
        } else {
            this.companytypestr = info.getJobClass();
        }
        // careercitystr is either empty or the place followed by " | ", so the date-based types
        // below read "place | date" or just the date.
        if (TextUtil.isEmpty(info.getPlace()) || info.getPlace().equals("") || info.getPlace().equals("null null")) {
            this.careercitystr = "";
        } else {
            this.careercitystr = new StringBuilder(String.valueOf(info.getPlace())).append(" | ").toString();
        }
        // Types 52/53 date the row by its create date, 54/55 by its start date, and 58 shows
        // place, salary, industry and job class. Other types, including a null feed type, leave
        // content and recrmain empty.
        viewHolder.content.setText("");
        viewHolder.recrmain.setText("");
        if ("52".equals(info.getFeedType()) || "53".equals(info.getFeedType())) {
            viewHolder.content.setText(this.mContext.getResources().getString(R.string.content_progress));
            viewHolder.recrmain.setText(new StringBuilder(String.valueOf(this.careercitystr)).append(parseTime(info.getCreateDate(), "yyyy-MM-dd")).toString());
        }
        if ("54".equals(info.getFeedType()) || "55".equals(info.getFeedType())) {
            viewHolder.content.setText(this.mContext.getResources().getString(R.string.content_career));
            viewHolder.recrmain.setText(new StringBuilder(String.valueOf(this.careercitystr)).append(parseTime(info.getStartDate(), "yyyy-MM-dd")).toString());
        }
        if ("58".equals(info.getFeedType())) {
            viewHolder.content.setText(this.mContext.getResources().getString(R.string.content_posiotion));
            // Joins the four fallback-filled fields; with an empty salary the line reads "place |
            // <salary placeholder> | industry | class".
            viewHolder.recrmain.setText(this.localstr + " | " + this.moneystr + " | " + this.jobtypestr + " | " + this.companytypestr);
        }
        return convertView;
    }

    /**
     * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the default time
     * zone and locale; the reserved value yields a fixed label instead.
     */
    private String parseTime(long time, String format) {
        String time1;
        if (String.valueOf(time).equals(ERROR_TIME)) {
            time1 = "待定";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            time1 = new SimpleDateFormat(format).format(calendar.getTime());
        }
        return time1;
    }
}
