/*
 * Shows a static disclaimer layout with a back button. Both leaving paths, the button and the
 * system back key, close the screen with the same slide-right animation.
 */
package com.cytavo.campus.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.R;

public class DisclaimerUI extends BaseActivity {
	private static final String TAG = DisclaimerUI.class.getSimpleName();
	
	private LinearLayout mBackButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DJAnalyticsTracker.updateOnlineConfig(this);
		
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);
		
		setContentView(R.layout.layout_disclaimer);
		
		findViews();
	}
	
	private void findViews() {
		mBackButton = (LinearLayout) findViewById(R.id.btn_disclaimer_back);
		// The button finishes the activity and then sets the exit animation.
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
		
		// Applied after the default back handling has finished the activity, so the exit uses the
		// same animation as the back button.
		super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

}
