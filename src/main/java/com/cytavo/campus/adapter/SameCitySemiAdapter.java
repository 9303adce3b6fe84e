/*
 * Shows CareerTalk items in item_same_city_semi rows, filling only a title and a yyyy-MM-dd begin
 * date per row. parseTime renders the dates and builds a fresh Calendar and SimpleDateFormat on
 * each call. The other helpers read parts of the begin time through the static mCalendar, which
 * each constructor call replaces and which every helper resets with setTimeInMillis before
 * reading. Because that Calendar is shared and mutated, these helpers must not run at the same
 * time. weekDays maps Calendar day-of-week values to localized names, starting with Sunday.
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
import com.cytavo.campus.bean.CareerTalk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SameCitySemiAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<CareerTalk> mData;

    /**
     * Static and reassigned by every constructor, so all instances and the static isToday share
     * one China-locale Calendar; isToday needs an adapter to have been constructed first so this
     * is set.
     */
    private static Calendar    mCalendar;
    private String[] weekDays;
    /**
     * parseTime compares this value as text against String.valueOf of the begin time.
     */
    private static final String ERROR_TIME = "2145888000000";
    private static final String noEndTime = "2145888000000";

    public SameCitySemiAdapter(Context context, ArrayList<CareerTalk> data) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        mCalendar = Calendar.getInstance(Locale.CHINA);

        // Order matters: index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus one in
        // getBeginWeek.
        weekDays = new String[] { context.getString(R.string.company_career_talk_sunday),
                context.getString(R.string.company_career_talk_monday),
                context.getString(R.string.company_career_talk_tuesday),
                context.getString(R.string.company_career_talk_wendsday),
                context.getString(R.string.company_career_talk_thursday),
                context.getString(R.string.company_career_talk_friday),
                context.getString(R.string.company_career_talk_saturday) };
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
        CareerTalk career_talk = mData.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_same_city_semi, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.company_career_talk_title);
            holder.time = (TextView) convertView.findViewById(R.id.career_talk_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(career_talk.getTitle());
        try {
            // The begin time is formatted as a date only, without hours or minutes.
            holder.time.setText(parseTime(career_talk.getBeginTime(), "yyyy-MM-dd"));

        } catch (Exception e) {
            // 出错时显示‘待定’
            holder.time.setText("待定");
        }
        return convertView;
    }

    private String parseTime(long time, String format) {
        String result = "";
        // Only an exact text match with ERROR_TIME gives the placeholder; any other value,
        // including 0, is read as epoch milliseconds in the default time zone.
        if (String.valueOf(time).equals(ERROR_TIME)) {
            result = "待定";
        } else {
            Calendar cl = Calendar.getInstance();
            cl.setTimeInMillis(time);

            // SimpleDateFormat(String) uses the default locale; a new instance per call means no
            // formatter is shared between rows.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            result = sdf.format(cl.getTime());
        }

        return result;
    }

    /**
     * Compares day of month, month and year of the begin time with the current time; the begin
     * fields are read into locals first because resetting mCalendar to now overwrites them.
     */
    public static boolean isToday(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        int month = mCalendar.get(Calendar.MONTH);
        int year = mCalendar.get(Calendar.YEAR);

        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int day_now = mCalendar.get(Calendar.DAY_OF_MONTH);
        int month_now = mCalendar.get(Calendar.MONTH);
        int year_now = mCalendar.get(Calendar.YEAR);

        if (day == day_now && month == month_now && year == year_now) {
            return true;
        }
        return false;
    }

    /**
     * Adds one day to now, then compares day of year, month and year with the begin time. The
     * Calendar add rolls over correctly, so on the last day of a year "tomorrow" is day 1 of the
     * next year.
     */
    private boolean isTomorrow(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        int day = mCalendar.get(Calendar.DAY_OF_YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int year = mCalendar.get(Calendar.YEAR);

        mCalendar.setTimeInMillis(System.currentTimeMillis());
        mCalendar.add(Calendar.DATE, 1);
        int day_tomorrow = mCalendar.get(Calendar.DAY_OF_YEAR);
        int month_tomorrow = mCalendar.get(Calendar.MONTH);
        int year_tomorrow = mCalendar.get(Calendar.YEAR);

        if (day == day_tomorrow && month == month_tomorrow && year == year_tomorrow) {
            return true;
        }
        return false;
    }

    /**
     * Joins the year and the zero-padded month with "-", so a March begin time yields the year
     * followed by "-03".
     */
    private String getYearAndMonth(CareerTalk info) {
        StringBuilder sb = new StringBuilder();
        int year = getBeginYear(info);
        String month = getBeginMonth(info);
        sb.append(year);
        sb.append("-");
        sb.append(month);
        return sb.toString();
    }

    private int getBeginYear(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        return mCalendar.get(Calendar.YEAR);
    }

    private String getBeginMonth(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        // Calendar.MONTH is zero-based, so one is added before padding: index 0 becomes "01" and
        // index 11 becomes "12".
        int month = mCalendar.get(Calendar.MONTH) + 1;
        if (month < 10) {
            return "0" + month;
        }
        return "" + month;
    }

    private String getBeginDay(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        // Single-digit days get a leading zero, so day 5 gives "05".
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        if (day < 10) {
            return "0" + day;
        }
        return "" + day;
    }

    private String getBeginWeek(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives weekDays
        // indices 0 to 6; the clamp keeps any value below 1 at index 0.
        int map = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (map < 0) {
            map = 0;
        }
        return weekDays[map];
    }

    /**
     * Slots for one row's views; getView fills only title and time.
     */
    class ViewHolder {
        ImageView background;

        TextView year_and_month;
        TextView day;
        TextView week;
        TextView title;
        TextView time;

    }

}
