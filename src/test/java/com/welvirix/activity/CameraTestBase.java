package com.welvirix.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.foreamlib.boss.ctrl.StandInCamera;
import com.welvirix.driver.JobSteps;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Set-up the camera and live job tests share: a fresh stand-in camera, its playing preview, the phone's Wi-Fi, screens. */
public abstract class CameraTestBase {

	static final StandInCamera CAM = StandInCamera.get();

	/** The phone joins a Wi-Fi network of that name. */
	static void joinWifi(String ssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
	}

	/** Runs the main looper a while, letting the camera's and the cloud's threads answer. */
	static void idle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			Thread.sleep(10);
		}
	}

	/** Runs the main looper with its clock going on (timers, countdowns) until the condition holds, at most 30 looper seconds. */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 10 && !done.getAsBoolean(); i++) {
			idle();
		}
		org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
	}

	/** A fresh camera (empty card, default settings, no live push); its preview stream plays. */
	@Before
	public void freshCamera() {
		CAM.format();
		CAM.restoreDefaults();
		CAM.pushUrl = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		// frames follow the looper clock, so an endless animation (the live sign) leaves idling
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void logOut() {
		JobSteps.leave();
	}

	/** The screen the connection guide opens for the camera Wi-Fi the phone is on, or null. */
	static Intent guide(String ssid) {
		joinWifi(ssid);
		WifiDirectTutorialActivity t = Robolectric.buildActivity(WifiDirectTutorialActivity.class).setup().get();
		return shadowOf(t).getNextStartedActivity();
	}

	static WifiDirectHomeAllNewActivity home() throws InterruptedException {
		WifiDirectHomeAllNewActivity home = Robolectric.buildActivity(WifiDirectHomeAllNewActivity.class,
				guide("GHOST 4K-0001")).setup().get();
		idle();
		return home;
	}

	static List<String> card() {
		String[] names = CAM.folder().list();
		List<String> l = new ArrayList<String>(Arrays.asList(names == null ? new String[0] : names));
		java.util.Collections.sort(l);
		return l;
	}

	/** Taps the view with that id as a user does (shown and sized), then lets the camera answer. */
	static void click(Activity a, int id) throws InterruptedException {
		JobSteps.tap(a.findViewById(id));
		idle();
	}

	/** A view with that id which has a click listener, searched depth first. */
	static View clickable(View v, int id) {
		if (v.getId() == id && v.hasOnClickListeners()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = clickable(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
