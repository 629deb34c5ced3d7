package com.welvirix.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.MusicItem;
import com.welvirix.util.FileUtil;

import java.io.File;

/**
 * Chooser of the background music for a video, from the music the app keeps (or none). The
 * choice stays in mSelectPath: for a cloud file's edit (DIALOG_TYPE_NETFILE) the music's cloud
 * file id, for an edit on the phone the music's file once it has been downloaded, its address
 * before; "" for no music.
 */
public class SelectMusicDialog extends BottomDialog {

	public static final int DIALOG_TYPE_CAM = 0;
	public static final int DIALOG_TYPE_LOCAL = 1;
	public static final int DIALOG_TYPE_NETFILE = 2;

	public static String mSelectPath;

	private final Activity mActivity;
	private final int mType;

	public SelectMusicDialog(Activity activity, int type) {
		super(activity, activity.findViewById(android.R.id.content), R.layout.views_dialog_bottom_choice);
		mActivity = activity;
		mType = type;
		((TextView) findViewById(R.id.views_tv_choice_title)).setText(R.string.views_select_music);
	}

	/**
	 * The list is made anew on each show, so music downloaded meanwhile is offered and the
	 * current choice is checked.
	 */
	@Override
	public void show() {
		((ViewGroup) findViewById(R.id.views_ll_choices)).removeAllViews();
		addMusic(mActivity.getString(R.string.views_music_none), "");
		for (MusicItem item : WelvirixApp.loadMuisc(mActivity)) {
			addMusic(item.getMusicName(), getValue(item));
		}
		super.show();
	}

	private String getValue(MusicItem item) {
		if (mType == DIALOG_TYPE_NETFILE) {
			return String.valueOf(item.getMusicFileId());
		}
		File local = new File(FileUtil.getMusicPath(), item.getMusicName());
		return local.exists() ? local.getPath() : item.getMusicPath();
	}

	private void addMusic(String name, final String value) {
		addChoice(name, value.equals(mSelectPath == null ? "" : mSelectPath), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectPath = value;
				dismiss();
			}
		});
	}
}
