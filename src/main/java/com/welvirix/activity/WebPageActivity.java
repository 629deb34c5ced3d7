package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.share.SocialShare;

/**
 * A web page in the app (boot picture, banners, discover entries, points pages): EXTRA_URL in a
 * WebView under the title EXTRA_TITLE (the page's own title when none is given). Links open in
 * the same view and back goes back through them. A banner (EXTRA_BANNER_NEED_SHARE) can be shared:
 * its title, description (EXTRA_BANNER_NEED_SHARE_DES), picture (EXTRA_BANNER_NEED_SHARE_THUM) and
 * address go to the system share. Opened from the splash screen, it leads to the main screen when
 * it closes.
 */
public class WebPageActivity extends BaseActivity {

	private WebView wv_page;
	private TitleBar mTitleBar;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page);
		final String url = getIntent().getStringExtra("EXTRA_URL");
		mTitle = getIntent().getStringExtra("EXTRA_TITLE");

		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens1_fl_title));
		mTitleBar.setTitle(mTitle == null ? "" : mTitle, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		if (getIntent().getBooleanExtra("EXTRA_BANNER_NEED_SHARE", false)) {
			mTitleBar.setRightText(R.string.share);
		}
		mTitleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int id) {
				if (id == 0) {
					leave();
				} else if (id == 2) {
					share(url);
				}
			}
		});

		wv_page = (WebView) findViewById(R.id.screens1_wv_page);
		wv_page.getSettings().setJavaScriptEnabled(true);
		wv_page.getSettings().setDomStorageEnabled(true);
		wv_page.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String finishedUrl) {
				mTitleBar.hideProgressBar();
			}
		});
		wv_page.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (TextUtils.isEmpty(mTitle)) {
					mTitleBar.setTitle(title, false);
				}
			}
		});
		if (!TextUtils.isEmpty(url)) {
			mTitleBar.showProgressBar();
			wv_page.loadUrl(url);
		}
	}

	private void share(String url) {
		StringBuilder text = new StringBuilder(mTitle == null ? "" : mTitle);
		for (String part : new String[] { getIntent().getStringExtra("EXTRA_BANNER_NEED_SHARE_DES"),
				getIntent().getStringExtra("EXTRA_BANNER_NEED_SHARE_THUM"), url }) {
			if (!TextUtils.isEmpty(part)) {
				text.append(text.length() > 0 ? "\n" : "").append(part);
			}
		}
		new SocialShare().systemShareLink(this, text.toString());
	}

	@Override
	public void onBackPressed() {
		if (wv_page.canGoBack()) {
			wv_page.goBack();
		} else {
			leave();
		}
	}

	/** Closes the page; opened from the splash screen it was the last screen, so the main screen follows. */
	private void leave() {
		if (isTaskRoot()) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}

	@Override
	protected void onDestroy() {
		wv_page.destroy();
		super.onDestroy();
	}
}
