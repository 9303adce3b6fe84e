/*
 * Shows the guide layout without a title bar and closes it when the tip view is tapped or back is
 * pressed, calling overridePendingTransition(-1, -1) first.
 */
package com.cytavo.campus.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.cytavo.campus.R;

public class GuideUI extends BaseActivity {
	private View mTipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_guide);
		initViews();
	}

	private void initViews() {
		mTipView = findViewById(R.id.home_tip);
		mTipView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 overridePendingTransition(-1, -1);
				 finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		 overridePendingTransition(-1, -1);
		 finish();
	}
}
