/*
 * Binds SubPosition records to ListView rows, each showing a job name, company name, optional logo
 * and update time. It also shows one summary line that joins city, salary, industry and job type,
 * with " | " between each. Every coded field is turned into text through DictionaryDataManager
 * lookups or city lookups, with "其它" or "面议" used as fallbacks. DatabaseCenter decides whether a
 * row is drawn in the read or the unread colour. As in the other list adapters, setData replaces
 * the list, addMore appends to it, and both trigger a redraw.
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

public class PracticeInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<SubPosition> mData;
    private Context mContext;
    private boolean isShowTitle;
    protected ListView mListView;
    private boolean isLatestNews;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private String mKeywords;
    /**
     * Used in getView to ask whether a position's jid has already been marked as read.
     */
    private DatabaseCenter mDatabaseCenter;
    private City mCity;
    /**
     * Holds the city text of the row currently being bound. getView assigns it before building the
     * summary line.
     */
    private String mCityStrs;

    public PracticeInfoAdapter(Context context, ArrayList<SubPosition> list,
            ListView listView) {
        this(context, list, listView, true, false);
    }

    public PracticeInfoAdapter(Context context, ArrayList<SubPosition> list,
            ListView listView, boolean isShowTitle, boolean isLatestNews) {
        mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = list;
        mCity = new City();
        this.isShowTitle = isShowTitle;
        mListView = listView;
        this.isLatestNews = isLatestNews;
        mDatabaseCenter = new DatabaseCenter(context);
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext)); // init
                                                                             // caches.
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bg_no_logo)
                .showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc()
                .cacheOnDisc().imageScaleType(ImageScaleType.EXACT).build();
    }

    @Override
    public int getCount() {
        // Unlike getView, this does not check for null, so mData must be non-null whenever the
        // ListView asks for the count.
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

    public void addMore(ArrayList<SubPosition> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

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
        // The holder is a local here, so each bind works only on its own row's views.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pramay_postion_info, parent,
                            false);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.info_pic);
            holder.jobname = (TextView) convertView.findViewById(R.id.info_jobname);
            holder.title = (TextView) convertView.findViewById(R.id.info_title);
            holder.maintv = (TextView) convertView.findViewById(R.id.info_main);
            holder.time = (TextView) convertView.findViewById(R.id.info_time);
            holder.followedImage = (ImageView) convertView.findViewById(R.id.info_is_followed);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SubPosition info = mData.get(position);

        if (TextUtil.isEmpty(info.getCorpLogo()) || info.getCorpLogo().contains("bg_no_logo") ||info.getCorpLogo().contains("corplogo/100x100")) {
            holder.pic.setVisibility(View.GONE);
        }else {
            holder.pic.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(info.getCorpLogo(), holder.pic,mOptions);
        }
        
        // The time shown is the update date, formatted by TimeTools.
        holder.time.setText(TimeTools.parseTimeString(mContext,
                info.getUpdateDate(), true));
        // An empty or non-numeric position function shows as "其它".
        String jobType;
        // A non-numeric or empty position function falls back to "其它".
        try {
            jobType = DictionaryDataManager.getInstance().getValueById(mContext,
                    "position_type.txt", Long.parseLong(info.getPositionFunction()));
        } catch (NumberFormatException e) {
            jobType = "其它";
        }
        String companyType = null;
        // Each id in a value like "2,5" is looked up in industry.txt and followed by a space,
        // which gives "Ind2 Ind5 " with a trailing space. Non-numeric ids are skipped, and
        // companyType is reset from the buffer after every id.
        if (info.getPositionIndustry().contains(",")) {
            String[] split = info.getPositionIndustry().split(",");
            StringBuffer sb = new StringBuffer();
            for (String string : split) {
                try {
                    sb.append(DictionaryDataManager.getInstance().getValueById(mContext, "industry.txt",
                            Long.parseLong(string)) + " ");
                } catch (NumberFormatException e) {

                }
                if (sb != null) {
                    companyType = sb.toString();
                }
            }
        }else if (TextUtil.isEmpty(info.getPositionIndustry().trim())){
            companyType = "其它";
        }else {
            companyType = DictionaryDataManager.getInstance().getValueById(mContext, "industry.txt",
                    Long.parseLong(info.getPositionIndustry()));
        }
        
        String money = null;
        try {
            money = DictionaryDataManager.getInstance().getValueById(mContext,
                    "salary.txt", Long.parseLong(info.getSalary()));
        } catch (NumberFormatException e) {

        }
        // An empty lookup result, or a salary that failed to parse, shows as "面议".
        if (TextUtil.isEmpty(money)) {
            money = "面议";
        }
        // An empty job name or company name shows as "其它" instead of leaving the previous row's
        // text.
        if (TextUtil.isEmpty(info.getName())) {
            holder.jobname.setText("其它");
        }else {
            holder.jobname.setText(info.getName());
        }
        
        if (TextUtil.isEmpty(info.getCorpName())) {
            holder.title.setText("其它");
        }else {
            holder.title.setText(info.getCorpName());
        }
        
        // Multiple city ids are turned into names joined by spaces, and non-numeric ids are
        // skipped. A blank value becomes "其它", and a single value is parsed as one id.
        if (info.getCity().contains(",")) {
            String[] split = info.getCity().split(",");
            StringBuffer sb = new StringBuffer();
            for (String cityid : split) {
                try{
                    sb.append(TextUtil.getCityNameFromId(mContext, Integer.parseInt(cityid))+ " ");
                }catch (NumberFormatException e) {
                }
                if (sb != null) {
                    mCityStrs = sb.toString();
                }
            }
        }else if (TextUtil.isEmpty(info.getCity().trim())){
            mCityStrs = "其它";
        }else {
            mCityStrs = TextUtil.getCityNameFromId(mContext, Integer.parseInt(info.getCity()));
         }
        
        // Builds a line such as "City1 City2  | 面议 | Ind2  | 其它". The double spaces come from the
        // trailing spaces of the multi-value branches.
        holder.maintv.setText(new StringBuilder().append(mCityStrs).append(" | ").append(money)
                .append(" | ").append(companyType).append(" | ").append(jobType).toString());
        // Both branches set the colour explicitly because a recycled row keeps whatever colour its
        // previous item left behind.
        if (mDatabaseCenter.isAlreadyPracticeRead(info.getJid())) {
            //已经读过
            holder.title.setTextColor(mContext.getResources().getColor(R.color.item_city_color));
            holder.jobname.setTextColor(mContext.getResources().getColor(R.color.item_city_color));
        }else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
            holder.jobname.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
        }
        return convertView;
    }

    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }

    /**
     * Returns true only when searchChars does not occur in str, judged by the length before and
     * after removing it.
     */
    boolean containsAny(String str, String searchChars) {
        return str.length() == str.replace(searchChars, "").length();
    }

    boolean contain(String str) {
        return str.equals("0");
    }

    /**
     * getView fills pic, followedImage, title, jobname, maintv and time. The remaining fields are
     * never assigned and stay null.
     */
    class ViewHolder {
        ImageView pic;//公司logo
        ImageView followedImage;//是否已经收藏了
        TextView title;//公司名称
        TextView jobname;//职位名称
        TextView address;//地点
        TextView money;//酬金
        TextView time;//发布时间
        TextView jobtype;//职位类型
        TextView companytype;//公司行业
        TextView maintv;//上面3者的内容
        View shadow;//分割线
    }
}
