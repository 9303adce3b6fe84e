/*
 * Supplies item text to a wheel picker from a list of degrees, parent item beans, child subclasses
 * or date strings, chosen by a type constant given at construction. The elements are copied into
 * an internal list, so later changes to the caller's list do not reach the wheel.
 */
package com.cytavo.campus.adapter;

import android.content.Context;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.Degree;
import com.cytavo.campus.bean.ItemBean;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.widget.wheelview.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class PickerViewAdapter<T> extends AbstractWheelTextAdapter {
    public final static int TYPE_DEGREE = 1;
    public final static int TYPE_ITEMBEAN_PARENT = 2;
    public final static int TYPE_ITEMBEAN_CHILD = 3;
    public final static int TYPE_DATE = 4;
    private Context mContext;
    private final String TAG = "DegreeAdapter";
    private List<Object> datas = new ArrayList<Object>();
    private int mType;
    public static final int DEFAULT_POS = -1;

    /**
     * Passes the wheel text layout to the base class and names the TextView inside it that
     * receives each item's text. The type should be one of the four TYPE_ constants.
     */
    public PickerViewAdapter(Context context, ArrayList<T> mDatas, int type) {
        super(context, R.layout.layout_station_wheel_text);
        datas.addAll(mDatas);
        setItemTextResource(R.id.station_wheel_textView);
        mType = type;
    }

    @Override
    public int getItemsCount() {
        return datas.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A list element of the wrong class for the type throws ClassCastException.
        if (mType == TYPE_DEGREE)
            return ((Degree) datas.get(index)).getName();
        else if (mType == TYPE_ITEMBEAN_PARENT)
            return ((ItemBean) datas.get(index)).getName();
        else if (mType == TYPE_ITEMBEAN_CHILD)
            return ((SubClass) datas.get(index)).getName();
        else if (mType == TYPE_DATE)
            return (String) datas.get(index);
        // Any type other than the four constants gives an empty label.
        return "";
    }
}
