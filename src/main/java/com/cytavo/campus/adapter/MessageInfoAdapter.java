/*
 * Shows message rows in which position 0 is always a fixed notification entry with an unread count
 * from Preferences. Every later position shows a MessageInfo's title, time, content and logo.
 * isSelected copies each item's selected flag by position and is refilled in the constructor and
 * on every notifyDataSetChanged, so addMore, setData and setDeleteMode all refresh it. Delete mode
 * replaces the time and arrow with a checkbox on rows after the first.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.MessageInfo;
import com.cytavo.campus.db.Preferences;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessageInfoAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<MessageInfo> mData;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private boolean isDeleteMode = false;
	private Preferences mPreferences;
	public Map<Integer,Boolean> isSelected = new HashMap<Integer,Boolean>();	// ListView的勾选记录
	
	public MessageInfoAdapter(Context context, ArrayList<MessageInfo> data)
	{
		mContext = context;
		mPreferences = Preferences.getInstance(mContext);
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = data;
		mImageLoader = ImageLoader.getInstance();
		// Shows the no-logo drawable for an empty or null uri, caches loaded images on disc and
		// scales them exactly to the view.
		mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACT)
				.build();
		
		for(int i = 0; i < mData.size(); i++)
		{
			isSelected.put(i, mData.get(i).isSelected());

		}
	}
	
	/**
	 * Calls super first and then refills isSelected, so every path that redraws through this
	 * method also resyncs the selection map.
	 */
	@Override
	public void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
		
		// Overwrites keys 0 to size-1. Keys past a list that has shrunk are left in the map.
		for(int i = 0; i < mData.size(); i++)
			isSelected.put(i, mData.get(i).isSelected());
	}
	
	public void addMore(ArrayList<MessageInfo> data)
	{
		// Appends to the held list, which is the caller's list unless setData replaced it.
		mData.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public void setData(ArrayList<MessageInfo> data)
	{
		// Replaces the list reference without copying. The following notify rebuilds isSelected
		// for the new size.
		mData = data;
		this.notifyDataSetChanged();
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
	
	public void setDeleteMode(boolean mode)
	{
		this.isDeleteMode = mode;
		this.notifyDataSetChanged();
	}
	
	public boolean isDeleteMode()
	{
		return this.isDeleteMode;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(mData == null)
		{
			return null;
		}
		
		final MessageInfo info = mData.get(position);
		
		ViewHolderMessage holder = new ViewHolderMessage();
		
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_message_notification_info, parent, false);
			
			holder = new ViewHolderMessage();
			holder.picture = (ImageView) convertView.findViewById(R.id.item_message_notification_pic);
			holder.title = (TextView) convertView.findViewById(R.id.item_message_notification_title);
			holder.time = (TextView) convertView.findViewById(R.id.item_message_notification_time);
			holder.content = (TextView) convertView.findViewById(R.id.item_message_notification_content);
			holder.select_cb = (CheckBox) convertView.findViewById(R.id.item_message_selected_cb);
			holder.checkbox_rl = (RelativeLayout) convertView.findViewById(R.id.item_message_check_box_rl);
			holder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.messageLayout);
			holder.mssageNoticLayout = (RelativeLayout) convertView.findViewById(R.id.mssageNoticLayout);
		
			holder.arrow_rl = (RelativeLayout) convertView.findViewById(R.id.item_message_arrow_rl);
			holder.hasMessageLayout = (RelativeLayout) convertView.findViewById(R.id.hasMessageLayout);
			holder.has_bubble_count = (TextView) convertView.findViewById(R.id.has_bubble_count);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolderMessage) convertView.getTag();
		}
		
		if(position==0){
			holder.messageLayout.setVisibility(View.GONE);
			holder.mssageNoticLayout.setVisibility(View.VISIBLE);
			holder.select_cb.setVisibility(View.GONE);
			holder.checkbox_rl.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.arrow_rl.setVisibility(View.VISIBLE);
			holder.picture.setImageResource(R.drawable.icon_messageinform);
			
			// Shows the unread count as a bubble. For example, 3 shows "3", and 0 or below hides
			// the bubble.
			if(mPreferences.getMessageIsNotRead()>0){
				holder.hasMessageLayout.setVisibility(View.VISIBLE);
				holder.has_bubble_count.setText(""+mPreferences.getMessageIsNotRead());
			}else{
				holder.hasMessageLayout.setVisibility(View.GONE);
			}
			
			
		}else{
			// Rows after the first hide the notification layout that a recycled row 0 may have
			// shown.
			holder.messageLayout.setVisibility(View.VISIBLE);
			holder.mssageNoticLayout.setVisibility(View.GONE);
			
			holder.title.setText(info.getTitle());
			String time = TimeTools.parseTimeString(mContext, info.getReceiveTime(), true);
			holder.time.setText(time);
			holder.content.setText(info.getContent());
			String url = info.getLogoUrl();
			// A message type of "1" shows the strategy icon; no logo is loaded for it, so no pending
			// load for this view can overwrite the icon.
			boolean isStrategy = !TextUtil.isEmpty(info.getMessageType()) && info.getMessageType().equals("1");
			mImageLoader.displayImage(isStrategy ? null : url, holder.picture, mOptions);
			
			//判断消息类型，1为攻略消息，显示攻略图标
			if(!TextUtil.isEmpty(info.getMessageType())){
				if(info.getMessageType().equals("1")){
					holder.picture.setImageResource(R.drawable.bg_message_job_strategy);
				}
			}
			
			// In delete mode the checkbox replaces the time and arrow. Row 0 never gets a checkbox
			// because it takes the other branch.
			if(isDeleteMode)
			{
				holder.checkbox_rl.setVisibility(View.VISIBLE);
				holder.select_cb.setVisibility(View.VISIBLE);
				holder.time.setVisibility(View.GONE);
				holder.arrow_rl.setVisibility(View.GONE);
				
			}
			else
			{
				holder.select_cb.setVisibility(View.GONE);
				holder.checkbox_rl.setVisibility(View.GONE);
				holder.time.setVisibility(View.VISIBLE);
				holder.arrow_rl.setVisibility(View.VISIBLE);
			}
			// Unboxes the map value, so an entry must exist for this position. The refill on each
			// notify provides one for every index below the list size.
			holder.select_cb.setChecked(isSelected.get(position));

			// Read messages use the dimmer read color and unread ones the normal discussion color,
			// for both title and content.
			if(info.isRead()){
				holder.title.setTextColor(mContext.getResources().getColor(R.color.item_disccuss_read_color));
				holder.content.setTextColor(mContext.getResources().getColor(R.color.item_disccuss_read_color));
			}else{
				holder.title.setTextColor(mContext.getResources().getColor(R.color.item_disscuss_color));
				holder.content.setTextColor(mContext.getResources().getColor(R.color.item_disscuss_color));

			}
		}
		
		return convertView;
	}


	/**
	 * select_cb is public so code holding the holder can reach the row's checkbox.
	 */
	public class ViewHolderMessage
	{
		RelativeLayout arrow_rl;
		TextView title;
		ImageView picture;
		TextView time;
		TextView content;
		public CheckBox select_cb;
		RelativeLayout checkbox_rl;
		RelativeLayout hasMessageLayout,messageLayout,mssageNoticLayout;
		TextView has_bubble_count;

	}
}
