package com.welvirix.activity;

import static com.welvirix.driver.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.FileUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Jobs F6 (firmware upgrade), F7 (saved routers of the camera), F8 (camera help: videos, tutorials, camera networks around). */
@RunWith(RobolectricTestRunner.class)
public class CameraUpkeepJobsTest extends CameraTestBase {

	/**
	 * Counts the receivers on the application whose filter takes SCAN_RESULTS_AVAILABLE_ACTION; f8
	 * compares the count before the help screen opens with the count after it is destroyed.
	 */
	private static int scanListeners() {
		int n = 0;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			n += w.getIntentFilter().hasAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) ? 1 : 0;
		}
		return n;
	}

	/**
	 * The app instance's Wi-Fi manager, whose shadow f7 gives DHCP info and f8 gives scan results.
	 */
	static WifiManager wifi() {
		return (WifiManager) WelvirixApp.getInstance().getSystemService(Context.WIFI_SERVICE);
	}

	/** The row on the screen whose texts read text. */
	static View row(ListView lv, String text) {
		// Idling first lets the adapter attach its rows, because only children already laid out in
		// the list are searched.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < lv.getChildCount(); i++) {
			View v = lv.getChildAt(i);
			// A partial match is enough, and the first matching row wins.
			if (dialogTextOf(v).contains(text)) {
				return v;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Joins the text of every text view, parent before children, each followed by '|'; a row
	 * reading "GHOST 4K  3105" and the latest-version label gives "GHOST 4K  3105|<label>|", which
	 * f6 compares whole.
	 */
	static String dialogTextOf(View v) {
		StringBuilder sb = new StringBuilder();
		for (TextView t : textViews(v)) {
			sb.append(t.getText()).append('|');
		}
		return sb.toString();
	}

	/**
	 * Collects text views depth first, a view before its children.
	 */
	static java.util.List<TextView> textViews(View v) {
		java.util.List<TextView> out = new java.util.ArrayList<>();
		if (v instanceof TextView) {
			out.add((TextView) v);
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			out.addAll(textViews(((android.view.ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	@Test
	public void f6TheCamerasNewFirmwareIsDownloadedPutOnTheCameraAndBurnt() throws Exception {
		register();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources writes the zip's central directory, so the
		// bytes taken afterwards form a complete archive.
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			z.putNextEntry(new ZipEntry("GHOST_4K.bin"));
			z.write("3105\n".getBytes("UTF-8"));	// the image names its version on its first line
			z.write(new byte[40000]);
		}
		MainShellJobsTest.operatorAddsModule("GHOST 4K", "3105", zip.toByteArray());
		UpdateCheckerNew.downloadUpdateInfo(WelvirixApp.getInstance());	// as every start of the app does
		idle();
		home();	// the camera (GHOST 4K, firmware 3012) is noted as joined

		// the upgrade list offers the download, then the upgrade through the camera guide
		CamUpgradeListActivity list = Robolectric.buildActivity(CamUpgradeListActivity.class).setup().get();
		idle();
		ListView lv = find(list.getWindow().getDecorView(), ListView.class);
		// Exactly one row is expected, for the camera just joined.
		assertEquals(1, lv.getAdapter().getCount());
		tapItem(lv, 0);
		runTransfers(0);
		File fw = new File(FileUtil.getDownloadFWPath(list), "GHOST4K_3105.zip");
		// The download counts as finished only when the file's length equals the zip's full size;
		// waitFor fails the test after ten idle rounds.
		waitFor(() -> fw.length() == zip.size());
		// A second tap on the same row, with the file now present, opens the camera guide, and the
		// guide opens the upgrade screen.
		tapItem(lv, 0);
		WifiDirectTutorialActivity guide = Robolectric.buildActivity(WifiDirectTutorialActivity.class, nextScreen(list))
				.setup().get();
		CamFirmwareUpgradeActivity up = Robolectric.buildActivity(CamFirmwareUpgradeActivity.class, nextScreen(guide))
				.setup().get();
		idle();

		// the file goes to the camera, which unpacks it; start burns it and the app starts again
		TextView button = up.findViewById(R.id.tv_upload_firmware);
		tap(button);
		// the camera has its card in, with room: no card warning
		assertFalse(dialogText(), dialogText().contains(up.getString(R.string.insert_sdcard)));
		assertFalse(dialogText(), dialogText().contains(up.getString(R.string.no_enthough_space)));
		// The button's label turns to start_upgrade only after the upload is done, which makes the
		// same button's second tap start the burn.
		waitFor(() -> button.getText().toString().equals(up.getString(R.string.start_upgrade)));
		tap(button);
		idle();
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfirm_btn));
		idle();
		// The camera records the name of the image it burnt, and the app goes back to its welcome
		// screen.
		assertEquals("GHOST_4K.bin", CAM.json().getString("firmware"));
		assertEquals(WelcomeActivity.class.getName(), nextScreen(up).getComponent().getClassName());

		// joined again, the camera tells its new version: the list offers no upgrade
		home();
		assertEquals("3105", CAM.json().getString("version"));
		CamUpgradeListActivity again = Robolectric.buildActivity(CamUpgradeListActivity.class).setup().get();
		idle();
		// Because the whole row text must match, the row shows only the name, the version and the
		// latest label.
		assertEquals("GHOST 4K  3105|" + again.getString(R.string.screens2_fw_latest) + "|",
				dialogTextOf(row(find(again.getWindow().getDecorView(), ListView.class), "GHOST 4K")));
	}

	@Test
	public void f7ARouterSavedInTheListGoesToTheCameraAndAShortPasswordIsRefused() throws Exception {
		register();
		joinWifi("GHOST 4K-0001");
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 19572928;	// the camera's own access point
		shadowOf(wifi()).setDhcpInfo(dhcp);
		SavedWifiListActivity saved = Robolectric.buildActivity(SavedWifiListActivity.class).setup().get();
		idle();
		ListView lv = find(saved.getWindow().getDecorView(), ListView.class);
		// Tapping the add row opens the edit dialog, which is taken straight after as the latest
		// dialog.
		tap(row(lv, saved.getString(R.string.adapters_add_wifi)));
		Dialog edit = ShadowDialog.getLatestDialog();
		idle();
		((TextView) edit.findViewById(R.id.views_et_wifi_ssid)).setText("HomeNet");
		((TextView) edit.findViewById(R.id.views_et_wifi_pwd)).setText("short");
		tap(edit.findViewById(R.id.views_tv_wifi_ok));
		// The five-character password is refused, so the dialog stays open.
		assertTrue(edit.isShowing());
		((TextView) edit.findViewById(R.id.views_et_wifi_pwd)).setText("homepass1");
		tap(edit.findViewById(R.id.views_tv_wifi_ok));
		idle();
		assertFalse(edit.isShowing());
		JSONArray onCam = CAM.json().getJSONArray("wifiList");
		// A single entry holding the second password shows that the refused attempt never reached
		// the camera.
		assertEquals(1, onCam.length());
		assertEquals("homepass1", onCam.getJSONObject(0).getString("password"));
		// the list shows it when opened again
		SavedWifiListActivity again = Robolectric.buildActivity(SavedWifiListActivity.class).setup().get();
		idle();
		seen(row(find(again.getWindow().getDecorView(), ListView.class), "HomeNet"));
	}

	@Test
	public void f8TheCameraHelpPlaysAVideoOpensATutorialAndListsTheCamerasAround() throws Exception {
		joinWifi("HomeNet");
		// One network around, named like the camera's own access point, at -40 dBm on 2412 MHz.
		shadowOf(wifi()).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("GHOST 4K-0001", "02:00:00:42:00:01", "", -40, 2412)));
		// The count is taken before the help screen exists, so receivers registered elsewhere
		// cancel out.
		int scanListeners = scanListeners();
		ActivityController<CamSettingActivity> helpScreen = Robolectric.buildActivity(CamSettingActivity.class).setup();
		CamSettingActivity help = helpScreen.get();
		idle();
		// every help icon is on the screen; the connection video plays over them
		for (int id : new int[] { R.id.menu_right_cam_setting_direct_connect, R.id.menu_right_cam_setting_direct_register,
				R.id.menu_right_cam_setting_direct_live, R.id.menu_right_cam_setting_direct_online,
				R.id.menu_right_cam_setting_direct_file_trans, R.id.menu_right_cam_setting_direct_auto_sync,
				R.id.menu_right_cam_setting_direct_wifi, R.id.menu_right_cam_setting_direct_manage,
				R.id.menu_right_cam_setting_direct_more }) {
			seen(help.findViewById(id));
		}
		// the camera networks around are listed for a direct connection
		ListView cams = find(help.findViewById(R.id.rl_cam_list_container), ListView.class);
		// The first row is built straight from the adapter, not from the list's laid-out children.
		assertTrue(dialogTextOf(cams.getAdapter().getView(0, null, cams)).contains("GHOST 4K-0001"));
		click(help, R.id.menu_right_cam_setting_direct_connect);
		seen(help.findViewById(R.id.rl_player_container));
		// The back key reaches the screen through onKeyUp before the next icon is tapped.
		help.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		click(help, R.id.menu_right_cam_setting_direct_online);
		Intent web = nextScreen(help);
		assertEquals(MenuRightCamSettingSetUrlItem.class.getName(), web.getComponent().getClassName());
		// The page URL carries the online tutorial type as its query.
		assertTrue(web.getStringExtra("URL").contains("/support/course.html?type=online"));
		// the tutorial page loads the page under its title
		MenuRightCamSettingSetUrlItem page = Robolectric.buildActivity(MenuRightCamSettingSetUrlItem.class, web).setup().get();
		idle();
		android.webkit.WebView wv = page.findViewById(R.id.wv_main);
		assertTrue(wv.isShown());
		assertEquals(web.getStringExtra("URL"), shadowOf(wv).getLastLoadedUrl());
		// the help screen, closed, no longer follows the scans
		helpScreen.pause().stop().destroy();
		assertEquals(scanListeners, scanListeners());

	}
}
