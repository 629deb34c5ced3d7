/*
 * Drives the publish, playback and auto-edit screens end to end under Robolectric, with a user
 * registered before each test and the app left after it. Each test builds an activity from an
 * intent that names a phone file by path ("localobject") or carries a cloud file or edit info,
 * taps the screen's buttons, and then polls the cloud until the expected posts, dialogs or played
 * sources show up. Generated photos and clips go into a media folder under the app's files
 * directory.
 */
package com.welvirix.activity;

import static com.welvirix.driver.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drift.driftlife.R;
import com.foreamlib.netdisk.model.MagistoEditInfo;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.Post;
import com.welvirix.app.WelvirixApp;
import org.robolectric.shadows.util.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs E2 (publish a phone or cloud file), D2/E5 (its upload through the transfer service), E6 (play a file), D7's rules. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileJobsTest {

	/**
	 * Folder the generated test media are written to; rebuilt from the app's files directory
	 * before each test.
	 */
	private File mDir;

	@Before
	public void setUp() {
		mDir = new File(WelvirixApp.getInstance().getFilesDir(), "media");
		register();
		mediaDecoder();
	}

	@After
	public void tearDown() {
		leave();
	}

	/**
	 * Blocks until the callback has stored the signed-in user's post list and returns that list,
	 * so each call reflects the cloud as it is now.
	 */
	private static List<Post> myPosts() {
		AtomicReference<List<Post>> got = new AtomicReference<>();
		WelvirixApp.getInstance().getNetdiskController().fetchMyPostList(-1, 0, 1, 50, (r, list, n) -> got.set(list));
		until(() -> got.get() != null);
		return got.get();
	}

	/** Fills the publish form of a file and sends it. */
	private static PublishPostActivity publish(Intent intent, String title) {
		// setup() runs the activity through create, start and resume, so the title field exists
		// before it is filled.
		PublishPostActivity form = Robolectric.buildActivity(PublishPostActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.base_et_publish_title)).setText(title);
		// The title bar's right text is the form's send action.
		tap(form.findViewById(R.id.base_tv_title_right));
		return form;
	}

	@Test
	public void publishPhoneAndCloudFilesAsPosts() throws Exception {
		// a phone photo: the form queues an upload; the transfer service uploads and publishes it
		File photo = jpeg(mDir, "sunset.jpg");
		Intent local = new Intent(WelvirixApp.getInstance(), PublishPostActivity.class).putExtra("localobject", photo.getPath());
		PublishPostActivity form = publish(local, "Sunset");
		assertTrue(form.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The uploads screen is opened before the transfers run so its list can later be polled
		// until it empties.
		FragmentActivty uploads = Robolectric.buildActivity(FragmentActivty.class,
				new Intent().putExtra("fragmenttype", FragmentActivty.TYPE_TASK)).setup().get();
		runTransfers(1);
		// The post only exists once the upload has finished, so the count is polled instead of
		// asserted once.
		until(() -> myPosts().size() == 1);
		// Index 0 holds the newest post; the cloud-file publish below relies on the same order
		// when it expects "Dive" first.
		assertEquals("Sunset", myPosts().get(0).getTitle());
		assertEquals(1, cloudFiles().size());
		until(() -> all(uploads.getWindow().getDecorView(), R.id.uploadlist_item_tv_name).isEmpty());

		// a cloud file is published at once
		NetdiskFile clip = toCloud(video(mDir, "dive.mp4"));
		// A cloud file goes in by its string form under "netdiskobject"; no transfer runs, yet the
		// second post still arrives through polling.
		publish(new Intent(WelvirixApp.getInstance(), PublishPostActivity.class).putExtra("netdiskobject", clip.toString()), "Dive");
		until(() -> myPosts().size() == 2);
		assertEquals("Dive", myPosts().get(0).getTitle());
	}

	@Test
	public void playASingleFile() throws Exception {
		File clip = video(mDir, "lap.mp4");
		Robolectric.buildActivity(PlaybackVideoActivity.class,
				new Intent().putExtra("localobject", clip.getPath())).setup();
		// Lets posted and delayed main-looper work from the first second run, so the player has
		// been handed its source.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(PLAYED.contains(DataSource.toDataSource(clip.getPath())));
	}

	@Test
	public void anAutoEditNeedsATitleAndCredit() throws Exception {
		NetdiskFile clip = toCloud(video(mDir, "ride.mp4"));
		MagistoEditInfo info = new MagistoEditInfo();
		List<NetdiskFile> files = new ArrayList<>();
		files.add(clip);
		info.setFileList(files);
		com.foreamlib.netdisk.model.ThemeInfo theme = new com.foreamlib.netdisk.model.ThemeInfo(
				new org.json.JSONObject().put("id", 7).put("name", "Action"));
		info.setThemeInfo(theme);
		MagistoVideoEditActivity edit = Robolectric.buildActivity(MagistoVideoEditActivity.class,
				new Intent().putExtra("EXTRA_MAGISTO_EDIT_INFO", info)).setup().get();

		// Confirming with an empty title must bring up the title hint dialog.
		tap(edit.findViewById(R.id.screens2_bt_confirm));
		assertTrue(dialogText().contains(edit.getString(R.string.screens2_video_title_hint)));

		// a new account has no credit: the cloud refuses and the screen stays
		((EditText) edit.findViewById(R.id.screens2_et_title)).setText("My ride");
		tap(edit.findViewById(R.id.screens2_bt_confirm));
		until(() -> dialogText().contains(edit.getString(R.string.err)));
		// A null next screen means the refusal left the edit screen in place.
		assertEquals(null, nextScreen(edit));
	}
}
