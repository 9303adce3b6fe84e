/*
 * Shows the chapters of one job-search guide package in an expandable list, with the title chosen
 * from the package index passed in the intent. The chapter list JSON is read from the local
 * database first, and fetched from the server only when nothing is cached. A successful fetch is
 * cached with its read flag set to false. The cached path and the network path both post
 * MSG_ID_GET_PACKAGE_SUCCESS to mHandler, so loadPackage always builds the list on the main
 * thread. Opening a chapter uses startActivityForResult; an OK result marks the package read, and
 * back navigation then reports the package index and position to the caller.
 */
package com.cytavo.campus.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.adapter.CompanyChapterAdapter;
import com.cytavo.campus.bean.PackageChapterListBean;
import com.cytavo.campus.bean.PackageReadRecord;
import com.cytavo.campus.common.Constants;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.widget.ToastFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PackageDetailsUI extends BaseActivity implements View.OnClickListener {
	private final String TAG = "PackageDetailsUI";
	private Context mContext;

	/**
	 * The loading layout is shown and hidden by handler messages; the error layout appears on
	 * failures and holds the reload text that retries the fetch.
	 */
	private LinearLayout mBtnBack, mLoadingLayout, mErrorLayout;
	private ExpandableListView mCompanyChapterList;
	private TextView mTitle, mErrorText;

	/**
	 * mPackageIndex is the package code read from the intent; it picks the title, the database row
	 * and the server request parameter. mPackagePosition is never used here except to be echoed
	 * back to the caller in onBackPressed.
	 */
	private int mPackageIndex, mPackagePosition;
	/**
	 * This starts from the intent's "read_flag" and becomes true once a chapter screen returns OK;
	 * it decides whether a result is set on back.
	 */
	private boolean isAlreadyRead;
	private DatabaseCenter mDatabaseCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.layout_package_details);
		findView();
		init();
	}

	private void findView() {
		mCompanyChapterList = (ExpandableListView) findViewById(R.id.package_details_list);
		mBtnBack = (LinearLayout) findViewById(R.id.btn_back);
		mTitle = (TextView) findViewById(R.id.title);
		mBtnBack.setOnClickListener(PackageDetailsUI.this);
		// 去掉展开指示图标
		mCompanyChapterList.setChildIndicator(null);
		// Removing both indicators leaves the adapter's own row views as the only visual cue for
		// expanded groups.
		mCompanyChapterList.setGroupIndicator(null);
		mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mErrorLayout = (LinearLayout) findViewById(R.id.error_layout);
		// The reload text is looked up inside the error layout, so it is only reachable while that
		// layout is visible.
		mErrorText = (TextView) mErrorLayout.findViewById(R.id.text_reloading);
		mErrorText.setOnClickListener(PackageDetailsUI.this);
	}

	private void init() {
		// A missing extra gives 0. An index matching no case below leaves the layout's default
		// title but still drives the database query and the request.
		mPackageIndex = getIntent().getIntExtra("package_index", 0);
		mPackagePosition = getIntent().getIntExtra("package_position", 0);
		isAlreadyRead = getIntent().getBooleanExtra("read_flag", false);
		mDatabaseCenter = new DatabaseCenter(mContext);

		// mPackageIndex为包代码
		switch (mPackageIndex) {
		case Constants.PACKAGE_INDEX_APPLY_ONLINE:
			mTitle.setText(getString(R.string.package_apply_online));
			break;

		case Constants.PACKAGE_INDEX_WRITTEN_TEST:
			mTitle.setText(getString(R.string.package_written_test));
			break;

		case Constants.PACKAGE_INDEX_CAREER_PLANNING:
			mTitle.setText(getString(R.string.package_career_planning));
			break;

		case Constants.PACKAGE_INDEX_RESUME:
			mTitle.setText(getString(R.string.package_resume));
			break;

		case Constants.PACKAGE_INDEX_COVER_LETTER:
			mTitle.setText(getString(R.string.package_cover_letter));
			break;

		case Constants.PACKAGE_INDEX_INTERVIEW:
			mTitle.setText(getString(R.string.package_interview));
			break;

		case Constants.PACKAGE_INDEX_APPLY_FROM_PERSON:
			mTitle.setText(getString(R.string.package_apply_from_person));
			break;

		case Constants.PACKAGE_INDEX_JOB_SEARCH_ETIQUETTE:
			mTitle.setText(getString(R.string.package_job_search_etiquette));
			break;

		case Constants.PACKAGE_INDEX_SIGN_CONTRACT:
			mTitle.setText(getString(R.string.package_sign_contract));
			break;

		case Constants.PACKAGE_INDEX_JOB_HUNTING_TRAPS:
			mTitle.setText(getString(R.string.package_job_hunting_traps));
			break;

		case Constants.PACKAGE_INDEX_SALARY:
			mTitle.setText(getString(R.string.package_salary));
			break;

		case Constants.PACKAGE_INDEX_EMPLOYMENT_AGREEMENT:
			mTitle.setText(getString(R.string.package_employment_agreement));
			break;

		case Constants.PACKAGE_INDEX_RETURNEES_PROJECT:
			mTitle.setText(getString(R.string.package_returnees_project));
			break;

		case Constants.PACKAGE_INDEX_PERSON_ACCOUNT:
			mTitle.setText(getString(R.string.package_person_account));
			break;

		default:
			break;
		}

		// 获取指定包内包含的章节
		String listJson = mDatabaseCenter.getLocalPackageControl().queryList(
				mPackageIndex);
		// An empty cache falls through to the server. Otherwise the cached JSON is parsed and
		// posted to the handler rather than passed to loadPackage directly, so both sources share
		// one display path.
		if (TextUtil.isEmpty(listJson)) {
			getApplyJobStrategyChapter(mPackageIndex);
		} else {
			PackageChapterListBean packageChapterListBean = JsonUtil
					.getPackageChapter(listJson);
			mHandler.obtainMessage(MSG_ID_GET_PACKAGE_SUCCESS,
					packageChapterListBean).sendToTarget();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 equals REQ_CODE_VIEW_CHAPTER, the only request this screen starts. Each
		// OK return writes the read state for this package again.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			isAlreadyRead = true;
			mDatabaseCenter.getLocalPackageControl().update(mPackageIndex);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Without a read chapter no result is set, so the caller receives the default cancelled
		// result and no package data.
		if (isAlreadyRead) {
			Intent intent = new Intent();
			intent.putExtra("package_index", mPackageIndex);
			intent.putExtra("package_position", mPackagePosition);
			setResult(RESULT_OK, intent);
		}

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		case R.id.text_reloading:
			// Hiding the error layout before refetching lets launchProgress show the loading
			// layout in its place. A repeated failure shows the error layout again.
			mErrorLayout.setVisibility(View.GONE);
			getApplyJobStrategyChapter(mPackageIndex);
			break;

		default:
			break;
		}
	}

	private final int MSG_ID_SHOW_LOADING = 0x0001;
	private final int MSG_ID_DISMISS_LOADING = 0x0002;
	private final int MSG_ID_NETWORK_ERROR = 0x0003;
	private final int MSG_ID_NETWORK_NULL = 0x0004;
	private final int MSG_ID_GET_PACKAGE_SUCCESS = 0x0005;
	private final int MSG_ID_GET_PACKAGE_FAILED = 0x0006;
	/**
	 * The network callbacks below only post messages, and this handler performs every view change
	 * they trigger.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_SHOW_LOADING:
				mLoadingLayout.setVisibility(View.VISIBLE);
				break;

			case MSG_ID_DISMISS_LOADING:
				mLoadingLayout.setVisibility(View.GONE);
				break;

			// Both network failure cases show a toast plus the error layout, while a non-zero
			// server code only shows the layout.
			case MSG_ID_NETWORK_ERROR:
				ToastFactory.showToast(mContext,
						mContext.getString(R.string.network_error));
				mErrorLayout.setVisibility(View.VISIBLE);
				break;

			case MSG_ID_NETWORK_NULL:
				ToastFactory.showToast(mContext,
						mContext.getString(R.string.network_null));
				mErrorLayout.setVisibility(View.VISIBLE);
				break;

			case MSG_ID_GET_PACKAGE_SUCCESS:
				loadPackage((PackageChapterListBean) msg.obj);
				break;

			case MSG_ID_GET_PACKAGE_FAILED:
				mErrorLayout.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取包数据的请求参数
	 */
	class RequestPackage {
		/**
		 * Serialized by JsonUtil.Object2Json into the "param" value, so the server receives the
		 * package index inside a JSON object.
		 */
		int index;
	}

	/**
	 * Builds an asynchronous GET carrying cmd=getApplyJobStrategyChapter and the JSON param. The
	 * request order is launchProgress, then interpret or an error callback, then cancelProgress.
	 */
	private void getApplyJobStrategyChapter(int index) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("cmd", "getApplyJobStrategyChapter"));

		RequestPackage requestPackage = new RequestPackage();
		requestPackage.index = index;
		params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(requestPackage)));

		NetworkManager.getInstance(PackageDetailsUI.this).asyncGetRequest(
				"http://campus.app.example/m/Compus", params, new JSONInterpret() {
					@Override
					public void launchProgress() {
						mHandler.sendEmptyMessage(MSG_ID_SHOW_LOADING);
					}

					@Override
					public void interpret(String json) {
						LogUtil.d(TAG, "interpret json : " + json);
						final PackageChapterListBean packageChapterListBean = JsonUtil
								.getPackageChapter(json);
						// Code 0 is success. The bean is posted for display first, then the raw
						// JSON is saved so the next visit to this package reads it from the
						// database instead of the network.
						if (packageChapterListBean.getCode() == 0) {
							mHandler.obtainMessage(MSG_ID_GET_PACKAGE_SUCCESS,
									packageChapterListBean).sendToTarget();
							PackageReadRecord packageReadRecord = new PackageReadRecord();
							packageReadRecord.setIndex(mPackageIndex);
							packageReadRecord.setListJson(json);
							packageReadRecord.setRead(false);
							mDatabaseCenter.getLocalPackageControl().save(
									packageReadRecord);
						} else {
							mHandler.sendEmptyMessage(MSG_ID_GET_PACKAGE_FAILED);
						}
					}

					@Override
					public void cancelProgress() {
						mHandler.sendEmptyMessage(MSG_ID_DISMISS_LOADING);
					}

					@Override
					public void networkException(NetworkException e) {
						mHandler.obtainMessage(MSG_ID_NETWORK_ERROR)
								.sendToTarget();
					}

					@Override
					public void noNetwork() {
						mHandler.obtainMessage(MSG_ID_NETWORK_NULL)
								.sendToTarget();
					}
				});
	}

	/**
	 * This value must stay 0 to match the literal check in onActivityResult.
	 */
	private final int REQ_CODE_VIEW_CHAPTER = 0x0000;

	/**
	 * Builds the adapter from the chapter info. Each child click hands the whole chapter list and
	 * the clicked group and child positions to ChapterDetailUI, so that screen can locate the
	 * chapter itself.
	 */
	private void loadPackage(final PackageChapterListBean packageChapterListBean) {
		CompanyChapterAdapter adapter = new CompanyChapterAdapter(mContext,
				packageChapterListBean.getChapterInfo());
		mCompanyChapterList.setAdapter(adapter);
		mCompanyChapterList
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Intent intent = new Intent(mContext,
								ChapterDetailUI.class);
						intent.putExtra("chpater_list",
								packageChapterListBean.getChapterInfo());
						intent.putExtra("chapter_group_pos", groupPosition);
						intent.putExtra("chapter_child_pos", childPosition);
						intent.putExtra("package_index", mPackageIndex);
						startActivityForResult(intent,
								REQ_CODE_VIEW_CHAPTER);

						// Returning false reports the click as unhandled to the list view, even
						// though the chapter screen has already been started.
						return false;
					}
				});
		// The first group opens as soon as the list is shown.
		mCompanyChapterList.expandGroup(0);
	}
}
