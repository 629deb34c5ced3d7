package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.welvirix.driver.JobSteps.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.foreamlib.cloud.model.CloudCamListItem;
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

/** Live jobs: G2+G3 (a camera on the LAN set up for an RTMP live), G5 (my own live), G6 (cloud camera channel). */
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
		cams.getChildAt(0).performClick();
		CameraJobsTest.idle();
		Intent setup = shadowOf(scan).getNextStartedActivity();
		assertEquals(StandInCamera.host(), setup.getStringExtra("camIP"));

		// to the app's own cloud: the cloud gives the RTMP address, the camera pushes to it
		SetWiFiliveActivity live = Robolectric.buildActivity(SetWiFiliveActivity.class, setup).setup().get();
		live.findViewById(R.id.bt_driftlife).performClick();
		live.findViewById(R.id.bt_go_live_commit).performClick();
		CameraJobsTest.idle();
		Intent waiting = shadowOf(live).getNextStartedActivity();
		assertEquals(BtLiveSearchActivity.class.getName(), waiting.getComponent().getClassName());
		assertTrue(StandInCamera.get().pushUrl.startsWith("rtmp://"));
		assertEquals(StandInCamera.get().pushUrl, waiting.getStringExtra("url"));
		return waiting;
	}

	@Test
	public void g3AndG2ACameraOnTheLanGoesLiveToTheAppsCloud() throws Exception {
		liveOnTheAppsCloud();
	}

	@Test
	public void g5StoppingMyOwnLiveStopsTheCamerasPush() throws Exception {
		BtLiveSearchActivity wait = Robolectric.buildActivity(BtLiveSearchActivity.class, liveOnTheAppsCloud()).setup().get();
		waitFor(() -> shadowOf(wait).peekNextStartedActivity() != null);
		// the waiting screen opens my live post; for the cameras it controls it adds the camera's address
		Intent watch = nextScreen(wait).putExtra("isOwnPost", true).putExtra("camIP", StandInCamera.host())
				.putExtra("camType", "GHOST X");
		assertEquals(PlaybackPostActivity.class.getName(), watch.getComponent().getClassName());
		PlaybackPostActivity own = Robolectric.buildActivity(PlaybackPostActivity.class, watch).setup().get();
		idle();
		own.findViewById(R.id.iv_broasting_icon).performClick();
		answer(null);
		idle();
		assertNull(CAM.pushUrl);
		assertEquals(MainActivity.class.getName(), nextScreen(own).getComponent().getClassName());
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
		chl.findViewById(R.id.tv_create_channel).performClick();
		chl.findViewById(R.id.tv_title_create).performClick();
		assertTrue(dialogText().contains(chl.getString(R.string.descript_cant_empty)));
		((TextView) chl.findViewById(R.id.dt_create_channel)).setText("Sunday ride");
		chl.findViewById(R.id.tv_title_create).performClick();
		idle();
		// my channels hold it; opened again, a tap on it puts the camera on that channel
		ChannelManageActivity again = Robolectric.buildActivity(ChannelManageActivity.class, open).setup().get();
		idle();
		ListView mine = find(again.findViewById(R.id.rl_createchl_container), ListView.class);
		CameraUpkeepJobsTest.row(mine, "Sunday ride").performClick();
		idle();
		assertEquals(10, shadowOf(again).getResultCode());
	}
}
