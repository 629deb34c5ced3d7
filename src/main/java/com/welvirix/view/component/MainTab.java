package com.welvirix.view.component;

import com.drift.driftlife.R;
import com.welvirix.Fragment.CamListFragment;
import com.welvirix.Fragment.ExploreFragment;
import com.welvirix.Fragment.FragmentDiscover;
import com.welvirix.Fragment.FragmentMyFiles;
import com.welvirix.Fragment.LibraryFragment;
import com.welvirix.Fragment.MeFragment;

/**
 * The main screen's tabs in their order: the cameras, the library of cloud and phone files, the
 * post feed, discover, the user's own page, and the user's cloud files (the side menu's "files"
 * entry, MenuOption.MENU_FILES, with its icon and name).
 */
public enum MainTab {

	CAMERA(R.string.tab_bar_camera, R.drawable.views_tab_camera, CamListFragment.class),
	LIBRARY(R.string.views_tab_library, R.drawable.views_tab_library, LibraryFragment.class),
	EXPLORE(R.string.views_tab_explore, R.drawable.views_tab_explore, ExploreFragment.class),
	DISCOVER(R.string.views_tab_discover, R.drawable.views_tab_discover, FragmentDiscover.class),
	ME(R.string.views_tab_me, R.drawable.views_tab_me, MeFragment.class),
	FILES(R.string.menu_left_files, R.drawable.sl_menu_my_files, FragmentMyFiles.class);

	private final int mName;
	private final int mRecIcon;
	private final Class<?> mCls;

	MainTab(int name, int recIcon, Class<?> cls) {
		mName = name;
		mRecIcon = recIcon;
		mCls = cls;
	}

	public int getName() {
		return mName;
	}

	public int getRecIcon() {
		return mRecIcon;
	}

	public Class<?> getCls() {
		return mCls;
	}
}
