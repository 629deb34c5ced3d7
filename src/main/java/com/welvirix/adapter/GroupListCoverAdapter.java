/*
 * Builds each list row as a horizontal LinearLayout of num_cols cover cells and fills it from a
 * GroupViewItem, hiding cells past the row's files and every cell of a non-file row. Snapshot
 * addresses are asked from the cloud by file id and second, stored in mSnapshotUrls under the
 * whole entry string, then handed to the app's image loader. Each ImageView's tag holds the entry
 * it currently shows, so a late cloud reply is dropped when its cell has been reused.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.SnapshotInfo;
import com.foxda.models.GroupViewItem;

import java.util.HashMap;

/**
 * Candidate covers of a cloud video, num_cols to a row. Each entry is "fileId,second"; its cell
 * shows the video's snapshot at that second (asked from the cloud once, then remembered). A tap
 * or long press goes through OnPostClick / OnPostLongClick; in edit mode picked cells are marked.
 */
public class GroupListCoverAdapter extends GroupListBaseAdapter {

	private final Context mContext;
	/**
	 * Maps an entry string to its snapshot download URL; entries are only added, after a
	 * successful lookup.
	 */
	private final HashMap<String, String> mSnapshotUrls = new HashMap<String, String>();

	public GroupListCoverAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, GroupViewItem item,
			FastScrollSectionIndexer indexer, int position) {
		int cols = mContext.getResources().getInteger(R.integer.num_cols);
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			for (int i = 0; i < cols; i++) {
				View cell = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_cover, row, false);
				// Cell height is a 16:9 share of the parent width split over the columns: width
				// 1080 with 3 columns gives 1080*9/16/3 = 202; before layout (width 0) cells wrap
				// their content.
				row.addView(cell, new LinearLayout.LayoutParams(0, parent.getWidth() > 0 ? parent.getWidth() * 9 / 16 / cols
						: ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		// Every bind revisits every cell because a recycled row keeps the visibility and listeners
		// of its earlier item.
		for (int i = 0; i < cols; i++) {
			View cell = row.getChildAt(i);
			ImageView iv_cover = (ImageView) cell.findViewById(R.id.iv_cover);
			View iv_checked = cell.findViewById(R.id.iv_checked);
			// Header rows and cells past the file count stay in place but invisible, and lose
			// their listeners so taps on them do nothing.
			if (item.type != 2 || i >= item.files.size()) {
				cell.setVisibility(View.INVISIBLE);
				iv_cover.setOnClickListener(null);
				iv_cover.setOnLongClickListener(null);
				continue;
			}
			cell.setVisibility(View.VISIBLE);
			// The check mark shows only in edit mode; selections needs an entry for each file
			// index.
			iv_checked.setVisibility(isIsEditing() && item.selections.get(i) ? View.VISIBLE : View.GONE);
			showSnapshot(iv_cover, (String) item.files.get(i));
			iv_cover.setOnClickListener(new OnPostClick(item, i));
			iv_cover.setOnLongClickListener(new OnPostLongClick(item, i));
		}
		return row;
	}

	private void showSnapshot(final ImageView iv, final String entry) {
		// Tagged first so a later reply can check the cell still shows this entry.
		iv.setTag(entry);
		String url = mSnapshotUrls.get(entry);
		if (url != null) {
			WelvirixApp.getInstance().getImageLoader().bind(this, iv, url, R.drawable.p_default_thumb,
					-1, -1, -1, null, false, true);
			return;
		}
		iv.setImageResource(R.drawable.p_default_thumb);
		// The entry must be "fileId,second" with an integer second, otherwise the split or the
		// parse throws.
		String[] parts = entry.split(",");
		WelvirixApp.getInstance().getNetdiskController().findVideoSnapshotInfo2(parts[0], Integer.parseInt(parts[1]),
				new NetDiskController.OnFindVideoSnapshotInfoListener() {
					@Override
					public void onFindVideoSnapshotInfo(int code, SnapshotInfo info) {
						// Only code 1 with info is cached; any other reply leaves the default
						// thumb, and a later bind asks again.
						if (code == 1 && info != null) {
							mSnapshotUrls.put(entry, info.getDownloadUrl());
							// the cell may show another entry by now
							if (entry.equals(iv.getTag())) {
								// The recursive call now finds the cached URL and binds it.
								showSnapshot(iv, entry);
							}
						}
					}
				});
	}
}
