/*
 * Adapter for an auto-complete field that displays mShown, a list mixing history strings and data
 * items. setHistoryData fills mShown with the whole history. The lazily created Filter rebuilds it
 * from the typed text, with history first, then data, deduplicated by text, and swaps it in. Row
 * text is String.valueOf of each item, and an item click only notifies the listener.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 输入框的联想提示：没有输入时列出搜索历史；有输入时先列出包含输入文字的历史，再列出包含它的数据项（不重复）。
 * 每一行由布局 resource 生成，布局本身是 TextView。点中提示后回调 OnTextClickListener。
 */
public class AutoCompleteAdapter<T> extends BaseAdapter implements Filterable, AdapterView.OnItemClickListener {
	static final String TAG = "AutoCompleteAdapter";

	public interface OnTextClickListener {
		void onTextClick();
	}

	private LayoutInflater mInflater;
	private int mResource;
	private final List<T> mData;
	private ArrayList<String> mHistory = new ArrayList<String>();
	/** 当前显示的提示 */
	private List<Object> mShown = new ArrayList<Object>();
	private Filter mFilter;
	private OnTextClickListener mListener;

	public AutoCompleteAdapter(Context context, int resource, T[] objects) {
		this(context, resource, Arrays.asList(objects));
	}

	public AutoCompleteAdapter(Context context, int resource, List<T> objects) {
		mInflater = LayoutInflater.from(context);
		mResource = resource;
		mData = objects;
	}

	/** 设置搜索历史，在输入之前先列出全部历史 */
	public void setHistoryData(ArrayList<String> history) {
		// The given list is kept by reference, while mShown gets its own copy.
		mHistory = history == null ? new ArrayList<String>() : history;
		mShown = new ArrayList<Object>(mHistory);
		notifyDataSetChanged();
	}

	public void setListener(OnTextClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mShown.size();
	}

	@Override
	public Object getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflated resource must have a TextView at its root, or this cast fails.
		TextView view = (TextView) (convertView != null ? convertView : mInflater.inflate(mResource, parent, false));
		view.setText(String.valueOf(getItem(position)));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is not passed on; the listener only learns that a suggestion was
		// chosen.
		if (mListener != null) {
			mListener.onTextClick();
		}
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					String key = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
					ArrayList<Object> matches = new ArrayList<Object>();
					HashSet<String> texts = new HashSet<String>();
					// History and data are copied before iterating because filtering runs on a
					// worker thread while the lists may change on the UI side.
					for (String history : new ArrayList<String>(mHistory)) {
						if (history != null && history.toLowerCase(Locale.getDefault()).contains(key)
								&& texts.add(history)) {
							matches.add(history);
						}
					}
					// An empty key matches every history entry, since contains("") is true, but it
					// matches no data items.
					if (key.length() > 0) {
						for (T item : new ArrayList<T>(mData)) {
							String text = String.valueOf(item);
							if (text.toLowerCase(Locale.getDefault()).contains(key) && texts.add(text)) {
								matches.add(item);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = matches;
					results.count = matches.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					mShown = (List<Object>) results.values;
					// An empty result invalidates the list instead of only refreshing it.
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}
		return mFilter;
	}
}
