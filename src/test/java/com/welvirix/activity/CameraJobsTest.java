/*
 * Drives the camera screens end to end under Robolectric, using the helpers of CameraTestBase and
 * the camera object CAM. Each test opens a camera home, taps its views, then checks the effect on
 * CAM's recording, mode and JSON state and on the card listing. A screen that one activity starts
 * is built here from the intent it started, so each test moves from home to settings or files
 * itself. The main looper is idled after a tap so that queued work lands before the asserts.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welvirix.driver.JobSteps.answer;
import static com.welvirix.driver.JobSteps.nextScreen;
import static com.welvirix.driver.JobSteps.seen;
import static com.welvirix.driver.JobSteps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.boss.ctrl.StandInCamera;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.welvirix.app.WelvirixApp;
import com.welvirix.driver.JobSteps;
import com.welvirix.util.ActivityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs F1-F5: the camera over its own Wi-Fi, driven from the screens the app opens it on. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest extends CameraTestBase {

	@Test
	public void f1TheCameraWifiOpensTheCameraHomeWithItsPreview() throws Exception {
		WifiDirectHomeAllNewActivity home = home();
		// the preview, shutter, mode tabs, settings and files are on the screen; the landscape tabs wait for a rotation
		seen(home.findViewById(R.id.newshoot_surface), home.findViewById(R.id.iv_start), home.findViewById(R.id.icsindicator),
				home.findViewById(R.id.iv_setting), home.findViewById(R.id.iv_cam_file_anim));
		assertFalse(home.findViewById(R.id.icsindicator_land).isShown());
		// The preview is expected to be playing as soon as home() returns, with no tap needed.
		assertTrue(((io.vov.vitamio.widget.VideoView) home.findViewById(R.id.newshoot_surface)).isPlaying());
		assertEquals("Free: 8.0 GB", ((TextView) home.findViewById(R.id.tv_cam_space)).getText().toString());
		// Four mode tabs are expected; later tests tap them by index 0 to 3.
		assertEquals(4, ((ViewGroup) home.findViewById(R.id.icsindicator)).getChildCount());
		assertTrue(home.findViewById(R.id.iv_start).isEnabled());
	}

	@Test
	public void f2TheHomeShootsOnTheCamera() throws Exception {
		WifiDirectHomeAllNewActivity home = home();
		ViewGroup modes = home.findViewById(R.id.icsindicator);
		click(home, R.id.iv_start);
		assertTrue(CAM.recording());
		click(home, R.id.iv_recording);
		assertFalse(CAM.recording());
		// A video start and stop leaves a clip and its thumbnail under number 1. The counter runs
		// on across modes, so the photo taken next is PH000002 and the burst after the time-lapse
		// writes three parts under number 5.
		assertEquals(Arrays.asList("VD000001.MP4", "VD000001.THM"), card());

		JobSteps.tap(modes.getChildAt(1));
		idle();
		// Tab positions and mode numbers differ: tab 1 gives mode 1, but tab 3 gives mode 4.
		assertEquals(1, CAM.mode());
		click(home, R.id.iv_start);
		assertTrue(card().contains("PH000002.JPG"));

		JobSteps.tap(modes.getChildAt(2));
		idle();
		click(home, R.id.iv_start);
		assertTrue(CAM.lapseRunning());
		click(home, R.id.iv_recording);
		assertFalse(CAM.lapseRunning());

		JobSteps.tap(modes.getChildAt(3));
		idle();
		assertEquals(4, CAM.mode());
		click(home, R.id.iv_start);
		assertTrue(card().containsAll(Arrays.asList("PH000005_1.JPG", "PH000005_2.JPG", "PH000005_3.JPG")));

		JobSteps.tap(modes.getChildAt(0));
		idle();
		// A pinch of -60, made back in the first mode, is expected to set the camera's digital
		// zoom to 2.
		home.gesturesChangeListener(-60);
		idle();
		assertEquals(2, CAM.json().getInt("dzoom"));
	}

	@Test
	public void f3ASettingChosenOnTheSettingsScreenReachesTheCamera() throws Exception {
		WifiDirectHomeAllNewActivity home = home();
		click(home, R.id.iv_setting);
		WifiDirectCamSettingNewActivity set = Robolectric.buildActivity(WifiDirectCamSettingNewActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		idle();
		android.widget.ListView list = set.findViewById(R.id.base_lv_list);
		// the row shows the camera's video resolution (1: 1080p 30 fps), its title light on the dark screen; a tap offers the choices
		View row = CameraUpkeepJobsTest.row(list, "Video resolution");
		TextView title = row.findViewById(R.id.tv_lefttext);
		// The screen colour is read from the background of the content view's first child, which
		// must be a ColorDrawable for this cast to work.
		int screen = ((android.graphics.drawable.ColorDrawable) ((ViewGroup) set.findViewById(android.R.id.content)).getChildAt(0)
				.getBackground()).getColor();
		// The title's luminance must exceed the screen's by more than 0.5, which fails on dark
		// text.
		assertTrue(android.graphics.Color.luminance(title.getCurrentTextColor()) - android.graphics.Color.luminance(screen) > 0.5f);
		assertEquals("1080p 30 fps", ((TextView) row.findViewById(R.id.tv_righttext)).getText().toString());
		JobSteps.tap(row);
		// The dialog is taken right after the tap, before the looper runs.
		android.app.AlertDialog choices = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		idle();
		assertEquals("720p 50 fps", shadowOf(choices).getItems()[2].toString());
		JobSteps.tapItem(choices.getListView(), 2);
		JobSteps.tap(choices.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		idle();
		// The third choice, index 2, reaches the camera as video_res 4.
		assertEquals(4, CAM.json().getInt("video_res"));
		// The row is looked up in the list again, so the check reads the text the list shows after
		// the change.
		TextView shown = CameraUpkeepJobsTest.row(list, "Video resolution").findViewById(R.id.tv_righttext);
		assertEquals("720p 50 fps", shown.getText().toString());
	}

	@Test
	public void f4ACameraFileIsShownAndDeletedFromTheFilesScreen() throws Exception {
		WifiDirectHomeAllNewActivity home = home();
		JobSteps.tap(((ViewGroup) home.findViewById(R.id.icsindicator)).getChildAt(1));
		idle();
		click(home, R.id.iv_start);
		assertTrue(card().contains("PH000001.JPG"));
		click(home, R.id.iv_cam_file_anim);
		WifiDirectFilesNewActivity files = Robolectric.buildActivity(WifiDirectFilesNewActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		idle();
		// the list and the viewer show the photo
		android.widget.ImageView thumb = (android.widget.ImageView) clickable(files.getWindow().getDecorView(), R.id.iv_iamge);
		// The thumbnail fills in later, so the test waits until it holds a bitmap before tapping
		// it.
		waitFor(() -> thumb.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		JobSteps.tap(thumb);
		idle();
		android.app.Dialog viewer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		// The picture is taken from the viewer's own window, since the activity's findViewById
		// does not reach a dialog.
		android.widget.ImageView picture = (android.widget.ImageView) JobSteps.all(viewer.getWindow().getDecorView(), R.id.pv_view).get(0);
		seen(picture);
		assertTrue(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		ViewGroup actions = viewer.findViewById(R.id.ll_actions);
		JobSteps.tap(actions.getChildAt(0));	// Delete
		idle();
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		idle();
		// The delete needs the confirm dialog's positive button before the card changes.
		JobSteps.tap(((android.app.AlertDialog) confirm).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		idle();
		assertFalse(card().contains("PH000001.JPG"));
	}

	@Test
	public void aDualListCameraOpensItsFilesWhileTheViewerStillHoldsAGroup() throws Exception {
		// This home is opened from the guide for a GHOST XL name, not through home().
		WifiDirectHomeAllNewActivity home = Robolectric.buildActivity(WifiDirectHomeAllNewActivity.class,
				guide("GHOST XL-0001")).setup().get();
		idle();
		// a group's tag in the viewer leaves its files in CamData for the screen it opens
		com.welvirix.util.CamData.getInstance().setList(new ArrayList<com.foxda.GoProController.HTMLFile>());
		com.welvirix.util.CamData.getInstance().setaBoolean(true);
		// CamData is one instance for the whole JVM, so the finally block clears the list and the
		// flag even when an assert fails. Without it, later tests would open their files screen
		// with a group still held.
		try {
			click(home, R.id.iv_cam_file_anim);
			WifiDirectFilesNewActivity files = Robolectric.buildActivity(WifiDirectFilesNewActivity.class, nextScreen(home)).setup().get();
			idle();
			seen(files.findViewById(R.id.tv_left_title), files.findViewById(R.id.tv_right_title));
		} finally {
			com.welvirix.util.CamData.getInstance().setList(null);
			com.welvirix.util.CamData.getInstance().setaBoolean(false);
		}
	}

	@Test
	public void theBackKeyOnMomentsRejoinsTheCameraBeforeTheScreenCloses() throws Exception {
		// The phone is on the camera's network when the moments screen opens.
		joinWifi("GHOST 4K-0001");
		File clip = JobSteps.video(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		MomentsActivity moments = Robolectric.buildActivity(MomentsActivity.class,
				new Intent().putExtra("localfileobject", clip)).setup().get();
		idle();
		// Then the phone moves to a home network, and the scan lists the camera with its BSSID so
		// the screen can find it again.
		joinWifi("HomeNet");
		shadowOf(CameraUpkeepJobsTest.wifi()).setScanResults(Arrays.asList(
				org.robolectric.shadows.ShadowScanResult.newInstance("GHOST 4K-0001", "02:00:00:42:00:01", "", -40, 2412)));
		moments.onBackPressed();
		// the screen waits on the camera's network, then closes
		assertFalse(moments.isFinishing());
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		idle();
		// Quotation marks are stripped so a quoted SSID still compares equal.
		assertEquals("GHOST 4K-0001", com.welvirix.util.NetworkUtil2.getCurrentWifiSSID(moments).replace("\"", ""));
		assertTrue(moments.isFinishing());
	}

	@Test
	public void f5RegisteringTheCameraBindsItToMyAccount() throws Exception {
		final WelvirixApp app = WelvirixApp.getInstance();
		// A signed-in user is needed for the binding checked at the end. The callback is empty,
		// and the idle lets registration finish.
		app.getCloudController().userRegister("camowner", "owner@example.com", "secret1", (r, s) -> { });
		idle();
		joinWifi("GHOST 4K-0001");
		RegisterCamActivity reg = Robolectric.buildActivity(RegisterCamActivity.class).setup().get();
		idle();
		((TextView) reg.findViewById(R.id.screens2_et_ssid)).setText("HomeNet");
		((TextView) reg.findViewById(R.id.screens2_et_pwd)).setText("homepass1");
		click(reg, R.id.screens2_bt_confirm);
		assertTrue(reg.isFinishing());
		// The home network's name and password typed on the screen are written to the first entry
		// of the camera's wifiList.
		assertEquals("homepass1", CAM.json().getJSONArray("wifiList").getJSONObject(0).getString("password"));
		final AtomicReference<ArrayList<CloudCamListItem>> cams = new AtomicReference<ArrayList<CloudCamListItem>>();
		// The cloud is asked afresh for the account's cameras, and the idle delivers the answer
		// into cams.
		app.getCloudController().camGetCameralist((status, list) -> cams.set(list));
		idle();
		assertEquals(1, cams.get().size());
		// The bound camera is known to the cloud by the camera's serial number.
		assertEquals(CAM.json().getString("serialNumber"), cams.get().get(0).getCamera_id());
	}

	@Test
	public void theOlderFirmwareHomeShowsItsControlsAndSwitchesModesByItsTabs() throws Exception {
		// The guide sends this Wi-Fi name to the older firmware home, as the next test checks.
		WifiDirectHomeOldFirmwareActivity home = Robolectric.buildActivity(WifiDirectHomeOldFirmwareActivity.class,
				guide("Compass 123")).setup().get();
		idle();
		seen(home.findViewById(R.id.newshoot_surface), home.findViewById(R.id.iv_start), home.findViewById(R.id.icsindicator),
				home.findViewById(R.id.iv_setting), home.findViewById(R.id.iv_cam_file_anim));
		assertFalse(home.findViewById(R.id.icsindicator_land).isShown());
		// the shooting controls are on, so a tap on the photo tab switches the camera's mode
		assertTrue(home.findViewById(R.id.iv_start).isEnabled());
		JobSteps.tap(((ViewGroup) home.findViewById(R.id.icsindicator)).getChildAt(1));
		idle();
		// With this home too, tab 1 sets camera mode 1.
		assertEquals(1, CAM.mode());
	}

	@Test
	public void theCameraWifiNameDecidesTheFlow() throws Exception {
		assertEquals(WifiDirectHomeAllNewActivity.class.getName(), guide("X3-00AB12").getComponent().getClassName());
		assertEquals(WifiDirectHomeOldFirmwareActivity.class.getName(), guide("Compass 123").getComponent().getClassName());
		// A network that is not a camera's gives no intent, so no flow starts.
		assertNull(guide("HomeNet"));
	}

	@Test
	public void threePhotoTapsStoreThreePhotosAndDeletingOneInTheViewerLeavesTwo() throws Exception {
		WifiDirectHomeAllNewActivity home = home();
		tap(((ViewGroup) home.findViewById(R.id.icsindicator)).getChildAt(1));
		idle();
		for (int i = 0; i < 3; i++) {
			tap(home.findViewById(R.id.iv_start));
			idle();
		}
		// On a fresh card the three photos are numbered 1 to 3.
		assertEquals(Arrays.asList("PH000001.JPG", "PH000002.JPG", "PH000003.JPG"), card());
		tap(home.findViewById(R.id.iv_cam_file_anim));
		idle();
		WifiDirectFilesNewActivity files = Robolectric.buildActivity(WifiDirectFilesNewActivity.class, nextScreen(home)).setup().get();
		idle();
		tap(clickable(files.getWindow().getDecorView(), R.id.iv_iamge));
		idle();
		android.app.Dialog viewer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		tap(((ViewGroup) viewer.findViewById(R.id.ll_actions)).getChildAt(0));	// Delete
		// The delete is answered through JobSteps.answer here, not by tapping a button.
		answer(null);
		idle();
		// One photo is gone, and the viewer stays open on the others.
		assertEquals(2, card().size());
		assertTrue(viewer.isShowing());
	}

	@Test
	public void theHomeShowsTheVideoResolutionChosenOnTheSettingsScreen() throws Exception {
		WifiDirectHomeAllNewActivity home = home();
		TextView label = home.findViewById(R.id.tv_cam_setting);
		// The label shows resolution and frame rate on two lines.
		assertEquals("1080p\n30 fps", label.getText().toString());
		tap(home.findViewById(R.id.iv_setting));
		idle();
		Intent open = nextScreen(home);
		WifiDirectCamSettingNewActivity set = Robolectric.buildActivity(WifiDirectCamSettingNewActivity.class, open).setup().get();
		idle();
		android.widget.ListView list = set.findViewById(R.id.base_lv_list);
		tap(list.getChildAt(2));	// video resolution: 1080p 30 fps
		// Index 2 is 720p 50 fps, the same choice f3 makes.
		JobSteps.tapItem(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView(), 2);	// 720p 50 fps
		answer(null);
		idle();
		// The title's left button leaves the settings screen, which sets the result handed back
		// below.
		tap(set.findViewById(R.id.base_iv_title_left));
		idle();
		// The two activities were built apart, so the settings screen's result code and intent are
		// passed to the home here. The home's label changes only after this result arrives.
		shadowOf(home).receiveResult(open, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		idle();
		assertEquals("720p\n50 fps", label.getText().toString());
	}
}
