package com.welvirix.Fragment;

import static com.welvirix.driver.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.activity.QuickPrettyActivity;
import com.welvirix.activity.VideoEditActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.MusicItem;
import com.welvirix.service.RunFFmpegService;
import com.welvirix.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs E1 (the phone's media on the library tab), E3 (trim a phone video with FFmpeg, then publish) and E4 (add music to it). */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaJobsTest {

	/** The phone's media store: one row per video / picture file it knows. */
	static final List<File> VIDEOS = new ArrayList<>(), PICTURES = new ArrayList<>();

	private File mDir;

	@Before
	public void setUp() {
		mDir = new File(WelvirixApp.getInstance().getFilesDir(), "DCIM");
		VIDEOS.clear();
		PICTURES.clear();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
				for (File f : uri.toString().contains("/video/") ? VIDEOS : PICTURES) {
					c.addRow(new Object[] { f.getPath() });
				}
				return c;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		mediaDecoder();
	}

	@After
	public void tearDown() {
		leave();
	}

	/** The file names the shown list cells carry. */
	static List<String> listed(View root) {
		List<String> names = new ArrayList<>();
		for (View v : all(root, R.id.tv_title)) {
			String t = ((TextView) v).getText().toString();
			if (t.endsWith(".jpg") || t.endsWith(".mp4")) {
				names.add(t);
			}
		}
		return names;
	}

	@Test
	public void e1ThePhonesMediaAreListedAndOneIsDeletedFromTheLibraryTab() throws Exception {
		File clip = video(mDir, "ride.mp4");
		File photo = jpeg(mDir, "peak.jpg");
		clip.setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));
		VIDEOS.add(clip);
		PICTURES.add(photo);
		PICTURES.add(new File(mDir, "gone.jpg"));

		// the library tab's phone page (the title's second button)
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		View root = main.getWindow().getDecorView();
		all(root, R.id.ll_btn_video).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		until(() -> listed(root).size() == 2);
		assertEquals("peak.jpg", listed(root).get(0));

		// long-press the newest (the photo), then the selection bar's delete
		all(root, R.id.iv_iamge).get(0).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) all(root, R.id.ll_bottom_bar).get(0)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(photo.exists());
		assertTrue(clip.exists());
		until(() -> listed(root).equals(java.util.Collections.singletonList("ride.mp4")));
	}

	@Test
	public void e3APhoneVideoIsCutWithFFmpegAndPublished() throws Exception {
		register();
		File clip = video(mDir, "lap.mp4");
		QuickPrettyActivity edit = Robolectric.buildActivity(QuickPrettyActivity.class,
				new Intent().putExtra("localobject", clip.getPath())).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		edit.findViewById(R.id.iv_cut_save_handle).performClick();
		edit.findViewById(R.id.base_tv_title_right).performClick();

		until(edit::isFinishing);
		Intent publish = nextScreen(edit);
		assertEquals(PublishPostActivity.class.getName(), publish.getComponent().getClassName());
		File out = new File(publish.getStringExtra("localobject"));
		assertTrue(out.length() > 0 && !out.getPath().equals(clip.getPath()));
	}

	@Test
	public void e4MusicIsAddedToAPhoneVideoWithFFmpegAndPublished() throws Exception {
		register();
		File clip = video(mDir, "surf.mp4");
		File track = new File(FileUtil.getMusicPath(), "beat.mp3");
		Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"sine=duration=2", track.getPath()).redirectErrorStream(true).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0);
		MusicItem item = new MusicItem();
		item.setMusicName(track.getName());
		item.setMusicPath(track.getPath());
		ArrayList<MusicItem> music = new ArrayList<>();
		music.add(item);
		WelvirixApp.saveMusic(null, music);

		VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class,
				new Intent().putExtra("EXTRA_VIEDE_PATH", clip.getPath()).putExtra("EXTRA_VIEDE_TIME", 2)).setup().get();
		edit.findViewById(R.id.iv_video_edit_music).performClick();
		ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.views_ll_choices);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((CheckedTextView) rows.getChildAt(i)).getText().toString().equals("beat.mp3")) {
				rows.getChildAt(i).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		edit.findViewById(R.id.base_tv_title_right).performClick();

		// each command runs in the FFmpeg service, whose end broadcast starts the next
		Intent publish;
		while ((publish = nextScreen(edit)) == null) {
			Intent cmd = shadowOf(WelvirixApp.getInstance()).getNextStartedService();
			assertTrue("a command runs", cmd != null);
			if (cmd.hasExtra("EXTRA_FFMPEG_CMD")) {
				Robolectric.buildService(RunFFmpegService.class, cmd).create().startCommand(0, 1);
			}
			until(() -> shadowOf(WelvirixApp.getInstance()).peekNextStartedService() != null
					|| shadowOf(edit).peekNextStartedActivity() != null);
		}
		assertEquals(PublishPostActivity.class.getName(), publish.getComponent().getClassName());
		File out = new File(publish.getStringExtra("localobject"));
		Process probe = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
				"-of", "csv=p=0", out.getPath()).redirectErrorStream(true).start();
		String streams = new String(probe.getInputStream().readAllBytes());
		assertTrue(streams, streams.contains("video") && streams.contains("audio"));
	}
}
