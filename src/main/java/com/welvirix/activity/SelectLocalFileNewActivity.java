/*
 * Shows the phone's files in a LocalFileBar under a title bar and returns the one tapped. When
 * isPhotoOnly holds, the bar's loaded data is intercepted. photosOf flattens the per-folder lists
 * into one list of image files, sorted newest first, and hands it back to the bar. Subclasses
 * override isPhotoOnly and onPick to change the filter and what a tap returns.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.foxda.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Picks a file on the phone; EXTRA_SELECT_FILE_TYPE = LocalFileBar.TYPE_PHOTO lists photos only.
 * The tapped file comes back with RESULT_OK as a one-path list under "filemerge".
 */
public class SelectLocalFileNewActivity extends BaseActivity {

	/**
	 * Protected so subclasses can reach the list; created in onCreate.
	 */
	protected LocalFileBar mLocalFileBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens2_activity_title_list);
		final boolean photoOnly = isPhotoOnly();

		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(photoOnly ? R.string.screens2_select_photo : R.string.screens2_select_file, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightIconRes(R.color.trans0);
		titleBar.setTitleBarRunner(runner);

		mLocalFileBar = new LocalFileBar(this);
		// Long presses are turned off, so only a tap picks a file.
		mLocalFileBar.removeOnItemLongClickListener();
		mLocalFileBar.setAsyncHelper(new DefaultListAsyncHelper(this, R.string.AsyncHelper_tips1));
		mLocalFileBar.setOnItemClickListener(new GroupListBaseAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(GroupViewItem item, int position) {
				// The position indexes the tapped item's own files list, whose entries are cast to
				// File.
				onPick((File) item.files.get(position));
			}
		});
		if (photoOnly) {
			mLocalFileBar.setOnGetDataListener(new LocalFileBar.OnGetDataListener() {
				@Override
				public void getData(ArrayList<String> folderNames, HashMap<String, ArrayList<File>> dataSet) {
					mLocalFileBar.refreshNew(photosOf(dataSet));
				}
			});
		}
		((ViewGroup) findViewById(R.id.screens2_fl_list)).addView(mLocalFileBar.getContentView());
		// Called after every listener is set, so data the bar delivers goes through the photo
		// filter when it applies.
		mLocalFileBar.initData();
	}

	protected boolean isPhotoOnly() {
		return getIntent().getIntExtra("EXTRA_SELECT_FILE_TYPE", -1) == LocalFileBar.TYPE_PHOTO;
	}

	protected void onPick(File file) {
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(file.getPath());
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("filemerge", paths));
		finish();
	}

	/** The photos of every folder, newest first. */
	private static ArrayList<File> photosOf(HashMap<String, ArrayList<File>> dataSet) {
		ArrayList<File> photos = new ArrayList<File>();
		for (ArrayList<File> files : dataSet.values()) {
			for (File f : files) {
				String name = f.getName().toLowerCase(Locale.getDefault());
				// The extension test ignores case; .gif and .webp files are not counted as photos
				// here.
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp")) {
					photos.add(f);
				}
			}
		}
		Collections.sort(photos, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// Putting rhs before lhs gives descending modification time. Long.compare avoids
				// the overflow that a difference cast to int could cause.
				return Long.compare(rhs.lastModified(), lhs.lastModified());
			}
		});
		return photos;
	}
}
