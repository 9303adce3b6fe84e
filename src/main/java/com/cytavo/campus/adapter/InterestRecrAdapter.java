/*
 * Lists the recruiting entries a user follows. Each row shows an optional company logo and the
 * recruiting name, plus a status label and a start time once the entry is reached. Localised words
 * for apply, written test, interview and an "in" suffix, along with a date pattern, are read from
 * resources once in the constructor and reused for every row. getView matches an entry's tag
 * against those words to choose an icon and to build a status text made of the tag followed by the
 * suffix; an unmatched tag hides the status. parseTime turns a millisecond timestamp into text
 * using the resource pattern.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InterestRecrAdapter extends BaseAdapter {
    /**
     * A schedule-begin value compared as a string. Entries whose start equals it show an empty
     * time instead of a formatted date.
     */
    private static final String  noEndTime     = "2145888000000";
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<RecruitingInfo.InnerRecrInfo> mData;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    
    private String patternBegin;

    private String in;
    private String apply;
    private String written;
    private String interview;
    
    public InterestRecrAdapter(Context context, ArrayList<RecruitingInfo.InnerRecrInfo> data) {
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        
        patternBegin = mContext.getString(R.string.recr_detail_begin_pattern);
        
        apply = mContext.getString(R.string.recr_detail_apply);
        written = mContext.getString(R.string.recr_detail_written);
        interview = mContext.getString(R.string.recr_detail_interview);
        in = mContext.getString(R.string.recr_detail_in);
        
        mImageLoader = ImageLoader.getInstance();
        // Configures the shared image loader singleton with the default configuration for this
        // context.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // Both the placeholder shown while loading and the image for an empty URI are the no-logo
        // drawable.
        mOptions = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.bg_no_logo)
        .showImageForEmptyUri(R.drawable.bg_no_logo)
        .cacheOnDisc()
        .cacheOnDisc().imageScaleType(ImageScaleType.EXACT)
        .build();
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
    public View getView(int position, View convertView, ViewGroup p) {
        final RecruitingInfo.InnerRecrInfo entry = mData.get(position);
        ViewHolder holder;
        if(convertView==null) {
            convertView = mInflater.inflate(R.layout.item_interest_recr, p, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.status_icon);
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The logo is hidden when its URL is empty or contains either placeholder path. Otherwise
        // it is shown and loaded asynchronously into the reused view.
        if (TextUtil.isEmpty(entry.getLogo()) || entry.getLogo().contains("bg_no_logo") || entry.getLogo().contains("corplogo/100x100")) {
        	holder.logo.setVisibility(View.GONE);
        }else {
        	holder.logo.setVisibility(View.VISIBLE);
        	mImageLoader.displayImage(entry.getLogo(), holder.logo, mOptions);
		}
        holder.title.setText(entry.getRecrName());
        // Only reached entries show a status and a time; the rest hide them.
        if(entry.isRecrReached()) {
            holder.status.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            // The tag is compared with the localised words, so for example a tag equal to the
            // apply string shows the online-apply icon and the text apply followed by the in
            // suffix.
            if(entry.getTag().equals(apply)) {
                holder.icon.setBackgroundResource(R.drawable.icon_company_recr_apply_online);
                holder.status.setText(new StringBuilder(entry.getTag()).append(in).toString());
            } else if(entry.getTag().equals(written)) {
                holder.icon.setBackgroundResource(R.drawable.icon_company_recr_writting);
                holder.status.setText(new StringBuilder(entry.getTag()).append(in).toString());
            } else if(entry.getTag().equals(interview)) {
                holder.icon.setBackgroundResource(R.drawable.icon_company_recr_interview);
                holder.status.setText(new StringBuilder(entry.getTag()).append(in).toString());
            } else {
                holder.status.setVisibility(View.GONE);
            }
            // The long start time is turned into a string so it can be compared with the constant.
            // If they are equal the text is blank; otherwise the date is formatted.
            String timeStr = String.valueOf(entry.getScheduleBegin()).equals(noEndTime)?
                            "":
                            parseTime(entry.getScheduleBegin());
            holder.time.setText(timeStr);
            holder.icon.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE, so unreached rows keep the same layout space as reached
            // ones.
            holder.status.setVisibility(View.INVISIBLE);
            holder.time.setVisibility(View.INVISIBLE);
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    class ViewHolder {
        ImageView icon;
        ImageView logo;
        TextView title;
        TextView status;
        TextView time;
    }
    
    /**
     * Builds a new SimpleDateFormat on each call, using the resource pattern with the default
     * locale and time zone.
     */
    private String parseTime(long time) {
        Calendar chooseTime = Calendar.getInstance();
        chooseTime.setTimeInMillis(time);// 需要显示的时间
        SimpleDateFormat sdf = new SimpleDateFormat(patternBegin);
        return sdf.format(chooseTime.getTime());
    }
}
