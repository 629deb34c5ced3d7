package com.welvirix.activity;

import static com.welvirix.activity.MainShellJobsTest.operatorAddsModule;
import static com.welvirix.driver.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs A3 and A5 in the China package (the app tells its package by its name). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChinaPackageJobsTest.ChinaPackage.class)
public class ChinaPackageJobsTest {

	/** The same app installed under the China package name. */
	public static class ChinaPackage extends WelvirixApp {
		@Override
		public String getPackageName() {
			return "com.drift.driftapp";
		}
	}

	@Before
	public void install() {
		PackageInfo pi = new PackageInfo();
		pi.packageName = "com.drift.driftapp";
		pi.versionName = "1.0";
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pi.packageName;
		shadowOf(WelvirixApp.getInstance().getPackageManager()).installPackage(pi);
	}

	/** A screen of the app, with the app's theme (the host finds no activity entries under the China name). */
	static <T extends Activity> T start(Class<T> cls) {
		org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls);
		c.get().setTheme(R.style.AppTheme);
		T a = c.setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		return a;
	}

	static MainActivity main() {
		return start(MainActivity.class);
	}

	@After
	public void tearDown() {
		leave();
	}

	@Test
	public void a3TheFirstStartAsksForThePrivacyConsentOnce() {
		assertTrue(WelvirixApp.ispkgchina());
		Intent ask = nextScreen(main());
		assertEquals(PrivacyDialog.class.getName(), ask.getComponent().getClassName());
		PrivacyDialog consent = start(PrivacyDialog.class);
		tap(consent.findViewById(R.id.screens1_tv_agree));
		assertTrue(consent.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());
		assertNull(nextScreen(main()));

		// refusing leaves the app: the open screens close
		MainActivity open = main();
		PrivacyDialog refuse = start(PrivacyDialog.class);
		tap(refuse.findViewById(R.id.screens1_tv_disagree));
		assertTrue(open.isFinishing());
	}

	@Test
	public void a5ANewerAppVersionIsOfferedUntilPostponed() throws Exception {
		operatorAddsModule("drift_life2", "2.0", new byte[] { 1, 2, 3 });
		main();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the next start knows the newer version: confirming opens its download in the browser
		MainActivity second = main();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getTitle().toString().endsWith("2.0"));
		tap(offer.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent browse = shadowOf(second).getNextStartedActivity();
		while (browse != null && !Intent.ACTION_VIEW.equals(browse.getAction())) {
			browse = shadowOf(second).getNextStartedActivity();
		}
		assertTrue(browse.getDataString().endsWith("drift_life2-2.0.bin"));

		// "later" postpones this version: the next start asks no more
		main();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		tap(again.getButton(DialogInterface.BUTTON_NEGATIVE));
		main();
		assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
	}
}
