/*
 * Wraps an AlertDialog whose default content is replaced, at show time, by a custom layout with a
 * title, a message, an optional URL line and three buttons. The setters and hide methods only
 * store values and flags in fields, and show() is where they are applied, so they must be called
 * before show() to take effect. The first two buttons run caller-supplied click listeners, and the
 * third only dismisses. setCancleListener and setOnDismissListener pass their listener straight to
 * the underlying AlertDialog, so they take effect whenever they are called.
 */
package com.cytavo.campus.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.campus.R;

public class LinkingOutDialog {

    @SuppressWarnings("unused")
    private static final String TAG = LinkingOutDialog.class.getSimpleName();
    private AlertDialog mAlertDialog;
    private Context mContext;

    private RelativeLayout mPositiveBtn;
    private RelativeLayout mNegativeBtn;
    private RelativeLayout mCancelButton;
    private TextView mUrlTextView;
    private TextView mTitleTV, mMessageTV;
    private TextView mPositiveTextView, mNegativeTextView;
    private String mTitle;
    private String mMessage;
    private String mUrlString;
    private String mPositiveString;
    private String mNegativeString;
    private View.OnClickListener mPositiveOnClickListener;
    private View.OnClickListener mNegativeOnClickListener;

    private boolean hideNegativeButton = false;
    private boolean hidemTitle = false;
    private boolean hideUrl = false;

    public LinkingOutDialog(Context context) {
        mContext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        mAlertDialog = builder.create();
        // Touches outside the window are ignored, so the dialog closes only through its buttons or
        // the back key, which AlertDialog still honours by default.
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitle(int titleId) {
        mTitle = mContext.getString(titleId);
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setMessage(int messageId) {
        mMessage = mContext.getString(messageId);
    }

    public void show() {
        // The custom layout is set after show() so that it replaces the default content
        // AlertDialog installs while showing. Each call re-inflates the layout and looks up every
        // view again.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.dialog_linking_out);

        mTitleTV = (TextView) window.findViewById(R.id.linking_out_title);
        mMessageTV = (TextView) window.findViewById(R.id.linking_out_message);

        mTitleTV.setText(mTitle);
        mMessageTV.setText(mMessage);

        mPositiveBtn = (RelativeLayout)window.findViewById(R.id.linking_out_first_button);
        mNegativeBtn = (RelativeLayout)window.findViewById(R.id.linking_out_second_button);
        mCancelButton = (RelativeLayout) window.findViewById(R.id.linking_out_third_button);

        // A null listener leaves that button with no click action.
        mPositiveBtn.setOnClickListener(mPositiveOnClickListener);
        mNegativeBtn.setOnClickListener(mNegativeOnClickListener);
        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        mPositiveTextView = (TextView) window.findViewById(R.id.linking_out_positive_text);
        // A null or empty label keeps whatever text the layout defines for the button.
        if(!TextUtils.isEmpty(mPositiveString)){
            mPositiveTextView.setText(mPositiveString);
        }

        mNegativeTextView = (TextView) window.findViewById(R.id.linking_out_negative_text);
        if(!TextUtils.isEmpty(mNegativeString)){
            mNegativeTextView.setText(mNegativeString);
        }

        mUrlTextView = (TextView) window.findViewById(R.id.linking_out_url);
        // The URL line is made visible only when a URL was set. Otherwise it keeps the visibility
        // the layout gives it.
        if(!TextUtils.isEmpty(mUrlString)){
            mUrlTextView.setVisibility(View.VISIBLE);
            mUrlTextView.setText(mUrlString);
        }

        // The hide flags are applied last, so hideUrl() wins over a URL set with setUrlText(), and
        // hideTitle() wins over setTitle().
        if(hidemTitle) mTitleTV.setVisibility(View.GONE);
        if(hideNegativeButton) mNegativeBtn.setVisibility(View.GONE);
        if(hideUrl) mUrlTextView.setVisibility(View.GONE);

    }

    public void setPositiveText(String positive){
        mPositiveString = positive;
    }

    public void setNegativeText(String negative){
        mNegativeString = negative;
    }

    public void setUrlText(String url){
        mUrlString = url;
    }

    public void dismiss() {
        // The guard makes this a no-op when the dialog was never shown or is already closed. The
        // cancel() that follows also notifies any OnCancelListener given to setCancleListener.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog.cancel();
        }
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        mPositiveOnClickListener = listener;
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        mNegativeOnClickListener = listener;
    }

    /**
     * No method clears these flags, so an element hidden once stays hidden on every later show()
     * of this object.
     */
    public void hideTitle(){
        hidemTitle = true;
    }

    public void hideNegativeButton(){
        hideNegativeButton = true;
    }

    public void hideUrl(){
        hideUrl = true;
    }

    public void setCancleListener(DialogInterface.OnCancelListener listener){
        mAlertDialog.setOnCancelListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener){
        mAlertDialog.setOnDismissListener(listener);
    }
}
