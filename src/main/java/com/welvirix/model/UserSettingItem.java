package com.welvirix.model;

import com.welvirix.adapter.UserSettingItemAdapter;

/**
 * A row of the user, membership and help setting lists. itemType says how it looks (0 title,
 * 5 and 6 dividers, others option rows); itemImage and itemText its icon and title; seletion the
 * choices with cur_position the chosen one, or info a text on the right; callback runs on a tap.
 */
public class UserSettingItem {

	public String jsonName;
	public int itemType;
	public int itemImage;
	public int itemText;
	public int[][] seletion;
	public String info;
	public String right_item_text;
	/** Non-zero: the title in the second gray. */
	public int lefttextCor;
	/** 1 white title text, 2 gray right text; 0 default colours. */
	public int uiFlag;
	public int cur_position;
	public UserSettingItemAdapter.SettingCallBackListener callback;

	public UserSettingItem(String jsonName, int itemImage, int itemText, int[][] seletion, int cur_position, int itemType,
			UserSettingItemAdapter.SettingCallBackListener callback) {
		this.jsonName = jsonName;
		this.itemImage = itemImage;
		this.itemText = itemText;
		this.seletion = seletion;
		this.cur_position = cur_position;
		this.itemType = itemType;
		this.callback = callback;
	}

	public UserSettingItem(String jsonName, int itemImage, int itemText, String info, int cur_position, int itemType,
			UserSettingItemAdapter.SettingCallBackListener callback) {
		this.jsonName = jsonName;
		this.itemImage = itemImage;
		this.itemText = itemText;
		this.info = info;
		this.cur_position = cur_position;
		this.itemType = itemType;
		this.callback = callback;
	}

	public UserSettingItem(String jsonName, int itemImage, int itemText, String info, int itemType,
			UserSettingItemAdapter.SettingCallBackListener callback) {
		this(jsonName, itemImage, itemText, info, 0, itemType, callback);
	}
}
