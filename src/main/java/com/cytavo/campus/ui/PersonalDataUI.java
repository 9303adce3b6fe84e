/*
 * Shows and edits the signed-in user's profile: name, mobile, gender, home city, school, major,
 * start date, degree and avatar. onCreate binds the views and calls init, which reads the locally
 * stored user and then asks the server for a fresh copy. Network callbacks post messages to
 * mHandler, which fills the form through loadUserInfo, shows or closes the loading dialog, and
 * finishes the screen after a save. Avatar changes run gallery or camera, then crop, then upload,
 * and a later profile save sends the name the server returned. isInfoModify compares the form with
 * mUser to decide whether leaving needs a save prompt.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AutoCompleteAdapter;
import com.cytavo.campus.bean.City;
import com.cytavo.campus.bean.Degree;
import com.cytavo.campus.bean.ItemBean;
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.BaseRequest;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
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
import com.cytavo.campus.widget.CustomAutoCompleteTextView;
import com.cytavo.campus.widget.DatePickerDialog;
import com.cytavo.campus.widget.DegreePickerDialog;
import com.cytavo.campus.widget.DoublePickerDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.ToastFactory;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalDataUI extends BaseActivity implements View.OnClickListener,
        View.OnCreateContextMenuListener {

    private final static String TAG = PersonalDataUI.class.getSimpleName();

    /**
     * Request codes for startActivityForResult; the gallery and camera codes are also used as item
     * ids in the avatar context menu, so onContextItemSelected can map a tapped item straight back
     * to its action.
     */
    private final static int REQ_CODE_FROM_GALLERY = 0;
    private final static int REQ_CODE_FROM_CAMERA = 1;
    private final static int REQ_CODE_FROM_ZOOM = 2;

    /**
     * What codes for mHandler; each network callback posts one of these so the matching branch in
     * handleMessage does the view work.
     */
    private final int MSG_ID_SHOW_DIALOG = 2004;
    private final int MSG_ID_UPLOAD_AVATAR_SUCCESS = 2005;
    private final int MSG_ID_UPLOAD_AVATAR_FAILED = 2006;
    private final int MSG_ID_UPDATE_INFO_SUCCESS = 2009;
    private final int MSG_ID_UPDATE_INFO_FAILED = 2008;
    private final int MSG_ID_DISMISS_DIALOG = 2007;
    private final int MSG_ID_FIND_USER_SUCCESS = 2010;
    private final int MSG_ID_FIND_USER_FAILED = 2011;

    private LoadingDialog mLoadingDialog;

    private ImageView mImgAvatar;
    private Button mBtnBack;
    private ImageButton mBtnSave;
    private EditText mEdtName;
    private TextView mTextEmail;
    private EditText mEdtMobile;
    private CustomAutoCompleteTextView mEdtSchool;
    private TextView mEdtMajor;
    private EditText mEdtMajorName;
    private TextView mEdtStartDate;
    private TextView mEdtDegree;
    private RadioButton mRaBtnMale;
    private RadioButton mRaBtnFemale;
    private TextView mEdtLocal;

    private LinearLayout mLayoutLocal;
    private LinearLayout mLayoutMajor;
    private LinearLayout mLayoutStartDate;
    private LinearLayout mLayoutDegree;

    /**
     * File name of the local avatar image, set to "avatar_<uid>.png" once the user lookup finishes
     * and replaced by the server's name after a successful upload.
     */
    private String mAvatarImgName = "";
    /**
     * Full local path of the avatar image, CacheConfig.IMAGE_PATH plus "/" plus mAvatarImgName;
     * updatePersonalAvatar uploads the file found here.
     */
    private String mAvatarImgPath;

    private User mUser;
    private City mCity;
    private SubClass mMajor = null;
    private Degree mDegree = null;
    /**
     * Start date as sent in the update request; it is recomputed from year and month whenever the
     * date picker is confirmed.
     */
    private long mDateMillisecond = 0;
    /**
     * Year and month shown in the start-date field; isInfoModify treats 0 in either as not set, so
     * it never counts as a change.
     */
    private int mYear = 0;
    private int mMonth = 0;

    /**
     * Set only after an avatar upload succeeds; it makes the screen count as modified and makes
     * updatePersonalData send the new avatar name.
     */
    private boolean isAvatarModify = false;
    /**
     * In-flight flags for the profile request and the avatar upload; each cancelProgress closes
     * the shared loading dialog only when the other flag is false, so one finishing request does
     * not hide the dialog of one still running.
     */
    private boolean isUpdateInfo = false;
    private boolean isUpdateAvatar = false;
    /**
     * Set when isInfoModify sees a school text that differs from mUser; a successful save then
     * sends the "change_school" broadcast.
     */
    private boolean isModifySchool = false;

    private DatabaseCenter mDatabaseCenter;
    private Context mContext;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    private DatePickerDialog mDateDialog;
    private DegreePickerDialog mDegreeDialog;
    private DoublePickerDialog mMajorDialog;
    private DoublePickerDialog mCityDialog;

    /**
     * Analytics setup runs before the layout is set, and findView must come before init because
     * init configures views that findView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DJAnalyticsTracker.updateOnlineConfig(PersonalDataUI.this);
        DJAnalyticsTracker.onError(PersonalDataUI.this);
        DJAnalyticsTracker.onCreate(PersonalDataUI.this);
        setContentView(R.layout.layout_personal_data);
        findView();
        init();
    }

    /**
     * 初始化控件
     */
    private void findView() {
        // Looks up every form view and wires the click listeners; both the text fields and their
        // surrounding layouts are registered, but onClick only acts on the ids it names.
        mImgAvatar = (ImageView) this.findViewById(R.id.imgAvatar);
        mBtnBack = (Button) this.findViewById(R.id.btnBack);
        mBtnSave = (ImageButton) this.findViewById(R.id.btnSave);
        mEdtName = (EditText) this.findViewById(R.id.infoName);
        mTextEmail = (TextView) this.findViewById(R.id.infoEmail);
        mEdtMobile = (EditText) this.findViewById(R.id.infoPhone);
        mEdtSchool = (CustomAutoCompleteTextView) this.findViewById(R.id.infoSchool);
        mEdtMajor = (TextView) this.findViewById(R.id.infoSubjectType);
        mEdtMajorName = (EditText) this.findViewById(R.id.infoSubjectName);
        mEdtStartDate = (TextView) this.findViewById(R.id.infoTimeToSchool);
        mEdtDegree = (TextView) this.findViewById(R.id.infoEducationalBg);
        mRaBtnMale = (RadioButton) this.findViewById(R.id.radioBtnMale);
        mRaBtnFemale = (RadioButton) this.findViewById(R.id.radioBtnFemale);
        mEdtLocal = (TextView) this.findViewById(R.id.infoLocal);
        mLayoutLocal = (LinearLayout) this.findViewById(R.id.layoutLocal);
        mLayoutMajor = (LinearLayout) this.findViewById(R.id.layoutMajor);
        mLayoutStartDate = (LinearLayout) this.findViewById(R.id.layoutStartDate);
        mLayoutDegree = (LinearLayout) this.findViewById(R.id.layoutDegree);

        mBtnBack.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        mEdtMajor.setOnClickListener(this);
        mEdtStartDate.setOnClickListener(this);
        mLayoutMajor.setOnClickListener(this);
        mLayoutStartDate.setOnClickListener(this);
        mLayoutDegree.setOnClickListener(this);
        mImgAvatar.setOnClickListener(this);
        // The avatar gets a context-menu listener, and onClick opens that menu with
        // showContextMenu instead of a long press.
        mImgAvatar.setOnCreateContextMenuListener(this);
        mEdtDegree.setOnClickListener(this);
        mEdtLocal.setOnClickListener(this);

    }

    /**
     * 初始化数据信息
     */
    private void init() {
        // Loads the locally stored user first so mUser is never null when the server lookup
        // answers or fails.
        mContext = this;
        mDatabaseCenter = new DatabaseCenter(mContext);
        mUser = mDatabaseCenter.getUserControl().query();

        // Placeholder selections so the pickers and isInfoModify have objects to read before
        // loadUserInfo sets real ones.
        mCity = new City();
        new ItemBean();
        mMajor = new SubClass();
        mDegree = new Degree();

        // School suggestions come from a list read out of the app assets; a threshold of 1 shows
        // matches after the first typed character.
        final AutoCompleteAdapter<String> adapter = new AutoCompleteAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line,
                TextUtil.getListFromData(mContext, CacheConfig.ASSETS_SCHOOL));
        mEdtSchool.setAdapter(adapter);
        mEdtSchool.setThreshold(1);
        // Starts the asynchronous server lookup; the form stays empty until its success or failure
        // message reaches mHandler, which calls loadUserInfo either way.
        findUserById(mUser.getUid());

        // The name field hides its cursor until tapped, so the screen does not open with a
        // blinking cursor in it.
        mEdtName.setCursorVisible(false);
        mEdtName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEdtName.setCursorVisible(true);
            }
        });

        // The pickers are built once here and reused on every tap; the city and major pickers are
        // two-level lists loaded from the named data sources.
        mCityDialog = new DoublePickerDialog(mContext, R.style.PickerViewDialogTheme,
                CacheConfig.CITY);

        mMajorDialog = new DoublePickerDialog(mContext, R.style.PickerViewDialogTheme,
                CacheConfig.ASSETS_STU_MAJOR);

        mDateDialog = new DatePickerDialog(mContext, R.style.PickerViewDialogTheme);

        mDegreeDialog = new DegreePickerDialog(mContext, R.style.PickerViewDialogTheme);
    }

    /**
     * 加载个人信息
     */
    private void loadUserInfo() {
        // A non-empty avatar URL is loaded through the image loader, with the gender-specific
        // default shown for an empty URI; otherwise the default icon is set directly. Gender 1
        // picks the male icon and 2 the female one.
        if (!TextUtil.isEmpty(mUser.getAvatar30())) {
            mImageLoader = ImageLoader.getInstance();
            if (mUser.getGender() == 1) {
                mOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_avatar_male).cacheOnDisc()
                        .imageScaleType(ImageScaleType.EXACT).build();
            } else if (mUser.getGender() == 2) {
                mOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.icon_avatar_female).cacheOnDisc()
                        .imageScaleType(ImageScaleType.EXACT).build();
            }
            mImageLoader.displayImage(mUser.getAvatar30(), mImgAvatar, mOptions);
        } else {
            if (mUser.getGender() == 1) {
                mImgAvatar.setImageResource(R.drawable.icon_avatar_male);
            } else if (mUser.getGender() == 2) {
                mImgAvatar.setImageResource(R.drawable.icon_avatar_female);
            }
        }
        mEdtName.setText(mUser.getName());
        mTextEmail.setText(mUser.getEmail());

        // Only gender 1 or 2 checks a radio button; any other value leaves both unchecked.
        if (mUser.getGender() == 1) {
            mRaBtnMale.setChecked(true);
        } else if (mUser.getGender() == 2) {
            mRaBtnFemale.setChecked(true);
        }
        mEdtMobile.setText(mUser.getMobile());

        // The id-to-name lookup can return null. The field then shows an empty string and mCity
        // keeps the stored id with no name.
        mCity = TextUtil.getCityFromId(mContext, mUser.getLivecity());
        mEdtLocal.setText(mCity == null ? "" : mCity.getName());
        if (mCity == null) {
            mCity = new City();
            mCity.setId(mUser.getLivecity());
        }

        mEdtSchool.setText(mUser.getSchoolName());

        // If the stored major id has no match the field keeps its text and mMajor becomes null.
        mMajor = TextUtil.getMajorFromId(mContext, mUser.getMajor());
        if (mMajor != null) {
            mEdtMajor.setText(mMajor.getName());
        }

        mEdtMajorName.setText(mUser.getMajorName());

        // The stored start date is split into year and month; for example year 2015 and month 9
        // display as "2015", the year label, "9", then the month label.
        mDateMillisecond = mUser.getStartDate();

        int[] mDate = DateUtil.Millisecond2Date(mUser.getStartDate());
        mYear = mDate[0];
        mMonth = mDate[1];

        mEdtStartDate.setText(String.valueOf(mYear) + getString(R.string.reg_time_to_school_year)
                + mMonth + getString(R.string.reg_time_to_school_month));

        // The degree lookup result is used directly, both for the field text and as the picker's
        // starting selection.
        mDegree = TextUtil.getDegreeFromId(mContext, mUser.getDegree());

        mEdtDegree.setText(mDegree.getName());
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry an Intent are handled, and even then nothing proceeds without a
        // network connection, because every path here ends in an upload.
        if (data != null) {
            if (BaseRequest.searchNetworkType(mContext) == 0) {
                ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                return;
            }
            // 从相册或相机获取
            if (requestCode == REQ_CODE_FROM_CAMERA || requestCode == REQ_CODE_FROM_GALLERY) {
                Uri uri = data.getData();
                if (uri != null) {
                    // 启动裁剪
                    startPhotoZoom(uri);
                } else {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        // The file name goes through handlerAvatarUrl so any "*" becomes "_"
                        // before it is used on storage.
                        File picFile = AsyncLoaderImage.savePicToSdcard(bitmap,
                                handlerAvatarUrl(mAvatarImgName));
                        if (picFile != null) {
                            if (requestCode == REQ_CODE_FROM_CAMERA) {
                                startPhotoZoom(Uri.fromFile(picFile));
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

            // The crop step returns its 64x64 result in the "data" extra because startPhotoZoom
            // asks for return-data; the bitmap is saved locally and then uploaded.
            if (requestCode == REQ_CODE_FROM_ZOOM) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    ByteArrayOutputStream outputStream = null;
                    DataOutputStream out = null;
                    try {
                        outputStream = new ByteArrayOutputStream();
                        Bitmap bitmap = extras.getParcelable("data");
                        out = new DataOutputStream(outputStream);
                        // Writes a JPEG at quality 75 into an in-memory stream; the stream's bytes
                        // are not read afterwards, and the save and upload below use the bitmap
                        // itself.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                        AsyncLoaderImage.savePicToSdcard(bitmap, handlerAvatarUrl(mAvatarImgName));
                        updatePersonalAvatar(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Both streams are closed in finally so they are released even if
                        // compress, save or upload throws.
                        try {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (out != null) {
                                out.close();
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
                onBackPressed();
                break;

            case R.id.infoLocal:
                showCityDialog();
                break;

            case R.id.btnSave:
                DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(), "S080100B01", "0");
                // Save sends the update only when something changed and every field passes
                // validation; with no change it behaves like Back.
                if (isInfoModify() || isAvatarModify) {
                    if (verifyPersonalData()) {
                        updatePersonalData();
                    }
                } else {
                    onBackPressed();
                }
                break;

            case R.id.infoSubjectType:
                showMajorDialog();
                break;
            case R.id.infoTimeToSchool:
                // The date picker is opened at the current selection: the year turned into a list
                // position, and the month passed as mMonth - 1, so month 9 opens at index 8.
                showDatePickerDialog(TextUtil.getPositionOfYear(mYear),
                        mMonth - 1);
                break;

            case R.id.infoEducationalBg:
                showDegreeDialog();
                break;

            case R.id.imgAvatar:
                // The avatar menu is offered only with a connection, since every choice in it ends
                // in an upload.
                if (BaseRequest.searchNetworkType(mContext) == 0) {
                    ToastFactory.getToast(mContext, getString(R.string.network_error)).show();
                    return;
                }
                v.showContextMenu();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, Back asks whether to save; otherwise the screen closes with a
        // slide-right animation.
        if (isInfoModify() || isAvatarModify) {
            showSaveDialog();
        } else {
            super.onBackPressed();
            super.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * 判断个人信息是否被修改
     * 
     * @return true:修改,false:未修改
     */
    private boolean isInfoModify() {
        // Returns true as soon as any field group differs from mUser, checking basic fields first,
        // then school, then major and name, then start date and degree.
        boolean isInfoModify = false;
        // 判断用户基本信息是否被修改
        if (mEdtName.getText().toString().equals(mUser.getName()) &&
                !(mRaBtnMale.isChecked() ? mUser.getGender() != 1 : mRaBtnFemale.isChecked()
                        && mUser.getGender() != 2)// 性别(radiobutton潜规则，其中一个被选中，另一个就默认未选)
                && mEdtMobile.getText().toString().equals(mUser.getMobile())
                && (mCity == null || mCity.getId() == 0 || (mCity.getId() != 0 && mCity.getId() == mUser
                        .getLivecity()))// 所在地
                ) {
            // 判断教育背景是否被修改
            if (!mEdtSchool.getText().toString().equals(mUser.getSchoolName())) {
                // This check runs only when the basic fields above all match; a different school
                // text marks the school as changed for the broadcast sent after saving.
                isModifySchool = true;
                isInfoModify = true;
            } else if ((mMajor.getId() == 0 || (mMajor.getId() != 0 && mMajor.getId() == mUser
                    .getMajor()))
                    && mEdtMajorName.getText().toString().equals(mUser.getMajorName())) {
                // 判断入学时间是否被修改
                int[] mDate = DateUtil.Millisecond2Date(mUser.getStartDate());
                // Year and month are compared with the stored start date split the same way as in
                // loadUserInfo; 0 means unset and matches anything, and degree id 0 is treated the
                // same way.
                if ((mYear == 0 || (mYear != 0 && mYear == mDate[0]))
                        && (mMonth == 0 || (mMonth != 0 && mMonth == mDate[1]))
                        && (mDegree.getId() == 0 || (mDegree.getId() != 0 && mDegree.getId() == mUser
                                .getDegree()))) {
                    isInfoModify = false;
                } else {
                    isInfoModify = true;
                }
            } else {
                isInfoModify = true;
            }
        } else {
            isInfoModify = true;
        }
        return isInfoModify;
    }

    /**
     * 是否保存修改弹出框
     */
    private void showSaveDialog() {
        // Cancel drops the edits and closes the screen. OK validates and saves; if validation
        // fails the dialog has already been dismissed and the user stays on the form.
        final CustomAlertDialog alertDialog = new CustomAlertDialog(this);
        alertDialog.setTitle(R.string.user_info_dialog_title);
        alertDialog.setMessage(R.string.user_info_dialog_message);
        alertDialog.setNegativeButton(android.R.string.cancel,
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        finish();
                    }
                });
        alertDialog.setPositiveButton(android.R.string.ok,
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        if (verifyPersonalData()) {
                            updatePersonalData();
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * 验证个人数据
     * 
     * @return 返回true验证通过，否则返回false
     */
    private boolean verifyPersonalData() {
        // Checks run in order and stop at the first failure: name, mobile, school, then major
        // name. City, major, date and degree are not checked here.
        if (!TextUtil.verifyName(mContext, mEdtName.getText().toString())) {
            return false;
        }
        if (!TextUtil.verifyMobile(mContext, mEdtMobile.getText().toString())) {
            return false;
        }
        if (!TextUtil.verifySchool(mContext, mEdtSchool.getText().toString())) {
            return false;
        }
        if (!TextUtil.verifyMajorName(mContext, mEdtMajorName.getText().toString())) {
            return false;
        }

        return true;
    }

    /**
     * 显示学位选择弹出框
     */
    private void showDegreeDialog() {
        // Opens the picker at the position of the current degree; confirming replaces mDegree and
        // updates the field text.
        int degreePos = TextUtil
                .getPositionOfDegree(mDegreeDialog.getDegreeList(), mDegree);
        mDegreeDialog.showDialog(
                new DegreePickerDialogListener() {
                    @Override
                    public void onClickOk(Degree degree, int position) {
                        mDegree = degree;
                        mEdtDegree.setText(mDegree.getName());
                    }
                }, degreePos);
    }

    /**
     * 显示入学时间弹出框
     * 
     * @param yearPos
     * @param monthPos
     */
    private void showDatePickerDialog(int yearPos, int monthPos) {
        // The year and month labels are read once and captured by the callback, which stores the
        // picked year and month, rewrites the field, and recomputes mDateMillisecond.
        final String YEAR = getString(R.string.reg_time_to_school_year);// 年
        final String MONTH = getString(R.string.reg_time_to_school_month);// 月
        mDateDialog.showDialog(new DatePickerDialogListener() {

            @Override
            public void onClickOk(int year, int month, int yearPos, int monthPos) {
                mYear = year;
                mMonth = month;
                mEdtStartDate.setText(String.valueOf(year) + YEAR + month + MONTH);
                mDateMillisecond = DateUtil.generateDateMillisecond(year,
                        month);
            }
        }, yearPos, monthPos);
    }

    /**
     * 显示专业选择弹出框
     */
    private void showMajorDialog() {
        // The two-level picker opens at [category, item] positions found for the current major;
        // confirming stores a new SubClass holding only the picked id and name.
        int[] majorPositions = TextUtil.getPositionOfMajor(mMajorDialog.getItemBeanList(),
                mMajor);
        int majorCategoryPos = majorPositions[0];
        int majorItemPos = majorPositions[1];
        mMajorDialog.showDialog(new ItemBeanPickerDialogListener() {
            @Override
            public void onClickOk(int id, String name, int parentPos, int childPos) {
                mMajor = new SubClass();
                mMajor.setId(id);
                mMajor.setName(name);
                mEdtMajor.setText(name);
            }
        }, majorCategoryPos, majorItemPos);
    }

    /**
     * 显示城市选择弹出框
     */
    private void showCityDialog() {
        // Confirming a city writes the id and name into the existing mCity object, which init and
        // loadUserInfo keep non-null.
        int[] cityPositions = TextUtil
                .getPositionOfCity(mCityDialog.getItemBeanList(), mCity);
        int cityCategoryPos = cityPositions[0];
        int cityItemPos = cityPositions[1];
        mCityDialog.showDialog(new ItemBeanPickerDialogListener() {
            @Override
            public void onClickOk(int id, String name, int parentPos, int childPos) {
                mCity.setId(id);
                mCity.setName(name);
                mEdtLocal.setText(name);
            }
        }, cityCategoryPos, cityItemPos);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids are the request codes added in onCreateContextMenu; returning true marks the
        // selection as handled.
        if (item.getItemId() == REQ_CODE_FROM_GALLERY) {// 从相册中选择图片
            selectPhotoFromGallery();
        } else if (item.getItemId() == REQ_CODE_FROM_CAMERA) {// 从相机拍照
            takingPicture();
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(getString(R.string.user_info_edit_avatar));
        // Item ids reuse the request codes so onContextItemSelected can compare them directly;
        // order 0 puts gallery above camera.
        menu.add(0, REQ_CODE_FROM_GALLERY, 0, getString(R.string.user_info_from_gallery));
        menu.add(0, REQ_CODE_FROM_CAMERA, 1, getString(R.string.user_info_from_camera));
    }

    /**
     * 从相册中选择图片
     */
    private void selectPhotoFromGallery() {
        // Opens a content chooser for any image type; the crop, face-detection, return-data and
        // 64x64 output extras are added for apps that honor them.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra("crop", "circle");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "select image"),
                REQ_CODE_FROM_GALLERY);
    }

    /**
     * 从相机拍照
     */
    private void takingPicture() {
        // Starts the system camera without an output file, so the shot comes back as a bitmap in
        // the result's "data" extra and onActivityResult stores it before cropping.
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQ_CODE_FROM_CAMERA);
    }

    /**
     * Size in pixels of the cropped avatar requested from the crop activity.
     */
    private static final int outputX = 64;
    private static final int outputY = 64;

    /**
     * 头像裁剪
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the crop activity for a square 1:1 crop at 64x64 returned inline; the result comes
        // back to onActivityResult under REQ_CODE_FROM_ZOOM.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQ_CODE_FROM_ZOOM);
    }

    /**
     * 更新个人资料
     */
    private void updatePersonalData() {
        // Marks the profile request as in flight before sending, so an avatar upload finishing at
        // the same time does not close the shared loading dialog.
        isUpdateInfo = true;
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("cmd", "updateUserInfo"));
        // Builds a full user record from the form. The avatar name is included only after a
        // successful upload, email is copied unchanged, and gender is 1 when male is checked and 2
        // otherwise.
        final User userUB = new User();
        if (isAvatarModify) {
            userUB.setAvatar30(mAvatarImgName);
        }
        userUB.setUid(mUser.getUid());
        userUB.setName(mEdtName.getText().toString());
        userUB.setEmail(mUser.getEmail());
        if (mRaBtnMale.isChecked()) {
            userUB.setGender(1);
        } else {
            userUB.setGender(2);
        }
        userUB.setMobile(mEdtMobile.getText().toString());
        userUB.setLivecity(mCity.getId());
        userUB.setSchoolName(mEdtSchool.getText().toString());
        userUB.setMajor(mMajor.getId());
        userUB.setMajorName(mEdtMajorName.getText().toString());
        userUB.setStartDate(mDateMillisecond);
        userUB.setDegree(mDegree.getId());

        // The record is sent as JSON under "param", next to "cmd" naming the server operation.
        paramList.add(new BasicNameValuePair("param", JsonUtil.Object2Json(userUB)));

        LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(userUB));
        NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/Compus",
                paramList, null, new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                        LogUtil.d(TAG, "updatePersonalData launchProgress!!!");
                        mHandler.obtainMessage(MSG_ID_SHOW_DIALOG,
                                getString(R.string.dlg_msg_submiting)).sendToTarget();
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "updatePersonalData interpret!!! json : " + json);
                        ResponseBean responseBean = JsonUtil.getResponse(json);// 返回码
                        // Response code 0 means success: the local user row is overwritten with
                        // the sent record, plus the value in Utility.t when it is not empty, and
                        // the screen then closes through MSG_ID_UPDATE_INFO_SUCCESS.
                        if (responseBean.getCode() == 0) {
                            if (!TextUtils.isEmpty(Utility.t)) {
                                userUB.setT(Utility.t);
                            }
                            mDatabaseCenter.getUserControl().update(userUB, mUser.getUid());
                            // Other components learn of a school change only through this
                            // broadcast, sent after the local row is updated.
                            if (isModifySchool) {
                                Intent intent = new Intent();
                                intent.setAction("change_school");
                                sendBroadcast(intent);
                            }
                            mHandler.sendEmptyMessage(MSG_ID_UPDATE_INFO_SUCCESS);
                        } else {
                            mHandler.obtainMessage(MSG_ID_UPDATE_INFO_FAILED,
                                    responseBean.getMessage()).sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "updatePersonalData cancelProgress!!!");
                        isUpdateInfo = false;
                        if (!isUpdateAvatar) {
                            mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                        }
                    }

                    @Override
                    public void networkException(NetworkException networkException) {
                        mHandler.obtainMessage(MSG_ID_UPDATE_INFO_FAILED,
                                getString(R.string.network_error)).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(MSG_ID_UPDATE_INFO_FAILED,
                                getString(R.string.network_null)).sendToTarget();
                    }
                });
    }

    /**
     * 更新头像
     * 
     * @param bitmap
     */
    private void updatePersonalAvatar(final Bitmap bitmap) {
        // Marks the upload as in flight; the file uploaded is the one at mAvatarImgPath, and the
        // parameter list is sent empty.
        isUpdateAvatar = true;
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();

        NetworkManager.getInstance(this).asyncPostRequest("http://campus.app.example/m/uploadUserPic",
                paramList, mAvatarImgPath, new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                        LogUtil.d(TAG, "updatePersonalAvatar launchProgress!!!");
                        mHandler.obtainMessage(MSG_ID_SHOW_DIALOG,
                                getString(R.string.dlg_msg_submiting)).sendToTarget();
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "updatePersonalAvatar interpret!!! json : " + json);
                        User user = JsonUtil.getUser(json);
                        // On success the server's avatar name replaces the local one, the old
                        // local file is deleted, and the bitmap is saved under the new path.
                        // Setting isAvatarModify makes the next profile save send that name.
                        if (user.getCode() == 0) {
                            DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
                                    "S080100B02", "0");

                            mAvatarImgName = user.getAvatar30();
                            File file = new File(mAvatarImgPath);
                            file.delete();
                            mAvatarImgPath = CacheConfig.IMAGE_PATH + "/"
                                    + mAvatarImgName;
                            AsyncLoaderImage.savePicToSdcard(bitmap,
                                    handlerAvatarUrl(mAvatarImgPath));
                            isAvatarModify = true;
                            // The bitmap goes through the handler so the ImageView is updated by
                            // handleMessage instead of inside the callback.
                            mHandler.obtainMessage(MSG_ID_UPLOAD_AVATAR_SUCCESS, bitmap)
                                    .sendToTarget();
                        } else {
                            mHandler.obtainMessage(MSG_ID_UPLOAD_AVATAR_FAILED,
                                    getString(R.string.user_info_upload_error_toast)).sendToTarget();
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "updatePersonalAvatar cancelProgress!!!");
                        isUpdateAvatar = false;
                        if (!isUpdateInfo) {
                            mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                        }
                    }

                    @Override
                    public void networkException(NetworkException networkException) {
                        mHandler.obtainMessage(MSG_ID_UPLOAD_AVATAR_FAILED,
                                getString(R.string.network_error)).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(MSG_ID_UPLOAD_AVATAR_FAILED,
                                getString(R.string.network_null)).sendToTarget();
                    }
                });
    }

    /**
     * 获取个人资料
     */
    private void findUserById(final String uid) {

        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("cmd", "findUserById"));
        // Only the uid is filled in; the record is serialized as the "param" of a findUserById GET
        // request.
        User userUB = new User();
        userUB.setUid(uid);
        paramList.add(new BasicNameValuePair("param", JsonUtil.Object2Json(userUB)));

        LogUtil.d(TAG, "param json : " + JsonUtil.Object2Json(userUB));
        NetworkManager.getInstance(this).asyncGetRequest("http://campus.app.example/m/Compus",
                paramList, new JSONInterpret() {

                    @Override
                    public void launchProgress() {
                        LogUtil.d(TAG, "findUserById launchProgress!!!");
                        mHandler.obtainMessage(MSG_ID_SHOW_DIALOG,
                                getString(R.string.dlg_msg_loading)).sendToTarget();
                    }

                    @Override
                    public void interpret(String json) {
                        LogUtil.d(TAG, "findUserById interpret!!! json : " + json);
                        User user = JsonUtil.getUser(json);
                        // Code 0 refreshes the local user row, adding Utility.t when it is not
                        // empty, and hands the fetched user to the handler, which replaces mUser
                        // with it.
                        if (user.getCode() == 0) {
                            if (!TextUtils.isEmpty(Utility.t)) {
                                user.setT(Utility.t);
                            }
                            mDatabaseCenter.getUserControl().update(user, uid);
                            mHandler.obtainMessage(MSG_ID_FIND_USER_SUCCESS, user)
                                    .sendToTarget();
                        } else {
                            // 找不到用户信息
                            mHandler.sendEmptyMessage(MSG_ID_FIND_USER_FAILED);
                        }
                    }

                    @Override
                    public void cancelProgress() {
                        LogUtil.d(TAG, "findUserById cancelProgress!!!");
                        // Clears the same isUpdateInfo flag the profile save uses, then closes the
                        // loading dialog when no avatar upload is in flight.
                        isUpdateInfo = false;
                        if (!isUpdateAvatar) {
                            mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
                        }
                    }

                    @Override
                    public void networkException(NetworkException networkException) {
                        mHandler.obtainMessage(MSG_ID_FIND_USER_FAILED,
                                getString(R.string.network_error)).sendToTarget();
                    }

                    @Override
                    public void noNetwork() {
                        mHandler.obtainMessage(MSG_ID_FIND_USER_FAILED,
                                getString(R.string.network_null)).sendToTarget();
                    }
                });
    }

    /**
     * Created without a Looper while the activity is being built, so it is tied to that thread's
     * Looper; network callbacks send every view change through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // A new loading dialog is created only when none is showing, so overlapping
                // requests share one dialog and keep the first request's text.
                case MSG_ID_SHOW_DIALOG:
                    String msgStr = (String) msg.obj;
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(PersonalDataUI.this);
                        mLoadingDialog.setMessage(msgStr);
                        mLoadingDialog.show();
                    }
                    break;

                case MSG_ID_DISMISS_DIALOG:
                    // Clearing the reference lets the next show message create a fresh dialog.
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                        mLoadingDialog.close();
                        mLoadingDialog = null;
                    }
                    break;

                case MSG_ID_UPLOAD_AVATAR_SUCCESS:
                    mImgAvatar.setImageBitmap((Bitmap) msg.obj);
                    break;

                case MSG_ID_UPLOAD_AVATAR_FAILED:
                    String uploadError = (String) msg.obj;
                    // Failures posted without a message, or with an empty one, show the default
                    // upload-error text.
                    if (TextUtil.isEmpty(uploadError)) {
                        ToastFactory.getToast(mContext,
                                getString(R.string.user_info_upload_error_toast)).show();
                    } else {
                        ToastFactory.getToast(mContext, uploadError).show();
                    }
                    break;

                // A successful profile save closes the screen at once, without the Back slide
                // animation.
                case MSG_ID_UPDATE_INFO_SUCCESS:
                    finish();
                    break;

                case MSG_ID_UPDATE_INFO_FAILED:
                    String updateError = (String) msg.obj;
                    if (TextUtil.isEmpty(updateError)) {
                        ToastFactory
                                .getToast(
                                        mContext,
                                        getString(R.string.user_info_update_info_error_toast))
                                .show();
                    } else {
                        ToastFactory.getToast(mContext, updateError).show();
                    }
                    break;

                case MSG_ID_FIND_USER_SUCCESS:
                    // The avatar file name is rebuilt from the uid before the form is filled; uid
                    // "42" gives "avatar_42.png" under CacheConfig.IMAGE_PATH.
                    mUser = (User) msg.obj;
                    mAvatarImgName = "avatar_" + mUser.getUid() + ".png";
                    mAvatarImgPath = CacheConfig.IMAGE_PATH + "/"
                            + mAvatarImgName;
                    loadUserInfo();
                    break;

                case MSG_ID_FIND_USER_FAILED:
                    // Same naming as the success branch, but built from the locally stored user
                    // because no fresh record arrived.
                    mAvatarImgName = "avatar_" + mUser.getUid() + ".png";
                    mAvatarImgPath = CacheConfig.IMAGE_PATH + "/"
                            + mAvatarImgName;
                    loadUserInfo();
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Returns the input with every "*" replaced by "_", so "a*b.png" becomes "a_b.png"; a null or
     * empty input is returned unchanged.
     */
    private String handlerAvatarUrl(String avatarPath) {
        String url = avatarPath;
        if (!TextUtils.isEmpty(avatarPath)) {
            // 将文件名中的 * 替换为 _
            url = url.replace("*", "_");
        }
        return url;
    }
}
