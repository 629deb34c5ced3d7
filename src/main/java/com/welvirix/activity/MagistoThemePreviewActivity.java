/*
 * Reads the edit info, the theme and the inside-edit flag from the intent before building the
 * view, since the title, the picture and both click handlers use the theme. Tapping the picture or
 * the play label opens PlaybackVideoActivity with the theme's name and sample video URL. The
 * confirm button stores the theme in the edit info and passes the updated info on to the next
 * screen.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.foreamlib.netdisk.model.MagistoEditInfo;
import com.foreamlib.netdisk.model.ThemeInfo;

/**
 * Preview of one theme of the automatic edit (extras EXTRA_MAGISTO_EDIT_INFO,
 * EXTRA_MAGISTO_THEME_INFO): its picture and sample video; "use" takes the theme and goes on
 * like a tap in MagistoThemeActivity (to the soundtrack, or back to the editor when
 * EXTRA_MAGISTO_INSIDE_EDIT).
 */
public class MagistoThemePreviewActivity extends WelvirixOnlineBaseActivity {

	private MagistoEditInfo editInfo;
	private ThemeInfo themeInfo;
	/**
	 * True when the preview was reached from the editor to change the theme. In that case confirm
	 * goes back to MagistoVideoEditActivity instead of forward to the soundtrack step.
	 */
	private boolean bInsideEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		editInfo = (MagistoEditInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_EDIT_INFO");
		themeInfo = (ThemeInfo) getIntent().getSerializableExtra("EXTRA_MAGISTO_THEME_INFO");
		bInsideEdit = getIntent().getBooleanExtra("EXTRA_MAGISTO_INSIDE_EDIT", false);
		setContentView(R.layout.screens2_activity_magisto_preview);

		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(themeInfo.getName(), false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightIconRes(R.color.trans0);
		titleBar.setTitleBarRunner(runner);

		ImageView iv_theme = (ImageView) findViewById(R.id.screens2_iv_theme);
		WelvirixApp.getInstance().getImageLoader().bind(null, iv_theme, themeInfo.getLarge_thumb(),
				R.drawable.p_default_thumb, -1, -1, -1, null, false, true);
		((TextView) findViewById(R.id.screens2_tv_theme)).setText(themeInfo.getName());

		View.OnClickListener play = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PlaybackVideoActivity.class);
				intent.putExtra("EXTRA_MAGISTO_THEME_NAME", themeInfo.getName());
				intent.putExtra("EXTRA_MAGISTO_THEME_URL", themeInfo.getVideo());
				startActivity(intent);
			}
		};
		iv_theme.setOnClickListener(play);
		findViewById(R.id.screens2_tv_play).setOnClickListener(play);

		findViewById(R.id.screens2_bt_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editInfo.setThemeInfo(themeInfo);
				Intent intent = new Intent(getActivity(), bInsideEdit ? MagistoVideoEditActivity.class
						: MagistoTrackActivity.class);
				intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", editInfo);
				// CLEAR_TOP finishes the screens stacked above an editor already in the task, so
				// the theme pages opened from it do not stay behind. The forward path to the
				// soundtrack adds no flag.
				if (bInsideEdit) {
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(intent);
				// The preview itself is closed on both paths, so Back from the next screen does
				// not return to it.
				finish();
			}
		});
	}
}
