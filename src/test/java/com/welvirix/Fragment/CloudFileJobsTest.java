package com.welvirix.Fragment;

import static com.welvirix.driver.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import androidx.fragment.app.FragmentActivity;

import com.drift.driftlife.R;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.Shift;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.Post;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.NetDiskVideoPrettyActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.util.FileUtil;
import com.welvirix.util.StringUtil2;
import com.yyxu.download.sqlite.TaskData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs D1, D3, D4, D6, D8 (and E5 for a download): the user's cloud files on the cloud-files screen (FragmentMyFiles). */
@RunWith(RobolectricTestRunner.class)
public class CloudFileJobsTest {

	private File mDir;
	private FragmentActivity mHost;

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

	/** The cloud-files screen in a host activity, its list loaded (a file cell has a check box). */
	private View myFiles() {
		mHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentMyFiles()).commitNow();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = mHost.getWindow().getDecorView();
		until(() -> all(root, R.id.iv_choice).size() == cloudFiles().size());
		return root;
	}

	/** Long-presses a file cell and taps action number index of the selection bar that opens. */
	private void selectAndAct(View root, int cell, int index) {
		all(root, R.id.iv_iamge).get(cell).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup bar = (ViewGroup) all(root, R.id.ll_bottom_bar).get(0);
		bar.getChildAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browseQuotaAndPlayACloudVideo() throws Exception {
		NetdiskFile clip = toCloud(video(mDir, "clip.mp4"));
		NetdiskFile photo = toCloud(jpeg(mDir, "photo.jpg"));
		View root = myFiles();

		// the header shows used/total space, the list one cell per file
		String space = ((android.widget.TextView) all(root, R.id.tv_netdisk_space).get(0)).getText().toString();
		assertTrue(space, space.startsWith(StringUtil2.getSizeStr(clip.getFullSize() + photo.getFullSize()) + "/"));
		assertEquals(2, all(root, R.id.iv_choice).size());

		// tapping the video opens the viewer; its play button the player with that cloud file
		all(root, R.id.iv_iamge).get(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.iv_play).get(0).performClick();
		Intent play = nextScreen(mHost);
		assertEquals(PlaybackVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(clip.getId(), new JSONObject(play.getStringExtra("netdiskobject")).getInt("id"));
	}

	@Test
	public void renameAndDeleteCloudFiles() throws Exception {
		toCloud(video(mDir, "trip.mp4"));
		View root = myFiles();

		selectAndAct(root, 0, 2);
		answer("day1");
		until(() -> "day1.mp4".equals(cloudFiles().get(0).getFullName()));

		selectAndAct(root, 0, 0);
		answer(null);
		until(() -> cloudFiles().isEmpty());
		until(() -> all(root, R.id.iv_choice).isEmpty());
	}

	@Test
	public void downloadACloudFileFromTheLibraryTab() throws Exception {
		File photo = jpeg(mDir, "beach.jpg");
		toCloud(photo);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = main.getWindow().getDecorView();
		until(() -> all(root, R.id.iv_choice).size() == 1);

		// the selection bar's first action downloads; the download list opens
		selectAndAct(root, 0, 0);
		Intent list = nextScreen(main);
		assertEquals(FragmentActivty.TYPE_DOWNLOAD, list.getIntExtra("fragmenttype", 0));
		FragmentActivty tasks = Robolectric.buildActivity(FragmentActivty.class, list).setup().get();

		// the transfer service runs the queue; the file lands in the download folder
		runTransfers(0);
		File got = new File(FileUtil.getDownloadPath(), "beach.jpg");
		until(() -> got.length() == photo.length());
		List<TaskData> done = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(true);
		assertEquals(got.getPath(), done.get(done.size() - 1).getLocal_uri());
		until(() -> all(tasks.getWindow().getDecorView(), R.id.uploadlist_item_tv_name).isEmpty());
	}

	@Test
	public void makeACloudVideoPretty() throws Exception {
		NetdiskFile clip = toCloud(video(mDir, "run.mp4"));
		View root = myFiles();
		selectAndAct(root, 0, 3);
		Intent pretty = nextScreen(mHost);
		assertEquals(NetDiskVideoPrettyActivity.class.getName(), pretty.getComponent().getClassName());
		assertEquals(clip.getId(), new JSONObject(pretty.getStringExtra("netdiskobject")).getInt("id"));

		NetDiskVideoPrettyActivity edit = Robolectric.buildActivity(NetDiskVideoPrettyActivity.class, pretty).setup().get();
		// once the player knows the length, the whole video is cut as one clip and sent
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		edit.findViewById(R.id.iv_cut_save_handle).performClick();
		edit.findViewById(R.id.base_tv_title_right).performClick();
		until(() -> dialogText().contains(edit.getString(R.string.send_video_task_success)));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn).performClick();
		assertEquals(3, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void saveARecordedLiveSegmentIntoTheCloudDisk() throws Exception {
		// my cloud camera broadcasts on a new channel of mine; then the channel's live ends
		CloudController cloud = WelvirixApp.getInstance().getCloudController();
		AtomicInteger postId = new AtomicInteger(), ended = new AtomicInteger();
		cloud.camRegister("SN0808", "GHOST 4K-0808", "GHOST 4K", "3012", r -> cloud.createChannel("Harbour", "Harbour", 0, 1, null,
				(r2, channel, post) -> cloud.connectChannel("SN0808", "" + channel, 1, r3 -> cloud.disconnectChannel("SN0808", r4 -> {
					postId.set(post);
					ended.set(r4);
				}))));
		until(() -> ended.get() == 1);

		// its post, opened, holds the recorded segment; the play button replays it
		AtomicReference<List<Post>> posts = new AtomicReference<>();
		WelvirixApp.getInstance().getNetdiskController().fetchPublishedPostList((long) postId.get(), (r, l, total) -> posts.set(l));
		until(() -> posts.get() != null);
		Post live = posts.get().get(0);
		PlaybackPostActivity watch = Robolectric.buildActivity(PlaybackPostActivity.class, new Intent().putExtra("postobject", live)).setup().get();
		until(() -> VideoPlayerBaseBar.mCurShift != null);
		Shift seg = VideoPlayerBaseBar.mCurShift;
		watch.findViewById(R.id.iv_media_play).performClick();
		until(() -> PLAYED.contains(DataSource.toDataSource(seg.getM3u8())));

		// saved as the replay menu asks (the channel's first segment's stream, the player's segment times):
		// refused while the media server has left no recording, stored in the cloud files once it has
		String stream = live.getChannel().getShifts().get(0).getStream_id();
		AtomicInteger saved = new AtomicInteger();
		cloud.downloadShiftToNetdisk(stream, seg.getCreate_time(), seg.getBreak_time(), saved::set);
		until(() -> saved.get() != 0);
		assertEquals(CloudController.FAIL, saved.get());
		File rec = video(cloud.store.data(stream + ".mp4").getParentFile(), stream + ".mp4");
		saved.set(0);
		cloud.downloadShiftToNetdisk(stream, seg.getCreate_time(), seg.getBreak_time(), saved::set);
		until(() -> saved.get() != 0);
		assertEquals(CloudController.OK, saved.get());
		List<NetdiskFile> files = cloudFiles();
		assertEquals(1, files.size());
		assertEquals(rec.length(), files.get(0).getFullSize());
		assertTrue(files.get(0).getFullName().startsWith(stream + "_"));
	}
}
