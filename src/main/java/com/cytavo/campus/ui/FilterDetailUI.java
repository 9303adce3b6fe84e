/*
 * Shows a two-level picker for industry, city or major. The left list holds the top-level items
 * loaded from a per-type text file through JsonUtil.generateDoubleData, and the right list holds
 * the sub-items of the selected top-level entry. The "type" extra picks the file and the title,
 * and mCurrentMainIndex is the state shared by the click handler and both adapters. The chosen
 * main positions are kept in the "mandata" preferences and the chosen sub ids in "childdata", and
 * the adapters read them back in getView to highlight rows. Picking the main 不限 row, or any sub
 * row, returns a name, an id and the type index with RESULT_OK and finishes. Picking any other
 * main row only switches the sub list.
 */
package com.cytavo.campus.ui;

import android.content.Context;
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

/**
 * 筛选的详细内容
 */
public class FilterDetailUI extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int REQUESTCODE_TO_SELECT = 70;

    /**
     * Indexed by mType, so the order must match TYPE_INDUSTRY, TYPE_CITY and TYPE_MAJOR (0, 1, 2).
     */
    private static final String[] FILE_NAME = { "industry.txt", "citys.txt", "student_major.txt" };

    public static final int TYPE_INDUSTRY = 0;
    public static final int TYPE_CITY = 1;
    public static final int TYPE_MAJOR = 2;

    /**
     * Must be 0, 1 or 2, because it indexes FILE_NAME and TYPE_NAME directly.
     */
    private int mType;

    ListView mMainList;

    ListView mSubList;

    MainAdapter mMainAdapter;

    SubAdapter mSubAdapter;

    int mId;
    private Context mContext;

    /**
     * This is the main-list position whose sub-items are shown. Position 0 is the 不限 row and gives
     * an empty sub list; any other position p maps to mItemBean index p - 1.
     */
    private int mCurrentMainIndex = 0;

    private int oldMainIndex = 0;

    /**
     * Stores the chosen main position for each type under the keys industry, city and major.
     */
    SharedPreferences settings = null;

    /**
     * Stores the chosen sub id for each type under industrychild, citychild and majorchild; the
     * values -100, -101 and -102 record that the 不限 sub row was picked.
     */
    SharedPreferences Childsettings = null;

    SharedPreferences.Editor editor = null;

    SharedPreferences.Editor childeditor = null;

    /**
     * Title text for each type, indexed by mType.
     */
    private static final String[] TYPE_NAME = { "行业", "城市", "专业" };

    /**
     * This only constructs the object; the layout, extras and lists are set up in onCreate.
     */
    public static FilterDetailUI newFilterDetailFragment() {
        return new FilterDetailUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_filter_detail);

        findViewById(R.id.title).setOnClickListener(this);
        findViewById(R.id.back_to_message).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FilterDetailUI.this.finish();
            }
        });

        mContext = FilterDetailUI.this;

        settings = mContext.getSharedPreferences("mandata", Context.MODE_PRIVATE);
        editor = settings.edit();
        Childsettings = mContext.getSharedPreferences("childdata", Context.MODE_PRIVATE);
        childeditor = Childsettings.edit();

        mMainList = (ListView) findViewById(R.id.filter_list_main);
        mSubList = (ListView) findViewById(R.id.filter_list_sub);

        ((TextView) findViewById(R.id.arrow)).setText("<");

        mSubAdapter = new SubAdapter();
        mMainAdapter = new MainAdapter();

        // A missing type extra defaults to industry; the name extra is used only in the heading.
        mType = getIntent().getIntExtra("type", TYPE_INDUSTRY);
        final String name = getIntent().getStringExtra("name");
        TextView titleName = (TextView) findViewById(R.id.titleName);
        titleName.setText("选择" + name);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(TYPE_NAME[mType]);

        // The data must be loaded before the adapters are attached, because both getCount methods
        // read mItemBean.
        initBeans();

        mMainList.setAdapter(mMainAdapter);
        mMainList.setOnItemClickListener(this);

        mSubList.setAdapter(mSubAdapter);
        mSubList.setOnItemClickListener(this);
        // Restores the previously chosen main position for this type so the matching sub list
        // shows on open; the default 0 gives an empty sub list.
        int j = 0;
        switch (mType) {
            case TYPE_INDUSTRY:
                j = settings.getInt("industry", 0);
                break;
            case TYPE_CITY:
                j = settings.getInt("city", 0);
                break;
            case TYPE_MAJOR:
                j = settings.getInt("major", 0);
                break;
            default:
                break;
        }
        // checkPosition sets mCurrentMainIndex and redraws the main list; the sub list is then
        // invalidated so it rebuilds with the new count.
        mMainAdapter.checkPosition(j);
        mSubAdapter.notifyDataSetInvalidated();
    }

    public void setCommentId(int id) {
        mId = id;
    }

    ArrayList<ItemBean> mItemBean;

    /**
     * Fills mItemBean with the top-level items of the current type, each carrying its own sub
     * list.
     */
    private void initBeans() {
        final String filename = FILE_NAME[mType];
        mItemBean = JsonUtil.generateDoubleData(mContext, filename);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> av, View arg1, int position, long arg3) {
        if (av == mMainList) {

            // Row 0 is 不限. Position 0 is stored and the activity returns at once, with the name 不限
            // and the literal string "null" as the id.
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
                    default:
                        break;
                }

                editor.commit();
                Intent intent = new Intent(mContext, SearchHomeUI.class);
                intent.putExtra("name", "不限");
                intent.putExtra("id", "null");
                intent.putExtra("index", mType);
                setResult(RESULT_OK, intent);
                finish();
            } else {

                // Any other row is only selected: its position is stored, the sub list switches,
                // and the activity stays open. checkPosition below sets mCurrentMainIndex even for
                // an unknown type.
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
                    default:
                        break;
                }
                editor.commit();
                mMainAdapter.checkPosition(position);
                // The sub list must be rebuilt because its count and its items both depend on
                // mCurrentMainIndex.
                mSubAdapter.notifyDataSetInvalidated();
            }

        } else if (av == mSubList) {

            String name;
            String id;
            // A null item is the leading 不限 row of a city or major sub list; industry sub lists
            // have no such row.
            SubClass sub = mSubAdapter.getItem(position);
            if (sub == null) {
                // For 不限, the returned name is the main item's name and the id is every sub id
                // joined by commas. The loop starts at position 1 to skip the null row, so subs
                // with ids 5, 7 and 9 give "5,7,9".
                name = mMainAdapter.getItem(mCurrentMainIndex);
                StringBuilder ids = new StringBuilder();
                for (int i = 1; i < mSubAdapter.getCount(); i++) {
                    SubClass s = mSubAdapter.getItem(i);
                    ids.append(s.getId());
                    if (i != mSubAdapter.getCount() - 1) {
                        ids.append(',');
                    }

                }
                id = ids.toString();
                // A negative marker per type records the 不限 choice; SubAdapter.getView matches it
                // against position 0.
                switch (mType) {
                    case TYPE_INDUSTRY:
                        childeditor.putInt("industrychild", -100);
                        break;
                    case TYPE_CITY:
                        childeditor.putInt("citychild", -101);
                        break;
                    case TYPE_MAJOR:
                        childeditor.putInt("majorchild", -102);
                        break;
                    default:
                        break;
                }
                childeditor.commit();
            } else {
                name = sub.getName();
                id = String.valueOf(sub.getId());

                // For a concrete row, its own id is stored so that getView can highlight the row
                // with the same id later.
                switch (mType) {
                    case TYPE_INDUSTRY:
                        childeditor.putInt("industrychild", Integer.parseInt(id));
                        break;
                    case TYPE_CITY:
                        childeditor.putInt("citychild", Integer.parseInt(id));
                        break;
                    case TYPE_MAJOR:
                        childeditor.putInt("majorchild", Integer.parseInt(id));
                        break;
                    default:
                        break;
                }
                childeditor.commit();
            }
            // The result carries the display name, the id string and the type index.
            Intent intent = new Intent(mContext, SearchHomeUI.class);
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            intent.putExtra("index", mType);

            setResult(RESULT_OK, intent);
            finish();

            // The analytics call runs after finish() and any exception it throws is ignored, so
            // the result already set is unaffected.
            try {
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000L01", name);
            } catch (Exception e) {
            }
        }
    }

    // ..............................子类适配器......................//
    private final class SubAdapter extends BaseAdapter {

        /**
         * Opaque ARGB background colour for the selected row.
         */
        static final int CHECKED_COLORD = 0xFF01A89E;

        /**
         * The list is empty while main row 0 is selected. Industry lists show exactly their
         * sub-items; city and major lists add one leading 不限 row, so 4 sub-items give 5 rows.
         */
        @Override
        public int getCount() {
            if (mCurrentMainIndex == 0) {
                return 0;
            }
            if (mType == TYPE_INDUSTRY) {
                return mItemBean.get(mCurrentMainIndex - 1).getSub().size();
            } else {
                return mItemBean.get(mCurrentMainIndex - 1).getSub().size() + 1;
            }
        }

        @Override
        public SubClass getItem(int position) {
            // Position 0 of a city or major list maps to null (不限) and later positions shift back
            // by one; industry positions map one to one.
            if (mType != TYPE_INDUSTRY && position == 0) {
                return null;
            } else {
                if (mType == TYPE_INDUSTRY) {
                    return mItemBean.get(mCurrentMainIndex - 1).getSub().get(position);
                } else {
                    return mItemBean.get(mCurrentMainIndex - 1).getSub().get(position - 1);
                }
            }
        }

        /**
         * Display name of a row, with 不限 for the null row.
         */
        public String getName(int position) {
            final SubClass item = getItem(position);
            return item == null ? "不限" : item.getName();
        }

        /**
         * The id as a string, "0" for the null row; getView parses it to compare with the stored
         * id.
         */
        public String getId(int position) {
            final SubClass item = getItem(position);
            return item == null ? "0" : "" + item.getId();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets both the text colour and the
            // background explicitly.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_filter_sub, parent, false);
            }
            int j;
            switch (mType) {
                case TYPE_INDUSTRY:
                    try {
                        // The stored id defaults to 0 when nothing has been chosen, and a row is
                        // highlighted when its parsed id equals it. Any exception falls back to
                        // the unselected look.
                        j = Childsettings.getInt("industrychild", 0);
                        if (Integer.parseInt(getId(position)) == j) {
                            convertView.setBackgroundColor(CHECKED_COLORD);
                            ((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
                        } else {
                            ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                            convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                        }
                    } catch (Exception e) {
                        ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                        convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                case TYPE_CITY:
                    j = Childsettings.getInt("citychild", 0);
                    try {
                        // Beyond an id match, position 0 is highlighted when the stored value is
                        // the city marker -101. Because getId returns "0" for that row, it is also
                        // highlighted when nothing is stored (default 0).
                        if (Integer.parseInt(getId(position)) == j || (position == 0 && j == -101)) {
                            convertView.setBackgroundColor(CHECKED_COLORD);
                            ((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
                        } else {
                            ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                            convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                        }
                    } catch (Exception e) {
                        ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                        convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                case TYPE_MAJOR:
                    j = Childsettings.getInt("majorchild", 0);
                    try {
                        // Same rule as the city case, using the major marker -102.
                        if (Integer.parseInt(getId(position)) == j || (position == 0 && j == -102)) {
                            convertView.setBackgroundColor(CHECKED_COLORD);
                            ((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
                        } else {
                            ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                            convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                        }
                    } catch (Exception e) {
                        ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                        convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                default:
                    break;
            }
            ((TextView) convertView).setText(getName(position));
            return convertView;
        }
    }

    // ............................父类适配器.............................//
    private final class MainAdapter extends BaseAdapter {

        /**
         * Opaque ARGB background colour for the selected main row.
         */
        static final int CHECKED_COLOR = 0xFF01A89E;

        @Override
        public int getCount() {
            // One extra leading row for 不限, so a position p greater than 0 maps to mItemBean index
            // p - 1.
            return mItemBean.size() + 1;
        }

        /**
         * Sets the shared index that SubAdapter reads, then redraws the main list.
         */
        public void checkPosition(int position) {
            mCurrentMainIndex = position;
            notifyDataSetChanged();
        }

        @Override
        public String getItem(int position) {
            // Row 0 is 不限; its id below is 0.
            return position == 0 ? "不限" : mItemBean.get(position - 1).getName();
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? 0l : mItemBean.get(position - 1).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_filter_main, parent, false);
            }
            ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
            convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
            int j;
            switch (mType) {
                case TYPE_INDUSTRY:
                    // The highlight comes from the stored preference, not from mCurrentMainIndex.
                    // onItemClick commits the preference before refreshing, so the two agree after
                    // a click.
                    j = settings.getInt("industry", 0);

                    if (position == j) {
                        convertView.setBackgroundColor(CHECKED_COLOR);
                        ((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
                        oldMainIndex = j;
                    } else {
                        ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                        convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                case TYPE_CITY:
                    j = settings.getInt("city", 0);
                    if (position == j) {
                        convertView.setBackgroundColor(CHECKED_COLOR);
                        ((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
                        oldMainIndex = j;
                    } else {
                        ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                        convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                case TYPE_MAJOR:
                    j = settings.getInt("major", 0);
                    if (position == j) {
                        convertView.setBackgroundColor(CHECKED_COLOR);
                        ((TextView) convertView).setTextColor(getResources().getColor(R.color.white));
                        oldMainIndex = j;
                    } else {
                        ((TextView) convertView).setTextColor(getResources().getColor(R.color.black));
                        convertView.setBackgroundResource(R.drawable.selector_filter_item_main_bg);
                    }
                    break;
                default:
                    break;
            }
            ((TextView) convertView).setText(getItem(position));
            return convertView;
        }
    }

}
