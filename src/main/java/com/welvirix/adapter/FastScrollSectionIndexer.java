package com.welvirix.adapter;

import android.widget.SectionIndexer;

/**
 * Section indexer over a list split into consecutive sections: sections[i] is the label of
 * section i and counts[i] the number of rows it holds. For example labels [a, b] with counts
 * [3, 2] put section b at row 3, and rows 0 to 2 in section a.
 */
public class FastScrollSectionIndexer implements SectionIndexer {

	private final String[] mSections;
	private final int[] mPositions;
	private final int mCount;

	public FastScrollSectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
		mCount = position;
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || mPositions.length == 0) {
			return 0;
		}
		if (section >= mPositions.length) {
			return mCount;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = mPositions.length - 1; i >= 0; i--) {
			if (position >= mPositions[i]) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Total number of rows over all sections.
	 */
	public int getmCount() {
		return mCount;
	}
}
