/*
 * Defines integer ids for the menu entries, a table pairing each entry's selector drawable with
 * its label string, and two click callbacks: one receives an option id, the other the clicked
 * view.
 */
package com.welvirix.Fragment;

import android.view.View;

import com.drift.driftlife.R;

public class MenuOption {

	public static final int MENU_TRENDS = 0;
	
	public static final int MENU_FRIEND = 1;
	
	public static final int MENU_COLLECTION = 2;
	
	public static final int MENU_FILES = 3;
	
	public static final int MENU_SETTING = 4;
	
	public static final int MENU_SEARCH = 5;
	
	public static final int MENU_MAX_NUM = 4;
	
	/**
	 * Rows follow the order MENU_TRENDS through MENU_SETTING. Column 0 of each row is the drawable
	 * and column 1 is the label.
	 */
	public static final int[][] menus = {
		{R.drawable.sl_menu_trend,R.string.menu_left_hottest},
		{R.drawable.sl_menu_friends,R.string.menu_left_my_friends},
		{R.drawable.sl_menu_collection,R.string.menu_left_my_favorites},
		{R.drawable.sl_menu_my_files,R.string.menu_left_files},
		{R.drawable.sl_menu_setting,R.string.setting}
	};
	
	public static interface MenuFunctionRunner{
		
		public void clickFunc(int option);
		
	}
	
	public static interface MenuFunctionRunner1{
		public void clickFunc(View v);
	}
	
}
