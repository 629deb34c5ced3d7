/*
 * Checks, under Robolectric, that the built resource APK carries both the manifest's launcher
 * entry and resources from the app and from the hyb library.
 */
package com.welvirix.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.drift.driftlife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The aapt step: the resource APK carries the manifest's launcher and the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class ResourceApkTest {

    @Test
    public void launcherAndResourcesComeFromTheResourceApk() {
        Application app = RuntimeEnvironment.getApplication();
        // A null intent here fails on the next line as a NullPointerException rather than as an
        // assertion message.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals("com.welvirix.activity.WelcomeActivity", launch.getComponent().getClassName());
        assertEquals(app.getString(R.string.app_name), app.getString(com.hyb.library.R.string.app_name));
    }
}
