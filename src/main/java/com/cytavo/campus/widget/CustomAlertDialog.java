/*
 * Wraps a platform AlertDialog in a custom layout. The setters only store the title, message,
 * button text and listeners in fields, and show() puts dialog_alert into the window and copies
 * those stored values onto its views. Setters must therefore be called before show(); later
 * changes appear only when show() runs again. The left button carries the positive text and
 * listener, the right button the negative ones, and the right button is hidden when no negative
 * text was set.
 */
package com.cytavo.campus.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cytavo.campus.R;

public class CustomAlertDialog {
    private Context mContext;

    private AlertDialog mAlertDialog;

    private TextView mTxtTitle;

    private TextView mTxtMessage;
    private Button mLeftBtn;
    private Button mRightBtn;

    private View.OnClickListener mPositiveOnClickListener;

    private View.OnClickListener mNegativeOnClickListener;

    private String mTitle;

    private String mMessage;

    private String mPositiveBtn;

    private String mNegativeBtn;

    /**
     * The underlying dialog is created once here and reused by every show() call; touching outside
     * never dismisses it, while back-key cancelling is left to setCancelable.
     */
    public CustomAlertDialog(Context context) {
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    public void setCancelable(boolean isCancelable) {
        mAlertDialog.setCancelable(isCancelable);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitle(int title) {
        mTitle = mContext.getString(title);
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMessage(int message) {
        mMessage = mContext.getString(message);
    }

    public void show() {
        // An ordinary dialog window needs an Activity context, so for any other context the
        // system-alert window type is applied before the dialog is shown.
        if (!(mContext instanceof Activity)) {
            mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The dialog is shown first and only then given its content view, so every view is looked
        // up from the window after show; each call sets the content again and rebinds all four
        // views.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.dialog_alert);
        mTxtTitle = (TextView)window.findViewById(R.id.dlg_title);
        mTxtMessage = (TextView)window.findViewById(R.id.dlg_message);
        mLeftBtn = (Button)window.findViewById(R.id.left_btn);
        mRightBtn = (Button)window.findViewById(R.id.right_btn);

        mTxtTitle.setText(mTitle);
        mTxtMessage.setText(mMessage);
        // The positive button is always visible, even with null text when setPositiveButton was
        // never called.
        mLeftBtn.setText(mPositiveBtn);
        mLeftBtn.setOnClickListener(mPositiveOnClickListener);
        // 负按钮为空时，隐藏负按钮
        if (!TextUtils.isEmpty(mNegativeBtn)) {
            mRightBtn.setVisibility(View.VISIBLE);
        }
        else {
            mRightBtn.setVisibility(View.GONE);
        }
        mRightBtn.setText(mNegativeBtn);
        mRightBtn.setOnClickListener(mNegativeOnClickListener);
    }

    /**
     * Does nothing unless the dialog is currently showing, so it can be called more than once, for
     * example from both button listeners.
     */
    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    public void setPositiveButton(int txtId, View.OnClickListener listener) {
        mPositiveBtn = mContext.getString(txtId);
        mPositiveOnClickListener = listener;
    }

    public void setNegativeButton(int txtId, View.OnClickListener listener) {
        mNegativeBtn = mContext.getString(txtId);
        mNegativeOnClickListener = listener;
    }

    /**
     * Same window type that show() applies when the context is not an activity.
     */
    public void setCanShowInService() {
        mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    }
}
