package com.welvirix.view.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.drift.driftlife.R;
import com.welvirix.Fragment.LibraryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab host. Besides the FragmentTabHost work it passes the title bar's
 * photo/video choice on to the fragment of a tab.
 */
public class MyFragmentTabHost extends FragmentTabHost {

	private FragmentManager mFragmentManager;
	private final List<String> mTabTags = new ArrayList<String>();

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		mFragmentManager = manager;
		// A tab left is detached and its view dropped; the file lists put the list bar they made
		// once into their next view, so the old view's container lets go of it.
		manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
				View container = f.getView() == null ? null : f.getView().findViewById(R.id.rl_main_container);
				if (container instanceof ViewGroup) {
					((ViewGroup) container).removeAllViews();
				}
			}
		}, true);
	}

	@Override
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		mTabTags.add(tabSpec.getTag());
		super.addTab(tabSpec, clss, args);
	}

	/**
	 * Turns the tab's library fragment, once made, to page fileType (0 for the title bar's photo
	 * button, 1 for its video button).
	 */
	public void setTabFragLs(int tab, int fileType) {
		Fragment fragment = mFragmentManager.findFragmentByTag(mTabTags.get(tab));
		if (fragment instanceof LibraryFragment) {
			((LibraryFragment) fragment).switchFileType(fileType);
		}
	}
}
