package com.welvirix.Fragment;

import static com.welvirix.driver.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.boss.ctrl.StandInCamera;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.Shift;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.Post;
import com.welvirix.activity.BindPhoneActivity;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.IntegralRuleActivity;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.MyFollowsActivity;
import com.welvirix.activity.MyPostsActivity;
import com.welvirix.activity.NetDiskVideoPrettyActivity;
import com.welvirix.activity.PKActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.activity.SelectCameraActivity;
import com.welvirix.activity.SelectLocalFileActivity;
import com.welvirix.activity.SelectNetworkActivity;
import com.welvirix.activity.SyncCamFileActivity;
import com.welvirix.activity.UserInfoSettingActivity;
import com.welvirix.activity.WebPageActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.model.UserSettingItem;
import com.welvirix.util.FileUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.MainTab;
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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Jobs D1, D2 (a phone file published, then my page: C11, C12), D3, D4, D5, D6, D8 (and E5 for a download): the
 * user's cloud files on the main screen's "My files" tab (FragmentMyFiles) and on the library tab's cloud page, a
 * cloud camera's sync.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileJobsTest {

	private File mDir;
	private MainActivity mMain;

	@Before
	public void setUp() {
		mDir = new File(WelvirixApp.getInstance().getFilesDir(), "media");
		register();
		mediaDecoder();
		// host: windows are placed as the device places them (a bottom dialog kept on the screen)
		System.setProperty("robolectric.windowManager.useRequestedSize", "true");
	}

	@After
	public void tearDown() {
		System.clearProperty("robolectric.windowManager.useRequestedSize");
		leave();
	}

	/** The main screen, its tab tapped as a user does; answers the screen's views. */
	private View mainOn(MainTab tab) {
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(((TabHost) mMain.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(tab.ordinal()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return mMain.getWindow().getDecorView();
	}

	/** The tab's cloud files listed: one cell showing its type and length per cloud file. */
	private View filesOn(MainTab tab) {
		View root = mainOn(tab);
		until(() -> all(root, R.id.tv_duration).size() == cloudFiles().size());
		return root;
	}

	/** Long-presses a file cell and taps action number index of the selection bar that opens. */
	private void selectAndAct(View root, int cell, int index) {
		longPress(all(root, R.id.iv_iamge).get(cell));
		tap(((ViewGroup) all(root, R.id.ll_bottom_bar).get(0)).getChildAt(index));
	}

	/** Lets time pass (the sync screen polls every 3 s) until the view reads text. */
	private static void untilPolled(TextView view, String text) {
		until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return view.getText().toString().equals(text);
		});
	}

	/** The shown camera names with this text. */
	private static List<View> named(View root, String name) {
		List<View> out = new ArrayList<>();
		for (View v : all(root, R.id.tv_name)) {
			if (((TextView) v).getText().toString().equals(name)) {
				out.add(v);
			}
		}
		return out;
	}

	/** Once its slide-out has run, no selection bar is left on the screen. */
	private static void barGone(View root) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(all(root, R.id.ll_bottom_bar).isEmpty());
		assertTrue(all(root, R.id.tv_cancel).isEmpty());
	}

	@Test
	public void d1MyFilesShowsTheQuotaAndEachFilesPictureAndPlaysAVideo() throws Exception {
		NetdiskFile clip = toCloud(video(mDir, "clip.mp4"));
		NetdiskFile photo = toCloud(jpeg(mDir, "photo.jpg"));
		View root = filesOn(MainTab.FILES);

		// the header shows used/total space; each cell its picture, type and length (newest first)
		String space = ((TextView) all(root, R.id.tv_netdisk_space).get(0)).getText().toString();
		assertTrue(space, space.startsWith(StringUtil2.getSizeStr(clip.getFullSize() + photo.getFullSize()) + "/"));
		List<View> pictures = all(root, R.id.iv_iamge);
		until(() -> ((ImageView) pictures.get(0)).getDrawable() != null && ((ImageView) pictures.get(1)).getDrawable() != null);
		assertTrue(pictures.get(1).getHeight() > 0);
		assertEquals(StringUtil2.getSizeStr(photo.getFullSize()), ((TextView) all(root, R.id.tv_duration).get(0)).getText().toString());
		assertTrue(((TextView) all(root, R.id.tv_duration).get(1)).getText().toString().matches("\\d\\d:\\d\\d"));

		// tapping the video opens the viewer; its play button the player with that cloud file
		tap(pictures.get(1));
		tap(all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.iv_play).get(0));
		Intent play = nextScreen(mMain);
		assertEquals(PlaybackVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(clip.getId(), new JSONObject(play.getStringExtra("netdiskobject")).getInt("id"));
	}

	@Test
	public void d4MyFilesRenamesIgnoringABlankNameAndDeletes() throws Exception {
		toCloud(video(mDir, "trip.mp4"));
		View root = filesOn(MainTab.FILES);

		// Cancel closes the selection bar
		longPress(all(root, R.id.iv_iamge).get(0));
		tap(all(root, R.id.tv_cancel).get(0));
		barGone(root);

		// a blank name is ignored; the bar is gone after the action
		selectAndAct(root, 0, 2);
		answer("  ");
		barGone(root);
		assertEquals("trip.mp4", cloudFiles().get(0).getFullName());
		selectAndAct(root, 0, 2);
		answer("day1");
		until(() -> "day1.mp4".equals(cloudFiles().get(0).getFullName()));

		selectAndAct(root, 0, 0);
		answer(null);
		until(() -> cloudFiles().isEmpty());
		until(() -> all(root, R.id.tv_duration).isEmpty());
	}

	@Test
	public void d3DownloadACloudFileFromTheLibraryTab() throws Exception {
		File photo = jpeg(mDir, "beach.jpg");
		toCloud(photo);
		View root = filesOn(MainTab.LIBRARY);
		ImageView picture = (ImageView) all(root, R.id.iv_iamge).get(0);
		until(() -> picture.getDrawable() != null);

		// Cancel closes the selection bar
		longPress(picture);
		tap(all(root, R.id.tv_cancel).get(0));
		barGone(root);

		// the selection bar's first action downloads and goes; the download list opens
		selectAndAct(root, 0, 0);
		barGone(root);
		Intent list = nextScreen(mMain);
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
	public void d6MakeACloudVideoPrettyFromMyFiles() throws Exception {
		NetdiskFile clip = toCloud(video(mDir, "run.mp4"));
		View root = filesOn(MainTab.FILES);
		selectAndAct(root, 0, 3);
		Intent pretty = nextScreen(mMain);
		assertEquals(NetDiskVideoPrettyActivity.class.getName(), pretty.getComponent().getClassName());
		assertEquals(clip.getId(), new JSONObject(pretty.getStringExtra("netdiskobject")).getInt("id"));

		// the editor: title bar, player, cut handles over the video's frames; once the player knows the length, the whole video
		// is cut as one clip and sent
		NetDiskVideoPrettyActivity edit = Robolectric.buildActivity(NetDiskVideoPrettyActivity.class, pretty).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(edit.findViewById(R.id.replay_surface).getHeight() > 0);
		assertTrue(edit.findViewById(R.id.ll_cutleft).isShown() && edit.findViewById(R.id.ll_cutright).getWidth() > 0);
		framesShown(edit);
		tap(edit.findViewById(R.id.iv_cut_save_handle));
		tap(edit.findViewById(R.id.base_tv_title_right));
		until(() -> dialogText().contains(edit.getString(R.string.send_video_task_success)));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn));
		assertEquals(3, shadowOf(edit).getResultCode());
		assertTrue(edit.isFinishing());

		// the task cuts the edited file
		List<JSONObject> tasks = WelvirixApp.getInstance().getCloudController().store.list("videotask");
		JSONObject task = tasks.get(tasks.size() - 1);
		assertEquals("" + clip.getId(), task.getJSONArray("actions").getJSONObject(0).getString("fileId"));
	}

	@Test
	public void d5MyFilesUploadChooserOpensTheCameraSyncsCameraChoice() throws Exception {
		toCloud(jpeg(mDir, "a.jpg"));
		View root = filesOn(MainTab.FILES);
		tap(root.findViewById(R.id.iv_localfile));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_from_camera));
		Intent pick = nextScreen(mMain);
		assertEquals(SelectCameraActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));

		// a camera model picked, the network screen first offers the sync's choice of networks
		Settings.Secure.putString(WelvirixApp.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a2b7c1d0e4a55");
		SelectCameraActivity models = Robolectric.buildActivity(SelectCameraActivity.class, pick).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		tap(models.findViewById(R.id.iv_ll_4));
		SelectNetworkActivity net = Robolectric.buildActivity(SelectNetworkActivity.class, nextScreen(models)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(net.getString(R.string.syncfile_user_wifi), ((TextView) net.findViewById(R.id.tv_live_wifi)).getText().toString());
	}

	/** The screen an activity opened, started from its intent. */
	private static <A extends Activity> A opened(Class<A> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		A a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	@Test
	public void d2PublishingAPhoneFileFromMyFilesOpensMyPageAndItsFollowsPointsAndPhoneBinding() throws Exception {
		int star = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		register();
		AtomicInteger followed = new AtomicInteger();
		WelvirixApp.getInstance().getNetdiskController().addFriend(star, followed::set);
		until(() -> followed.get() == 1);
		new LocalMediaJobsTest().setUp();	// the phone's media store, as the phone-file tests keep it
		LocalMediaJobsTest.PICTURES.add(jpeg(mDir, "beach.jpg"));

		// My files' round button, "Phone files", a photo, the publish form sent: my page opens
		View root = mainOn(MainTab.FILES);
		tap(root.findViewById(R.id.iv_localfile));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_from_gallery));
		Intent pick = shadowOf(mMain).getNextStartedActivityForResult().intent;
		SelectLocalFileActivity picker = opened(SelectLocalFileActivity.class, pick);
		until(() -> !all(picker.getWindow().getDecorView(), R.id.iv_iamge).isEmpty());
		tap(all(picker.getWindow().getDecorView(), R.id.iv_iamge).get(0));
		Intent publish = shadowOf(picker).getNextStartedActivityForResult().intent;
		PublishPostActivity form = opened(PublishPostActivity.class, publish);
		((EditText) form.findViewById(R.id.base_et_publish_title)).setText("Beach");
		tap(form.findViewById(R.id.base_tv_title_right));
		shadowOf(picker).receiveResult(publish, shadowOf(form).getResultCode(), null);
		shadowOf(mMain).receiveResult(pick, shadowOf(picker).getResultCode(), null);
		MyPostsActivity mine = opened(MyPostsActivity.class, nextScreen(mMain));
		View page = mine.getWindow().getDecorView();

		// its header: whom I follow, my points (rules, shop, PK, invite) and my account's phone binding
		tap(row(page, it -> it == null, R.id.ll_left_bg));
		View follows = opened(MyFollowsActivity.class, nextScreen(mine)).getWindow().getDecorView();
		until(() -> all(follows, R.id.tv_action).size() == 1);
		tap(row(page, it -> it == null, R.id.iv_portrait));
		IntegralRuleActivity points = opened(IntegralRuleActivity.class, nextScreen(mine));
		tap(points.findViewById(R.id.tv_instruction));
		assertEquals(WebPageActivity.class.getName(), nextScreen(points).getComponent().getClassName());
		tap(points.findViewById(R.id.bt_shop));
		assertEquals(WebPageActivity.class.getName(), nextScreen(points).getComponent().getClassName());
		tap(points.findViewById(R.id.iv_pk));
		assertEquals(PKActivity.class.getName(), nextScreen(points).getComponent().getClassName());
		tap(points.findViewById(R.id.base_tv_title_right));
		assertTrue(dialogText(), dialogText().contains("WeChat"));
		tap(row(page, it -> it == null, R.id.iv_more));
		UserInfoSettingActivity account = opened(UserInfoSettingActivity.class, nextScreen(mine));
		tap(row(account.getWindow().getDecorView(), it -> it instanceof UserSettingItem
				&& ((UserSettingItem) it).itemText == R.string.contact, 0));
		BindPhoneActivity bind = opened(BindPhoneActivity.class, nextScreen(account));
		((EditText) bind.findViewById(R.id.et_input)).setText("139" + String.format("%08d", System.nanoTime() % 100000000L));
		tap(bind.findViewById(R.id.bt_next));
		seen(bind.findViewById(R.id.et_code));
		tap(bind.findViewById(R.id.iv_close));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void d5ARegisteredCameraWithSyncOnPutsItsCardIntoTheCloud() throws Exception {
		StandInCamera cam = StandInCamera.get();
		cam.format();
		File first = cam.photo(1);
		File second = cam.photo(1);
		String serial = cam.json().getString("serialNumber");
		CloudController cloud = WelvirixApp.getInstance().getCloudController();
		// the one stand-in camera, out of its box: no account (of an earlier test) holds it
		for (JSONObject held : cloud.store.where("cam", "camera_id", serial)) {
			cloud.store.remove("cam", held);
		}
		AtomicInteger res = new AtomicInteger();
		cloud.camRegister(serial, "GHOST 4K-0001", "GHOST 4K", "3012", res::set);
		until(() -> res.get() == 1);

		// the camera tab lists the cloud camera; its row opens the sync screen: none of the card's two files synced
		View root = mainOn(MainTab.CAMERA);
		until(() -> !named(root, "GHOST 4K-0001").isEmpty());
		tap((View) named(root, "GHOST 4K-0001").get(0).getParent());
		Intent open = nextScreen(mMain);
		assertEquals(SyncCamFileActivity.class.getName(), open.getComponent().getClassName());
		SyncCamFileActivity sync = Robolectric.buildActivity(SyncCamFileActivity.class, open).setup().get();
		TextView count = sync.findViewById(R.id.tv_sync_count);
		until(() -> count.getText().length() > 0);
		assertEquals(sync.getString(R.string.has_sync_count, "0", "2"), count.getText().toString());
		assertTrue(cloudFiles().isEmpty());

		// sync on: the card's two files go to the cloud files, the screen counts them (polled every 3 s)
		tap(sync.findViewById(R.id.tv_begin_sync));
		until(() -> cloudFiles().size() == 2);
		untilPolled(count, sync.getString(R.string.has_sync_count, "2", "2"));
		assertEquals(sync.getString(R.string.cam_sync_finished), ((TextView) sync.findViewById(R.id.tv_begin_sync)).getText().toString());
		List<String> names = new ArrayList<>();
		for (NetdiskFile f : cloudFiles()) {
			names.add(f.getFullName());
		}
		assertTrue(names.toString(), names.contains(first.getName()) && names.contains(second.getName()));

		// a third file on the card is sent on the next poll; nothing is sent twice
		cam.photo(1);
		untilPolled(count, sync.getString(R.string.has_sync_count, "3", "3"));
		assertEquals(3, cloudFiles().size());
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
		tap(watch.findViewById(R.id.iv_media_play));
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
