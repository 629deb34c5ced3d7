package com.welvirix.bar;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The phone's media files grouped by date (GroupListLocalFileBar), plus their folders: each full
 * load hands the folder names and the files of each folder to the OnGetDataListener and the
 * newest photo to the GetBlurImageListener. refreshNew shows just the files of one folder.
 */
public class LocalFileBar extends GroupListLocalFileBar {

	/** Value of the "EXTRA_SELECT_FILE_TYPE" extra for picking a photo. */
	public static final int TYPE_PHOTO = 1;

	public interface OnGetDataListener {
		void getData(ArrayList<String> folderNames, HashMap<String, ArrayList<File>> dataSet);
	}

	public interface GetBlurImageListener {
		void getImage(File f);
	}

	private OnGetDataListener mOnGetDataListener;
	private GetBlurImageListener mGetBlurImageListener;

	public LocalFileBar(Context context) {
		super(context);
	}

	public void setOnGetDataListener(OnGetDataListener listener) {
		mOnGetDataListener = listener;
	}

	public void setOnGetBlurImageListener(GetBlurImageListener listener) {
		mGetBlurImageListener = listener;
	}

	/**
	 * Shows only files (newest first, as the folder lists keep them) instead of all media.
	 */
	public void refreshNew(ArrayList<File> files) {
		if (files == null) {
			return;
		}
		forceRefreshData();
		super.onFetchRealData(1, new ArrayList<File>(files), 1, files.size());
	}

	@Override
	protected void onFetchRealData(int type, List<File> datas, int index, int totalCount) {
		if (type == 1 && index == 1) {
			ArrayList<String> folderNames = new ArrayList<String>();
			HashMap<String, ArrayList<File>> dataSet = new HashMap<String, ArrayList<File>>();
			File newestPhoto = null;
			for (File file : datas) {
				String folder = file.getParent();
				ArrayList<File> files = dataSet.get(folder);
				if (files == null) {
					files = new ArrayList<File>();
					dataSet.put(folder, files);
					folderNames.add(folder);
				}
				files.add(file);
				String name = file.getName().toLowerCase(Locale.getDefault());
				if (newestPhoto == null && (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".bmp"))) {
					newestPhoto = file;
				}
			}
			if (mOnGetDataListener != null) {
				mOnGetDataListener.getData(folderNames, dataSet);
			}
			if (mGetBlurImageListener != null && newestPhoto != null) {
				mGetBlurImageListener.getImage(newestPhoto);
			}
		}
		super.onFetchRealData(type, datas, index, totalCount);
	}
}
