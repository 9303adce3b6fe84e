/*
 * Binds RecruitingInfo records to item_school_recr rows. The adapter keeps the caller's list by
 * reference; addMore appends to it and setData replaces it, and each then calls
 * notifyDataSetChanged. getView recycles rows through a ViewHolder tag and loads logos via the
 * shared ImageLoader with bg_no_logo placeholders. It colours the title from the item's own isRead
 * flag instead of a database lookup. getCount and getItem handle a null list by returning 0 and
 * null.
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
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;
import com.cytavo.common.util.LogUtil;

import java.util.ArrayList;

public class SchoolRecrCollectAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<RecruitingInfo> mData;

	private boolean isShowTitle;
	protected ListView mListView;
	private boolean isLatestNews;

	private ImageLoader mImageLoader;

	private String mKeywords; // 搜索关键字
	private DisplayImageOptions mOptions;// 显示图像时的设置

	public SchoolRecrCollectAdapter(Context context, ArrayList<RecruitingInfo> data, ListView listView) {
		// Defaults to plain titles and false for isLatestNews.
		this(context, data, listView, true, false);
	}

	public SchoolRecrCollectAdapter(Context context, ArrayList<RecruitingInfo> data, ListView listView,
			boolean isShowTitle, boolean isLatestNews) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = data;
		this.isShowTitle = isShowTitle;
		this.mListView = listView;
		this.isLatestNews = isLatestNews;

		mImageLoader = ImageLoader.getInstance();
		// init runs on the process-wide ImageLoader instance each time an adapter is built.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(context));

		mOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_no_logo)
				// 图片在加载过程中，显示的默认图
				.showImageForEmptyUri(R.drawable.bg_no_logo)
				// 图片uri为空或有误时，显示的图片
				.cacheOnDisc().cacheOnDisc().imageScaleType(ImageScaleType.EXACT)
				.build();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView does not ask getView for any.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData != null ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addMore(ArrayList<RecruitingInfo> data) {
		// Appends into the held list, which is the caller's own object; this throws if the list is
		// null.
		mData.addAll(data);
		this.notifyDataSetChanged();
	}

	public void setData(ArrayList<RecruitingInfo> data) {
		// Stores the reference as given; passing null leaves the list showing no rows, since
		// getCount then returns 0.
		mData = data;
		this.notifyDataSetChanged();
	}

	public ArrayList<RecruitingInfo> getData() {
		return mData;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (mData == null) {
			return null;
		}

		RecruitingInfo mRecruitingInfo = mData.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_school_recr, parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.info_pic);
			holder.title = (TextView) convertView.findViewById(R.id.info_title);
			holder.address = (TextView) convertView.findViewById(R.id.info_address);
			holder.time = (TextView) convertView.findViewById(R.id.info_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		LogUtil.i("info.getLogoUrl()", mRecruitingInfo.getLogoUrl() + "     ");

		// An empty URL, or one containing "bg_no_logo" or "corplogo/100x100", hides the ImageView.
		// Otherwise the view is made visible again, because a recycled row may have been hidden.
		if (TextUtil.isEmpty(mRecruitingInfo.getLogoUrl())
				|| mRecruitingInfo.getLogoUrl().contains("bg_no_logo")
				|| mRecruitingInfo.getLogoUrl().contains("corplogo/100x100")) {
			holder.pic.setVisibility(View.GONE);
		} else {
			holder.pic.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(mRecruitingInfo.getLogoUrl(), holder.pic, mOptions);
		}

		// When isShowTitle is false, the title is the HTML that highlightKeywords builds from
		// mKeywords.
		if (isShowTitle) {
			holder.title.setText(mRecruitingInfo.getTitle());
		} else {
			holder.title.setText(Html.fromHtml(TextUtil.highlightKeywords(
					mRecruitingInfo.getTitle(), mKeywords)));
		}

		// The city is set as given, with no fallback for an empty value.
		holder.address.setText(mRecruitingInfo.getCity());
		// Both times are formatted with true as the third TimeTools argument and joined by "-".
		holder.time.setText(TimeTools.parseTimeString(mContext,
								mRecruitingInfo.getScheduleBegin(), true)
								+ "-"
								+ TimeTools.parseTimeString(mContext,
										mRecruitingInfo.getScheduleEnd(), true));

		// Read items use item_city_color for the title; both branches set a colour so a reused row
		// does not carry over the previous one.
		if (mRecruitingInfo.isRead()) {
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
	 * True only when chars does not occur in str, because removing an occurrence would shorten it.
	 */
	boolean containsAny(String str, String chars) {
		// 删除后相等则通过
		return str.length() == str.replace(chars, "").length();
	}

	/**
	 * Cached child views of one row, stored as the row's tag.
	 */
	class ViewHolder {
		ImageView pic;
		TextView title;
		TextView time;
		TextView address;
		TextView endTV;

	}

}
