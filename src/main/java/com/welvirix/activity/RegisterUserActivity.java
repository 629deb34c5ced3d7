/*
 * Builds the sign-up form on the login layout with a second password field. The button sends the
 * trimmed address and the untrimmed password to register. register, checkPwd, showError and
 * alertMessage are protected, so a subclass can reuse the form and its checks with another account
 * type and request.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.ctrl.CloudController;

/**
 * Registers an account by e-mail address and password (CloudController.userRegister, which logs
 * the new user in). The login is then kept as LoginActivity keeps one, and "NEWLY_REGISTERED" makes
 * the Me tab offer the verification e-mail.
 */
public class RegisterUserActivity extends WelvirixOnlineBaseActivity {

	/**
	 * Result code of a registration whose account name is taken. showError maps it to its own
	 * message and passes every other code to the generic cloud error dialog.
	 */
	private static final int ERR_NAME_USED = -10000001;

	protected EditText et_account, et_pwd, et_pwd_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens1_fl_title));
		titleBar.setTitle(R.string.word_sign_up, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setTitleBarRunner(runner);

		et_account = (EditText) findViewById(R.id.screens1_et_account);
		et_account.setHint(R.string.screens1_email_hint);
		et_pwd = (EditText) findViewById(R.id.screens1_et_pwd);
		et_pwd_again = (EditText) findViewById(R.id.screens1_et_pwd_again);
		et_pwd_again.setVisibility(View.VISIBLE);
		TextView bt_register = (TextView) findViewById(R.id.screens1_bt_ok);
		bt_register.setText(R.string.word_sign_up);
		bt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register(et_account.getText().toString().trim(), et_pwd.getText().toString());
			}
		});
	}

	protected void register(final String email, final String pwd) {
		if (!email.matches(".+@.+\\..+")) {
			alertMessage(R.string.invalid_phone_or_email);
		} else if (checkPwd()) {
			showLoadingDialog(R.string.loading);
			mCloud.userRegister(null, email, pwd, new CloudController.OnUserLoginListener() {
				@Override
				public void onUserLogin(int result, String sessionId) {
					hideLoadingDialog();
					if (result == 1) {
						// Set only on success and before the login is handed on.
						PreferenceUtil.putBoolean("NEWLY_REGISTERED", true);
						setResult(RESULT_OK);
						LoginActivity.onLoginSuccess(getActivity(), email, pwd, sessionId);
					} else {
						showError(result);
					}
				}
			});
		}
	}

	/** The password has 6 to 32 characters and both fields hold the same. */
	protected boolean checkPwd() {
		String pwd = et_pwd.getText().toString();
		if (!pwd.equals(et_pwd_again.getText().toString())) {
			alertMessage(R.string.password_not_same);
			return false;
		}
		// Checked after equality, so mismatched fields report the mismatch even when the length is
		// also wrong; lengths of 6 and 32 are both accepted.
		if (pwd.length() < 6 || pwd.length() > 32) {
			alertMessage(R.string.password_len_hint);
			return false;
		}
		return true;
	}

	protected void showError(int result) {
		if (result == ERR_NAME_USED) {
			alertMessage(R.string.screens1_account_exists);
		} else {
			AlertDialogHelper.showCloudError(this, result);
		}
	}

	protected void alertMessage(int msgRes) {
		AlertDialogHelper.showWelvirixFailDialog(this, msgRes);
	}
}
