package com.welvirix.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.share.SocialShare;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.model.Post;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Moves between the app's screens and tells about the build and the network. The screens are
 * named rather than linked, so the application class, which uses this one, does not depend on
 * every screen being built.
 */
public class ActivityUtil {

	private static final String SCREEN_WELCOME = "com.welvirix.activity.WelcomeActivity";
	private static final String SCREEN_LOGIN = "com.welvirix.activity.LoginAndRegisterActivity";
	private static final String SCREEN_USER_CENTER = "com.welvirix.activity.UserCenterActivity";
	private static final String SCREEN_WIFI_DIRECT = "com.welvirix.activity.WifiDirectTutorialActivity";

	private static final String NOTIFY_CHANNEL = "welvirix_account";
	private static final int NOTIFY_ID_ANONYMOUS = 1001;
	private static final Pattern EXPIRE = Pattern.compile("[?&]expire=(\\d+)");

	private static boolean sAnonymousNotified = false;
	private static BroadcastReceiver sOfflineReceiver;
	private static Activity sOfflineActivity;

	/** The app's version name, e.g. "2.1.0"; "" when it cannot be read. */
	public static String getVersionCode() {
		WelvirixApp app = WelvirixApp.getInstance();
		try {
			String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** A debuggable build. */
	public static boolean isDebugVersion() {
		return (WelvirixApp.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** A test build: its version name says "alpha". */
	public static boolean isAlphaVersion() {
		return getVersionCode().toLowerCase().contains("alpha");
	}

	/** Switched on in the developer menu. */
	public static boolean isDevelopingMode() {
		return PreferenceUtil.getBoolean("DevelopingMode", false);
	}

	/**
	 * Whether the expire time (unix seconds, parameter "expire") of a download address has
	 * passed, by the server's clock. An address without it does not expire.
	 */
	public static boolean isExpireOutOfDate(String url) {
		if (url == null) {
			return false;
		}
		Matcher m = EXPIRE.matcher(url);
		if (!m.find()) {
			return false;
		}
		long serverNow = System.currentTimeMillis() / 1000 - PreferenceUtil.getLong("localDelaySec", 0);
		return Long.parseLong(m.group(1)) <= serverNow;
	}

	public static void loginActivity(Activity activity) {
		activity.startActivity(new Intent().setClassName(activity, SCREEN_LOGIN));
		activity.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

	/** The user's profile (avatar, counts, follow toggle, their posts); the screen asks the cloud for the rest. */
	public static void startUserPostsActivity(Context context, String userName, long userId) {
		UserInfo userInfo = new UserInfo();
		userInfo.setUsername(userName);
		userInfo.setUserId((int) userId);
		context.startActivity(new Intent().setClassName(context, SCREEN_USER_CENTER).putExtra("userInfo", userInfo));
	}

	/** The guide that joins the phone to a camera's Wi-Fi. */
	public static void startWifiDirectActivity(Activity activity) {
		activity.startActivity(new Intent().setClassName(activity, SCREEN_WIFI_DIRECT));
		activity.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

	/** Starts the app again from the welcome screen, closing every screen open now. */
	public static void restartApp(Activity activity) {
		Intent intent = new Intent().setClassName(activity, SCREEN_WELCOME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The camera stopped answering: when the phone has left the camera's Wi-Fi the app starts
	 * again, otherwise the user is told the camera does not answer.
	 */
	public static void checkNoResponseReason(Activity activity) {
		if (!StringUtil2.isWelvirixCamSSid(NetworkUtil2.getCurrentWifiSSID(activity))) {
			restartApp(activity);
		} else {
			AlertDialogHelper.showWelvirixFailDialog(activity, R.string.error_cam_noresponse);
		}
	}

	/**
	 * Leaving a camera: when the phone is on the camera's Wi-Fi (ssid), it goes back to the Wi-Fi
	 * it was on at login; on any other network nothing changes.
	 */
	public static void connectAppositeWifi(Activity activity, String ssid) {
		if (!StringUtil2.isWelvirixCamSSid(ssid)) {
			return;
		}
		new NetworkController().addConnectConfiguredWiFiTask(NetworkController.TYPE_INTERNET,
				PreferenceUtil.getString("lastWifiInLogin"), ssid, (NetworkController.OnModifyNetworkListener) null);
	}

	/** The app's page in the store, or its web page when no store app is there. */
	public static void openAppInMarket(Activity activity) {
		String pkg = activity.getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
		}
		activity.startActivity(intent);
	}

	/** Shares the post's link through the apps of the phone. */
	public static void sharePost(Activity activity, Post post) {
		new SocialShare().sharePostToSystem(activity, post);
	}

	/**
	 * Once per run of the app, a notification that asks a user who is not logged in to log in;
	 * tapping it opens the login screen.
	 */
	public static void sendAnonymousNotificaiotn() {
		if (sAnonymousNotified) {
			return;
		}
		sAnonymousNotified = true;
		Context context = WelvirixApp.getInstance();
		android.app.NotificationManager manager = (android.app.NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL,
					context.getString(R.string.util_notify_channel), android.app.NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, NOTIFY_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		Intent intent = new Intent().setClassName(context, SCREEN_LOGIN);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.p_icon_warning).setContentTitle(context.getString(R.string.util_anonymous_title))
				.setContentText(context.getString(R.string.util_anonymous_text)).setContentIntent(pending)
				.setAutoCancel(true);
		manager.notify(NOTIFY_ID_ANONYMOUS, builder.build());
	}

	/** While the screen is up, losing the network is told with a hint. */
	public static void regOfflineListener(final Activity activity) {
		unregOfflineListener();
		sOfflineActivity = activity;
		sOfflineReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isInitialStickyBroadcast()) {
					return;
				}
				NetworkStatus status = NetworkController.getStatus(context, NetworkStatus.MSG_NETWORK_CHANGE);
				if (status.NetStatus == 0) {
					AlertDialogHelper.showWelvirixHintDialog(activity, R.string.offline);
				}
			}
		};
		activity.registerReceiver(sOfflineReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static void unregOfflineListener() {
		if (sOfflineReceiver != null) {
			sOfflineActivity.unregisterReceiver(sOfflineReceiver);
			sOfflineReceiver = null;
			sOfflineActivity = null;
		}
	}
}
