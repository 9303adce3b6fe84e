/*
 * A list adapter for followed companies, with one row each for the logo, the name, capped
 * career-talk and recruitment counts, and a follower count. Rows are recycled through a tag
 * holder. The first inflated row measures the widest count labels once, and later rows reuse those
 * widths so the columns line up. Logos load through the shared image loader, and the no-logo
 * drawable shows until a download arrives, or in its place. addMore appends to the list, setData
 * replaces it, and both refresh the views.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AttentionCompanyAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<EnterpriseInfo> mData;
	private LayoutInflater mInflater;
	/**
	 * Label prefixes and the follower suffix, read once from resources.
	 */
	private String mCareerTalk, mRecr, mConcern;
	/**
	 * These are zero until the first row is inflated, and then hold the pixel width of the label
	 * each count column shows at its cap.
	 */
	private int mTopicWidth, mSemiWidth;
	protected ListView mListView;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public AttentionCompanyAdapter(Context context,
			final ArrayList<EnterpriseInfo> data, ListView listView) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mData = data;
		mCareerTalk = context.getString(R.string.attention_career_talk);
		mRecr = context.getString(R.string.attention_recr);
		mConcern = context.getString(R.string.attention_concern_num);

		mListView = listView;

		mImageLoader = ImageLoader.getInstance();
		mImageLoader
				.init(ImageLoaderConfiguration.createDefault(this.mContext));
		// Display options that show the no-logo drawable while loading or for an empty URI, cache
		// on disc and scale exactly.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_no_logo)
				.showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc()
				.cacheOnDisc()// 是否允许硬盘缓存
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

	/**
	 * Appends into the list that was passed to the constructor or setData, so that list itself
	 * grows, and then refreshes the views.
	 */
	public void addMore(ArrayList<EnterpriseInfo> more) {
		mData.addAll(more);
		notifyDataSetChanged();
	}

	public void setData(ArrayList<EnterpriseInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mData == null) {
			return null;
		}
		final EnterpriseInfo corpInfo = mData.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_attention_company,
					parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.company_name);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.company_icon);
			holder.talkNum = (TextView) convertView
					.findViewById(R.id.company_career_talk_num);
			holder.recrNum = (TextView) convertView
					.findViewById(R.id.company_recr_num);
			holder.concernNum = (TextView) convertView
					.findViewById(R.id.company_career_talk_concern_num);

			// This is measured once from the first inflated row's paint, using the prefix plus
			// "(99)". Because counts above 99 are shown as 99, every row's label matches this
			// width.
			if (mSemiWidth == 0) {
				// 按最大计数计算固定宽度
				Paint p = holder.talkNum.getPaint();
				float w = p.measureText(mCareerTalk + "(99)");
				mSemiWidth = (int) Math.ceil(w);
			}
			holder.talkNum.setWidth(mSemiWidth);

			if (mTopicWidth == 0) {
				// 按最大计数计算固定宽度
				Paint p = holder.recrNum.getPaint();
				float w = p.measureText(mRecr + "(99)");
				mTopicWidth = (int) Math.ceil(w);
			}
			holder.recrNum.setWidth(mTopicWidth);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may still have a logo request pending for its previous company.
		// Cancelling that request and resetting to the placeholder stops an old logo from
		// appearing here.
		mImageLoader.cancelDisplayTask(holder.icon);
		holder.icon.setImageResource(R.drawable.bg_no_logo);
		// Only non-default logo URLs are downloaded; for any other logo the placeholder just set
		// stays in place.
		if(!TextUtil.isDefaultLogo(corpInfo.getLogo())) {
			mImageLoader.displayImage(corpInfo.getLogo(), holder.icon, mOptions);
		}

		holder.name.setText(corpInfo.getCorpName());
		
		// Counts above 99 are shown as 99, so 150 career talks read as the prefix plus "(99)",
		// which matches the measured width.
		if(corpInfo.getSemiNum() > 99){
			holder.talkNum.setText(mCareerTalk + "(99)");
		} else {
			holder.talkNum.setText(mCareerTalk + "(" + corpInfo.getSemiNum() + ")");
		}
		
		if(corpInfo.getRecrNum() > 99){
			holder.recrNum.setText(mRecr + "(99)");
		} else {
			holder.recrNum.setText(mRecr + "(" + corpInfo.getRecrNum() + ")");
		}
		
		// Follower counts are capped at 999999 before the suffix, so 1200000 followers show as
		// 999999 followed by the concern label.
		if(corpInfo.getConcernNum() > 999999L){
			holder.concernNum.setText(999999 + mConcern);
		} else {
			holder.concernNum.setText(corpInfo.getConcernNum() + mConcern);
		}

		return convertView;
	}

	/**
	 * Keeps a row's child views on its tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView name;
		TextView talkNum;
		TextView recrNum;
		TextView concernNum;
		ImageView status;
		TextView statusText;
	}
}
