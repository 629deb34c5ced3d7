package com.welvirix.driver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.ActivityUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.yyxu.download.services.DownloadService;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Steps the file and editing job tests share: a user, media files, waiting, views and dialogs. */
public final class JobSteps {

	private static int sUsers;

	private JobSteps() {
	}

	/** Runs the main looper (and lets worker threads go on) until the condition holds, at most 10 s. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the clip editor's strip under the cut handles holds a frame of the video in each place, and checks it shows. */
	public static void framesShown(Activity editor) {
		ViewGroup strip = editor.findViewById(com.drift.driftlife.R.id.ll_shot_container);
		until(() -> {
			for (int i = 0; i < strip.getChildCount(); i++) {
				android.graphics.drawable.Drawable frame = ((android.widget.ImageView) strip.getChildAt(i)).getDrawable();
				if (frame == null || frame.getIntrinsicWidth() <= 0) return false;
			}
			return strip.getChildCount() > 0;
		});
		seen(strip.getChildAt(0));
	}

	/** What the players were given to play (data sources as text). */
	public static final List<DataSource> PLAYED = new ArrayList<>();

	/**
	 * The media framework's decoder: any source plays as a 2 s clip, ready after 100 ms as a real decoder takes a while (Robolectric's MediaPlayer
	 * decodes nothing); the sources asked for are kept in PLAYED.
	 */
	public static void mediaDecoder() {
		PLAYED.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			PLAYED.add(source);
			return new ShadowMediaPlayer.MediaInfo(2000, 100);
		});
	}

	/** Registers (and so logs in) a new user through the cloud controller. */
	public static void register() {
		final AtomicInteger res = new AtomicInteger();
		String name = "filer" + (++sUsers) + System.nanoTime() % 100000;
		WelvirixApp.getInstance().getCloudController().userRegister(name, name + "@example.com", "secret1",
				(r, session) -> res.set(r));
		until(() -> res.get() != 0);
		assertTrue("registered", res.get() == 1);
	}

	/** Logs out again; the app-wide receiver of the main screen is dropped too. */
	public static void leave() {
		ActivityUtil.unregOfflineListener();
		WelvirixApp.getInstance().getCloudController().loadLoginSession(null);
	}

	/** A small JPEG picture. */
	public static File jpeg(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF3366AA);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** A short MP4 video (2 s, 160x120) made by the system's ffmpeg. */
	public static File video(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=2:size=160x120:rate=10", "-pix_fmt", "yuv420p", f.getPath())
				.redirectErrorStream(true).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS) && p.exitValue() == 0 && f.length() > 0);
		return f;
	}

	/** Puts a phone file into the user's cloud files the way the app's uploads do; answers it. */
	public static NetdiskFile toCloud(File file) {
		NetDiskController netdisk = WelvirixApp.getInstance().getNetdiskController();
		AtomicInteger id = new AtomicInteger();
		netdisk.uploadPutFile(file.getAbsolutePath(), file.length(),
				(r, uri, session) -> netdisk.addUploadFile(session, file.getName(), (r2, fileId) -> id.set(fileId)));
		until(() -> id.get() != 0);
		for (NetdiskFile f : cloudFiles()) {
			if (f.getId() == id.get()) {
				return f;
			}
		}
		throw new AssertionError("not stored");
	}

	/** The user's cloud files, as the netdisk controller lists them. */
	public static List<NetdiskFile> cloudFiles() {
		AtomicReference<List<NetdiskFile>> got = new AtomicReference<>();
		WelvirixApp.getInstance().getNetdiskController().fetchFileList(1, 100, (r, list, total) -> got.set(list));
		until(() -> got.get() != null);
		return got.get();
	}

	/** Every shown view with this id under root. */
	public static List<View> all(View root, int id) {
		List<View> out = new ArrayList<>();
		collect(root, id, out);
		return out;
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** The first view of a class under root (depth first), or null. */
	public static <T extends View> T find(View root, Class<T> cls) {
		if (cls.isInstance(root)) {
			return cls.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T t = find(((ViewGroup) root).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Taps a view as a user does; fails when the view is not shown or has no size on the screen. */
	public static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		seen(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each view is shown on the screen and has a size. */
	public static void seen(View... views) {
		for (View v : views) {
			assertTrue("not shown: " + v, v != null && v.isShown());
			assertTrue("0 px: " + v, v.getWidth() > 0 && v.getHeight() > 0);
		}
	}

	/** Types text into the newest alert dialog's field (when given) and taps its positive button. */
	public static void answer(String text) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		if (text != null) {
			find(d.getWindow().getDecorView(), EditText.class).setText(text);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));	// a frame lays the dialog out
		tap(d.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** The texts of the newest dialog (a hint shows its message as a TextView). */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		StringBuilder sb = new StringBuilder();
		if (d != null) {
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Runs the transfer service for the last start request of that task type (0 downloads, 1 uploads). */
	public static void runTransfers(int taskType) {
		Intent start = null;
		for (Intent i; (i = shadowOf(WelvirixApp.getInstance()).getNextStartedService()) != null; ) {
			if (i.getIntExtra("task_type", -1) == taskType) {
				start = i;
			}
		}
		assertTrue("service started", start != null);
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
	}

	/** The next app screen the activity started (system screens skipped). */
	public static Intent nextScreen(Activity activity) {
		Intent next;
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) {
		}
		return next;
	}

	/**
	 * The view with this id (0: the row itself) in the row of a list under root whose item matches (header rows have
	 * the item null), scrolled into view as a user scrolls to it.
	 */
	public static View row(View root, java.util.function.Predicate<Object> match, int id) {
		List<android.widget.ListView> lists = new ArrayList<>();
		lists(root, lists);
		for (android.widget.ListView lv : lists) {
			for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
				if (match.test(lv.getAdapter().getItem(i))) {
					lv.setSelection(i);
					shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
					View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
					View v = row == null ? null : id == 0 ? row : row.findViewById(id);
					if (v != null) {
						return v;
					}
				}
			}
		}
		throw new AssertionError("no row with view " + id);
	}

	private static void lists(View v, List<android.widget.ListView> out) {
		if (v instanceof android.widget.ListView && v.isShown()) {
			out.add((android.widget.ListView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Taps the item at position of a list or grid (scrolled into view) as a user does; fails like tap. */
	public static void tapItem(android.widget.AdapterView<?> list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		View cell = list.getChildAt(position - list.getFirstVisiblePosition());
		seen(cell);
		list.performItemClick(cell, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses a view as a user does; fails when the view is not shown or has no size on the screen. */
	public static void longPress(View v) {
		shadowOf(Looper.getMainLooper()).idle();
		seen(v);
		v.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
