package com.welvirix.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

/**
 * Starts the app the way the launcher would: the MAIN/LAUNCHER activity named in the manifest,
 * follows the screens it opens by itself (the splash opens the main screen), then clicks views by
 * id name (-Ddriver.clicks=id1,id2), following any activity that a click starts, and writes a PNG
 * and a view dump of every screen to target/driver/.
 *
 * Not a *Test class, so a plain `mvn test` skips it. Run it (README) with
 *   mvn -q test-compile exec:exec@run-app -Ddriver.clicks=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppDriver {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppDriver.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void drive() throws Exception {
        firstDrawing();
        // windows placed low on the screen (bottom dialogs) keep their asked size, as on a phone
        System.setProperty("robolectric.windowManager.useRequestedSize", "true");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        Activity current = start(launch);
        int step = 0;
        snapshot(current, step);
        // the screens the app opens by itself (the splash opens the main screen after its delay)
        for (Intent next; (next = settle(current)) != null; ) {
            current = start(next);
            snapshot(current, ++step);
        }
        String clicks = System.getProperty("driver.clicks", "");
        for (String idName : clicks.split(",")) {
            if (idName.isBlank()) continue;
            int id = current.getResources().getIdentifier(idName.trim(), "id", app.getPackageName());
            View v = id == 0 ? null : current.findViewById(id);
            if (v == null) throw new IllegalStateException("no view with id " + idName + " on " + current);
            System.out.println("driver: click " + idName + " on " + current.getClass().getSimpleName());
            v.performClick();
            Intent next = settle(current);
            if (next != null) {
                System.out.println("driver: started " + next.getComponent());
                current = start(next);
            }
            snapshot(current, ++step);
        }
    }

    /**
     * Drawing's first use, on the main thread, before the app starts: the native graphics library then sets up its
     * buffer classes once; set up by two worker threads at a time (the cloud's thumbnails) it aborts the process.
     */
    public static void firstDrawing() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /**
     * Lets the main looper run for a few seconds; answers the app screen the screen started, if any.
     * System screens (no component, e.g. the permission request) are named and not followed.
     */
    static Intent settle(Activity current) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next;
        while ((next = shadowOf(current).getNextStartedActivity()) != null && next.getComponent() == null) {
            System.out.println("driver: not followed (system screen): " + next.getAction());
        }
        return next;
    }

    static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("driver: launching " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    static void snapshot(Activity a, int step) throws Exception {
        File dir = new File("target/driver");
        dir.mkdirs();
        String base = String.format("%02d-%s", step, a.getClass().getSimpleName());
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File(dir, base + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder sb = new StringBuilder();
        dump(a.getResources(), root, 0, sb);
        try (FileOutputStream out = new FileOutputStream(new File(dir, base + ".txt"))) {
            out.write(sb.toString().getBytes("UTF-8"));
        }
        System.out.println("driver: wrote target/driver/" + base + ".png/.txt");
    }

    static void dump(Resources res, View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(res.getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException ignored) {
                // generated id
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.isClickable()) sb.append(" [clickable]");
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(res, g.getChildAt(i), depth + 1, sb);
        }
    }
}
