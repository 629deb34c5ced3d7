package com.welvirix.activity;

import static com.welvirix.driver.JobSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.Post;
import com.welvirix.app.WelvirixApp;
import com.welvirix.driver.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The ways in from the launcher on a phone of 360 by 740 dp: every control of each screen shows, has a size, lies on the screen and takes a touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

	@After
	public void tearDown() {
		System.clearProperty("robolectric.windowManager.useRequestedSize");
		leave();
	}

	/** The screen an intent opens, laid out and drawn on the phone. */
	private static Activity open(Intent intent) throws Exception {
		assertTrue("a screen opened", intent != null);
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controls(a);
		return a;
	}

	/** The launcher's screen, the splash, and after its delay the main screen. */
	private static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Activity welcome = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return open(nextScreen(welcome));
	}

	/** Taps a control of the screen and answers the screen it opens. */
	private static Activity through(Activity a, int id) throws Exception {
		tap(a.findViewById(id));
		return open(nextScreen(a));
	}

	/** Every shown control of the screen has a size, lies on the screen (or in a list or scroll view) and is the one a touch on it reaches. */
	private static void controls(Activity a) {
		View root = a.getWindow().getDecorView();
		List<View> clickable = new ArrayList<>();
		collect(root, clickable);
		for (View v : clickable) {
			seen(v);
			int[] at = new int[2];
			v.getLocationInWindow(at);
			boolean inside = at[0] >= 0 && at[1] >= 0 && at[0] + v.getWidth() <= root.getWidth() && at[1] + v.getHeight() <= root.getHeight();
			assertTrue("off the screen: " + v, inside || scrolls(v));
			boolean reached = !inside;
			for (int i = 0; i < 5 && !reached; i++) {	// its middle, or a quarter in from a corner (a play button may lie on a picture's middle)
				View top = touched(root, at[0] + v.getWidth() * (i == 0 ? 2 : 1 + i % 2 * 2) / 4, at[1] + v.getHeight() * (i == 0 ? 2 : i < 3 ? 1 : 3) / 4);
				reached = top == v || isIn(top, v);
			}
			assertTrue("no touch reaches " + v, reached);
		}
	}

	private static void collect(View v, List<View> out) {
		if (!v.isShown()) {
			return;
		}
		if (v.isClickable() && shows(v)) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Whether the view shows something: a word, a picture, a colour, or such a child (an empty title takes no touch). */
	private static boolean shows(View v) {
		if (v.getBackground() != null || (v instanceof TextView && ((TextView) v).getText().length() > 0)
				|| (v instanceof ImageView && ((ImageView) v).getDrawable() != null)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (((ViewGroup) v).getChildAt(i).isShown() && shows(((ViewGroup) v).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private static boolean scrolls(View v) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p instanceof AbsListView || p instanceof ScrollView || p instanceof HorizontalScrollView
					|| p.getClass().getName().contains("ViewPager")) {
				return true;
			}
		}
		return false;
	}

	private static boolean isIn(View v, View group) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == group) {
				return true;
			}
		}
		return false;
	}

	/** The topmost shown clickable view at a point of the window, as a touch finds it. */
	private static View touched(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (!v.isShown() || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
			return null;
		}
		if (v instanceof ViewGroup) {
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View hit = touched(((ViewGroup) v).getChildAt(i), x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		return v.isClickable() ? v : null;
	}

	@Test
	public void fromTheLauncherEachScreenShowsItsControls() throws Exception {
		AppDriver.firstDrawing();
		// windows placed low on the screen (bottom dialogs) keep their asked size, as on a phone
		System.setProperty("robolectric.windowManager.useRequestedSize", "true");
		Activity main = launch();
		TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
		for (int i = tabs.getTabCount() - 1; i >= 0; i--) {
			tap(tabs.getChildTabViewAt(i));
			controls(main);
		}

		// the camera tab: the connection guide, its model list, a model
		Activity models = through(through(main, R.id.views_tv_add_camera), R.id.screens2_bt_model);
		tap(models.findViewById(R.id.ll_content3));
		assertEquals("GHOST S-", WelvirixApp.getInstance().getManualSSID());
		assertTrue(nextScreen(models) != null);

		// the me tab: log in or sign up, then the login form
		tap(tabs.getChildTabViewAt(4));
		Activity login = through(through(main, R.id.tv_login), R.id.bt_login);
		assertEquals(LoginActivity.class, login.getClass());

		// with an account and a photo post, the app started again: the explore feed opens the post with its comment bars
		register();
		NetdiskFile photo = toCloud(jpeg(RuntimeEnvironment.getApplication().getFilesDir(), "walk.jpg"));
		AtomicInteger post = new AtomicInteger();
		WelvirixApp.getInstance().getNetdiskController().createFilePost("A walk", "", new int[0], 1, photo.getId(), null, null,
				(r, id, spaceLeft) -> post.set(id));
		until(() -> post.get() != 0);
		main = launch();
		tap(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2));
		tap(row(main.getWindow().getDecorView(), item -> item instanceof Post && ((Post) item).getId() == post.get(), R.id.iv_shot));
		assertEquals(PlaybackPostActivity.class, open(nextScreen(main)).getClass());

		// my files: the round button's phone files, where "More" opens the folder list
		tap(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(5));
		tap(main.findViewById(R.id.iv_localfile));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));	// a frame lays the dialog out
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.select_from_gallery));
		Activity phone = open(nextScreen(main));
		tap(phone.findViewById(R.id.iv_more_folder));
		seen(phone.findViewById(R.id.rl_folder_container));
	}
}
