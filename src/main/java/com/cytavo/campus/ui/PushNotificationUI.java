/*
 * Shows four push-notification switches for the current user, keeps them in step with the server
 * and caches their states in Preferences. On create, the switches are first set from Preferences,
 * or all turned on for a first visit. A pushGet request then asks the server for tags 1, 2, 3 and
 * 6. Toggling a switch sends a pushSet request for that one tag; on success the tag/flag pair goes
 * into mRequestData and is applied back to the switch and Preferences. Network callbacks never
 * touch views directly: they post messages to mHandler, which shows or closes the loading dialog,
 * applies mRequestData through setFlag, or toasts an error and restores the saved states.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.PushBeen;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.SetList;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.SlipButton;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as both the change listener and the click listener for the switches. The int given when
 * registering (1, 2, 3 or 6) is the tag matched in OnChanged and OnClicked, and a flag of 1 means
 * on.
 */
public class PushNotificationUI extends BaseActivity implements View.OnClickListener, SlipButton.OnChangedListener,
        SlipButton.OnClickListener {

    private static final String TAG = PushNotificationUI.class.getSimpleName();
    
    private LinearLayout mBackButton;
    /**
     * semiBT, schoolBT, positionBT and discussBT map to server tags 1, 2, 3 and 6 in every request
     * and in setFlag.
     */
    private SlipButton semiBT,schoolBT,positionBT,discussBT,msgBT,contactsBT;
    /**
     * These are the what values understood by mHandler; they only need to differ from one another.
     */
    private final int MSG_ID_SHOW_DIALOG = 2004;
    private final int MSG_ID_DISMISS_DIALOG = 2007;//关闭进度条
    private final int MSG_ID_FIND_FLAG_SUCCESS = 2009;
    private final int MSG_ID_FIND_FLAG_FAILED = 2008;
    private final int MSG_ID_UPDATE_INFO_SUCCESS = 2010;
    /**
     * Non-null only while a dialog created by MSG_ID_SHOW_DIALOG is open. It is set back to null
     * on dismiss so that the next request can show a fresh one.
     */
    private LoadingDialog mLoadingDialog;
    private Context mContext;
    private Preferences mPreferences;
    /**
     * Holds the tag/flag pairs to apply to the switches: the full server list after pushGet, or
     * the pair just saved after pushSet. upLoadFlagById and OnChanged clear it before their
     * requests.
     */
    private ArrayList<PushBeen> mRequestData;
    private PushBeen mPushBeen;
    /**
     * The user id from CampusApp, read in findViews and placed in the JSON of every request.
     */
    private String mUid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(this);
        DJAnalyticsTracker.onError(this);
        DJAnalyticsTracker.onCreate(this);
        mPreferences = Preferences.getInstance(mContext);
        setContentView(R.layout.layout_push_notification);
        mContext = this;
        // findViews must run before setListner, which dereferences the switch fields. It also sets
        // mUid before init sends it.
        findViews();
        setListner();
        init();
        
    }
    
    private void setListner() {
        // On a first visit all four switches are turned on whatever is stored; otherwise each
        // switch mirrors its saved boolean.
        boolean isFirst = mPreferences.isFristEnterToPush();
        if (isFirst) {
            semiBT.setChecked(true);
            schoolBT.setChecked(true);
            positionBT.setChecked(true);
            discussBT.setChecked(true);
        }else {
           boolean issemiChecked = mPreferences.careerIsChecked();
           if (issemiChecked) {
               semiBT.setChecked(true);
           }else {
               semiBT.setChecked(false);
           }
           boolean isschoolChecked = mPreferences.schoolIsChecked();
           if (isschoolChecked) {
               schoolBT.setChecked(true);
           }else {
               schoolBT.setChecked(false);
           }
           boolean ispostionChecked = mPreferences.posionIsChecked();
           if (ispostionChecked) {
               positionBT.setChecked(true);
           }else {
               positionBT.setChecked(false);
           }
           boolean isdiscussChecked = mPreferences.discussIsChecked();
           if (isdiscussChecked) {
               discussBT.setChecked(true);
           }else {
               discussBT.setChecked(false);
           }
        }
        mBackButton.setOnClickListener(this);
        // Only semiBT gets the click listener, so OnClicked is registered just for tag 1, while
        // all four switches report OnChanged.
        semiBT.SetOnClickedListener(1, this);
        semiBT.SetOnChangedListener(1, this);
        schoolBT.SetOnChangedListener(2, this);
        positionBT.SetOnChangedListener(3, this);
        discussBT.SetOnChangedListener(6, this);
    }

    private void findViews() {
        mBackButton = (LinearLayout) findViewById(R.id.btn_more_back);
        semiBT = (SlipButton)findViewById(R.id.semi_bt);
        schoolBT = (SlipButton)findViewById(R.id.school_bt);
        positionBT = (SlipButton)findViewById(R.id.position_bt);
        discussBT = (SlipButton)findViewById(R.id.discus_bt);
        mUid = CampusApp.getUId();
    }
    private void init() {
        upLoadFlagById(mUid);
    }
    
    /**
     * Builds a pushGet request for the four known tags. The JSON carries the mUid field, which is
     * the same value init passes in.
     */
    private void upLoadFlagById(String uid) {
        if (mRequestData != null) {
            mRequestData.clear();
        }
        FlagItem flagItem = new FlagItem();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // cmd selects the server operation, and param carries the serialized FlagItem.
        params.add(new BasicNameValuePair("cmd", "pushGet"));
        String[] taglist = {"1","2","3","6"};
        flagItem.uid = mUid;
        flagItem.tagList = taglist;
        String json = JsonUtil.Object2Json(flagItem);
        params.add(new BasicNameValuePair("param", json.toString()));

        // Each callback only posts a message to mHandler, leaving all view and dialog work to
        // handleMessage.
        NetworkManager.getInstance(mContext).asyncGetRequest(
                "http://campus.app.example/m/Compus", params,
                new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                        mHandler.obtainMessage(
                                MSG_ID_SHOW_DIALOG,
                                getString(R.string.dlg_msg_loading)).sendToTarget();
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "findUserById interpret!!! json : " + json);
                        // A code of 0 means success; any other code posts a failure with no obj,
                        // so the generic error text is shown.
                        ResponseBean response = JsonUtil.getResponse(json);
                        int code = response.getCode();
                        String message = response.getMessage();
                        SetList list = JsonUtil.getSetListFromJson(json);
                        if (code == 0) {
                            // Replaces the list with the server's entries, which setFlag reads
                            // when the success message is handled.
                            mRequestData = list.getSetList();
                            mHandler.obtainMessage(MSG_ID_FIND_FLAG_SUCCESS, message).sendToTarget();
                        } else {
                            mHandler.sendEmptyMessage(MSG_ID_FIND_FLAG_FAILED);
                        }

                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "findUserById cancelProgress!!!");
                        mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                    }

                    @Override
                    public void networkException(NetworkException exception) {
                        // Network errors attach their own string, unlike a non-zero code, so the
                        // toast can say which problem occurred.
                        mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED,getString(R.string.network_error)).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED,getString(R.string.network_null))
                                .sendToTarget();
                    }
                });    
    }
    
    /**
     * All UI work from the network callbacks is sent here, so views and the dialog are only
     * touched on the thread that owns this Handler. MSG_ID_UPDATE_INFO_SUCCESS has no case and
     * falls through to super.
     */
    private Handler mHandler = new Handler() {
        // Dispatches on msg.what; every message, handled or not, is also passed to super
        // afterwards.
        public void handleMessage(Message msg) {
            String message;
            switch (msg.what) {
                case MSG_ID_SHOW_DIALOG:
                    message = (String) msg.obj;
                    // A second show while a dialog is already open is ignored, so overlapping
                    // requests share one dialog.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog((Activity) mContext);
                        mLoadingDialog.setMessage(message);
                        mLoadingDialog.show();
                    }
                    break;
                case MSG_ID_DISMISS_DIALOG:
                    // Dismiss does nothing when no dialog is open, so the cancelProgress of a
                    // pushSet request, which never opened one, is harmless.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.close();
                        mLoadingDialog = null;
                    }
                    break;
                case MSG_ID_FIND_FLAG_SUCCESS:
                    setFlag();
                    break;
                case MSG_ID_FIND_FLAG_FAILED:
                    // Falls back to the generic failure text when no string was attached, as
                    // happens for a non-zero response code.
                    message = msg.obj != null ? (String) msg.obj
                            : getString(R.string.openandcolose_info_error_fail);
                    ToastFactory.getToast(mContext, message).show();
                    // Put the switches back to the last saved states.
                    setListner();
                    // Each switch is redrawn so that the restored checked states become visible.
                    semiBT.invalidate();
                    schoolBT.invalidate();
                    positionBT.invalidate();
                    discussBT.invalidate();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-out animation after finishing, the same one used by the back button.
        super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_more_back:
                ((Activity) mContext).finish();
                super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;

            default :
                break;
        }
    }

    /**
     * Turns a switch change into a one-entry pushSet request; any flag other than 1 is sent as 0.
     * For example, OnChanged(3, 1) builds tag 3 with flag 1. After a code 0 reply, mRequestData is
     * [tag 3, flag 1], and setFlag checks positionBT and saves posionIsChecked as true.
     */
    @Override
    public void OnChanged(int tag, int flag) {
        PushBeen pushBeen = new PushBeen();
        // Cleared first so that after success setFlag reapplies only this switch rather than older
        // pushGet entries.
        if (mRequestData != null) {
            mRequestData.clear();
        }
        switch (tag) {
            case 1:
                pushBeen.setTag(1);
                if (flag == 1) {
                    pushBeen.setFlag(1);
                }else {
                    pushBeen.setFlag(0);
                }
                PushStateSet(pushBeen);
                // Every case logs the same event id, with the tag as the event value.
                DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S090100B01","1");
                break;
            case 2:
                pushBeen.setTag(2);
                if (flag == 1) {
                    pushBeen.setFlag(1);
                }else {
                    pushBeen.setFlag(0);
                } 
                PushStateSet(pushBeen);
                DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S090100B01","2");
                break;
            case 3:
                pushBeen.setTag(3);
                if (flag == 1) {
                    pushBeen.setFlag(1);
                }else {
                    pushBeen.setFlag(0);
                } 
                PushStateSet(pushBeen);
                DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S090100B01","3");
                break;
            case 6:
                pushBeen.setTag(6);
                if (flag == 1) {
                    pushBeen.setFlag(1);
                }else {
                    pushBeen.setFlag(0);
                } 
                PushStateSet(pushBeen);
                DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S090100B01","6");
                break;
        }   
    }
    
    /**
     * An empty list is reported as a failure. Otherwise each entry sets the switch and the saved
     * preference for its tag, and entries with other tags are skipped. A later entry for the same
     * tag overrides an earlier one because the loop applies them in order.
     */
    private void setFlag() {
        if (mRequestData.size() <= 0) {
            ToastFactory.getToast(mContext, getString(R.string.openandcolose_info_error_fail)).show();
        }else {
            for (int i = 0; i < mRequestData.size(); i++) {
                if (mRequestData.get(i).getTag() == 1) {
                    if (mRequestData.get(i).getFlag() == 1) {
                        semiBT.setChecked(true);
                        // Preferences is updated together with the switch, so a later failure can
                        // restore this state through setListner.
                        mPreferences.setcareerIsChecked(true);
                    }else {
                        semiBT.setChecked(false);
                        mPreferences.setcareerIsChecked(false);
                    }
                    semiBT.invalidate();
                }else if(mRequestData.get(i).getTag() == 2) {
                    if (mRequestData.get(i).getFlag() == 1) {
                        schoolBT.setChecked(true);
                        mPreferences.setschoolIsChecked(true);
                    }else {
                        schoolBT.setChecked(false);
                        mPreferences.setschoolIsChecked(false);
                    }
                    schoolBT.invalidate();
                }else if(mRequestData.get(i).getTag() == 3) {
                    if (mRequestData.get(i).getFlag() == 1) {
                        positionBT.setChecked(true);
                        mPreferences.setposionIsChecked(true);
                    }else {
                        positionBT.setChecked(false);
                        mPreferences.setposionIsChecked(false);
                    }
                    positionBT.invalidate();
                } else if (mRequestData.get(i).getTag() == 6) {
                    if (mRequestData.get(i).getFlag() == 1) {
                        discussBT.setChecked(true);
                        mPreferences.setdiscussIsChecked(true);
                    }else {
                        discussBT.setChecked(false);
                        mPreferences.setdiscussIsChecked(false);
                    }
                    discussBT.invalidate();
                }
            }
        }
    }
    
    /**
     * Sends one tag/flag pair as a one-element setList. launchProgress is empty, so no dialog
     * appears for these requests. pushBeen is final so the callback can add it to mRequestData
     * once the server accepts it.
     */
    private void PushStateSet(final PushBeen pushBeen) {
        FlagSetItem flagSetItem = new FlagSetItem();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "pushSet"));
        flagSetItem.uid = mUid;
        ArrayList<FlagSetItem.FlagSetSubClass> setList = new ArrayList<PushNotificationUI.FlagSetItem.FlagSetSubClass>();
        // FlagSetSubClass is an inner class, so it has to be created through a FlagSetItem
        // instance.
        FlagSetItem.FlagSetSubClass sub = flagSetItem.new FlagSetSubClass();
        sub.tag = pushBeen.getTag();
        sub.flag = pushBeen.getFlag();
        setList.add(sub);
        flagSetItem.setList = setList;
        String json = JsonUtil.Object2Json(flagSetItem);
        params.add(new BasicNameValuePair("param", json.toString()));

        NetworkManager.getInstance(mContext).asyncGetRequest(
                "http://campus.app.example/m/Compus", params,
                new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "findUserById interpret!!! json : " + json);
                        ResponseBean response = JsonUtil.getResponse(json);
                        int code = response.getCode();
                        String message = response.getMessage();
                        if (code == 0) {
                            // Created lazily because the list may still be null if no pushGet
                            // reply has set it yet.
                            if (mRequestData == null) {
                                mRequestData = new ArrayList<PushBeen>();
                            }
                            // Only the pair just saved is added, so setFlag then confirms this
                            // switch and stores its state in Preferences.
                            mRequestData.add(pushBeen);
                            mHandler.obtainMessage(MSG_ID_FIND_FLAG_SUCCESS, message).sendToTarget();
                        } else {
                            // On refusal the failure handler restores every switch from
                            // Preferences, undoing the local toggle.
                            mHandler.sendEmptyMessage(MSG_ID_FIND_FLAG_FAILED);
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "findUserById cancelProgress!!!");
                        mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                    }

                    @Override
                    public void networkException(NetworkException exception) {
                        // A network error likewise restores the switches, with the network error
                        // text in the toast.
                        mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED,getString(R.string.network_error)).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(MSG_ID_FIND_FLAG_FAILED,getString(R.string.network_null))
                                .sendToTarget();
                    }
                });   
    }

    @Override
    public void OnClicked(int tag, int flag) {
        PushBeen pushBeen = new PushBeen();
        switch (tag) {
            case 1:
                pushBeen.setTag(1);
                if (flag == 1) {
                    pushBeen.setFlag(1);
                }else {
                    pushBeen.setFlag(0);
                }
                PushStateSet(pushBeen);
                break;
            case 2:
                pushBeen.setTag(2);
                if (flag == 1) {
                    pushBeen.setFlag(1);
                }else {
                    pushBeen.setFlag(0);
                } 
                PushStateSet(pushBeen);
                break;
            case 3:
                pushBeen.setTag(3);
                if (flag == 1) {
                    pushBeen.setFlag(1);
                }else {
                    pushBeen.setFlag(0);
                } 
                PushStateSet(pushBeen);
                break;
            case 6:
                pushBeen.setTag(6);
                if (flag == 1) {
                    pushBeen.setFlag(1);
                }else {
                    pushBeen.setFlag(0);
                } 
                PushStateSet(pushBeen);
                break;
        }   
    }
    
    /**
     * The pushGet param: the user id and the tags being requested.
     */
    class FlagItem {
        String uid;
        String[] tagList;
    }
    /**
     * The pushSet param: the user id and a list of tag/flag pairs, which PushStateSet always fills
     * with one pair.
     */
    class FlagSetItem {
        String uid;
        ArrayList<FlagSetSubClass> setList;
        public class FlagSetSubClass {
            int tag;
            int flag;
        }
    }
}
