/*
 * Shows a two-level picker for industry, city or major. The main list holds top-level entries
 * loaded from a per-type asset file, plus a leading "any" row, and the side list holds the
 * children of the tapped main entry. The type comes from the target request code, which indexes
 * both the file and title arrays. Main and sub choices are saved as list positions in two
 * preference files, and both adapters read them back to highlight the saved rows. A final pick
 * sends a name and id to the target fragment through onActivityResult and pops the "right_stack"
 * back stack entry.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.ItemBean;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.util.JsonUtil;

import java.util.ArrayList;

public class FilterDetailFragment extends BaseFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Indexed by the TYPE_* constants, so this order must match them and TYPE_NAME.
     */
    private static final String[] FILE_NAME = {"industry.txt", "citys.txt", "student_major.txt"};

    private static final String[] TYPE_NAME = {"行业", "城市", "专业"};

    public static final int TYPE_INDUSTRY = 0;

    public static final int TYPE_CITY = 1;

    public static final int TYPE_MAJOR = 2;

    ListView mMainList, mSubList;

    /**
     * Main-list position of the entry whose children the sub list shows, where 0 is the "any" row.
     * It starts at 0, so the sub list is empty until a real main row is tapped.
     */
    private int mCurrentMainIndex = 0;

    private int mType;

    /**
     * Main position read from preferences, copied here whenever the main adapter draws that saved
     * row. The sub adapter highlights a saved child only while the current main row equals this
     * value.
     */
    private int oldMainIndex = 0;

    int mId;

    ArrayList<ItemBean> mItemBean;

    MainAdapter mMainAdapter;

    SubAdapter mSubAdapter;

    /**
     * Holds the last main-list position per type, under the keys "industry", "city" and "major".
     */
    SharedPreferences settings = mContext.getSharedPreferences("mandata",
            Activity.MODE_PRIVATE);

    SharedPreferences.Editor editor = settings.edit();

    /**
     * Holds the last sub-list position per type under the same keys with a "child" suffix. For
     * city and major these positions count the leading "any" row.
     */
    SharedPreferences Childsettings = mContext.getSharedPreferences("childdata",
            Activity.MODE_PRIVATE);

    SharedPreferences.Editor childeditor = Childsettings.edit();

    public static FilterDetailFragment newFilterDetailFragment() {
        return new FilterDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_filter_detail, container,
                false);
        // The title view doubles as the back button; onClick closes the picker.
        view.findViewById(R.id.title).setOnClickListener(this);
        mMainList = (ListView) view.findViewById(R.id.filter_list_main);
        mSubList = (ListView) view.findViewById(R.id.filter_list_sub);

        ((TextView) view.findViewById(R.id.arrow)).setText("<");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSubAdapter = new SubAdapter();
        mMainAdapter = new MainAdapter();
        // The request code must be 0, 1 or 2, or the FILE_NAME and TYPE_NAME lookups throw
        // ArrayIndexOutOfBoundsException.
        mType = getTargetRequestCode();

        TextView title = (TextView) getView().findViewById(R.id.title);
        title.setText(TYPE_NAME[mType]);

        // This must run before the adapters are attached, because both getCount methods read
        // mItemBean.
        initBeans();
        mMainList.setAdapter(mMainAdapter);
        mMainList.setOnItemClickListener(this);

        mSubList.setAdapter(mSubAdapter);
        mSubList.setOnItemClickListener(this);
    }

    public void setCommentId(int id) {
        mId = id;
    }

    private void initBeans() {
        String filename = FILE_NAME[mType];
        // Loads the two-level list for the current type from the file named in FILE_NAME.
        mItemBean = JsonUtil.generateDoubleData(mContext, filename);
    }

    private final class MainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra row for "any" at position 0. With 10 entries there are 11 rows, and row k
            // maps to mItemBean index k-1.
            return mItemBean.size() + 1;
        }

        public void checkPosition(int position) {

            // The redraw makes getView re-read the main position that onItemClick has just
            // committed.
            mCurrentMainIndex = position;

            notifyDataSetChanged();

        }

        @Override
        public String getItem(int position) {
            if (position == 0) {
                return "不限";
            } else {
                return mItemBean.get(position - 1).getName();
            }
        }

        @Override
        public long getItemId(int position) {
            if (position == 0) {
                // The "any" row has no bean, so it reports id 0.
                return 0;
            } else {
                return mItemBean.get(position - 1).getId();
            }
        }

        static final int CHECKED_COLOR = 0xff01a89e;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_filter_main, parent, false);
            }

            ((TextView) convertView).setTextColor(getResources().getColor(
                    R.color.black));
            // Resets colour and background first, so a recycled row never keeps an earlier
            // highlight.
            convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);

            switch (mType) {
                case TYPE_INDUSTRY:
                    // The saved position is compared with this row's position; the fallback number
                    // is used only when nothing has been saved yet. Drawing the saved row also
                    // sets oldMainIndex.
                    int industryIndex = settings.getInt("industry", 111111110);
                    if (position == industryIndex) {
                        convertView.setBackgroundColor(CHECKED_COLOR);
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.white));
                        oldMainIndex = industryIndex;
                    } else {
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.black));
                        convertView
                                .setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                case TYPE_CITY:
                    int cityIndex = settings.getInt("city", 323231230);
                    if (position == cityIndex) {
                        convertView.setBackgroundColor(CHECKED_COLOR);
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.white));
                        oldMainIndex = cityIndex;
                    } else {
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.black));
                        convertView
                                .setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                case TYPE_MAJOR:
                    int majorIndex = settings.getInt("major", 34234230);
                    if (position == majorIndex) {
                        convertView.setBackgroundColor(CHECKED_COLOR);
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.white));
                        oldMainIndex = majorIndex;
                    } else {
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.black));
                        convertView
                                .setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
            }
            ((TextView) convertView).setText(getItem(position));
            return convertView;
        }

    }

    private final class SubAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Returns 0 while the "any" main row is current. Industry shows exactly its children;
            // city and major add an "any" row at the top. Example: a city with 5 districts gives 6
            // rows.
            return (mCurrentMainIndex == 0) ? 0
                    : ((mType == TYPE_INDUSTRY) ? (mItemBean
                    .get(mCurrentMainIndex - 1).getSub().size())
                    : (mItemBean.get(mCurrentMainIndex - 1).getSub()
                    .size() + 1));
        }

        /**
         * Needs mCurrentMainIndex >= 1. For a city with children A, B and C, position 0 gives null
         * and position 2 gives B.
         */
        @Override
        public SubClass getItem(int position) {

            // Non-industry lists start with an "any" entry, represented by null
            return (mType == TYPE_INDUSTRY) ? (mItemBean.get(
                    mCurrentMainIndex - 1).getSub().get(position))
                    : ((position == 0) ? null : mItemBean.get(
                    mCurrentMainIndex - 1).getSub().get(position - 1));
        }

        public String getName(int position) {
            SubClass sub = getItem(position);
            // The null "any" row gets the same label as the main list's position 0.
            return sub == null ? "不限" : sub.getName();
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        static final int CHECKED_COLORD = 0xff01a89e;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_filter_sub, parent, false);
            }

            // A row is highlighted only if it is the saved child and the current main row is the
            // saved main row. Example: with main 3 and child 2 saved, tapping main 4 leaves row 2
            // of the new list plain.
            switch (mType) {
                case TYPE_INDUSTRY:
                    int industryChildIndex = Childsettings.getInt("industrychild",
                            111111110);

                    if (position == industryChildIndex
                            && mCurrentMainIndex == oldMainIndex) {
                        convertView.setBackgroundColor(CHECKED_COLORD);
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.white));

                    } else {
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.black));
                        convertView
                                .setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                case TYPE_CITY:
                    int cityChildIndex = Childsettings.getInt("citychild", 323231230);

                    if (position == cityChildIndex
                            && mCurrentMainIndex == oldMainIndex) {
                        convertView.setBackgroundColor(CHECKED_COLORD);
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.white));
                    } else {
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.black));
                        convertView
                                .setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                case TYPE_MAJOR:
                    int majorChildIndex = Childsettings.getInt("majorchild",
                            34234230);

                    if (position == majorChildIndex
                            && mCurrentMainIndex == oldMainIndex) {
                        convertView.setBackgroundColor(CHECKED_COLORD);
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.white));
                    } else {
                        ((TextView) convertView).setTextColor(getResources()
                                .getColor(R.color.black));
                        convertView
                                .setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
            }
            ((TextView) convertView).setText(getName(position));

            return convertView;
        }
    }

    @Override
    public void onClick(View v) {
        popBack();
    }

    private void popBack() {
        // Pops every back stack entry above "right_stack", and that entry too, which closes this
        // fragment.
        getFragmentManager().popBackStack("right_stack",
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onItemClick(android.widget.AdapterView<?> adapterView,
                            View view, int position, long rowId) {
        if (adapterView == mMainList) {

            // Choosing "any" on the main list saves position 0 and finishes at once without
            // opening a sub list.
            if (position == 0) {

                switch (mType) {
                    case TYPE_INDUSTRY:
                        editor.putInt("industry", position);
                        break;
                    case TYPE_CITY:
                        editor.putInt("city", position);
                        break;
                    case TYPE_MAJOR:
                        editor.putInt("major", position);
                        break;
                }
                editor.commit();

                Intent data = new Intent();
                data.putExtra("name", "不限");
                data.putExtra("id", "");
                getTargetFragment().onActivityResult(getTargetRequestCode(),
                        Activity.RESULT_OK, data);
                popBack();

            } else {

                // A real main row saves its position and switches the sub list to its children;
                // the picker stays open.
                switch (mType) {
                    case TYPE_INDUSTRY:
                        editor.putInt("industry", position);
                        mCurrentMainIndex = position;
                        break;
                    case TYPE_CITY:
                        editor.putInt("city", position);
                        mCurrentMainIndex = position;
                        break;
                    case TYPE_MAJOR:
                        editor.putInt("major", position);
                        mCurrentMainIndex = position;
                        break;
                }
                editor.commit();

                // Redraws the main list so the new saved row is highlighted.
                mMainAdapter.checkPosition(position);
                // Makes the sub list recount and redraw from the new mCurrentMainIndex.
                mSubAdapter.notifyDataSetInvalidated();
            }
        } else if (adapterView == mSubList) {
            Intent data = new Intent();
            // For city and major, position 0 returns null, meaning "any" within the current main
            // entry.
            SubClass sub = mSubAdapter.getItem(position);

            switch (mType) {
                case TYPE_INDUSTRY:
                    // Only the child position is saved here; the matching main position was
                    // committed when the main row was tapped.
                    childeditor.putInt("industrychild", position);
                    break;
                case TYPE_CITY:
                    childeditor.putInt("citychild", position);
                    break;
                case TYPE_MAJOR:
                    childeditor.putInt("majorchild", position);
                    break;
            }
            childeditor.commit();

            String name;
            String id;
            // "Any" within a main entry returns the main entry's name and a comma-joined list of
            // all its child ids. Example: child ids 7, 9 and 12 give a count of 4 and the id
            // "7,9,12".
            if (sub == null) {
                name = mMainAdapter.getItem(mCurrentMainIndex);
                StringBuilder ids = new StringBuilder();
                // Starts at 1 to skip the null "any" row, and adds a comma after every id except
                // the last.
                for (int i = 1; i < mSubAdapter.getCount(); i++) {
                    SubClass s = mSubAdapter.getItem(i);
                    ids.append(s.getId());
                    if (i != mSubAdapter.getCount() - 1)
                        ids.append(',');
                }
                id = ids.toString();
            } else {
                name = sub.getName();
                id = String.valueOf(sub.getId());
            }
            data.putExtra("name", name);
            data.putExtra("id", id);
            // Replies with the same request code it was opened with, so the target can tell which
            // filter type changed.
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_OK, data);
            popBack();
            // Tracking runs after the result is delivered and the picker is popped; any exception
            // it throws is caught and ignored.
            try {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000L01", name);
            } catch (Exception e) {
            }

        }
    }

}
