package com.welvirix.bar;

import android.app.Activity;

import com.welvirix.adapter.MediaFileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The folders holding the phone's media, each with its number of files; a tap on a folder hands
 * its key (into the map given with setFileName) to the OnGetItemClickListener.
 */
public class RootMediaFileManagerBar extends ListBar<String> {

	public interface OnGetItemClickListener {
		void getData(String key);
	}

	private final MediaFileAdapter mFolderAdapter;
	private ArrayList<String> mFolderNames = new ArrayList<String>();
	private OnGetItemClickListener mOnGetItemClickListener;

	public RootMediaFileManagerBar(Activity activity) {
		super(activity, 0);
		mFolderAdapter = new MediaFileAdapter(activity);
		mFolderAdapter.setOnClickFolderListener(new MediaFileAdapter.OnClickFolderListener() {
			@Override
			public void onClickFolder(String key) {
				if (mOnGetItemClickListener != null) {
					mOnGetItemClickListener.getData(key);
				}
			}
		});
		setListAdapter(mFolderAdapter);
	}

	public void setOnGetItemClickListener(OnGetItemClickListener listener) {
		mOnGetItemClickListener = listener;
	}

	public void setFileName(ArrayList<String> folderNames, HashMap<String, ArrayList<File>> dataSet) {
		mFolderNames = folderNames;
		mFolderAdapter.setFiles(dataSet);
		refreshAllData();
	}

	@Override
	protected void absLoadData(int first) {
		onFetchData(1, mFolderNames, 0, mFolderNames.size(), null);
	}
}
