package com.welvirix.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvirix.app.WelvirixApp;
import com.welvirix.loginsqlite.DBHelper;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;

/**
 * The login kept in the preferences: "autologin" says whether the stored user stays logged in,
 * "user"/"pw" (or "cert" for a third-party login) are the account and "LoginSesion" the session
 * the cloud gave at the last login.
 */
public class LoginUtil {

	/**
	 * Hands the stored session to the cloud controller. With autologin on, the cloud's login info
	 * becomes the stored user again; with autologin off (after a logout) the stored session is
	 * dropped and the cloud's login info becomes the anonymous user.
	 */
	public static void loadLoginSession() {
		String session = null;
		if (PreferenceUtil.getBoolean("autologin", false)) {
			session = PreferenceUtil.getString("LoginSesion");
		} else {
			PreferenceUtil.putString("LoginSesion", null);
		}
		WelvirixApp.getInstance().getCloudController().loadLoginSession(session);
	}

	/**
	 * Hands the app's server hosts to the cloud controller, so that requests made before the
	 * host list arrives go to the default hosts.
	 */
	public static void loadServerArea() {
		CloudController cloud = WelvirixApp.getInstance().getCloudController();
		cloud.loadHostInfo(WelvirixApp.getInstance().getHostInfo());
	}

	/**
	 * After the server renamed the user: the name kept for the next automatic login and the
	 * cloud's login info (each only when it is that user) and the saved accounts of that name all
	 * take the new name.
	 */
	public static void modifyLoginUserName(String oldName, String newName) {
		if (oldName.equals(PreferenceUtil.getString("user"))) {
			PreferenceUtil.putString("user", newName);
		}
		UserInfo loginInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		if (oldName.equals(loginInfo.getUsername())) {
			loginInfo.setUsername(newName);
		}
		DBHelper helper = new DBHelper(WelvirixApp.getInstance(), "user_data_db");
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", newName);
		db.update("login", values, "name=?", new String[] { oldName });
		db.close();
	}
}
