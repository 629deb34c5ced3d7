/*
 * Waits for a camera to start a live stream after setup, then moves the user on. onCreate reads
 * the mode and camera type from the Intent and sets the hint texts. In "drift" mode it also starts
 * a once-per-second countdown through handler, and every five seconds the countdown asks the net
 * disk for the user's latest published post. The UDP heartbeat listener records the camera's
 * stream ID, and a post whose RTMP URL contains that ID opens PlaybackPostActivity. Status codes
 * from RemoteCam reach sendMsgId and become handler messages that update text, show errors or end
 * the flow; timeCnt is shared by all these paths, and -1 stops the countdown.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ambarella.remotecam.RemoteCam;
import com.drift.driftlife.R;
import com.welvirix.Fragment.PopupMessageFragment;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.DetectCamOnline;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.api.CamInfo;
import com.foreamlib.api.WelvirixCamCtrl;
import com.foreamlib.local.ctrl.LocalController;
import com.foreamlib.local.ctrl.LocalListener;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

import java.util.List;

public class BtLiveSearchActivity extends BaseActivity implements RemoteCam.SendMsg, PopupMessageFragment.PopUpMessageBtnClickListener {

    private static final String TAG = "BtLiveSearchActivity";
    private TextView tv_status,tv_try_to_upgrade;
    TextView tv_back;
    RemoteCam remoteCam;
    String model;
    /**
     * These are the what codes for handler. The value 2 is used literally for the countdown tick,
     * and searchLivePost removes messages by the value 0. So none of these may equal 2, and
     * TRYANGAIN must stay 0.
     */
    private final int WRONGSSID = 1;
    private final int TRYANGAIN = 0;
    private final int WRONGPWD = 3;
    private final int FAILCONNECTSERVER = 4;
    private final int WIFICONNECT = 5;
    private final int SEVERCONNECT = 6;
    private final int BEGINRTMP = 7;
    private final int STARTSESSION = 8;
    NetDiskController mNetdisk ;
    TextView tv_time_cnt;
    /**
     * Countdown lengths in seconds, one per tick. TIME2 applies to the camera types listed in the
     * drift branch of onCreate; any other type keeps TIME.
     */
    private final int TIME=80;
    private final int TIME2=40;
    /**
     * Seconds left on the countdown. The value -1 means stopped, and titleDotLoading checks for it
     * before doing anything else.
     */
    private int timeCnt=TIME;
    private String time2;

    /**
     * Stream ID taken from the camera heartbeat. searchLivePost matches it against the post's RTMP
     * URL.
     */
    private String streamId;
    private static int mRate;
    /**
     * Set to true once a matching post has opened playback. From then on titleDotLoading stops
     * updating the text and stops rescheduling itself.
     */
    private boolean isCreate=false;
    private static String mCamType;
    private ImageView iv_connecting;
    private String mCamIP;
    String rtmp_drift;
    private static DetectCamOnline mDetectCamOnline;
    private WelvirixCamCtrl mWelvirixCamCtrl;
    int userID;
    /**
     * Holds the latest token passed to sendMsgId.
     */
    int token_new;
    Fragment f1;
    FragmentManager mFragmentManager;


    public BtLiveSearchActivity() {
        super();
        // Starts out empty, so the streamId.length()>1 test in searchLivePost fails until a
        // heartbeat supplies an ID.
        streamId="";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_smartconfig_wait_cam_coonect_bt);

        Intent intent=getIntent();

        tv_status= (TextView) findViewById(R.id.tv_wait_cam_connect);
        tv_try_to_upgrade = (TextView) findViewById(R.id.tv_try_to_upgrade);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MainActivity.class);
                startActivity(intent);
                // Drops pending ticks and searches so they don't run after leaving this screen.
                handler.removeCallbacksAndMessages(null);
                // 加入过渡动画
                overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
            }
        });
        iv_connecting = (ImageView) findViewById(R.id.iv_cam);

        remoteCam=WelvirixApp.getInstance().getRemoteCam();
        // Registers for sendMsgId callbacks; onDestroy unregisters.
        remoteCam.addListener(this);

        model=intent.getStringExtra("model");
        tv_time_cnt=(TextView)findViewById(R.id.tv_time_cnt);
        mCamIP = intent.getStringExtra("camIP");
        mCamType = intent.getStringExtra("camType");
        // Only drift mode polls for a post and runs the countdown. The other modes just show
        // setup-complete texts and then wait for sendMsgId.
        if (model.equals("drift")) {
            time2 = intent.getStringExtra("createtime");
            mRate = getIntent().getIntExtra("rtmp_cbr", 0);
            rtmp_drift = intent.getStringExtra("url");

            // Each listed type shortens the countdown to TIME2 (40 s), and an unlisted type keeps
            // 80 s. "GHOST X" is tested by its own if, so it matches nothing in the chain that
            // follows.
            if (mCamType != null) {
                if (mCamType.equals("GHOST X")) {
                    tv_try_to_upgrade.setText(R.string.once_your_ghostx_is_connected);
                    tv_status.setText(getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                    timeCnt = TIME2;
                }
                if (mCamType.equals("X3")) {
                    tv_try_to_upgrade.setText(R.string.once_your_x3_is_connected);
                    tv_status.setText(getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                    timeCnt = TIME2;
                } else if (mCamType.equals("GHOST 4K+")) {
                    tv_try_to_upgrade.setText(R.string.once_your_ghost4kplus_is_connected);
                    tv_status.setText(getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                    timeCnt = TIME2;
                } else if (mCamType.equals("GHOST XL Pro")) {
                    tv_try_to_upgrade.setText(R.string.once_your_ghost4kplus_is_connected);
                    tv_status.setText(getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                    timeCnt = TIME2;
                } else if (mCamType.equals("GHOST XL")) {
                    tv_try_to_upgrade.setText(R.string.once_your_ghostxl_is_connected);
                    tv_status.setText(getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                    timeCnt = TIME2;
                } else if (mCamType.equals("X1")) {
                    tv_try_to_upgrade.setText(R.string.once_your_x1_is_connected);
                    iv_connecting.setBackgroundResource(R.drawable.imageview_animation_x11);
                    tv_status.setText(getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                    timeCnt = TIME2;
                }
            }

            mNetdisk = WelvirixApp.getInstance().getNetdiskController();
            // The user ID is the account whose published posts searchLivePost fetches.
            userID = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();

            // The first call decrements before showing anything, so with TIME2 the first value
            // shown is 39, and Timer() then re-queues a tick every second.
            titleDotLoading();
            searchLivePost();
        } else if (model.equals("custom")) {
            if("X1".equals(mCamType)||"X3".equals(mCamType)){
                iv_connecting.setBackgroundResource(R.drawable.imageview_animation_x11);
                tv_try_to_upgrade.setText(R.string.Open_3rd_App_for_X_model);
            }else{
                tv_try_to_upgrade.setText(R.string.Open_3rd_App_for_Ghost_model);
            }
            tv_status.setText(getResources().getString(R.string.setup_complete));
        }else if (model.equals("facebook")) {
			if("X1".equals(mCamType)||"X3".equals(mCamType)){
                iv_connecting.setBackgroundResource(R.drawable.imageview_animation_x11);
                tv_try_to_upgrade.setText(R.string.Open_Kwai_for_X_model);
            }else{
                tv_try_to_upgrade.setText(R.string.Open_Kwai_for_Ghost_model);
            }
            tv_status.setText(getResources().getString(R.string.setup_complete));
        }else if (model.equals("Youtube")) {
			if("X1".equals(mCamType)||"X3".equals(mCamType)){
                iv_connecting.setBackgroundResource(R.drawable.imageview_animation_x11);
                tv_try_to_upgrade.setText(R.string.Open_Youtube_for_X_model);
            }else{
                tv_try_to_upgrade.setText(R.string.Open_Youtube_for_Ghost_model);
            }
			tv_status.setText(getResources().getString(R.string.setup_complete));
		}

        mWelvirixCamCtrl = WelvirixCamCtrl.getInstance();
        // Heartbeats only arrive while reception is on. onResume turns it on and onPause turns it
        // off.
        mWelvirixCamCtrl.setOnReceiveUDPMsgListener(mOnReceiveBoardcastMsgListener);
        // When a camera IP was passed, sets the camera's clock over the local connection. The
        // callback logs the same line whatever isOk is.
        if (mCamIP != null) {
            LocalController localController=new LocalController();
            localController.setTime(mCamIP, new LocalListener.OnCommonResListener() {
                @Override
                public void onCommonRes(boolean isOk) {
                    Log.d(TAG, "Scuuceefully to set cam time.");
                }
            });
        }
    }


    /**
     * Queues one tick (what 2) for one second later. titleDotLoading calls this again on each
     * tick, so together they form the countdown loop.
     */
    public void Timer() {
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessageDelayed(msg, 1000);
    }
    /**
     * 停止计时器计时
     */
    private void stopTimer(){
        // Because titleDotLoading returns on -1 before decrementing or rescheduling, the next
        // queued tick ends the loop.
        timeCnt=-1;
    }

    /**
     * One countdown step. It decrements timeCnt, then either reports a timeout at 0, or shows the
     * seconds left and schedules the next tick. Trace: 36 becomes 35 and is shown, 35%5==0 queues
     * a search five seconds later, and Timer() queues the tick for 34.
     */
    private void titleDotLoading() {
        if(timeCnt==-1){
            return;
        }
        timeCnt--;
        // The early return skips Timer(), so once isCreate is set, the countdown stops for good.
        if(tv_time_cnt==null||isCreate){
            return;
        }
        if(timeCnt==0){
            tv_time_cnt.setText("");
            // For the listed camera types, the timeout dialog sends the user back to MainActivity.
            // Every other type gets an error dialog whose button finishes this activity.
            if(mCamType!=null&&(mCamType.equals("GHOST X")||mCamType.equals("GHOST XL")||mCamType.equals("X1")||mCamType.equals("GHOST 4K+")||mCamType.equals("X3")||mCamType.equals("GHOST XL Pro"))) {
                AlertDialogHelper.showAlertDialog(getActivity(),
                        R.string.connect_fail_you_can_click, R.string.connect_fail_you_can_click, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                startMainActivity();
                            }
                        });
            }else{
                showDialog(getResources().getString(R.string.Live_Streaming_failed_please_try_again));
            }
        }else{
            tv_time_cnt.setText(timeCnt+getResources().getString(R.string.second_for_simple));
            // 每5秒重新查询一次直播帖
            if(timeCnt>0&&timeCnt%5==0){
                sendMSG();
            }
            Timer();
        }
    }

    /**
     * Returns to an existing MainActivity, using CLEAR_TOP to drop the activities above it.
     * Pending handler messages are cleared before finish so no tick or search runs on the closing
     * screen.
     */
    private void startMainActivity() {
        Intent intent=new Intent(getActivity(),MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        handler.removeCallbacksAndMessages(null);
        finish();
        //加入过渡动画
        overridePendingTransition(R.anim.trans_in_right,R.anim.trans_out_left);
    }

    /************************************************
     * 搜索直播贴
     ***********************************************/
    private void searchLivePost() {

        // Fetches the user's published posts with fixed query values. Only the first post returned
        // is examined.
        mNetdisk.fetchPublishedPostList(userID, -1, null, 701, 1, 1, new NetDiskController.OnFetchPostListListener() {
            @Override
            public void onFetchPostList(int requestCode, List<Post> postList, int resultCode) {
                if (postList != null && postList.size() > 0) {
                    Post post = postList.get(0);
                    // Posts of any attached object type other than 100 are only logged.
                    if(post.getAttachedObjectType()==100){
                        String rtmpURL = post.getChannel().getRTMP();
                        Log.d(TAG, "rtmpURL "+rtmpURL+"rtmp_drift "+rtmp_drift);
                        // A post matches only when a heartbeat has already set streamId and the
                        // post's RTMP URL contains it. Example: streamId "ab12" matches any URL
                        // with "ab12" in it.
                        if (streamId.length()>1&&rtmpURL.contains(streamId)) {
                            isCreate=true;
                            Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
                            intent.putExtra("postobject", postList.get(0));
                            intent.putExtra("bt", true);

                            // The listed camera types also pass the camera details and mark the
                            // post as the user's own.
                            if (mCamType != null && (mCamType.equals("GHOST 4K+") || mCamType.equals("GHOST X")|| mCamType.equals("GHOST XL")|| mCamType.equals("X1")||mCamType.equals("X3")||mCamType.equals("GHOST XL Pro"))) {
                                intent.putExtra("isOwnPost", true);
                                intent.putExtra("camIP", mCamIP);
                                intent.putExtra("camType", mCamType);
                            }
                            startActivity(intent);
                            // Clears all pending ticks and searches, which ends polling once
                            // playback has opened.
                            handler.removeCallbacksAndMessages(null);

                        } else {
                            // Removes any pending TRYANGAIN (value 0). While the countdown runs,
                            // it queues a new search at the next multiple of five seconds.
                            handler.removeMessages(0);
                            Log.d(TAG, "帖子还未生成");
                        }
                    }else {
                        Log.d(TAG, "未有帖子");
                    }
                } else {
                    Log.d(TAG, "未有帖子");
                }
            }

        });
        // The static detector is started only when it has already been set.
        if (mDetectCamOnline != null) {
            mDetectCamOnline.startWork();
        }

    }

    /**
     * sendMsgId and the countdown post messages here, so view changes run on the looper of the
     * thread that created this Handler.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TRYANGAIN:
                    searchLivePost();
                    break;
                case WRONGSSID:
                    // Each error code stops the countdown before its dialog opens, so the timeout
                    // dialog cannot appear on top of it.
                    stopTimer();
                    showDialog(getResources().getString(R.string.wrong_ssid));
                    break;
                case 2:
                    titleDotLoading();
                    break;
                case WRONGPWD:
                    stopTimer();
                    showDialog(getResources().getString(R.string.wrong_pwd));
                    break;
                case FAILCONNECTSERVER:
                    stopTimer();
                    showDialog(getResources().getString(R.string.fail_connect_server));
                    break;
                case WIFICONNECT:
                    tv_status.setText(getResources().getString(R.string.connect_to_server));
                    break;
                case BEGINRTMP:
                    // Drift mode keeps waiting for the post and only updates the status text. The
                    // popup mode shows the popup fragment, and any other mode shows a success hint
                    // and returns home.
                    if(model.equals("drift")) {
                        tv_status.setText(getResources().getString(R.string.rtmp_start));
                    }else if(model.equals("facebook")){
                        stopTimer();
                        showFacebookPopupMessage();
                    }else {
                        stopTimer();
                        AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                                R.drawable.p_icon_success, R.string.live_success);
                        // Keeps the success hint on screen for 1000 ms before returning to
                        // MainActivity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startMainActivity();
                            }
                        },1000);
                    }
                    break;
            }
        }
    };

    WelvirixCamCtrl.OnReceiveUDPMsgListener mOnReceiveBoardcastMsgListener = new WelvirixCamCtrl.OnReceiveUDPMsgListener() {
        @Override
        public void camIsOnline(String serialNum, String strStreamId, String model, String strPhoneId) {
            Log.d(TAG,"收到心跳包，序列号是"+serialNum+" "+strStreamId+" "+model+" "+strPhoneId);
            String localPhoneId = PreferenceUtil.getString("PHONE_ID");
            // Ignores heartbeats that carry a phone ID other than the one stored locally. A
            // heartbeat with an empty phone ID is accepted from any phone.
            if (!strPhoneId.equals("") && (localPhoneId == null || !localPhoneId.equals(strPhoneId))) {
                return;
            }
            if (!strStreamId.equals("N")) { //未开启直播
                // streamId keeps the last real ID, so a later "N" does not clear it.
                streamId = strStreamId;
            }

        }

        @Override
        public void camIsOffline(String serialNum) {
        }

        @Override
        public void numberOfCamsOnline(ArrayMap<String, CamInfo> camInfos) {
        }
    };

    /**
     * A search runs five seconds after each call. titleDotLoading calls this every fifth second.
     */
    public void sendMSG() {
        //延迟5秒后重新查询直播帖
        Message msg = new Message();
        msg.what = TRYANGAIN;
        handler.sendMessageDelayed(msg, 5000);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops ticks, searches and heartbeat reception while the screen is hidden.
        handler.removeCallbacksAndMessages(null);
        stopTimer();
        mWelvirixCamCtrl.stopReceive();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only reception restarts here. timeCnt stays at -1 from onPause, so the countdown does
        // not resume.
        mWelvirixCamCtrl.startReceive();
    }

    /**
     * Error dialog whose button finishes this activity.
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.err));
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.enter),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then MainActivity is started and pending messages are
        // cleared.
        super.onBackPressed();
        startActivity(new Intent(getActivity(),MainActivity.class));
        handler.removeCallbacksAndMessages(null);
        // 加入过渡动画
        overridePendingTransition(R.anim.trans_in_right,
                R.anim.trans_out_left);
    }

    /**
     * Returns whatever BluetoothAdapter.disable() returns, or false when the device has no
     * Bluetooth adapter.
     */
    public static boolean turnOffBluetooth() {
        boolean isDisable = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            isDisable = bluetoothAdapter.disable();
        }
        return isDisable;
    }

    @Override
    public void sendMsgId(int msgId, int token) {
        this.token_new = token;
        // 相机返回的状态码
        switch (msgId) {

            case 4178:
                Message msg1 = new Message();
                msg1.what = WRONGSSID;
                handler.sendMessage(msg1);
                break;
            case 4179:
                Message msg2 = new Message();
                msg2.what = WRONGPWD;
                handler.sendMessage(msg2);
                break;
            case 4181:
                Message msg3 = new Message();
                msg3.what = WIFICONNECT;
                handler.sendMessage(msg3);
                break;
            case 4180:
                Message msg4 = new Message();
                msg4.what = FAILCONNECTSERVER;
                handler.sendMessage(msg4);
                break;
            case 4183:
                Message msg5 = new Message();
                msg5.what = BEGINRTMP;
                handler.sendMessage(msg5);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addListener call in onCreate so RemoteCam stops calling this activity.
        remoteCam.unregistListener(this);
    }

    /**
     * Adds the popup into ll_container. This activity implements PopUpMessageBtnClickListener to
     * receive the popup's button presses.
     */
    void showFacebookPopupMessage() {
        f1 = new PopupMessageFragment();
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.ll_container, f1);
        mFragmentTransaction.commit();
    }

    @Override
    public void onContinueBtnClick() {
        Log.e("BtLiveSearchActivity", "kc test: come to onContinueBtnClick");
        // Launches the external app or its web page, then closes this screen.
        IntentFB();
        finish();
    }

    @Override
    public void onBackBtnClick() {
        Log.e("BtLiveSearchActivity", "kc test: come to onBackBtnClick");
        finish();
    }

    public void IntentFB(){
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity. In that case the web page opens instead.
        Intent intent=getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
        if(intent==null){
            Uri uri  = Uri.parse("http://facebook.com/");
            Intent intentWeb = new Intent(Intent.ACTION_VIEW, uri);
            intentWeb.setData(uri);
            startActivity(intentWeb);
        }else{
            // Starts the app in its own task and brings an existing instance to the front rather
            // than stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
    }
}
