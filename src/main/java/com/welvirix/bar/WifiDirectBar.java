/*
 * Shows media files through MediaFileAdapter, with the content supplied from outside. Each load
 * delivers an empty page, and setFileName gives the adapter a map of files and refreshes. Helpers
 * build a directory listing that puts the parent first and keeps only a fixed set of image and
 * video extensions.
 */
package com.welvirix.bar;

import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.MediaFileAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.cloud.ctrl.CloudController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class WifiDirectBar extends ListBar<String> {

	private static final int PAGE_SIZE = 30;

	HashMap<String, ArrayList<File>> map = new HashMap<String, ArrayList<File>>();
	ArrayList<String> fileName = new ArrayList<String>();

	private OnGetItemClickListener mOnGetDataListener;

	protected MediaFileAdapter mAdapter;

	public WifiDirectBar(Context context) {
		super(context, 0);
		mAdapter = new MediaFileAdapter(context);
		setListAdapter(mAdapter);
	}

	public void setOnGetItemClickListener(OnGetItemClickListener listener) {
		this.mOnGetDataListener = listener;
	}

	@Override
	protected void absLoadData(int pageIndex) {
		// Always reports zero items, whatever pageIndex is.
		onFetchData(1, new ArrayList<String>(), 0, 0, null);
	}

	CloudController mCloud = WelvirixApp.getInstance().getCloudController();

	public static interface OnGetItemClickListener {
		void getData(String filePath);
	}

	File folder;
	ArrayList<File> list;
	static final String[] PROJECTION = { MediaStore.Files.FileColumns.DATA };
	static final String SELECTION = "(" + MediaStore.Files.FileColumns.SIZE + " > 10000)";

	public void cleanListCache() {

	}

	public ArrayList<String> getFileName() {
		return fileName;
	}

	/**
	 * The name list is only stored; the map goes to the adapter, and refreshAllData reloads the
	 * rows.
	 */
	public void setFileName(ArrayList<String> fileName, HashMap<String, ArrayList<File>> map) {
		this.fileName = fileName;
		mAdapter.setFiles(map);
		refreshAllData();
	}

	/**
	 * Reuses convertView when it is given; otherwise it inflates the loading-more row and sets its
	 * text.
	 */
	private View initLoadingMoreUi(View convertView) {
		if (convertView != null) {
			return convertView;
		}
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
		((TextView) convertView.findViewById(R.id.tv_loading_more)).setText(mContext
				.getString(R.string.loading));
		return convertView;

	}

	/**
	 * The parent comes first unless rootFolder has no parent. When listFiles returns null, the
	 * result holds at most that parent.
	 */
	private ArrayList<File> initData(File rootFolder) {
		boolean isRoot = rootFolder.getParent() == null;
		ArrayList<File> list = new ArrayList<File>();
		if (!isRoot) {
			list.add(rootFolder.getParentFile());
		}
		File[] subFiles = rootFolder.listFiles();
		if (subFiles != null && subFiles.length > 0) {
			for (File file : subFiles) {
				if (isSupportFileType(file.getName())) {
					list.add(file);
				}
			}
		}
		return list;
	}

	/**
	 * The whole lowercased name must end in .mp4, .jpg, .png, .mov or .bmp. For example,
	 * "CLIP.MP4" becomes "clip.mp4" and matches, but "a.mp4.txt" does not. A null name returns
	 * false.
	 */
	private boolean isSupportFileType(String fileName) {
		if (fileName == null) {
			return false;
		}
		String filter = fileName.toLowerCase(Locale.getDefault());
		return filter.matches(".*\\.mp4") || filter.matches(".*\\.jpg")
				|| filter.matches(".*\\.png") || filter.matches(".*\\.mov")
				|| filter.matches(".*\\.bmp");
	}

	/**
	 * Checks for an exact, case-sensitive match in fileName.
	 */
	private boolean isSameFile(String filePos) {
		for (int i = 0; i < fileName.size(); i++) {
			if (filePos.equals(fileName.get(i))) {
				return true;
			}
		}
		return false;
	}
}
