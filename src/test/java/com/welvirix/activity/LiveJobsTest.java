package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welvirix.driver.JobSteps.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.netdisk.model.Post;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import com.drift.driftlife.R;
import com.foreamlib.boss.ctrl.StandInCamera;
import com.welvirix.app.WelvirixApp;
import com.welvirix.driver.JobSteps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Live jobs: G1 (a camera given the router by QR code goes live), G2+G3 (a camera on the LAN set up for an RTMP live), G5 (my own live), G6 (cloud camera channel). */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest extends CameraTestBase {

	@Before
	public void loggedIn() {
		JobSteps.register();
	}

	/** G3 then G2: the camera found on the LAN is sent live to the app's cloud; the waiting screen's intent. */
	static Intent liveOnTheAppsCloud() throws Exception {
		CamScanActivity scan = Robolectric.buildActivity(CamScanActivity.class).setup().get();
		CameraJobsTest.idle();
		// the camera's heartbeat shows it by its serial number; a tap on it starts the live set-up
		ViewGroup cams = scan.findViewById(R.id.random_textview);
		assertEquals(StandInCamera.get().json().getString("serialNumber"), ((TextView) cams.getChildAt(0)).getText().toString());
		tap(cams.getChildAt(0));
		CameraJobsTest.idle();
		Intent setup = shadowOf(scan).getNextStartedActivity();
		assertEquals(StandInCamera.host(), setup.getStringExtra("camIP"));

		// to the app's own cloud: the cloud gives the RTMP address, the camera pushes to it
		SetWiFiliveActivity live = Robolectric.buildActivity(SetWiFiliveActivity.class, setup).setup().get();
		CameraJobsTest.idle();
		// the destinations, the title field and the cover picker are on the screen
		seen(live.findViewById(R.id.bt_driftlife), live.findViewById(R.id.bt_facebook), live.findViewById(R.id.bt_custom),
				live.findViewById(R.id.select_res), live.findViewById(R.id.dt_content), live.findViewById(R.id.iv_getphoto));
		tap(live.findViewById(R.id.bt_driftlife));
		assertTrue(live.findViewById(R.id.bt_driftlife).isSelected());
		tap(live.findViewById(R.id.select_res));
		// the first choice (1080P) on this GHOST 4K+ goes with the 4 Mbit/s bit rate
		tapItem(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView(), 0);
		click(live, R.id.bt_go_live_commit);
		assertEquals("1080P", StandInCamera.get().json().getString("stream_res"));
		assertEquals(4000000, StandInCamera.get().json().getInt("stream_bitrate"));
		Intent waiting = shadowOf(live).getNextStartedActivity();
		assertEquals(BtLiveSearchActivity.class.getName(), waiting.getComponent().getClassName());
		assertTrue(StandInCamera.get().pushUrl.startsWith("rtmp://"));
		assertEquals(StandInCamera.get().pushUrl, waiting.getStringExtra("url"));
		return waiting;
	}

	/** What the camera reads from the QR code the phone shows. */
	static String scanQr(android.app.Activity net) throws Exception {
		Bitmap b = ((BitmapDrawable) ((ImageView) net.findViewById(R.id.iv_scan_bg)).getDrawable()).getBitmap();
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	static List<CloudCamListItem> myCams() {
		AtomicReference<ArrayList<CloudCamListItem>> cams = new AtomicReference<>();
		WelvirixApp.getInstance().getCloudController().camGetCameralist((r, list) -> cams.set(list));
		until(() -> cams.get() != null);
		return cams.get();
	}

	/** My posts of live channels, newest first. */
	static List<Post> liveChannels() {
		AtomicReference<List<Post>> posts = new AtomicReference<>();
		WelvirixApp.getInstance().getNetdiskController().fetchMyPostList(100, 0, 1, 10, (r, list, n) -> posts.set(list));
		until(() -> posts.get() != null);
		return posts.get();
	}

	@Test
	public void g1ACameraGivenTheRouterByQrCodeGoesLiveWithATitle() throws Exception {
		joinWifi("HomeRouter");
		// a phone has an Android id (the app makes its phone id from it)
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f9a2b7c1d0e4a55");
		SelectCameraActivity pick = Robolectric.buildActivity(SelectCameraActivity.class, new Intent()).setup().get();
		idle();
		seen(pick.findViewById(R.id.iv_ll_5), pick.findViewById(R.id.iv_ll_6), pick.findViewById(R.id.iv_ll_2),
				pick.findViewById(R.id.iv_ll_x3), pick.findViewById(R.id.iv_ll_3), pick.findViewById(R.id.iv_ll_4));
		tap(pick.findViewById(R.id.iv_ll_4));
		SelectNetworkActivity net = Robolectric.buildActivity(SelectNetworkActivity.class, nextScreen(pick)).setup().get();
		idle();
		// through the router: its name is filled in, the password typed; the camera's instructions, then the QR code
		click(net, R.id.tv_live_wifi);
		seen(net.findViewById(R.id.dt_ssid_name), net.findViewById(R.id.dt_pwd_input));
		((TextView) net.findViewById(R.id.dt_pwd_input)).setText("router-pass");
		click(net, R.id.tv_standard_config);
		click(net, R.id.tv_i_know);
		// the code is shown once the camera's instructions are known
		click(net, R.id.tv_i_know);
		seen(net.findViewById(R.id.iv_scan_bg));
		int user = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		String qr = scanQr(net);
		assertTrue(qr, qr.startsWith("1|" + user + "|HomeRouter|router-pass|"));

		// the camera joins the router and reports to the cloud for that user: it comes online and the live set-up opens
		WelvirixApp.getInstance().getCloudController().camRegister("SN0011", "Compass-0011", "Compass", "1001", r -> { });
		waitFor(() -> shadowOf(net).peekNextStartedActivity() != null);
		Intent open = nextScreen(net);
		assertEquals(CreateLiveActivity.class.getName(), open.getComponent().getClassName());
		CreateLiveActivity create = Robolectric.buildActivity(CreateLiveActivity.class, open).setup().get();
		idle();
		// the camera streams (published); once its preview has loaded the title can go live
		assertEquals(2, myCams().get(0).getStatus());
		assertTrue(create.findViewById(R.id.rl_create_live).isEnabled());
		((TextView) create.findViewById(R.id.dt_create_channel)).setText("Morning ride");
		click(create, R.id.rl_create_live);
		Post live = liveChannels().get(0);
		assertEquals("Morning ride", live.getTitle());
		assertNotNull(live.getChannel().getStream_id());
		// the live sign flashes
		assertNotNull(create.findViewById(R.id.tv_living).getAnimation());

		// back offers to leave with the broadcast going on (its stop button is hidden by the dialog); the main screen opens
		create.onBackPressed();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.tv_switch_button).isShown());
		// its long label shows whole, on a button level with Cancel
		TextView keep = ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn);
		View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_btn);
		seen(keep, cancel);
		assertEquals(create.getString(R.string.continue_broadcast_and_exit), keep.getText().toString());
		assertTrue(keep.getLayout().getHeight() <= keep.getHeight() - keep.getTotalPaddingTop() - keep.getTotalPaddingBottom());
		assertTrue(keep.getTop() == cancel.getTop() && keep.getHeight() == cancel.getHeight());
		tap(keep);
		idle();
		assertEquals(2, myCams().get(0).getStatus());
		assertNotNull(liveChannels().get(0).getChannel().getStream_id());
		assertEquals(MainActivity.class.getName(), nextScreen(create).getComponent().getClassName());
	}

	@Test
	public void g3AndG2ACameraOnTheLanGoesLiveToTheAppsCloud() throws Exception {
		liveOnTheAppsCloud();
	}

	@Test
	public void g2AnOlderCameraIsGivenTheCloudsRtmpAddressByQrCode() throws Exception {
		// an older camera on the phone's LAN: the app's cloud gives the address, the camera takes it from a QR code
		joinWifi("HomeRouter");
		Intent setup = new Intent().putExtra("camIP", StandInCamera.host()).putExtra("camType", "Compass");
		SetWiFiliveActivity live = Robolectric.buildActivity(SetWiFiliveActivity.class, setup).setup().get();
		idle();
		tap(live.findViewById(R.id.bt_driftlife));
		click(live, R.id.bt_go_live_commit);
		Intent qr = nextScreen(live);
		assertEquals(SelectNetworkForRtmpActivity.class.getName(), qr.getComponent().getClassName());
		assertNull(CAM.pushUrl);
		String host = qr.getStringExtra("stream_host"), url = qr.getStringExtra("url");
		assertTrue(url, url.startsWith(host + "/"));

		// the camera's instructions, then the QR code carrying the user and the stream address; next step waits for the live
		SelectNetworkForRtmpActivity net = Robolectric.buildActivity(SelectNetworkForRtmpActivity.class, qr).setup().get();
		idle();
		click(net, R.id.tv_i_know);
		click(net, R.id.tv_i_know);
		seen(net.findViewById(R.id.iv_scan_bg));
		int user = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		String code = scanQr(net);
		assertTrue(code, code.startsWith("1|" + user + "|") && code.endsWith("|80|" + host));
		click(net, R.id.tv_next_step);
		Intent wait = nextScreen(net);
		assertEquals(BtLiveSearchActivity.class.getName(), wait.getComponent().getClassName());
		assertEquals(url, wait.getStringExtra("url"));
	}

	/** A finger put down and lifted at that share of the slider's track. */
	static void slide(SeekBar bar, float at) {
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * at;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
		}
	}

	/** The preview settings popup of my own live post, opened from its button. */
	static View settings(PlaybackPostActivity own) throws InterruptedException {
		click(own, R.id.tv_preview_setting);
		View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		idle();
		seen(settings.findViewById(R.id.zoom_seekBar), settings.findViewById(R.id.exposure_seekBar),
				settings.findViewById(R.id.bitrate_seekBar), settings.findViewById(R.id.filter_seekBar),
				settings.findViewById(R.id.bt_reboot));
		return settings;
	}

	/** Zoom, bit rate and filter as the popup shows them: slider positions and labels. */
	static String shown(View settings) {
		StringBuilder sb = new StringBuilder();
		int[][] ids = { { R.id.zoom_seekBar, R.id.tv_zoom_value }, { R.id.bitrate_seekBar, R.id.tv_bitrate_value },
				{ R.id.filter_seekBar, R.id.tv_filter_value } };
		for (int[] id : ids) {
			sb.append(((SeekBar) settings.findViewById(id[0])).getProgress()).append(' ')
					.append(((TextView) settings.findViewById(id[1])).getText()).append('|');
		}
		return sb.toString();
	}

	@Test
	public void g5MyOwnLivesSettingsAreTheCamerasAndStoppingItStopsThePush() throws Exception {
		BtLiveSearchActivity wait = Robolectric.buildActivity(BtLiveSearchActivity.class, liveOnTheAppsCloud()).setup().get();
		waitFor(() -> shadowOf(wait).peekNextStartedActivity() != null);
		// the waiting screen opens my live post with the camera's address
		Intent watch = nextScreen(wait);
		assertEquals(PlaybackPostActivity.class.getName(), watch.getComponent().getClassName());
		assertEquals(StandInCamera.host(), watch.getStringExtra("camIP"));
		PlaybackPostActivity own = Robolectric.buildActivity(PlaybackPostActivity.class, watch).setup().get();
		idle();
		// the camera's preview settings open on its values (streaming at 4 Mbps); a finger's choices reach the camera
		View settings = settings(own);
		assertEquals("0 0x|2 4.0Mbps|0 " + own.getString(R.string.item_normal) + "|", shown(settings));
		slide(settings.findViewById(R.id.zoom_seekBar), 0.5f);
		slide(settings.findViewById(R.id.bitrate_seekBar), 0f);
		slide(settings.findViewById(R.id.filter_seekBar), 0.5f);
		idle();
		assertEquals(5, CAM.json().getInt("dzoom"));
		assertEquals(1000000, CAM.json().getInt("stream_bitrate"));
		assertEquals(1, CAM.json().getInt("filter"));
		// my live opened again shows what the camera now holds
		PlaybackPostActivity again = Robolectric.buildActivity(PlaybackPostActivity.class, watch).setup().get();
		idle();
		assertEquals("5 5x|0 1.0Mbps|1 " + own.getString(R.string.item_vivid) + "|", shown(settings(again)));
		click(again, R.id.iv_broasting_icon);
		tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		idle();
		assertNull(CAM.pushUrl);
		assertEquals(MainActivity.class.getName(), nextScreen(again).getComponent().getClassName());
	}

	@Test
	public void theFacebookResolutionsMarkTheOneChosenLast() throws Exception {
		SetBTliveActivity live = Robolectric.buildActivity(SetBTliveActivity.class).setup().get();
		idle();
		tap(live.findViewById(R.id.bt_facebook));
		tap(live.findViewById(R.id.select_res));
		tapItem(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 0);
		tap(live.findViewById(R.id.select_res));
		assertEquals(0, ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
	}

	@Test
	public void g6ACloudCameraBroadcastsOnANewChannelKeptInMyChannels() throws Exception {
		AtomicInteger reg = new AtomicInteger();
		WelvirixApp.getInstance().getCloudController().camRegister("SN0066", "GHOST 4K-0066", "GHOST 4K", "3012", r -> reg.set(r));
		until(() -> reg.get() == 1);
		AtomicReference<ArrayList<CloudCamListItem>> cams = new AtomicReference<>();
		WelvirixApp.getInstance().getCloudController().camGetCameralist((r, list) -> cams.set(list));
		until(() -> cams.get() != null);
		Intent open = new Intent().putExtra("cloudcamobject", cams.get().get(0));
		ChannelManageActivity chl = Robolectric.buildActivity(ChannelManageActivity.class, open).setup().get();
		idle();
		click(chl, R.id.tv_create_channel);
		click(chl, R.id.tv_title_create);
		assertTrue(dialogText().contains(chl.getString(R.string.descript_cant_empty)));
		((TextView) chl.findViewById(R.id.dt_create_channel)).setText("Sunday ride");
		click(chl, R.id.tv_title_create);
		// my channels hold it; opened again, a tap on it puts the camera on that channel
		ChannelManageActivity again = Robolectric.buildActivity(ChannelManageActivity.class, open).setup().get();
		idle();
		// my channels above, the history of my live channels below it, each in its own space
		ViewGroup box = again.findViewById(R.id.rl_createchl_container);
		ListView mine = find(box.getChildAt(0), ListView.class);
		ListView history = find(again.findViewById(R.id.rl_oldchl_list_container), ListView.class);
		seen(mine, history);
		android.graphics.Rect a = new android.graphics.Rect(), b = new android.graphics.Rect();
		mine.getGlobalVisibleRect(a);
		history.getGlobalVisibleRect(b);
		assertFalse(a + " " + b, android.graphics.Rect.intersects(a, b));
		ImageView thumb = find(CameraUpkeepJobsTest.row(history, "Sunday ride"), ImageView.class);
		assertTrue(thumb.getWidth() + "x" + thumb.getHeight(), thumb.getWidth() > thumb.getHeight());
		tap(CameraUpkeepJobsTest.row(mine, "Sunday ride"));
		idle();
		assertEquals(10, shadowOf(again).getResultCode());
		// turned sideways, the back key turns the screen upright and leaves it open
		RuntimeEnvironment.setQualifiers("+land");
		again.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, again.getRequestedOrientation());
		assertFalse(again.isFinishing());
	}
}
