/*
 * Collects a student's profile and education details (avatar, name, gender, school, major category
 * and name, start month, degree) and submits them either as a new registration or as an update to
 * an existing account. onCreate binds the views and reads the incoming User and flags from the
 * intent. Picker dialogs fill the shared fields mMajor, mDateMillisecond and mDegree, while the
 * avatar goes from gallery or camera, through an optional crop, to an upload. On submit, checkInfo
 * validates, generateUser writes the form into the User, and doRegister or doRecreateEducation
 * sends it. Every network callback posts a message to mHandler, which shows toasts, opens and
 * closes the loading dialog, or returns the User to the caller and finishes.
 */
package com.cytavo.campus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytavo.analytics.DJAnalyticsTracker;
import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.adapter.AutoCompleteAdapter;
import com.cytavo.campus.bean.Degree;
import com.cytavo.campus.bean.SubClass;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.db.Preferences;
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
import com.cytavo.campus.util.ServiceUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.Utility;
import com.cytavo.campus.widget.DatePickerDialog;
import com.cytavo.campus.widget.DegreePickerDialog;
import com.cytavo.campus.widget.DoublePickerDialog;
import com.cytavo.campus.widget.LoadingDialog;
import com.cytavo.campus.widget.RegistCustomAutoCompleteTextView;
import com.cytavo.campus.widget.RegistCustomEditText;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterEduExpUI extends BaseActivity implements View.OnClickListener {

	private final String TAG = "RegisterEduExpUI";

	/**
	 * Message ids handled in mHandler. The network callbacks never touch views directly; they send
	 * one of these codes so the work runs inside handleMessage.
	 */
	private final int MSG_ID_UPLOAD_AVATAR_SUCCESS = 2005;
	private final int MSG_ID_UPLOAD_AVATAR_FAILED = 2006;

	private final int MSG_ID_SHOW_DIALOG = 4001;
	private final int MSG_ID_REG_SUCCESS = 4002;
	private final int MSG_ID_REG_FAILED = 4003;
	private final int MSG_ID_DISMISS_DIALOG = 4004;
	private final int MSG_ID_COMPLETE_SUCCESS = 4005;
	private final int MSG_ID_COMPLETE_FAILED = 4006;

	/**
	 * Request codes matched in onActivityResult. ZOOM is the crop step started by startPhotoZoom
	 * after a camera or gallery pick.
	 */
	private final static int REQ_CODE_FROM_GALLERY = 0;
	private final static int REQ_CODE_FROM_CAMERA = 1;
	private final static int REQ_CODE_FROM_ZOOM = 2;

	private Context mContext;

	private ImageView mImgAvatar;
	private LinearLayout mBtnBack;
	private RegistCustomEditText mEdtName;
	private RadioGroup mRadioGender;
	private RadioButton mRaBtnMale;
	private RadioButton mRaBtnFemale;
	private RegistCustomAutoCompleteTextView mEdtSchool;
	private TextView mEdtMajor;
	private TextView mEdtStartDate;
	private TextView mEdtDegree;
	private Button mBtnSubmit;
	private EditText mEdtMajorName;

	/**
	 * Chosen start month in milliseconds. A value of 0 means no month has been picked, and
	 * loadExistInfo shows the hint text for it.
	 */
	private long mDateMillisecond = 0;
	private User mUser;

	/**
	 * mFromTag comes from the "register_from" extra and is compared with "AccountBindUI" to pick
	 * which analytics event doRegister reports.
	 */
	private String mFromTag, mFromTrigger;

	/**
	 * Decides what submit does: true calls doRecreateEducation, false calls doRegister. It starts
	 * from the "need_complete_edu_exp" extra, and doRegister also sets it when the server answers
	 * with code 505 or 506, so the next submit becomes an update.
	 */
	private boolean isNeedCompleteEduExp = false;
	/**
	 * Stay null until loadExistInfo or a picker dialog sets them. generateUser and checkInfo read
	 * them.
	 */
	private SubClass mMajor = null;
	private Degree mDegree = null;
	private LoadingDialog mLoadingDialog;

	/**
	 * Last positions chosen in the pickers, passed back in so a reopened dialog starts on the
	 * previous choice. The value -1 means nothing has been chosen yet.
	 */
	private int mYearPos = -1;
	private int mMonthPos = -1;
	private int mDegreePos = -1;

	/**
	 * Local file name for the avatar, made unique per screen by init, for example
	 * "avatar_12345.png". After a successful upload it is replaced by the name the server returns.
	 */
	private String mAvatarImgName = "";
	private String mAvatarImgPath;

	/**
	 * Becomes true only after a successful upload. generateUser then sends the server's avatar
	 * name instead of the user's old one, and doRecreateEducation resets it after a successful
	 * update.
	 */
	private boolean isAvatarModify = false;

	private DatabaseCenter databaseCenter;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Set true when an upload starts and false in that upload's cancelProgress callback.
	 */
	private boolean isUpdateAvatar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Analytics are started before the layout is set. findView must run before init because
		// loadExistInfo, called from init, writes into the bound views.
		super.onCreate(savedInstanceState);
		DJAnalyticsTracker.updateOnlineConfig(this);
		DJAnalyticsTracker.onError(this);
		DJAnalyticsTracker.onCreate(this);

		mContext = this;
		setContentView(R.layout.layout_register_edu_exp);
		databaseCenter = new DatabaseCenter(this);
		findView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DJAnalyticsTracker.onDestroy(this);
	}

	/**
	 * Binds each view and routes the clickable ones to onClick, which switches on the view id.
	 */
	private void findView() {
		mImgAvatar = (ImageView) findViewById(R.id.imgAvatar);

		mBtnBack = (LinearLayout) findViewById(R.id.btnBack);
		mEdtName = (RegistCustomEditText) findViewById(R.id.edtName);
		mRadioGender = (RadioGroup) findViewById(R.id.radioSex);
		mRaBtnMale = (RadioButton) findViewById(R.id.radioBtnMale);
		mRaBtnFemale = (RadioButton) findViewById(R.id.radioBtnFemale);
		mEdtSchool = (RegistCustomAutoCompleteTextView) findViewById(R.id.edtSchool);
		mEdtMajor = (TextView) findViewById(R.id.edtSubjectType);
		mEdtMajorName = (EditText) findViewById(R.id.edtSubjectName);
		mEdtStartDate = (TextView) findViewById(R.id.edtTimeToSchool);
		mEdtDegree = (TextView) findViewById(R.id.edtEducationalBg);
		mBtnSubmit = (Button) findViewById(R.id.btnSubmit);

		mImgAvatar.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnSubmit.setOnClickListener(this);
		mEdtMajor.setOnClickListener(this);
		mEdtStartDate.setOnClickListener(this);
		mEdtDegree.setOnClickListener(this);
		mEdtSchool.setOnClickListener(this);
		mEdtMajorName.setOnClickListener(this);

	}

	private void init() {
		// The User arrives in the "reg_user" extra. loadExistInfo and generateUser dereference
		// mUser, so the caller is expected to supply one.
		mUser = (User) getIntent().getSerializableExtra("reg_user");
		mAvatarImgName = "avatar_" + System.currentTimeMillis() + ".png";
		mAvatarImgPath = CacheConfig.IMAGE_PATH + "/" + mAvatarImgName;

		isNeedCompleteEduExp = getIntent().getBooleanExtra(
				"need_complete_edu_exp", false);
		// Only the update flow prefills the form from the existing account; a fresh registration
		// starts with empty fields.
		if (isNeedCompleteEduExp) {
			loadExistInfo();
		}

		// School suggestions come from an assets list. A threshold of 1 shows them after the first
		// typed character, and focus moves on to the major field afterwards.
		AutoCompleteAdapter<String> schoolAdapter = new AutoCompleteAdapter<String>(
				this, android.R.layout.simple_dropdown_item_1line,
				TextUtil.getListFromData(mContext, CacheConfig.ASSETS_SCHOOL));
		mEdtSchool.setAdapter(schoolAdapter);
		mEdtSchool.setThreshold(1);
		mEdtSchool.setNextFocus(mEdtMajor);

		mFromTag = getIntent().getStringExtra("register_from");
		mFromTrigger = getIntent().getStringExtra("login_trigger");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns early on a null data intent, so a cancelled pick that delivers no data does
		// nothing and skips the super call.
		if (data == null) {
			return;
		}

		// 裁剪后的图片
		if (requestCode == REQ_CODE_FROM_ZOOM) {
			// Crop result: the cropped bitmap comes back in the "data" extra because
			// startPhotoZoom asks for return-data. It is saved under mAvatarImgName and then
			// uploaded.
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = null;
				ByteArrayOutputStream os = null;
				DataOutputStream outStream = null;
				try {
					os = new ByteArrayOutputStream();
					bitmap = (Bitmap) extras.getParcelable("data");
					outStream = new DataOutputStream(os);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outStream);
					AsyncLoaderImage.savePicToSdcard(bitmap, mAvatarImgName);
					updatePersonalAvatar(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (os != null) {
							os.close();
						}
						if (outStream != null) {
							outStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (requestCode == REQ_CODE_FROM_CAMERA
				|| requestCode == REQ_CODE_FROM_GALLERY) {
			// A content Uri is always sent to the crop step. Without one, the bitmap in the "data"
			// extra is saved first. A camera shot is then cropped from the saved file, while a
			// gallery bitmap is uploaded without cropping.
			Uri uri = data.getData();
			if (uri != null) {
				startPhotoZoom(uri);
			} else {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bmp = (Bitmap) bundle.get("data");
					// 保存为本地文件
					File file = AsyncLoaderImage.savePicToSdcard(bmp,
							mAvatarImgName);
					if (file != null) {
						if (requestCode == REQ_CODE_FROM_CAMERA) {
							startPhotoZoom(Uri.fromFile(file));
						} else {
							updatePersonalAvatar(bmp);
						}
					}
				} else {
					ToastFactory.getToast(mContext,
							getString(R.string.user_info_get_local_pic_error))
							.show();
				}
			}
		}
		// Reached for every non-null result, after the local handling above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Uploads the file at mAvatarImgPath with an empty parameter list. The JSONInterpret callbacks
	 * post handler messages for the dialog, the result and any failure.
	 */
	private void updatePersonalAvatar(final Bitmap bitmap) {
		this.isUpdateAvatar = true;
		// Removes any directory part from the file name. For example, "dir/avatar_1.png" becomes
		// "avatar_1.png"; with no slash, lastIndexOf gives -1, so substring(0) keeps the whole
		// name.
		mAvatarImgName = mAvatarImgName.substring(mAvatarImgName
				.lastIndexOf("/") + 1);
		mAvatarImgPath = CacheConfig.IMAGE_PATH + "/" + mAvatarImgName;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NetworkManager.getInstance(mContext).asyncPostRequest(
				"http://campus.app.example/m/uploadUserPic", params, mAvatarImgPath,
				new JSONInterpret() {

					@Override
					public void launchProgress() {
						LogUtil.d(TAG, "updatePersonalAvatar launchProgress!!!");
						mHandler.obtainMessage(MSG_ID_SHOW_DIALOG,
								getString(R.string.dlg_msg_submiting))
								.sendToTarget();
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "updatePersonalAvatar interpret!!! json : " + json);
						User user = JsonUtil.getUser(json);
						// A code of 0 means success. The server's avatar30 name replaces the local
						// one, the file under the old name is deleted, and the bitmap is saved
						// again under the new name so the local copy matches the server.
						if (user != null && user.getCode() == 0) {
							DJAnalyticsTracker.onEvent(mContext, CampusApp.getUId(),
									"S080100B02", "0");
							mAvatarImgName = user.getAvatar30();
							// avatar30与之前的avatar不同，删除本地之前的头像文件
							File file = new File(mAvatarImgPath);
							file.delete();
							mAvatarImgPath = CacheConfig.IMAGE_PATH + "/"
									+ mAvatarImgName;
							AsyncLoaderImage.savePicToSdcard(bitmap,
									mAvatarImgPath);
							isAvatarModify = true;
							// The bitmap travels in msg.obj so the handler can show it as a round
							// image.
							mHandler.obtainMessage(MSG_ID_UPLOAD_AVATAR_SUCCESS, bitmap).sendToTarget();
						} else {
							mHandler.obtainMessage(
									MSG_ID_UPLOAD_AVATAR_FAILED,
									getString(R.string.user_info_upload_error_toast))
									.sendToTarget();
						}
					}

					@Override
					public void cancelProgress() {
						LogUtil.d(TAG, "updatePersonalAvatar cancelProgress!!!");
						// Runs when the upload's progress ends, so the loading dialog is closed
						// however the request finished.
						isUpdateAvatar = false;
						mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
					}

					@Override
					public void networkException(NetworkException ne) {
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
	 * Asks the system crop activity for a square 1:1 crop scaled to 64×64 pixels. With return-data
	 * true, the result comes back as a bitmap in the "data" extra, which the REQ_CODE_FROM_ZOOM
	 * branch reads.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.putExtra("return-data", true);
		super.startActivityForResult(intent, REQ_CODE_FROM_ZOOM);
	}

	/**
	 * Fills the form from mUser. For the major, degree and start date, 0 means unset and shows the
	 * hint text instead.
	 */
	private void loadExistInfo() {
		// Remote avatars are loaded only when the name is non-empty and not a ".gif". Gender 1 or
		// 2 chooses the placeholder; any other gender leaves mOptions at its previous value (null
		// the first time).
		if (!TextUtil.isEmpty(mUser.getAvatar30())
				&& !mUser.getAvatar30().endsWith(".gif")){
			mImageLoader = ImageLoader.getInstance();
			if (mUser.getGender()==1){
				mOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.icon_avatar_male)
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACT).build();

			}else if(mUser.getGender()==2){
				mOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.icon_avatar_female)
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACT).build();
			}
			Log.d("demo","url:"+ mUser.getAvatar30());
			mImageLoader.displayImage(mUser.getAvatar30(), mImgAvatar,mOptions,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted() {
					
				}
				
				@Override
				public void onLoadingFailed(FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(Bitmap loadedImage) {
					// The loaded image is shown as a rounded bitmap rather than as the raw
					// download.
					mImgAvatar.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext, loadedImage));
				}
				
				@Override
				public void onLoadingCancelled() {
					
				}
			});
		}
		mEdtName.setText(TextUtil.isEmpty(mUser.getName()) ? ""
				: mUser.getName());
		// Gender 1 checks Male. Any other positive value checks Female, and 0 or less leaves both
		// buttons unchecked.
		if (mUser.getGender() > 0) {
			if (mUser.getGender() == 1) {
				mRaBtnMale.setChecked(true);
			} else {
				mRaBtnFemale.setChecked(true);
			}
		}
		mEdtSchool.setText(TextUtil.isEmpty(mUser.getSchoolName()) ? ""
				: mUser.getSchoolName());
		mEdtMajorName.setText(TextUtil.isEmpty(mUser.getMajorName()) ? ""
				: mUser.getMajorName());
		// A nonzero major id is resolved to a SubClass so the picker can later preselect it and
		// generateUser can send its id.
		if (mUser.getMajor() == 0) {
			mEdtMajor.setText(getString(R.string.reg_edu_exp_subjectType_hint));
		} else {
			mMajor = TextUtil.getMajorFromId(mContext, mUser.getMajor());
			mEdtMajor.setText(mMajor.getName());
		}
		if (mUser.getStartDate() != 0) {
			mDateMillisecond = mUser.getStartDate();
			// The stored milliseconds are split into year and month, then shown as year, year
			// suffix, month, month suffix, the same format the date picker writes.
			int[] date = DateUtil.Millisecond2Date(mDateMillisecond);
			String str = date[0]
					+ getString(R.string.reg_time_to_school_year) + date[1]
					+ getString(R.string.reg_time_to_school_month);
			mEdtStartDate.setText(str);
		} else {
			mEdtStartDate
					.setText(getString(R.string.reg_edu_exp_timeToSchool_hint));
		}
		if (mUser.getDegree() == 0) {
			mEdtDegree
					.setText(getString(R.string.reg_edu_exp_educationalBg_hint));
		} else {
			mDegree = TextUtil.getDegreeFromId(mContext, mUser.getDegree());
			mEdtDegree.setText(mDegree.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			// 隐藏输入法
			ServiceUtil.hideSoftKeyboard(mContext, getCurrentFocus());
			onBackPressed();
			break;
		case R.id.imgAvatar:
			// A network type of 0 means no connection. Picking an avatar is blocked then, because
			// every pick ends in an upload.
			if (BaseRequest.searchNetworkType(mContext) == 0) {
				ToastFactory.getToast(mContext,
						getString(R.string.network_error)).show();
			} else {
				showListDialog();
			}

			break;
		case R.id.edtSchool:
			// The text cursor is shown when the school or major-name field is tapped, and hidden
			// in both fields whenever a picker dialog opens.
			mEdtSchool.setCursorVisible(true);
			break;
		case R.id.edtSubjectType:
			mEdtSchool.setCursorVisible(false);
			mEdtMajorName.setCursorVisible(false);
			showMajorDialog();
			break;
		case R.id.edtSubjectName:
			mEdtMajorName.setCursorVisible(true);
			break;
		case R.id.edtTimeToSchool:
			mEdtSchool.setCursorVisible(false);
			mEdtMajorName.setCursorVisible(false);
			showDatePickerDialog();
			break;
		case R.id.edtEducationalBg:
			mEdtSchool.setCursorVisible(false);
			mEdtMajorName.setCursorVisible(false);
			showDegreeDialog();
			break;
		case R.id.btnSubmit:
			DJAnalyticsTracker.onEvent(mContext, "0",
					"S010401B01", "0");
			// Submit first reports an analytics event, then checks the connection, then validates.
			// generateUser fills mUser itself in place, and that same object is what gets sent.
			if (BaseRequest.searchNetworkType(mContext) == 0) {
				ToastFactory.getToast(mContext,
						getString(R.string.network_null)).show();
			} else {
				if (checkInfo()) {
					if (isNeedCompleteEduExp) {
						doRecreateEducation(generateUser(mUser));
					} else {
						doRegister(generateUser(mUser));
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Item index 0 opens the gallery, 1 the camera, and 2 only dismisses the dialog.
	 */
	private void showListDialog() {
		String[] items = new String[] {
				mContext.getString(R.string.user_info_from_gallery),
				mContext.getString(R.string.user_info_from_camera),
				mContext.getString(R.string.user_info_avatar_cancel) };
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.user_info_edit_avatar))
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
	 * Uses a chooser over ACTION_GET_CONTENT for images. The crop and size extras are passed
	 * along, and the result comes back under REQ_CODE_FROM_GALLERY.
	 */
	private void selectPhotoFromGallery() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra("crop", "circle");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "select image"),
				REQ_CODE_FROM_GALLERY);
	}

	/**
	 * No output Uri is given, so the camera returns a small bitmap in the "data" extra.
	 * onActivityResult saves that bitmap and sends it to the crop step.
	 */
	private void takingPicture() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, REQ_CODE_FROM_CAMERA);
	}

	/**
	 * Writes the form values into the given User; in the shown calls that is mUser itself. If both
	 * email and phone are set, register type "1" wins because it is assigned last.
	 */
	private User generateUser(User user) {
		user.setName(mEdtName.getText().toString());

		if (!TextUtil.isEmpty(mUser.getEmail())) {
			user.setEmail(mUser.getEmail());
			user.setPassword(mUser.getPassword());
			user.setRegisterType("0");
		}
		if (!TextUtil.isEmpty(mUser.getPhoneNumber())) {
			user.setMobile(mUser.getPhoneNumber());
			user.setPassword(mUser.getPassword());
			user.setRegisterType("1");
		}
		user.setPassword(mUser.getPassword());
		// Gender is written only when one of the two radio buttons is checked, and the major only
		// when mMajor has been set; otherwise the existing values stay.
		if (mRadioGender.getCheckedRadioButtonId() == mRaBtnMale.getId()) {
			user.setGender(1);
		} else if (mRadioGender.getCheckedRadioButtonId() == mRaBtnFemale
				.getId()) {
			user.setGender(2);
		}
		user.setSchoolName(mEdtSchool.getText().toString());

		if (mMajor != null){
			user.setMajor(mMajor.getId());
		}
		user.setMajorName(mEdtMajorName.getText().toString());
		user.setStartDate(mDateMillisecond);
		user.setDegree(mDegree.getId());
		// The avatar name is the server-returned one after an upload, and the existing one
		// otherwise.
		if (isAvatarModify) {
			user.setAvatar30(mAvatarImgName);
		} else {
			user.setAvatar30(mUser.getAvatar30());
		}
		return user;
	}

	/**
	 * The checks run in order with short-circuit &&: avatar, name, gender, school, major, major
	 * name, start date, degree. The first failing check stops the chain and returns false.
	 */
	private boolean checkInfo() {
		return (TextUtil.verifyAvatar(mContext, mImgAvatar.getDrawable())
				&& TextUtil.verifyName(mContext, mEdtName.getText().toString())
				&& TextUtil.verifyGender(mContext,
						mRadioGender.getCheckedRadioButtonId())
				&& TextUtil
						.verifySchool(mContext, mEdtSchool.getText().toString())
				&& TextUtil.verifyMajor(mContext, mEdtMajor.getText()
						.toString(), mMajor)
				&& TextUtil.verifyMajorName(mContext, mEdtMajorName.getText()
						.toString())
				&& TextUtil.verifyStartDate(mContext, mEdtStartDate.getText()
						.toString(), mDateMillisecond) && TextUtil
					.verifyDegree(mContext, mEdtDegree.getText().toString(),
							mDegree));
	}

	/**
	 * Sends cmd=register with the User as JSON in "param", as a POST with no file attached.
	 */
	private void doRegister(final User user) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "register"));
		params.add(new BasicNameValuePair("param",
				JsonUtil.Object2Json(user)));

		NetworkManager.getInstance(this).asyncPostRequest(
				"http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "doRegister interpret!!! json : " + json);
						User tmp = JsonUtil.getUser(json);
						// On code 0, the uid and token t from the response are copied into the
						// submitted User. Three Utility flags are set and the handler is told to
						// finish. The uid is saved to preferences and the global notice count is
						// reset to 0.
						if (tmp != null && tmp.getCode() == 0) {
							user.setUid(tmp.getUid());
							user.setFirstLogin(true);
							user.setT(tmp.getT());

							Utility.isReistProf = true;
							Utility.isReistColection = true;
							Utility.isReistAttention = true;

							mHandler.obtainMessage(MSG_ID_REG_SUCCESS, user).sendToTarget();

							Preferences mPreferences = Preferences.getInstance(mContext);
							mPreferences.saveUId(tmp.getUid());
							//将此用户的消息数设置为0
							Utility.noticshu = 0;
							// The analytics calls are wrapped in try/catch so that an exception
							// thrown here, such as equals on a null mFromTag, cannot escape the
							// callback after the result message has been posted.
							try{
								if (mFromTag.equals("AccountBindUI")) {
									DJAnalyticsTracker.onEvent(mContext,
											String.valueOf(tmp.getUid()),
											"S010101B02", "1");
								}else{
									DJAnalyticsTracker.onEvent(mContext,
											String.valueOf(tmp.getUid()),
											"S010000B01", "1");
								}
							}catch (Exception e){
								Log.i("注册成功后线程池问题!!!!!!!!!!!!!!", e + "");
							}
						
						} else {
							// 完善教育经历
							if (tmp != null && (tmp.getCode() == 505 || tmp.getCode() == 506)) {
								try{
									isNeedCompleteEduExp = true;
									mHandler.obtainMessage(MSG_ID_REG_FAILED,
											tmp.getMessage()).sendToTarget();
									if (mFromTag.equals("AccountBindUI")) {
										DJAnalyticsTracker.onEvent(mContext, "0",
												"S010101B02", "1");
									}else{
										DJAnalyticsTracker.onEvent(mContext, "0",
												"S010000B01", "1");
									}	
								}catch (Exception e){
									
								}
							} else {
								// 注册失败
								try{
									// A parsed failure shows the server's message. If the response
									// could not be parsed as a User, the generic network error
									// text is shown instead.
									mHandler.obtainMessage(MSG_ID_REG_FAILED,
											tmp != null ? tmp.getMessage() : getString(R.string.network_error)).sendToTarget();
									if (mFromTag.equals("AccountBindUI")) {
										DJAnalyticsTracker.onEvent(mContext, "0",
												"S010101B02", "2");
									}else{
										DJAnalyticsTracker.onEvent(mContext, "0",
												"S010000B01", "2");
									}	
								}catch (Exception e){
								}
							}
						}
					}

					@Override
					public void launchProgress() {
						LogUtil.d(TAG, "doRegister launchProgress!!!");
						mHandler.obtainMessage(MSG_ID_SHOW_DIALOG,
								getString(R.string.dlg_msg_registing))
								.sendToTarget();
					}

					@Override
					public void cancelProgress() {
						LogUtil.d(TAG, "doRegister cancelProgress!!!");
						// Closes the loading dialog that launchProgress opened, through the same
						// handler.
						mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
					}

					@Override
					public void networkException(NetworkException ne) {
						mHandler.obtainMessage(MSG_ID_REG_FAILED,
								getString(R.string.network_error)).sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_ID_REG_FAILED,
								getString(R.string.network_null)).sendToTarget();
					}
				});
	}

	/**
	 * Stores the chosen Degree and its position so the next opening of the dialog starts on it.
	 */
	private void showDegreeDialog() {
		DegreePickerDialog dialog = new DegreePickerDialog(mContext,
				R.style.PickerViewDialogTheme);
		dialog.showDialog(new DegreePickerDialogListener() {

			@Override
			public void onClickOk(Degree degree, int degreePos) {
				mDegree = degree;
				mEdtDegree.setText(mDegree.getName());

				mDegreePos = degreePos;
			}
		}, mDegreePos);
	}

	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs on the
	 * main looper and may update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ID_UPLOAD_AVATAR_SUCCESS:
				mImgAvatar.setImageBitmap(AsyncLoaderImage.toRoundBitmap(mContext,
						(Bitmap) msg.obj));
				break;
			case MSG_ID_UPLOAD_AVATAR_FAILED:
				String content = (String) msg.obj;
				if (TextUtil.isEmpty(content)) {
					ToastFactory.getToast(mContext,
							getString(R.string.user_info_upload_error_toast))
							.show();
				} else {
					ToastFactory.getToast(mContext, content).show();
				}
				break;
			case MSG_ID_SHOW_DIALOG:
				String msgShow = (String) msg.obj;
				// A new loading dialog is created only when none exists, so while one is open a
				// second request keeps the first message.
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(RegisterEduExpUI.this);
					mLoadingDialog.setMessage(msgShow);
					mLoadingDialog.show();
				}
				break;
			case MSG_ID_REG_SUCCESS:
				// Returns the registered User to the caller as "reg_user" with RESULT_OK. It also
				// stores the user globally, and the token only when it is non-empty, before
				// finishing.
				Intent intent = new Intent();
				intent.putExtra("reg_user",
						(User) msg.obj);
				setResult(Activity.RESULT_OK, intent);

				User user = (User)msg.obj;
				Utility.userinfor = user;
				if(!TextUtil.isEmpty(user.getT())) {
					Utility.t = user.getT(); 
				}
				
				finish();
				break;
			case MSG_ID_REG_FAILED:
				ToastFactory.getToast(mContext, (String) msg.obj).show();
				break;
			case MSG_ID_DISMISS_DIALOG:
				// The reference is cleared only when the dialog was showing. An existing but
				// hidden dialog stays assigned, and MSG_ID_SHOW_DIALOG then creates no new one.
				if (mLoadingDialog != null) {
					if (mLoadingDialog.isShowing()) {
						mLoadingDialog.close();
						mLoadingDialog = null;
					}
				}
				break;
			case MSG_ID_COMPLETE_SUCCESS:
				// The update flow returns its User the same way but does not touch the global user
				// or token.
				Intent completeIntent = new Intent();
				completeIntent.putExtra("reg_user",
						(User) msg.obj);
				setResult(Activity.RESULT_OK, completeIntent);
				finish();
				break;
			case MSG_ID_COMPLETE_FAILED:
				ToastFactory.getToast(mContext, (String)msg.obj).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The field text is year, year suffix, month, month suffix, for example 9 followed by the
	 * month suffix for September. DateUtil converts the year and month into the stored
	 * milliseconds.
	 */
	private void showDatePickerDialog() {
		final String YEAR = getString(R.string.reg_time_to_school_year);
		final String MONTH = getString(R.string.reg_time_to_school_month);
		DatePickerDialog dialog = new DatePickerDialog(mContext,
				R.style.PickerViewDialogTheme);
		dialog.showDialog(new DatePickerDialogListener() {

			@Override
			public void onClickOk(int year, int month, int yearPos, int monthPos) {
				mEdtStartDate.setText(year + YEAR + month + MONTH);
				mDateMillisecond = DateUtil.generateDateMillisecond(year, month);

				mYearPos = yearPos;
				mMonthPos = monthPos;
			}
		}, mYearPos, mMonthPos);
	}

	/**
	 * Two-level major picker loaded from assets. getPositionOfMajor finds the parent and child
	 * indices of the current mMajor so the dialog opens on it.
	 */
	private void showMajorDialog() {
		DoublePickerDialog dialog = new DoublePickerDialog(mContext,
				R.style.PickerViewDialogTheme, CacheConfig.ASSETS_STU_MAJOR);
		int[] position = TextUtil.getPositionOfMajor(dialog.getItemBeanList(),
				mMajor);
		int parentPos = position[0];
		int childPos = position[1];

		dialog.showDialog(new ItemBeanPickerDialogListener() {

			@Override
			public void onClickOk(int id, String name, int parentPosition,
					int childPosition) {

				// A fresh SubClass carrying only the chosen id and name replaces any major loaded
				// from the account.
				mMajor = new SubClass();
				mMajor.setId(id);
				mMajor.setName(name);

				mEdtMajor.setText(mMajor.getName());
			}
		}, parentPos, childPos);
	}

	/**
	 * Copies only the listed fields into a new User, so the password and register type set by
	 * generateUser are not serialized. The request is sent as a GET with cmd=updateUserInfo.
	 */
	private void doRecreateEducation(final User user) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "updateUserInfo"));

		final User muser = new User();
		muser.setAvatar30(user.getAvatar30());
		muser.setEmail(user.getEmail());
		muser.setUid(user.getUid());
		muser.setMajorName(user.getMajorName());
		muser.setMobile(user.getMobile());
		muser.setName(user.getName());
		muser.setSchoolName(user.getSchoolName());
		muser.setStartDate(user.getStartDate());
		muser.setMajor(user.getMajor());
		muser.setLivecity(user.getLivecity());
		muser.setFirstLogin(user.isFirstLogin());
		muser.setGender(user.getGender());
		muser.setDegree(user.getDegree());
		muser.setCode(user.getCode());
		params.add(new BasicNameValuePair("param", JsonUtil
				.Object2Json(muser)));
		NetworkManager.getInstance(mContext).asyncGetRequest(
				"http://campus.app.example/m/Compus", params, new JSONInterpret() {

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG,
								"doRecreateEducation interpret!!! json : "
										+ json);
						User tmp = JsonUtil.getUser(json);
						// On code 0, the global token is attached when present. The local user row
						// keyed by the old uid is updated, mUser is reloaded from the database,
						// and the avatar flag is reset before the finish message is posted.
						if (tmp != null && tmp.getCode() == 0) {
							if(!TextUtils.isEmpty(Utility.t)){
								muser.setT(Utility.t);
							}
							databaseCenter.getUserControl().update(muser,mUser.getUid());
							mUser = databaseCenter.getUserControl().query();
							isAvatarModify = false;
							mHandler.obtainMessage(MSG_ID_COMPLETE_SUCCESS,muser).sendToTarget();
						} else {
							mHandler.obtainMessage(MSG_ID_COMPLETE_FAILED,
									tmp != null ? tmp.getMessage() : getString(R.string.network_error)).sendToTarget();
						}
					}

					@Override
					public void launchProgress() {
						LogUtil.d(TAG,
								"doRecreateEducation launchProgress!!!");
						mHandler.obtainMessage(MSG_ID_SHOW_DIALOG,
								getString(R.string.dlg_msg_submiting))
								.sendToTarget();
					}

					@Override
					public void cancelProgress() {
						LogUtil.d(TAG,
								"doRecreateEducation cancelProgress!!!");
						mHandler.sendEmptyMessage(MSG_ID_DISMISS_DIALOG);
					}

					@Override
					public void networkException(NetworkException ne) {
						mHandler.obtainMessage(MSG_ID_COMPLETE_FAILED,
								getString(R.string.network_error)).sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_ID_COMPLETE_FAILED,
								getString(R.string.network_null)).sendToTarget();
					}
				});
	}
}
