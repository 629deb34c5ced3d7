/*
 * Robolectric tests that drive the app's account, purchase, sharing and settings screens the way a
 * user would. They start activities, type into fields, tap views, advance the main looper, and
 * then check several things: the cloud controller's login state, the records in its store, the
 * intents the screens started, and the text of the dialog shown last. The app and its cloud
 * controller are shared by every test in the JVM, so the teardown resets the login session and the
 * payment verification flag. Each test registers accounts under fresh addresses built from
 * System.nanoTime, so earlier registrations do not clash. The helpers are layered: start builds
 * any activity from its intent and idles, shown reads the latest dialog's texts, and clickRow
 * finds a settings row by its text even when that row is scrolled out of view.
 */
package com.welvirix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drift.driftlife.R;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.ctrl.CloudStore;
import com.foreamlib.cloud.ctrl.PaymentVerification;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.MagistoEditInfo;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.ThemeInfo;
import com.foreamlib.netdisk.model.UserInformation;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.driver.JobSteps;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.MainTab;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Jobs B1-B6 (log in, register, third-party login, bind phone, account info, log out), H1 and H3
 * (credits with PayPal, shop), I1 (share a post) and J1-J3 (settings, help centre, feedback).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

	@After
	public void leaveTheApp() {
		// Runs after every test, so no listener, verified payment or login session carries into
		// the next test, which may expect to start logged out.
		ActivityUtil.unregOfflineListener();
		PaymentVerification.setVerified(false);
		cloud().loadLoginSession(null);
	}

	// ---- the cloud, through the app's own calls ----

	private static CloudController cloud() {
		// Every test reaches the cloud through this controller. Its store field is read to find
		// codes, packages, tasks and feedback, and written to seed records.
		return WelvirixApp.getInstance().getCloudController();
	}

	/** An e-mail address no earlier test in this JVM registered. */
	private static String email(String base) {
		// The remainder is below 100,000,000 and is written in base 36, so it adds at most six
		// characters. For example, a remainder of 36 becomes "10", giving the local part "lin10"
		// for base "lin".
		return base + Long.toString(System.nanoTime() % 100000000L, 36) + "@example.com";
	}

	/** Registers (and so logs in) an account as the registration screen does. */
	private static String register(String base) {
		// Every account registered here uses the password "secret1". Later helpers such as
		// bindPhone and logIn depend on that password.
		String email = email(base);
		cloud().userRegister(null, email, "secret1", null);
		return email;
	}

	/** The account as the account pages read it. */
	private static UserInformation me() {
		// The query answers through a callback, so the result is captured in a reference and the
		// looper is idled to deliver it. If the callback has not run by then, this returns null.
		final AtomicReference<UserInformation> info = new AtomicReference<UserInformation>();
		WelvirixApp.getInstance().getNetdiskController().queryUserInfo((r, i) -> info.set(i));
		idle();
		return info.get();
	}

	/** The newest verification code sent to a phone or address (what the SMS or mail would carry). */
	private static String codeSentTo(String to) {
		// The code is read back from the store instead of from a message. Callers use it to fill
		// the code field, or to pick a different code on purpose.
		return CloudStore.newest(cloud().store.where("code", "to", to)).get(0).optString("code");
	}

	// ---- screens ----

	private static void idle() {
		// Advances the main looper's clock by 300 ms, so posted work and short delays that a tap
		// schedules run before the test checks anything.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static String str(int res) {
		// Resolves against the current qualifiers. After setQualifiers("zh"), the same id yields
		// the Chinese text that the screen also shows.
		return RuntimeEnvironment.getApplication().getString(res);
	}

	private static <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T start(Intent intent) throws RuntimeException {
		try {
			T a = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
					.setup().get();
			idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The class name of the next screen the activity started. */
	private static String next(Activity a) {
		// Takes the next started intent off the queue. When there is none it answers "null", and
		// when there is no component it answers the intent's text, so an equality check fails with
		// a readable value instead of throwing.
		Intent i = shadowOf(a).getNextStartedActivity();
		// The class name is returned in place of the intent so that callers can compare it
		// directly with Class.getName().
		return i == null || i.getComponent() == null ? String.valueOf(i) : i.getComponent().getClassName();
	}

	/**
	 * Sets the text directly; no key events are sent.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Each tap is followed by an idle, so dialogs and started screens exist by the time the next
	 * line looks for them.
	 */
	private static void click(View root, int id) {
		JobSteps.tap(root.findViewById(id));
		idle();
	}

	/** All texts of the dialog shown last (hints, errors, questions). */
	private static String shown() {
		// The latest dialog may be one shown by an earlier step, so checks use contains on its
		// texts instead of equality. When no dialog was ever shown, the result is an empty string.
		Dialog d = ShadowDialog.getLatestDialog();
		StringBuilder sb = new StringBuilder();
		if (d != null) {
			texts(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	/**
	 * Depth-first walk that appends every TextView's text followed by a newline. Buttons and
	 * EditTexts are TextViews, so their labels and typed text are included too.
	 */
	private static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		// The instanceof test in the loop condition ends the loop at once for views that are not
		// groups.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** Types into the latest question's text field (if any) and answers yes. */
	private static void answerYes(String text) {
		JobSteps.answer(text);
		idle();
	}

	/** Taps the row of a settings list that shows the text. */
	private static void clickRow(Activity a, int textRes) {
		// Fails with the wanted row's text, so a missing setting names itself in the failure.
		if (!clickRow(a.getWindow().getDecorView(), str(textRes))) {
			throw new AssertionError("no row " + str(textRes));
		}
		idle();
	}

	private static boolean clickRow(View v, String text) {
		// For a list, each adapter row is inflated fresh with getView, so rows that are not on
		// screen can be read as well.
		for (int i = 0; v instanceof ListView && i < ((ListView) v).getCount(); i++) {
			ListView list = (ListView) v;
			StringBuilder sb = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), sb);
			// The appended newline means a match needs a text that ends with the wanted text.
			// "Clear cache" matches a row reading "Clear cache", but not one reading "Clear cache
			// now".
			if (sb.toString().contains(text + "\n")) {
				// Selecting the row scrolls it into view. After the idle, its child index is the
				// position minus the first visible position: position 7 with position 5 first on
				// screen is child 2.
				list.setSelection(i);	// scrolled to the row, as a user does
				idle();
				JobSteps.tap(list.getChildAt(i - list.getFirstVisiblePosition()));
				return true;
			}
		}
		// A ListView is also a ViewGroup, so when none of its rows matched, its children and every
		// other branch are still searched.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickRow(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The main screen on its Me tab. */
	private static MainActivity meTab() {
		return meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private static MainActivity meTab(MainActivity main) {
		// Taps the Me tab's own view in the tab widget, found by the enum ordinal, so the tab
		// switches the way a user's tap switches it.
		JobSteps.tap(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(MainTab.ME.ordinal()));
		idle();
		// Drains every screen that opening the tab started, so later next or
		// getNextStartedActivity calls see only what the test itself triggers.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		return main;
	}

	/** Logs in on the login screen; answers the screen. */
	private static LoginActivity logIn(String account, String pwd) {
		// Starts a fresh login screen on every call. The returned screen lets callers check
		// whether it finished, which here means the login went through.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.screens1_et_account, account);
		type(login, R.id.screens1_et_pwd, pwd);
		click(login, R.id.screens1_bt_ok);
		return login;
	}

	private static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	private static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	// ---- B. Account ----

	@Test
	public void b1_logInFromTheMeTabAndStayLoggedInAfterARestart() {
		// Registering logs the account in, so the session is cleared afterwards; the test then
		// reaches the login screen through the Me tab as a logged-out user.
		String email = register("lin");
		cloud().loadLoginSession(null);
		MainActivity main = meTab();
		click(main, R.id.tv_login);
		LoginAndRegisterActivity entry = start(shadowOf(main).getNextStartedActivity());
		click(entry, R.id.bt_login);
		LoginActivity login = start(shadowOf(entry).getNextStartedActivity());
		type(login, R.id.screens1_et_account, email);
		type(login, R.id.screens1_et_pwd, "wrong99");
		click(login, R.id.screens1_bt_ok);
		// The wrong password shows its error in a dialog, and the screen stays open for a second
		// try on the same fields.
		assertTrue(shown().contains(str(R.string.wrong_password)));
		type(login, R.id.screens1_et_pwd, "secret1");
		click(login, R.id.screens1_bt_ok);
		assertEquals(email, cloud().getLoginInfo().getUsername());
		assertEquals(WelcomeActivity.class.getName(), next(login));
		assertTrue(login.isFinishing());

		// the app ends; started again from the launcher it hands the kept login back
		cloud().loadLoginSession(null);
		// Clearing the session imitates a fresh process. The launcher intent then starts
		// WelcomeActivity, which must restore the login from what it kept.
		Application app = RuntimeEnvironment.getApplication();
		WelcomeActivity welcome = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// Two seconds of looper time so that the welcome screen's delayed hand-off to the main
		// screen has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity again = meTab(start(shadowOf(welcome).getNextStartedActivity()));
		assertEquals(email, ((TextView) again.findViewById(R.id.tv_username)).getText().toString());
		assertFalse(again.findViewById(R.id.tv_login).isShown());
		// Pairs each row's view id with the FILTERCHANL extra it must send: the posts row sends 1
		// and the live row sends 0. The -1 default makes a missing extra fail.
		int[][] rows = { { R.id.ll_me_post, 1 }, { R.id.ll_me_live, 0 } };
		for (int[] row : rows) {
			click(again, row[0]);
			Intent posts = shadowOf(again).getNextStartedActivity();
			assertEquals(MyPostsFilterActivity.class.getName(), posts.getComponent().getClassName());
			assertEquals(row[1], posts.getIntExtra("FILTERCHANL", -1));
		}
		click(again, R.id.ll_me_like);
		assertEquals(FragmentActivty.class.getName(), next(again));
		click(again, R.id.rl_user_info);
		assertEquals(FragmentActivty.TYPE_USERINFO, shadowOf(again).getNextStartedActivity().getIntExtra("fragmenttype", 0));
	}

	@Test
	public void b1_emptyFieldsWrongPasswordAndUnknownAccountAreRefused() {
		String email = register("lwp");
		cloud().loadLoginSession(null);
		// Three refusals on fresh login screens: an empty account, a wrong password and an
		// unregistered address. Each dialog must show its own message.
		assertTrue(shownAfterLogin("", "secret1").contains(str(R.string.not_empty)));
		assertTrue(shownAfterLogin(email, "wrong99").contains(str(R.string.wrong_password)));
		assertTrue(shownAfterLogin(email("nobody"), "secret1").contains(str(R.string.email_not_register)));
		assertFalse(WelvirixApp.getInstance().isLogin());
	}

	private static String shownAfterLogin(String account, String pwd) {
		LoginActivity login = logIn(account, pwd);
		// A refused login leaves the screen open, which is why the helper returns only the dialog
		// text.
		assertFalse(login.isFinishing());
		return shown();
	}

	@Test
	public void b2_registerFromTheMeTab() {
		MainActivity main = meTab();
		click(main, R.id.tv_regist);
		Intent reg = shadowOf(main).getNextStartedActivity();
		assertEquals(RegisterUserActivity.class.getName(), reg.getComponent().getClassName());

		RegisterUserActivity register = start(reg);
		String email = email("reg");
		fillRegistration(register, email, "secret1", "secret1");
		assertEquals(email, cloud().getLoginInfo().getUsername());
		assertEquals(email, me().email);
		assertEquals(WelcomeActivity.class.getName(), next(register));

		// back on the Me tab the new user is offered the verification e-mail
		meTab();
		// The Me tab offers verification to an unverified account. Answering yes must leave a code
		// in the store for that address.
		assertTrue(shown().contains(str(R.string.verify_your_account_str2)));
		answerYes(null);
		assertNotNull(codeSentTo(email));
	}

	private static void fillRegistration(Activity a, String account, String pwd, String again) {
		type(a, R.id.screens1_et_account, account);
		type(a, R.id.screens1_et_pwd, pwd);
		type(a, R.id.screens1_et_pwd_again, again);
		click(a, R.id.screens1_bt_ok);
	}

	@Test
	public void b2_badAddressPasswordsAndUsedAddressAreRefused() {
		String used = register("used");
		cloud().loadLoginSession(null);
		RegisterUserActivity register = start(RegisterUserActivity.class);
		// Each case holds an account, a password, the repeated password and the expected message.
		// The same screen is reused, so every case overwrites the three fields. The last case uses
		// the address registered above.
		String[][] cases = { { "no-address", "secret1", "secret1", str(R.string.invalid_phone_or_email) },
				{ email("a"), "secret1", "secret2", str(R.string.password_not_same) },
				{ email("b"), "abc", "abc", str(R.string.password_len_hint) },
				{ used, "secret1", "secret1", str(R.string.screens1_account_exists) } };
		for (String[] c : cases) {
			fillRegistration(register, c[0], c[1], c[2]);
			assertTrue(c[3], shown().contains(c[3]));
		}
		assertFalse(WelvirixApp.getInstance().isLogin());
		assertFalse(register.isFinishing());
	}

	@Test
	public void b2_phoneRegistrationInTheChineseUi() {
		// The qualifier change lasts for the rest of this test. Under it, the Me tab's register
		// button opens the phone-number registration screen.
		RuntimeEnvironment.setQualifiers("zh");
		MainActivity main = meTab();
		click(main, R.id.tv_regist);
		PhoneNumberRegisterActivity register = start(shadowOf(main).getNextStartedActivity());
		// An eleven-digit number: "139" plus eight zero-padded digits. For example, a remainder of
		// 42 gives "13900000042".
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);

		// a number bound to an account is refused before any code is sent
		String owner = register("owner");
		// bindPhone logs in as the owner to bind the number. The session is then cleared, so
		// registration runs logged out.
		bindPhone(owner, phone);
		cloud().loadLoginSession(null);
		type(register, R.id.screens1_et_account, phone);
		click(register, R.id.screens1_tv_get_code);
		assertTrue(shown().contains(str(R.string.phone_exist)));

		// Keeps the same eight digits under another prefix, so "13900000042" becomes
		// "13800000042", a number bound to no account.
		String free = "138" + phone.substring(3);
		type(register, R.id.screens1_et_account, free);
		click(register, R.id.screens1_tv_get_code);
		// After a code has been sent, the get-code button is disabled.
		assertFalse(register.findViewById(R.id.screens1_tv_get_code).isEnabled());
		fillRegistration(register, free, "secret1", "secret1");
		// Registering without a code is refused even though every other field is valid; the code
		// is read back and typed only after this check.
		assertTrue(shown().contains(str(R.string.get_pwd_back_code_not_null)));
		type(register, R.id.screens1_et_code, codeSentTo(free));
		fillRegistration(register, free, "secret1", "secret1");
		assertEquals(free, me().mobile_number);
		assertEquals(WelcomeActivity.class.getName(), next(register));
	}

	/** Binds a phone number to the account through BindPhoneActivity; answers the screen. */
	private static BindPhoneActivity bindPhone(String account, String phone) {
		// Logs in as the account first, because binding applies to the logged-in account. The
		// first tap on next sends the code, and the second submits it.
		cloud().userLogin(account, "secret1", null);
		BindPhoneActivity bind = start(BindPhoneActivity.class);
		type(bind, R.id.et_input, phone);
		click(bind, R.id.bt_next);
		String code = codeSentTo(phone);
		type(bind, R.id.et_code, code);
		click(bind, R.id.bt_next);
		return bind;
	}

	@Test
	public void b3_thirdPartyLoginBindsTheAccount() {
		String email = register("oauth");
		assertEquals(9, oauthRedirect());
		// a redirect that ends with its state binds too
		assertEquals(9, oauthRedirect("http://127.0.0.1/oauth/back?code=c0de&state=s1"));
		String cert = cloud().getLoginInfo().getCertificate();
		assertNotNull(cert);
		// the certificate now logs the account in
		cloud().loadLoginSession(null);
		AtomicInteger result = new AtomicInteger();
		cloud().thirdPartyCerLogin(email, cert, 1, (r, session) -> result.set(r));
		idle();
		assertEquals(1, result.get());

		// without a logged-in account nothing is bound
		cloud().loadLoginSession(null);
		assertEquals(-1, oauthRedirect());
	}

	/** The web login's redirect with its code reaches the screen; answers the screen's result. */
	private static int oauthRedirect() {
		return oauthRedirect("http://127.0.0.1/oauth/back?code=c0de&state=s1&lang=en");
	}

	/**
	 * Calls the web client's onPageFinished directly with the redirect URL, as though the browser
	 * had landed there. The screen must then finish, and its result code is returned.
	 */
	private static int oauthRedirect(String back) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThirdPartyLoginActivity.class)
				.putExtra("TPurl", "http://127.0.0.1/oauth/authorize");
		ThirdPartyLoginActivity a = start(intent);
		WebView web = a.findViewById(R.id.wv_login);
		shadowOf(web).getWebViewClient().onPageFinished(web, back);
		idle();
		assertTrue(a.isFinishing());
		return shadowOf(a).getResultCode();
	}

	@Test
	public void b4_bindAPhoneNumberFromTheAccountPage() {
		String email = register("bind");
		UserInfoSettingActivity account = start(UserInfoSettingActivity.class);
		// The contact row only opens the bind screen. The binding itself then runs on a screen
		// started by bindPhone.
		clickRow(account, R.string.contact);
		assertEquals(BindPhoneActivity.class.getName(), next(account));

		String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		BindPhoneActivity bind = bindPhone(email, phone);
		assertEquals(phone, me().mobile_number);
		assertEquals(str(R.string.bind_phone_number_success), ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());
	}

	@Test
	public void b4_badNumberBoundNumberAndWrongCodeAreRefused() {
		String other = register("other");
		String phone = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		bindPhone(other, phone);
		register("second");
		BindPhoneActivity bind = start(BindPhoneActivity.class);
		// A five-digit number fails the format check before any code is sent.
		type(bind, R.id.et_input, "12345");
		click(bind, R.id.bt_next);
		assertTrue(shown().contains(str(R.string.bind_phone_number_format_not_correct)));
		type(bind, R.id.et_input, phone);
		click(bind, R.id.bt_next);
		assertTrue(shown().contains(str(R.string.bind_phone_number_phone_has_bound)));

		// The same eight digits under the "135" prefix, so this number differs from the one bound
		// to the other account.
		String mine = "135" + phone.substring(3);
		type(bind, R.id.et_input, mine);
		click(bind, R.id.bt_next);
		// Types a code that differs from the one sent: "111111" when the sent code is "000000",
		// otherwise "000000". The code check must therefore fail.
		type(bind, R.id.et_code, "000000".equals(codeSentTo(mine)) ? "111111" : "000000");
		click(bind, R.id.bt_next);
		assertTrue(shown().contains(str(R.string.invaild_verificationcode)));
		assertFalse(bind.isFinishing());
		// The refused code leaves the second account without any number.
		assertEquals(null, me().mobile_number);
	}

	@Test
	public void b5_editUserNameAndPassword() {
		String email = register("edit");
		MainActivity main = meTab();
		click(main, R.id.rl_user_info);
		FragmentActivty page = start(shadowOf(main).getNextStartedActivity());
		// The base-36 remainder gives the new name a fresh tail, so it is not taken by an account
		// from an earlier test.
		String newName = "ed" + Long.toString(System.nanoTime() % 100000000L, 36);
		click(page, R.id.li_username);
		answerYes(newName);
		assertEquals(newName, cloud().getLoginInfo().getUsername());
		assertEquals(newName, me().user_name);

		click(page, R.id.li_change_pwd);
		FragmentActivty pwdPage = start(shadowOf(page).getNextStartedActivity());
		// After the change, the question is answered yes. The screen then sends the user to the
		// login screen logged out, and only the new password logs in.
		changePassword(pwdPage, "secret1", "secret2", "secret2");
		answerYes(null);
		assertEquals(LoginActivity.class.getName(), next(pwdPage));
		assertFalse(WelvirixApp.getInstance().isLogin());
		assertTrue(shownAfterLogin(email, "secret1").contains(str(R.string.wrong_password)));
		assertTrue(logIn(email, "secret2").isFinishing());
	}

	private static void changePassword(Activity a, String old, String pwd, String again) {
		type(a, R.id.et_old_pwd, old);
		type(a, R.id.et_new_pwd, pwd);
		type(a, R.id.et_confirm_pwd, again);
		click(a, R.id.ll_confirm);
	}

	@Test
	public void b5_aPasswordChangeAnsweredAfterTheScreenIsLeftStillHolds() {
		String email = register("left");
		// The controller is kept so that the test can drive the lifecycle itself. The fragment
		// type selects the password page.
		ActivityController<FragmentActivty> c = Robolectric.buildActivity(FragmentActivty.class,
				new Intent(RuntimeEnvironment.getApplication(), FragmentActivty.class)
						.putExtra("fragmenttype", FragmentActivty.TYPE_RESET_PASSWORD)).setup();
		idle();
		type(c.get(), R.id.et_old_pwd, "secret1");
		type(c.get(), R.id.et_new_pwd, "secret2");
		type(c.get(), R.id.et_confirm_pwd, "secret2");
		// tapped, and the screen left before the answer comes
		JobSteps.seen(c.get().findViewById(R.id.ll_confirm));
		// performClick is used here, followed at once by pause, stop and destroy before any idle.
		// The cloud's answer therefore arrives after the screen is gone.
		c.get().findViewById(R.id.ll_confirm).performClick();
		c.pause().stop().destroy();
		idle();
		// The old password is refused, which shows the change took effect even though the screen
		// was destroyed first.
		assertTrue(shownAfterLogin(email, "secret1").contains(str(R.string.wrong_password)));
	}

	@Test
	public void b5_takenNameAndBadPasswordChangesAreRefused() {
		String taken = register("taken");
		register("mine");
		FragmentActivty page = start(new Intent(RuntimeEnvironment.getApplication(), FragmentActivty.class)
				.putExtra("fragmenttype", FragmentActivty.TYPE_USERINFO));
		click(page, R.id.li_username);
		answerYes(taken);
		assertTrue(shown().contains(str(R.string.screens1_account_exists)));

		FragmentActivty pwdPage = start(new Intent(RuntimeEnvironment.getApplication(), FragmentActivty.class)
				.putExtra("fragmenttype", FragmentActivty.TYPE_RESET_PASSWORD));
		// Each case holds the old password, the new one, its repeat and the expected message: too
		// short, not matching, and a wrong old password.
		String[][] cases = { { "secret1", "abc", "abc", str(R.string.password_len_hint) },
				{ "secret1", "secret2", "secret3", str(R.string.password_not_same) },
				{ "wrong99", "secret2", "secret2", str(R.string.pwd_error) } };
		for (String[] c : cases) {
			changePassword(pwdPage, c[0], c[1], c[2]);
			assertTrue(c[3], shown().contains(c[3]));
		}
		// None of the refused changes logs the account out or closes the page.
		assertTrue(WelvirixApp.getInstance().isLogin());
		assertFalse(pwdPage.isFinishing());
	}

	@Test
	public void b6_switchUserLogsOut() {
		String email = register("out");
		cloud().loadLoginSession(null);
		logIn(email, "secret1");
		MainActivity main = meTab();
		click(main, R.id.li_setting);
		UserSettingActivity settings = start(shadowOf(main).getNextStartedActivity());
		clickRow(settings, R.string.switch_user);
		answerYes(null);
		assertFalse(WelvirixApp.getInstance().isLogin());
		// Logging out must also turn off automatic login and remove the kept session, so a restart
		// does not log back in.
		assertFalse(PreferenceUtil.getBoolean("autologin", true));
		assertEquals(null, PreferenceUtil.getString("LoginSesion"));
		assertTrue(settings.isFinishing());
	}

	// ---- H. Purchases ----

	@Test
	public void h1_buyCreditsWithPayPalAndSpendOneOnAnAutoEdit() throws Exception {
		register("buyer");
		// Seeds one credit package. The purchase list must show exactly as many entries as the
		// store holds.
		cloud().store.add("creditpackage", CloudStore.json("package_name_en", "100 credits", "price", "4.99", "credit", 100));
		PurchaseCreditsActivity buy = start(PurchaseCreditsActivity.class);
		RecyclerView list = buy.findViewById(R.id.rv_purchase);
		assertEquals(cloud().store.list("creditpackage").size(), list.getAdapter().getItemCount());
		click(buy, R.id.tv_pay);
		// Payment is started for a result, so the test can later hand a result back to the same
		// request.
		Intent pay = shadowOf(buy).getNextStartedActivityForResult().intent;
		assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
		PayPalPayment payment = pay.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
		assertEquals("4.99", payment.toJSONObject().getString("amount"));

		// PayPal says paid, but the verification answers unpaid: no credit
		Intent paid = new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation(payment));
		// Delivers the result to the screen as onActivityResult. With verification off, the
		// confirmation alone adds no credit.
		shadowOf(buy).receiveResult(pay, Activity.RESULT_OK, paid);
		idle();
		assertEquals(0, credit());

		PaymentVerification.setVerified(true);
		shadowOf(buy).receiveResult(pay, Activity.RESULT_OK, paid);
		idle();
		// The credit count comes from the seeded package, so the check follows whatever the store
		// holds. The edit later must take exactly one credit away.
		int first = cloud().store.list("creditpackage").get(0).optInt("credit");
		assertEquals(first, credit());

		// D7: the bought credit pays for an automatic edit of a cloud video, which the cloud queues
		MagistoEditInfo info = new MagistoEditInfo();
		info.setFileList(java.util.Collections.singletonList(JobSteps.toCloud(JobSteps.video(buy.getFilesDir(), "ride.mp4"))));
		info.setThemeInfo(new ThemeInfo(new JSONObject().put("id", 7).put("name", "Action")));
		MagistoVideoEditActivity edit = Robolectric.buildActivity(MagistoVideoEditActivity.class,
				new Intent().putExtra("EXTRA_MAGISTO_EDIT_INFO", info)).setup().get();
		((EditText) edit.findViewById(R.id.screens2_et_title)).setText("My ride");
		click(edit, R.id.screens2_bt_confirm);
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("My ride", cloud().store.where("videotask", "themeId", 7).get(0).optString("title"));
		assertEquals(first - 1, credit());
	}

	private static PaymentConfirmation confirmation(PayPalPayment payment) throws Exception {
		// Both constructors are not public, so reflection builds a confirmation shaped like the
		// one the payment screen returns.
		Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class,
				String.class, String.class, String.class);
		proof.setAccessible(true);
		Constructor<PaymentConfirmation> c = PaymentConfirmation.class.getDeclaredConstructor(String.class,
				PayPalPayment.class, ProofOfPayment.class);
		c.setAccessible(true);
		return c.newInstance("live", payment, proof.newInstance("approved", "PAY-1", "2024-01-01T00:00:00Z", "sale", "T1"));
	}

	private static int credit() {
		// Starts at -1, so a callback that never ran is told apart from a balance of zero.
		AtomicInteger credit = new AtomicInteger(-1);
		WelvirixApp.getInstance().getNetdiskController().queryAutoEditeCredit((r, c) -> credit.set(c));
		idle();
		return credit.get();
	}

	@Test
	public void h3_theShopOpensInTheChineseUiOnly() {
		// Under the default locale the shop row is gone. After switching to "zh", tapping it must
		// open an https page through ACTION_VIEW.
		assertEquals(View.GONE, meTab().findViewById(R.id.li_shop).getVisibility());
		RuntimeEnvironment.setQualifiers("zh");
		MainActivity main = meTab();
		click(main, R.id.li_shop);
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("https", shop.getData().getScheme());
	}

	// ---- I. Sharing ----

	@Test
	public void i1_shareAPostFromItsPage() throws Exception {
		register("sharer");
		final File photo = new File(WelvirixApp.getInstance().getFilesDir(), "share.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		final NetDiskController netdisk = WelvirixApp.getInstance().getNetdiskController();
		final AtomicReference<Post> post = new AtomicReference<Post>();
		// Each step starts inside the previous step's callback: upload the bytes, add the file,
		// create a post on it, then fetch the post. Only the last callback fills the reference.
		netdisk.uploadPutFile(photo.getAbsolutePath(), photo.length(), (r, uri, upload) ->
				netdisk.addUploadFile(upload, photo.getName(), (r2, fileId) ->
						netdisk.createFilePost("Shared view", "Look at this", new int[0], 1, fileId, null, null, (r3, id, left) ->
								netdisk.fetchPublishedPostList(id, (r4, posts, n) -> post.set(posts.get(0))))));
		// Polls for at most 50 rounds of idle plus 10 ms, since the upload chain may not finish
		// within a single idle.
		for (int i = 0; i < 50 && post.get() == null; i++) {
			idle();
			Thread.sleep(10);
		}
		PlaybackPostActivity page = start(new Intent(RuntimeEnvironment.getApplication(), PlaybackPostActivity.class)
				.putExtra("postobject", post.get()));
		// Drains screens that opening the post page started, so the next intent read is the one
		// the share tap starts.
		while (shadowOf(page).getNextStartedActivity() != null) {
		}
		click(page, R.id.tv_share);
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		// The shared text must start with the post's content and a space, and end with a slash and
		// the post's id.
		assertTrue(text, text.startsWith(post.get().getContent() + " ") && text.endsWith("/" + post.get().getId()));
	}

	// ---- J. Settings, help, feedback ----

	@Test
	public void j1_settingsFromTheMeTab() throws Exception {
		register("set");
		MainActivity main = meTab();
		click(main, R.id.li_setting);
		UserSettingActivity settings = start(shadowOf(main).getNextStartedActivity());
		// An empty file in the cache directory; clearing the cache must delete it.
		File cached = new File(settings.getCacheDir(), "old.bin");
		new FileOutputStream(cached).close();

		clickRow(settings, R.string.clear_cache);
		// the question's other button keeps the cache
		assertEquals(str(R.string.cancel), ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		answerYes(null);
		// Deletion may finish after the tap's idle, so this polls for at most 50 rounds before
		// checking.
		for (int i = 0; i < 50 && cached.exists(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertFalse(cached.exists());
		clickRow(settings, R.string.useback);
		assertEquals(FeedbackActivity.class.getName(), next(settings));
		clickRow(settings, R.string.rate_us);
		Uri market = shadowOf(settings).getNextStartedActivity().getData();
		// The rate row must open a link that carries the app's own package name as its id.
		assertTrue(market.toString(), market.toString().contains("id=" + settings.getPackageName()));
	}

	@Test
	public void j2_helpCentre() {
		register("help");
		// A portal record whose objectId the tutorial row must pass on as the
		// SpecialColumnObjectID extra.
		cloud().store.add("portal", CloudStore.json("id", 24, "name", "Tutorials", "objectType", 0, "objectId", 47));
		UserSettingHelpActivity help = start(UserSettingHelpActivity.class);
		clickRow(help, R.string.setting_help_wifi_direct);
		Intent direct = shadowOf(help).getNextStartedActivity();
		assertEquals(MenuRightCamSettingSetUrlItem.class.getName(), direct.getComponent().getClassName());
		assertEquals("file:///android_asset/directcam_help_en.html", direct.getStringExtra("URL"));
		clickRow(help, R.string.setting_help_video_tutorial);
		Intent column = shadowOf(help).getNextStartedActivity();
		assertEquals(SpecialColumnPostsActivity.class.getName(), column.getComponent().getClassName());
		assertEquals(47, column.getIntExtra("SpecialColumnObjectID", 0));
	}

	@Test
	public void j3_feedbackIsSentAndAnEmptyOneRefused() {
		FeedbackActivity feedback = start(FeedbackActivity.class);
		// Sending with both fields empty is refused, and the screen stays open.
		click(feedback, R.id.screens1_bt_ok);
		assertTrue(shown().contains(str(R.string.not_empty)));
		assertFalse(feedback.isFinishing());

		// The nanoTime suffix makes the content unique, so exactly one stored feedback record must
		// match it.
		String content = "The app froze " + System.nanoTime();
		type(feedback, R.id.screens1_et_feedback, content);
		type(feedback, R.id.screens1_et_contact, "me@example.com");
		click(feedback, R.id.screens1_bt_ok);
		List<JSONObject> kept = cloud().store.where("feedback", "content", content);
		assertEquals(1, kept.size());
		assertEquals("me@example.com", kept.get(0).optString("contact"));
		assertTrue(feedback.isFinishing());
	}
}
