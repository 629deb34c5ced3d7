/*
 * Shows a web page inside a titled screen. The URL, the title and a background flag come from the
 * launching intent. The page loads with JavaScript on while the title bar shows a progress
 * indicator. A WebViewClient hides that indicator when a page finishes and asks the user through a
 * dialog how to handle an SSL error. The back key and the left title button both close the screen
 * with the same slide-out-right animation.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.foreamlib.util.FileUtil;

public class MenuRightCamSettingSetUrlItem extends BaseActivity{

	private WebView mWebView;
	private String mURL = "";
	TitleBar mTitleBar;
	private String title;
	private RelativeLayout rl_title_container;
	private int bgColor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_menu_right_cam_setting);

		mWebView = (WebView) findViewById(R.id.wv_main);
		rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
		
		// Either extra may be absent; an empty or null URL means no page is loaded and no
		// WebViewClient is set.
		mURL = getIntent().getStringExtra("URL");
		title = getIntent().getStringExtra("TITLE");
		
		//设置webview使其背景不为黑色
		bgColor = getIntent().getIntExtra("bgColor", 0);
		// Any non-zero bgColor works only as a switch: the WebView gets color 0, fully
		// transparent, not the passed color.
		if(bgColor != 0){
			mWebView.setBackgroundColor(0);
		}
		
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(title,false);
		
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("gbk");
		// An app cache path is set and enabled, but LOAD_NO_CACHE below makes page loads use the
		// network rather than the HTTP cache.
		webSettings.setAppCachePath(FileUtil.getCacheDir(this.getActivity())); 
		webSettings.setAppCacheEnabled(true); 
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        try{
			if(!TextUtils.isEmpty(mURL)) {
				// In a new instance loadUriFinished is still false here, because only
				// onPageFinished sets it.
				if (!loadUriFinished) {
					 mTitleBar.showProgressBar();
					 mWebView.loadUrl(mURL);
				}
				mWebView.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							// Marks the load as done and stops the indicator started before
							// loadUrl; this runs for every finished page, later navigations
							// included.
							loadUriFinished = true;
							 mTitleBar.hideProgressBar();		
						}
						//覆盖请求ssl的函数，处理自定义请求链接是下的ssl握手错误
						@Override
						public void onReceivedSslError(WebView view,final SslErrorHandler handler, SslError error) {
							AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
							alertBuilder.setMessage(R.string.SSL_certificate_authentication_failure);
							alertBuilder.setPositiveButton(R.string.Continue, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									//忽略ssl证书
									handler.proceed();
								}
							});
							alertBuilder.setNegativeButton(R.string.cancel_diolog, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									handler.cancel();
								}
							});
							// The back key also answers the pending handler with cancel; checking
							// ACTION_UP makes this happen once per press rather than also on key
							// down.
							alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
								public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
									if (event.getAction()==KeyEvent.ACTION_UP&& keyCode == KeyEvent.KEYCODE_BACK) {
										handler.cancel();
										dialog.dismiss();
										return true;
									}
									return false;
								}
							});
							AlertDialog alert = alertBuilder.create();
							alert.show();
						}
					}
				);
			}
        }
        catch(Exception ex){

        }
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consumes the back key on release and closes with the same animation as the title bar's
		// back button; other keys get default handling.
		if (keyCode== KeyEvent.KEYCODE_BACK) {
			finish();
			MenuRightCamSettingSetUrlItem.this.overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	private boolean loadUriFinished = false;

	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner(){

		@Override
		public void clickFunc(View v, int id) {
			// 0 is the left (back) button
			if (id == 0) {
				// Calling finish and then the animation override gives the slide-out exit.
				MenuRightCamSettingSetUrlItem.this.finish();
				MenuRightCamSettingSetUrlItem.this.overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
			}
			switch(v.getId()){
			case R.id.rl_title_container:
				break;
			default:
			}
		}
	};
	
	
}
