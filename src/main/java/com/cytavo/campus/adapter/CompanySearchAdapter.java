/*
 * Shows EnterpriseInfo search results as item_company_search rows with logo, company name and
 * introduction. The name passes through TextUtil.highlightKeywords with the current search
 * keywords and is then rendered as HTML, so the highlighting markup becomes styled text. The
 * introduction is rendered as HTML too. Logos load asynchronously through the shared ImageLoader,
 * with the no-logo drawable as placeholder.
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
import com.cytavo.campus.bean.EnterpriseInfo;
import com.cytavo.campus.util.TextUtil;
import com.cytavo.common.imageloader.core.DisplayImageOptions;
import com.cytavo.common.imageloader.core.ImageLoader;
import com.cytavo.common.imageloader.core.ImageLoaderConfiguration;
import com.cytavo.common.imageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class CompanySearchAdapter extends BaseAdapter {
    private ArrayList<EnterpriseInfo> mData;
    private Context mContext;
    private ImageLoader mImageLoader;
    private LayoutInflater mInflater;
    /**
     * Set by setKeywords and read on every bind; it stays null until setKeywords is called.
     */
    private String mKeywords;
    protected ListView mListView;
    private DisplayImageOptions mOptions;


    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView info;

        ViewHolder() {
        }
    }

    public CompanySearchAdapter(Context context, ArrayList<EnterpriseInfo> data, ListView listView) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
        this.mData = data;
        this.mListView = listView;
        this.mImageLoader = ImageLoader.getInstance();
        this.mImageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));
        this.mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_no_logo).showImageForEmptyUri(R.drawable.bg_no_logo).cacheOnDisc().cacheOnDisc().imageScaleType(ImageScaleType.EXACT).build();
    }

    public int getCount() {
        return this.mData.size();
    }

    public Object getItem(int position) {
        return this.mData.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public void addMore(ArrayList<EnterpriseInfo> data) {
        // Appends to the same list the adapter holds, so the caller's list object grows too.
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<EnterpriseInfo> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.mData == null) {
            return null;
        }
        ViewHolder viewHolder;
        EnterpriseInfo info = this.mData.get(position);
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.item_company_search, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.company_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.company_name);
            viewHolder.info = (TextView) convertView.findViewById(R.id.company_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Cancels the pending load and resets to the placeholder before a recycled row is reused,
        // so another company's logo cannot show here. Default logos never start a load.
        this.mImageLoader.cancelDisplayTask(viewHolder.icon);
        viewHolder.icon.setImageResource(R.drawable.bg_no_logo);
        if (!TextUtil.isDefaultLogo(info.getLogo())) {
            this.mImageLoader.displayImage(info.getLogo(), viewHolder.icon, this.mOptions);
        }
        viewHolder.name.setText(Html.fromHtml(TextUtil.highlightKeywords(info.getCorpName(), this.mKeywords)));
        viewHolder.info.setText(Html.fromHtml(info.getIntro()));
        return convertView;
    }

    /**
     * Only stores the keywords; rows already on screen keep their old highlighting until they are
     * bound again, for example after setData or notifyDataSetChanged.
     */
    public void setKeywords(String keywords) {
        this.mKeywords = keywords;
    }
}
