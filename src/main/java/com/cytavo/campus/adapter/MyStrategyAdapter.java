/*
 * Lists recruiting entries by strategy name together with the current user's reading progress from
 * the strategy record table. Each getView re-reads the user id and queries the record for the
 * entry's corp id and that user. A found record shows the read label with its read size rounded to
 * two decimals as a percent, and a missing record shows the not-read label.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.RecruitingInfo;
import com.cytavo.campus.db.DatabaseCenter;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MyStrategyAdapter extends BaseAdapter{

	private Context mContext;
	// 职位信息数组
	private ArrayList<RecruitingInfo> mData;
	private LayoutInflater mInflater;
	private DatabaseCenter mDatabaseCenter;
	/**
	 * Refreshed on every bind, so a change of user appears the next time rows are drawn.
	 */
	private String mUid;
	
	
	protected ListView mListView;
	private static final String TAG = MyStrategyAdapter.class.getSimpleName();
	RecruitingInfo mre;

	SharedPreferences msp;
	
	public MyStrategyAdapter(Context context, ArrayList<RecruitingInfo> data, ListView listView)
	{
		mContext = context;
		mDatabaseCenter = new DatabaseCenter(mContext);
		mData = data;
		mListView = listView;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUid = CampusApp.getUId();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final RecruitingInfo info = mData.get(position);
		
		ViewHolder holder = new ViewHolder();
		msp = mContext.getSharedPreferences("strategy_info", Context.MODE_PRIVATE);
		mUid = CampusApp.getUId();
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_company_recr_info, parent, false);
			
			holder = new ViewHolder();

			holder.title = (TextView) convertView.findViewById(R.id.item_company_recr_title);
			holder.time = (TextView) convertView.findViewById(R.id.item_company_recr_time); 

			holder.status_describe = (TextView) convertView.findViewById(R.id.item_company_recr_status_describe);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		String recrName = info.getStrategyName();
		// An empty name leaves the title the recycled row already had.
		if(!TextUtils.isEmpty(recrName))
		{
			holder.title.setText(recrName);
		}

		// The status text is hidden and the time view is reused to show reading progress.
		holder.status_describe.setVisibility(View.INVISIBLE);
		holder.time.setVisibility(View.VISIBLE);
		if(mDatabaseCenter.getStrategyRecordControl().queryItem(info.getCorpId(), mUid)!=null){
			// Rounds half-up to two decimals. For example, a read size of 33.3333 shows
			// "(33.33%)", and 50 shows "(50.0%)" because the float prints one decimal.
			BigDecimal   bb = new BigDecimal(mDatabaseCenter.getStrategyRecordControl().queryItem(info.getCorpId(), mUid).getReadSize());
			float   f1 = bb.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue(); 
			holder.time.setText(mContext.getResources().getString(R.string.download_read)+"("+f1+"%"+")");
		}else {
			holder.time.setText(mContext.getResources().getString(R.string.download_read_no));
		}
		
		
		return convertView;
	}
	
	private class ViewHolder
	{
		TextView title;
		TextView status_describe;
		TextView time;
	    
	}

}
