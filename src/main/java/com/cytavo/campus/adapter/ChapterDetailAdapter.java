/*
 * Adapter for one strategy chapter. Row 0 renders the chapter's HTML text, and each following row
 * loads one image URL through the shared ImageLoader. Both kinds share one row layout, and getView
 * switches which child is visible. changeFontSize stores a new level and rebinds, so the text row
 * picks up the new size.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.ChapterDetail;
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 攻略章节内容：第一行是章节正文（HTML），其后每行一张章节图片。
 * 字号级别 3、4、5 对应正文 14、16、18sp。
 */
public class ChapterDetailAdapter extends BaseAdapter {
	static final String TAG = "ChapterDetailAdapter";

	private LayoutInflater mInflater;
	private ChapterDetail mChapterDetail;
	private ArrayList<EnterpriseInfo.ImageInfo> mImages;
	private int mFontSize;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	public ChapterDetailAdapter(Context context, ChapterDetail chapterDetail, int fontSize) {
		mInflater = LayoutInflater.from(context);
		mChapterDetail = chapterDetail;
		// A null image list becomes empty, so getCount is at least 1 and the text row always
		// exists; chapterDetail itself must not be null.
		mImages = chapterDetail.getStrategyChapterImgList();
		if (mImages == null) {
			mImages = new ArrayList<EnterpriseInfo.ImageInfo>();
		}
		mFontSize = fontSize;
		mImageLoader = ImageLoader.getInstance();
		// The same placeholder drawable is shown while loading and for empty URLs. Images are
		// cached on disc and use the EXACT scale type.
		mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_no_logo)
				.showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc().imageScaleType(ImageScaleType.EXACT)
				.build();
	}

	public void changeFontSize(int fontSize) {
		mFontSize = fontSize;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 1 + mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? mChapterDetail.getHtmlContent() : mImages.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView text;
		ImageView image;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chapter_detail, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.chapter_detail_text);
			holder.image = (ImageView) convertView.findViewById(R.id.chapter_detail_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both visibilities are set every time because a recycled row may last have shown the
		// other kind.
		if (position == 0) {
			String html = mChapterDetail.getHtmlContent();
			holder.text.setVisibility(View.VISIBLE);
			// Size in sp is 2 * level + 8 with no clamping, so level 6 would give 20.
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 2 * mFontSize + 8);
			// Null HTML is shown as empty text.
			holder.text.setText(html == null ? "" : Html.fromHtml(html));
			holder.image.setVisibility(View.GONE);
		} else {
			holder.text.setVisibility(View.GONE);
			holder.image.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(mImages.get(position - 1).getUrl(), holder.image, mOptions);
		}
		return convertView;
	}
}
