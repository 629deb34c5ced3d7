/*
 * Reads the edit info once in onCreate and fills the theme picture and the theme, soundtrack and
 * file-count rows from it. Tapping the theme opens MagistoThemeActivity with the inside-edit flag,
 * and tapping the soundtrack opens MagistoTrackActivity, both with the current info. Their choice
 * comes back here in a new intent that clears the screens above this one. Confirm checks the
 * title, sends the title, theme id, soundtrack id and files to the netdisk auto-edit task, then
 * returns to MainActivity.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.MagistoEditInfo;
import com.foreamlib.netdisk.model.ThemeInfo;

/**
 * Last step of the automatic edit (extra EXTRA_MAGISTO_EDIT_INFO): shows the theme, soundtrack and
 * files, lets the user change the theme (MagistoThemeActivity inside the edit) or the soundtrack
 * and name the video, and hands the edit to the cloud, which charges the user's credit.
 */
public class MagistoVideoEditActivity extends WelvirixOnlineBaseActivity {

	private MagistoEditInfo editInfo;
	private EditText et_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editInfo = (MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
		setContentView(R.layout.screens2_activity_magisto_edit);

		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(R.string.screens2_magisto_edit, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightIconRes(R.color.trans0);
		titleBar.setTitleBarRunner(runner);

		ThemeInfo theme = editInfo.getThemeInfo();
		ImageView iv_theme = (ImageView) findViewById(R.id.screens2_iv_theme);
		WelvirixApp.getInstance().getImageLoader().bind(null, iv_theme, theme.getLarge_thumb(),
				R.drawable.p_default_thumb, -1, -1, -1, null, false, true);
		TextView tv_theme = (TextView) findViewById(R.id.screens2_tv_theme);
		tv_theme.setText(getString(R.string.screens2_theme_row, theme.getName()));
		TextView tv_track = (TextView) findViewById(R.id.screens2_tv_track);
		// No track in the edit info means the user chose no music, so the row shows the same
		// no-music label as the first row of the soundtrack list.
		tv_track.setText(getString(R.string.screens2_track_row, editInfo.getTrack() == null
				? getString(R.string.screens2_no_music) : editInfo.getTrack().getName()));
		((TextView) findViewById(R.id.screens2_tv_files)).setText(getString(R.string.screens2_files_row,
				editInfo.getFileList().size()));
		et_title = (EditText) findViewById(R.id.screens2_et_title);

		View.OnClickListener changeTheme = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MagistoThemeActivity.class);
				intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
				intent.putExtra("EXTRA_MAGISTO_INSIDE_EDIT", true);
				// Started without a flag and without finishing this screen, so Back from the theme
				// list returns to the unchanged editor.
				startActivity(intent);
			}
		};
		iv_theme.setOnClickListener(changeTheme);
		tv_theme.setOnClickListener(changeTheme);
		tv_track.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MagistoTrackActivity.class);
				intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
				startActivity(intent);
			}
		});
		findViewById(R.id.screens2_bt_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String title = et_title.getText().toString().trim();
		// The title is trimmed first, so a title of only spaces also gets the hint and nothing is
		// sent.
		if (title.length() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(this, R.string.screens2_video_title_hint);
			return;
		}
		final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(this, R.string.loading);
		dlg.show();
		// A null id sends the task without music. A track with id 57 is sent as the string "57".
		String musicFileId = editInfo.getTrack() == null ? null : "" + editInfo.getTrack().getId();
		mNetdisk.addAutoEditTask(title, editInfo.getThemeInfo().getId(), musicFileId, editInfo.getFileList(),
				new NetDiskController.OnAddAutoEditTaskListener() {
					@Override
					public void onAddAutoEditTask(int code, String taskId) {
						// The dialog is dismissed before the code is checked, so it closes on
						// failure as well.
						dlg.dismiss();
						if (code != 1) {
							AlertDialogHelper.showCloudError(getActivity(), code);
							return;
						}
						showToast(R.string.screens2_auto_edit_submitted);
						// back to the cloud files, closing the edit screens
						Intent intent = new Intent(getActivity(), MainActivity.class);
						// CLEAR_TOP with SINGLE_TOP closes every screen above MainActivity and
						// hands this intent to its running instance instead of creating a new one,
						// when MainActivity is in the task.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				});
	}
}
