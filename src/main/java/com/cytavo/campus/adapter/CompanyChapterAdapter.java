/*
 * Expandable-list adapter over a list of chapters. Each ChapterBean is a group, and its
 * getChildSections list gives that group's children. getSections is the only place that reads that
 * list, and it turns null into an empty list, so counts and lookups agree. Ids are plain
 * positions, and hasStableIds reports false.
 */
package com.cytavo.campus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cytavo.campus.R;
import com.cytavo.campus.bean.ChapterBean;

import java.util.ArrayList;

/**
 * 攻略目录：每组是一章，组内每项是该章的一节。
 */
public class CompanyChapterAdapter extends BaseExpandableListAdapter {
	static final String TAG = "CompanyChapterAdapter";

	private LayoutInflater mInflater;
	private ArrayList<ChapterBean> mChapters;

	public CompanyChapterAdapter(Context context, ArrayList<ChapterBean> chapters) {
		mInflater = LayoutInflater.from(context);
		// A null chapter list becomes empty, so getGroupCount returns 0 instead of failing.
		mChapters = chapters == null ? new ArrayList<ChapterBean>() : chapters;
	}

	private ArrayList<ChapterBean> getSections(int groupPosition) {
		ArrayList<ChapterBean> sections = mChapters.get(groupPosition).getChildSections();
		return sections == null ? new ArrayList<ChapterBean>() : sections;
	}

	@Override
	public int getGroupCount() {
		return mChapters.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getSections(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mChapters.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getSections(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so the first section of every chapter has id 0.
		// They are unique only within a group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused without a holder, so the name TextView is looked up on every bind.
			convertView = mInflater.inflate(R.layout.item_chapter_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.chapter_group_name)).setText(mChapters.get(groupPosition)
				.getChapterName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_chapter_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.chapter_child_name)).setText(getSections(groupPosition).get(
				childPosition).getChapterName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach the list's child click listener.
		return true;
	}
}
