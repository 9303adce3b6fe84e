/*
 * Binds a list of TopicInfo records to list rows. Each row shows a title, a reply count, the
 * author's name and rounded avatar, a date, the body rendered as HTML and a top marker. The
 * constructor sets up the image loader and display options once. getCount, getItem and getView
 * then read the same list, which addMore extends and setData replaces; both call
 * notifyDataSetChanged so the list view rebinds. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag, so it sets the row's fields again on each bind, or a reused row would
 * keep showing the earlier topic's values.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.TopicInfo;
import com.cytavo.campus.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {

    private static final String TAG = TopicListAdapter.class.getSimpleName();

    private Context mContext;

    private LayoutInflater mInflater;

    private ArrayList<TopicInfo> mData;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;


    public TopicListAdapter(Context context, ArrayList<TopicInfo> data, ListView listView) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, not copied, so addMore later appends into the same list
        // object the caller passed in.
        mData = data;
        mImageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton with the library's default configuration
        // built from this context, before any row asks it to display an avatar.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // Avatar options: a null or empty picture URI shows the male avatar drawable, bitmaps get
        // corners rounded with radius 8, loaded images are also cached on disc, and they are
        // scaled to exactly fit the target view.
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.icon_avatar_male)
                .displayer(new RoundedBitmapDisplayer(8))
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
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
        // The row position doubles as the id, so ids are not stable across addMore or setData.
        return position;
    }
    
    /**
     * Appends to the current list in place and refreshes, so rows already on screen keep their
     * positions and the new topics follow them.
     */
    public void addMore(ArrayList<TopicInfo> more){
    	mData.addAll(more);
    	notifyDataSetChanged();
    }


    /**
     * Replaces the list reference outright; later addMore calls then append to this new list.
     */
    public void setData(ArrayList<TopicInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }
    
    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView title;
        TextView title_attach;
        TextView content;
        ImageView autorPic;
        TextView autorName;
        TextView dis_num;
        TextView time;
        ImageView top_logo;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no list there is nothing to bind, so no row view is returned.
        if (mData == null)
            return null;
        TopicInfo info = mData.get(position);
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a fresh row is inflated and
        // its holder attached; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_company_topic_info, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_company_topic_title);
            holder.title_attach = (TextView) convertView.findViewById(R.id.item_company_topic_title_attach);
            holder.time = (TextView) convertView.findViewById(R.id.item_company_topic_time);
            holder.autorName = (TextView) convertView.findViewById(R.id.autorName);
            holder.content = (TextView) convertView.findViewById(R.id.item_company_topic_content);
            holder.top_logo = (ImageView) convertView.findViewById(R.id.item_company_topic_top_logo);
            holder.autorPic = (ImageView) convertView.findViewById(R.id.autorPic);

            holder.dis_num = (TextView) convertView.findViewById(R.id.dis_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both title views get the same text; the attachment check at the end decides which of the
        // two is visible.
        holder.title.setText(info.getTitle());
        holder.title_attach.setText(info.getTitle());

        // An empty or missing reply count is shown as "0" instead of blank.
        if (!TextUtils.isEmpty(info.getReplyCount())) {
            holder.dis_num.setText(info.getReplyCount());
        } else {
            holder.dis_num.setText("0");
        }
        if (!TextUtils.isEmpty(info.getAuthor())) {
            holder.autorName.setText(info.getAuthor());
        } else {
            holder.autorName.setText("");
        }

        mImageLoader.displayImage(info.getAuthorPicture(), holder.autorPic, mOptions);

        String time = null;
        // A last-reply date of 0 is treated as "no replies yet", so the creation date is shown
        // instead; either value is formatted with the pattern yyyy-MM-dd.
        if (info.getLastReplyDate() == 0) {
            time = Utility.parseTime(info.getCreateDate(), "yyyy-MM-dd");
        } else {
            time = Utility.parseTime(info.getLastReplyDate(), "yyyy-MM-dd");
        }

        if (!TextUtils.isEmpty(time)) {
            holder.time.setText(time);
        } else {
            holder.time.setText("");
        }
        String content = info.getContent();
        if(!TextUtils.isEmpty(content)) {
            // Content with embedded pictures carries a script block that is stripped before display
            if (content.indexOf("<!--picture_0-->") != -1) {
                // Removes only the first script block, from "<script" through the matching
                // "</script>"; content without a whole block is shown as it is.
                int begin = content.indexOf("<script");
                // The close tag is searched from the open tag's position. For
                // "a<script>x</script>b", begin is 1, end is 10, and adding the 9 characters of
                // "</script>" gives 19, so the removed text is "<script>x</script>".
                int end = content.indexOf("</script>", content.indexOf("<script"));
                String stripped = content;
                if (begin != -1 && end != -1) {
                    end = end + "</script>".length();
                    String html = content.substring(begin, end);
                    // String.replace removes every occurrence of that exact block text, so an
                    // identical block elsewhere in the content is removed as well.
                    stripped = content.replace(html, "");
                }
                holder.content.setText(Html.fromHtml(stripped));
            } else {
                holder.content.setText(Html.fromHtml(content));
            }
        }else{
            holder.content.setText("");
        }

		// "1" shows the top logo and any other non-empty value hides it; an empty or null value
		// leaves the logo as the reused row last set it.
		String isTop = info.getIsTop();
        if (!TextUtils.isEmpty(isTop)) {
        	if (isTop.equals("1")) {
        		holder.top_logo.setVisibility(View.VISIBLE);
        	} else if (isTop.equals("0")) {
        		holder.top_logo.setVisibility(View.GONE);
        	} else {
				holder.top_logo.setVisibility(View.GONE);
			}
		}
        // Topics with an attachment show the attachment variant of the title view and hide the
        // plain one, and the reverse otherwise.
        boolean isWithAttachment = info.isWithAttachment();
        if (isWithAttachment) {
			holder.title.setVisibility(View.GONE);
			holder.title_attach.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.VISIBLE);
			holder.title_attach.setVisibility(View.GONE);
		}
        
        
        return convertView;
    }

}
