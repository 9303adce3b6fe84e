/*
 * Shows the app's about screen. onCreate registers the analytics hooks and inflates the layout,
 * then findViews makes this activity the single click listener for every tappable row and button,
 * and init fills in the version label. onClick routes by view id: the website and Weibo rows open
 * an external viewer on an address built from string resources; the terms, disclaimer and help
 * rows open in-app screens that slide in from the left; the check button starts a version check.
 * Going back plays the mirrored right-slide animation.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.analytics.common.CommonUtil;
import com.cytavo.campus.R;
import com.cytavo.campus.util.CheckVersionUtil;

public class AboutUI extends BaseActivity implements View.OnClickListener{
	private static final String TAG = AboutUI.class.getSimpleName();
	private TextView mWebsite, mWeibo;
    private LinearLayout mBackButton;
    private RelativeLayout mWebRL,mWeiboRL,mServiceTermsRL,mDisclaimerRL;
    private RelativeLayout mWelcomeRL;
    private TextView mVersionTextView;
    private Button check_btn;
    /**
     * Set in onCreate and used later as the Context handed to CheckVersionUtil from the click
     * handler.
     */
    private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		setContentView(R.layout.layout_about);
		mContext = this;
		// Must follow setContentView, because findViewById only finds views in the inflated
		// layout. Must precede init, which writes to mVersionTextView.
		findViews();
		init();
	}
	private void findViews(){
		mBackButton = (LinearLayout) findViewById(R.id.btn_more_back);
        mBackButton.setOnClickListener(this);
        check_btn = (Button)findViewById(R.id.check_version_bt);
        check_btn.setOnClickListener(this);
        
		mWebRL = (RelativeLayout) findViewById(R.id.layout_about_website);
		mWebRL.setOnClickListener(this);
		mWeiboRL = (RelativeLayout) findViewById(R.id.layout_about_weibo);
		mWeiboRL.setOnClickListener(this);
		mServiceTermsRL = (RelativeLayout) findViewById(R.id.layout_about_service);
		mServiceTermsRL.setOnClickListener(this);
		mDisclaimerRL = (RelativeLayout) findViewById(R.id.layout_about_disclaimer);
		mDisclaimerRL.setOnClickListener(this);

		mVersionTextView = (TextView) findViewById(R.id.about_version_text);
    
        mWelcomeRL = (RelativeLayout)findViewById(R.id.layout_about_welcome);
        mWelcomeRL.setOnClickListener(this);
		mWebsite = (TextView) findViewById(R.id.about_website);
		// setFlags replaces the paint's whole flag set with just the underline flag, so
		// anti-aliasing has to be switched back on in the next call.
		mWebsite.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mWebsite.getPaint().setAntiAlias(true);

		mWeibo = (TextView) findViewById(R.id.about_weibo);
		mWeibo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mWeibo.getPaint().setAntiAlias(true);

	}
	
	
	private void init(){
		String version = CommonUtil.getCurVersion(this);
		// When no version name is returned, the label keeps whatever text the layout gives it.
		if (!TextUtils.isEmpty(version)) {
			// For example, a version of "2.1" is shown as "V 2.1".
			mVersionTextView.setText("V " + version);
		}
	}

	private void visitWebsite(){
	    // The string resource is used as host and path only; the scheme is prepended here so that
	    // ACTION_VIEW resolves to a web viewer.
	    Uri uri = Uri.parse("http://" + getString(R.string.about_web));
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(intent);
	}
	
	private void visitWeibo(){
	    Uri uri = Uri.parse("http://" + getString(R.string.about_weibo));
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(intent);
	}
	
	private void visitService(){
	    Intent intent = new Intent(this , ServiceTermsUI.class);
	    startActivity(intent);
        // Must come right after startActivity so the left-slide animation applies to this
        // transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	private void visitStatement(){
	    Intent intent = new Intent(this , DisclaimerUI.class);
	    startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	   private void visitWelcome() {
	        Intent intent = new Intent(this, HelpUI.class);
	        startActivity(intent);
	        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	    }

	@Override
	public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base class has finished the activity, so the exit uses a right-slide that
        // mirrors the left-slide used on entry.
        super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_more_back:
			onBackPressed();
			break;
		case R.id.layout_about_welcome:
		    visitWelcome();
		    break;
		case R.id.layout_about_service:
			visitService();
			break;
		case R.id.layout_about_disclaimer:
			visitStatement();
			break;
		case R.id.check_version_bt:
			// A new CheckVersionUtil is built on every tap, so repeated taps start separate
			// checks.
			CheckVersionUtil versionUtil = new CheckVersionUtil(mContext, true, false);
			versionUtil.checkVersion(true);
			break;
		case R.id.layout_about_website:
			visitWebsite();
			break;
		case R.id.layout_about_weibo:
			visitWeibo();
			break;
		// Views whose ids are not listed here are ignored.
		default:
			break;
		}
	}
}
