/*
 * Binds a list of CareerTalk items to rows that show the talk title, a weekday label and a
 * zero-padded "MM月DD日" start date. It colours and relabels the weekday by whether the talk has
 * passed, starts today or starts tomorrow. Every date helper loads the start time into one static
 * Calendar shared by all instances, so each helper sets the time before reading fields and must be
 * done with it before the next helper call overwrites it. The constructor creates that Calendar
 * and the static DatabaseCenter once per process and builds the weekday names from string
 * resources in Sunday-first order. addMore appends to the held list and setData replaces it, and
 * both trigger a redraw.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.db.DatabaseCenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CareerListAdapter extends BaseAdapter
{
    @SuppressWarnings("unused")
    private static final String TAG = CompanyCareerTalkAdapter.class
            .getSimpleName();

    private LayoutInflater mInflater;
    private ArrayList<CareerTalk> mData;
    private static DatabaseCenter mDatabaseCenter;
    private static final String noEndTime = "2145888000000";

    private Context mContext;
    /**
     * Shared by every instance and by the static isToday, so isToday only works after some adapter
     * has been constructed; each method overwrites its time, so no value survives from one call to
     * the next.
     */
    private static Calendar mCalendar;
    /**
     * Indexed 0 to 6 starting with Sunday, which matches Calendar.DAY_OF_WEEK minus one.
     */
    private String[] weekDays;

    public CareerListAdapter(Context context, ArrayList<CareerTalk> mData,
            ListView listView)
    {
        mContext = context;
        if (mDatabaseCenter == null)
        {
            mDatabaseCenter = new DatabaseCenter(mContext);
        }
        if (mCalendar == null)
        {
            mCalendar = Calendar.getInstance(Locale.CHINA);
        }

        weekDays = new String[] {
                mContext.getString(R.string.company_career_talk_sunday),
                mContext.getString(R.string.company_career_talk_monday),
                mContext.getString(R.string.company_career_talk_tuesday),
                mContext.getString(R.string.company_career_talk_wendsday),
                mContext.getString(R.string.company_career_talk_thursday),
                mContext.getString(R.string.company_career_talk_friday),
                mContext.getString(R.string.company_career_talk_saturday) };

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mData = mData;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    public void addMore(ArrayList<CareerTalk> item)
    {
        // Grows the list currently held (the constructor's argument or the last setData argument)
        // in place, so the caller holding that same list sees the new items too.
        mData.addAll(item);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<CareerTalk> item)
    {
        // Keeps the given reference rather than copying it, so later changes to item appear on the
        // next redraw.
        mData = item;
        notifyDataSetChanged();
    }

    class ViewHolder
    {
        TextView week;
        TextView year_and_month;
        TextView title;

        View background;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        CareerTalk info = mData.get(position);

        // Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.item_career_list, parent,
                    false);
            holder = new ViewHolder();
            holder.background = convertView
                    .findViewById(R.id.company_career_talk_left);
            holder.week = (TextView) convertView
                    .findViewById(R.id.company_career_talk_week);
            holder.year_and_month = (TextView) convertView
                    .findViewById(R.id.company_career_talk_year_and_month);
            holder.title = (TextView) convertView
                    .findViewById(R.id.company_career_talk_title);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(info.getTitle());

        // The weekday name is written first and may be replaced below by the today or tomorrow
        // label.
        holder.week.setText(getBeginWeek(info) + "");

        holder.year_and_month.setText(getMonthAndDay(info));

        // Every branch sets both text colours because a recycled row still has the colours of the
        // talk it showed before.
        if (info.isPass())
        {
            holder.week.setTextColor(mContext.getResources().getColor(
                    R.color.career_talk_passed));
            // 日 黑色
            holder.year_and_month.setTextColor(mContext.getResources().getColor(
                    R.color.black));

        }
        else
        {

            if (isToday(info))
            {
                holder.week.setTextColor(mContext.getResources().getColor(
                        R.color.career_talk_not_today));

                // 日 黑色
                holder.year_and_month.setTextColor(mContext.getResources()
                        .getColor(R.color.black));

                // 如果是今天，不显示星期几，显示 "今天"
                holder.week.setText(mContext
                        .getString(R.string.company_career_talk_today));
            }
            else
            {
                holder.week.setTextColor(mContext.getResources().getColor(
                        R.color.career_talk_not_today));

                // 日 黑色
                holder.year_and_month.setTextColor(mContext.getResources()
                        .getColor(R.color.black));
            }

            // 如果是明天
            if (isTomorrow(info))
            {
                // This check is separate from isToday, and one start time cannot be both today and
                // tomorrow, so it only replaces the weekday name for tomorrow's talks.
                holder.week.setText(mContext
                        .getString(R.string.company_career_talk_tomorrow));
            }
        }

        return convertView;
    }

    private String getMonthAndDay(CareerTalk info)
    {
        // Month and day come zero-padded from the helpers below, so a start on the 7th of March
        // gives "03月07日".
        return new StringBuilder().append(getBeginMonth(info)).append("月")
                .append(getBeginDay(info)).append("日").toString();
    }

    /**
     * 得到 年/月
     */
    private String getYearAndMonth(CareerTalk info)
    {
        return new StringBuilder().append(getBeginYear(info)).append("/")
                .append(getBeginMonth(info)).toString();
    }

    private int getBeginYear(CareerTalk info)
    {
        mCalendar.setTimeInMillis(info.getBeginTime());

        return mCalendar.get(Calendar.YEAR);
    }

    private String getBeginMonth(CareerTalk info)
    {
        mCalendar.setTimeInMillis(info.getBeginTime());

        // Calendar.MONTH is zero-based, so March reads as 2 and becomes 3, printed as "03"; months
        // 10 to 12 print without padding.
        int month = mCalendar.get(Calendar.MONTH) + 1;
        return month < 10 ? ("0" + month) : ("" + month);
    }

    private String getBeginDay(CareerTalk info)
    {
        mCalendar.setTimeInMillis(info.getBeginTime());

        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        return day < 10 ? ("0" + day) : ("" + day);
    }

    private String getBeginWeek(CareerTalk info)
    {
        mCalendar.setTimeInMillis(info.getBeginTime());

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a Monday gives 2 - 1 = 1, the
        // Monday entry in weekDays; the clamp below keeps the index from going under zero.
        int day = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (day < 0)
        {
            day = 0;
        }

        return weekDays[day];
    }

    /**
     * Compares year, month and day of month of the start time with the current time; the start
     * fields are copied into locals first because the shared Calendar is then reset to now.
     */
    public static boolean isToday(CareerTalk info)
    {
        // 得到开始时间的 年月日
        mCalendar.setTimeInMillis(info.getBeginTime());
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int month = mCalendar.get(Calendar.MONTH);
        int year = mCalendar.get(Calendar.YEAR);

        // 得到现在的 年月日
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int day_now = mCalendar.get(Calendar.DAY_OF_MONTH);
        int month_now = mCalendar.get(Calendar.MONTH);
        int year_now = mCalendar.get(Calendar.YEAR);

        return day == day_now && month == month_now && year == year_now;
    }

    private boolean isTomorrow(CareerTalk info)
    {
        // 得到开始时间的 年月日
        mCalendar.setTimeInMillis(info.getBeginTime());
        int day = mCalendar.get(Calendar.DAY_OF_YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int year = mCalendar.get(Calendar.YEAR);

        // 得到明天的 年月日
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // add rolls over month and year, so on the last day of a year tomorrow has DAY_OF_YEAR 1,
        // MONTH 0 and the next year, and all three must match the start time.
        mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        int day_tomorrow = mCalendar.get(Calendar.DAY_OF_YEAR);
        int month_tomorrow = mCalendar.get(Calendar.MONTH);
        int year_tomorrow = mCalendar.get(Calendar.YEAR);

        return day == day_tomorrow && month == month_tomorrow
                && year == year_tomorrow;
    }

}
