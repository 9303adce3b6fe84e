/*
 * TabHost that loads fade-in and fade-out animations from resources when it is constructed, while
 * tab switching itself is passed unchanged to the superclass.
 */
package com.cytavo.campus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;

import com.cytavo.campus.R;

public class CustomTabHost extends TabHost {
    private static final String TAG = CustomTabHost.class.getSimpleName();

    private Context mContext;

    private Animation mFadeOutAnim;

    private Animation mFadeInAnim;

    private int mLastIndex;

    public CustomTabHost(Context context) {
        super(context);
        mContext = context;
        this.initAnim();
    }

    public CustomTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.initAnim();
    }

    /**
     * Called from both constructors, so the animations are loaded whichever constructor is used.
     */
    private void initAnim() {
        mFadeOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
        mFadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
    }

    @Override
    public void setCurrentTab(int index) {
        super.setCurrentTab(index);
    }
}
