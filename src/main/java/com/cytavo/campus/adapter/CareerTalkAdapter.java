/*
 * Feeds career talks into a CareerTalkListView with date-grouped rows and a pinned header.
 * updateTotalCount walks the list once and marks the first talk of each run of equal getDate1
 * values as a group header, storing the run length on it. It then builds one section per run,
 * labels it today or tomorrow when its MM-dd date matches now or now plus 24 hours, and wraps the
 * sections in a MySectionIndexer. getView draws each row and shows the date header only on
 * group-header rows, while onScroll, getPinnedHeaderState and configurePinnedHeader drive the
 * pinned header from the indexer's sections. notifyDataSetChanged reruns the grouping before
 * redrawing, so header flags and counts follow the current data.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.widget.pullrefreshview.CareerTalkListView;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CareerTalkAdapter extends BaseAdapter implements CareerTalkListView.PinnedHeaderAdapter, SectionIndexer,
        AbsListView.OnScrollListener
{

    protected final LayoutInflater inflater;
    protected ListView mListView;
    private Context mContext;
    private static DatabaseCenter mDatabaseCenter;

    private ArrayList<CareerTalk> mData;

    private String mRegister;

    /**
     * Stored wrapped in <b> tags; this exact string is put into section descriptions and later
     * compared with equals in configurePinnedHeader, so both sides must keep the same form.
     */
    private String mToday;

    private String mTomorrow;

    private String mCareerNum;

    /**
     * When false, grouping is skipped, mIndexer stays null, no pinned header is shown and every
     * row hides its header.
     */
    private boolean isShowHeader;

    /**
     * A start time equal to this millisecond value is printed as "待定" by parseTime instead of as a
     * date.
     */
    private static final String ERROR_TIME = "2145888000000";

    private SectionIndexer mIndexer;
    private MySectionIndexer.Section[] mSections;
    /**
     * Items per section, parallel to mSections; the first entry is one higher than its run length
     * after updateTotalCount.
     */
    private Integer[] mCounts;

    /**
     * A month-day pattern used to compare a talk's getDate1 text with today and tomorrow, so those
     * labels only appear when getDate1 uses the same MM-dd form.
     */
    private SimpleDateFormat mFormat;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    public CareerTalkAdapter(Context context, LayoutInflater inflater, ArrayList<CareerTalk> data, boolean isShowHeader,
            ListView listView)
    {
        this.inflater = inflater;

        mData = data;

        this.isShowHeader = isShowHeader;

        // 上下文对象
        mContext = context;

        if (mDatabaseCenter == null)
        {
            mDatabaseCenter = new DatabaseCenter(mContext);
        }

        mRegister = mContext.getString(R.string.career_talk_register);

        mListView = listView;

        // 今天 明天等的 描述字符串
        mToday = mContext.getString(R.string.career_talk_today);
        mTomorrow = mContext.getString(R.string.career_talk_tomorrow);
        mCareerNum = mContext.getString(R.string.career_talk_num);
        mToday = "<b>" + mToday + "</b>";
        mTomorrow = "<b>" + mTomorrow + "</b>";

        mFormat = new SimpleDateFormat("MM-dd");

        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

        // bg_no_logo is shown while a logo loads and when its URL is empty.
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_no_logo)
                .showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc().cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACT).build();

        // Runs last because it needs mData, mFormat, mToday and mTomorrow to be set already.
        updateTotalCount();
    }

    public CareerTalkAdapter(Context context, LayoutInflater inflater, ArrayList<CareerTalk> data, ListView listView)
    {
        // Headers are shown by default.
        this(context, inflater, data, true, listView);
    }

    /**
     * Null-aware equality: two null dates count as the same group, while a null after a non-null
     * date, or the other way round, starts a new group.
     */
    private boolean isTheSame(String previousSection, String newSection)
    {

        boolean isTheSame;
        if (previousSection == null)
        {
            if (newSection == null)
            {
                isTheSame = true;
            }
            else
            {
                isTheSame = false;
            }
        }
        else
        {
            LogUtil.i("sssss", previousSection + " ?  " + newSection);
            isTheSame = previousSection.equals(newSection);
        }
        return isTheSame;

    }

    /**
     * 按日期分组，统计每组数量并标记每组的第一条
     */
    public synchronized void updateTotalCount()
    {
        // 是否 显示条目 头部
        if (isShowHeader)
        {
            // 日期
            ArrayList<String> mFenzu = new ArrayList<String>();
            ArrayList<Integer> mGeshu = new ArrayList<Integer>();

            // 上一个item 的 日期
            String previousSection = null;
            int mCurrentCount = mData.size();
            int fenzusize = 0;
            int groupId = 0;

            // Example with dates A, A, B: at i=0 group A starts, with nothing flushed since mFenzu
            // is empty, so fenzusize=1 and groupId=0; at i=1 the date matches, so fenzusize=2; at
            // i=2 group B starts, flushing 2 into mGeshu and onto item 0, and being last it then
            // flushes 1 onto item 2, giving sections [A, B] and counts [2, 1].
            for (int i = 0; i < mCurrentCount; i++)
            {

                CareerTalk item = mData.get(i);

                // 两个日期相等 表示 是同一个日期下的 职位
                if (!isTheSame(previousSection, item.getDate1()))
                {
                    previousSection = item.getDate1();
                    LogUtil.i("isTheSame", "isTheSame false");

                    // A run is only flushed when the next run begins, so when the first run starts
                    // there is nothing to flush yet.
                    if (mFenzu.size() != 0)
                    {
                        mGeshu.add(fenzusize);
                        mData.get(groupId).setSemiNum(fenzusize);
                    }

                    item.setGroupHeader(true);

                    mFenzu.add(previousSection);

                    // 重新统计每组数量
                    fenzusize = 1;
                    groupId = i;

                    // 当滚到最后一个数据时
                    if (i == (mCurrentCount - 1))
                    {
                        mGeshu.add(fenzusize);
                        mData.get(groupId).setSemiNum(fenzusize);
                    }

                }
                else
                {
                    // 同一组 正常显示
                    fenzusize++;
                    LogUtil.i("isTheSame", "isTheSame true");
                    item.setGroupHeader(false);
                    // Both branches check for the last index, so the final run's length is
                    // recorded whether that run has one item or several.
                    if (i == (mCurrentCount - 1))
                    {
                        mGeshu.add(fenzusize);
                        mData.get(groupId).setSemiNum(fenzusize);
                    }
                }

            }

            // With an empty list both arrays are empty and the indexer is built over no sections.
            mSections = new MySectionIndexer.Section[mFenzu.size()];

            mCounts = new Integer[mGeshu.size()];

            for (int j = 0; j < mFenzu.size(); j++)
            {
                // 将日期保存到Section 的数组中
                mSections[j] = new MySectionIndexer.Section(mFenzu.get(j), "");

                // Today and tomorrow are recomputed from the clock for each section; tomorrow is
                // now plus 86,400,000 ms, formatted as MM-dd.
                Calendar calendar = Calendar.getInstance();

                String today = mFormat.format(calendar.getTime());

                if (mSections[j].getDate().equals(today))
                {
                    mSections[j].setDateDesc(mToday);
                }
                else
                {
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + ((long) 1000 * 60 * 60 * 24));

                    String tomorrow = mFormat.format(calendar.getTime());

                    if (mSections[j].getDate().equals(tomorrow))
                    {
                        mSections[j].setDateDesc(mTomorrow);
                    }
                    else
                    {
                        mSections[j].setDateDesc("");
                    }
                }

            }

            // 将每天的数量添加到数组中
            mGeshu.toArray(mCounts);

            // 第一组的数量加一
            if (mCounts.length > 0)
            {
                // Only mCounts is raised here, so the first group's semiNum, which was set
                // earlier, stays one lower than its section count.
                mCounts[0] += 1;
            }

            Log.i("mSections", mSections.length + "   " + mCounts.length);

            // 每个日期下面的 数量统计
            for (int j = 0; j < mSections.length; j++)
            {
                Log.i("mSections", mSections[j] + " = " + mCounts[j]);
            }

            // Replaced on every run; getSections, getPositionForSection and getSectionForPosition
            // go through this field and fall back to an empty array or -1 while it is null.
            mIndexer = new MySectionIndexer(mSections, mCounts);

        }

    }

    @Override
    public synchronized int getCount()
    {
        return mData.size();
    }

    @Override
    public synchronized Object getItem(int position)
    {
        return mData.get(position);
    }

    public synchronized String getSectionName(int position)
    {

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    DataSetObserver dataSetObserver = new DataSetObserver()
    {

        @Override
        public void onChanged()
        {
            super.onChanged();
            updateTotalCount();
        }

        @Override
        public void onInvalidated()
        {
            super.onInvalidated();
            updateTotalCount();
        }

    };

    /**
     * 视图包含的控件
     */
    class ViewHolder
    {
        ViewGroup header;

        TextView address;
        TextView time;
        TextView title;

        ImageView pic;
        ImageView next;

        TextView date1;
        TextView date2;
        TextView count;

        TextView registerNumber;
        TextView register;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {

            // Inflated without a parent, so the layout_* attributes on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_career_talk, null);

            holder = new ViewHolder();

            holder.header = (ViewGroup) convertView.findViewById(R.id.career_talk_item_header);

            holder.next = (ImageView) convertView.findViewById(R.id.next);
            holder.pic = (ImageView) convertView.findViewById(R.id.career_talk_pic);

            holder.title = (TextView) convertView.findViewById(R.id.career_talk_item_title);
            holder.address = (TextView) convertView.findViewById(R.id.career_talk_address);
            holder.time = (TextView) convertView.findViewById(R.id.career_talk_time);

            holder.date1 = (TextView) convertView.findViewById(R.id.career_talk_date1);
            holder.date2 = (TextView) convertView.findViewById(R.id.career_talk_date2);
            holder.count = (TextView) convertView.findViewById(R.id.career_talk_count);

            holder.registerNumber = (TextView) convertView.findViewById(R.id.career_talk_register_number);
            holder.register = (TextView) convertView.findViewById(R.id.register_text);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        CareerTalk item = mData.get(position);

        // containsAny is true when the URL does not contain "100x100", so only such URLs are
        // loaded and other rows hide the image view.
        if (containsAny(item.getLogoUrl(), "100x100"))
        {
            holder.pic.setVisibility(View.VISIBLE);
            mImageLoader.displayImage(item.getLogoUrl(), holder.pic, mOptions);
        }
        else
        {
            holder.pic.setVisibility(View.GONE);
        }

        holder.date2.setText(item.getDate3());

        holder.title.setText(item.getTitle());
        holder.address.setText(item.getPlace());
        // parseTime handles the unscheduled value itself; the catch turns any exception raised
        // while building the text into the same "待定".
        try
        {
            holder.time.setText(parseTime(item.getBeginTime(), "yyyy年MM月dd日") + "  " + item.getDuration());
        }
        catch (Exception e)
        {
            holder.time.setText("待定");
        }

        if (item.isRegistered())
        {
            holder.register.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.register.setVisibility(View.GONE);
        }
        // 报名人数
        if (mDatabaseCenter.queryRegisterId(item.getSemiId()))
        {
            holder.registerNumber.setText(item.getRegisterNum() + mRegister);
        }
        else
        {
            holder.registerNumber.setText(item.getRegisterNum() + mRegister);
        }

        // 是否显示标题
        if (isShowHeader)
        {
            // 此条目是否是分组的第一条目
            if (item.isGroupHeader())
            {
                // semiNum was stored on this header item by updateTotalCount and holds its group's
                // row count.
                holder.count.setText(item.getSemiNum() + mCareerNum);

                Calendar calendar = Calendar.getInstance();

                String today = mFormat.format(calendar.getTime());

                // date1 visibility is set in each case because a recycled row may have hidden it
                // earlier.
                if (item.getDate1().equals(today))
                {
                    holder.date1.setVisibility(View.VISIBLE);
                    holder.date1.setText(Html.fromHtml(mToday));

                    holder.date1.getPaint().setFakeBoldText(true);
                    holder.date1.setTextColor(mContext.getResources().getColor(R.color.orange));
                    holder.date2.setTextColor(mContext.getResources().getColor(R.color.orange));
                }
                else
                {
                    // Tomorrow is now plus 24 hours in milliseconds, formatted as MM-dd like
                    // getDate1.
                    calendar.setTimeInMillis(calendar.getTimeInMillis() + ((long) 1000 * 60 * 60 * 24));

                    String tomorrow = mFormat.format(calendar.getTime());

                    if (item.getDate1().equals(tomorrow))
                    {
                        holder.date1.setVisibility(View.VISIBLE);
                        holder.date1.setText(Html.fromHtml(mTomorrow));
                        holder.date1.getPaint().setFakeBoldText(true);
                    }
                    else
                    {
                        holder.date1.setVisibility(View.GONE);
                    }

                    holder.date1.setTextColor(mContext.getResources().getColor(R.color.orange));
                    holder.date2.setTextColor(mContext.getResources().getColor(R.color.orange));

                }

                holder.header.setVisibility(View.VISIBLE);
            }
            else
            {
                // Rows after the first in a group hide the header, and so do all rows when headers
                // are off, so recycled rows do not keep one.
                holder.header.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.header.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Compares the millisecond value as text with ERROR_TIME; any other value is formatted in the
     * default time zone with a new SimpleDateFormat per call, using a pattern such as yyyy年MM月dd日.
     */
    private String parseTime(long time, String pattern)
    {

        String timeString;

        if (String.valueOf(time).equals(ERROR_TIME))
        {

            timeString = "待定";
        }
        else
        {
            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(time);

            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            timeString = sdf.format(calendar.getTime());
        }

        return timeString;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Regrouping runs before the base notification, so rows redrawn after it already see the
        // updated group-header flags and counts.
        updateTotalCount();

        super.notifyDataSetChanged();
    }

    // ///////////////////////// 以下是固定头部用到的
    @Override
    public int getPinnedHeaderState(int position)
    {
        // 0: 不显示, 1: 显示, 2: 被下一组推上去
        if (mIndexer == null || position < 1)
        {
            // Position 0, and any list without an indexer, gets no pinned header.
            return 0;
        }

        // Example: if section 1 starts at position 5, position 4 is the last row before it and
        // returns 2 so the header is pushed up, while position 3 returns 1; when the next
        // section's position is -1 the state stays 1.
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);

        return (nextSectionPosition != -1 && position == nextSectionPosition - 1 ? 2 : 1);
    }

    /**
     * Pixel text sizes of the first two header views, recorded when the header's holder is first
     * created and only logged.
     */
    float textSize1, textSize2;

    @Override
    public void configurePinnedHeader(View header, int position, int alpha)
    {

        int section = getSectionForPosition(position);

        if (section != -1)
        {

            MySectionIndexer.Section section1 = (MySectionIndexer.Section) mIndexer.getSections()[section];

            // The holder is cached in the header view's tag, so the three views are looked up once
            // per header view.
            HeaderHolder holder = (HeaderHolder) header.getTag();

            if (holder == null)
            {
                holder = new HeaderHolder();
                holder.one = (TextView) header.findViewById(R.id.header_date_desc);
                holder.two = (TextView) header.findViewById(R.id.header_date);
                holder.three = (TextView) header.findViewById(R.id.header_num);
                header.setTag(holder);

                textSize1 = holder.one.getTextSize();
                textSize2 = holder.two.getTextSize();

                LogUtil.i("textSize_", textSize1 + "  " + textSize2);

            }

            // updateTotalCount sets dateDesc to exactly mToday, mTomorrow or an empty string, so
            // one of the three blocks below applies; each block sets size, texts and colours
            // because the same header view shows every section in turn.
            if (section1.getDateDesc().equals(mToday))
            {
                holder.one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.one.setText(Html.fromHtml(mToday));
                holder.two.setText(section1.getDate());
                holder.three.setText(section1.getNumber() + mCareerNum);

                holder.one.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
                holder.two.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
                holder.three.setTextColor(mContext.getResources().getColor(R.color.item_time_color));

                holder.one.getPaint().setFakeBoldText(true);
            }

            if (section1.getDateDesc().equals(mTomorrow))
            {
                holder.one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                holder.one.setVisibility(View.VISIBLE);
                holder.one.setText(Html.fromHtml(mTomorrow));
                holder.two.setText(section1.getDate());
                holder.three.setText(section1.getNumber() + mCareerNum);

                holder.one.setTextColor(mContext.getResources().getColor(R.color.tab_default_color));
                holder.two.setTextColor(mContext.getResources().getColor(R.color.tab_default_color));
                holder.three.setTextColor(mContext.getResources().getColor(R.color.item_time_color));

                holder.one.getPaint().setFakeBoldText(true);
            }

            // For a plain date the date moves into the first view and the count into the second,
            // the third is cleared and bold is turned off again.
            if (section1.getDateDesc().equals(""))
            {
                holder.one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

                holder.one.setText(section1.getDate());
                holder.two.setText(section1.getNumber() + mCareerNum);
                holder.three.setText("");

                holder.one.setTextColor(mContext.getResources().getColor(R.color.tab_default_color));
                holder.two.setTextColor(mContext.getResources().getColor(R.color.item_time_color));
                holder.three.setTextColor(mContext.getResources().getColor(R.color.item_time_color));

                holder.one.getPaint().setFakeBoldText(false);
            }

        }
    }

    class HeaderHolder
    {
        // 今天 或者 明天
        TextView one;
        // 日期
        TextView two;
        // 数量
        TextView three;

        ImageView image;
    }

    @Override
    public MySectionIndexer.Section[] getSections()
    {
        // With no indexer an empty array is returned, so callers can iterate without a null check.
        return mIndexer == null ? new MySectionIndexer.Section[0] : (MySectionIndexer.Section[]) mIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int section)
    {
        return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position)
    {
        return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
    }

    @Override
    public void onScrollStateChanged(android.widget.AbsListView view, int scrollState)
    {

    }

    @Override
    public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {

        // Only a CareerTalkListView can reposition the pinned header, so scrolls of any other
        // AbsListView are ignored.
        if (view instanceof CareerTalkListView)
        {
            ((CareerTalkListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    // 非空且不包含 searchChars 时返回 true
    private boolean containsAny(String str, String searchChars)
    {
        if (str.length() == 0 || searchChars.length() == 0)
        {
            return false;
        }
        int csLength = str.length();
        // replace removes every occurrence, so the length stays the same only when searchChars
        // does not occur; a URL containing "100x100" once becomes 7 characters shorter and gives
        // false. str must be non-null.
        int searchLength = str.replace(searchChars, "").length();
        return csLength == searchLength;

    }
}
