/*
 * Puts a NetdiskFileBar, driven by a selection-list async helper, under a title bar and switches
 * it to editing so files can be ticked. The left title button closes without a result. The right
 * one collects the ticked files, keeps only the videos and returns them, or keeps the screen open
 * with a hint when none of them is a video.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.netdisk.model.NetdiskFile;

import java.util.ArrayList;

/**
 * Picks cloud videos to add as clips to a cloud "make pretty" edit: the cloud files in selection
 * mode; the title's right button returns the chosen videos with result code 4, each as the JSON of
 * a NetdiskFile under "netdiskfilemerge".
 */
public class CloudNetdiskFileActivity extends WelvirixOnlineBaseActivity {

	private static final int RESULT_FILE_MERGE = 4;
	private static final int TYPE_VIDEO = 2;

	private NetdiskFileBar mNetFileBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens2_activity_title_list);

		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(R.string.screens2_select_clips, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightText(R.string.screens2_done);
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int id) {
				if (id == 0) {
					finish();
				} else if (id == 2) {
					returnSelection();
				}
			}
		});

		mNetFileBar = new NetdiskFileBar(this);
		mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(this));
		((ViewGroup) findViewById(R.id.screens2_fl_list)).addView(mNetFileBar.getContentView());
		mNetFileBar.initData();
		mNetFileBar.setIsEditing(true);
	}

	/**
	 * Files of any other type are dropped without notice. Ticking two videos and one photo returns
	 * two entries, while ticking only photos ends in the hint below.
	 */
	private void returnSelection() {
		ArrayList<String> files = new ArrayList<String>();
		for (NetdiskFile file : mNetFileBar.getAllSelectedFiles()) {
			if (file.getType() == TYPE_VIDEO) {
				files.add(file.toString());
			}
		}
		if (files.isEmpty()) {
			AlertDialogHelper.showWelvirixHintDialog(this, R.string.screens2_select_clips_hint);
			return;
		}
		// The result code and the extra key are what the caller reads back. The list holds one
		// string per video, in the order getAllSelectedFiles gives.
		setResult(RESULT_FILE_MERGE, new Intent().putStringArrayListExtra("netdiskfilemerge", files));
		finish();
	}
}
