/*
 * Builds a plain list whose first row is always the no-music entry, then asks the cloud for the
 * common background music and appends one row per track as it arrives. mTracks and the adapter are
 * filled in the same loop, so each row after the first matches the track one place earlier in
 * mTracks.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.model.MagistoEditInfo;
import com.foreamlib.netdisk.model.NetdiskFile;

import java.util.ArrayList;

/**
 * Soundtrack step of the automatic edit (extra EXTRA_MAGISTO_EDIT_INFO): the common background
 * music of the cloud, or none; the pick goes into the edit info and on to the editor.
 */
public class MagistoTrackActivity extends WelvirixOnlineBaseActivity {

	private MagistoEditInfo editInfo;
	private final ArrayList<NetdiskFile> mTracks = new ArrayList<NetdiskFile>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editInfo = (MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
		setContentView(R.layout.screens2_activity_title_list);

		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(R.string.screens2_select_track, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightIconRes(R.color.trans0);
		titleBar.setTitleBarRunner(runner);

		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mAdapter.add(getString(R.string.screens2_no_music));
		ListView lv = new ListView(this);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// row 0 is "no music"
				editInfo.setTrack(position == 0 ? null : mTracks.get(position - 1));
				Intent intent = new Intent(getActivity(), MagistoVideoEditActivity.class);
				intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
				// CLEAR_TOP drops the screens above an editor already in the task. The editor
				// reads the edit info only in onCreate, so the pick reaches it through this new
				// intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		((ViewGroup) findViewById(R.id.screens2_fl_list)).addView(lv);

		mCloud.videoGetCommonBGMusic(new CloudController.OnVideoGetCommonBGMusicListener() {
			@Override
			public void onVideoGetCommonBGMusic(int errCode, ArrayList<NetdiskFile> list) {
				// When the fetch fails, the list keeps only the no-music row, which can still be
				// chosen.
				if (errCode != 1) {
					AlertDialogHelper.showCloudError(getActivity(), errCode);
					return;
				}
				for (NetdiskFile f : list) {
					mTracks.add(f);
					mAdapter.add(f.getName());
				}
			}
		});
	}
}
