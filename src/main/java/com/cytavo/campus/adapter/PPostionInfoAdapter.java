/*
 * Renders job-posting rows: a company logo, the job name, the company name, the update time, and a
 * summary line of city, salary, industry and position type. Titles are shown in a dimmer colour
 * once DatabaseCenter reports that the posting has been read. getView turns the numeric ids in
 * each SubPosition field into display text through DictionaryDataManager dictionary files and
 * TextUtil.getCityNameFromId, and puts "其它" or the negotiable label in place of missing values.
 * The backing list is shared with callers: addMore appends to it in place, setData swaps it, and
 * both call notifyDataSetChanged so the ListView queries it again.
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
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.dictionary.DictionaryDataManager;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class PPostionInfoAdapter extends BaseAdapter {
    protected ListView mListView;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<SubPosition> mData;
    private String mKeywords;
    private City mCity;
    private String mCityStrs;
    private boolean isShowTitle;
    private boolean isLatestNews;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private DatabaseCenter mDatabaseCenter;

    /**
     * Defaults to showing titles, with latest-news mode off.
     */
    public PPostionInfoAdapter(Context context, ArrayList<SubPosition> data, ListView listView) {
        this(context, data, listView, true, false);
    }

    public PPostionInfoAdapter(Context context, ArrayList<SubPosition> data, ListView listView,
            boolean isShowTitle, boolean isLatestNews) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        mCity = new City();
        this.isShowTitle = isShowTitle;
        mListView = listView;
        this.isLatestNews = isLatestNews;
        mDatabaseCenter = new DatabaseCenter(mContext);
        // Every constructor call initialises the shared ImageLoader singleton with the default
        // configuration. The options show the no-logo drawable while an image loads and when the
        // URI is empty, cache images on disc, and scale them exactly to the view.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_no_logo)
                .showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACT).build();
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

    /**
     * Appends to the current list in place, so a list the caller handed in grows as well. A null
     * argument, or a null current list, throws.
     */
    public void addMore(ArrayList<SubPosition> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list by reference without copying it. Later changes the caller makes to that
     * list show up on the next refresh.
     */
    public void setData(ArrayList<SubPosition> data) {
        mData = data;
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pramay_postion_info, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.pic = (ImageView) convertView.findViewById(R.id.info_pic);
            viewHolder.jobname = (TextView) convertView.findViewById(R.id.info_jobname);
            viewHolder.title = (TextView) convertView.findViewById(R.id.info_title);
            viewHolder.maintv = (TextView) convertView.findViewById(R.id.info_main);
            viewHolder.time = (TextView) convertView.findViewById(R.id.info_time);
            viewHolder.followedImage = (ImageView) convertView.findViewById(R.id.info_is_followed);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SubPosition info = mData.get(position);

        // The logo is hidden when the URL is empty or contains either default-logo marker, so
        // placeholder logos are never fetched. The else branch makes the view visible again, which
        // matters for a recycled row that was hidden before.
        if (TextUtil.isEmpty(info.getCorpLogo()) || info.getCorpLogo().contains("bg_no_logo")
                || info.getCorpLogo().contains("corplogo/100x100")) {
            viewHolder.pic.setVisibility(View.GONE);

        } else {
            viewHolder.pic.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(info.getCorpLogo(), viewHolder.pic, mOptions);
        }
        viewHolder.time.setText(TimeTools.parseTimeString(mContext, info.getUpdateDate(), true));
        String moneystr;
        String money;
        String jobtypestr, companytypestr;
        String companyType = null, jobType = null;
        // A null, empty or non-numeric position function leaves jobType null, shown as "其它".
        try {
            jobType = DictionaryDataManager.getInstance().getValueById(mContext,
                    "position_type.txt", Long.parseLong(info.getPositionFunction()));
        } catch (NumberFormatException e) {

        }
        // Comma-separated industry ids are each looked up and joined with a trailing space. For
        // example, "3,7" gives "<name of 3> <name of 7> ". Ids that fail to parse are skipped. A
        // single blank id gives "其它". A single non-blank id is parsed outside any try block, so a
        // non-numeric value ends getView with NumberFormatException.
        if (info.getPositionIndustry().contains(",")) {
            String[] ase = info.getPositionIndustry().split(",");
            StringBuffer strb = new StringBuffer();
            for (String id : ase) {
                try {
                    strb.append(
                            DictionaryDataManager.getInstance().getValueById(mContext,
                                    "industry.txt", Long.parseLong(id))).append(" ");

                } catch (NumberFormatException e) {

                }
                if (strb != null) {
                    companyType = strb.toString();
                }
            }
        } else {
            if (TextUtil.isEmpty(info.getPositionIndustry().trim())) {
                companyType = "其它";
            } else {
                companyType = DictionaryDataManager.getInstance().getValueById(mContext,
                        "industry.txt", Long.parseLong(info.getPositionIndustry()));
            }
        }

        // An empty, missing or non-numeric salary leaves money null, shown as the negotiable label.
        try {
            money = DictionaryDataManager.getInstance().getValueById(mContext, "salary.txt",
                    Long.parseLong(info.getSalary()));
        } catch (NumberFormatException e) {
            money = null;
        }

        // Empty names fall back to "其它", so every bind writes both text fields.
        if (TextUtil.isEmpty(info.getName())) {
            viewHolder.jobname.setText("其它");
        } else {
            viewHolder.jobname.setText(info.getName());
        }
        if (TextUtil.isEmpty(info.getCorpName())) {
            viewHolder.title.setText("其它");
        } else {
            viewHolder.title.setText(info.getCorpName());
        }

        // Cities follow the same pattern as industries, but the ids are parsed as int and the
        // names come from TextUtil.getCityNameFromId. The result goes into the mCityStrs field,
        // which each bind overwrites before it is read.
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
            if (TextUtil.isEmpty(info.getCity().trim())) {
                mCityStrs = "其它";
            } else {
                mCityStrs = TextUtil.getCityNameFromId(mContext, Integer.parseInt(info.getCity()));
            }
        }
        // Salary, position type and industry each fall back to a fixed label when empty. A
        // multi-id industry string whose ids all fail to parse leaves an empty buffer, so it also
        // shows "其它".
        if (TextUtil.isEmpty(money)) {
            moneystr = "面议";
        } else {
            moneystr = money;
        }
        if (TextUtil.isEmpty(jobType)) {
            jobtypestr = "其它";
        } else {
            jobtypestr = jobType;
        }
        if (TextUtil.isEmpty(companyType)) {
            companytypestr = "其它";
        } else {
            companytypestr = companyType;
        }
        // Example: cities "A B " from a two-id list, an empty salary, industry "X" and a null type
        // give "A B  | 面议 | X | 其它". The trailing space from the join doubles the space before the
        // first separator.
        viewHolder.maintv.setText(mCityStrs + " | " + moneystr + " | " + companytypestr + " | "
                + jobtypestr);
        // Both colours are set in each branch because a recycled view still carries the colours of
        // the row it showed last.
        if (mDatabaseCenter.isAlreadyPostionRead(info.getJid())) {
            viewHolder.title.setTextColor(mContext.getResources().getColor(R.color.item_city_color));
            viewHolder.jobname.setTextColor(mContext.getResources()
                    .getColor(R.color.item_city_color));
        } else {
            viewHolder.title
                    .setTextColor(mContext.getResources().getColor(R.color.item_title_color));
            viewHolder.jobname.setTextColor(mContext.getResources()
                    .getColor(R.color.item_title_color));
        }

        return convertView;
    }

    /**
     * Returns true when str does not contain searchChars, because removing every occurrence then
     * leaves the length unchanged. For example, ("abc", "x") gives true and ("abc", "b") gives
     * false. An empty searchChars always gives true.
     */
    boolean containsAny(String str, String searchChars) {
        return str.length() == str.replace(searchChars, "").length();
    }

    /**
     * True only when the argument is exactly "0". A null argument throws NullPointerException.
     */
    boolean contain(String searchChars) {
        return searchChars.equals("0");
    }

    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }

    /**
     * Holds a row's child views after the first inflate so later binds skip findViewById.
     */
    class ViewHolder {
        ImageView pic;
        TextView title;

        TextView maintv;

        TextView jobname;
        TextView time;
        ImageView followedImage;
        View shadow;

    }
}
