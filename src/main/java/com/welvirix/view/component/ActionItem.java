package com.welvirix.view.component;

/**
 * One entry of a QuickAction or QuickEditDialog menu: the id handed back to the click listener
 * and the title shown.
 */
public class ActionItem {

	private int mActionId;
	private String mTitle;

	public ActionItem(int actionId, String title) {
		mActionId = actionId;
		mTitle = title;
	}

	public int getActionId() {
		return mActionId;
	}

	public String getTitle() {
		return mTitle;
	}
}
