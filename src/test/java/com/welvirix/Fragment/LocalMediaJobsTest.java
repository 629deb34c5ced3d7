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
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.activity.QuickPrettyActivity;
import com.welvirix.activity.SelectLocalFileActivity;
import com.welvirix.activity.VideoEditActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.MusicItem;
import com.welvirix.service.RunFFmpegService;
import com.welvirix.util.FileUtil;
import com.welvirix.view.component.MainTab;
import com.yyxu.download.sqlite.TaskData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs E1 (the phone's media on the library tab), D2 (an upload from the phone viewer, in the upload list and My files), D5 (the upload chooser's phone picker), E3 (trim a phone video with FFmpeg, then publish) and E4 (add music to it). */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaJobsTest {

	/** The phone's media store: one row per video / picture file it knows. */
	static final List<File> VIDEOS = new ArrayList<>(), PICTURES = new ArrayList<>();

	private File mDir;
	private MainActivity mMain;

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
		System.clearProperty("robolectric.windowManager.useRequestedSize");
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

	/** The library tab's phone page (the title's second button), tapped as a user does, listing count files. */
	private View phonePage(int count) {
		View root = mainOn(MainTab.LIBRARY);
		tap(all(root, R.id.ll_btn_video).get(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		until(() -> listed(root).size() == count);
		return root;
	}

	/** The main screen on a tab, tapped as a user does; answers the screen's views. */
	private View mainOn(MainTab tab) {
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(((TabHost) mMain.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(tab.ordinal()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return mMain.getWindow().getDecorView();
	}

	/** The upload task of a phone file, null once deleted. */
	private static TaskData task(File file) {
		for (TaskData t : WelvirixApp.getInstance().getUploadManager().getTaskDatas()) {
			if (file.getPath().equals(t.getLocal_uri())) {
				return t;
			}
		}
		return null;
	}

	/** The shown upload-list row of a file (its name's row), null when there is none. */
	private static View row(View tasks, File file) {
		for (View v : all(tasks, R.id.uploadlist_item_tv_name)) {
			if (((TextView) v).getText().toString().equals(file.getName())) {
				return (View) v.getParent().getParent();
			}
		}
		return null;
	}

	/** The row's button with this id, when shown. */
	private static List<View> button(View tasks, File file, int id) {
		View row = row(tasks, file);
		return row == null ? new ArrayList<>() : all(row, id);
	}

	/**
	 * Waits until the upload's worker reads the file (a pipe, so it waits there until release gives it a byte) and
	 * the list shows the task running.
	 */
	private static void uploadRunning(View tasks, File file) {
		until(() -> Thread.getAllStackTraces().values().stream().anyMatch(trace -> trace.length > 2
				&& trace[0].getClassName().equals("java.io.FileInputStream") && trace[0].getMethodName().startsWith("open")
				&& java.util.Arrays.stream(trace).anyMatch(e -> e.getClassName().equals("com.yyxu.upload.task.UploadTask")))
				&& !button(tasks, file, R.id.iv_running).isEmpty());
	}

	/** Gives the waiting upload one byte: a paused task then stops there. */
	private static void release(File pipe) {
		new Thread(() -> {
			try (FileOutputStream out = new FileOutputStream(pipe)) {
				out.write(0);
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		}).start();
	}

	@Test
	public void e1ThePhonesMediaAreListedAndOneIsDeletedFromTheLibraryTab() throws Exception {
		File clip = video(mDir, "ride.mp4");
		File photo = jpeg(mDir, "peak.jpg");
		clip.setLastModified(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1));
		VIDEOS.add(clip);
		PICTURES.add(photo);
		PICTURES.add(new File(mDir, "gone.jpg"));

		View root = phonePage(2);
		assertEquals("peak.jpg", listed(root).get(0));

		// long-press the newest (the photo), then the selection bar's delete
		longPress(all(root, R.id.iv_iamge).get(0));
		tap(((ViewGroup) all(root, R.id.ll_bottom_bar).get(0)).getChildAt(0));
		assertFalse(photo.exists());
		assertTrue(clip.exists());
		until(() -> listed(root).equals(java.util.Collections.singletonList("ride.mp4")));
	}

	@Test
	public void d2AnUploadFromThePhoneViewerIsPausedResumedAndDeletedInTheUploadList() throws Exception {
		register();
		File photo = jpeg(mDir, "cliff.jpg");
		PICTURES.add(photo);
		View root = phonePage(1);

		// the viewer's upload queues the file and opens the upload list, where the waiting task can be deleted
		tap(all(root, R.id.iv_iamge).get(0));
		tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions)).getChildAt(1));
		Intent list = nextScreen(mMain);
		assertEquals(FragmentActivty.class.getName(), list.getComponent().getClassName());
		assertEquals(FragmentActivty.TYPE_TASK, list.getIntExtra("fragmenttype", 0));
		View tasks = Robolectric.buildActivity(FragmentActivty.class, list).setup().get().getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		until(() -> button(tasks, photo, R.id.iv_uploadlist_item_delete).size() == 1);
		assertTrue(button(tasks, photo, R.id.iv_running).isEmpty());

		// while the transfer service sends it (the file, now a pipe, holds it running): pause, resume, pause, delete
		assertTrue(photo.delete());
		assertEquals(0, new ProcessBuilder("mkfifo", photo.getPath()).start().waitFor());
		runTransfers(1);
		uploadRunning(tasks, photo);
		tap(button(tasks, photo, R.id.iv_running).get(0));
		release(photo);
		until(() -> button(tasks, photo, R.id.iv_pending).size() == 1);
		assertEquals(4, task(photo).getStatus());
		tap(button(tasks, photo, R.id.iv_pending).get(0));
		uploadRunning(tasks, photo);
		tap(button(tasks, photo, R.id.iv_running).get(0));
		release(photo);
		until(() -> button(tasks, photo, R.id.iv_uploadlist_item_delete).size() == 1);
		tap(button(tasks, photo, R.id.iv_uploadlist_item_delete).get(0));
		until(() -> row(tasks, photo) == null);
		assertEquals(null, task(photo));
		assertTrue(cloudFiles().isEmpty());
	}

	@Test
	public void d2APhoneVideoUploadedFromItsViewerShowsItsPictureAndLengthInMyFiles() throws Exception {
		register();
		VIDEOS.add(video(mDir, "surf.mp4"));
		View root = phonePage(1);

		// the phone file's picture is as wide as its cell, its name over it
		View picture = all(root, R.id.iv_iamge).get(0);
		assertEquals(((View) picture.getParent().getParent()).getWidth(), picture.getWidth());
		assertEquals(picture.getParent(), all(root, R.id.tv_title).get(0).getParent().getParent());

		// uploaded from its viewer: the cloud keeps the video's length and a frame of it as its picture (written before the large one)
		tap(picture);
		tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions)).getChildAt(1));
		runTransfers(1);
		until(() -> cloudFiles().size() == 1);
		NetdiskFile file = cloudFiles().get(0);
		assertEquals(2, file.getMediaDuration());
		until(() -> new File(Uri.parse(NetdiskURLMaker.getPersonalFileThumb(file, 2)).getPath()).exists());
		BitmapFactory.Options frame = new BitmapFactory.Options();
		frame.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(Uri.parse(NetdiskURLMaker.getPersonalFileThumb(file, 1)).getPath(), frame);
		assertEquals("160x120", frame.outWidth + "x" + frame.outHeight);

		View files = mainOn(MainTab.FILES);
		until(() -> all(files, R.id.tv_duration).size() == 1);
		assertEquals("00:02", ((TextView) all(files, R.id.tv_duration).get(0)).getText().toString());
	}

	@Test
	public void d5MyFilesPhonePickerShowsItsLightTitleOnADarkBar() {
		register();
		System.setProperty("robolectric.windowManager.useRequestedSize", "true");
		View root = mainOn(MainTab.FILES);
		tap(root.findViewById(R.id.iv_localfile));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_from_gallery));
		SelectLocalFileActivity picker = Robolectric.buildActivity(SelectLocalFileActivity.class, nextScreen(mMain)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// no blurred picture behind it yet: the bar's own dark backing lies under the title
		TextView title = picker.findViewById(R.id.txt_title);
		View backing = picker.findViewById(R.id.iv_titlebg);
		seen(title, backing);
		assertEquals(picker.getString(R.string.phone_files), title.getText().toString());
		Rect t = new Rect(), b = new Rect();
		title.getGlobalVisibleRect(t);
		backing.getGlobalVisibleRect(b);
		assertTrue(b.contains(t));
	}

	@Test
	public void e3APhoneVideoIsCutWithFFmpegAndPublished() throws Exception {
		register();
		File clip = video(mDir, "lap.mp4");
		// the app's main screen has set up the player library (FFmpeg) before any editor opens
		Robolectric.buildActivity(MainActivity.class).setup();
		QuickPrettyActivity edit = Robolectric.buildActivity(QuickPrettyActivity.class,
				new Intent().putExtra("localobject", clip.getPath())).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// the editor shows its title bar, the player and the cut handles; the whole video is kept as one clip
		assertTrue(edit.findViewById(R.id.base_tv_title_right).isShown() && edit.findViewById(R.id.replay_surface).getHeight() > 0);
		assertTrue(edit.findViewById(R.id.ll_cutleft).getWidth() > 0 && edit.findViewById(R.id.ll_cutright).isShown());
		// the strip under the handles shows the video's frames
		framesShown(edit);
		tap(edit.findViewById(R.id.iv_cut_save_handle));
		tap(edit.findViewById(R.id.base_tv_title_right));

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
		tap(edit.findViewById(R.id.iv_video_edit_music));
		ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.views_ll_choices);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (((CheckedTextView) rows.getChildAt(i)).getText().toString().equals("beat.mp3")) {
				tap(rows.getChildAt(i));
			}
		}
		tap(edit.findViewById(R.id.base_tv_title_right));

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
