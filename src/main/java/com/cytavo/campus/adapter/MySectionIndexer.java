/*
 * SectionIndexer over Section groups built from per-group counts. The constructor stores each
 * group's start position and the total item count. Lookups go from a group to its start directly,
 * and from a position back to its group by binary search over those starts. sections and counts
 * are expected to have the same length.
 */
package com.cytavo.campus.adapter;

import android.widget.SectionIndexer;

import java.util.Arrays;

/**
 * 按分组给出列表位置的索引：第 i 组从前 i 组数量之和的位置开始。
 */
public class MySectionIndexer implements SectionIndexer {
	static final String TAG = "MySectionIndexer";

	/**
	 * 一个分组：日期、对日期的描述（今天、明天或空）和数量。
	 */
	public static class Section {
		private String date;
		private String dateDesc;
		private String number;

		public Section(String date, String number) {
			this.date = date;
			this.number = number;
		}

		public String getDate() {
			return date;
		}

		public String getDateDesc() {
			return dateDesc;
		}

		public void setDateDesc(String dateDesc) {
			this.dateDesc = dateDesc;
		}

		public String getNumber() {
			return number;
		}

		@Override
		public String toString() {
			return date;
		}
	}

	private final Section[] mSections;
	/** 每组第一项的位置 */
	private final int[] mPositions;
	private final int mCount;

	public MySectionIndexer(Section[] sections, Integer[] counts) {
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		// For counts [3, 2], the starts are [0, 3] and the total is 5.
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	/** 第 section 组第一项的位置，没有该组时为 -1 */
	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mPositions.length) {
			return -1;
		}
		return mPositions[section];
	}

	/** position 所在的组，超出范围时为 -1 */
	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= mCount) {
			return -1;
		}
		int index = Arrays.binarySearch(mPositions, position);
		// A miss returns -(insertion point) - 1, so this gives the group just before the insertion
		// point. Position 4 in [0, 3] gives -3, then 1.
		return index >= 0 ? index : -index - 2;
	}
}
