/*
 * Shows a read-only profile of another user, whose id comes from the launching intent. onCreate
 * builds a pull-to-refresh list whose adapter supplies three fixed rows, then looks up the widgets
 * inside those rows. init runs from onCreate and again from onResume: it sets up the school
 * auto-complete and asks the server for the user by id. The request callbacks pass their results
 * to mHandler as messages, and the handler stores the user in mUser and calls loadUserInfo to fill
 * the avatar, cover and text fields. When the server answers with a nonzero code, the user stored
 * in the local database is shown instead, and gender values 1 and 2 choose the male or female
 * artwork.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AutoCompleteAdapter;
import com.cytavo.campus.bean.Degree;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.bean.TopicInfo;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.AsyncLoaderImage;
import com.cytavo.campus.util.DateUtil;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ProperAutoTextView;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.FailReason;
import com.cytavo.common.imageloader.core.assist.ImageLoadingListener;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yaochangwei.pulltorefreshlistview.widget.RefreshableListView;
import yaochangwei.pulltorefreshlistview.widget.RoundedBitmapMaker;

/**
 * Implements click handling for the back button and a counter listener that swaps the back
 * button's background when there is something new.
 */
public class OtherPeopleProfileUI extends BaseActivity implements View.OnClickListener,
        CounterController.OnCounterChangeListener {

    /**
     * Log tag for the debug lines in findUserById; it is the simple name of PersonalDataUI, so
     * those lines carry that tag.
     */
    private static final String TAG = PersonalDataUI.class.getSimpleName();

    private Context mContext;
    private DatabaseCenter mDatabaseCenter;
    private LoadingDialog mLoadingDialog;
    private Preferences mPreferences;
    private RelativeLayout mToplayout;
    private ImageView mImgAvatar; // 头像
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private TopicInfo mTopicInfo;
    /**
     * Id of the user being shown, read from the "MTOPICINFO" extra or, if that is absent, from
     * "OTHERINFO"; every init passes it to findUserById.
     */
    private String AuthorId;
    /**
     * User currently on screen: the server response on success, or the locally stored user when
     * the server returns a nonzero code; loadUserInfo does nothing while this is null.
     */
    private User mUser;
    /**
     * Parsed server reply, written in the request callback and copied into mUser by the handler on
     * success.
     */
    private User responseUser;
    private String mAvatarImgPath;// 头像文件路径，包含文件名"avatar_userId.png"
    private LinearLayout mBtnBack;
    private TextView mEdtName;// 姓名
    private TextView mSignuture;
    private EditText signature_etEditext;
    private LinearLayout msignature_layout;
    private ProperAutoTextView mEdtSchool;// 目前所在学校
    private TextView mEdtMajor;// 专业类别 ------不能编辑
    private EditText mEdtMajorName;// 专业名称
    private TextView mEdtStartDate;// 入学时间
    private TextView mEdtDegree;// 最高学历
  
    private TextView mNameTitle;

    /**
     * Message ids understood by mHandler; they only need to differ from one another.
     */
    private final int MSG_ID_SHOW_DIALOG = 2004;
    private final int MSG_ID_UPLOAD_AVATAR_SUCCESS = 2005;
    private final int MSG_ID_UPLOAD_AVATAR_FAILED = 2006;
    private final int MSG_ID_UPDATE_INFO_SUCCESS = 2009;
    private final int MSG_ID_UPDATE_INFO_FAILED = 2008;
    private final int MSG_ID_DISMISS_DIALOG = 2007;
    private final int MSG_ID_FIND_USER_SUCCESS = 2010;
    private final int MSG_ID_FIND_USER_FAILED = 2011;

    private String mAvatarImgName = "";// 头像文件名称，格式"avatar_userId.png"------会根据userId改变
    private SubClass mMajor = null;// 专业类型
    private Degree mDegree = null;// 学历
    /**
     * Start date of the shown user and its year and month parts, filled in by loadUserInfo.
     */
    private long mDateMillisecond = 0;
    private int mYear = 0;
    private int mMonth = 0;

    /**
     * Flags consulted by cancelProgress: isUpdateInfo is cleared there, and the dialog is
     * dismissed only while isUpdateAvatar is false.
     */
    private boolean isUpdateInfo = false;
    private boolean isUpdateAvatar = false;
    private boolean isModifySchool = false;
    MyAdapter mMyAdapter;
    RefreshableListView mListView;
    View mHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: showMaleCover and the adapter both need mListView, findView
        // reads views owned by the adapter and mHeaderView, and init needs both the school field
        // and AuthorId.
        setContentView(R.layout.layout_other_people_profile);

        mContext = this;
        DJAnalyticsTracker.onCreate(mContext);
		DJAnalyticsTracker.updateOnlineConfig(mContext);
		DJAnalyticsTracker.onError(mContext);
		DJAnalyticsTracker.onEvent(mContext,CampusApp.getUId(),"S070100E01","0");
        mListView = (RefreshableListView) findViewById(R.id.list);
        // Male artwork is the default until the user's gender is known; this also sets
        // mHeaderView, which findView reads.
        showMaleCover();
        mMyAdapter = new MyAdapter();
        mListView.setAdapter(mMyAdapter);
        
        findView();
        Intent intent = getIntent();
        // The extra is cast to String; a missing extra yields null and triggers the fallback key.
        AuthorId = (String) intent.getSerializableExtra("MTOPICINFO");
        if (AuthorId == null) {
            AuthorId = (String) intent.getSerializableExtra("OTHERINFO");
        }
        init();
    }

    /**
     * Re-reads the header info view, puts a rounded version of the boy drawable in the portrait,
     * and gives the list the full male cover bitmap.
     */
    private void showMaleCover() {
        mHeaderView = mListView.getListHeaderView().getInfoView();
        ImageView img = (ImageView) mHeaderView.findViewById(R.id.image_portrait);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boy);
        img.setImageBitmap(RoundedBitmapMaker.getRoundedBitmap(mContext, bitmap));

        mListView.setBitmap(
                BitmapFactory.decodeResource(OtherPeopleProfileUI.this.getResources(), R.drawable.profile_male_full));
        bitmap.recycle();
    }

    /**
     * Same as showMaleCover, using the girl drawable and the female cover.
     */
    private void showFemaleCover() {
        mHeaderView = mListView.getListHeaderView().getInfoView();
        ImageView img = (ImageView) mHeaderView.findViewById(R.id.image_portrait);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.girl);
        img.setImageBitmap(RoundedBitmapMaker.getRoundedBitmap(mContext, bitmap));

        mListView.setBitmap(
                BitmapFactory.decodeResource(OtherPeopleProfileUI.this.getResources(), R.drawable.profile_female_full));
        bitmap.recycle();
    }

    @Override
    public void onResume() {
        // init runs on every resume, so the profile is re-fetched whenever the screen returns; on
        // first launch both onCreate and onResume call it, so two requests are sent.
        init();
        super.onResume();
    }

    /**
     * Binds the toolbar widgets and the widgets inside the adapter's signature and education rows,
     * and disables the profile fields so they can only be read.
     */
    private void findView() {
        mToplayout = (RelativeLayout) findViewById(R.id.top_relativelayout);
        mEdtName = (TextView) findViewById(R.id.mname_tv);
        mEdtName.setEnabled(false);

        mSignuture = (TextView) mMyAdapter.mSignatureView.findViewById(R.id.signature_et);
        signature_etEditext = (EditText) mMyAdapter.mSignatureView.findViewById(R.id.signature_etEditext);
        msignature_layout = (LinearLayout) mMyAdapter.mSignatureView.findViewById(R.id.msignature_layout);
        mSignuture.setFocusable(false);

        // mHeaderView was set by showMaleCover in onCreate, so it is valid here.
        mImgAvatar = (ImageView) mHeaderView.findViewById(R.id.image_portrait);
        

        mBtnBack = (LinearLayout) findViewById(R.id.btnBack);

        mEdtSchool = (ProperAutoTextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoSchool);
        mEdtMajor = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoSubjectType);
        mEdtMajorName = (EditText) mMyAdapter.mEduInfoView.findViewById(R.id.infoSubjectName);
        mEdtStartDate = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoTimeToSchool);
        mEdtDegree = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoEducationalBg);

        mEdtSchool.setEnabled(false);
        mEdtMajor.setEnabled(false);
        mEdtMajorName.setEnabled(false);
        mEdtStartDate.setEnabled(false);
        mEdtDegree.setEnabled(false);

        mBtnBack.setOnClickListener(this);
    }

    /**
     * Creates a new DatabaseCenter on each call, gives the school field suggestions read from the
     * bundled school asset starting from the first typed character, then starts the user lookup.
     */
    private void init() {
        mPreferences = Preferences.getInstance(mContext);
        mDatabaseCenter = new DatabaseCenter(mContext);
        mMajor = new SubClass();
        mDegree = new Degree();
        
        AutoCompleteAdapter<String> schoolAdapter = new AutoCompleteAdapter<String>(mContext,
                android.R.layout.simple_dropdown_item_1line,
                TextUtil.getListFromData(mContext, CacheConfig.ASSETS_SCHOOL));
        mEdtSchool.setAdapter(schoolAdapter);
        mEdtSchool.setThreshold(1);
        
        findUserById(AuthorId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadUserInfo() {
        if (mUser != null) {
            
            
            // With an avatar URL, gender 1 or 2 selects the placeholder and cover; any other
            // gender leaves mOptions with whatever it held before.
            if (!TextUtil.isEmpty(mUser.getAvatar30())) {
                mImageLoader = ImageLoader.getInstance();
                if (mUser.getGender() == 1) {
                    mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_avatar_male)
                            .cacheOnDisc().imageScaleType(ImageScaleType.EXACT)
                            .build();
                    showMaleCover();
                    mToplayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.profile_male_full));
                } else if (mUser.getGender() == 2) {
                    mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_avatar_female)
                            .cacheOnDisc().imageScaleType(ImageScaleType.EXACT)
                            .build();
                    showFemaleCover();
                    mToplayout.setBackgroundDrawable(
                            mContext.getResources().getDrawable(R.drawable.profile_female_full));
                }

                // The loaded image replaces the portrait with a rounded copy; the other callbacks
                // do nothing.
                mImageLoader.displayImage(mUser.getAvatar30(), mImgAvatar, mOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted() {
                    }

                    @Override
                    public void onLoadingFailed(FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(Bitmap loadedImage) {

                        mImgAvatar.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, loadedImage));
                    }

                    @Override
                    public void onLoadingCancelled() {
                    }
                });

            } else if (mUser.getGender() == 1) {
                // Without an avatar URL, a rounded default icon matching the gender is drawn
                // directly, and other gender values leave the portrait unchanged.
                mImgAvatar.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext,
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_avatar_male)));
                showMaleCover();
                mToplayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.profile_male_full));
            } else if (mUser.getGender() == 2) {
                mImgAvatar.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext,
                        BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_avatar_female)));
                showFemaleCover();
                mToplayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.profile_female_full));
            }
            mEdtName.setText(mUser.getName());
            mEdtSchool.setText(mUser.getSchoolName());
            mMajor = TextUtil.getMajorFromId(mContext, mUser.getMajor());
            if (mMajor != null) {
                mEdtMajor.setText(mMajor.getName());
            }
            
            mEdtMajorName.setText(mUser.getMajorName());
            mDateMillisecond = mUser.getStartDate();
            // For example, if Millisecond2Date returns {2012, 9}, the field reads 2012, the year
            // label, 9, then the month label.
            int[] dateArray = DateUtil.Millisecond2Date(mUser.getStartDate());
            mYear = dateArray[0];
            mMonth = dateArray[1];
            mEdtStartDate.setText(mYear + mContext.getString(R.string.reg_time_to_school_year) + mMonth
                    + mContext.getString(R.string.reg_time_to_school_month));

            mDegree = TextUtil.getDegreeFromId(mContext, mUser.getDegree());
            mEdtDegree.setText(mDegree.getName());
            // An empty signature hides the whole signature block; otherwise the edit box is hidden
            // and the text view shows the signature.
            if (TextUtil.isEmpty(mUser.getSignature())) {
                msignature_layout.setVisibility(View.GONE);
            } else {
            	signature_etEditext.setVisibility(View.GONE);
            	mSignuture.setVisibility(View.VISIBLE);
                mSignuture.setText(mUser.getSignature());
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, in findView.
        switch (v.getId()) {
        case R.id.btnBack:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    /**
     * Builds a request with cmd "findUserById" and a param holding the JSON of a User with only
     * its uid set, then sends it as an asynchronous GET.
     */
    private void findUserById(final String uid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "findUserById"));

        User user = new User();
        user.setUid(uid);
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(user)));
        LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(user));
        NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {

            @Override
            public void launchProgress() {
                LogUtil.d(TAG, "findUserById launchProgress!!!");
                mHandler.obtainMessage(MSG_ID_SHOW_DIALOG, getString(R.string.dlg_msg_loading)).sendToTarget();
            }

            @Override
            public void interpret(String json) {
                LogUtil.d(TAG, "findUserById interpret!!! json : " + json);

                // Renames every occurrence of "livecity" in the raw reply to "aa" before parsing,
                // including any inside values.
                if (json!=null&&json.contains("livecity")) {
					json = json.replaceAll( "livecity", "aa");
				}

                responseUser = JsonUtil.getUser(json);

                // Code 0 means success: the reply is written into the local user table for this
                // uid and posted to the handler; any other code loads the locally stored user into
                // mUser.
                if (responseUser.getCode() == 0) {
                    mDatabaseCenter.getUserControl().update(responseUser, uid);
                    mHandler.obtainMessage(MSG_ID_FIND_USER_SUCCESS, responseUser).sendToTarget();
                } else {
                    mUser = mDatabaseCenter.getUserControl().query();
                    mHandler.sendEmptyMessage(MSG_ID_FIND_USER_FAILED);
                }

            }

            // Called when the request ends; clears isUpdateInfo and asks the handler to dismiss
            // the loading dialog unless isUpdateAvatar is set.
            @Override
            public void cancelProgress() {
                LogUtil.d(TAG, "findUserById cancelProgress!!!");
                isUpdateInfo = false;
                if (!isUpdateAvatar) {
                    mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                }
            }

            @Override
            public void networkException(NetworkException e) {
                // The reason string is posted, but the handler's FIND_USER_FAILED case does not
                // read it; it only redraws whatever mUser holds.
                mHandler.obtainMessage(MSG_ID_FIND_USER_FAILED, getString(R.string.network_error)).sendToTarget();
            }

            @Override
            public void noNetwork() {
                mHandler.obtainMessage(MSG_ID_FIND_USER_FAILED, getString(R.string.network_null)).sendToTarget();
            }
        });
    }

    /**
     * A Handler built with no looper binds to the thread that constructs the activity, so every
     * case here runs there and may touch views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_ID_SHOW_DIALOG:

                String msg_reason = (String) msg.obj;
                // Only one dialog exists at a time; a second show request while one is open is
                // ignored, and its message is not applied.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(OtherPeopleProfileUI.this);
                    mLoadingDialog.setMessage(msg_reason);
                    mLoadingDialog.show();
                }

                break;
            case MSG_ID_DISMISS_DIALOG:
                // Clearing the reference lets the next show request create a fresh dialog.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.close();
                    mLoadingDialog = null;
                }
                break;
            case MSG_ID_UPLOAD_AVATAR_SUCCESS:
            	// Expects a Bitmap in msg.obj and shows a rounded copy in the portrait.
            	mImgAvatar.setImageBitmap(
                        AsyncLoaderImage.toRoundBitmap(mContext,
                                (Bitmap) msg.obj));
                break;
            case MSG_ID_UPLOAD_AVATAR_FAILED:
                // A null or empty reason falls back to the generic upload error text.
                String avatar_error = (String) msg.obj;
                if (TextUtil.isEmpty(avatar_error)) {
                    ToastFactory.getToast(mContext, getString(R.string.user_info_upload_error_toast)).show();
                } else {
                    ToastFactory.getToast(mContext, avatar_error).show();
                }
                break;
            case MSG_ID_FIND_USER_SUCCESS:

                // The avatar name is derived from the uid: uid "42" gives "avatar_42.png" under
                // CacheConfig.IMAGE_PATH.
                mUser = responseUser;

                mAvatarImgName = "avatar_" + mUser.getUid() + ".png";
                mAvatarImgPath = CacheConfig.IMAGE_PATH + "/" + mAvatarImgName;

                loadUserInfo();

                break;
            case MSG_ID_FIND_USER_FAILED:

                // mUser may be the locally stored user, an earlier value, or null, in which case
                // nothing is redrawn.
                loadUserInfo();

                break;
            case MSG_ID_UPDATE_INFO_FAILED:

                // A null or empty reason falls back to the generic update error text.
                String error_reason = (String) msg.obj;
                if (TextUtil.isEmpty(error_reason)) {
                    ToastFactory.getToast(mContext, getString(R.string.user_info_update_info_error_toast)).show();
                } else {
                    ToastFactory.getToast(mContext, error_reason).show();
                }

                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onCountChanged(boolean hasNew) {
        // Shows the "has new" variant of the back button background while hasNew is true.
        mBtnBack.setBackgroundResource(
                hasNew ? R.drawable.side_menu_handle_has_new_selector : R.drawable.side_menu_handle_selector);
    }

    /**
     * Supplies exactly three rows built once in the constructor; getView ignores convertView and
     * always returns the same view instances.
     */
    final class MyAdapter extends BaseAdapter {

        View mSignatureView;
        View mEduInfoView;
        View mBottomView;

        MyAdapter() {
            initViews();
        }

        private void initViews() {
            // Inflated against the list so layout parameters come from it, but not attached, since
            // the list adds the rows itself.
            mSignatureView = LayoutInflater.from(mContext.getApplicationContext())
                    .inflate(R.layout.layout_signature_info, mListView, false);
            mEduInfoView = LayoutInflater.from(mContext.getApplicationContext())
                    .inflate(R.layout.layout_edu_info, mListView, false);
            // The bottom row is inflated only if it does not already exist.
            if (mBottomView == null) {
                mBottomView = LayoutInflater.from(mContext.getApplicationContext())
                        .inflate(R.layout.layout_bottom, mListView, false);
            }
        }

        @Override
        public int getCount() {
            // Must match the mapping in getView: position 0 is the signature row, 1 the education
            // row, any other the bottom row.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data items, so getItem returns null and getItemId returns 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? mSignatureView : (position == 1 ? mEduInfoView : mBottomView);
        }

    }
}
