/*
 * Shows a discovery grid. After the view is created it builds a DiscoverGridBar, adds the bar's
 * view to the inflated pull layout and starts loading its data. The fragment offers no
 * notification container, and its list refresh hook does nothing.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.DiscoverGridBar;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foxda.models.GroupViewItem;

import java.io.File;

public class FragmentDiscover extends BaseFragment {

	private static final String TAG = "FragmentDiscover";
	private int curItem = 1;
	private PullToFlyRelativeLayout mContentView;
	private DiscoverGridBar mDiscoverGridBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. The returned view becomes the fragment's root, and initData
		// later adds into it.
		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_discover, null);
		return mContentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	/**
	 * mContentView must already exist, so this runs only from onViewCreated. Each call adds
	 * another grid view.
	 */
	private void initData() {
		mDiscoverGridBar = new DiscoverGridBar(getActivity());
		mContentView.addView(mDiscoverGridBar.getContentView());
		mDiscoverGridBar.refreshAllData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	void refreshListData() {
	}

	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem i, int itemPos) {
			NetdiskFile mLocalFileItem = (NetdiskFile) i.files.get(itemPos);

		}
	};

	private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem i, int itemPos) {
			File mFileItem = (File) i.files.get(itemPos);

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A non-null convertView is reused as is. Only a null one inflates a new row and sets its
	 * loading text.
	 */
	private View initLoadingMoreUi(View convertView) {
		if (convertView != null) {
			return convertView;
		}

		convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_loading_more, null);
		TextView tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
		tv_loading_more.setText(getActivity().getString(R.string.loading));
		return convertView;
	}

	/**
	 * Returns null, so callers of this hook must cope with having no container.
	 */
	@Override
	public ViewGroup getNotificationContainer() {
		return null;
	}

}
