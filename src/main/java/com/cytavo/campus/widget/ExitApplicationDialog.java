/*
 * Shows a confirm-exit prompt over an Activity using CustomAlertDialog. Confirming records an
 * analytics event, closes the prompt, finishes the activity and resets the saved tab index to 0;
 * cancelling only closes the prompt.
 */
package com.cytavo.campus.widget;

import android.app.Activity;
import android.view.View;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.db.Preferences;

/**
 *  退出程序Dialog
 */
public class ExitApplicationDialog {

    public static void show(Activity context) {
        final Activity c = context;
        final Preferences mPreferences = Preferences.getInstance(context);
        final CustomAlertDialog alertDialog = new CustomAlertDialog(context);
        alertDialog.setTitle(R.string.exit_dialog_title);
        alertDialog.setMessage(R.string.exit_dialog_message);
        
        alertDialog.setPositiveButton(R.string.exit_dialog_ok_btn,
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // The event is logged first, before the prompt closes and the activity is
                        // asked to finish.
                        DJAnalyticsTracker.onEvent(c, CampusApp.getUId(), "S990100A02","");
                        alertDialog.dismiss();
                        // finish() only requests that the activity close and does not end this
                        // method, so the preference write below still runs.
                        c.finish();
                        // Stores tab index 0 as the current tab in preferences.
                        mPreferences.saveCurrentTabIndex(0);
                    }
                });
        alertDialog.setNegativeButton(R.string.exit_dialog_cancel_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}
