/*
 * Lets the user pick where a camera's live stream goes, set its resolution, and start it. There
 * are three destinations: the DriftLife cloud via CloudController, the newest of the user's own
 * YouTube broadcasts found through the YouTube Data API, or a typed custom RTMP URL.
 * PreferenceUtil keys (RTMP_ADDRESS, X_RES, X_BIT, BIT_X, X_RATE, LAST_CUSTOM_URL) carry the
 * choices between visits and are read again by getRes and getBit. The go-live button saves them
 * and calls push_stream, which resolves a push URL for the chosen destination. The successful
 * paths end in startToLive on the UI thread, which either tells the camera at camIP to push or
 * hands the settings to SelectNetworkForRtmpActivity.
 */
package com.welvirix.activity;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.CustomDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.local.ctrl.LocalController;
import com.foreamlib.local.ctrl.LocalListener;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.util.NetworkUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastListResponse;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.LiveStreamListResponse;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.download.utils.TextUtils;
import com.yyxu.upload.task.UploadTask;
import com.yyxu.upload.task.UploadTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SetWiFiliveActivity extends BaseActivity implements android.view.View.OnClickListener, com.welvirix.dialog.CustomDialog.OnDialogClickListener,
								EasyPermissions.PermissionCallbacks{

	private static final String TAG = "SetWiFiliveActivity";
	private String oauthApp = "";
	String wifi_name;
	String pwd;
	private ListItem driftlife,facebook,custom,live_res,live_rate;
	protected NetDiskController mNetdisk = null;
	ImageView iv_bottom,iv_setbutton;
	/**
	 * facebook_live_url is filled by the YouTube lookup or by the pushUrls response.
	 * stream_address_drift and stream_id_drift come only from the cloud create callback and are
	 * forwarded as stream_host and stream_id.
	 */
	String facebook_live_url,stream_address_drift,stream_id_drift;
	Button bt,btn_live;

	private UserInfo mLoginInfo = new UserInfo();

	private CloudController mCloud = null;

	ViewGroup rl_title_container ;

	private TitleBar mTitleBar = null;
	/**
	 * Holds one of "drift_life", "facebook" or "custom". push_stream and SaveUserPhoto branch on
	 * it, and the go-live button stores it as RTMP_ADDRESS.
	 */
	String url_from = "drift_life";

	private String mShotPath = null;

	private WelvirixLoadingDialog mDialog = null;
	/**
	 * createTime_drift is set only by a successful cloud create, so on the other paths it is null
	 * unless an earlier cloud create in this activity set it. It is still sent as the createtime
	 * extra.
	 */
	String createTime_drift,rtmp_drift;	
	EmojiconEditText et;

	private final static int MSG_AUTH_COMPLETE = 2;

	/**
	 * Set only after a cover upload finishes with result 1, then passed to mCloud.create. Null
	 * means no cover was uploaded.
	 */
	private String coverImageUploadSessionId = null;

	/**
	 * custom_url starts from LAST_CUSTOM_URL and is replaced by the CustomDialog callback.
	 * mCamType selects the resolution and bitrate tables and the streaming route.
	 */
	String custom_url,mCamType;

	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	LocalController localController;
	String kwaiCoverPath;
	String camIP;
	String captionInput;
	/**
	 * Index into the Auto/Constant list (0 or 1), read from X_RATE and forwarded to
	 * SelectNetworkForRtmpActivity as rtmp_cbr.
	 */
	private int mRate;
	GoogleAccountCredential mCredential;
    /**
     * Only a read-only YouTube scope is requested, which covers the two list calls in
     * MakeRequestTask.
     */
    private static final String[] SCOPES = { "https://www.googleapis.com/auth/youtube.readonly" };
    private static final String BUTTON_TEXT = "Call YouTube Data API";
    private static final String PREF_ACCOUNT_NAME = "accountName";
    /**
     * These four request codes and REQUEST_PIC_FROM_GALLERY are told apart in onActivityResult.
     * Each must stay distinct from the others.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wifi_push_stream);
		Intent intent = getIntent();
        wifi_name=intent.getStringExtra("wifi_name");
        pwd=intent.getStringExtra("password");
		// camType must be supplied, because initView, getRes, getBit and startToLive call equals
		// on mCamType directly.
		mCamType = intent.getStringExtra("camType");
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mCloud = WelvirixApp.getInstance().getCloudController();
		// X_RATE defaults to 0 when it has never been stored.
		mRate = PreferenceUtil.getInt("X_RATE",0);
        camIP  = intent.getStringExtra("camIP");
        localController =new LocalController();
        // The credential must exist before initView runs, because initView reads its selected
        // account name to set the authorized label on the facebook item.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
		initView();
		initDialog();
	}
	
	private void initDialog(){
		// mDialog is shared: compressCover and MakeRequestTask.onPreExecute replace it with a new
		// dialog, and the dismiss calls close whichever instance is current at that moment.
		mDialog = new WelvirixLoadingDialog(this, R.string.loading);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}

	private void initView(){
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.live_info, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runnerCustom);

		driftlife=(ListItem)findViewById(R.id.bt_driftlife);
		facebook=(ListItem)findViewById(R.id.bt_facebook);
		// For X1 cameras the facebook item is hidden, and the stored-choice switch below falls
		// back to drift_life, so a hidden item is never selected.
		if (mCamType.equals("X1")){
			facebook.setVisibility(View.GONE);
		}
		custom=(ListItem)findViewById(R.id.bt_custom);
		live_res =(ListItem)findViewById(R.id.select_res);
		live_rate =(ListItem)findViewById(R.id.select_bit);
		btn_live=(Button)findViewById(R.id.bt_go_live_commit);
		et=(EmojiconEditText)findViewById(R.id.dt_content);
		iv_bottom=(ImageView)findViewById(R.id.iv_shot); 
		iv_setbutton=(ImageView)findViewById(R.id.iv_getphoto); 
		// The bitrate-mode item stays hidden, so its dialog in onClick cannot be opened from this
		// screen. mRate still comes from preferences.
		live_rate.setVisibility(View.GONE);
		if (PreferenceUtil.getString("LAST_CUSTOM_URL") != null){
			custom_url = PreferenceUtil.getString("LAST_CUSTOM_URL");
		}
		// Restores the last destination. An unrecognised stored value hits the default case, which
		// selects no item and keeps url_from at "drift_life".
		if (PreferenceUtil.getString("RTMP_ADDRESS") != null) {
			switch (PreferenceUtil.getString("RTMP_ADDRESS")) {
			case "drift_life":
				driftlife.setSelect(true);
				facebook.setSelect(false);
				custom.setSelect(false);
				url_from = "drift_life";
				break;
			case "facebook":
				if (mCamType.equals("X1")){
					driftlife.setSelect(true);
					facebook.setSelect(false);
					custom.setSelect(false);
					url_from = "drift_life";
				}else {

					driftlife.setSelect(false);
					facebook.setSelect(true);
					custom.setSelect(false);
					url_from = "facebook";
				}
				break;
			case "custom":

				driftlife.setSelect(false);
				facebook.setSelect(false);
				custom.setSelect(true);
				url_from = "custom";
				break;
			default:
				break;
			}

		}else{
			driftlife.setSelect(true);
			url_from = "drift_life";
		}

		if (mCredential.getSelectedAccountName()!=null){
			facebook.setmRightText(getResources().getString(R.string.authorized));
		}else {
			facebook.setmRightText(getResources().getString(R.string.not_authorized));
		}

		// Writes the label for the stored X_RES index. The GHOST 4K+/X3/GHOST XL Pro group uses
		// three entries (0 SD, 1 HD, 2 BD); other cameras use two (0 HD, 1 BD). For example, X_RES
		// 2 on a GHOST X falls to the default case and shows BD.
		if (PreferenceUtil.getInt("X_RES", -1)!= -1) {
			int res = PreferenceUtil.getInt("X_RES", -1);
			if (mCamType.equals("GHOST 4K+")||mCamType.equals("X3")||mCamType.equals("GHOST XL Pro")) {
				switch (res) {
				case 0:
					live_res.setmRightText(getResources().getString(R.string.SD));
					break;
				case 1:
					live_res.setmRightText(getResources().getString(R.string.HD));
					break;
				case 2:
					live_res.setmRightText(getResources().getString(R.string.BD));
					break;
				default:
					live_res.setmRightText(getResources().getString(R.string.BD));
					break;
				}
			} else {
				switch (res) {
				case 0:
					live_res.setmRightText(getResources().getString(R.string.HD));
					break;
				case 1:
					live_res.setmRightText(getResources().getString(R.string.BD));
					break;
				default:
					live_res.setmRightText(getResources().getString(R.string.BD));
					break;
				}
			}
		}else {
			// On the first visit, X_RES is seeded with 2, so getRes and getBit read an explicit
			// index from then on.
			live_res.setmRightText(getResources().getString(R.string.BD));
			PreferenceUtil.putInt("X_RES",2);
		}
		
		driftlife.setOnClickListener(this);
		facebook.setOnClickListener(this);
		custom.setOnClickListener(this);
		live_res.setOnClickListener(this);
		live_rate.setOnClickListener(this);
		btn_live.setOnClickListener(this);
		iv_setbutton.setOnClickListener(this);

	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_driftlife:
			driftlife.setSelect(true);
			facebook.setSelect(false);
			custom.setSelect(false);
			url_from = "drift_life";
			break;
		case R.id.bt_facebook:
			driftlife.setSelect(false);
			facebook.setSelect(true);
			custom.setSelect(false);
			url_from = "facebook";
			// Choosing this item immediately runs the Play Services and account checks, so the
			// account picker or the permission request can appear before go-live.
			getResultsFromApi();
			break;
		case R.id.bt_custom:
			driftlife.setSelect(false);
			facebook.setSelect(false);
			custom.setSelect(true);

			url_from = "custom";
			// The dialog reports back through onInputLegitimacy or onInputIllegal. A URL accepted
			// earlier is pre-filled.
			CustomDialog customDialog = new CustomDialog(this);
			if(custom_url!=null){
				customDialog.setURLText(custom_url);
			}
			customDialog.setOnDialogClickListener(this);
			customDialog.show();
			break;
		case R.id.select_res:
			// When X_RES is unset, index 1 is preselected.
			int choice;
			if (PreferenceUtil.getInt("X_RES", -1) == -1) {
				choice = 1;
			} else {
				choice = PreferenceUtil.getInt("X_RES", -1);
			}
			final String[] array_drift = {getResources().getString(R.string.SD),getResources().getString(R.string.HD),getResources().getString(R.string.BD)};
			final String[] array_GX = {getResources().getString(R.string.HD),getResources().getString(R.string.BD)};
			if (mCamType.equals("GHOST 4K+")||mCamType.equals("X3")||mCamType.equals("GHOST XL Pro")) {
				new AlertDialog.Builder(this).setTitle("")
						.setSingleChoiceItems(array_drift, choice, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Picking a resolution clears XRES and BIT_X and stores the same
								// index as both X_RES and X_BIT. Clearing BIT_X makes getBit
								// derive the bitrate from X_BIT rather than from an override.
								PreferenceUtil.putString("XRES", null);
								PreferenceUtil.putInt("BIT_X", -1);
								PreferenceUtil.putInt("X_RES", i);
								PreferenceUtil.putInt("X_BIT", i);
								dialogInterface.dismiss();

								live_res.setmRightText(array_drift[i]);
							}
						}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			} else {
				// The two-entry list has no index 2, so a stored 2 is shown as index 1 (BD). This
				// is the same clamp that getRes applies.
				if(choice == 2){
					choice = 1;
				}
				new AlertDialog.Builder(this).setTitle("")
						.setSingleChoiceItems(array_GX, choice, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								PreferenceUtil.putString("XRES", null);
								PreferenceUtil.putInt("BIT_X", -1);
								PreferenceUtil.putInt("X_RES", i);
								PreferenceUtil.putInt("X_BIT", i);
								dialogInterface.dismiss();

								live_res.setmRightText(array_GX[i]);
							}
						}).setNegativeButton(getResources().getString(R.string.cancel), null).show();
			}
			break;
		case R.id.select_bit:
			int choice1 ;
			choice1 = mRate;
			final String[] array1 = {getResources().getString(R.string.Auto),getResources().getString(R.string.Constant)};
			new AlertDialog.Builder(this).setTitle("")
					.setSingleChoiceItems(array1, choice1, new DialogInterface.OnClickListener() {
		          @Override
						public void onClick(DialogInterface dialogInterface, int i) {
							PreferenceUtil.putInt("X_RATE",i);
							mRate = i;
		              dialogInterface.dismiss();
		              	live_rate.setmRightText(array1[i]);
		          }
		     }).setNegativeButton(getResources().getString(R.string.cancel), null).show(); 
			break;
		case R.id.bt_go_live_commit:
			// Preferences are written before push_stream so that getRes and getBit, which
			// startToLive calls later, read the current choices. BIT_GHOSTX and XRES receive the
			// computed values, not indexes.
			PreferenceUtil.putString("RTMP_ADDRESS", url_from);
			PreferenceUtil.putInt("BIT_GHOSTX", getBit());
			PreferenceUtil.putString("XRES", getRes());
			// Any exception thrown by push_stream is only printed. The user sees nothing unless a
			// branch shows its own dialog.
			try {
				push_stream();
			} catch (Exception e) {
				e.printStackTrace();
			}
		break;
		case R.id.iv_getphoto:
			Intent intent = new Intent(getActivity(), SelectLocalFileNewActivity.class);
			intent.putExtra("EXTRA_SELECT_FILE_TYPE", LocalFileBar.TYPE_PHOTO);
			startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
			break;
		default:
			break;
		}
		
	}
	
	public void push_stream() throws Exception {
		final Message msg = new Message();
		msg.what = 10;
		// Each branch starts an asynchronous path. Only the custom branch has its URL ready, so it
		// goes straight to startToLive.
		if(url_from.equals("drift_life")){
			getDriftlife_rtmpUrl();
		}else if (url_from.equals("facebook")) {
			captionInput = "Live on #DriftLife";
			if (et.getText().toString().length() > 0) {
				captionInput = et.getText().toString();
			} else {
				captionInput = "Live on #DriftLife";
			}
			fetchLiveUrlFromYoutube();
		}else if(url_from.equals("custom")){
			// A null custom_url means no URL was ever accepted by CustomDialog or restored from
			// preferences. The URL is saved only once streaming actually starts.
			if(custom_url==null){
				AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.custom_rtmp_null);
			}else{
				PreferenceUtil.putString("LAST_CUSTOM_URL", custom_url);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startToLive(custom_url,"custom");
					}
				});
			}
		}
	}
	private void getDriftlife_rtmpUrl(){
		String caption = "Live on #DriftLife";
		// An empty text field falls back to the fixed caption, so the cloud create always receives
		// a caption.
		if(et.getText().toString().length() > 0){
			caption = et.getText().toString();
		}else{
			caption = "Live on #DriftLife";
		}
		// Uses its own loading dialog rather than mDialog, and dismisses it in all three outcomes
		// of the callback.
		final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		dlg.show();
		mCloud.create(caption, coverImageUploadSessionId, new CloudController.OnCreateListener() {

			@Override
			public void OnCreateListener(int bSuccess, String url, String stream_address, String stream_id,
					String createtime) {
				// bSuccess 1 means the create call succeeded. Even then a null url is treated as
				// failure, and the RTMP_null toast is shown instead of starting the stream.
				if (bSuccess == 1) {
					createTime_drift = createtime;
					rtmp_drift = url;
					stream_address_drift= stream_address;
					stream_id_drift=stream_id;
					if (rtmp_drift != null) {
						dlg.dismiss();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
							    startToLive(rtmp_drift, "drift");
							}
						});
					} else {
						dlg.dismiss();
						Toast.makeText(getActivity(), getResources().getString(R.string.RTMP_null), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					dlg.dismiss();
					Toast.makeText(getActivity(), getResources().getString(R.string.Fail_to_get_RTMP), Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Turns the X_RES index into the resolution string sent to the camera. As a side effect it
	 * also rewrites the resolution label. An unset X_RES counts as 1. Example: a GHOST 4K+ with
	 * X_RES 0 gives "1080P", while a GHOST X with X_RES 2 is clamped to 1 and gives "WVGA".
	 */
	public String getRes() {
		int res;
		String resolution = "WVGA";
    	if (PreferenceUtil.getInt("X_RES", -1)== -1) {
			res = 1;
		} else {
			res = PreferenceUtil.getInt("X_RES", -1);
		}

		if (mCamType.equals("GHOST 4K+")||mCamType.equals("X3")||mCamType.equals("GHOST XL Pro")) {
			switch (res) {
			case 0:
				resolution = "1080P";
				live_res.setmRightText(getResources().getString(R.string.SD));
				break;
			case 1:
				resolution = "720P";
				live_res.setmRightText(getResources().getString(R.string.HD));
				break;
			case 2:
				resolution = "WVGA";
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;
			default:
				resolution = "WVGA";
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;
			}
		} else {
			// Cameras outside the three-entry group only have indexes 0 and 1, so a stored 2 is
			// treated as 1.
			if(res == 2){
				res = 1;
			}
			switch (res) {
			case 0:
				resolution = "720P";
				live_res.setmRightText(getResources().getString(R.string.HD));
				break;
			case 1:
				resolution = "WVGA";
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;
			default:
				resolution = "WVGA";
				live_res.setmRightText(getResources().getString(R.string.BD));
				break;
			}
		}
    	return resolution;
        
    }


	 /**
	  * BIT_X, when set, overrides everything. Otherwise X_BIT (default 2) picks a value from a
	  * per-camera table. Examples: X_BIT 1 gives 2500000 on a GHOST 4K+, 2000000 on an X3, and
	  * 1000000 on an X1. The result is stored as BIT_GHOSTX and passed to the camera or the next
	  * activity.
	  */
	 public int getBit() {
		int x_bit;
        int bit = 4000000;
        if(PreferenceUtil.getInt("BIT_X", -1)!= -1){
        	bit = PreferenceUtil.getInt("BIT_X", -1);
        }else{
        	 if(PreferenceUtil.getInt("X_BIT", -1)==-1){
        		 x_bit = 2;
        	 }else{
        		 x_bit =  PreferenceUtil.getInt("X_BIT", -1);
        	 }
	        if (mCamType.equals("GHOST 4K+") || mCamType.equals("GHOST XL Pro")) {
        		if(x_bit == 0){
					bit = 4000000;
				}else if(x_bit == 1){
					bit = 2500000;
				}else{
					bit = 1000000;
				}
        	}else if(mCamType.equals("X3") || mCamType.equals("GHOST XL") || mCamType.equals("GHOST X")){
				if(x_bit == 0){
					bit = 4000000;
				}else if(x_bit == 1){
					bit = 2000000;
				}else{
					bit = 1000000;
				}
			} else{
				// Cameras outside both named groups have only two levels: index 0 gives 1200000,
				// and any other index gives 1000000.
				if(x_bit == 0){
					bit = 1200000;
				}else{
					bit = 1000000;
				}
        	}
        }
        return bit;
    }
	 
	private void SaveUserPhoto(final String small_file_path){
		// Still connected to the camera's own Wi-Fi, so there is no internet access
		if (NetworkUtil.getGatewayAddress(this) == 19572928){
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			startActivity(intent);
			showToast(R.string.choose_wifi_internet);
			return;
		}
		// For the facebook choice the picture is only previewed and its path kept in
		// kwaiCoverPath. The custom choice does nothing. Only the drift_life choice uploads a
		// cover.
		if(url_from.equals("facebook")){
			com.foreamlib.imageloader.ImageLoader imageLoader = WelvirixApp.getInstance().getImageLoader();
			imageLoader.bind(null, iv_bottom, mShotPath, -1, 320, 320, mShotPath, false, true);
			iv_bottom.setBackgroundResource(R.color.trans0);
			kwaiCoverPath = small_file_path;
		}else if(url_from.equals("custom")) {

		}else{
			// The upload has two steps. uploadPutFile returns a target uri and a session id, then
			// UploadTask sends the file bytes to that uri. The dialog is cancelable, and
			// dismissing it aborts both steps.
			final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.loading_addr);
			loadingDlg.setCancelable(true);
			loadingDlg.show();
			final long file_len = new File(small_file_path).length();

			mNetdisk.uploadPutFile("anyNameIsWork", file_len, new NetDiskController.OnUploadPutFileListener() {

				@Override
				public void onUploadPutFile(int result, String uri, final String session_id) {
					// A dismissed dialog means the user cancelled while the first step was
					// running, so the result is ignored.
					if (!loadingDlg.isShowing()) {
						return;
					}
					if (result == 1) {

						try {
							TaskData data = new TaskData();
							data.setLocal_uri(small_file_path);
							data.setUri(uri);
							data.setBytes_so_far(0);
							data.setTotal_size(file_len);
							data.setExtraData(session_id);
							new UploadTask(getActivity(), data, new UploadTaskListener() {

								@Override
								public void preUpload(UploadTask task) {

								}

								@Override
								public void updateProcess(UploadTask task) {
									// Dismissing the dialog during the transfer cancels the task
									// on the next progress report.
									if (!loadingDlg.isShowing()) {
										task.cancel(true);
									}
									long a = task.getTaskData().getBytes_so_far();
									long b = task.getTaskData().getTotal_size();
									// Integer percentage of bytes sent. For example, 512 of 2048
									// bytes gives 25.
									long percent = a * 100 / b;
									if (loadingDlg.isShowing()) {
										loadingDlg.setMessage(getActivity().getString(R.string.loading_addr) + " " + percent + "%");
									}
								}

								@Override
								public void finishUpload(UploadTask task, Long result) {
									// A transfer that finishes after the user has cancelled leaves
									// the session id and the preview unchanged.
									if (!loadingDlg.isShowing()) {
										return;
									}
									loadingDlg.dismiss();
									if (result == 1) {
										// The session id only counts as a cover once the bytes
										// have arrived. The next mCloud.create sends it as the
										// cover image.
										coverImageUploadSessionId = session_id;
										WelvirixApp.getInstance().getImageLoader().bind(null, iv_bottom, mShotPath, -1,
												320, 320, mShotPath, false, true);
										iv_bottom.setBackgroundResource(R.color.trans0);
									} else {
										AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
									}
								}

							}).executeOnThreadPool();
						} catch (MalformedURLException e) {
							loadingDlg.dismiss();
							AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
							e.printStackTrace();
						}

					} else {
						loadingDlg.dismiss();
						AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
					}
				}

			});
		}

	}

	@Override
	public void onInputLegitimacy(String url) {
		// Stores the accepted URL for this session only. push_stream persists it to
		// LAST_CUSTOM_URL when streaming starts.
		custom_url=url;
		
	}

	@Override
	public void onInputIllegal() {
		Toast.makeText(getActivity(), getResources().getString(R.string.commit_info_warn), Toast.LENGTH_SHORT).show();
	}


	TitleBar.TitleFunctionRunner runnerCustom = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int index) {
			// Index 0 is the left arrow. It goes back to MainActivity and finishes, the same as
			// onBackPressed.
			if(index == 0){
				Intent intent = new Intent(getActivity(), MainActivity.class);
				startActivity(intent);
				finish();
			}
			
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Exchanges an authorization code for an access token and stores it in WelvirixApp. onResponse
	 * runs off the UI thread, so the label update is posted back.
	 */
	private void kwaiGetTokenApi(String code){
		// The authorization code is put into the query string together with the app id, grant type
		// and secret. The call is asynchronous, and onFailure only logs.
		OkHttpClient client = new OkHttpClient();

		String app_id = "YOUR_KWAI_APP_ID";
		String grantType = "code";
		String appSecret = "YOUR_KWAI_APP_SECRET";

		String request_url = String.format("https://open.kuaishou.com/oauth2/access_token?app_id=%s&grant_type=%s&code=%s&app_secret=%s",
				app_id,grantType,code,appSecret);
		Request request = new Request.Builder()
				.url(request_url)
				.build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "kwaiGetTokenApi onFailure: ");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responseStr = response.body().string();
				Log.d(TAG, "kwaiGetTokenApi onResponse: " + response.code());
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					Log.d(TAG, "kwaiGetTokenApi access_token received");
					// If the body is not JSON or has no access_token, a JSONException is printed
					// and the stored token stays as it was.
					WelvirixApp.getInstance().setKwaiAccessToken(jsonObject.getString("access_token"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						facebook.setmRightText(getResources().getString(R.string.authorized));
					}
				});
			}
		});
	}

	/**
	 * Uses a blocking execute, so it must run on a background thread, as the threads started in
	 * compressCover do. A null cover returns at once without a request.
	 */
	private void kwaiGetPushUrlApi(final String cap, final File cover_file) throws Exception {
		OkHttpClient client = new OkHttpClient();
		if (cover_file == null) {
			return;
		}
		// The form sends the cover as a PNG together with the stored access token and the caption.
		// The token must have been saved by kwaiGetTokenApi first.
		RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), cover_file);

		MultipartBody multipartBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("file", "drift.png", requestBody)
				.addFormDataPart("app_id", "YOUR_KWAI_APP_ID")
				.addFormDataPart("access_token", WelvirixApp.getInstance().getKwaiAccessToken())
				.addFormDataPart("bizId", "drift")
				.addFormDataPart("streamType", "video")
				.addFormDataPart("caption", cap)
				.build();

		Request request = new Request.Builder()
				.url("https://open.kuaishou.com/openapi/kwaiUser/live/pushUrls")
				.post(multipartBody)
				.build();
		try (Response response = client.newCall(request).execute()) {
			// A non-2xx status is turned into an IOException, so it reaches the catch below and
			// shows the same failure dialog as a network error.
			if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

			String responseStr = response.body().string();
			Log.d(TAG, "kwaiGetTokenApi onResponse: " + response.code());
			mDialog.dismiss();
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				int result = jsonObject.getInt("result");
				// A result of 0 means success, and the push URL is read from content.pushUrl. Any
				// other value counts as an account problem.
				if(result == 0) {
					facebook_live_url = jsonObject.getJSONObject("content").getString("pushUrl");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startToLive(facebook_live_url, "facebook");
						}
					});
				} else {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.Please_check_the_account_status_on_Kwai_app);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mDialog.dismiss();
				AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.Please_check_the_account_status_on_Kwai_app);
			}
		} catch (IOException e) {
			e.printStackTrace();
			mDialog.dismiss();
			AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.Please_check_the_account_status_on_Kwai_app);
		}


	}

	public void startToLive(String url, final String liveModel){

		// These six camera types stream by sending the URL, resolution and bitrate to the camera
		// at camIP. Other types go through SelectNetworkForRtmpActivity.
		if(mCamType.equals("GHOST 4K+")||mCamType.equals("GHOST X")||mCamType.equals("GHOST XL")||mCamType.equals("X3")
				||mCamType.equals("X1")||mCamType.equals("GHOST XL Pro")){
			final String rtmlURL = url;
			// The callback opens BtLiveSearchActivity whatever bSuccess reports. The value is only
			// logged.
			localController.startPushStreamWithURL(camIP,rtmlURL,getRes(),""+getBit(),new LocalListener.OnCommonResListener() {
				
				@Override
				public void onCommonRes(boolean bSuccess) {
					Log.e("SetWiFiliveActivity", "kc test: bSuccess is"+bSuccess);
					PreferenceUtil.putString("LIVE_CAMERA_NEW",mCamType);
					Intent intent = new Intent(getActivity(),BtLiveSearchActivity.class);
					intent.putExtra("model", liveModel);
					intent.putExtra("createtime", createTime_drift);
					intent.putExtra("url", rtmlURL);
					intent.putExtra("camType",mCamType);
					intent.putExtra("camIP",camIP);
					startActivity(intent);
				}
			});
		}else{

			// The camera type is saved as LIVE_CAMERA_NEW on both routes before the next screen
			// opens.
			PreferenceUtil.putString("LIVE_CAMERA_NEW",mCamType);
			Intent intent = new Intent(getActivity(),
					SelectNetworkForRtmpActivity.class);
			// Forwards the EXTRA_IS_FROM_SYNCFILE flag this activity received, together with the
			// Wi-Fi credentials and the computed stream settings.
			boolean isFromSyncFileActivity = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false);
			intent.putExtra("EXTRA_IS_FROM_SYNCFILE",
					isFromSyncFileActivity);
			intent.putExtra("FIRST_SELECT_INSTRUCT_FRA", true);
			intent.putExtra("EXTRA_CAMERA_TYPE",mCamType);
			intent.putExtra("wifi_name", wifi_name);
			intent.putExtra("password", pwd);
			intent.putExtra("resolution",getRes());
			intent.putExtra("url", url);
			intent.putExtra("bitrate", getBit());
			intent.putExtra("createtime", createTime_drift);
			intent.putExtra("rtmp_cbr", mRate);
			intent.putExtra("stream_host", stream_address_drift);
			intent.putExtra("stream_id", stream_id_drift);
			startActivity(intent);
		}
	}

	private void compressCover(final String img_path) throws Exception{

		// The loading dialog is created and shown on the UI thread. It is dismissed inside
		// kwaiGetPushUrlApi once the request returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mDialog = new WelvirixLoadingDialog(
						getActivity(), R.string.loading);
				mDialog.show();
			}
		});


		if(img_path != null){
			File file = new File(img_path);
			Luban.with(this)
					.load(file)                                   //传入要压缩的图片
					.ignoreBy(100)                                  //舍弃较小尺寸
					.setTargetDir(FileUtil.getDownloadPath())
					.filter(new CompressionPredicate() {
						@Override
						public boolean apply(String path) {
							// Null or empty paths and GIFs are left out of compression.
							return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
						}
					})
					.setCompressListener(new OnCompressListener() { //设置回调
						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(final File file) {
							// onSuccess gets the compressed file. A new thread is needed because
							// kwaiGetPushUrlApi blocks on the network.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										kwaiGetPushUrlApi(captionInput, file);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}).start();
						}

						@Override
						public void onError(Throwable e) {
						}
					}).launch();    //启动压缩
		} else {
			File file1 = null;
			try {
				// 没有选择封面时使用 assets 中的默认图片
				InputStream inputStream = getResources().getAssets().open("drift.png");
				file1 = new File(FileUtil.getDownloadPath(), "drift.png");
				FileOutputStream fileOutputStream = new FileOutputStream(file1);
				byte[] buffer = new byte[1024 * 4];
				// Copies the asset in 4 KB chunks. The loop ends when read returns 0 or -1. If
				// opening or writing fails, file1 may be null or partial, and a null file makes
				// kwaiGetPushUrlApi return without a request.
				int length = inputStream.read(buffer);
				while (length > 0) {
					fileOutputStream.write(buffer, 0, length);
					length = inputStream.read(buffer);
				}
				fileOutputStream.close();
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			final File finalFile = file1;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						kwaiGetPushUrlApi(captionInput, finalFile);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();
		}
	}
	/**
	 * The checks run in order: Play Services, then account, then connectivity. When all pass, it
	 * only checks connectivity and sends no request. The broadcast lookup itself is sent by
	 * fetchLiveUrlFromYoutube at go-live.
	 */
	private void getResultsFromApi() {
		if (! isGooglePlayServicesAvailable()) {
			acquireGooglePlayServices();
		} else if (mCredential.getSelectedAccountName() == null) {
			chooseAccount();
		} else {
			isDeviceOnline();
		}
	}

	private boolean isDeviceOnline() {
		ConnectivityManager connMgr =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// No active network at all (null) counts as offline.
		return (networkInfo != null && networkInfo.isConnected());
	}

	private boolean isGooglePlayServicesAvailable() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
		return connectionStatusCode == ConnectionResult.SUCCESS;
	}

	/**
	 * Same order of checks as getResultsFromApi. When offline, nothing happens and no message is
	 * shown.
	 */
	private void fetchLiveUrlFromYoutube() {
		if (! isGooglePlayServicesAvailable()) {
			acquireGooglePlayServices();
		} else if (mCredential.getSelectedAccountName() == null) {
			chooseAccount();
		} else if (isDeviceOnline()) {
			new MakeRequestTask(mCredential).execute();
		}
	}

	private void acquireGooglePlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		final int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(this);
		// Only errors the user can resolve get a dialog. Its outcome returns as
		// REQUEST_GOOGLE_PLAY_SERVICES.
		if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
			showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
		}
	}

	/**
	 * EasyPermissions runs this method again after GET_ACCOUNTS is granted, using the request code
	 * that onRequestPermissionsResult forwards.
	 */
	@AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
	private void chooseAccount() {
		if (EasyPermissions.hasPermissions(
				this, Manifest.permission.GET_ACCOUNTS)) {
			// The picker's answer arrives in onActivityResult as REQUEST_ACCOUNT_PICKER.
			startActivityForResult(
					mCredential.newChooseAccountIntent(),
					REQUEST_ACCOUNT_PICKER);
		} else {
			// Request the GET_ACCOUNTS permission via a user dialog
			EasyPermissions.requestPermissions(
					this,
					"This app needs to access your Google account (via Contacts).",
					REQUEST_PERMISSION_GET_ACCOUNTS,
					Manifest.permission.GET_ACCOUNTS);
		}
	}
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_GOOGLE_PLAY_SERVICES:
				if (resultCode == RESULT_OK) {
					getResultsFromApi();
				}
				break;
			case REQUEST_ACCOUNT_PICKER:
				// The chosen account is saved in this activity's private preferences and set on
				// the credential, then the checks run again with an account present.
				if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
					String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
					if (accountName != null) {
						SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString(PREF_ACCOUNT_NAME, accountName);
						editor.apply();
						mCredential.setSelectedAccountName(accountName);
						getResultsFromApi();
						facebook.setmRightText(getResources().getString(R.string.authorized));
					}
				}
				break;
			case REQUEST_AUTHORIZATION:
				if (resultCode == RESULT_OK) {
					getResultsFromApi();
				}
				break;
			case REQUEST_PIC_FROM_GALLERY:
				if (resultCode != RESULT_OK) {
					return;
				}
				try {
					// Only the last path in the list is kept as mShotPath. A missing list throws
					// inside the outer try and is swallowed.
					ArrayList<String> selectedImagePaths = data.getStringArrayListExtra("filemerge");
					for (String path : selectedImagePaths) {
						try {
							mShotPath = path;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (mShotPath == null){
						return;
					}
					// mShotPath is also used by SaveUserPhoto's preview binding, so it must be set
					// before this call.
					SaveUserPhoto(mShotPath);
				} catch (Exception e) {
				}
				break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the permission result to EasyPermissions, which triggers the
		// @AfterPermissionGranted method on success.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
	}
	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
	}
	/**
	 * Looks up the push URL for the signed-in YouTube account in the background. It shows mDialog
	 * while running, and routes auth and Play Services errors back into the activity's
	 * request-code flow.
	 */
	private class MakeRequestTask extends AsyncTask<Void, Void, List<String>> {
		private YouTube mService = null;
        private Exception mLastError = null;

        MakeRequestTask(GoogleAccountCredential credential) {
            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            mService = new YouTube.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("DriftLife")
                    .build();
        }
		@Override
        protected List<String> doInBackground(Void... params) {
            try {
                return getDataFromApi();
            } catch (Exception e) {
                mLastError = e;
                cancel(true);
                return null;
            }
        }
		private List<String> getDataFromApi() throws IOException {
            List<String> channelInfo = new ArrayList<String>();
            // Lists the account's own broadcasts with the snippet, contentDetails and statistics
            // parts.
            LiveBroadcastListResponse result = mService.liveBroadcasts()
                    .list("snippet,contentDetails,statistics")
                    .setMine(true)
                    .execute();
            Log.d(TAG, "kc test: result is"+result);
            List<LiveBroadcast> channels = result.getItems();
            LiveBroadcast channel = null;
            if (channels != null && channels.size() > 0) {
                // Use the last item of the list.
                channel = channels.get(channels.size()-1);
                Log.d(TAG, "kc test: channels"+channel);
            } else {
                Log.d(TAG, "kc test: channels is empty" );
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.Please_check_the_account_status_on_Youtube_app);
					}
				});
            }

            if (channel != null) {
                LiveBroadcastContentDetails contentDetails = channel.getContentDetails();

                // Fetches the stream bound to the chosen broadcast to reach its CDN ingestion
                // settings.
                LiveStreamListResponse result2 = mService.liveStreams()
                        .list("snippet,cdn,contentDetails,status")
                        .setId(contentDetails.getBoundStreamId())
                        .execute();
                Log.d(TAG, "kc test: result2 received");
                List<LiveStream> liveStreams = result2.getItems();

                if (liveStreams != null) {
                    Log.d(TAG, "kc test: liveStreams count is"+liveStreams.size());
                    LiveStream liveStream = liveStreams.get(0);
                    CdnSettings streamCdn = liveStream.getCdn();
                    IngestionInfo info = streamCdn.getIngestionInfo();

                    String liveurl = info.getIngestionAddress();
                    String liveurlKey = info.getStreamName();

                    // The push URL is the ingestion address and the stream name joined by a slash.
                    // For example, address A and name K give "A/K".
                    facebook_live_url = liveurl+"/"+liveurlKey;

                    Log.d(TAG, "kc test: facebook_live_url is"+liveurl);
                    runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startToLive(facebook_live_url,"Youtube");
						}
					});
                } else {
                    Log.d(TAG, "kc test: liveStreams is empty" );
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.Please_check_the_account_status_on_Youtube_app);
						}
					});
                }
            }
            // channelInfo is returned without entries. The push URL leaves through startToLive
            // instead.
            return channelInfo;
        }
		@Override
        protected void onPreExecute() {
            // Replaces the shared mDialog, so the dismiss calls below and in onCancelled close
            // this instance.
            mDialog = new WelvirixLoadingDialog(
                    getActivity(), R.string.loading);
            mDialog.show();
        }
        @Override
        protected void onPostExecute(List<String> output) {
        	mDialog.dismiss();
            if (output != null && output.size() != 0) {
                output.add(0, "Data retrieved using the YouTube Data API:");
            }
        }
        @Override
        protected void onCancelled() {
            mDialog.dismiss();
            // A Play Services error shows the system dialog. An auth error launches its consent
            // intent, whose result returns as REQUEST_AUTHORIZATION and reruns the checks.
            if (mLastError != null) {
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) mLastError).getIntent(),
                            SetWiFiliveActivity.REQUEST_AUTHORIZATION);
                }
            }
        }
	}
	void showGooglePlayServicesAvailabilityErrorDialog(
			int connectionStatusCode) {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		// The dialog's result comes back through onActivityResult under
		// REQUEST_GOOGLE_PLAY_SERVICES.
		Dialog dialog = apiAvailability.getErrorDialog(
				SetWiFiliveActivity.this,
				connectionStatusCode,
				REQUEST_GOOGLE_PLAY_SERVICES);
		dialog.show();
	}
}
