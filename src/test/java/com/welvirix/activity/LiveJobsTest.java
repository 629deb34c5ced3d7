package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.foreamlib.boss.ctrl.StandInCamera;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.ActivityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs G2 and G3: a camera found streaming on the LAN is set up for an RTMP live and starts pushing. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

	@Before
	public void loggedInWithAnIdleCamera() throws Exception {
		StandInCamera.get().pushUrl = null;
		WelvirixApp.getInstance().getCloudController().userRegister("streamer", "streamer@example.com", "secret1", (r, s) -> { });
		CameraJobsTest.idle();
	}

	@After
	public void logOut() {
		ActivityUtil.unregOfflineListener();
		WelvirixApp.getInstance().getCloudController().loadLoginSession(null);
	}

	@Test
	public void g3AndG2ACameraOnTheLanGoesLiveToTheAppsCloud() throws Exception {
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
	}
}
