/*
 * Binds a list of RecruitingInfo records to rows of the item_recruitment_info layout for a
 * ListView. The adapter keeps the caller's list by reference. addMore appends into it and setData
 * swaps it, and each then calls notifyDataSetChanged so the list redraws. getView reuses rows
 * through a ViewHolder stored as the view tag and loads logos through the shared ImageLoader with
 * options built once in the constructor. It also asks DatabaseCenter, for every bound row, whether
 * the item was read, and uses the answer to pick the title colour.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;
import com.cytavo.common.util.LogUtil;

import java.util.ArrayList;

public class RecruitingInfoAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<RecruitingInfo> mData;
	private DatabaseCenter mDatabaseCenter;
	private boolean isShowTitle;
	protected ListView mListView;
	private boolean isLatestNews;

	private ImageLoader mImageLoader;

	private String mKeywords; // 搜索关键字
	private DisplayImageOptions mOptions;// 显示图像时的设置

	public RecruitingInfoAdapter(Context context, ArrayList<RecruitingInfo> data, ListView listView) {
		// The three-argument form shows plain titles (isShowTitle true) and passes false for
		// isLatestNews.
		this(context, data, listView, true, false);
	}

	public RecruitingInfoAdapter(Context context, ArrayList<RecruitingInfo> data, ListView listView,
			boolean isShowTitle, boolean isLatestNews) {
		mContext = context;
		mDatabaseCenter = new DatabaseCenter(mContext);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = data;
		this.isShowTitle = isShowTitle;
		this.mListView = listView;
		this.isLatestNews = isLatestNews;

		mImageLoader = ImageLoader.getInstance();
		// ImageLoader.getInstance returns one process-wide loader, so every adapter built calls
		// init on that same loader with a default configuration.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

		// Both the loading stub and the empty-URI image are the transparent colour resource, so
		// the logo slot shows nothing while loading or when the URI is empty.
		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.color.tran)
				.showImageForEmptyUri(R.color.tran).cacheOnDisc().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACT).build();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addMore(ArrayList<RecruitingInfo> data) {
		// Appends into the held list, which is the same object the caller passed in, so the
		// caller's list grows too; a null mData here throws.
		mData.addAll(data);
		this.notifyDataSetChanged();
	}

	public void setData(ArrayList<RecruitingInfo> data) {
		// Stores the reference rather than copying, so later addMore calls append into this new
		// list.
		mData = data;
		this.notifyDataSetChanged();
	}

	public ArrayList<RecruitingInfo> getData() {
		return mData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With no list, getView returns null instead of a row.
		if (mData == null) {
			return null;
		}

		RecruitingInfo mRecruitingInfo = mData.get(position);
		ViewHolder holder;

		// A row is inflated only when the ListView offers no recycled view; the holder caches the
		// child lookups so reused rows skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recruitment_info, parent, false);
			holder = new ViewHolder();

			holder.pic = (ImageView) convertView.findViewById(R.id.info_pic);
			holder.title = (TextView) convertView.findViewById(R.id.info_title);
			holder.address = (TextView) convertView.findViewById(R.id.info_address);
			holder.time = (TextView) convertView.findViewById(R.id.info_time);
			holder.followedImage = (ImageView) convertView.findViewById(R.id.info_is_followed);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		LogUtil.i("info.getLogoUrl()", mRecruitingInfo.getLogoUrl() + "     ");

		// The logo is hidden when the URL is empty or contains "bg_no_logo" or "corplogo/100x100",
		// for example ".../corplogo/100x100/x.png". Both branches set visibility explicitly
		// because a recycled row may still carry the previous item's state.
		if (TextUtil.isEmpty(mRecruitingInfo.getLogoUrl())
				|| mRecruitingInfo.getLogoUrl().contains("bg_no_logo")
				|| mRecruitingInfo.getLogoUrl().contains("corplogo/100x100")) {
			holder.pic.setVisibility(View.GONE);
		} else {
			holder.pic.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(mRecruitingInfo.getLogoUrl(), holder.pic, mOptions);
		}

		// With isShowTitle false, the title goes through highlightKeywords with the current
		// mKeywords, and Html.fromHtml renders the result as markup.
		if (isShowTitle) {
			holder.title.setText(mRecruitingInfo.getTitle());
		} else {
			holder.title.setText(Html.fromHtml(TextUtil.highlightKeywords(
					mRecruitingInfo.getTitle(), mKeywords)));
		}


		// Begin and end are each formatted by TimeTools with false as the third argument and
		// joined with "~".
		holder.time.setText(TimeTools.parseTimeString(mContext,
								mRecruitingInfo.getScheduleBegin(), false)
								+ "~"
								+ TimeTools.parseTimeString(mContext,
										mRecruitingInfo.getScheduleEnd(), false));

		// An empty city shows a fixed label instead of a blank field.
		if (TextUtil.isEmpty(mRecruitingInfo.getCity())) {
			holder.address.setText("其它");
		} else {
			holder.address.setText(mRecruitingInfo.getCity());
		}

		if (mRecruitingInfo.isFollowed()) {
			holder.followedImage.setVisibility(View.GONE);
		} else {
			holder.followedImage.setVisibility(View.GONE);
		}

		// Read state comes from a DatabaseCenter lookup on the item id for each bound row; read
		// titles take item_city_color and unread ones item_title_color, so a reused row never
		// keeps the old colour.
		if (mDatabaseCenter.isAlreadyRead(mRecruitingInfo.getId())) {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.item_city_color));
		} else {
			holder.title.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
		}

		return convertView;
	}

	public void setKeywords(String keywords) {
		this.mKeywords = keywords;
	}

	/**
	 * Returns true when removing every occurrence of chars leaves the length unchanged, that is,
	 * when chars does not occur in str; for example "abc" with "b" compares 3 to 2 and gives
	 * false.
	 */
	boolean containsAny(String str, String chars) {
		// 删除后相等则通过
		return str.length() == str.replace(chars, "").length();
	}

	/**
	 * Holds the child views of one inflated row; getView attaches it with setTag and reads it back
	 * on reuse.
	 */
	class ViewHolder {
		ImageView pic; // logo
		TextView title; // 标题
		TextView time;
		TextView address; // 地址
		View shadow;
		ImageView followedImage; // 关注的图标

	}

}
