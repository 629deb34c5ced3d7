/*
 * Pins down the utility rules the app's jobs depend on: which Wi-Fi SSIDs count as camera
 * networks, how PreferenceUtil stores and drops values, and how LoginUtil restores, ends and
 * renames the stored login. Each test runs against the real PreferenceUtil, login database and
 * WelvirixApp cloud controller. Each test counts on Robolectric's fresh application, since several
 * first asserts expect nothing stored yet.
 */
package com.welvirix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.welvirix.app.WelvirixApp;
import com.welvirix.loginsqlite.DBHelper;
import com.foreamlib.cloud.ctrl.CloudController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

/** The rules the jobs rest on: which Wi-Fi is a camera, the stored settings and the login state. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void cameraWifiIsKnownByTheModelNameAtItsStart() {
		// SSIDs match with or without the surrounding quotes; a model name found later in the
		// name, as in "Office X1", or a null SSID is refused.
		assertTrue(StringUtil2.isWelvirixCamSSid("\"GHOST X-1A2B3C\""));
		assertTrue(StringUtil2.isWelvirixCamSSid("X3-00AA11"));
		assertTrue(StringUtil2.isWelvirixCamSSid("\"CompassB_77\""));
		assertTrue(StringUtil2.isWelvirixCamSSid("Stealth 2_0042"));
		assertFalse(StringUtil2.isWelvirixCamSSid("\"HomeNet\""));
		assertFalse(StringUtil2.isWelvirixCamSSid("\"Office X1\""));
		assertFalse(StringUtil2.isWelvirixCamSSid(null));
	}

	@Test
	public void settingsKeepWhatWasPutAndForgetANullString() {
		assertNull(PreferenceUtil.getString("user"));
		assertFalse(PreferenceUtil.getBoolean("autologin", false));
		PreferenceUtil.putString("user", "ann");
		PreferenceUtil.putBoolean("autologin", true);
		PreferenceUtil.putInt("X_RES", 3);
		PreferenceUtil.putLong("localDelaySec", -42L);
		assertEquals("ann", PreferenceUtil.getString("user"));
		assertTrue(PreferenceUtil.getBoolean("autologin", false));
		assertEquals(3, PreferenceUtil.getInt("X_RES", 0));
		assertEquals(-42L, PreferenceUtil.getLong("localDelaySec", 0));
		// Putting null removes the key, so the plain getter answers null and the defaulted getter
		// falls back to "0".
		PreferenceUtil.putString("user", null);
		assertNull(PreferenceUtil.getString("user"));
		assertEquals("0", PreferenceUtil.getString("user", "0"));
		// HasDisableDlna's answer depends on the serial passed, so two serials must not give the
		// same value.
		assertNotEquals(PreferenceUtil.HasDisableDlna("SN1"), PreferenceUtil.HasDisableDlna("SN2"));
	}

	@Test
	public void aStringSetChangesOnlyWhenPutBack() {
		// The set handed back is detached from storage: adds before putStringSet are not stored,
		// and the add of "8" after the put is not seen either.
		Set<String> ids = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
		assertTrue(ids.isEmpty());
		ids.add("7");
		assertTrue(PreferenceUtil.getStringSet("has_accept_pkinvite_id").isEmpty());
		PreferenceUtil.putStringSet("has_accept_pkinvite_id", ids);
		ids.add("8");
		assertEquals(1, PreferenceUtil.getStringSet("has_accept_pkinvite_id").size());
		assertTrue(PreferenceUtil.getStringSet("has_accept_pkinvite_id").contains("7"));
	}

	@Test
	public void logoutDropsTheStoredSessionAndLeavesTheAppAnonymous() {
		PreferenceUtil.putString("LoginSesion", "session-1");
		PreferenceUtil.putBoolean("autologin", false);
		LoginUtil.loadLoginSession();
		assertNull(PreferenceUtil.getString("LoginSesion"));
		assertFalse(WelvirixApp.getInstance().isLogin());
	}

	@Test
	public void autoLoginBringsBackTheStoredUserAndLogoutEndsIt() {
		final String[] session = new String[1];
		WelvirixApp.getInstance().getCloudController().userRegister("ann", null, "secret1",
				new CloudController.OnUserLoginListener() {
					@Override
					public void onUserLogin(int result, String sessionId) {
						session[0] = sessionId;
					}
				});
		// Running the main looper lets the register callback fill session[0] before it is stored
		// as the login session.
		shadowOf(Looper.getMainLooper()).idle();
		PreferenceUtil.putString("LoginSesion", session[0]);
		PreferenceUtil.putBoolean("autologin", true);
		// Dropping the controller's session logs the app out while the stored id stays, so the
		// next load must bring the user back from preferences.
		WelvirixApp.getInstance().getCloudController().loadLoginSession(null);
		assertFalse(WelvirixApp.getInstance().isLogin());

		LoginUtil.loadLoginSession();
		assertTrue(WelvirixApp.getInstance().isLogin());
		assertEquals("ann", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
		assertEquals(session[0], PreferenceUtil.getString("LoginSesion"));

		// With autologin off, the same load ends the login and removes the stored session id.
		PreferenceUtil.putBoolean("autologin", false);
		LoginUtil.loadLoginSession();
		assertFalse(WelvirixApp.getInstance().isLogin());
		assertNull(PreferenceUtil.getString("LoginSesion"));
	}

	@Test
	public void aRenameReachesTheStoredLoginAndTheSavedAccounts() {
		PreferenceUtil.putString("user", "old");
		SQLiteDatabase db = new DBHelper(WelvirixApp.getInstance(), "user_data_db").getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", "old");
		values.put("pwd", "secret1");
		db.insert("login", null, values);
		db.close();

		// The rename must reach both the "user" preference and the login table row, keeping its
		// password.
		LoginUtil.modifyLoginUserName("old", "new");

		assertEquals("new", PreferenceUtil.getString("user"));
		// The rename logs no one in: the controller still reports the anonymous user.
		assertEquals("anonymous", WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername());
		db = new DBHelper(WelvirixApp.getInstance(), "user_data_db").getReadableDatabase();
		Cursor cursor = db.query("login", new String[] { "pwd" }, "name=?", new String[] { "new" }, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("secret1", cursor.getString(0));
		cursor.close();
		db.close();

		// A rename from a name other than the stored user leaves the "user" preference unchanged.
		LoginUtil.modifyLoginUserName("someone-else", "other");
		assertEquals("new", PreferenceUtil.getString("user"));
	}
}
