/*
 * Shows the signed-in user's profile in a pull-to-refresh list and lets the user edit it in place;
 * each list row holds paired views, read-only text for display mode and editable controls for edit
 * mode. On the first resume the user is fetched from the server and written to the local database,
 * and mHandler passes the result to loadUserInfo, which fills both view sets. The save button
 * first switches to edit mode and on its next press validates the form and posts the whole user. A
 * new avatar goes from gallery or camera through a crop step to an upload, and its server file
 * name is sent with the next save. Network callbacks and broadcasts reach the views only by
 * posting codes to mHandler, and two in-flight flags let the info and avatar requests share one
 * loading dialog.
 */
package com.cytavo.campus.page.staging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AutoCompleteAdapter;
import com.cytavo.campus.bean.City;
import com.cytavo.campus.bean.Degree;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.common.CounterController;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.PersonalDataUI;
import com.cytavo.campus.ui.SignatureUI;
import com.cytavo.campus.util.AsyncLoaderImage;
import com.cytavo.campus.util.DatePickerDialogListener;
import com.cytavo.campus.util.DateUtil;
import com.cytavo.campus.util.DegreePickerDialogListener;
import com.cytavo.campus.util.ItemBeanPickerDialogListener;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.widget.CustomAlertDialog;
import com.cytavo.campus.widget.DatePickerDialog;
import com.cytavo.campus.widget.DegreePickerDialog;
import com.cytavo.campus.widget.DoublePickerDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ProperAutoTextView;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.FailReason;
import com.cytavo.common.imageloader.core.assist.ImageLoadingListener;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import yaochangwei.pulltorefreshlistview.widget.RefreshableListView;
import yaochangwei.pulltorefreshlistview.widget.RoundedBitmapMaker;

/**
 * 个人资料编辑界面
 */
public class ProfilePageFragment extends BaseFragment implements View.OnClickListener,
        CounterController.OnCounterChangeListener {

    /**
     * Log tag for the LogUtil calls below; it is built from the PersonalDataUI class name, so this
     * fragment's log lines appear under that name.
     */
    private static final String TAG = PersonalDataUI.class.getSimpleName();

    private Button mBtnBack;
    private ImageButton mBtnSave;
    private EditText mEdtName;// 姓名
    private EditText mEdtMobile;// 手机号

    /**
     * Auto-complete field for the school; init attaches the suggestion list, and its text is
     * compared against the stored school name to set isModifySchool.
     */
    private ProperAutoTextView mEdtSchool;// 毕业学校
    private TextView mEdtMajor;// 学科类别
    private EditText mEdtMajorName;// 专业
    private TextView mEdtStartDate;// 入学时间
    private TextView mEdtDegree;// 学历


    private DoublePickerDialog mCityDialog;// 省级城市Dialog
    private DoublePickerDialog mMajorDialog;// 专业Dialog
    private DatePickerDialog mDateDialog;// 选择日期Dialog
    private DegreePickerDialog mDegreeDialog;// 学历Dialog


    /**
     * Current picker selections. loadUserInfo resets them from the stored ids and the picker
     * callbacks replace them. mCity and mMajor become null when the id lookup finds nothing, and
     * updatePersonalData then falls back to the stored ids.
     */
    private City mCity;// 城市选择
    private SubClass mMajor;// 专业选择
    private Degree mDegree;// 学历选择
    /**
     * Start date sent on save. It is taken from the stored user in loadUserInfo and recomputed
     * from year and month when the date picker is confirmed.
     */
    private long mDateMillisecond = 0;// 时间戳

    /**
     * True while the editable controls are shown. Only handler messages change it:
     * MSG_ID_UPDATE_INFO_SAVE sets it and MSG_ID_FIND_USER_SUCCESS clears it. The save button,
     * onBackPressed and loadUserInfo branch on it.
     */
    private boolean isToEdite = false;
    /**
     * Zero means no year or month is known, and isInfoModify then skips that comparison. The month
     * is 1-based, because the date picker is opened at position mMonth - 1.
     */
    private int mYear = 0;// 入学时间-年份
    private int mMonth = 0;// 入学时间-月份

    private LoadingDialog mLoadingDialog;// 加载进度对话框

    private ImageView mImgAvatar;
    private ImageView mImgAvatar_show;

    /**
     * Local file for the avatar, set here only as IMAGE_PATH + "/" + mAvatarImgName. For example,
     * after a user fetch with uid 42 it ends in /avatar_42.png.
     */
    private String mAvatarImgPath;// 头像存放地址
    private String mAvatarImgName = "";// 头像图片名称

    /**
     * Set only after the server accepts an uploaded avatar. It tells updatePersonalData to send
     * the new file name and counts as an unsaved change for the field and picker listeners. A
     * successful save or a cancelled save dialog clears it.
     */
    private boolean isAvatarModify = false;// 头像是否被修改

    /**
     * The info and avatar requests share mLoadingDialog. Each cancelProgress clears its own flag
     * and dismisses the dialog only when the other flag is false, so one request finishing does
     * not close the dialog while the other is still running.
     */
    private boolean isUpdateInfo = false;// 是否在修改用户信息
    private boolean isUpdateAvatar = false;// 是否在上传头像
    /**
     * Set by isInfoModify when the school text differs from the stored one; after a successful
     * save it makes updatePersonalData broadcast the change_school action.
     */
    private boolean isModifySchool = false;// 是否在修改学校

    /**
     * Baseline copy of the user. isInfoModify compares the form against it, and updatePersonalData
     * copies fields the form does not edit (uid, email, stored avatar) from it. It stays null
     * until a server fetch succeeds or the database is queried.
     */
    private User mUser;
    private DatabaseCenter mDatabaseCenter;

    private Preferences mPreferences;

    /**
     * Request codes that onActivityResult branches on. The crop step always returns under
     * REQ_CODE_FROM_ZOOM, whichever source started it.
     */
    private static final int REQ_CODE_FROM_GALLERY = 0;// 图片选择-相册
    private static final int REQ_CODE_FROM_CAMERA = 1;// 图片选择-拍照
    private static final int REQ_CODE_FROM_ZOOM = 2;// 图片裁剪

    /**
     * Message codes for mHandler. Network callbacks and the receiver post these codes rather than
     * changing views themselves, so each code must stay distinct from the others and from the icon
     * and signature codes below.
     */
    private final int MSG_ID_SHOW_DIALOG = 2004;// 显示Dialog
    private final int MSG_ID_UPLOAD_AVATAR_SUCCESS = 2005;// 上传头像成功
    private final int MSG_ID_UPLOAD_AVATAR_FAILED = 2006;// 上传头像失败
    private final int MSG_ID_UPDATE_INFO_SUCCESS = 2009;// 修改资料成功
    private final int MSG_ID_UPDATE_INFO_EDIT = 2100;
    private final int MSG_ID_UPDATE_INFO_SAVE = 2101;
    private final int MSG_ID_UPDATE_INFO_FAILED = 2008;// 修改资料失败
    private final int MSG_ID_DISMISS_DIALOG = 2007;// 关闭Dialog
    private final int MSG_ID_FIND_USER_SUCCESS = 2010;// 获取用户信息成功
    private final int MSG_ID_FIND_USER_FAILED = 2011;// 获取用户信息失败

    /**
     * Handler codes that hide or show the new-message dot mHandleHasNew; onResume and the
     * bubble-refresh broadcast send them.
     */
    private static final int GONEICON_CACHE_FAILED = 5;
    //没有新消息时隐藏小红点图标
    private static final int VISIBLEIOCN_CACHE_FAILED = 6;
    //有新消息时显示小红点图标
    private ImageView mHandleHasNew;
    //系统设置是否显示小图标看红点

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    /**
     * Handler code posted when the signature screen's broadcast arrives; the new text travels in
     * backStr, not in the message.
     */
    private static final int BACKTO_MESSAGE = 7;
    //修改签名后返回通知界面

    private LoginAndLogoutReceiver mLoginAndLogoutReceiver;

    private RadioButton mRaBtnMale;
    private RadioButton mRaBtnFemale;
    private TextView mEdtLocal;
    private TextView mNameTitle;
    private EditText signature_etEditext;
    private TextView mSignuture;
    private LinearLayout localLayout;
    private LinearLayout subjectLayout;
    private LinearLayout subjectLayout2;
    private LinearLayout addLayout;
    private LinearLayout add2Layout;
    private LinearLayout add3Layout;
    private LinearLayout timeLayout;
    private LinearLayout add4Layout;
    private LinearLayout add5Layout;
    private TextView infoSubjectType2;

    private TextView addressinfoLocal;
    private TextView infoSubjectName2;
    private LinearLayout educationLayout;
    private TextView infoTimeToSchool2;
    private TextView infoEducationalBg2;
    private LinearLayout SchoollinearLayout1;
    private TextView mailView;
    private TextView femaleView;
    private LinearLayout sexLayout;
    private LinearLayout phoneLayout1;
    private TextView infoPhoneView;
    private TextView infoNameView;
    private LinearLayout hintnamelayout;
    private LinearLayout shownamelayout;
    private TextView schoolName;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private TextView jiaoyuTV;
    private RadioGroup mRaSexGroup;
    private RelativeLayout mToplayout;
    private FrameLayout mimglayout_edite;
    private FrameLayout mimglayout_show;
    private String backStr;
    /**
     * Set once a real avatar bitmap has been shown, whether loaded or uploaded. While it is true,
     * the gender cover methods leave the portrait alone and change only the list background.
     */
    boolean mHasBitmap = false;
    //判断是否是用户自己选择的头像
    private InputMethodManager imm = null;

    /**
     * 如果用户选择的是男,显示半身照,女-美女
     */
    private void showMaleCover() {
        // Reads the header view again on each call and keeps it in mHeaderView. findView takes
        // both portrait views from it, so this must run before findView.
        mHeaderView = mListView.getListHeaderView().getInfoView();
        ImageView img = (ImageView) mHeaderView.findViewById(R.id.image_portrait);
        // Replaces the portrait with the default figure only when no user picture is shown; the
        // decoded source is recycled after it has been passed to the rounding helper.
        if (!mHasBitmap) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boy);
            img.setImageBitmap(RoundedBitmapMaker.getRoundedBitmap(mContext, bitmap));
            bitmap.recycle();
        }
        // The full-size cover is applied in every case, for example when the sex radio buttons
        // switch before anything is saved.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_male_full);
        mListView.setBitmap(bitmap);
    }

    /**
     * Mirror of showMaleCover that uses the female drawables; the sex radio listener calls it when
     * the female button is checked.
     */
    private void showFemaleCover() {
        mHeaderView = mListView.getListHeaderView().getInfoView();
        ImageView img = (ImageView) mHeaderView.findViewById(R.id.image_portrait);
        if (!mHasBitmap) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.girl);
            img.setImageBitmap(RoundedBitmapMaker.getRoundedBitmap(mContext, bitmap));
            bitmap.recycle();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.profile_female_full);
        mListView.setBitmap(bitmap);
    }

    /**
     * List hosting the header and the three content rows; mHeaderView holds its header info view,
     * which carries both portrait image views.
     */
    RefreshableListView mListView;
    MyAdapter mMyAdapter;
    View mHeaderView;

    /**
     * Adapter with fixed rows. Each row view is inflated once in the constructor, and getView
     * returns that same instance whatever convertView holds, so the widgets looked up in findView
     * remain the ones on screen.
     */
    final class MyAdapter extends BaseAdapter {

        View mSignatureView;
        View mBasicInfoView;
        View mEduInfoView;
        View mBottomView;

        /**
         * Must be created after mListView is set, since inflation passes the list as parent for
         * layout parameters without attaching to it.
         */
        MyAdapter() {
            initViews();
        }

        private void initViews() {
            mSignatureView = LayoutInflater.from(mContext.getApplicationContext()).inflate(
                    R.layout.layout_signature_info, mListView, false);
            mBasicInfoView = LayoutInflater.from(mContext.getApplicationContext()).inflate(
                    R.layout.layout_basic_info, mListView, false);

            mEduInfoView = LayoutInflater.from(mContext.getApplicationContext()).inflate(
                    R.layout.layout_edu_info, mListView, false);
            if (mBottomView == null) {
                mBottomView = LayoutInflater.from(mContext.getApplicationContext()).inflate(
                        R.layout.layout_bottom, mListView, false);
            }
        }

        @Override
        public int getCount() {
            // Three rows: 0 is the signature, 1 the basic info, 2 the education info.
            return 3;
        }

        /**
         * Rows carry no data objects or ids; all content lives in the inflated views and the
         * fragment's fields.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup root) {
            if (position == 0) {
                return mSignatureView;
            }
            if (position == 1) {
                return mBasicInfoView;
            }
            if (position == 2) {
                return mEduInfoView;
            }
            return mBottomView;
        }

    }

    /**
     * Order matters here. showMaleCover sets mHeaderView, the adapter inflates the row views,
     * findView reads widgets from both, and init needs those widgets (school field, sex group) to
     * attach adapters and listeners. The receiver is registered last and unregistered in
     * onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RefreshableListView list = (RefreshableListView) findViewById(R.id.list);
        mListView = list;
        showMaleCover();
        mMyAdapter = new MyAdapter();
        list.setAdapter(mMyAdapter);
        findView();
        init();
        // Analytics start-up calls, then an event logged under the current uid with its event
        // string passed through as given.
        DJAnalyticsTracker.onCreate(mContext);
        DJAnalyticsTracker.updateOnlineConfig(mContext);
        DJAnalyticsTracker.onError(mContext);
        registReceiver();
        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S100000B12", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_profile_setup, container, false);
    }

    @Override
    public void onResume() {
        // Shows the red dot when the preferences hold any pending message or feed count above zero
        // and hides it otherwise; both cases are posted through mHandler.
        if (mPreferences.getIsHaveMessage() > 0 || mPreferences.getIsHaveFeed() > 0) {
            //有新消息显示对应图标
            mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);
        } else {
            mHandler.sendEmptyMessage(GONEICON_CACHE_FAILED);
        }
        // Reloads the user from the server on the first resume (isFirst starts true) or when
        // either Utility flag was raised elsewhere. The flags are cleared before the request so a
        // later resume does not repeat it.
        if (Utility.isExtProf || Utility.isReistProf || isFirst) {
            //如果是从引导页做完的简历或者是引导页来,请求这个接口重新设置布局
            isFirst = false;
            Utility.isExtProf = false;
            Utility.isReistProf = false;
            findUserById(mPreferences.getUId());
        }
        DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S070100E01", "0");
        super.onResume();
    }

    /**
     * Hides the soft keyboard for the activity's focused view. Any exception, such as when no view
     * has focus and getCurrentFocus returns null, is swallowed, so the back action still
     * continues.
     */
    public void hiddenSysetemKeyBroad() {
        try {
            imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }

    }

    /**
     * 初始化控件
     */
    private void findView() {
        // Top-bar views come from the fragment layout, portraits from mHeaderView and form widgets
        // from the adapter's row views. Many rows exist as pairs, one shown in display mode and
        // one in edit mode, which loadUserInfo, onClick and mHandler toggle.
        mimglayout_edite = (FrameLayout) this.findViewById(R.id.imglayout_edite);
        mimglayout_show = (FrameLayout) this.findViewById(R.id.imglayout_show);

        mToplayout = (RelativeLayout) this.findViewById(R.id.top_relativelayout);
        mNameTitle = (TextView) this.findViewById(R.id.mname_tv);
        mSignuture = (TextView) mMyAdapter.mSignatureView.findViewById(R.id.signature_et);
        mSignuture.setOnClickListener(this);
        // The signature edit text is not focusable, so tapping it runs onClick and opens the
        // signature screen instead of the keyboard.
        signature_etEditext = (EditText) mMyAdapter.mSignatureView.findViewById(R.id.signature_etEditext);
        signature_etEditext.setFocusable(false);
        signature_etEditext.setOnClickListener(this);
        mImgAvatar = (ImageView) mHeaderView.findViewById(R.id.image_portrait);
        mImgAvatar_show = (ImageView) mHeaderView.findViewById(R.id.image_portrait_show);
        mImgAvatar.setOnClickListener(this);
        mBtnBack = (Button) findViewById(R.id.btnBack);
        mBtnSave = (ImageButton) findViewById(R.id.btnSave);
        mEdtName = (EditText) mMyAdapter.mBasicInfoView.findViewById(R.id.mname_text);
        // init later replaces this listener with one that reveals the cursor.
        mEdtName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mHandleHasNew = (ImageView) this.findViewById(R.id.about_handle_new);
        mEdtMobile = (EditText) mMyAdapter.mBasicInfoView.findViewById(R.id.infoPhone);
        // Phone input type brings up a numeric keypad for the mobile number.
        mEdtMobile.setInputType(InputType.TYPE_CLASS_PHONE);
        mEdtSchool = (ProperAutoTextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoSchool);
        mEdtMajor = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoSubjectType);
        mEdtMajorName = (EditText) mMyAdapter.mEduInfoView.findViewById(R.id.infoSubjectName);
        mEdtStartDate = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoTimeToSchool);
        mEdtDegree = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoEducationalBg);
        mRaBtnMale = (RadioButton) mMyAdapter.mBasicInfoView.findViewById(R.id.radioBtnMale);
        jiaoyuTV = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.jiaoyubeijing);
        jiaoyuTV.requestFocus();

        linearLayout1 = (LinearLayout) mMyAdapter.mBasicInfoView.findViewById(R.id.linearLayout1);
        sexLayout = (LinearLayout) mMyAdapter.mBasicInfoView.findViewById(R.id.sexLayout);
        mailView = (TextView) mMyAdapter.mBasicInfoView.findViewById(R.id.mailView);
        femaleView = (TextView) mMyAdapter.mBasicInfoView.findViewById(R.id.femaleView);
        phoneLayout1 = (LinearLayout) mMyAdapter.mBasicInfoView.findViewById(R.id.phoneLayout1);
        shownamelayout = (LinearLayout) mMyAdapter.mBasicInfoView.findViewById(R.id.shownamelayout);
        hintnamelayout = (LinearLayout) mMyAdapter.mBasicInfoView.findViewById(R.id.hintnamelayout);
        infoPhoneView = (TextView) mMyAdapter.mBasicInfoView.findViewById(R.id.infoPhoneView);
        infoNameView = (TextView) mMyAdapter.mBasicInfoView.findViewById(R.id.infonameView);
        addressinfoLocal = (TextView) mMyAdapter.mBasicInfoView.findViewById(R.id.addressinfoLocal);
        // linearLayout1 and linearLayout2 are looked up by the same id, but in different row
        // views, so they are different widgets.
        linearLayout2 = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.linearLayout1);
        infoSubjectType2 = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoSubjectType2);

        SchoollinearLayout1 = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.SchoollinearLayout1);
        schoolName = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.schoolName);
        localLayout = (LinearLayout) mMyAdapter.mBasicInfoView.findViewById(R.id.localLayout);

        subjectLayout = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.subjectLayout);
        subjectLayout2 = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.subjectLayout2);

        infoSubjectName2 = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoSubjectName2);
        addLayout = (LinearLayout) mMyAdapter.mBasicInfoView.findViewById(R.id.addLayout);
        add2Layout = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.add2Layout);
        add3Layout = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.add3Layout);
        timeLayout = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.timeLayout);
        add4Layout = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.add4Layout);
        infoTimeToSchool2 = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoTimeToSchool2);

        educationLayout = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.educationLayout);
        add5Layout = (LinearLayout) mMyAdapter.mEduInfoView.findViewById(R.id.add5Layout);
        infoEducationalBg2 = (TextView) mMyAdapter.mEduInfoView.findViewById(R.id.infoEducationalBg2);

        mRaBtnFemale = (RadioButton) mMyAdapter.mBasicInfoView.findViewById(R.id.radioBtnFemale);
        mEdtLocal = (TextView) mMyAdapter.mBasicInfoView.findViewById(R.id.infoLocal);
        // All of these clicks go to onClick, which switches on the view id.
        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mEdtMajor.setOnClickListener(this);
        mEdtStartDate.setOnClickListener(this);
        mImgAvatar.setOnClickListener(this);
        mEdtDegree.setOnClickListener(this);
        mEdtLocal.setOnClickListener(this);

        // Found last. addTextChangeListener, called from init, attaches a listener to this group,
        // so init must run after findView.
        mRaSexGroup = (RadioGroup) mMyAdapter.mBasicInfoView.findViewById(R.id.infoSex);
    }

    private void init() {
        // Creates the helpers and empty City, SubClass and Degree placeholders, so the pickers
        // have a value to look up before any user is loaded.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mPreferences = Preferences.getInstance(mContext);
        mDatabaseCenter = new DatabaseCenter(mContext);
        mCity = new City();
        mMajor = new SubClass();
        mDegree = new Degree();

        // School suggestions come from a list loaded through TextUtil. Threshold 1 starts
        // suggesting after the first typed character.
        AutoCompleteAdapter<String> schoolAdapter = new AutoCompleteAdapter<String>(mContext,
                android.R.layout.simple_dropdown_item_1line, TextUtil.getListFromData(mContext,
                CacheConfig.ASSETS_SCHOOL));
        mEdtSchool.setAdapter(schoolAdapter);
        mEdtSchool.setThreshold(1);
        // The name field hides its cursor until it is tapped.
        mEdtName.setCursorVisible(false);
        mEdtName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEdtName.setCursorVisible(true);
            }
        });
        addTextChangeListener();
        // The four pickers are built once and reused. The city and major pickers are two-level
        // lists built from CacheConfig data sources.
        mCityDialog = new DoublePickerDialog(mContext, R.style.PickerViewDialogTheme,
                CacheConfig.CITY);
        mMajorDialog = new DoublePickerDialog(mContext, R.style.PickerViewDialogTheme,
                CacheConfig.ASSETS_STU_MAJOR);
        mDateDialog = new DatePickerDialog(mContext, R.style.PickerViewDialogTheme);
        mDegreeDialog = new DegreePickerDialog(mContext, R.style.PickerViewDialogTheme);

    }

    /**
     * 注销广播接收器
     */
    @Override
    public void onDestroy() {
        // Pairs with registReceiver in onActivityCreated and uses the same mContext.
        super.onDestroy();
        mContext.unregisterReceiver(mLoginAndLogoutReceiver);
    }

    /**
     * 初始化UserInfo数据
     */
    private void loadUserInfo() {
        // Fills both view sets from mUser and then shows the edit or display set according to
        // isToEdite. It does nothing when mUser is null, for example when a fetch fails before any
        // database copy was read.
        if (mUser != null) {
            // A non-empty avatar URL that does not end in .gif is loaded remotely into both
            // portrait views; otherwise the gender default drawable is shown.
            if (!TextUtil.isEmpty(mUser.getAvatar30()) && !mUser.getAvatar30().trim().endsWith(".gif")) {
                mImageLoader = ImageLoader.getInstance();
                // The empty-URI placeholder follows gender, 1 for male and 2 for female. For any
                // other value mOptions keeps whatever it held before.
                if (mUser.getGender() == 1) {
                    mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_avatar_male)
                            .cacheOnDisc().imageScaleType(ImageScaleType.EXACT).build();
                } else if (mUser.getGender() == 2) {
                    mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.icon_avatar_female)
                            .cacheOnDisc().imageScaleType(ImageScaleType.EXACT).build();
                }
                Log.d("demo", "url:" + mUser.getAvatar30());
                // On completion the rounded bitmap goes into the view and the raw bitmap goes to
                // the main activity's side menu; mHasBitmap is set only for a non-null result.
                // Start, failure and cancel need no handling.
                mImageLoader.displayImage(mUser.getAvatar30(), mImgAvatar_show, mOptions,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted() {

                            }

                            @Override
                            public void onLoadingFailed(FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    mHasBitmap = true;
                                }
                                mImgAvatar_show.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, loadedImage));
                                ((CytavoMainActivity) getActivity())
                                        .updateMenuProfilePortrait(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled() {

                            }
                        });
                // Same load for the editable portrait, with the same completion handling.
                mImageLoader.displayImage(mUser.getAvatar30(), mImgAvatar, mOptions,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted() {

                            }

                            @Override
                            public void onLoadingFailed(FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    mHasBitmap = true;
                                }
                                mImgAvatar.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, loadedImage));
                                ((CytavoMainActivity) getActivity())
                                        .updateMenuProfilePortrait(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled() {

                            }
                        });

            }
            else {
                // Default drawables go into both portraits and are pushed to the menu. For a
                // gender other than 1 or 2, neither portrait changes.
                if (mUser.getGender() == 1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.icon_avatar_male);
                    mImgAvatar.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, bitmap));
                    ((CytavoMainActivity) getActivity()).updateMenuProfilePortrait(bitmap);
                } else if (mUser.getGender() == 2) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.icon_avatar_female);
                    mImgAvatar.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, bitmap));
                    ((CytavoMainActivity) getActivity()).updateMenuProfilePortrait(bitmap);
                }
                if (mUser.getGender() == 1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.icon_avatar_male);
                    mImgAvatar_show.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, bitmap));
                    ((CytavoMainActivity) getActivity()).updateMenuProfilePortrait(bitmap);
                } else if (mUser.getGender() == 2) {
                    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.icon_avatar_female);
                    mImgAvatar_show.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, bitmap));
                    ((CytavoMainActivity) getActivity()).updateMenuProfilePortrait(bitmap);
                }
            }

            // Title and edit controls receive the stored values; gender also checks a radio button
            // and picks the top background.
            mNameTitle.setText(mUser.getName());
            mEdtName.setText(mUser.getName());
            if (mUser.getGender() == 1) {
                mRaBtnMale.setChecked(true);
                mToplayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.profile_male_full));
            } else if (mUser.getGender() == 2) {
                mToplayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.profile_female_full));
                mRaBtnFemale.setChecked(true);
            }
            mEdtMobile.setText(mUser.getMobile());
            // Ids are turned into display objects by TextUtil lookups. An unknown city shows empty
            // text, and the major text is left as it was when the lookup returns null.
            mCity = TextUtil.getCityFromId(mContext, mUser.getLivecity());
            mEdtLocal.setText((mCity == null) ? "" : mCity.getName());
            mEdtSchool.setText(mUser.getSchoolName());
            mMajor = TextUtil.getMajorFromId(mContext, mUser.getMajor());
            if (mMajor != null) {
                mEdtMajor.setText(mMajor.getName());
            }
            mEdtMajorName.setText(mUser.getMajorName());
            mDateMillisecond = mUser.getStartDate();
            // Splits the stored start date into year and month. For example, a result of [2012, 9]
            // is shown as 2012 + year suffix + 9 + month suffix, and the same pair later sets the
            // date picker's first positions.
            int[] dateArray = DateUtil.Millisecond2Date(mUser.getStartDate());
            mYear = dateArray[0];
            mMonth = dateArray[1];
            mEdtStartDate.setText(mYear + getString(R.string.reg_time_to_school_year) + mMonth
                    + getString(R.string.reg_time_to_school_month));
            // The degree lookup result is read without a null check here, in the display copy
            // below and in updatePersonalData.
            mDegree = TextUtil.getDegreeFromId(mContext, mUser.getDegree());
            mEdtDegree.setText(mDegree.getName());
            // Edit mode shows the editable rows and the edit portrait and hides the read-only
            // ones; the display branch below is the exact inverse. onClick's save branch toggles
            // the same set, so a new paired row has to be handled in each place.
            if (isToEdite) {
                mimglayout_edite.setVisibility(View.VISIBLE);

                timeLayout.setVisibility(View.VISIBLE);
                add4Layout.setVisibility(View.GONE);
                add5Layout.setVisibility(View.GONE);
                educationLayout.setVisibility(View.VISIBLE);

                add3Layout.setVisibility(View.GONE);
                subjectLayout.setVisibility(View.VISIBLE);
                subjectLayout2.setVisibility(View.VISIBLE);

                add2Layout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                addressinfoLocal.setVisibility(View.GONE);
                linearLayout1.setVisibility(View.VISIBLE);
                shownamelayout.setVisibility(View.VISIBLE);
                mRaSexGroup.setVisibility(View.VISIBLE);

                linearLayout2.setVisibility(View.VISIBLE);
                mimglayout_edite.setVisibility(View.VISIBLE);
                localLayout.setVisibility(View.VISIBLE);
                SchoollinearLayout1.setVisibility(View.GONE);
                schoolName.setVisibility(View.GONE);
                sexLayout.setVisibility(View.GONE);
                mimglayout_show.setVisibility(View.GONE);
                femaleView.setVisibility(View.GONE);
                mailView.setVisibility(View.GONE);
                phoneLayout1.setVisibility(View.GONE);
                hintnamelayout.setVisibility(View.GONE);
                infoPhoneView.setVisibility(View.GONE);
                infoNameView.setVisibility(View.GONE);

                mSignuture.setVisibility(View.GONE);
                signature_etEditext.setVisibility(View.VISIBLE);
                // When the stored signature is empty, only the read-only view is cleared and the
                // edit text keeps its old content.
                if (TextUtil.isEmpty(mUser.getSignature())) {
                    mSignuture.setText("");
                } else {
                    mSignuture.setText(mUser.getSignature());
                    signature_etEditext.setText(mUser.getSignature());
                }
            } else {
                mimglayout_show.setVisibility(View.VISIBLE);
                sexLayout.setVisibility(View.VISIBLE);
                femaleView.setVisibility(View.VISIBLE);
                mailView.setVisibility(View.VISIBLE);
                hintnamelayout.setVisibility(View.VISIBLE);
                phoneLayout1.setVisibility(View.VISIBLE);
                infoPhoneView.setVisibility(View.VISIBLE);
                infoNameView.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.GONE);

                add5Layout.setVisibility(View.VISIBLE);
                educationLayout.setVisibility(View.GONE);

                add4Layout.setVisibility(View.VISIBLE);
                add3Layout.setVisibility(View.VISIBLE);
                subjectLayout.setVisibility(View.GONE);
                subjectLayout2.setVisibility(View.GONE);

                add2Layout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.VISIBLE);
                addressinfoLocal.setVisibility(View.VISIBLE);
                linearLayout1.setVisibility(View.GONE);
                shownamelayout.setVisibility(View.GONE);
                mRaSexGroup.setVisibility(View.GONE);

                localLayout.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.GONE);
                mimglayout_edite.setVisibility(View.GONE);
                SchoollinearLayout1.setVisibility(View.VISIBLE);
                schoolName.setVisibility(View.VISIBLE);

                mSignuture.setVisibility(View.VISIBLE);
                signature_etEditext.setVisibility(View.GONE);
                if (TextUtil.isEmpty(mUser.getSignature())) {

                    mSignuture.setText("");
                } else {
                    mSignuture.setText(mUser.getSignature());
                    signature_etEditext.setText(mUser.getSignature());
                }
            }
            // Read-only views are refreshed in both modes, so they are current whenever display
            // mode returns.
            infoEducationalBg2.setText(mDegree.getName());
            infoTimeToSchool2.setText(mYear + getString(R.string.reg_time_to_school_year) + mMonth
                    + getString(R.string.reg_time_to_school_month));
            infoSubjectName2.setText(mUser.getMajorName());
            addressinfoLocal.setText((mCity == null) ? "" : mCity.getName());
            if (mMajor != null) {
                infoSubjectType2.setText(mMajor.getName());
            }
            // Only the label for the stored gender stays visible, which overrides the visibility
            // set in the branches above.
            if (mUser.getGender() == 1) {
                mailView.setVisibility(View.VISIBLE);
                femaleView.setVisibility(View.GONE);
            } else if (mUser.getGender() == 2) {
                femaleView.setVisibility(View.VISIBLE);
                mailView.setVisibility(View.GONE);
            }
            infoNameView.setText(mUser.getName());
            infoPhoneView.setText(mUser.getMobile());
            schoolName.setText(mUser.getSchoolName());
        }
    }

    /**
     * 文本输入框添加文本改变监听器
     */
    private void addTextChangeListener() {
        // One watcher is shared by four text fields. Each change calls openEditMode with whether
        // the form or the avatar differs from the stored user.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                openEditMode(isInfoModify() || isAvatarModify);
            }
        };
        mEdtName.addTextChangedListener(textWatcher);
        mEdtMobile.addTextChangedListener(textWatcher);
        mEdtSchool.addTextChangedListener(textWatcher);
        mEdtMajorName.addTextChangedListener(textWatcher);
        // Switching sex changes the cover art and the top background at once, before anything is
        // saved.
        mRaSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radioBtnMale) {
                    showMaleCover();
                    mToplayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.profile_male_full));
                } else {
                    showFemaleCover();
                    mToplayout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.profile_female_full));
                }
                openEditMode(isInfoModify() || isAvatarModify);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data, such as a cancelled picker, are ignored entirely. With no network
        // nothing is processed, so a picked image is dropped, not queued.
        if (data != null) {
            if (BaseRequest.searchNetworkType(mContext) == 0) {
                ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                return;
            }
            // A returned URI goes to the crop step. Without one, a bitmap in the "data" extra is
            // saved under mAvatarImgName; a camera result is then cropped from the saved file, and
            // a gallery result is uploaded without cropping.
            if (requestCode == REQ_CODE_FROM_CAMERA || requestCode == REQ_CODE_FROM_GALLERY) {
                Uri uri = data.getData();
                if (uri != null) {
                    startPhotoZoom(uri);
                } else {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Bitmap bitmap = (Bitmap) bundle.get("data");
                        File file = AsyncLoaderImage.savePicToSdcard(bitmap,
                                mAvatarImgName);
                        if (file != null) {
                            if (requestCode == REQ_CODE_FROM_CAMERA) {
                                startPhotoZoom(Uri.fromFile(file));
                            } else {
                                updatePersonalAvatar(bitmap);
                            }
                        }
                    } else {
                        ToastFactory.getToast(mContext,
                                getString(R.string.user_info_get_local_pic_error)).show();
                    }
                }
            }
            // The crop intents set return-data, so the cropped bitmap arrives in the "data" extra.
            // It is compressed as JPEG at quality 75 into memory, saved and uploaded; any
            // exception, such as a missing extra, is only printed.
            if (requestCode == REQ_CODE_FROM_ZOOM) {// 取得裁剪后的图片
                Bundle extras = data.getExtras();
                if (extras != null) {
                    ByteArrayOutputStream baos = null;
                    DataOutputStream dos = null;
                    Bitmap photo;
                    try {
                        baos = new ByteArrayOutputStream();
                        photo = extras.getParcelable("data");
                        dos = new DataOutputStream(baos);
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, dos);
                        AsyncLoaderImage.savePicToSdcard(photo, mAvatarImgName);
                        updatePersonalAvatar(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closing in finally releases both streams even when compression throws.
                        try {
                            if (baos != null) {
                                baos.close();
                            }
                            if (dos != null) {
                                dos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                hiddenSysetemKeyBroad();
                this.onBackPressed();
                break;
            // Changing the avatar requires a network, because the picked image is uploaded at
            // once.
            case R.id.image_portrait:
                if (BaseRequest.searchNetworkType(mContext) == 0) {
                    ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                    return;
                }
                showListDialog();
                break;
            case R.id.infoLocal:
                showCityDialog();

                break;

            // The save button has two roles. In display mode it switches every paired row to its
            // editable form and posts MSG_ID_UPDATE_INFO_SAVE, which sets isToEdite and the OK
            // icon. In edit mode it validates and saves.
            case R.id.btnSave:
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080100B01", "0");
                /**
                 * 编辑个人信息按钮点击时触发此事件
                 */
                if (isToEdite) {// 编辑状态下保存
                    // Because && binds tighter than ||, the mobile test is (non-empty and pattern
                    // match and length check) or empty. An empty field passes without calling
                    // isMobileNO, so no toast appears; "12345" fails the pattern and shows the
                    // phone error toast.
                    if (verifyPersonalData()
                            && (mEdtMobile.getText().toString() != null
                            && mEdtMobile.getText().length() > 0
                            && isMobileNO(mEdtMobile.getText().toString())
                            && TextUtil.verifyMobileLenth(mContext,
                            mEdtMobile.getText().toString())
                            || TextUtil.isEmpty(mEdtMobile.getText().toString()))) {
                        updatePersonalData();

                    }

                } else {
                    shownamelayout.setVisibility(View.VISIBLE);
                    linearLayout1.setVisibility(View.VISIBLE);
                    mRaSexGroup.setVisibility(View.VISIBLE);
                    localLayout.setVisibility(View.VISIBLE);
                    mimglayout_show.setVisibility(View.GONE);
                    sexLayout.setVisibility(View.GONE);
                    femaleView.setVisibility(View.GONE);
                    mailView.setVisibility(View.GONE);
                    phoneLayout1.setVisibility(View.GONE);
                    hintnamelayout.setVisibility(View.GONE);
                    infoPhoneView.setVisibility(View.GONE);
                    infoNameView.setVisibility(View.GONE);
                    addressinfoLocal.setVisibility(View.GONE);
                    addLayout.setVisibility(View.GONE);

                    add2Layout.setVisibility(View.GONE);
                    add3Layout.setVisibility(View.GONE);
                    subjectLayout.setVisibility(View.VISIBLE);
                    subjectLayout2.setVisibility(View.VISIBLE);

                    timeLayout.setVisibility(View.VISIBLE);
                    add4Layout.setVisibility(View.GONE);
                    add5Layout.setVisibility(View.GONE);
                    educationLayout.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.VISIBLE);

                    mimglayout_edite.setVisibility(View.VISIBLE);
                    SchoollinearLayout1.setVisibility(View.GONE);
                    schoolName.setVisibility(View.GONE);

                    mSignuture.setVisibility(View.GONE);
                    signature_etEditext.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessage(MSG_ID_UPDATE_INFO_SAVE);
                }
                break;
            // Both signature views open the signature screen with the current text in the "value"
            // extra. The edited text comes back through the signature broadcast that
            // LoginAndLogoutReceiver handles.
            case R.id.signature_et:
            case R.id.signature_etEditext:
                Intent mIntent = new Intent();
                mIntent.putExtra("value", signature_etEditext.getText().toString());
                mIntent.setClass(mContext, SignatureUI.class);
                startActivity(mIntent);
                break;
            case R.id.infoSubjectType:
                showMajorDialog();
                break;
            case R.id.infoTimeToSchool:
                // TextUtil turns the year into a picker index, and the month becomes a 0-based
                // index; for example, month 9 opens at position 8.
                showDatePickerDialog(TextUtil.getPositionOfYear(mYear), mMonth - 1);
                break;
            case R.id.infoEducationalBg:
                showDegreeDialog();
                break;

        }
    }

    /**
     * 点击Back按钮触发此事件
     */
    @Override
    public boolean onBackPressed() {// 返回
        // Returns true in every case, so the host never runs its own back handling. When logged
        // in, pending edits or edit mode raise the save dialog, and otherwise the side menu opens.
        // When logged out nothing happens.
        if (mPreferences.isLogged()) {
            if (isInfoModify() || isToEdite) {// 已经修改过个人信息
                showSaveDialog();
            } else {
                ((CytavoMainActivity) getActivity()).showMenu();
                return true;
            }
        }
        return true;
    }

    /**
     * 是否修改
     *
     * @return
     */
    private boolean isInfoModify() {
        // 判断是否修改个人信息
        boolean isModify = false;
        // Returns false until mUser has been loaded.
        if (mUser != null) {
            // The checks run as a chain and stop at the first difference, so later fields are not
            // examined. A name change returns true without reaching the school check, and
            // isModifySchool is set only when name, gender, mobile and city all match the stored
            // values.
            if (!mEdtName.getText().toString().equals(mUser.getName())) {
                isModify = true;
            } else {
                // A checked radio button that disagrees with the stored gender returns true at
                // once. If neither button is checked, gender is not compared.
                if (mRaBtnMale.isChecked()) {

                    if (mUser.getGender() != 1) {
                        return true;
                    }
                } else if (mRaBtnFemale.isChecked()) {
                    if (mUser.getGender() != 2) {
                        return true;
                    }
                }
                // The mobile counts as changed only when a stored number exists: stored empty and
                // typed 13812345678 falls through to the city check. Picker selections with id 0
                // count as unset and are never a change.
                if (!mEdtMobile.getText().toString().equals(mUser.getMobile())
                        && !TextUtil.isEmpty(mUser.getMobile())) {
                    isModify = true;
                } else if (mCity != null && mCity.getId() != 0
                        && mCity.getId() != mUser.getLivecity()) {
                    isModify = true;
                } else if (!mEdtSchool.getText().toString().equals(mUser.getSchoolName())) {
                    isModifySchool = true;
                    isModify = true;
                } else if (mMajor != null && mMajor.getId() != 0 && mMajor.getId() != mUser.getMajor()) {
                    isModify = true;
                } else if (!mEdtMajorName.getText().toString().equals(mUser.getMajorName())) {
                    isModify = true;
                } else {
                    // The stored date's year and month are compared only when the form value is
                    // non-zero.
                    int[] dateArray = DateUtil.Millisecond2Date(mUser.getStartDate());
                    if (mYear != 0 && mYear != dateArray[0]) {
                        isModify = true;
                    } else if (mMonth != 0 && mMonth != dateArray[1]) {
                        isModify = true;
                    } else if (mDegree != null && mDegree.getId() != 0
                            && mDegree.getId() != mUser.getDegree()) {
                        isModify = true;
                    }
                }
            }
        }
        return isModify;
    }

    /**
     * 显示保存窗口对话框
     */
    private void showSaveDialog() {
        // Cancel discards the edits by reloading the form from mUser, drops the uploaded-avatar
        // flag and bitmap, and opens the menu. OK applies the same validation as the save button
        // and, if it passes, saves and opens the menu; if it fails, the dialog is already gone and
        // the page stays open.
        final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext);
        alertDialog.setTitle(R.string.user_info_dialog_title);
        alertDialog.setMessage(R.string.user_info_dialog_message);
        alertDialog.setNegativeButton(android.R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                loadUserInfo();
                isAvatarModify = false;
                ((CytavoMainActivity) getActivity()).showMenu();
                mProfileBitmap = null;

            }
        });

        alertDialog.setPositiveButton(android.R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                if (verifyPersonalData()
                        && (mEdtMobile.getText().toString() != null
                        && mEdtMobile.getText().length() > 0
                        && isMobileNO(mEdtMobile.getText().toString())
                        && TextUtil.verifyMobileLenth(mContext,
                        mEdtMobile.getText().toString())
                        || TextUtil.isEmpty(mEdtMobile.getText().toString()))) {
                    updatePersonalData();
                    ((CytavoMainActivity) getActivity()).showMenu();
                }

            }
        });
        alertDialog.show();
    }

    /**
     * 验证个人信息
     *
     * @return
     */
    private boolean verifyPersonalData() {
        // Checks name, school and major name in that order and stops at the first failing check.
        return TextUtil.verifyName(mContext, mEdtName.getText().toString())
                && TextUtil.verifySchool(mContext, mEdtSchool.getText().toString())
                && TextUtil.verifyMajorName(mContext, mEdtMajorName.getText().toString());
    }

    /**
     * 验证手机号码
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits that begin with 13 plus any digit, 15 plus a digit other than
        // 4, or 18 plus 0 or 5 to 9. For example, 13812345678 matches, while 15412345678 and
        // 18112345678 do not. On a mismatch the phone error toast appears before false is
        // returned.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        Boolean checkM = m.matches();
        if (!checkM) {
            ToastFactory.getToast(mContext, mContext.getString(R.string.user_info_phone_error_toast)).show();
        }
        return m.matches();
    }

    /**
     * 显示学历选择Dialog
     */
    private void showDegreeDialog() {
        // Opens at the current degree's position. Confirming replaces mDegree and its text and,
        // unlike the other pickers, does not call openEditMode.
        int position = TextUtil.getPositionOfDegree(mDegreeDialog.getDegreeList(), mDegree);
        mDegreeDialog.showDialog(new DegreePickerDialogListener() {

            @Override
            public void onClickOk(Degree degree, int degreePos) {
                mDegree = degree;
                mEdtDegree.setText(mDegree.getName());
            }
        }, position);
    }

    /**
     * 显示入学时间选择Dialog
     *
     * @param yearPos
     * @param monthPos
     */
    private void showDatePickerDialog(int yearPos, int monthPos) {
        final String YEAR = getString(R.string.reg_time_to_school_year);
        final String MONTH = getString(R.string.reg_time_to_school_month);
        // The listener stores the chosen year and month, rebuilds the label with the localized
        // suffixes and recomputes mDateMillisecond, the value updatePersonalData sends.
        mDateDialog.showDialog(new DatePickerDialogListener() {

            @Override
            public void onClickOk(int year, int month, int yearPos, int monthPos) {
                mYear = year;
                mMonth = month;
                mEdtStartDate.setText(year + YEAR + month + MONTH);
                mDateMillisecond = DateUtil.generateDateMillisecond(mYear, mMonth);
                openEditMode(isInfoModify() || isAvatarModify);
            }
        }, yearPos, monthPos);
    }

    /**
     * 显示专业选择Dialog
     */
    private void showMajorDialog() {
        // TextUtil turns the current major into parent and child indices for the two-level picker.
        // The choice is stored as a new SubClass, so it also replaces a null mMajor.
        int[] positions = TextUtil.getPositionOfMajor(mMajorDialog.getItemBeanList(), mMajor);
        int parentPos = positions[0];
        int childPos = positions[1];
        mMajorDialog.showDialog(new ItemBeanPickerDialogListener() {

            @Override
            public void onClickOk(int id, String name, int parentPosition, int childPosition) {
                mMajor = new SubClass();
                mMajor.setId(id);
                mMajor.setName(name);
                mEdtMajor.setText(name);
                openEditMode(isInfoModify() || isAvatarModify);
            }
        }, parentPos, childPos);
    }

    /**
     * 显示城市选择Dialog
     */
    private void showCityDialog() {
        // Works like the major picker, except that an existing City object is updated in place and
        // a new one is created only when the earlier lookup left mCity null.
        int[] positions = TextUtil.getPositionOfCity(mCityDialog.getItemBeanList(), mCity);
        int parentPos = positions[0];
        int childPos = positions[1];
        mCityDialog.showDialog(new ItemBeanPickerDialogListener() {

            @Override
            public void onClickOk(int id, String name, int parentPosition, int childPosition) {
                if (mCity == null) {
                    mCity = new City();
                }
                mCity.setId(id);
                mCity.setName(name);
                mEdtLocal.setText(name);
                openEditMode(isInfoModify() || isAvatarModify);
            }
        }, parentPos, childPos);
    }

    // 对图片剪裁
    public Intent getPhotoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * 从相册获取照片
     */
    private void selectPhotoFromGallery() {
        // Asks the picker for a 1:1 crop of 120 by 120 returned as data; the result comes back
        // under REQ_CODE_FROM_GALLERY.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQ_CODE_FROM_GALLERY);
    }

    /**
     * 拍照获取照片
     */
    private void takingPicture() {
        // Plain capture intent with no output file, so onActivityResult reads either the returned
        // URI or the "data" bitmap extra.
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQ_CODE_FROM_CAMERA);
    }

    /**
     * 照片裁剪
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Sends the image to the crop activity action, asking for a square 120 by 120 bitmap in
        // the result extras, which arrive under REQ_CODE_FROM_ZOOM.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 120);
        intent.putExtra("outputY", 120);
        intent.putExtra("return-data", true);
        super.startActivityForResult(intent, REQ_CODE_FROM_ZOOM);
    }

    /**
     * Last bitmap passed to updatePersonalAvatar. updatePersonalData pushes it to the side menu,
     * and the save dialog's cancel clears it.
     */
    Bitmap mProfileBitmap;

    /**
     * 更新个人信息
     */
    private void updatePersonalData() {
        // The menu receives the new name, sex and avatar before the request runs, so it shows the
        // edits even when the server later rejects them. Sex is 1 for the male button and 2
        // otherwise.
        int sexID;
        if (mRaBtnMale.isChecked()) {
            sexID = 1;
        } else {
            sexID = 2;
        }
        ((CytavoMainActivity) getActivity()).updateMenuProfilePortrait(mProfileBitmap);
        ((CytavoMainActivity) getActivity()).updateMenuProfileInfo(mEdtName.getText().toString(), sexID);
        isUpdateInfo = true;
        // The request carries cmd=updateUserInfo plus the whole user as JSON in param; fields the
        // form does not edit are copied from mUser.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "updateUserInfo"));
        final User user = new User();
        // After a successful upload the server's file name is sent; otherwise the stored avatar
        // value is sent.
        if (isAvatarModify) {
            user.setAvatar30(mAvatarImgName);
        } else {
            user.setAvatar30(mUser.getAvatar30());
        }
        user.setUid(mUser.getUid());
        user.setName(mEdtName.getText().toString());
        user.setEmail(mUser.getEmail());
        if (mRaBtnMale.isChecked()) {
            user.setGender(1);
        } else {
            user.setGender(2);
        }
        user.setMobile(mEdtMobile.getText().toString());
        // Falls back to the stored ids when a lookup left the city or major null.
        user.setLivecity(mCity == null ? mUser.getLivecity() : mCity.getId());
        user.setSchoolName(mEdtSchool.getText().toString());
        user.setMajor(mMajor == null ? mUser.getMajor() : mMajor.getId());
        user.setMajorName(mEdtMajorName.getText().toString());
        user.setStartDate(mDateMillisecond);
        user.setDegree(mDegree.getId());
        // The signature is taken from the read-only view, which loadUserInfo and the signature
        // broadcast keep current.
        user.setSignature(mSignuture.getText().toString());
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(user)));
        LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(user));
        NetworkManager.getInstance(mContext)
                .asyncPostRequest("http://campus.app.example/m/Compus", params,
                        null, new JSONInterpret() {
                            @Override
                            public void launchProgress() {
                                LogUtil.d(TAG, "updatePersonalData launchProgress!!!");
                                mHandler.obtainMessage(MSG_ID_SHOW_DIALOG, getString(R.string.dlg_msg_submiting))
                                        .sendToTarget();
                            }

                            @Override
                            public void interpret(String json) {
                                LogUtil.d(TAG, "updatePersonalData interpret!!! json : " + json);
                                ResponseBean responseBean = JsonUtil.getResponse(json);
                                // On code 0, Utility.t is copied into the user when non-empty, the
                                // local row is updated and read back, the school broadcast is sent
                                // when flagged, and the success message redraws the form in
                                // display mode.
                                if (responseBean.getCode() == 0) {
                                    if (!TextUtils.isEmpty(Utility.t)) {//更新t
                                        user.setT(Utility.t);
                                    }
                                    mDatabaseCenter.getUserControl().update(user, mUser.getUid());
                                    if (isModifySchool) {
                                        Intent intent = new Intent();
                                        intent.setAction("change_school");
                                        mContext.sendBroadcast(intent);
                                    }
                                    mUser = mDatabaseCenter.getUserControl().query();
                                    isAvatarModify = false;
                                    mHandler.obtainMessage(MSG_ID_FIND_USER_SUCCESS, mUser).sendToTarget();
                                } else {// 修改失败
                                    // A non-zero code shows the server's message, or the generic
                                    // update error when that message is empty.
                                    mHandler.obtainMessage(MSG_ID_UPDATE_INFO_FAILED, responseBean.getMessage())
                                            .sendToTarget();
                                }
                            }

                            @Override
                            public void cancelProgress() {
                                LogUtil.d(TAG, "updatePersonalData cancelProgress!!!");
                                // Closes the shared dialog only when no avatar upload is running.
                                isUpdateInfo = false;
                                if (!isUpdateAvatar) {
                                    mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                                }
                            }

                            @Override
                            public void networkException(NetworkException e) {
                                mHandler.obtainMessage(MSG_ID_UPDATE_INFO_FAILED, getString(R.string.network_error))
                                        .sendToTarget();
                            }

                            @Override
                            public void noNetwork() {
                                mHandler.obtainMessage(MSG_ID_UPDATE_INFO_FAILED, getString(R.string.network_null))
                                        .sendToTarget();
                            }
                        });

    }

    /**
     * 更新个人头像
     *
     * @param bitmap
     */
    private void updatePersonalAvatar(Bitmap bitmap) {
        // Keeps the bitmap for the menu and marks an upload in progress for the shared dialog.
        mProfileBitmap = bitmap;
        isUpdateAvatar = true;
        // Strips any directory: "a/b/avatar_42.png" becomes "avatar_42.png". A name without a
        // slash is kept as it is, since lastIndexOf returns -1 and the substring starts at 0.
        mAvatarImgName = mAvatarImgName.substring(mAvatarImgName.lastIndexOf("/") + 1);
        mAvatarImgPath = new StringBuilder(CacheConfig.IMAGE_PATH).append("/").append(mAvatarImgName).toString();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Posts the file at mAvatarImgPath with no other parameters.
        NetworkManager.getInstance(mContext).asyncPostRequest("http://campus.app.example/m/uploadUserPic", params,
                mAvatarImgPath, new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                        LogUtil.d(TAG, "updatePersonalAvatar launchProgress!!!");
                        mHandler.obtainMessage(MSG_ID_SHOW_DIALOG, getString(R.string.dlg_msg_submiting))
                                .sendToTarget();
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "updatePersonalAvatar interpret!!! json : " + json);
                        User user = JsonUtil.getUser(json);
                        // On success the server's avatar80 value becomes the new name. The old
                        // local file is deleted, the bitmap is saved under the new path, and
                        // isAvatarModify makes the next save send that name. The portraits update
                        // through MSG_ID_UPLOAD_AVATAR_SUCCESS.
                        if (user.getCode() == 0) {
                            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                                    "S080100B02", "0");
                            mAvatarImgName = user.getAvatar80();
                            File file = new File(mAvatarImgPath);
                            file.delete();
                            mAvatarImgPath = new StringBuilder(CacheConfig.IMAGE_PATH).append("/")
                                    .append(mAvatarImgName).toString();
                            AsyncLoaderImage.savePicToSdcard(bitmap, mAvatarImgPath);
                            isAvatarModify = true;
                            mHandler.obtainMessage(MSG_ID_UPLOAD_AVATAR_SUCCESS, bitmap).sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_ID_UPLOAD_AVATAR_FAILED,
                                    getString(R.string.user_info_upload_error_toast)).sendToTarget();
                        }

                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "updatePersonalAvatar cancelProgress!!!");
                        // Closes the shared dialog only when no info request is running.
                        isUpdateAvatar = false;
                        if (!isUpdateInfo) {
                            mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                        }
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        mHandler.obtainMessage(MSG_ID_UPLOAD_AVATAR_FAILED, getString(R.string.network_error))
                                .sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(MSG_ID_UPLOAD_AVATAR_FAILED, getString(R.string.network_null))
                                .sendToTarget();
                    }
                });
    }

    /**
     * 通过用户id,获取用户信息,主要是更新用户t,地址等
     *
     * @param uid
     */
    private void findUserById(final String uid) {
        // GET request with cmd=findUserById and a user JSON that holds only the uid.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "findUserById"));
        final User user = new User();
        user.setUid(uid);
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(user)));
        LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(user));
        NetworkManager.getInstance(mContext)
                .asyncGetRequest("http://campus.app.example/m/Compus", params, new JSONInterpret() {
                    @Override
                    public void launchProgress() {
                        LogUtil.d(TAG, "findUserById launchProgress!!!");
                        mHandler.obtainMessage(MSG_ID_SHOW_DIALOG, getString(R.string.dlg_msg_loading))
                                .sendToTarget();
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "findUserById interpret!!! json : " + json);
                        User responseUser = JsonUtil.getUser(json);
                        // Success writes the server copy, with Utility.t when set, to the database
                        // and hands it to mHandler as the new mUser. A non-zero code reloads mUser
                        // from the database, and MSG_ID_FIND_USER_FAILED then displays that copy.
                        if (responseUser.getCode() == 0) {
                            if (!TextUtils.isEmpty(Utility.t)) {//更新t
                                responseUser.setT(Utility.t);
                            }
                            mDatabaseCenter.getUserControl().update(responseUser, uid);
                            mHandler.obtainMessage(MSG_ID_FIND_USER_SUCCESS, responseUser).sendToTarget();
                        } else {
                            mUser = mDatabaseCenter.getUserControl().query();
                            mHandler.sendEmptyMessage(MSG_ID_FIND_USER_FAILED);
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "findUserById cancelProgress!!!");
                        // Clears isUpdateInfo just as the info request does, so this fetch goes
                        // through the same shared-dialog rules.
                        isUpdateInfo = false;
                        if (!isUpdateAvatar) {
                            mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                        }
                    }

                    @Override
                    public void networkException(NetworkException e) {
                        // Network failures post the failure code, and the handler redraws from
                        // whatever mUser already holds.
                        mHandler.obtainMessage(MSG_ID_FIND_USER_FAILED, getString(R.string.network_error))
                                .sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(MSG_ID_FIND_USER_FAILED, getString(R.string.network_null))
                                .sendToTarget();
                    }

                });
    }

    /**
     * 重置返回按钮图标
     *
     * @param isEdite
     */
    private void openEditMode(boolean isEdite) {

        // Whatever the argument, sets the plain back-button background, which replaces the
        // new-item look set by onCountChanged.
        mBtnBack.setBackgroundResource(R.drawable.side_menu_handle_selector);//编辑状态下,取消小红点
    }

    /**
     * 显示对话窗口
     */
    private void showListDialog() {
        // Item order fixes the indices in the click handler: 0 for the gallery, 1 for the camera,
        // 2 to cancel.
        String[] items = new String[]{
                mContext.getString(R.string.user_info_from_gallery),
                mContext.getString(R.string.user_info_from_camera),
                mContext.getString(R.string.user_info_avatar_cancel)};
        new AlertDialog.Builder(mContext)
                .setTitle(mContext.getString(R.string.user_info_edit_avatar))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            selectPhotoFromGallery();
                        } else if (which == 1) {
                            takingPicture();
                        } else if (which == 2) {
                            dialog.dismiss();
                        }
                    }
                }).show();
    }

    /**
     * 改变小图标显示或者隐藏
     *
     * @param hasNew
     */
    @Override
    public void onCountChanged(boolean hasNew) {
        // Counter listener callback; swaps the back button between its plain and new-item
        // backgrounds.
        mBtnBack.setBackgroundResource(hasNew ? R.drawable.side_menu_handle_has_new_selector
                : R.drawable.side_menu_handle_selector);
    }

    private void registReceiver() {
        // Listens for the signature result and for bubble refreshes. The receiver is registered on
        // mContext, so onDestroy unregisters it from the same context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.signature");
        intentFilter.addAction("com.cytavo.campus.refresh.notifications.bubbles");
        mLoginAndLogoutReceiver = new LoginAndLogoutReceiver();
        mContext.registerReceiver(mLoginAndLogoutReceiver, intentFilter);

    }

    class LoginAndLogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Branches on the two actions registered in registReceiver and forwards the view work
            // to mHandler.
            if (intent != null) {
                if (intent.getAction().equals("com.cytavo.campus.refresh.notifications.bubbles")) {

                    // Shows the dot when Utility.noticshu is above zero; this branch never hides
                    // it.
                    if (Utility.noticshu > 0) {//刷新气泡显示状态
                        mHandler.sendEmptyMessage(VISIBLEIOCN_CACHE_FAILED);

                    }

                } else if (intent.getAction().equals("android.intent.action.signature")) {
                    // The edited signature arrives in the "mSignature" extra and is applied when
                    // the handler runs BACKTO_MESSAGE.
                    backStr = intent.getStringExtra("mSignature");
                    mHandler.sendEmptyMessage(BACKTO_MESSAGE);
                }

            }
        }
    }

    /**
     * View updates from network callbacks and the receiver go through this handler, keyed by the
     * message and icon codes declared above.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ID_UPDATE_INFO_SUCCESS:
                    ToastFactory.getToast(mContext, getString(R.string.user_info_save_succuss)).show();
                    mBtnSave.setBackgroundResource(R.drawable.btn_edite);
                    isToEdite = false;
                    mimglayout_show.setVisibility(View.VISIBLE);

                    sexLayout.setVisibility(View.VISIBLE);
                    femaleView.setVisibility(View.VISIBLE);
                    mailView.setVisibility(View.VISIBLE);
                    phoneLayout1.setVisibility(View.VISIBLE);
                    hintnamelayout.setVisibility(View.VISIBLE);
                    infoPhoneView.setVisibility(View.VISIBLE);
                    infoNameView.setVisibility(View.VISIBLE);
                    addLayout.setVisibility(View.VISIBLE);

                    add2Layout.setVisibility(View.VISIBLE);
                    add3Layout.setVisibility(View.VISIBLE);
                    subjectLayout.setVisibility(View.GONE);
                    subjectLayout2.setVisibility(View.GONE);

                    timeLayout.setVisibility(View.GONE);
                    add4Layout.setVisibility(View.VISIBLE);
                    add5Layout.setVisibility(View.VISIBLE);
                    educationLayout.setVisibility(View.GONE);

                    mSignuture.setVisibility(View.VISIBLE);
                    signature_etEditext.setVisibility(View.GONE);

                    addressinfoLocal.setVisibility(View.VISIBLE);

                    linearLayout1.setVisibility(View.GONE);
                    shownamelayout.setVisibility(View.GONE);
                    mRaSexGroup.setVisibility(View.GONE);
                    localLayout.setVisibility(View.GONE);
                    linearLayout2.setVisibility(View.GONE);
                    mimglayout_edite.setVisibility(View.GONE);
                    SchoollinearLayout1.setVisibility(View.VISIBLE);
                    schoolName.setVisibility(View.VISIBLE);
                    if (mUser.getGender() == 1) {
                        mailView.setVisibility(View.VISIBLE);
                        femaleView.setVisibility(View.GONE);
                    } else if (mUser.getGender() == 2) {
                        femaleView.setVisibility(View.VISIBLE);
                        mailView.setVisibility(View.GONE);
                    }

                    openEditMode(isInfoModify());

                    break;
                case MSG_ID_UPDATE_INFO_SAVE:
                    // Enters edit mode: the save button shows the OK icon, and its next press
                    // validates and saves.
                    isToEdite = true;
                    mBtnSave.setBackgroundResource(R.drawable.btn_ok_selector);
                    break;
                case MSG_ID_UPDATE_INFO_EDIT:
                    isToEdite = false;
                    mBtnSave.setBackgroundResource(R.drawable.btn_edite);
                    break;
                case MSG_ID_FIND_USER_SUCCESS:
                    // Leaves edit mode and adopts the user as the new baseline. The local avatar
                    // file name comes from the uid (uid 42 gives avatar_42.png), and then the form
                    // is redrawn.
                    isToEdite = false;
                    mBtnSave.setBackgroundResource(R.drawable.btn_edite);
                    mUser = (User) msg.obj;
                    mAvatarImgName = "avatar_" + mUser.getUid() + ".png";
                    mAvatarImgPath = new StringBuilder(CacheConfig.IMAGE_PATH).append("/").append(mAvatarImgName)
                            .toString();
                    loadUserInfo();
                    break;
                // Both branches show the editable signature view; an empty result leaves both
                // texts as they were.
                case BACKTO_MESSAGE:
                    // 签名修改后返回,刷新签名显示
                    if (TextUtil.isEmpty(backStr)) {
                        mSignuture.setVisibility(View.GONE);
                        signature_etEditext.setVisibility(View.VISIBLE);
                    } else {
                        mSignuture.setVisibility(View.GONE);
                        signature_etEditext.setVisibility(View.VISIBLE);
                        mSignuture.setText(backStr);
                        signature_etEditext.setText(backStr);
                    }
                    break;
                case MSG_ID_FIND_USER_FAILED:
                    // Redraws from the current mUser; on a non-zero response it was just reloaded
                    // from the database.
                    loadUserInfo();
                    break;
                case MSG_ID_SHOW_DIALOG:
                    String msgNormal = (String) msg.obj;
                    // Only one dialog at a time: while one exists, later show requests are
                    // ignored, message included.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog((Activity) mContext);
                        mLoadingDialog.setMessage(msgNormal);
                        mLoadingDialog.show();
                    }
                    break;
                case MSG_ID_UPLOAD_AVATAR_SUCCESS:
                    // Marks that a real picture is shown so the gender cover methods stop
                    // replacing it, then puts the rounded uploaded bitmap into both portraits.
                    mHasBitmap = true;
                    mImgAvatar.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, (Bitmap) msg.obj));
                    mImgAvatar.invalidate();

                    mImgAvatar_show.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext,
                            (Bitmap) msg.obj));
                    mImgAvatar_show.invalidate();
                    break;
                case MSG_ID_UPLOAD_AVATAR_FAILED:
                    String errorMsg = (String) msg.obj;
                    // Empty error text falls back to the generic upload error.
                    if (TextUtil.isEmpty(errorMsg)) {
                        ToastFactory.getToast(mContext,
                                getString(R.string.user_info_upload_error_toast)).show();
                    } else {
                        ToastFactory.getToast(mContext, errorMsg).show();
                    }
                    break;
                case MSG_ID_DISMISS_DIALOG:
                    // Clearing the reference lets the next show request build a fresh dialog.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.close();
                        mLoadingDialog = null;
                    }
                    break;
                case MSG_ID_UPDATE_INFO_FAILED:
                    String errorMsg1 = (String) msg.obj;
                    // Empty error text falls back to the generic update error.
                    if (TextUtil.isEmpty(errorMsg1)) {
                        ToastFactory.getToast(mContext,
                                getString(R.string.user_info_update_info_error_toast)).show();
                    } else {
                        ToastFactory.getToast(mContext, errorMsg1).show();
                    }
                    break;
                case GONEICON_CACHE_FAILED:
                    mHandleHasNew.setVisibility(View.GONE);
                    break;
                case VISIBLEIOCN_CACHE_FAILED:
                    mHandleHasNew.setVisibility(View.VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Starts true so the first onResume fetches the user from the server.
     */
    private boolean isFirst = true;
}
