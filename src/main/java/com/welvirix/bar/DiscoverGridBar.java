/*
 * Shows the portal entries in a two-column grid built in code and opens the screen for the entry
 * tapped. refreshAllData fetches the entries through the netdisk controller and replaces mItems.
 * The adapter and the click listener both read mItems by position, so a tap always maps to the
 * entry drawn in that cell. Nothing loads until refreshAllData is called, and getContentView gives
 * the grid to place on a screen.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.activity.AllPostsActivity;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.activity.WebPageActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.ActivityUtil;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.PortalItem;

import java.util.ArrayList;

/**
 * The discover grid: the portal's entries, each a picture over its name. A tap opens the entry as
 * the portal banner does: a special column (object type 0), a user's posts (1), a web page (2) or
 * a post category (3).
 */
public class DiscoverGridBar {

	private final Activity mActivity;
	private final GridView mGridView;
	private final ArrayList<PortalItem> mItems = new ArrayList<PortalItem>();
	/**
	 * Reads mItems directly, so it must be notified after each change to the list; the item id is
	 * just the position.
	 */
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell is reused as it is, and its name and thumbnail are set again on
			// every call, so it never keeps the previous entry.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapters_item_discover, parent, false);
			}
			PortalItem item = mItems.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
			// The thumbnail address is the netdisk base address with the entry's relative
			// thumbnailUrl appended, and the default thumb drawable is handed to the loader with
			// it.
			WelvirixApp.getInstance().getImageLoader().bind(this, (ImageView) convertView.findViewById(R.id.iv_thumb),
					WelvirixApp.getInstance().getHostInfo().getNETDISK_BASE() + item.thumbnailUrl,
					R.drawable.p_default_thumb, -1, -1, -1, null, false, true);
			return convertView;
		}
	};

	public DiscoverGridBar(Activity activity) {
		mActivity = activity;
		mGridView = new GridView(activity);
		mGridView.setNumColumns(2);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(mItems.get(position));
			}
		});
	}

	public View getContentView() {
		return mGridView;
	}

	public void refreshAllData() {
		WelvirixApp.getInstance().getNetdiskController().findPortalItemList(false, 1,
				new NetDiskController.OnFindPortalItemListListener() {
					@Override
					public void onListRes(int status, ArrayList<PortalItem> items) {
						// A failed status or a null list leaves the previous entries on screen,
						// while a success replaces all of them at once.
						if (status == 1 && items != null) {
							mItems.clear();
							mItems.addAll(items);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void open(PortalItem item) {
		Intent intent;
		switch (item.getObjectType()) {
		case 0:
			intent = new Intent(mActivity, SpecialColumnPostsActivity.class);
			intent.putExtra("SpecialColumnObjectID", item.getObjectId());
			intent.putExtra("SpecialColumnObjectTITLE", item.getName());
			break;
		case 1:
			// ActivityUtil starts the user posts screen itself, so this case returns instead of
			// reaching startActivity below.
			ActivityUtil.startUserPostsActivity(mActivity, item.getName(), item.getObjectId());
			return;
		case 2:
			intent = new Intent(mActivity, WebPageActivity.class);
			intent.putExtra("EXTRA_TITLE", item.getName());
			intent.putExtra("EXTRA_URL", item.getRedirectUrl());
			break;
		case 3:
			intent = new Intent(mActivity, AllPostsActivity.class);
			intent.putExtra("EXTRA_PORTAL_ITEM", item);
			break;
		// An unknown object type opens nothing.
		default:
			return;
		}
		mActivity.startActivity(intent);
	}
}
