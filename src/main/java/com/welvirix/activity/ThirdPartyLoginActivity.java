/*
 * Runs a third-party login inside a WebView. It loads the URL from the "TPurl" extra with
 * JavaScript on and caching off, and keeps every navigation in the same WebView. After each page
 * finishes, check() pulls the code= and state= values out of the URL and asks the netdisk
 * controller to bind the account, only once per activity. The bind callback sets the activity
 * result and finishes. Page script can also call showSource on the "local_obj" bridge, which
 * parses a JSON token, stores session preferences and restarts at WelcomeActivity. Cookies and the
 * WebView cache are cleared on destroy.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ThirdPartyLoginActivity extends BaseActivity implements HandlerInWeakRef.HandleMessageListener {
	private String mUrl;
	private WebView wv_login;;
	private PackageManager pm;
	private TextView text;
	private Intent mIntent;
	private CloudController mCloud;
	/**
	 * Set once a bind request is sent, so later page loads that still carry code= do not bind
	 * again.
	 */
	private boolean isBind;
	private String code = "";
	private String state = "";
	private boolean isLogin = false;
	private UserInfo mLoginInfo = new UserInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_party_login);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mUrl = getIntent().getStringExtra("TPurl");
		pm = getPackageManager();
		wv_login = (WebView) findViewById(R.id.wv_login);
		wv_login.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		text = (TextView) findViewById(R.id.text);
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		WebSettings setting = wv_login.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setDefaultTextEncodingName("gbk");
		setting.setAppCacheEnabled(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wv_login.loadUrl(mUrl);
		wv_login.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps redirects inside this WebView, so
				// check() sees the callback URL.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView webView, final SslErrorHandler mHandler, SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(R.string.SSL_certificate_authentication_failure);
				builder.setPositiveButton(R.string.Continue, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mHandler.proceed();
					}
				});
				builder.setNegativeButton(R.string.cancel_diolog, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mHandler.cancel();
					}
				});
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if ((event.getAction() == KeyEvent.ACTION_UP) && keyCode == KeyEvent.KEYCODE_BACK) {
							mHandler.cancel();
							dialog.dismiss();
							return true;
						}
						return false;
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				check(url);				
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		clearWebViewCache();
	}

	public void clearWebViewCache() {
		// Removes all cookies and clears the WebView cache including disk files, so the next login
		// starts without the previous session.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().removeAllCookie();
		wv_login.clearCache(true);
	}

	private String replaceString(String str) {
		Pattern p = Pattern.compile("{");
		Matcher m = p.matcher(str);
		String after = m.replaceAll("");
		return after;
	}
	private boolean isSuccess(String str) {
		// Requires "code=" at an index above 0; a string that starts with "code=" counts as not
		// successful.
		return str.indexOf("code=") > 0;
	}
	/**
	 * Any parsing exception is caught and printed, and the page stays as it is.
	 */
	private void check(String str) {
		try {
			if (isSuccess(str)) {
				String code;
				// Cuts code from just after "code=" up to the next "&", or to the end. For
				// "cb?code=abc&state=xyz", "code=" is at 3 and the next "&" is at 11, so code =
				// substring(8, 11) = "abc".
				if (str.indexOf("&", str.indexOf("code=")) > -1) {
					code = str.substring(str.indexOf("code=")+5, str.indexOf("&", str.indexOf("code=")));
				} else {
					code = str.substring(str.indexOf("code=")+5);
				}
				String state;
				if (str.indexOf("&", str.indexOf("state=")) > -1) {
					state = str.substring(str.indexOf("state=")+6, str.indexOf("&", str.indexOf("state=")));
				} else {
					// With no "&" after "state=", state runs to a "#" if there is one, otherwise
					// to the end. In the same example "state=" is at 12, so state = substring(18)
					// = "xyz".
					state = str.indexOf("#") > -1 ? str.substring(str.indexOf("state=")+6, str.indexOf("#")) : str.substring(str.indexOf("state=")+6);
				}
				if(code!=null&&state!=null&&!isBind){
					WelvirixApp.getInstance().getNetdiskController().bindToUserByOAuth(code,state, bindListener);
					// The WebView is hidden while the bind request is in flight.
					wv_login.setVisibility(View.INVISIBLE);
					isBind = true;

				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String bool) {
			try {
				if (isSuccess(bool)) {
					String code = bool.substring(bool.indexOf("code="), bool.lastIndexOf("&") + 1);
					String state = bool.substring(bool.indexOf("state="));
					// Takes the text from the first "{" through the last "}" as the session token,
					// and its "data" object becomes the user info.
					String _TOKEN = bool.substring(bool.indexOf("{"), bool.lastIndexOf("}") + 1);
					JSONObject json = new JSONObject(_TOKEN);
					mLoginInfo.loadUserInfo(new UserInfo(json.getJSONObject("data")));
					if (mLoginInfo != null) {
						// JavaScript bridge calls arrive off the main thread, so hiding the
						// WebView is posted through the handler to handleMessage.
						mHandler.obtainMessage(MESSAGE_LOGIN_SUCCEED).sendToTarget();
						PreferenceUtil.putString("LoginSesion", _TOKEN);
						PreferenceUtil.putBoolean("autologin", true);
						PreferenceUtil.putString("user", mLoginInfo.getUsername());
						PreferenceUtil.putInt("", mLoginInfo.getExpire());
						PreferenceUtil.putString("cert",  mLoginInfo.getCertificate());
						PreferenceUtil.putString("pw", null);
						// Broadcasts "action_finish_all_activity" before opening WelcomeActivity
						// and closing this screen.
						sendBroadcast(new Intent("action_finish_all_activity"));
						Intent intent = new Intent(ThirdPartyLoginActivity.this, WelcomeActivity.class);
						startActivity(intent);
						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	
	private final static int MESSAGE_LOGIN_SUCCEED = 1;
	/**
	 * Delivers messages to this activity's handleMessage.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_LOGIN_SUCCEED:
			wv_login.setVisibility(View.GONE);
			break;
		}
	}

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandleMessageListener handleMessage) {
			super(handleMessage);
		}
	}

	NetDiskController.bindToUserByOauthListener bindListener = new NetDiskController.bindToUserByOauthListener() {

		@Override
		public void OnBindToUserByOauthRes(int result, String err) {
			// The caller receives result code 9 when the bind returns 1; any other value is passed
			// through unchanged as the result code.
			if (result == 1) {
				setResult(9);
			} else {
				setResult(result);
			}
			finish();
		}
	};

}
