/*
 * Lists CareerTalk search results in item_search_career_talk rows, with each title highlighted by
 * the current keywords. The adapter holds the caller's list by reference; addMore appends to it
 * and setData swaps it, and both trigger a redraw. setKeywords only stores the keywords, so
 * visible rows change only after a later notifyDataSetChanged or setData. Logos load through the
 * shared ImageLoader, and each bind first cancels any pending load for the reused ImageView.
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
import com.cytavo.campus.bean.CareerTalk;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SearchCareerTalkAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CareerTalk> mData;
	private String mKeywords;
	private String mRegister;
	protected ListView mListView;

	private ImageLoader mImageLoader;

	private DisplayImageOptions mOptions;// 显示图像时的设置

	public SearchCareerTalkAdapter(Context context, ArrayList<CareerTalk> data, ListView listView) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = data;
		// The register suffix is read once here and appended to every row's count.
		mRegister = context.getString(R.string.career_talk_register);
		mListView = listView;

		mImageLoader = ImageLoader.getInstance();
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
		// There is no null guard, so a null list makes getCount throw.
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

	public void addMore(ArrayList<CareerTalk> data) {
		mData.addAll(data);
		this.notifyDataSetChanged();
	}

	public void setData(ArrayList<CareerTalk> data) {
		mData = data;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CareerTalk career_talk = mData.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_career_talk, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.career_talk_item_title);
			holder.date = (TextView) convertView.findViewById(R.id.career_talk_date);
			holder.duration = (TextView) convertView.findViewById(R.id.career_talk_duration);
			holder.location = (TextView) convertView.findViewById(R.id.career_talk_address);
			holder.num = (TextView) convertView.findViewById(R.id.career_talk_register_num);
			holder.remindImage = (ImageView) convertView.findViewById(R.id.career_talk_remind_icon);
			holder.pic = (ImageView) convertView.findViewById(R.id.career_talk_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Cancelling first stops a load started for the item this recycled view showed before from
		// landing in this row. The view is then reset to bg_no_logo, so items with a default logo
		// show the placeholder.
		mImageLoader.cancelDisplayTask(holder.pic);
		holder.pic.setImageResource(R.drawable.bg_no_logo);
		if (!TextUtil.isDefaultLogo(career_talk.getLogoUrl())) {
			mImageLoader.displayImage(career_talk.getLogoUrl(), holder.pic, mOptions);
		}

		// The title is always passed through highlightKeywords, even when mKeywords was never set,
		// and the result is parsed as HTML.
		holder.title.setText(Html.fromHtml(TextUtil.highlightKeywords(career_talk.getTitle(),
				mKeywords)));
		holder.date.setText(career_talk.getDate1());
		holder.duration.setText(career_talk.getDuration());
		holder.location.setText(career_talk.getPlace());
		// The count and the suffix are joined directly, e.g. 12 immediately followed by the
		// register string.
		holder.num.setText(career_talk.getRegisterNum() + mRegister);

		// The remind icon shows only for registered talks; both branches set visibility so reused
		// rows are reset.
		if (career_talk.isRegistered()) {
			holder.remindImage.setVisibility(View.VISIBLE);
		} else {
			holder.remindImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Does not refresh the list by itself.
	 */
	public void setKeywords(String keywords) {
		this.mKeywords = keywords;
	}

	class ViewHolder {
		TextView title; // 标题
		TextView date;
		TextView duration;
		TextView location;
		TextView num;
		ImageView remindImage;
		ImageView pic;
	}

}
