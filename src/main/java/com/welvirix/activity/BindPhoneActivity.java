/*
 * Runs a phone-binding flow inside one activity, with one fragment per step. Step one checks the
 * typed number against a local pattern. It then asks the cloud controller whether an account
 * already holds that number, and if none does it requests a binding code and swaps in the second
 * fragment. Step two sends the code by SMS, runs a resend countdown on the "get code" button, and
 * submits the code; success shows a toast and closes the activity. The fragments are thin and
 * build their views through the activity's createXView methods, so the state shared between steps
 * (mMobile, mStep2_VerifyCode, userName, pwd, tv_GetCode, runnable, timeLen) lives in activity
 * fields. A third step resets a password, and helpers store a login session in preferences and
 * credentials in a local SQLite "login" table.
 */
package com.welvirix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Implements OnClickListener, but the close button and the step buttons are wired with their own
 * anonymous listeners.
 */
public class BindPhoneActivity extends FragmentActivity implements OnClickListener {

	private ImageView iv_close;
	private TextView tv_title;
	private TextView tv_1, tv_2;
	/**
	 * Shown before the network calls in step one and step three, and dismissed inside their
	 * callbacks.
	 */
	private WelvirixLoadingDialog mDialog;
	/**
	 * Set to "CN" or "EN" from the device locale just before bindMobile, which receives it.
	 */
	private String lang;
	FragmentManager mFragmentManager;
	Fragment firstFragment;
	ViewGroup frgContainer;
	private View mContentView;
	/**
	 * Number typed in step one; step two reads it to display it, send the SMS and verify the code.
	 * It starts as "" so step two never sees null.
	 */
	String mMobile = "";
	String mStep2_content = "";
	/**
	 * Code typed in step two; step three passes it again to whichever password reset call it
	 * makes.
	 */
	String mStep2_VerifyCode = "";
	String mStep3_PWD = "";
	String mUserId = "";//电子邮件找回密码会用到
	/**
	 * When true, step two accepts a text code and step three resets the password by email instead
	 * of by SMS.
	 */
	boolean isEmail = false;

	/**
	 * userName is taken from the step-one number and pwd from step three; SaveLoginInfoToDb and
	 * InsertData write both.
	 */
	String userName, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Kept in a field so the reset callbacks in step three can post a delayed finish on it.
		mContentView = mInflater.inflate(R.layout.activity_bind_phone, null);
		setContentView(mContentView);
		frgContainer = (ViewGroup) findViewById(R.id.ll_frg_container);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.bind_phone_number);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		// Marks the first step indicator as current; addFragment moves this highlight later.
		tv_1.setSelected(true);
		mDialog = new WelvirixLoadingDialog(this, R.string.loading);
		firstFragment = new FirstFragment();
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		// The new fragment slides in from the right while the outgoing view stays put.
		ft.setCustomAnimations(R.anim.trans_in_right, R.anim.stay,
				R.anim.trans_in_right, R.anim.stay);
		// add rather than replace, because the container is empty at start; later steps go through
		// addFragment, which replaces.
		ft.add(R.id.ll_frg_container, firstFragment); // 添加第一个fragment实例
		ft.commit();
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Holds no state of its own and casts its host to BindPhoneActivity, so it only works when
	 * attached to this activity.
	 */
	public static class FirstFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return ((BindPhoneActivity) getActivity()).createFirstView(inflater, container);
		}
	}

	View createFirstView(LayoutInflater inflater, ViewGroup container) {
			View view = inflater.inflate(R.layout.fragment_forget_password_step1,
					container, false);
			TextView btnNext = (TextView) view.findViewById(R.id.bt_next);
			final EditText et_input = (EditText) view.findViewById(R.id.et_input);
			et_input.setHint(R.string.bind_phone_number_phone_hint);
			btnNext.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			btnNext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Trimmed before checking, so " 13800138000 " is sent as "13800138000".
					mMobile = et_input.getText().toString().trim();
					if (TextUtils.isEmpty(mMobile)) {
						alertMessage(R.string.not_empty);
					}else {
						userName = mMobile;
						// The format is checked locally before any network call. The dialog is
						// shown only on this path, and phoneExistLs dismisses it in every branch.
						if (verifyPhone(mMobile)) {
							mDialog.show();
							WelvirixApp.getInstance().getCloudController().userPhoneExist(mMobile, phoneExistLs);
						}else {
							alertMessage(R.string.bind_phone_number_format_not_correct);
						}
					}
				}
			});
			return view;
		}
	
	public static class SecondFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return ((BindPhoneActivity) getActivity()).createSecondView(inflater, container);
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		
		@Override
		public void onStop() {
			super.onStop();
		}
	}

	/**
	 * Fields rather than locals, because the countdown runnable posts and removes itself through
	 * tv_GetCode.
	 */
	TextView tv_GetCode;
	Runnable runnable;

	View createSecondView(LayoutInflater inflater, ViewGroup container) {
			View view = inflater.inflate(R.layout.fragment_forget_password_step2,
					container, false);
			TextView btnNext = (TextView) view.findViewById(R.id.bt_next);
			TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
			btnNext.setText(R.string.confirm);
			final EditText et_code = (EditText) view
					.findViewById(R.id.et_code);
			tv_GetCode = (TextView) view.findViewById(R.id.tv_get_code);
			tvContent.setText(mMobile);
			if (isEmail) {
				et_code.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			tv_GetCode.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Country code is fixed to "86". A result of 1 starts the countdown one second
					// later; any other result reports that requests are too frequent.
					WelvirixApp.getInstance().getNetdiskController().sendMobVerifyCodeSMS(mMobile, "86", new NetDiskController.OnGetVerificationCodeResListener() {
						
						@Override
						public void onCodeRes(String verifyCode, int res) {
							if (res == 1) {
								tv_GetCode.postDelayed(runnable, 1000);
								alertMessage(R.string.get_pwd_back_has_been_sent);
							}else {
								alertMessage(R.string.get_pwd_back_too_frequently);
							}
						}
					});
				}
			});
			btnNext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(et_code.getText().toString().trim())){
						alertMessage(R.string.get_pwd_back_code_not_null);
					}else{
						mStep2_VerifyCode = et_code.getText().toString().trim();
						// Result mapping: 1 with verify true shows a toast and closes; 1 with
						// false, or -10000052, means a wrong code; -10000050 means expired;
						// -10000002 means the number is taken. Any other res shows nothing.
						WelvirixApp.getInstance().getNetdiskController().verifyMobileNumberByMob("86", mMobile, mStep2_VerifyCode, new NetDiskController.verifyMobileNumberListener() {
							
							@Override
							public void isVerified(int res, boolean verify) {
								if (res == 1) {
									if (verify) {
										Toast.makeText(getApplicationContext(), R.string.bind_phone_number_success, Toast.LENGTH_SHORT).show();
										finish();
									}else {
										alertMessage(R.string.invaild_verificationcode);
									}
								}else if(res == -10000052){
									alertMessage(R.string.invaild_verificationcode);
								}else if(res == -10000050){//验证码过期
									alertMessage(R.string.expire_verificationcode);
								}else if(res == -10000002){
									alertMessage(R.string.phone_exist);
								}
							}
						});
					}
				}
			});
			// Each tick lowers timeLen, disables the button, shows the seconds left and re-posts
			// itself. The re-post comes before the zero check, so removeCallbacks is what ends the
			// chain. Starting from 59, the first tick shows 58s and the 59th reaches 0, which
			// re-enables the button and resets timeLen to 59.
			runnable = new Runnable() {
				
				@Override
				public void run() {
					timeLen--;
					tv_GetCode.setClickable(false);
					tv_GetCode.setEnabled(false);
					tv_GetCode.setText(timeLen + "s"+ BindPhoneActivity.this.getResources().getString(R.string.second_to)+ BindPhoneActivity.this.getResources().getString(R.string.get_verificationcode));
					tv_GetCode.postDelayed(runnable, 1000);
					if (timeLen<=0) {
						tv_GetCode.setClickable(true);
						tv_GetCode.setEnabled(true);
						tv_GetCode.setText(""+ BindPhoneActivity.this.getResources().getString(R.string.get_verificationcode));
						tv_GetCode.removeCallbacks(runnable);
						timeLen = 59;
					}
				}
			};
			// The countdown starts as soon as the step-two view is built, because bindMobile has
			// already sent a code.
			tv_GetCode.postDelayed(runnable, 1000);
			return view;
		}

	public static class ThirdFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return ((BindPhoneActivity) getActivity()).createThirdView(inflater, container);
		}
	}

	EditText et_pwd_comfirm;

	View createThirdView(LayoutInflater inflater, ViewGroup container) {
			View view = inflater.inflate(R.layout.fragment_forget_password_step3,
					container, false);
			final EditText et_pwd = (EditText) view.findViewById(R.id.et_pwd);
			et_pwd_comfirm = (EditText) view
					.findViewById(R.id.et_pwd_comfirm);
			TextView tvFin = (TextView) view.findViewById(R.id.bt_finish);
			tvFin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// pwd keeps the untrimmed text for the database, while checkPwd compares
					// trimmed copies.
					pwd = et_pwd.getText().toString();
					if (!checkPwd(et_pwd.getText().toString(),
							et_pwd_comfirm.getText().toString())) {
						return;
					}
					mDialog.show();
					if (isEmail) {
						WelvirixApp
						.getInstance()
						.getCloudController()
						.resetPasswordByEmail(et_pwd.getText().toString(), mStep2_VerifyCode, mUserId,
								new CloudController.OnUserForgotPwdListener() {
									
									@Override
									public void onUserForgotPwd(int result) {
										// On the email path the dialog is dismissed before the
										// result is inspected.
										mDialog.dismiss();
										if (result == 1) {
											alertMessage(R.string.success);
											mContentView.postDelayed(new Runnable() {
												
												@Override
												public void run() {
													finish();
												}
											}, 1000);
											finish();
										} else if (result == -10000052) {// 验证码有误
											alertMessage(R.string.invaild_verificationcode);
										} else {
											alertMessage(getResources().getString(
													R.string.err)
													+ ":" + result);
										}
									}
								});
					}else {
						WelvirixApp
						.getInstance()
						.getNetdiskController()
						.resetPasswordByMobSMS(mMobile, "86",
								mStep2_VerifyCode, et_pwd.getText().toString(), new NetDiskController.quickMobilePhoneRegisterListener() {
							@Override
							public void onRegisterRes(
									int result, String userid,
									String session) {
								// 1 shows success and closes after one second; -10000052 means a
								// wrong code, -10000021 an unknown user, -10000070 too frequent;
								// other values are shown with the raw code.
								if (result == 1) {
									alertMessage(R.string.success);
									mContentView.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											finish();
										}
									}, 1000);
									
								} else if (result == -10000052) {// 验证码有误
									alertMessage(R.string.invaild_verificationcode);
								}else if (result == -10000021) {
									alertMessage(R.string.get_pwd_back_user_not_exist);
								}else if (result == -10000070) {//验证码请求过于频繁
									alertMessage(R.string.get_pwd_back_too_frequently);
								}else {
									alertMessage(getResources().getString(R.string.err)+ ":" + result);
								}
							}
						});
					}
				}
			});
			return view;
		}

	/**
	 * Seconds left on the resend countdown; shared with the runnable in step two.
	 */
	private int timeLen = 59;

	/**
	 * 验证手机格式
	 */
	private boolean verifyPhone(String phone) {
		// "1" followed by exactly ten digits, and matches() needs the whole string: "13800138000"
		// passes, "+8613800138000" and "1380013800" fail.
		String num = "1[0-9]{10}";
		return Pattern.compile(num).matcher(phone).matches();
	}

	/**
	 * 验证是否是email
	 */
	private boolean isEmail(String email) {
		return email.matches(".+@.+\\..+");
	}

	/**
	 * 提示用户
	 *
	 * @param info
	 */
	private void alertMessage(int info) {
		// Both overloads show the same fail-style dialog; step three also uses them for success
		// notices.
		AlertDialogHelper.showWelvirixFailDialog(BindPhoneActivity.this, info);
	}

	private void alertMessage(String msg) {
		AlertDialogHelper.showWelvirixFailDialog(BindPhoneActivity.this, msg);
	}

	/**
	 * On result 1 it stores the session, the autologin flag, the name and the password in
	 * preferences, and saves the credentials to the database. It then broadcasts
	 * "action_finish_all_activity", opens WelcomeActivity and finishes. Any other result is shown
	 * with its code.
	 */
	private void autoLogin(final String name, final String pwd) {
		WelvirixApp.getInstance().getCloudController()
				.userLogin(name, pwd, new CloudController.OnUserLoginListener() {

					@Override
					public void onUserLogin(int result, String sessionId) {
						if (result == 1) {// 登录成功
							PreferenceUtil.putString("LoginSesion", sessionId);
							PreferenceUtil.putBoolean("autologin", true);
							PreferenceUtil.putString("user", name);
							PreferenceUtil.putString("pw", pwd);
							SaveLoginInfoToDb();
							sendBroadcast(new Intent(
									"action_finish_all_activity"));
							Intent intent = new Intent(
									BindPhoneActivity.this,
									WelcomeActivity.class);
							startActivity(intent);
							finish();
						} else {
							alertMessage(getResources()
									.getString(R.string.err)
									+ ":" + result);
						}
					}
				});
	}

	private CloudController.OnUserExistListener phoneExistLs = new CloudController.OnUserExistListener() {
		@Override
		public void onUserExist(int result, int time, int id) {
			// result 1 means the lookup itself succeeded; time 0 means no account holds the number
			// yet, so a binding code is requested.
			if (result == 1) { // 成功的获取到网络
				if (time == 0) { // 账号唯一
					mStep2_content = getResources()
							.getString(
									R.string.phone_verification_code_has_been_sent_to_your_phone);
					// 发送验证码
					if (Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
						lang = "CN";
					} else {
						lang = "EN";
					}
					WelvirixApp.getInstance().getCloudController()
							.bindMobile(mMobile, lang, new CloudController.OnCommonResListener() {
								@Override
								public void onCommonRes(int res) {
									mDialog.dismiss();
									// 1 moves on to step two; -1 reports an invalid phone; any
									// other value is reported as too frequent.
									if (res == 1) {
										
										addFragment(new SecondFragment(),
												R.string.send_verification_code, 2);
									} else if (res == -1) {
										alertMessage(getResources()
												.getString(
														R.string.get_pwd_unkonwn_err)
												+ " :"
												+ getResources()
														.getString(
																R.string.invalid_phone_or_email));
									} else {
										alertMessage(R.string.get_pwd_back_too_frequently);
									}
								}
							});
				} else { // 该手机号已被绑定
					mDialog.dismiss();
					alertMessage(R.string.bind_phone_number_phone_has_bound);
				}
			} else {
				mDialog.dismiss();
				alertMessage(getResources().getString(
						R.string.get_pwd_unkonwn_err));
			}

		}
	};
	/**
	 * Scans every row of "login" and stops at the first name equal to userName. An equal password
	 * returns with no write; a different one updates pwd on all rows with that name; no match
	 * closes and calls InsertData. For example, with stored ("138…", "old") and pwd "new", the row
	 * is updated.
	 */
	public void SaveLoginInfoToDb() {
		String name, pwd;
		SQLiteDatabase db_insert;
		DBHelper helper;
		name = userName;
		pwd = this.pwd;
		boolean bFoundUser = false;
		// A second helper opens its own database for the update further down, while this one stays
		// open for the cursor.
		helper = new DBHelper(this, "user_data_db");
		db_insert = helper.getReadableDatabase();
		Cursor cursor = db_insert.query("login", new String[] {
				"name", "pwd" }, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			String n = cursor.getString(cursor
					.getColumnIndex("name"));
			// compareTo returning 0 means the strings are exactly equal, which is case-sensitive.
			if (n.compareTo(name) == 0) {
				bFoundUser = true;
				String o_pwd = cursor.getString(
						cursor.getColumnIndex("pwd")).toString();
				if (pwd.compareTo(o_pwd) == 0) {
					cursor.close();
					db_insert.close();
					return;
				} else {
					SQLiteDatabase db_update;
					DBHelper helper_update;
					helper_update = new DBHelper(this, "user_data_db");
					db_update = helper_update.getReadableDatabase();
					ContentValues values = new ContentValues();
					values.put("pwd", pwd);
					db_update.update("login", values,
							"name" + "=?",
							new String[] { userName });
					db_update.close();
					cursor.close();
					db_insert.close();
					return;
				}
			}
		}
		if (!bFoundUser) {
			// all no found, so need insert data
			cursor.close();
			db_insert.close();
			InsertData();
		}
	}

	/**
	 * Writes one new row from the userName and pwd fields; callers reach it only after no matching
	 * name was found.
	 */
	public void InsertData() {
		SQLiteDatabase db_insert;
		DBHelper helper;
		helper = new DBHelper(this, "user_data_db");
		db_insert = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", userName);
		values.put("pwd", pwd);
		db_insert.insert("login", null, values);
		db_insert.close();
	}

	/**
	 * Both inputs are trimmed, must be equal, and must be 6 to 32 characters. Since they are equal
	 * by the time of the length check, one length decides: "12345" fails, and so does a
	 * 33-character password.
	 */
	private boolean checkPwd(String pwd1, String pwd2) {
		pwd1 = pwd1.trim();
		pwd2 = pwd2.trim();
		if (!pwd1.equals(pwd2)) {
			alertMessage(R.string.password_not_same);
			return false;
		}
		if (pwd1.trim().length() < 6 || pwd2.trim().length() > 32) {
			if (pwd1.length() < 6 || pwd2.length() > 32) {
				alertMessage(R.string.password_len_hint);
				return false;
			}
		}
		return true;
	}

	/**
	 * Sets the title, moves the step highlight (step 3 clears both indicators), then replaces the
	 * container's fragment. No back-stack entry is added, so Back leaves the activity instead of
	 * returning to the previous step.
	 */
	private void addFragment(Fragment fragment, int titleID, int step) {
		tv_title.setText(getResources().getString(titleID));
		switch (step) {
		case 1:
			tv_1.setSelected(true);
			tv_2.setSelected(false);
			break;
		case 2:
			tv_2.setSelected(true);
			tv_1.setSelected(false);
			break;
		case 3:
			tv_1.setSelected(false);
			tv_2.setSelected(false);
			break;
		default:
			break;
		}
		// Guards a call made before onCreate has assigned the manager.
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(R.anim.trans_in_right, R.anim.alpha0,
				R.anim.trans_in_left, R.anim.alpha0);
		ft.replace(R.id.ll_frg_container, fragment);
		ft.commit();

	}
}
