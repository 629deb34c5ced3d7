/*
 * Camera setup help screen. A grid of image buttons can play a help video in an overlay player,
 * open course pages or other settings screens, or fetch a published post and play it. A list of
 * nearby camera Wi-Fi networks slides into view while the scan reports any. onCreate wires the
 * views and creates the NetworkController that onDestroy unregisters; the scan list's count
 * listener shows and hides the list through the animUpState and animDownState flags. The overlay
 * is shown by playHelpVideo and hidden by stopHelpVideo, which is called by onPause, the player's
 * back button and the hardware back key.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.ScanWifiListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ScanWifiListBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.ScanWifiListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

import java.util.List;

/**
 * Acts as the click listener for every button and close icon, and as the message listener for
 * weak-reference handler messages, of which handleMessage only acts on MSG_SCAN_DIRECTCAM.
 */
public class CamSettingActivity extends WelvirixOnlineBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener{

    private static final int MSG_SCAN_DIRECTCAM = 11102;
    private static final int MSG_SCAN_DIRECTCAM_INTERNAL = 30000;
    private static final String TAG = "FragmentCamSetting";

    private ViewGroup mContentView;

    private ImageView tv_direct_connect;
    private ImageView tv_register;
    private ViewGroup rl_notification_container;
    private ImageView tv_online;
    private ImageView tv_live;
    private ImageView tv_file_trans;
    private ImageView tv_auto_sync;
    private ImageView tv_manage;
    private ImageView tv_wifi;
    private ImageView iv_close;
    private ImageView tv_more;
    private TextView tv_direct_title;
    private TextView rl_logo;

    private ViewGroup rl_list_container;
    private ViewGroup rl_cam_list_container;

    private ScanWifiListBar mListScanWifiBar;

    private ViewGroup rl_player_bg;
    private ViewGroup rl_player_container;
    private VideoPlayerBar mVideoPlayerBar;
    private ViewGroup rl_player_pos_fixer;

    private int screenHeight;
    
    private String region = "en-us";
    
    /**
     * Holds the last nonzero count reported by the scan list; a report of zero leaves it
     * unchanged, so it records whether the list has been non-empty since the screen opened.
     */
    private int mItemCount = 0;
    /**
     * Set when the show animation ends and cleared when the hide animation ends (animDownState the
     * reverse), so once one direction has finished, later reports in that same direction do not
     * restart it.
     */
    private boolean animUpState = false;
    private boolean animDownState = false;

    private int wifiLevel = 0;

    /**
     * Checked by handleMessage so no Wi-Fi scan is started when this flag is set.
     */
    private boolean isDestroy = false;

    /**
     * Registered with the application context in onCreate; onDestroy unregisters it with that same
     * context, so the pair must stay matched.
     */
    protected NetworkController mNetCtrl;

    /**
     * The overlay is made visible before playback starts so the player view is on screen when the
     * video begins.
     */
    private void playHelpVideo(String title, String url){
        rl_player_bg.setVisibility(View.VISIBLE);
        mVideoPlayerBar.playVideo(title, url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");

        // The player is told about the change first; the position fixer is then shown only in
        // portrait, judged from the current display size rather than from newConfig.
        super.onConfigurationChanged(newConfig);
        if (mVideoPlayerBar != null){
            mVideoPlayerBar.onConfigureChange();
        }
        // 竖屏才显示
        if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            rl_player_pos_fixer.setVisibility(View.VISIBLE);
        } else {
            rl_player_pos_fixer.setVisibility(View.GONE);
        }
    }

    // 只能判断当前的旋转屏
    private int getCurOrientation(){
        // Orientation comes from the display's current dimensions, not from the requested
        // orientation: 1920 wide by 1080 high gives landscape, while a square display counts as
        // portrait.
        Display dis = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        int curOrientation;
        if (dis.getHeight() < dis.getWidth()) {
            curOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            curOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return curOrientation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WelvirixApp.getInstance().setEnableFindNearbyCam(false);

        LayoutInflater inf = LayoutInflater.from(this);
        // Inflated with no parent, then set as the content view, so later lookups search this view
        // tree.
        mContentView = (ViewGroup) inf.inflate(R.layout.activity_menuright_cam_setting,
                null);
        setContentView(mContentView);

        // Read once here, so the value is not updated after a rotation.
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

        // 找到视图
        tv_direct_connect = (ImageView) mContentView.
                findViewById(R.id.menu_right_cam_setting_direct_connect);
        tv_register = (ImageView) mContentView.
                findViewById(R.id.menu_right_cam_setting_direct_register);
        rl_notification_container = (ViewGroup) mContentView.
                findViewById(R.id.rl_notification_container);
        tv_online = (ImageView) mContentView.
                findViewById(R.id.menu_right_cam_setting_direct_online);
        tv_live = (ImageView) mContentView.
                findViewById(R.id.menu_right_cam_setting_direct_live);
        tv_file_trans = (ImageView) mContentView.
                findViewById(R.id.menu_right_cam_setting_direct_file_trans);
        tv_auto_sync = (ImageView) mContentView.
                findViewById(R.id.menu_right_cam_setting_direct_auto_sync);
        tv_manage = (ImageView) mContentView.
                findViewById(R.id.menu_right_cam_setting_direct_manage);
        tv_wifi = (ImageView) mContentView.
                findViewById(R.id.menu_right_cam_setting_direct_wifi);
        tv_more = (ImageView) mContentView.
                findViewById(R.id.menu_right_cam_setting_direct_more);
        tv_direct_title = (TextView) mContentView.findViewById(R.id.tv_direct_title);
        iv_close = (ImageView) mContentView.findViewById(R.id.iv_close);
        rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
        rl_cam_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_cam_list_container);
        rl_logo = (TextView) mContentView.findViewById(R.id.rl_logo);
        rl_player_bg = (ViewGroup) mContentView.findViewById(R.id.rl_player_bg);
        rl_player_container = (ViewGroup) mContentView.findViewById(R.id.rl_player_container);
        rl_player_pos_fixer = (ViewGroup) mContentView.findViewById(R.id.rl_player_pos_fixer);

        mNetCtrl = new NetworkController();
        mNetCtrl.registerMessageDetection(getActivity().getApplicationContext(), null);
        
        // 获取最大的扫描wifi数目
        int maxLevel = 3;
        
        mListScanWifiBar = new ScanWifiListBar(getActivity(), maxLevel);
        rl_cam_list_container.addView(mListScanWifiBar.getContentView());
        // The scan list stays hidden until the show animation's onAnimationEnd in
        // mOnGetItemCountListener makes it visible.
        rl_list_container.setVisibility(View.GONE);
        mListScanWifiBar.setAsyncHelper(new ScanWifiListAsyncHelper(getActivity()));
        // The count listener drives the logo animation and list visibility; see
        // mOnGetItemCountListener.
        mListScanWifiBar.setOnGetItemCountListener(mOnGetItemCountListener);
        
        iv_close.setOnClickListener(this);
        // 为按钮设置监听器
        tv_direct_connect.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_online.setOnClickListener(this);
        tv_live.setOnClickListener(this);
        tv_file_trans.setOnClickListener(this);
        tv_auto_sync.setOnClickListener(this);
        tv_manage.setOnClickListener(this);
        tv_wifi.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        
        // 给当前元素设置点击直连监听器
        mListScanWifiBar.setOnFuncClickListener(new ScanWifiListAdapter.OnFuncClickListener() {
                        
            @Override
            public void onClickItem(View v, final ScanResult result) {
                AlertDialogHelper.showConfirmDialog(getActivity(),
                        R.string.title_hint,
                        R.string.to_direct_discon_inter,
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is cancelable so the user can back out of a slow connect; the
                        // callback's isShowing check then drops the result.
                        final WelvirixLoadingDialog progressDialog =
                                new WelvirixLoadingDialog(getActivity(), R.string.loading);
                        progressDialog.setCancelable(true);
                        progressDialog.show();

                        // Queues a connect to the scanned network's SSID as a camera-type network,
                        // with an empty third argument.
                        mNetCtrl.addConnectWiFiTask(NetworkController.TYPE_CAMERA, result.SSID, "",
                                new NetworkController.OnModifyNetworkListener() {
                                    @Override
                                    public void onModifyNetwork(ErrCode err,
                                            NetworkStatus netStatus) {

                                        // If the user cancelled the loading dialog, the result is
                                        // ignored and no failure dialog appears.
                                        if (!progressDialog.isShowing()) {
                                            return;
                                        }
                                        progressDialog.dismiss();

                                        // 链接WiFi失败
                                        if (err != ErrCode.SUCCESS) {
                                            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.connect_camera_fail);
                                        }
                                    }
                                });
                    }
                });
            }
        });

        mVideoPlayerBar = new VideoPlayerBar(getActivity(), 1);
        // The player view fills its container; the container's visibility is controlled through
        // rl_player_bg.
        rl_player_container.addView(mVideoPlayerBar.getView(),
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        // The player's own back button closes the overlay the same way the hardware back key does.
        mVideoPlayerBar.setOnClickBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopHelpVideo();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here hides the overlay and halts playback whenever the activity leaves the
        // foreground, so returning to it shows the button grid rather than a paused player.
        stopHelpVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the application context to match the registration in onCreate, then
        // releases the scan list bar.
        mNetCtrl.unRegisterMessageDetection(getActivity().getApplicationContext());
        mListScanWifiBar.release();
    }

    private void stopHelpVideo(){
        // The overlay is hidden before playback is stopped; both happen on every call, whatever
        // the player's state.
        rl_player_bg.setVisibility(View.GONE);
        mVideoPlayerBar.stopPlayback();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back is handled in priority order: in landscape it only rotates to portrait and is
        // consumed, so the video keeps playing; a second back with the overlay visible closes the
        // video; otherwise the base class handles the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
        	// 横屏
        	if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            	getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            	return true;
        	}
            if (rl_player_bg.getVisibility() == View.VISIBLE){
                stopHelpVideo();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v){
        // Host and region strings are read on every click, although only the three course-page
        // cases use them.
        String serverUrl = getString(R.string.menu_right_cam_setting_host);
        String lang = getString(R.string.menu_right_cam_setting_region);
        // The intent targets MenuRightCamSettingSetUrlItem by default; the Wi-Fi and manage cases
        // retarget it with setClass and add no extras.
        Intent intent = new Intent(getActivity(), MenuRightCamSettingSetUrlItem.class);
        switch (v.getId()) {

        case R.id.menu_right_cam_setting_direct_connect: {
            playHelpVideo(getString(R.string.menu_right_cam_setting_direct_connect),
                    getString(R.string.direct_connect_help_video));
        }break;

        case R.id.menu_right_cam_setting_direct_live: {
            playHelpVideo(getString(R.string.menu_right_cam_setting_live),
                    getString(R.string.cam_live_help_video));
        }break;

        case R.id.menu_right_cam_setting_direct_register: {
            playHelpVideo(getString(R.string.menu_right_cam_setting_register),
                    getString(R.string.cam_reg_help_video));
        }break;

        case R.id.menu_right_cam_setting_direct_online: {
            // With host H and region R this builds H/support/course.html?type=online&l=R; the
            // other course cases differ only in the type value.
            intent.putExtra("URL", serverUrl + "/support/course.html?type=online&l=" + lang);
            intent.putExtra("TITLE", getString(R.string.menu_right_cam_setting_online));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        }break;

        case R.id.menu_right_cam_setting_direct_file_trans: {
        	intent.putExtra("URL", serverUrl + "/support/course.html?type=directFileTransfer&l=" + lang);
        	intent.putExtra("TITLE", getString(R.string.menu_right_cam_setting_file_trans));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        }break;

        case R.id.menu_right_cam_setting_direct_auto_sync: {
        	intent.putExtra("URL", serverUrl + "/support/course.html?type=fileSynchronization&l=" + lang);
        	intent.putExtra("TITLE", getString(R.string.menu_right_cam_setting_auto_asyn));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        }break;

        // Closing pairs a stay animation with a slide out to the right, mirroring the slide-in
        // used when sub-screens open.
        case R.id.iv_close: {
            finish();
            getActivity().overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
        }break;

        case R.id.menu_right_cam_setting_direct_wifi: {
            intent.setClass(getActivity(), SavedWifiListActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        }break;

        case R.id.menu_right_cam_setting_direct_manage: {
        	intent.setClass(getActivity(), CamUpgradeListActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
        }break;
        
        case R.id.menu_right_cam_setting_direct_more:{
        	// Fetches the published post list for a fixed id and plays its first post.
        	mNetdisk.fetchPublishedPostList(2735L, new NetDiskController.OnFetchPostListListener() {
    			
    			@Override
    			public void onFetchPostList(int errCode, List<Post> postList, int totalCount) {
    				// The errCode check runs first, so postList.size() is only called when the
    				// code is 1. A code of 1 with an empty list also falls through to the cloud
    				// error dialog.
    				if (errCode == 1 && postList.size() > 0){
    					Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
    					// The first post is passed whole under the "postobject" key for
    					// PlaybackPostActivity to read.
    					intent.putExtra("postobject", postList.get(0));
    					startActivity(intent);
    				} else {
    					AlertDialogHelper.showCloudError(getActivity(), errCode);
    				}
    			}
    		});
        }break;
        
        default:
            break;

        }
    }

    // 当wifi列表扫描到wifi个数变换的时候
    ScanWifiListBar.OnGetItemCountListener mOnGetItemCountListener = new ScanWifiListBar.OnGetItemCountListener() {

        @Override
        public void onGetItem(int itemCount) {
            // Trace: from the start, a report of 0 with mItemCount 0 does nothing. A report of 3
            // stores 3 and runs the show animation. A later 0 keeps mItemCount at 3 and runs the
            // hide animation, since animDownState is false. A further 0 is skipped once the hide
            // animation has ended and set animDownState.
            if (itemCount == 0){
                if (mItemCount == 0){
                    return;
                } else {
                	if (mItemCount != 0 && !animDownState){
                		// This call passes the same values as the show animation below but in
                		// swapped pairs, and the list and title are hidden only when the animation
                		// ends.
                		CommonAnimation.ViewTransUp(rl_logo, false, -2, 0, 0, 1, new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								animDownState = true;
								animUpState = false;
								rl_list_container.setVisibility(View.GONE);
								tv_direct_title.setVisibility(View.GONE);
							}
						});
                	}
                }
            } else {
                // Any nonzero count is stored before the flag check, so mItemCount always holds
                // the latest nonzero report.
                mItemCount = itemCount;
                if (mItemCount != 0 && !animUpState){
                	CommonAnimation.ViewTransUp(rl_logo, false, 0, -2, 1, 0, new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The flags flip only when the animation ends, and the list and title
							// become visible at that point, after the logo has moved.
							animUpState = true;
							animDownState = false;
		                    rl_list_container.setVisibility(View.VISIBLE);
		                    tv_direct_title.setVisibility(View.VISIBLE);
						}
					});
                }
            }
        }
    };

	@Override
	public void handleMessage(Message msg) {
		// Only MSG_SCAN_DIRECTCAM starts work here; the request goes to the system WifiManager,
		// and any other message is ignored.
		if (msg.what == MSG_SCAN_DIRECTCAM){
			if (isDestroy){
				return;
			}
			WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            wifi.startScan();
		}
	}
}
