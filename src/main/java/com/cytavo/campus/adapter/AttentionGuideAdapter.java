/*
 * A list adapter for choosing companies to follow, where each row shows a checkbox, a name and a
 * logo. The public isSelected map holds each position's checked state. It is seeded from each
 * company's followed flag and rebuilt whenever the data changes, so code outside the adapter can
 * read or change it. getView sets the checkbox from that map, not from the company object. Logos
 * load through the image loader singleton, which this class does not initialise.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AttentionGuideAdapter extends BaseAdapter {
	private static final String TAG = AttentionGuideAdapter.class.getSimpleName();

	private Context mContext;
	private ArrayList<EnterpriseInfo> mData;
	private LayoutInflater mInflater;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Keys are list positions, so the entries belong to the current row order and must be rebuilt
	 * when the rows are replaced.
	 */
	public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>(); // 存放点击状态的集合

	public AttentionGuideAdapter(Context context,
			ArrayList<EnterpriseInfo> data, ListView listView) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getInstance();
		// Options that show the no-logo drawable for an empty URI, cache on disc and scale
		// exactly. No stub image is set for while a logo loads.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACT).build();
		this.mData = data;

		// isSelected is filled here and kept in step by addMore and setData, so every row has an
		// entry when getView unboxes it.
		for (int i = 0; i < mData.size(); i++) {
			isSelected.put(i, mData.get(i).isFollowed()); // 根据后台返回的关注信息布尔值来显示复选框
		}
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
	 * Appends to the caller's list and adds the new rows to isSelected.
	 */
	public void addMore(ArrayList<EnterpriseInfo> more) {
		// Only the new positions are seeded. With 20 rows and 10 more, start is 20 and keys 20 to
		// 29 are added, and earlier checks stay as they were set.
		int start = mData.size();
		mData.addAll(more);
		for (int i = start; i < mData.size(); i++) {
			isSelected.put(i, mData.get(i).isFollowed());
		}
		notifyDataSetChanged();
	}

	public void setData(ArrayList<EnterpriseInfo> data) {
		mData = data;
		// The map is cleared first because its old position keys described the previous list, and
		// a shorter new list would otherwise keep stale keys.
		isSelected.clear();
		for (int i = 0; i < mData.size(); i++) {
			isSelected.put(i, mData.get(i).isFollowed());
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (mData == null) {
			return null;
		}
		EnterpriseInfo corpInfo = mData.get(position);
		ViewHolder holder = new ViewHolder();
		;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_attention_guide_info, parent, false);
			holder = new ViewHolder();

			holder.isConcerned = (CheckBox) convertView
					.findViewById(R.id.item_attention_guide_cb);
			holder.picture = (ImageView) convertView
					.findViewById(R.id.item_attention_guide_iv);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_attention_guide_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Setting the checkbox on every bind replaces a recycled row's old state with this
		// position's value.
		holder.isConcerned.setChecked(isSelected.get(position)); // 根据关注信息布置选中状态

		holder.name.setText(corpInfo.getCorpName());

		// 特殊logo不显示
		if(TextUtil.isEmpty(corpInfo.getLogo()) || corpInfo.getLogo().contains("bg_no_logo")
				|| corpInfo.getLogo().contains("corplogo/100x100")){
			
			holder.picture.setVisibility(View.GONE);
		}else{
			// VISIBLE is set again because a recycled row may have been hidden by the branch
			// above.
			holder.picture.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(corpInfo.getLogo(), holder.picture,
					mOptions);
		}

		return convertView;
	}

	public class ViewHolder {
		private ImageView picture;
		private TextView name;
		public CheckBox isConcerned;
	}
}
