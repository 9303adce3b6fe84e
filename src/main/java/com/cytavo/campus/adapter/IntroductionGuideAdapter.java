/*
 * Supplies four fixed introduction pages, inflated once from layouts when the adapter is built.
 * getView ignores the recycled view and returns the page prebuilt for that position, so each
 * position keeps its own view instance. The last page's start button calls the activity's back
 * handling, which is how the guide is left.
 */
package com.cytavo.campus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytavo.campus.R;

import java.util.ArrayList;

public class IntroductionGuideAdapter extends BaseAdapter {
    private static final String TAG        = IntroductionGuideAdapter.class.getSimpleName();
    
    private Activity             mActivity;
    private LayoutInflater       mLayoutInflater;
    private ArrayList<View>      mGuideViews;
    
    private ImageView            mStartButton;
    
    public IntroductionGuideAdapter(Activity activity) {
        mActivity = activity;
        mLayoutInflater = mActivity.getLayoutInflater();
        initGuideViews();
    }
    
    /**
     * The order of the adds sets the page order. The start button is looked up only in the fourth
     * layout, so only the last page can close the guide.
     */
    private void initGuideViews() {
        mGuideViews = new ArrayList<View>();
        View guide_0 = mLayoutInflater.inflate(R.layout.layout_introduction_guide_0, null);
        View guide_1 = mLayoutInflater.inflate(R.layout.layout_introduction_guide_1, null);
        View guide_2 = mLayoutInflater.inflate(R.layout.layout_introduction_guide_2, null);
        View guide_3 = mLayoutInflater.inflate(R.layout.layout_introduction_guide_3, null);
        mGuideViews.add(guide_0);
        mGuideViews.add(guide_1);
        mGuideViews.add(guide_2);
        mGuideViews.add(guide_3);
        mStartButton = (ImageView) guide_3.findViewById(R.id.guide_start_btn);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the guide goes through the activity's normal back behaviour rather than
                // a separate exit path.
                mActivity.onBackPressed();
            }
        });
    }
    
    @Override
    public int getCount() {
        return mGuideViews.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mGuideViews.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // Returns the stored page for positions 0 to 3 whatever convertView holds, because each
        // page is a distinct layout that cannot be rebound from another page.
        return mGuideViews.get(position);
    }
}
