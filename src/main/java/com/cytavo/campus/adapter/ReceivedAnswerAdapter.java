/*
 * Binds ReceivedAnswerInfo replies to rows, each showing the author (or "匿名"), the answer-to text
 * followed by the content, the creation time and an avatar. Clicks on the avatar, the row and the
 * reply icon become messages on the caller's Handler. Each message carries the uid or comment id
 * as arg1 and the author as obj. While binding, a reply written by the current user is checked: if
 * the locally stored avatar differs from the reply's, the user is requested from the server and
 * saved to the database. The result then goes through mRefreshHanlder, which sets a flag that ends
 * further checks and forwards MSG_ID_FIND_USER_SUCCESS to the caller's handler.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavo.campus.CampusApp;
import com.cytavo.campus.R;
import com.cytavo.campus.bean.ReceivedAnswerInfo;
import com.cytavo.campus.bean.User;
import com.cytavo.campus.db.DatabaseCenter;
import com.cytavo.campus.protocol.JSONInterpret;
import com.cytavo.campus.protocol.NetworkException;
import com.cytavo.campus.protocol.NetworkManager;
import com.cytavo.campus.ui.CompanyDiscussionDetailUI;
import com.cytavo.campus.util.AsyncLoaderImage;
import com.cytavo.campus.util.JsonUtil;
import com.cytavo.campus.util.TimeTools;
import com.cytavo.campus.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReceivedAnswerAdapter extends BaseAdapter {
    private static final String TAG = ReceivedAnswerAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ReceivedAnswerInfo> mData;
    private Handler mHandler;
    private AsyncLoaderImage mAsyncLoaderImage;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Becomes true only after a fetched user has been saved, and from then on refreshLocalAvatar30
     * does nothing for this adapter. Rows bound before any response arrives can each start their
     * own request.
     */
    private boolean hasRefreshLocalAvatar30 = false;
    /**
     * Static, so the Context of the first adapter created builds it, and every later instance
     * reuses that same object.
     */
    private static DatabaseCenter mDatabaseCenter;

    /**
     * Used both as the internal refresh message and as the notice forwarded to the caller's
     * Handler, which must be ready to receive it.
     */
    public static final int MSG_ID_FIND_USER_SUCCESS = 16;
    /**
     * 处理更新操作
     */
    Handler mRefreshHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The no-argument Handler is tied to the Looper of the thread that constructs the
            // adapter. The flag is therefore set, and the message forwarded, on that thread.
            int id = msg.what;
            switch (id) {

                case MSG_ID_FIND_USER_SUCCESS:
                    hasRefreshLocalAvatar30 = true;
                    mHandler.sendEmptyMessage(MSG_ID_FIND_USER_SUCCESS);
                    break;
                default:
                    break;
            }
        }
    };

    public ReceivedAnswerAdapter(Context context, ArrayList<ReceivedAnswerInfo> list, Handler handler) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = list;
        mHandler = handler;
        mAsyncLoaderImage = new AsyncLoaderImage();
        mImageLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_avatar_male)
                .displayer(new RoundedBitmapDisplayer(7)).cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY).build();
        // The check keeps the first DatabaseCenter. A later adapter built with a different Context
        // still uses the original one.
        if (mDatabaseCenter == null) {
            mDatabaseCenter = new DatabaseCenter(mContext);
        }
    }

    public void addMore(ArrayList<ReceivedAnswerInfo> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<ReceivedAnswerInfo> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (mData == null) {
            return null;
        }
        final ReceivedAnswerInfo item = mData.get(position);
        // The holder created here is replaced in both branches below: by a fresh one on inflation,
        // or by the tag of a recycled row.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_discussion_answer, parent, false);
            holder = new ViewHolder();
            holder.user_pic = (ImageView) convertView.findViewById(R.id.answer_pic);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.answer_c);
            holder.user_name = (TextView) convertView.findViewById(R.id.answer_name);
            holder.user_time = (TextView) convertView.findViewById(R.id.answer_time);
            holder.user_content = (TextView) convertView.findViewById(R.id.answer_content);
            holder.user_reply = (ImageView) convertView.findViewById(R.id.answer_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 匿名处理
        String name = item.getAuthor();
        // An empty or null author is shown as "匿名".
        if (!TextUtils.isEmpty(name)) {
            holder.user_name.setText(name);
        } else {
            holder.user_name.setText("匿名");
        }

        // 内容和时间
        holder.user_content.setText(new StringBuilder().append(item.getAnswerTo())
                .append(item.getContent()).toString());
        // The time shown is the creation date, formatted by TimeTools.
        holder.user_time.setText(TimeTools.parseTimeString(mContext, item.getCreateDate(), true));

        // Listeners are attached again on every bind, so a recycled row reports the uid and author
        // of its current item rather than an earlier one.
        holder.user_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 点击头像
                mHandler.obtainMessage(CompanyDiscussionDetailUI.OTHER_PEOPLE_PROFILE,
                        Integer.valueOf(item.getUid()).intValue(), 0, item.getAuthor())
                        .sendToTarget();

            }
        });

        // Tapping the row sends the same REFRESH_REPLY_EDITTEXT message as the reply icon below,
        // carrying the comment id and the author.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回复
                mHandler.obtainMessage(CompanyDiscussionDetailUI.REFRESH_REPLY_EDITTEXT,
                        Integer.valueOf(item.getCommentId()).intValue(), 0, item.getAuthor())
                        .sendToTarget();

            }
        });

        holder.user_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回复
                mHandler.obtainMessage(CompanyDiscussionDetailUI.REFRESH_REPLY_EDITTEXT,
                        Integer.valueOf(item.getCommentId()).intValue(), 0, item.getAuthor())
                        .sendToTarget();

            }
        });

        // user pic
        String pic = item.getAuthorPicture();
        // Without a URL, any pending load for this recycled ImageView is cancelled before the
        // default avatar is set, so that a late earlier load cannot replace it.
        if (!TextUtils.isEmpty(pic)) {
            mImageLoader.displayImage(item.getAuthorPicture(), holder.user_pic, mOptions);
        } else {
            mImageLoader.cancelDisplayTask(holder.user_pic);
            holder.user_pic.setImageResource(R.drawable.icon_avatar_male);
        }

        // Runs on every bind until the flag is set, so the first row that qualifies starts the
        // comparison.
        refreshLocalAvatar30(item);

        return convertView;
    }

    public class ViewHolder {
        private ImageView user_pic;
        private TextView user_name;
        private TextView user_content;
        private TextView user_time;
        private ImageView user_reply;
        private RelativeLayout itemLayout;
    }

    /**
     * 比对本地与服务器的avatar30，不一致时重新获取用户信息（只刷新一次）
     */
    private void refreshLocalAvatar30(ReceivedAnswerInfo q) {

        // Once a refreshed user has been saved, no further comparisons or requests are made.
        if (!this.hasRefreshLocalAvatar30) {
            String uid = CampusApp.getUId();
            // Only replies whose uid equals the current user's id are compared.
            if (uid.equals(q.getUid())) { // 自己发表的帖子
                User user = mDatabaseCenter.getUserControl().query();
                String local_avatar30 = user.getAvatar30();
                String server_avatar30 = q.getAuthorPicture();
                // A request starts only when the local avatar is non-empty and differs from the
                // reply's. For example, a local "a.jpg" against "b.jpg" in the reply calls
                // findUserById, while an empty local avatar never does.
                if (!TextUtils.isEmpty(local_avatar30) && !local_avatar30.equals(server_avatar30)) {

                    findUserById(uid);
                }
            }
        }
    }

    /**
     * 根据id查找用户
     */
    private void findUserById(final String uid) {

        // The request carries cmd=findUserById and a param holding the JSON of a User object that
        // has only the uid set.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cmd", "findUserById"));
        User user = new User();
        user.setUid(uid);
        params.add(new BasicNameValuePair("param", JsonUtil.Object2Json(user)));
        NetworkManager.getInstance(mContext).asyncGetRequest("http://campus.app.example/m/Compus", params,
                new JSONInterpret() {
                    @Override
                    public void launchProgress() {

                    }

                    @Override
                    public void interpret(String info) {
                        User user = JsonUtil.getUser(info);
                        // Only a response whose code is 0 is written to the database and reported
                        // as success.
                        if (user.getCode() == 0) {
                            if(!TextUtils.isEmpty(Utility.t)){
                                user.setT(Utility.t);
                            }
                            // 更新缓存中的用户信息
                            mDatabaseCenter.getUserControl().update(user, uid);
                            // Posting to mRefreshHanlder means the flag is set, and the caller is
                            // notified, on that handler's thread rather than inside this callback.
                            mRefreshHanlder.sendEmptyMessage(MSG_ID_FIND_USER_SUCCESS);
                        }
                    }

                    // Network errors and a missing connection are ignored. The flag stays false,
                    // so a later bind may try again.
                    @Override
                    public void networkException(NetworkException exception) {
                    }

                    @Override
                    public void cancelProgress() {
                    }

                    @Override
                    public void noNetwork() {
                    }
                });
    }

}
