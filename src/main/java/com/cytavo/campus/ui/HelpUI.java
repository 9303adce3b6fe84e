/*
 * Shows a four-page swipeable introduction guide and closes it when the user taps the start button
 * on the last page or keeps swiping past that page. onCreate sets the layout, and init builds the
 * pages, one indicator dot per page, the pager adapter and the page listener. It then posts a
 * delayed message so the handler fades in the first page's hint. GuidePageAdapter serves the
 * prebuilt page views. GuidePageChangeListener moves the current dot and counts settled scroll
 * callbacks through the shared fields isEnter and mCloseCount.
 */
package com.cytavo.campus.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.util.DisplayUtil;

import java.util.ArrayList;

public class HelpUI extends BaseActivity {
    private static final String TAG = HelpUI.class.getSimpleName();

    private ViewPager viewPager;
    /**
     * Prebuilt page views in display order; the adapter adds and removes these same instances
     * instead of inflating new ones, so a pager position is directly an index here.
     */
    private ArrayList<View> pageViews;
    /**
     * Indicator dots, one per page, indexed like pageViews.
     */
    private ImageView[] imageViews;

    private ImageView imageView;
    private Preferences mPreferences;

    /**
     * Kept as fields so the handler can find the hint text in the first three pages.
     */
    View view0;
    View view1;
    View view2;
    private final int MSG_ID_SHOW_HINT_0 = 1003;
    private final int MSG_ID_SHOW_HINT_1 = 1004;
    private final int MSG_ID_SHOW_HINT_2 = 1005;
    /**
     * Bound to the looper of the thread that constructs the activity; a hint fades in only if it
     * is still INVISIBLE, so a repeated message does not restart its animation.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Animation animation = AnimationUtils.loadAnimation(HelpUI.this,
                    R.anim.fade_in);
            switch (msg.what) {

                case MSG_ID_SHOW_HINT_0:
                    TextView hint_0 = (TextView) view0.findViewById(R.id.guide_hint_0);
                    if(hint_0.getVisibility()==View.INVISIBLE){
                        hint_0.startAnimation(animation);
                        hint_0.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_ID_SHOW_HINT_1:
                    TextView hint_1 = (TextView) view1.findViewById(R.id.guide_hint_1);
                    if(hint_1.getVisibility()==View.INVISIBLE){
                        hint_1.startAnimation(animation);
                        hint_1.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_ID_SHOW_HINT_2:
                    TextView hint_2 = (TextView) view2.findViewById(R.id.guide_hint_2);
                    if(hint_2.getVisibility()==View.INVISIBLE){
                        hint_2.startAnimation(animation);
                        hint_2.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Set to positionOffset minus positionOffsetPixels; it is 0 only when the pager rests exactly
     * on a page, because the offset is below 1 and the pixel count is whole.
     */
    private float preValue = -1;
    /**
     * Becomes true the first time the last page is selected and is never set back to false in this
     * class.
     */
    private boolean isEnter = false;
    /**
     * Set to 0 when the last page is selected and to -100 when any other page is.
     */
    private int mCloseCount = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);

        // The layout must be set before init, which looks up the pager and the dot container in
        // it.
        setContentView(R.layout.layout_help);
        mPreferences = Preferences.getInstance(this);
        init();
    }

    private void init() {
        LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        // Inflated without a parent; GuidePageAdapter attaches each page when the pager asks for
        // it.
        view0 = inflater.inflate(
                R.layout.layout_introduction_guide_0, null);   
        pageViews.add(view0);

        
        view1 = inflater.inflate(
                R.layout.layout_introduction_guide_1, null);  
        pageViews.add(view1);

        
        view2 = inflater.inflate(
                R.layout.layout_introduction_guide_2, null);  
        pageViews.add(view2);

        View view3 = inflater.inflate(
                R.layout.layout_introduction_guide_3, null);  
        pageViews.add(view3);

        ImageView startButton = (ImageView) view3
                .findViewById(R.id.guide_start_btn);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Goes through the overridden onBackPressed, so the slide-right transition is
                // requested, then logs the same event as the swipe-to-close path.
                onBackPressed();
                DJAnalyticsTracker.onEvent(HelpUI.this, CampusApp.getUId(),
                        "S000000B01", "0");
            }
        });
        imageViews = new ImageView[pageViews.size()];

        viewPager = (ViewPager) findViewById(R.id.guidePages);
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);

        viewPager.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        // page indicator dots, the first one marked as current
        for (int i = 0; i < pageViews.size(); i++) {
            imageView = new ImageView(HelpUI.this);
            // Each dot is 8 by 8 with a right margin of 5, all passed through DisplayUtil.dip2px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    DisplayUtil.dip2px(HelpUI.this, 8),
                    DisplayUtil.dip2px(HelpUI.this, 8));

            lp.rightMargin = DisplayUtil.dip2px(HelpUI.this, 5);

            imageView.setLayoutParams(lp);

            imageViews[i] = imageView;
            group.addView(imageViews[i]);

            if (i == 0) {
                imageViews[i]
                        .setBackgroundResource(R.drawable.bg_guide_spot_current);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.bg_guide_spot);
            }
        }
        viewPager.setAdapter(new GuidePageAdapter());
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Only the first page's hint is scheduled, 500 ms after setup.
        mHandler.sendEmptyMessageDelayed(MSG_ID_SHOW_HINT_0, 500);

    }

    public class GuidePageAdapter extends PagerAdapter {

        /**
         * Removes the same view instance that instantiateItem added for this position.
         */
        public void destroyItem(View v, int position, Object arg2) {
            ((ViewPager) v).removeView(pageViews.get(position));

        }

        public void finishUpdate(View arg0) {
        }

        public int getCount() {
            return pageViews.size();
        }

        /**
         * Returns the view itself as the page key, which is why isViewFromObject can compare by
         * identity.
         */
        public Object instantiateItem(View v, int position) {

            ((ViewPager) v).addView(pageViews.get(position));

            return pageViews.get(position);

        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns null, so the adapter saves no state of its own.
         */
        public Parcelable saveState() {
            return null;
        }

        public void startUpdate(View v) {

        }

        /**
         * Defers to PagerAdapter, which reports every position as unchanged, so the pager does not
         * rebuild pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {

        }

        // on the last page, repeated settled scroll callbacks close the guide
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            // For example, offset 0.0 and 0 pixels give 0, while 0.4 and 120 pixels give -119.6.
            preValue = positionOffset - positionOffsetPixels;
            if (preValue == 0 && isEnter) {

                // The counter is not reset when the close runs, so later callbacks push it past 5
                // and the close below fires once per visit.
                ++mCloseCount;
            }
            // Five settled callbacks after landing on the last page close the guide, so an extra
            // swipe past the end finishes it. Leaving the last page sets mCloseCount to -100, far
            // enough below 5 that settling on other pages cannot reach it.
            if (mCloseCount == 5) {
                onBackPressed();
                // Requested after onBackPressed has requested the slide-right pair, so this path
                // makes a later, slide-left request.
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
                DJAnalyticsTracker.onEvent(HelpUI.this, CampusApp.getUId(),
                        "S000000B01", "0");
            }
        }

        public void onPageSelected(int position) {

            // Index 3 is the last of the four pages built in init.
            if (position == 3) {
                mCloseCount = 0;
                isEnter = true;
            } else {
                mCloseCount = -100;
            }
            // This loop's i is the dot index; the close counter is not touched here.
            for (int i = 0; i < imageViews.length; i++) {

                // When the last page is selected, the body never runs, so the dots keep the
                // marking of the page selected before it.
                if (position != 3) {
                    // The selected dot is set on every pass, and each other dot is reset to the
                    // plain spot.
                    imageViews[position]
                            .setBackgroundResource(R.drawable.bg_guide_spot_current);

                    if (position != i) {
                        imageViews[i]
                                .setBackgroundResource(R.drawable.bg_guide_spot);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Requests the slide-right transition after super.onBackPressed; callers such as
        // onPageScrolled may request another transition afterward.
        super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
