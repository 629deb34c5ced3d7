package com.welvirix.activity;

import static com.welvirix.driver.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.drift.driftlife.R;
import com.foreamlib.cloud.ctrl.CloudStore;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.MainTab;

import org.junit.After;
import com.yyxu.download.sqlite.TaskData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** Jobs A3 (privacy grant, Play package), A4 (main shell), A6 (firmware pre-download), K3 (message polling), D5 (camera sync: its network choice, its screen). */
@RunWith(RobolectricTestRunner.class)
public class MainShellJobsTest {

	@After
	public void tearDown() {
		leave();
	}

	/** The main screen, started as the splash starts it, its first answers in. */
	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main;
	}

	/** An operator puts a firmware/app module into the cloud's "soft" catalogue (nothing in the app can). */
	static void operatorAddsModule(String model, String version, byte[] bytes) throws Exception {
		CloudStore store = CloudStore.get(WelvirixApp.getInstance());
		String name = model.replace(" ", "") + "-" + version + ".bin";
		try (FileOutputStream out = new FileOutputStream(store.data(name))) {
			out.write(bytes);
		}
		for (JSONObject listed : store.where("soft", "modal_name", model)) {
			store.remove("soft", listed);	// the operator replaces the model's listing
		}
		store.add("soft", CloudStore.json("modal_name", model, "version", version, "filename", name));
	}

	@Test
	public void a3ThePlayPackageGrantsThePrivacyPolicyOnFirstStartWithoutADialog() {
		assertFalse(PreferenceUtil.getBoolean("PRAVICY_POPUP_FLAG", false));
		MainActivity main = main();
		assertTrue(PreferenceUtil.getBoolean("PRAVICY_POPUP_FLAG", false));
		assertNull(nextScreen(main));
		// signed out, the library offers no selection
		tap(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1));
		assertFalse(main.findViewById(R.id.base_tv_title_right).isShown());
	}

	@Test
	public void a4TheShellKeepsTheScreenOnAndRemembersTheHomeWifi() {
		// the phone is on its home Wi-Fi
		Context app = WelvirixApp.getInstance();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeNet");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		register();
		MainActivity main = main();
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("HomeNet", PreferenceUtil.getString("lastWifiInLogin", "").replace("\"", ""));
	}

	@Test
	public void a4EachTabCanBeLeftAndEnteredAgainItsTitlesReadAndItsRightButtonRunsWhatItShows() throws Exception {
		register();
		toCloud(jpeg(new File(WelvirixApp.getInstance().getFilesDir(), "media"), "a.jpg"));
		MainActivity main = main();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		View root = main.getWindow().getDecorView();
		View titleBar = main.findViewById(R.id.rl_title_container);
		MainTab[] all = MainTab.values();
		for (int i : new int[] { 1, 2, 5, 1, 3, 4, 5, 3, 2, 4, 0, 5, 1, 0 }) {
			tap(tabs.getTabWidget().getChildTabViewAt(i));
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(main.getString(all[i].getName()));
			assertTrue(all[i].name(), all[i].getCls().isInstance(shown) && shown.isVisible() && shown.getView().isShown());
			// the right button: none on the camera tab, the selection on the library, the messages from Explore on
			View icon = titleBar.findViewById(R.id.base_iv_title_right);
			TextView text = titleBar.findViewById(R.id.base_tv_title_right);
			assertEquals(all[i].name(), i >= 2, icon.isShown());
			assertEquals(all[i].name(), i == 1, text.isShown());
			if (i >= 2) {
				tap(icon);
				Intent msgs = nextScreen(main);
				assertEquals(FragmentActivty.class.getName(), msgs.getComponent().getClassName());
				assertEquals(FragmentActivty.TYPE_MESSAGE, msgs.getIntExtra("fragmenttype", 0));
			} else if (i == 1) {
				assertEquals(main.getString(R.string.select1), text.getText().toString());
				until(() -> !all(root, R.id.iv_iamge).isEmpty());
				tap(text);
				assertEquals(1, all(root, R.id.ll_bottom_bar).size());
				tap(titleBar.findViewById(R.id.base_tv_title_left));	// cancel
				until(() -> all(root, R.id.ll_bottom_bar).isEmpty());
			}
			// My files shows its quota line once, however often it is entered
			if (i == 5) {
				until(() -> all(root, R.id.tv_netdisk_space).size() > 0);
				assertEquals(1, all(root, R.id.tv_netdisk_space).size());
			}
			// the bar is red on the camera tab, light on the others
			int bar = main.getColor(i == 0 ? R.color.base_color : R.color.windows_bg);
			for (int t = 0; t < all.length; t++) {
				TextView title = tabs.getTabWidget().getChildTabViewAt(t).findViewById(R.id.tab_title);
				assertTrue(all[t] + " on " + all[i], ColorUtils.calculateContrast(title.getCurrentTextColor(), bar) >= 3);
			}
		}
	}

	@Test
	public void a6TheLastCamerasNewFirmwareIsFetchedOnTheNextStart() throws Exception {
		WelvirixApp app = WelvirixApp.getInstance();
		for (TaskData left : app.getDownloadManager().getTaskDatas()) {
			app.getDownloadManager().deleteTask(left.get_id());	// transfers an earlier test left queued
		}
		byte[] fw = new byte[3000];
		fw[7] = 42;
		operatorAddsModule("GHOST 4K", "3105", fw);
		PreferenceUtil.putString("LAST_CAMERA_SELECTED", "GHOST 4K");
		File old = new File(FileUtil.getDownloadFWPath(app), "GHOST4K_3000.zip");
		new FileOutputStream(old).close();
		File keep = new File(FileUtil.getDownloadFWPath(app), "X3_3000.zip");
		new FileOutputStream(keep).close();

		// the first start only caches the module list; the next one fetches the zip and drops the older one
		main();
		main();
		until(() -> !old.exists());
		assertTrue(keep.exists());
		runTransfers(0);
		File zip = new File(FileUtil.getDownloadFWPath(app), "GHOST4K_3105.zip");
		until(() -> zip.length() == fw.length);
	}

	@Test
	public void k3ARegisteredCameraSyncMessageIsMarkedReadAndItsSyncScreenShowsTheCounts() {
		register();
		AtomicInteger res = new AtomicInteger();
		WelvirixApp.getInstance().getCloudController().camRegister("SN0042", "GHOST 4K-0042", "GHOST 4K", "3012",
				r -> res.set(r));
		until(() -> res.get() == 1);

		// K3: the main screen polls the new messages; the camera's sync message (301) is marked read here
		main();
		until(() -> {
			Cursor c = WelvirixApp.getDataHelper().getReadableDatabase()
					.rawQuery("SELECT state FROM netdisk_msg WHERE type = 301", null);
			try {
				return c.moveToFirst() && c.getInt(0) == 1;
			} finally {
				c.close();
			}
		});

		// the sync screen of that camera; nothing is waiting on the camera, so it reads finished
		AtomicReference<ArrayList<CloudCamListItem>> cams = new AtomicReference<>();
		WelvirixApp.getInstance().getCloudController().camGetCameralist((r, list) -> cams.set(list));
		until(() -> cams.get() != null);
		SyncCamFileActivity sync = Robolectric.buildActivity(SyncCamFileActivity.class,
				new Intent().putExtra("cloudcamobject", cams.get().get(0))).setup().get();
		until(() -> ((TextView) sync.findViewById(R.id.tv_begin_sync)).getText().toString()
				.equals(sync.getString(R.string.cam_sync_finished)));
		assertEquals(sync.getString(R.string.has_sync_count, "0", "0"),
				((TextView) sync.findViewById(R.id.tv_sync_count)).getText().toString());
		tap(sync.findViewById(R.id.tv_begin_sync));
		assertEquals(MainActivity.class.getName(), nextScreen(sync).getComponent().getClassName());
		tap(sync.findViewById(R.id.tv_look_had_upload));
		assertTrue(sync.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(sync).getResultCode());
	}
}
