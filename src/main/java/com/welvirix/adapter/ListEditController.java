package com.welvirix.adapter;

/**
 * Selection control of a list in edit mode, used by the selection bars.
 */
public interface ListEditController {

	/**
	 * Index 0 is the number of selected items and index 3 their total size in bytes.
	 */
	int[] getSelectionNum();

	void setAllItemsSelection(boolean isSelected);

	void setIsEditing(boolean isEditing);
}
