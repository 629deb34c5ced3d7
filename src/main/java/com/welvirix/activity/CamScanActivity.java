/*
 * Listens for UDP heartbeat broadcasts from cameras and shows each newly seen serial number as a
 * tappable ripple bubble. A tap opens either Wi-Fi live setup or playback of the user's latest
 * published post. onCreate attaches the heartbeat listener and starts receiving. onPause stops
 * receiving and detaches the listener, and onResume attaches it again. Detected cameras live in
 * map as "ip|model" strings, which the click handler splits into the fields that searchLivePost
 * later reads.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.RandomTextView;
import com.welvirix.view.component.RippleView;
import com.foreamlib.api.CamInfo;
import com.foreamlib.api.WelvirixCamCtrl;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

import java.util.HashMap;
import java.util.List;

public class CamScanActivity extends AppCompatActivity {
	
	private WelvirixCamCtrl mWelvirixCamCtrl;




	NetDiskController mNetdisk;

	private String mStreamId;
	private String mCamIP;
	private String mCamType;
	int userID;

	private RelativeLayout rlTitleContainer;
	private TextView tv_back;
	private TextView tv_new;

	private TitleBar mTitleBar;

	private RelativeLayout rlContent;
	private RandomTextView randomTextView;

	private boolean bReceived = false;
	private boolean bViewVisiable = true;
	private boolean bWiFiConnected = true;
	private boolean bDeviceDetected = false;

	private int camStatus = 0;

	private boolean bDeviceIsShown = false;

	/**
	 * Keyed by serial number, with the value holding ip and model joined by "|". A key already
	 * present blocks a second bubble for the same camera.
	 */
	private HashMap<String, String> map = new HashMap();

	public static String TAG = "CamScanActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cam_scan);

		rlTitleContainer = (RelativeLayout) findViewById(R.id.rl_title_container);

		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in the task and
				// closes the screens stacked above it, this one included.
				Intent intent = new Intent(CamScanActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				CamScanActivity.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);

			}
		});
		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// No clear flag is set here, so this scan screen stays on the back stack under the
				// camera picker.
				Intent intent = new Intent(getApplicationContext(), SelectCameraActivity.class);
				startActivity(intent);
				CamScanActivity.this.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			}
		});

		randomTextView = (RandomTextView) findViewById(R.id.random_textview);

		randomTextView.setOnRippleViewClickListener(new RandomTextView.OnRippleViewClickListener() {

			@Override
			public void onRippleViewClicked(View view) {
				final RippleView rpv = (RippleView) view;
				Log.e(TAG, rpv.getText().toString()+"is clicked, ip is"+map.get(rpv.getText().toString()).toString());

				// stored value is "ip|model"
				String[] data = map.get(rpv.getText().toString()).toString().split("\\|");



				// These fields are read later inside the asynchronous fetch callback, so a second
				// tap before that callback runs changes the IP and type passed on.
				mCamIP = data[0];
				mStreamId = data[1];

				// Used when no substring below matches. "XL Pro" must be tested before "XL": the
				// text "GHOST XL Pro 7" contains both, and the order here makes it resolve to
				// "GHOST XL Pro".
				mCamType = "GHOST 4K+";

				if(rpv.getText().toString().contains("GX")){
					mCamType = "GHOST X";
				}else if(rpv.getText().toString().contains("XL Pro")){
					mCamType = "GHOST XL Pro";
				}else if(rpv.getText().toString().contains("XL")){
					mCamType = "GHOST XL";
				}else if(rpv.getText().toString().contains("X1")){
					mCamType = "X1";
				}else if(rpv.getText().toString().contains("X3")){
					mCamType = "X3";
				}

				// When the stored second field is exactly "N", no post lookup is made and Wi-Fi
				// live setup opens directly with the IP and type.
				if(mStreamId.equals("N")){

					Intent intent = new Intent(CamScanActivity.this,SetWiFiliveActivity.class);
					intent.putExtra("camIP",mCamIP);
					intent.putExtra("camType",mCamType);
					startActivity(intent);

				}else{

					searchLivePost(mStreamId);
				}

			}
		});

		mWelvirixCamCtrl = WelvirixCamCtrl.getInstance();

		mWelvirixCamCtrl.setOnReceiveUDPMsgListener(mOnReceiveBoardcastMsgListener);
		mWelvirixCamCtrl.startReceive();

		// return to the main screen if no camera shows up within 30 seconds
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// bViewVisiable is false after onPause, so nothing navigates while another screen
				// covers this one. bDeviceDetected becomes true on the first heartbeat that passes
				// the phone-id filter.
				if(bViewVisiable && !bDeviceDetected){
					Intent intent = new Intent(CamScanActivity.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					CamScanActivity.this.overridePendingTransition(R.anim.stay,R.anim.trans_out_right);

				}
			}		
		}, 30000);	

		mNetdisk=WelvirixApp.getInstance().getNetdiskController();
		// The post lookup in searchLivePost queries posts for this logged-in user id.
		userID=WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();

	}




	@Override
	protected void onPause() {
		super.onPause();

		bViewVisiable = false;

		mWelvirixCamCtrl.stopReceive();
		// Receiving stops before the listener is cleared. onResume reverses this, attaching the
		// listener before receiving resumes.
		mWelvirixCamCtrl.setOnReceiveUDPMsgListener(null);
		
	}

	@Override
	public void onResume(){
		super.onResume();

		bViewVisiable = true;

		mWelvirixCamCtrl.setOnReceiveUDPMsgListener(mOnReceiveBoardcastMsgListener);
		mWelvirixCamCtrl.startReceive();
	}

	WelvirixCamCtrl.OnReceiveUDPMsgListener mOnReceiveBoardcastMsgListener = new WelvirixCamCtrl.OnReceiveUDPMsgListener() {

		// ip 是开播时拿到的ip, phoneId 是手机id。
		@Override
		public void camIsOnline(String serialNumber, String model, String ip, String phoneId) {

			Log.d(TAG,"收到心跳包，序列号是" + serialNumber + " " + model + " " + ip + " " + phoneId);
			String s = PreferenceUtil.getString("PHONE_ID");
			// A heartbeat that carries a phone id is dropped unless it equals the PHONE_ID saved
			// in preferences. A heartbeat with no phone id is always accepted.
			if(!phoneId.equals("")){
				if(s == null || !s.equals(phoneId))
					return;
			}
			bDeviceDetected = true;

			if(model.equals("NCam")){

				// Only the first heartbeat for a serial adds a bubble. Later ones from the same
				// serial leave the stored ip unchanged, even if the camera's address has changed.
				if(map.get(serialNumber)==null){
					map.put(serialNumber,ip+"|"+model);

					camStatus = 1;
					randomTextView.addKeyWord(serialNumber+"");
					randomTextView.show();
					bDeviceIsShown = true;
				}


			}else{

				if(map.get(serialNumber)==null){
					map.put(serialNumber,ip+"|"+model);
					camStatus = 1;
					randomTextView.addKeyWord(serialNumber+"");
					randomTextView.show();
					bDeviceIsShown = true;
				}

			}

		}

		@Override
		public void camIsOffline(String serialNumber) {
		}

		@Override
		public void numberOfCamsOnline(ArrayMap<String, CamInfo> online_cams) {

		}


	};

	/**
	 * Shows a loading dialog, requests the newest published post for userID, and in the callback
	 * picks the next screen from what comes back.
	 */
	private void searchLivePost(final String fStreamId) {

		final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(this, R.string.loading);
		dlg.show();

		Log.e(TAG, "kc test: come to searchLivePost");


		mNetdisk.fetchPublishedPostListLatest(userID, -1, null, 701, 1, 1, new NetDiskController.OnFetchPostListListener() {
			@Override
			public void onFetchPostList(int resultCode, List<Post> post_list, int post_count) {

				Log.e(TAG,"kc test: come to onFetchPostList");
				// The dialog is dismissed before any branching, so it closes for every result,
				// including an empty or null list.
				dlg.dismiss();

				if(post_list!=null&&post_list.size()>0){
					Post p = post_list.get(0);

					// Only the first post is examined. Playback opens only when its
					// attached-object type is 100 and its channel's RTMP address contains the
					// stream id. For example, stream id "abc" with an address containing "abc"
					// opens PlaybackPostActivity.
					if(p.getAttachedObjectType() == 100){
						String rtmpURL = p.getChannel().getRTMP();
						Log.d(TAG, "rtmpURL " + rtmpURL + "rtmp_drift "+ fStreamId);

						if(rtmpURL.contains(fStreamId))
						{
							Intent intent = new Intent(CamScanActivity.this, PlaybackPostActivity.class);
							intent.putExtra("postobject", post_list.get(0));
							intent.putExtra("bt",true);
							intent.putExtra("isOwnPost",true);
							intent.putExtra("camIP",mCamIP);
							intent.putExtra("camType",mCamType);
							startActivity(intent);
						}else{
							Log.d(TAG, "帖子还未生成");

							Intent intent = new Intent(CamScanActivity.this,SetWiFiliveActivity.class);
							intent.putExtra("camIP",mCamIP);
							intent.putExtra("camType",mCamType);
							startActivity(intent);
						}
					}else{
						Log.d(TAG, "帖子还未生成");
						Intent intent = new Intent(CamScanActivity.this,SetWiFiliveActivity.class);
						intent.putExtra("camIP",mCamIP);
						intent.putExtra("camType",mCamType);
						startActivity(intent);
					}
				}else{
					Log.d(TAG, "未有帖子");
					Intent intent = new Intent(CamScanActivity.this,SetWiFiliveActivity.class);
					intent.putExtra("camIP",mCamIP);
					intent.putExtra("camType",mCamType);
					startActivity(intent);
				}
			}

		});
	}




}
