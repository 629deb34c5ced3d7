package com.welvirix.activity;

import static com.welvirix.driver.JobSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.drift.driftlife.R;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.ActivityUtil;
import com.welvirix.view.component.MainTab;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Job A1 (launcher, splash, main screen with its tabs) and A2 (a post opened from a link). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** The next app screen the activity started (system screens such as the permission request skipped). */
	private static Intent nextScreen(Activity activity) {
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
		}
		return next;
	}

	/** The splash screen, run past its delay; answers the screen it opened. */
	private static Intent pastSplash(Intent intent) {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return nextScreen(welcome);
	}

	@After
	public void leaveTheApp() {
		// the main screen's app-wide receiver and the cloud session outlive a test in this JVM
		ActivityUtil.unregOfflineListener();
		WelvirixApp.getInstance().getCloudController().loadLoginSession(null);
	}

	@Test
	public void theLauncherOpensTheMainScreenWithItsTabs() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		Intent next = pastSplash(launch);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		MainTab[] all = MainTab.values();
		assertEquals(all.length, tabs.getTabWidget().getTabCount());
		for (int i = 0; i < all.length; i++) {
			tap(tabs.getTabWidget().getChildTabViewAt(i));
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(main.getString(all[i].getName()));
			assertTrue(all[i].name(), all[i].getCls().isInstance(shown) && shown.isVisible());
		}

		// the title bar: search on the left; messages on the right, for an anonymous user the login
		tap(tabs.getTabWidget().getChildTabViewAt(0));
		tap(main.findViewById(R.id.base_iv_title_left));
		assertEquals(SearchGuideActivity.class.getName(), nextScreen(main).getComponent().getClassName());
		tap(tabs.getTabWidget().getChildTabViewAt(2));
		tap(main.findViewById(R.id.base_iv_title_right));
		assertTrue(nextScreen(main).getComponent().getClassName().contains("Login"));
	}

	@Test
	public void aLinkOpensThePostOnItsPlaybackScreen() throws Exception {
		// a photo post published through the app's own cloud replacement
		WelvirixApp app = WelvirixApp.getInstance();
		final File photo = new File(app.getFilesDir(), "shared.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		final NetDiskController netdisk = app.getNetdiskController();
		final AtomicInteger postId = new AtomicInteger();
		app.getCloudController().userRegister("sharer", "sharer@example.com", "secret1", (r, session) ->
				netdisk.uploadPutFile(photo.getAbsolutePath(), photo.length(), (r2, uri, upload) ->
						netdisk.addUploadFile(upload, photo.getName(), (r3, fileId) ->
								netdisk.createFilePost("A shared photo", "", new int[0], 1, fileId, null, null,
										(r4, id, spaceLeft) -> postId.set(id)))));
		for (int i = 0; i < 500 && postId.get() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(postId.get() > 0);

		// the link reaches the splash through the manifest's filter, the splash the main screen
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("driftlife://" + postId.get()));
		assertEquals(WelcomeActivity.class.getName(),
				app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, pastSplash(link)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Intent play = nextScreen(main);
		assertEquals(PlaybackPostActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(postId.get(), ((Post) play.getSerializableExtra("postobject")).getId());
		Robolectric.buildActivity(PlaybackPostActivity.class, play).setup();
	}
}
