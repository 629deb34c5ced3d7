/*
 * Turns the e-mail sign-up screen inherited from RegisterUserActivity into a phone sign-up.
 * onCreate retargets the account field and shows the code row. sendCode checks the number, asks
 * the cloud whether it is taken, and only then requests an SMS code. The overridden register sends
 * the number, the code and the password in one call. A successful code request starts countDown,
 * which shares timeLen with it and keeps the get-code button disabled while it ticks; onDestroy
 * removes any pending tick.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;

import java.util.regex.Pattern;

/**
 * Registers an account by phone number (the Chinese UI): the number must be free
 * (userPhoneExist), an SMS code is sent to it (sendMobVerifyCodeSMS, once a minute), and the
 * number, the code and a password register and log in the user (quickMobilePhoneRegister). The
 * login is then kept as LoginActivity keeps one.
 */
public class PhoneNumberRegisterActivity extends RegisterUserActivity {

	/**
	 * Sent as the country code with both the SMS request and the registration, so the two calls
	 * name the same number.
	 */
	private static final String COUNTRY_CODE = "86";

	private EditText et_code;
	private TextView tv_get_code;
	private int timeLen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		et_account.setHint(R.string.bind_phone_number_phone_hint);
		et_account.setInputType(InputType.TYPE_CLASS_PHONE);
		findViewById(R.id.screens1_ll_code).setVisibility(View.VISIBLE);
		et_code = (EditText) findViewById(R.id.screens1_et_code);
		tv_get_code = (TextView) findViewById(R.id.screens1_tv_get_code);
		tv_get_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode(et_account.getText().toString().trim());
			}
		});
	}

	private boolean verifyPhone(String phone) {
		// matches() needs the whole trimmed text to fit: a 1 followed by exactly ten digits,
		// eleven in all. A ten-digit entry, or one with a plus sign or spaces, fails and shows the
		// format message.
		if (!Pattern.compile("1[0-9]{10}").matcher(phone).matches()) {
			alertMessage(R.string.bind_phone_number_format_not_correct);
			return false;
		}
		return true;
	}

	private void sendCode(final String mobile) {
		if (!verifyPhone(mobile)) {
			return;
		}
		mCloud.userPhoneExist(mobile, new CloudController.OnUserExistListener() {
			@Override
			public void onUserExist(int result, int time, int id) {
				// Only result 1 means the lookup worked. A nonzero time then shows the number as
				// already registered, and only a zero lets the SMS be sent.
				if (result != 1) {
					alertMessage(R.string.get_pwd_unkonwn_err);
				} else if (time != 0) {
					alertMessage(R.string.phone_exist);
				} else {
					WelvirixApp.getInstance().getNetdiskController().sendMobVerifyCodeSMS(mobile, COUNTRY_CODE,
							new NetDiskController.OnGetVerificationCodeResListener() {
								@Override
								public void onCodeRes(String verifyCode, int res) {
									if (res == 1) {
										AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.get_pwd_back_has_been_sent);
										// Set to 60 and run at once: the first tick lowers it to
										// 59 and shows "59s". Each later tick comes a second after
										// the last, and the tick that reaches 0 re-enables the
										// button.
										timeLen = 60;
										countDown.run();
									} else {
										alertMessage(R.string.get_pwd_back_too_frequently);
									}
								}
							});
				}
			}
		});
	}

	/** Counts the minute down on the get-code button, which stays off until then. */
	private final Runnable countDown = new Runnable() {
		@Override
		public void run() {
			timeLen--;
			tv_get_code.setEnabled(timeLen <= 0);
			if (timeLen <= 0) {
				tv_get_code.setText(R.string.get_verificationcode);
			} else {
				tv_get_code.setText(timeLen + "s");
				tv_get_code.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void register(final String mobile, final String pwd) {
		if (!verifyPhone(mobile)) {
			return;
		}
		// Checked before the password, so an empty code stops the request early; the password
		// check comes from RegisterUserActivity.
		String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			alertMessage(R.string.get_pwd_back_code_not_null);
		} else if (checkPwd()) {
			showLoadingDialog(R.string.loading);
			WelvirixApp.getInstance().getNetdiskController().quickMobilePhoneRegister(mobile, COUNTRY_CODE, code, pwd,
					new NetDiskController.quickMobilePhoneRegisterListener() {
						@Override
						public void onRegisterRes(int result, String userid, String session) {
							hideLoadingDialog();
							if (result == 1) {
								setResult(RESULT_OK);
								LoginActivity.onLoginSuccess(getActivity(), mobile, pwd, session);
							} else {
								showError(result);
							}
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a countdown tick still pending, so it does not touch the button after the screen
		// is destroyed.
		tv_get_code.removeCallbacks(countDown);
		super.onDestroy();
	}
}
