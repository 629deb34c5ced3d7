// Replacement of the maker's library class com.foxda.models.GroupViewItem: one row of a grouped file list, either a date header (type 1) or a row of files (type 2) with their selection marks.
package com.foxda.models;

import java.util.ArrayList;
import java.util.List;

public class GroupViewItem {
	/** Row kinds. */
	public static final int TYPE_DATE = 1;
	public static final int TYPE_FILES = 2;

	public int type;
	public String date;
	public boolean isTheDateSelected;
	/** The row's files; callers put and take several kinds (HTMLFile, Post, OnLineCamFile, NetdiskFile, File, String). */
	@SuppressWarnings("rawtypes")
	public List files = new ArrayList();
	/** One selection mark per entry of files. */
	public List<Boolean> selections = new ArrayList<Boolean>();

	public GroupViewItem() {
	}

	/** A files row that starts with file. */
	public GroupViewItem(Object file) {
		type = TYPE_FILES;
		addFile(file);
	}

	@SuppressWarnings("unchecked")
	public void addFile(Object file) {
		files.add(file);
		selections.add(false);
	}

	public void setTheDateSelected(boolean selected) {
		isTheDateSelected = selected;
	}
}
