/*
 * Binds downloaded strategy file records to rows showing name, size, progress or page, download
 * state, a logo and a delete checkbox. Callers push changes through updateProgress,
 * setDownloadState, updateProgressText and move2Top. Each of these changes an entry in the shared
 * list and then calls notifyDataSetChanged, so getView redraws the row from the bean. enterEdit
 * and exitEdit show or hide the delete column. Checked records collect in mDeleteList, and whether
 * it is empty enables or disables an external button. deleteItem removes a record's database rows,
 * its cached file and its list entry.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.StrategyDownloaderBean;
import com.cytavo.campus.common.CacheConfig;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.util.AsyncLoaderImage;
import com.cytavo.campus.util.LogUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class JobStrategyDownloadAdapter extends BaseAdapter{
	
	private final String TAG = "JobStrategyDownloadAdapter";
	
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself, so deleteItem and move2Top also change the list the caller
	 * passed in.
	 */
	private ArrayList<StrategyDownloaderBean> mData;
	private Context mContext;
	private AsyncLoaderImage mAsyncLoaderImage;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private DatabaseCenter mDatabaseCenter;
	/**
	 * External button enabled by the checkbox listener when a record is checked, and disabled when
	 * the last checked record is unchecked.
	 */
	private ImageButton mBtnEdtOrDel;
	
	/**
	 * Read by getView on every bind to show or hide each row's delete column. enterEdit and
	 * exitEdit set it and redraw.
	 */
	public boolean isEdit = false;
	
	/**
	 * Records currently checked for deletion. contains and remove match entries using
	 * StrategyDownloaderBean's equals.
	 */
	public ArrayList<StrategyDownloaderBean> mDeleteList = new ArrayList<StrategyDownloaderBean>();
	
	public JobStrategyDownloadAdapter(Context context, ArrayList<StrategyDownloaderBean> data, ImageButton btnEdtOrDel)
	{
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mData = data;
		mDatabaseCenter = new DatabaseCenter(mContext);
		mAsyncLoaderImage = new AsyncLoaderImage();
		mBtnEdtOrDel = btnEdtOrDel;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(mData == null)
		{
			return null;
		}
		
		final StrategyDownloaderBean sBean = mData.get(position);
		
		ViewHolder holder = new ViewHolder();
		
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_job_strategy_download, parent, false);
			
			holder = new ViewHolder();
			holder.logoImg = (ImageView) convertView.findViewById(R.id.imgIcon);
			holder.nameText = (TextView) convertView.findViewById(R.id.textStrategyName);
			holder.stateText = (TextView) convertView.findViewById(R.id.textState);
			holder.fileSizeText = (TextView) convertView.findViewById(R.id.textFileSize);
			holder.progressText = (TextView) convertView.findViewById(R.id.textProgress);
			holder.delLayout = (LinearLayout)convertView.findViewById(R.id.rightLayout);
			holder.deleteBox =(CheckBox)convertView.findViewById(R.id.boxDel);
			holder.size = (TextView)convertView.findViewById(R.id.text_size);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.nameText.setText(sBean.getFileName());
		holder.fileSizeText.setText(TextUtil.generateFileSize(String.valueOf(sBean.getFileSize())));
		// Download states: 0 waiting, 1/2 downloading, 3 paused, 4 finished, 5 failed, 6 reading
		if(TextUtil.isEmpty(sBean.getPage()))
		{
			// With no page text set, the row shows the completed percentage. For example, 512000
			// of 2048000 bytes gives 25, which "#0.#" formats as "(25%)", and 1 of 3 gives
			// "(33.3%)".
			float completeSize = sBean.getCompleteSize();
			float fileSize = sBean.getFileSize();
			LogUtil.d(TAG, "completeSize : " + completeSize + ", fileSize : " + fileSize);
			DecimalFormat formater = new DecimalFormat("#0.#"); 
			String text = "(" + formater.format(completeSize/fileSize*100f) + "%)";
			// Finished rows clear the percentage. Failed rows show the restart prompt in red, and
			// every other state shows the percentage in the normal color.
			if(sBean.getDownState() == 4)
			{
				holder.progressText.setText("");
				holder.progressText.setTextColor(mContext.getResources().getColor(R.color.item_city_color));
			}
			else if(sBean.getDownState() == 5)
			{
				holder.progressText.setText(mContext.getString(R.string.download_restart));
				holder.progressText.setTextColor(mContext.getResources().getColor(R.color.red));
			}
			else
			{
				holder.progressText.setText(text);
				holder.progressText.setTextColor(mContext.getResources().getColor(R.color.item_city_color));
			}
			
		}
		else
		{
			// A non-empty page means the record is being read. State 6 is written onto the bean
			// itself, so it stays in the shared list, and the state labels below then show the
			// reading text.
			sBean.setDownState(6);
			holder.progressText.setText("("+sBean.getPage()+")");
		}
		
		if(!isEdit){
			holder.delLayout.setVisibility(View.GONE);
		}
		else{
			holder.delLayout.setVisibility(View.VISIBLE);
		}
		
		// Picks the state label. A state outside 0 to 6 leaves whatever text the recycled row
		// already had.
		if(sBean.getDownState() == 0)
		{
			holder.stateText.setText(mContext.getString(R.string.download_wait));
		}
		else if(sBean.getDownState() == 2 || sBean.getDownState() == 1)
		{
			holder.stateText.setText(mContext.getString(R.string.download_start));
		}
		else if(sBean.getDownState() == 3)
		{
			holder.stateText.setText(mContext.getString(R.string.download_pause));
		}
		else if(sBean.getDownState() == 4)
		{
			holder.stateText.setText(mContext.getString(R.string.download_finish));
		}
		else if(sBean.getDownState()  == 5)
		{
			holder.stateText.setText(mContext.getString(R.string.download_failed));
		}
		else if(sBean.getDownState() == 6)
		{
			holder.stateText.setText(mContext.getString(R.string.download_read));
		}
		
		holder.size.setText(TextUtil.generateFileSize(String.valueOf(sBean.getFileSize())));
	
		// A fresh listener is set on every bind; the checked state is restored from mDeleteList
		// first, with the old listener removed so it does not fire for the previous bean.
		holder.deleteBox.setOnCheckedChangeListener(null);
		holder.deleteBox.setChecked(mDeleteList.contains(sBean));
		holder.deleteBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					// The captured sBean is the record bound when this listener was set, so
					// checking adds that exact record even after the row is scrolled and rebound.
					mDeleteList.add(sBean);
					if (mDeleteList.size()>0) {
						mBtnEdtOrDel.setEnabled(true);
					}
				}
				else {
					mDeleteList.remove(sBean);
					if (mDeleteList.size()<=0) {
						mBtnEdtOrDel.setEnabled(false);
					}
				}
			}
		});
		
		// Loads the record's logo into the row's icon asynchronously on every bind.
		mAsyncLoaderImage.getAvatarIcon(mContext, sBean.getLogo(), holder.logoImg);
	
		return convertView;
	}

	/**
	 * Returns the live list, so a caller iterating it while checkboxes change will see the
	 * changes.
	 */
	public ArrayList<StrategyDownloaderBean> getDeleteList(){
		return mDeleteList;
	}
	
	class ViewHolder
	{
		ImageView logoImg;
		TextView nameText;
		TextView stateText;
		TextView fileSizeText;
		TextView progressText;
		LinearLayout delLayout;
		CheckBox deleteBox;
		TextView size;
	}
	
	/**
	 * Deletes by topic id from the PDF record and download tables and by url from the breakpoint
	 * table. It then deletes the cached file named after the url's last path segment, so a url
	 * ending in "/b.pdf" maps to STRATEGY_PATH + "/b.pdf". The bean is not removed from
	 * mDeleteList here.
	 */
	public void deleteItem(StrategyDownloaderBean sBean)
	{
		mDatabaseCenter.getPDFRecordControl().deleteItem(sBean.getTopicId());
		mDatabaseCenter.getDownloadDBControl().deleteItem(sBean.getTopicId());
		mDatabaseCenter.getDownloadDBControl().deleteBreakPointItem(sBean.getUrl());
		File file = new File(CacheConfig.STRATEGY_PATH + "/"+sBean.getUrl().substring(sBean.getUrl().lastIndexOf('/')+1));
		file.delete();
		mData.remove(sBean);
		this.notifyDataSetChanged();
	}
	
	public void enterEdit(){
		isEdit = true;
		this.notifyDataSetChanged();
	}
	
	public void exitEdit(){
		isEdit = false;
		this.notifyDataSetChanged();
	}
	
	/**
	 * position indexes mData. getView recomputes the percentage from the new completed size on the
	 * redraw.
	 */
	public void updateProgress(int position, long completeSize)
	{
		StrategyDownloaderBean sBean = (StrategyDownloaderBean) this.getItem(position);
		sBean.setCompleteSize(completeSize);
		this.notifyDataSetChanged();
	}
	
	/**
	 * state uses the codes listed in getView. A bean with a page set is forced back to 6 on its
	 * next bind.
	 */
	public void setDownloadState(int position, int state)
	{
		mData.get(position).setDownState(state);
		this.notifyDataSetChanged();
	}
	
	public void updateProgressText(int position, String page){
		mData.get(position).setPage(page);
		this.notifyDataSetChanged();
	}
	
	/**
	 * For example, move2Top(2) on [A, B, C] gives [C, A, B]. Every item before the moved one
	 * shifts down by one, so later position-based calls must use the new indices.
	 */
	public void move2Top(int position)
	{
		StrategyDownloaderBean sBean = mData.get(position);
		mData.remove(position);
		mData.add(0, sBean);
		this.notifyDataSetChanged();
		
	}
}
