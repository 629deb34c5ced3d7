package com.welvirix.Fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welvirix.adapter.ViewPageFragmentAdapter;
import com.welvirix.app.WelvirixApp;

/**
 * The camera-side LibraryFragmentBase: the same two-page pager, with the camera's files
 * (FragmentWDFiles, as a group sub-list when the app is in group-list mode) on page 0 and the
 * phone's files on page 1. Page changes reach the host as -3 / -4 and the pages' own messages are
 * passed on, through the host's FragmentHandleListener.
 */
public abstract class WDLibraryFragmentBase extends LibraryFragmentBase {

	public interface FragmentHandleListener extends LibraryFragmentBase.FragmentHandleListener {
	}

	private FragmentHandleListener mWDHandleListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof FragmentHandleListener) {
			mWDHandleListener = (FragmentHandleListener) activity;
		}
	}

	private void handleMessage(int arg) {
		if (mWDHandleListener != null) {
			mWDHandleListener.onHandleMessage(arg);
		}
	}

	@Override
	protected void onSetupTabAdapter(final ViewPageFragmentAdapter adapter) {
		Bundle args = new Bundle();
		args.putBoolean("isGroupListMode", WelvirixApp.getInstance().getIsGroupFileList());
		adapter.addTab("", "wdfiles", FragmentWDFiles.class, args, false);
		adapter.addTab("", "localfiles", FragmentLocalFiles.class, null, false);

		adapter.getPagerSlidingTabStrip().setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				handleMessage(-position - 3);
				selectOff(0);
			}
		});
		adapter.setOnGetItemListener(new ViewPageFragmentAdapter.OnGetItemListener() {
			@Override
			public void getItem(Object item) {
				Fragment page = adapter.getFragment((Integer) item);
				if (page instanceof FragmentWDFiles) {
					((FragmentWDFiles) page).setFragmentHandleListener(new FragmentWDFiles.FragmentHandleListener() {
						@Override
						public void onHandleMessage(int type) {
							handleMessage(type);
						}
					});
				} else if (page instanceof FragmentLocalFiles) {
					((FragmentLocalFiles) page).setFragmentHandleListener(new FragmentLocalFiles.FragmentHandleListener() {
						@Override
						public void onHandleMessage(int arg) {
							handleMessage(arg);
						}
					});
				}
			}
		});
	}

	private static void select(Fragment page, boolean on) {
		if (page instanceof FragmentWDFiles) {
			if (on) {
				((FragmentWDFiles) page).selectOn();
			} else {
				((FragmentWDFiles) page).selectOff();
			}
		} else if (page instanceof FragmentLocalFiles) {
			if (on) {
				((FragmentLocalFiles) page).selectOn();
			} else {
				((FragmentLocalFiles) page).selectOff();
			}
		}
	}

	@Override
	public void selectOn() {
		select(mTabsAdapter.getFragment(mViewPager.getCurrentItem()), true);
	}

	@Override
	public void selectOff() {
		select(mTabsAdapter.getFragment(mViewPager.getCurrentItem()), false);
	}

	/** Clears the page next to the current one (the page just left). */
	@Override
	public void selectOff(int fragmentId) {
		select(mTabsAdapter.getFragment(1 - mViewPager.getCurrentItem()), false);
	}
}
