/*
 * An abstract screen that shows one invitation letter, read from the launching intent as a
 * serialized Inviteable. Subclasses supply an extra info panel through createInfoView and fill it
 * through initInfo. onCreate inflates the layout, hides the content, info section and action bar,
 * measures the pinned header, wires the scroll listener and calls refresh, which only shows the
 * loading views. initView fills the HR, company, time and letter fields and picks the action
 * buttons from the invitation state. A second later it expands the action bar through popup, while
 * finish cancels any pending refresh task.
 */
package com.cytavo.campus.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.Company;
import com.cytavo.campus.bean.InviteLatter;
import com.cytavo.campus.bean.Inviteable;
import com.cytavo.campus.widget.ScrollViewWithListener;

import java.text.SimpleDateFormat;

public abstract class InviteLatterActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String ACTIVITY_NAME = "InviteLatter";
    public static final int RESULT_IGNORE = 1000;
    public static final int RESULT_ACCEPT = 1001;
    public static final int REQUEST_CODE_INVITELEETER = 10010;
    public static final int REQUEST_CODE_RECOMMEND = 10020;
    public static final int REQUEST_CODE_COMPANY = 2000;
    public static final int RESULT_DELETE = 1002;
    public static final String TAG = "InviteLatterActivity";
    public static final int RESULT_APPLY = 1002;

    /**
     * mLoading keeps refresh from showing the loading views twice. Within this class it is reset
     * only in onCreate.
     */
    private boolean mLoaded = false;
    private boolean mLoading = false;

    private TextView mMessage;
    private View mContentRoot;
    private View mLoadingView;
    private String mFrom;
    private View mInfoView;

    private Inviteable mInviteable;
    private TextView greeting_tip;
    public static final String TAG_INVITEABLE = "inviteable";
    private View mOperateParent;
    private Button mPositions;
    private AsyncTask<?, ?, ?> mRefreshTask;
    private ScrollViewWithListener mScrollView;
    private View hideView;
    private LinearLayout showLayout;

    /**
     * The natural height of the pinned header, measured once in onCreate. The scroll listener uses
     * it to compute its switch point.
     */
    private int latterUpperHeight;
    /**
     * Set once the pinned header has been revealed. Nothing in this class clears it, so the
     * fade-in runs at most once per activity instance.
     */
    private boolean isShowing;
    private TextView latterView;
    private TextView latterUpper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView and onClick read this object directly, so the intent must carry it under
        // TAG_INVITEABLE.
        mInviteable = (Inviteable) this.getIntent().getSerializableExtra(
                TAG_INVITEABLE);
        this.setContentView(R.layout.layout_invite_letter);
        greeting_tip = (TextView) this.findViewById(R.id.greeting_tip);
        greeting_tip.setText("Hi ");
        mContentRoot = findViewById(R.id.content_root);
        mContentRoot.setVisibility(View.GONE);
        mMessage = (TextView) this.findViewById(R.id.message);
        mMessage.setVisibility(View.GONE);
        mMessage.setOnClickListener(this);
        mLoadingView = findViewById(R.id.layerLoading);
        mLoadingView.setVisibility(View.GONE);

        findViewById(R.id.back).setOnClickListener(this);
        mPositions = (Button) findViewById(R.id.position_btn);

        findViewById(R.id.infolayout).setVisibility(View.GONE);
        mOperateParent = findViewById(R.id.operate_parent);
        // These params get height 0 further down, so the action bar takes no space until popup
        // restores WRAP_CONTENT.
        ViewGroup.LayoutParams pl = mOperateParent.getLayoutParams();
        mScrollView = (ScrollViewWithListener) findViewById(R.id.scrollview);

        hideView = findViewById(R.id.hideView);
        showLayout = (LinearLayout) findViewById(R.id.latterupperLayout);
        // Measuring with UNSPECIFIED on both axes gives the layout's natural size. This is needed
        // because the view has not been laid out yet in onCreate, so its real height would still
        // be 0.
        showLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        latterUpperHeight = showLayout.getMeasuredHeight();

        showLayout.setOnClickListener(this);

        latterUpper = (TextView) findViewById(R.id.latterupper);
        latterUpper.setOnClickListener(this);
        latterView = (TextView) findViewById(R.id.latter);

        // Once the letter header scrolls out of view, show the pinned header and keep it from scrolling back
        mScrollView.setOnScrollListener(new ScrollViewWithListener.ScrollListener() {

            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
                // The switch point is hideView height minus header height. With 600 and 100,
                // scrolling down past t=500 fades the header in, hides the greeting and letter
                // text, and clears the hideView background.
                if (t > oldt && t > hideView.getHeight() - latterUpperHeight && !isShowing) {
                    showLayout.setVisibility(View.VISIBLE);
                    greeting_tip.setVisibility(View.INVISIBLE);
                    latterView.setVisibility(View.INVISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(
                            InviteLatterActivity.this, R.anim.anim_fade_in_anim);
                    showLayout.startAnimation(animation);
                    hideView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                    isShowing = true;
                } else if (isShowing && t < hideView.getHeight() - latterUpperHeight) {
                    mScrollView.scrollTo(0, hideView.getHeight() - latterUpperHeight);
                }
            }
        });

        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves all touch handling to the scroll view itself.
                return false;
            }
        });

        pl.height = 0;
        mOperateParent.setLayoutParams(pl);
        findViewById(R.id.company_position).setVisibility(View.GONE);

        mFrom = getIntent().getStringExtra("from");

        mLoaded = false;
        mLoading = false;

        refresh();
    }

    private void refresh() {
        // Calls made while a load is already marked in progress change nothing.
        if (!mLoading) {
            mLoading = true;
            mMessage.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switching to WRAP_CONTENT and measuring with UNSPECIFIED gives the bar's full height. That
     * value is then fixed on operate_content so the inner view matches it exactly.
     */
    private void popup() {
        mOperateParent.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams pl = mOperateParent.getLayoutParams();
        pl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mOperateParent.setLayoutParams(pl);
        mOperateParent.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int h = mOperateParent.getMeasuredHeight();
        View v = mOperateParent.findViewById(R.id.operate_content);
        pl = v.getLayoutParams();
        pl.height = h;
        v.setLayoutParams(pl);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // cancel(true) may interrupt a running task. Nulling the field keeps a second finish call
        // from cancelling again.
        if (mRefreshTask != null) {
            mRefreshTask.cancel(true);
            mRefreshTask = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void initView() {
        findViewById(R.id.infolayout).setVisibility(View.VISIBLE);
        mMessage.setVisibility(View.GONE);

        // The info panel is created and added only once. If createInfoView returns null, nothing
        // is added and initInfo is skipped below.
        if (mInfoView == null) {
            ViewGroup p = (ViewGroup) findViewById(R.id.info_parent);
            mInfoView = createInfoView();
            if (mInfoView != null) {
                p.addView(mInfoView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        InviteLatter latter = mInviteable.getInviteLatter();

        // Both a missing letter and a missing position name end up as an empty label.
        String d = (latter != null) ? latter.getHrPositionName() : "";
        if (d == null) {
            d = "";
        }
        ((TextView) findViewById(R.id.hrposition)).setText(d);

        // The position count is only appended when there is a company.
        Company c = mInviteable.getCompany();
        // For a company with 3 positions, the label becomes the other_position text followed by
        // "(3)". The button text is set only when the type is 1.
        String posotions = getString(R.string.other_position);
        if (c != null) {
            posotions = posotions + "(" + c.getPositionNum() + ")";
        }
        if (1 == mInviteable.getType()) {
            mPositions.setText(posotions);
        }


        ((TextView) findViewById(R.id.hrName)).setText((latter != null) ? latter.getHrName() : "");
        ((TextView) findViewById(R.id.hrname))
                .setText((latter != null) ? latter.getHrName() : "");
        ((TextView) findViewById(R.id.companyName)).setText(c != null ? c.getName() : "");
        ((TextView) findViewById(R.id.time))
                .setText((latter != null) ? new SimpleDateFormat("MM-dd HH:mm").format(latter
                        .getInviteTime())
                        : "");
        ((TextView) findViewById(R.id.timeshowday)).setText((latter != null) ? new SimpleDateFormat("MM-dd")
                .format(latter.getInviteTime())
                + "\n" + new SimpleDateFormat("HH:mm").format(latter.getInviteTime()) : "");

        String formated = latter != null ? latter.getContent() : null;
        // A null or empty letter body hides the letter text view instead of showing blank text.
        if (!TextUtils.isEmpty(formated)) {
            latterView.setText(formated);
        } else {
            latterView.setVisibility(View.GONE);
        }

        latterUpper.setText(getString(R.string.sourceinvite, (latter != null) ? latter.getHrName() : ""));

        View ignore = findViewById(R.id.ignore);
        View accept = findViewById(R.id.accept);
        TextView state_message = (TextView) findViewById(R.id.state_message);
        View deleteParent = findViewById(R.id.deleteParent);
        View delete = findViewById(R.id.delete);

        // All four action areas are hidden first and exactly one group is re-shown below, so
        // calling initView again leaves no buttons from an earlier state.
        ignore.setVisibility(View.GONE);
        accept.setVisibility(View.GONE);
        state_message.setVisibility(View.GONE);
        deleteParent.setVisibility(View.GONE);

        // Expired invitations, or a state above 1, show only the delete area with the progress
        // message.
        if (mInviteable.isExpired() || mInviteable.getState() > 1) {
            deleteParent.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.delete_message)).setText(mInviteable
                    .getProgressMsg());
            delete.setOnClickListener(this);
        } else {
            // A state of 1 or below offers the ignore and accept buttons. Their clicks go to
            // onClick.
            if (mInviteable.getState() <= 1) {
                ignore.setVisibility(View.VISIBLE);
                accept.setVisibility(View.VISIBLE);
                ignore.setOnClickListener(this);
                accept.setOnClickListener(this);
            } else {
                state_message.setVisibility(View.VISIBLE);
                state_message.setText(mInviteable.getProgressMsg());
            }
        }

        if (null != mInfoView) {
            initInfo(mInfoView, mInviteable);
        }

        mContentRoot.setVisibility(View.VISIBLE);

        // The Handler binds to the looper of the calling thread. popup therefore runs on that
        // thread after 1000 ms, once the content root has been made visible.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                popup();
            }
        }, 1000);
    }

    public void resetScroll() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.position_btn:
                Company c = mInviteable.getCompany();

                // A company with zero positions returns at once. Otherwise the case falls out
                // through the break, and neither path does anything further.
                if (c.getPositionNum() == 0) {
                    return;
                }
                break;
            case R.id.ignore:
                // ignore is only invoked when the invitation has a non-empty id.
                if (!TextUtils.isEmpty(mInviteable.getId())) {
                    ignore();
                }
                break;
        }
    }

    private void ignore() {

    }

    /**
     * Called from initView with the view that createInfoView returned and the current invitation.
     * It is skipped when that view is null.
     */
    protected abstract void initInfo(View v, Inviteable i);

    public void showPrompt() {
    }

    /**
     * Called from initView only while no info view exists yet. It may return null to show no extra
     * panel.
     */
    protected abstract View createInfoView();
}
