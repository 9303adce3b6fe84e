/*
 * Backs a list of message notifications, where each row shows a title, the formatted receive time,
 * the content, the source content and an avatar, coloured by read state. A map of checkbox states
 * keyed by position is rebuilt from each message's own selected flag in the constructor and on
 * every notifyDataSetChanged. Because addMore, setData and setDeleteMode all end with that call,
 * the map stays in step with the list. Delete mode swaps the time label for a checkbox column. A
 * private helper posts a delete command for one message, and on response code 0 it removes the
 * message from the local database and raises a shared refresh flag.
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
import com.cytavo.campus.bean.ResponseBean;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.campus.util.Utility;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DiscussInfoAdapter extends BaseAdapter {

    private Context          mContext;
    private LayoutInflater   mInflater;
    private ArrayList<MessageInfo> mData;
    private DatabaseCenter   mDatabaseCenter;
    private boolean          isDeleteMode = false;

    /**
     * Checkbox state is keyed by list position, not by message. Every position that getView draws
     * needs an entry here, because the Boolean is unboxed when the checkbox is set.
     */
    public Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
    private NetworkManager       mNetworkManager;
    private ImageLoader          mImageLoader;
    private DisplayImageOptions  mOptions;

    public DiscussInfoAdapter(Context context, ArrayList<MessageInfo> data, DatabaseCenter dbc) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = data;
        mDatabaseCenter = dbc;
        mNetworkManager = NetworkManager.getInstance(mContext);
        mImageLoader = ImageLoader.getInstance();
        // An empty avatar URI falls back to the default logo drawable. Loaded images are cached on
        // disc and scaled exactly to the view.
        mOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACT).build();
        // 初始化数据
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, mData.get(i).isSelected());
        }
    }

    /**
     * Refreshes the list, then reseeds positions 0 to size-1 from the messages. After a shrink,
     * keys above the new size stay in the map, but getCount keeps getView from reaching them.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < mData.size(); i++) {
            isSelected.put(i, mData.get(i).isSelected());
        }
    };

    /**
     * Appends to the same list object the adapter holds, which is the list the caller passed in,
     * so the caller's list grows as well.
     */
    public void addMore(ArrayList<MessageInfo> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference, and the overridden notifyDataSetChanged then reseeds the
     * selection map for it.
     */
    public void setData(ArrayList<MessageInfo> entries) {
        mData = entries;
        notifyDataSetChanged();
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
     * Redraws every row so that each one shows or hides its checkbox column at once.
     */
    public void setDeleteMode(boolean isDeleteMode) {
        this.isDeleteMode = isDeleteMode;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup p) {
        // With no list there is no row to build, so null is returned.
        if (mData == null) {
            return null;
        }
        final MessageInfo entry = mData.get(position);
        ViewHolderMessage holder = new ViewHolderMessage();
        // Child views are looked up only when a row is first inflated and are kept in the tag.
        // Recycled rows reuse that holder instead of searching the view tree again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.disitem_message_notification_info, p, false);
            holder = new ViewHolderMessage();
            holder.picture = (ImageView) convertView.findViewById(R.id.item_message_notification_pic);
            holder.title = (TextView) convertView.findViewById(R.id.item_message_notification_title);
            holder.time = (TextView) convertView.findViewById(R.id.item_message_notification_time);
            holder.content = (TextView) convertView.findViewById(R.id.item_message_notification_content);
            holder.other_content = (TextView) convertView.findViewById(R.id.other_content);
            holder.select_cb = (CheckBox) convertView.findViewById(R.id.item_message_selected_cb);
            holder.checkbox_rl = (RelativeLayout) convertView.findViewById(R.id.item_message_check_box_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderMessage) convertView.getTag();
        }
        // 依序将数据加载
        holder.title.setText(entry.getTitle());
        String time = TimeTools.parseTimeString(mContext, entry.getReceiveTime(), false);
        holder.time.setText(time);
        holder.content.setText(entry.getContent());
        holder.other_content.setText(entry.getSourceContent());

        String url = entry.getAvatar30();
        mImageLoader.displayImage(url, holder.picture, mOptions);

        // Messages of type "1" get a fixed job-strategy drawable, set right after the avatar load
        // is started.
        if (!TextUtil.isEmpty(entry.getMessageType()) && entry.getMessageType().equals("1")) {
            holder.picture.setImageResource(R.drawable.bg_message_job_strategy);
        }

        // A read message draws all four texts in the single read colour. An unread message draws
        // its title in the discussion colour and the other three texts in the date colour.
        if (entry.isRead()) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.item_disccuss_read_color));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.item_disccuss_read_color));
            holder.content.setTextColor(mContext.getResources().getColor(R.color.item_disccuss_read_color));
            holder.other_content.setTextColor(mContext.getResources().getColor(R.color.item_disccuss_read_color));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.item_disscuss_color));
            holder.time.setTextColor(mContext.getResources().getColor(R.color.item_date_color));
            holder.content.setTextColor(mContext.getResources().getColor(R.color.item_date_color));
            holder.other_content.setTextColor(mContext.getResources()
                    .getColor(R.color.item_date_color));
        }
        // Delete mode shows the checkbox column and hides the time, so the two never share the
        // row. Normal mode does the reverse.
        if (isDeleteMode) {
            holder.checkbox_rl.setVisibility(View.VISIBLE);
            holder.select_cb.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.GONE);
        } else {
            holder.select_cb.setVisibility(View.GONE);
            holder.checkbox_rl.setVisibility(View.GONE);
            holder.time.setVisibility(View.VISIBLE);
        }
        // The checked state is set on every bind, because a recycled row still carries the check
        // state of the row it last showed.
        holder.select_cb.setChecked(isSelected.get(position));
        return convertView;
    }

    /**
     * Sends form fields cmd=deleteMessage and param set to the JSON of the request. A new
     * request's mid starts empty, so it takes this message's id. Only the interpret callback acts;
     * the no-network, error and progress callbacks do nothing.
     */
    private void deleteServer(final MessageInfo inforEntry) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "deleteMessage"));
        RequestDeleteMessage req = new RequestDeleteMessage();
        if (req.mid.equals("")) {
            req.mid = inforEntry.getId();
        } else {
            req.mid += "," + inforEntry.getId();
        }

        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(req)));

        mNetworkManager.asyncPostRequest("http://campus.app.example/m/Compus", params, null, new JSONInterpret() {

            @Override
            public void noNetwork() {

            }

            @Override
            public void networkException(NetworkException e) {

            }

            @Override
            public void launchProgress() {

            }

            @Override
            public void interpret(String json) {
                ResponseBean res = JsonUtil.getResponse(json);
                int resCode = res.getCode();
                // Only code 0 counts as success. Any other code leaves the local notice row in
                // place and the refresh flag unchanged.
                if (resCode == 0) {
                    mDatabaseCenter.deleteNoticeItem(inforEntry.getId());
                    //a delete action,need refresh
                    Utility.isDeletMessage=true;
                } 

            }

            @Override
            public void cancelProgress() {

            }
        });
    }

    public class ViewHolderMessage {
        ImageView picture;
        TextView  title;
        TextView  time;
        TextView  content;
        TextView  other_content;

        public CheckBox select_cb;
        RelativeLayout checkbox_rl;
    }

    /**
     * JsonUtil serializes this into the param field. mid holds the id or ids to delete, joined by
     * commas.
     */
    private class RequestDeleteMessage {
        String mid = "";
    }

}
