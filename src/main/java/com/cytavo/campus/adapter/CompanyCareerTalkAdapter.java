/*
 * Adapts a list of CareerTalk beans into item_company_career_talk rows showing title, time range,
 * registration count and a date block of weekday, day and year/month. All date fields come from
 * each talk's begin time through one Calendar held in a static field, shared by every instance
 * along with a static DatabaseCenter. Each helper re-seats that Calendar with setTimeInMillis
 * before reading it, so the helpers do not depend on call order. Past talks get the passed colour;
 * for the others the weekday label is replaced by the today or tomorrow string when that applies.
 * addMore appends pages to the list and setData replaces it.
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

public class CompanyCareerTalkAdapter extends BaseAdapter {
    /**
     * Created by the first constructor and reused by all instances; isToday is static and reads
     * it, so an adapter must have been constructed before isToday is called.
     */
    private static Calendar mCalendar;
    private static DatabaseCenter mDatabaseCenter;
    private static final String TAG = CompanyCareerTalkAdapter.class.getSimpleName();
    /**
     * Compared with the decimal string of a talk's end time; on a match only the start time text
     * is shown.
     */
    private static final String noEndTime = "2145888000000";
    private ArrayList<CareerTalk> mData;
    private Context mContext;
    private LayoutInflater mInflater;
    private String[] weekDays;
    
    class ViewHolder {
        View background;
        TextView week;
        TextView day;
        TextView year_and_month;
        TextView title;
        TextView time;
        TextView company_career_talk_peoNum;

        ViewHolder() {
        }
    }

    public CompanyCareerTalkAdapter(Context context, ArrayList<CareerTalk> data, ListView listView) {
        this.mContext = context;
        if (mDatabaseCenter == null) {
            mDatabaseCenter = new DatabaseCenter(this.mContext);
        }
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance(Locale.CHINA);
        }
        // Indexed Sunday first to line up with Calendar.DAY_OF_WEEK minus one.
        this.weekDays = new String[]{this.mContext.getString(R.string.company_career_talk_sunday), this.mContext.getString(R.string.company_career_talk_monday), this.mContext.getString(R.string.company_career_talk_tuesday), this.mContext.getString(R.string.company_career_talk_wendsday), this.mContext.getString(R.string.company_career_talk_thursday), this.mContext.getString(R.string.company_career_talk_friday), this.mContext.getString(R.string.company_career_talk_saturday)};
        this.mInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        this.mData = data;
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

    public void addMore(ArrayList<CareerTalk> data) {
        // Appends into the list handed to the constructor or setData, so that caller-owned list
        // grows as well.
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<CareerTalk> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        CareerTalk info = this.mData.get(position);
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.item_company_career_talk, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.background = convertView.findViewById(R.id.company_career_talk_left);
            viewHolder.week = (TextView) convertView.findViewById(R.id.company_career_talk_week);
            viewHolder.day = (TextView) convertView.findViewById(R.id.company_career_talk_day);
            viewHolder.year_and_month = (TextView) convertView.findViewById(R.id.company_career_talk_year_and_month);
            viewHolder.title = (TextView) convertView.findViewById(R.id.company_career_talk_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.company_career_talk_time);
            viewHolder.company_career_talk_peoNum = (TextView) convertView.findViewById(R.id.company_career_talk_peoNum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(info.getTitle());
        // If the end time does not match, the text is time1 + "~" + time2; if it matches, the text
        // is time1 alone.
        if (noEndTime.equals(String.valueOf(info.getEndTime()))) {
            viewHolder.time.setText(info.getTime1());
        } else {
            viewHolder.time.setText(new StringBuilder(String.valueOf(info.getTime1())).append("~").append(info.getTime2()).toString());
        }
        viewHolder.company_career_talk_peoNum.setText(new StringBuilder(String.valueOf(info.getRegisterNum())).append("人报名").toString());
        // Set here from the weekday table; it may be overwritten below with the today or tomorrow
        // label.
        viewHolder.week.setText(getBeginWeek(info) + "");
        viewHolder.day.setText(getBeginDay(info) + "");
        viewHolder.year_and_month.setText(getYearAndMonth(info));
        viewHolder.background.setBackgroundResource(R.drawable.bg_company_career_talk_normal);
        // Whether a talk is past comes from its own isPass flag; only talks that are not past go
        // through the today and tomorrow checks.
        if (info.isPass()) {
            viewHolder.background.setBackgroundResource(R.drawable.bg_company_career_talk_normal);
            viewHolder.week.setTextColor(this.mContext.getResources().getColor(R.color.career_talk_passed));
            viewHolder.day.setTextColor(this.mContext.getResources().getColor(R.color.career_talk_passed));
        } else {
            if (isToday(info)) {
                viewHolder.background.setBackgroundResource(R.drawable.bg_company_career_talk_normal);
                viewHolder.week.setTextColor(this.mContext.getResources().getColor(R.color.career_talk_not_today));
                viewHolder.day.setTextColor(this.mContext.getResources().getColor(R.color.career_talk_not_today));
                viewHolder.week.setText(this.mContext.getString(R.string.company_career_talk_today));
            } else {
                viewHolder.week.setTextColor(this.mContext.getResources().getColor(R.color.career_talk_not_today));
                viewHolder.day.setTextColor(this.mContext.getResources().getColor(R.color.career_talk_not_today));
            }
            // Runs after the today branch; a begin date cannot be both today and tomorrow, so at
            // most one label replaces the weekday.
            if (isTomorrow(info)) {
                viewHolder.week.setText(this.mContext.getString(R.string.company_career_talk_tomorrow));
            }
        }
        return convertView;
    }

    private String getYearAndMonth(CareerTalk info) {
        // Joins the year and the zero-padded month with a slash, e.g. a month index of 2 gives
        // "<year>/03".
        return new StringBuilder(String.valueOf(getBeginYear(info))).append("/").append(getBeginMonth(info)).toString();
    }

    private int getBeginYear(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        return mCalendar.get(1);
    }

    private String getBeginMonth(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        // Calendar.MONTH is zero-based, so 1 is added before padding; January (0) becomes "01" and
        // December (11) becomes "12".
        int result = mCalendar.get(2) + 1;
        if (result < 10) {
            return "0" + result;
        }
        return "" + result;
    }

    private String getBeginDay(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        // Field 5 is DAY_OF_MONTH, padded to two digits, so 7 becomes "07".
        int result = mCalendar.get(5);
        if (result < 10) {
            return "0" + result;
        }
        return "" + result;
    }

    private String getBeginWeek(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        // Field 7 is DAY_OF_WEEK, 1 for Sunday through 7 for Saturday. Subtracting one gives
        // indexes 0 to 6, so Wednesday (4) maps to weekDays[3]. The clamp keeps the index from
        // going negative.
        int result = mCalendar.get(7) - 1;
        if (result < 0) {
            result = 0;
        }
        return this.weekDays[result];
    }

    public static boolean isToday(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        int day_1 = mCalendar.get(5);
        int month_1 = mCalendar.get(2);
        int year_1 = mCalendar.get(1);
        // The begin fields are copied into locals first because this call overwrites the shared
        // Calendar with the current time.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int day_2 = mCalendar.get(5);
        int month_2 = mCalendar.get(2);
        int year_2 = mCalendar.get(1);
        // Matches only when day of month, month and year all agree, in the calendar's default time
        // zone.
        return day_1 == day_2 && month_1 == month_2 && year_1 == year_2;
    }

    private boolean isTomorrow(CareerTalk info) {
        mCalendar.setTimeInMillis(info.getBeginTime());
        // Field 6 is DAY_OF_YEAR; with month and year it pins down one calendar date.
        int day_1 = mCalendar.get(6);
        int month_1 = mCalendar.get(2);
        int year_1 = mCalendar.get(1);
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Adds one day to now through field 5 (DAY_OF_MONTH). Calendar rolls over month and year
        // ends, so 31 December becomes 1 January of the next year.
        mCalendar.add(5, 1);
        int day_2 = mCalendar.get(6);
        int month_2 = mCalendar.get(2);
        int year_2 = mCalendar.get(1);
        return day_1 == day_2 && month_1 == month_2 && year_1 == year_2;
    }
}
