package com.welvirix.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.drift.driftlife.R;
import com.welvirix.adapter.ViewPageFragmentAdapter;

/**
 * A fragment made of a tab strip over a pager of child fragments. Subclasses add their tabs in
 * onSetupTabAdapter; a subclass with its own title bar builds it in initTitleBar, in the
 * container above the tabs, and fills it in initTitledBar.
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

	protected ViewPager mViewPager;
	protected ViewPageFragmentAdapter mTabsAdapter;

	private ViewGroup fl_title_container;
	private ViewGroup ll_tabs;

	protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_view_pager_fragment, container, false);
		fl_title_container = (ViewGroup) view.findViewById(R.id.base_fl_vp_title);
		ll_tabs = (ViewGroup) view.findViewById(R.id.base_ll_vp_tabs);
		mViewPager = (ViewPager) view.findViewById(R.id.base_vp_pager);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), getActivity(), ll_tabs, mViewPager);
		onSetupTabAdapter(mTabsAdapter);
		mViewPager.setAdapter(mTabsAdapter);
		setScreenPageLimit();
		initTitleBar(fl_title_container);
		initTitledBar();
	}

	/**
	 * Keeps every tab's fragment alive by default.
	 */
	protected void setScreenPageLimit() {
		mViewPager.setOffscreenPageLimit(Math.max(1, mTabsAdapter.getCount()));
	}

	protected void initTitleBar(ViewGroup container) {
	}

	protected void initTitledBar() {
	}
}
