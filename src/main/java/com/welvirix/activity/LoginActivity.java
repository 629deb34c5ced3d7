package com.welvirix.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.ctrl.CloudController;

import java.util.Locale;

/**
 * Login with a user name, e-mail address or phone number and a password. A login the cloud
 * accepts is kept as the app's other logins keep it (onLoginSuccess) and the app starts again as
 * that user; an empty field or a refused login shows the error hint.
 */
public class LoginActivity extends WelvirixOnlineBaseActivity {

	private EditText et_account, et_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens1_fl_title));
		titleBar.setTitle(R.string.word_log_in, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setTitleBarRunner(runner);

		et_account = (EditText) findViewById(R.id.screens1_et_account);
		et_account.setHint(R.string.screens1_account_hint);
		et_account.setText(PreferenceUtil.getString("user"));
		et_pwd = (EditText) findViewById(R.id.screens1_et_pwd);
		TextView bt_login = (TextView) findViewById(R.id.screens1_bt_ok);
		bt_login.setText(R.string.word_log_in);
		bt_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		TextView tv_register = (TextView) findViewById(R.id.screens1_tv_register);
		tv_register.setVisibility(View.VISIBLE);
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the Chinese UI registers by phone, as the Me tab does
				boolean cn = Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage());
				startActivity(new Intent(getActivity(), cn ? PhoneNumberRegisterActivity.class : RegisterUserActivity.class));
				overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			}
		});
	}

	private void login() {
		final String name = et_account.getText().toString().trim();
		final String pwd = et_pwd.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
			AlertDialogHelper.showWelvirixFailDialog(this, R.string.not_empty);
			return;
		}
		showLoadingDialog(R.string.loading);
		mCloud.userLogin(name, pwd, new CloudController.OnUserLoginListener() {
			@Override
			public void onUserLogin(int result, String sessionId) {
				hideLoadingDialog();
				if (result == 1) {
					onLoginSuccess(getActivity(), name, pwd, sessionId);
				} else {
					AlertDialogHelper.showCloudError(getActivity(), result);
				}
			}
		});
	}

	/**
	 * Keeps a login as BindPhoneActivity.autoLogin does: the session and the account for the next
	 * automatic login, the account in the table of saved logins; the per-user feedback records are
	 * reopened for the new user, and the app starts again at the welcome screen, which leads to the
	 * main screen.
	 */
	static void onLoginSuccess(Activity activity, String name, String pwd, String sessionId) {
		PreferenceUtil.putString("LoginSesion", sessionId);
		PreferenceUtil.putBoolean("autologin", true);
		PreferenceUtil.putString("user", name);
		PreferenceUtil.putString("pw", pwd);
		SQLiteDatabase db = new DBHelper(activity, "user_data_db").getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("pwd", pwd);
		if (db.update("login", values, "name=?", new String[] { name }) == 0) {
			db.insert("login", null, values);
		}
		db.close();
		WelvirixApp.getInstance().closeFeekbackDBManager();
		ActivityUtil.restartApp(activity);
	}
}
