/*
 * Shows the fixed service-terms layout and closes it with a slide-to-the-right animation, whether
 * the user taps the back button or presses the system back key.
 */
package com.cytavo.campus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.R;

/**
 * 服务条款界面：显示服务条款文字，提供返回按钮。
 */
public class ServiceTermsUI extends BaseActivity {
	static final String TAG = "ServiceTermsUI";

	private LinearLayout mBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DJAnalyticsTracker.updateOnlineConfig(this);

		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);

		setContentView(R.layout.layout_service_terms);

		findViews();
	}

	private void findViews() {
		mBackButton = (LinearLayout) findViewById(R.id.btn_service_terms_back);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The transition is applied right after super.onBackPressed finishes the activity, so it
		// matches the back button's exit in findViews.
		super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
