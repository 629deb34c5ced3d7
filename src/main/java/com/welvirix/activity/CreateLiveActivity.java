/*
 * Previews a cloud camera's stream and then publishes it as a live post with a title, an audience,
 * an optional cover image and an optional relay target, and later stops it. initData picks one of
 * three starts. A post handed in plays at once. A camera that is already online is previewed.
 * Otherwise a UDP status feed and a 2-second handler poll wait for the camera and then call
 * startPushStream. Publishing chains CloudController and NetDiskController callbacks (publish,
 * optional share, refresh) that set mCurPost and reveal the comment panel. Flags such as
 * is_in_chanal_play, hasPushStream and hasLoadStream are shared across these callbacks, so
 * startPushStream and startLoadStream act only once and the back and rotation handlers know which
 * mode the screen is in.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.adapter.SelectFriendBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog1;
import com.welvirix.dialog.SelectVisibleDialog;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.DetectCamOnline;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.UDPMsgReceiver;
import com.welvirix.util.UdpMsg;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.cloud.model.Relay;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.util.NetworkUtil;
import com.foreamlib.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.upload.task.UploadTask;
import com.yyxu.upload.task.UploadTaskListener;

import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that hosts a ChannelPlayerBar inside rl_player_container and a FragmentPostComment
 * inside rl_comment_container, and handles its own view clicks through onClick.
 */
public class CreateLiveActivity extends BaseActivity implements View.OnClickListener {
    public static String TAG = CreateLiveActivity.class.getSimpleName();

    private RelativeLayout rl_create_live;
    private TextView tv_begin_live;
    private ImageView iv_youtube, iv_bilibili, iv_douyu,iv_huya;
    private TextView tv_setting, tv_living;
    private TextView tv_live_status;
    private ImageView iv_load_top, iv_load_bottom;
    private Animation rotateAnimation = null;

    private ProgressBar pb_load_bar;
    private UDPMsgReceiver mUdpMsgReceiver;
    private TextView tv_select_rate;
    private TextView tv_select_user;
    private ImageView iv_shot_custom;
    private TextView tv_shot_custom;
    private EditText dt_create_channel;
	private ViewGroup rl_title_container;
    private ViewGroup rl_player_container;
    private RelativeLayout rl_comment_container;
    private PullToRefreshListView mListView;
    protected ChannelPlayerBar mCurVideoPlayer = null;
    private TitleBar mTitleBar;
	private LinearLayout ll_create_area;
	private LinearLayout ll_status, ll_thridpart_layout;
	private FrameLayout fl_add_cover;
	private ImageView iv_broasting_icon;
	private Post mCurPost;
	
    private CloudController mCloud;
    private NetDiskController mNetdisk;
    private DetectCamOnline mDetectCamOnline;

    private String[][] mSelectList;
    private long cam_id;
    private Long speed;
    private FragmentPostComment mFragmentPostComment;
    protected CloudCamListItem mCurCam = null;
    private List<Relay> mCurListRelay;
    /**
     * Set only through setCamStatus and holds one of the STATUS_ constants below.
     */
    private int mCamStatus = STATUS_PREVIEW; //0--preview; 1--online
    private WelvirixLoadingDialog fd, loadingDlg ;
    /**
     * mShotPath is the local path of the cover image and survives activity recreation through
     * onSaveInstanceState. coverImageUploadSessionId is set only after the cover upload finishes
     * and is passed to publishCameraPost, so it stays null when no cover was uploaded.
     */
    private String mShotPath = null, coverImageUploadSessionId = null;
    /**
     * Becomes true once the user publishes or a post is handed in at launch. onResume, onBackPress
     * and onConfigurationChanged each branch on it.
     */
    private boolean is_in_chanal_play = false;
    /**
     * Index picked in the photo-source dialog. It is reset to -1 each time the dialog opens and
     * changes only when an item is tapped.
     */
    private int mSelId = -1;
    /**
     * Set before camPublish is sent, so repeated calls to startPushStream from the wait loop or
     * the launch flag send only one request.
     */
    private boolean hasPushStream = false;
    /**
     * Highest progress position seen in UDP messages, so the progress bar never moves backwards.
     */
    private int preStatus = 0;
    private boolean hasReach45 = false;
    /**
     * mLiveType comes from EXTRA_LIVE_TYPE and is -1 when the extra is absent. mManualScreenOri
     * keeps the last orientation requested through manualSwitchOrientaion.
     */
    private int mLiveType, mManualScreenOri;
    /**
     * Drives the 3-second camera status poll that starts after a successful camPublish.
     */
    private Timer loopTimer;

	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;
	public static final int STATUS_PREVIEW = 0;
	public static final int STATUS_BROADCASTING = 1;
	public static final int STATUS_IDLE = 2;
	public static final int TYPE_PUBLIC = 1;
	public static final int TYPE_SECRET = 2;
	public static final int TYPE_PART = 3;
	private static int default_checked = 1;
	/**
	 * Static, so the audience dialog and this activity share one choice, and the value carries
	 * over between launches of this screen within the same process.
	 */
	public static int mSelected = TYPE_PUBLIC;
	/**
	 * Handler message codes: msg_load_status drives the simulated mobile-data progress loop and
	 * msg_wait_camera_online drives the wait-for-camera loop.
	 */
	public static int msg_load_status = 0X110;
	public static int msg_wait_camera_online = 0X111;
	/**
	 * Compared with Relay.getInuse(). isEnable counts a relay as available only when its inuse
	 * value equals relay_userable ("0").
	 */
	public static String relay_useing = "1";
	public static String relay_userable = "0";
	/**
	 * Text for the stop confirmation. It is chosen in onBackPress just before the three-button
	 * dialog opens and is read later by that dialog's callback.
	 */
	String exitNotify;

    /**
     * mShotPath is restored first, so a camera capture started before a recreation can still be
     * uploaded. initView must run before initData, because initData writes to views that initView
     * looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mShotPath = savedInstanceState.getString("mShotPath");
        }
        // Keeps the display awake for as long as this window is shown, which covers previewing and
        // broadcasting.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_create_live);
        initView();
        initTitleBar();
        initData();
    }

    /**
     * Looks up every view and sets its start state. The player and the live badge are hidden, the
     * status area is shown, and the rate selector and create button are disabled until a stream is
     * ready. It also wires the click listeners and embeds the comment fragment.
     */
    public void initView() {
        disAbleSwipeBack();
    	rl_create_live = (RelativeLayout) findViewById(R.id.rl_create_live);
    	ll_thridpart_layout  = (LinearLayout) findViewById(R.id.ll_thridpart_layout);
    	// Stays disabled until the player's onLoadingCompleted callback in initData enables it, so
    	// a post cannot be published before the stream has loaded.
    	rl_create_live.setEnabled(false);
    	iv_youtube = (ImageView) findViewById(R.id.iv_youtube);
    	iv_bilibili = (ImageView) findViewById(R.id.iv_bilibili);
    	iv_douyu = (ImageView) findViewById(R.id.iv_douyu);
    	iv_huya = (ImageView) findViewById(R.id.iv_huya);
    	ll_thridpart_layout.setVisibility(View.GONE);
        tv_begin_live = (TextView) findViewById(R.id.tv_begin_live);
        tv_setting = (TextView) findViewById(R.id.tv_settings);
        tv_living = (TextView) findViewById(R.id.tv_living);
        tv_live_status = (TextView) findViewById(R.id.tv_live_status);
        iv_load_top = (ImageView) findViewById(R.id.iv_load_top);
        iv_load_bottom = (ImageView) findViewById(R.id.iv_load_bottom);
        pb_load_bar = (ProgressBar) findViewById(R.id.pb_load_bar);
        tv_select_rate = (TextView) findViewById(R.id.tv_select_rate);
        tv_select_user = (TextView) findViewById(R.id.tv_select_user);
        iv_shot_custom = (ImageView) findViewById(R.id.iv_shot_custom);
        tv_shot_custom = (TextView) findViewById(R.id.tv_shot_custom);
        dt_create_channel = (EditText) findViewById(R.id.dt_create_channel);
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        rl_player_container = (ViewGroup) findViewById(R.id.rl_player_container);
        rl_comment_container = (RelativeLayout) findViewById(R.id.rl_comment_container);
        ll_create_area = (LinearLayout) findViewById(R.id.ll_create_area);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        fl_add_cover = (FrameLayout) findViewById(R.id.fl_add_cover);
        iv_broasting_icon = (ImageView) findViewById(R.id.iv_broasting_icon);
        // Prefills the title from a stored string when the preference flag is set. A null or empty
        // stored title leaves the field untouched.
        if (PreferenceUtil.getBoolean("FLAG_FOR_OLD_VERSION_X1", false)) {
        	String title = PreferenceUtil.getString("STRING_FOR_OLD_VERSION_X1");
        	if (title != null && !title.equals("")) {
        		dt_create_channel.setText(title);
        	}
        }

        rl_player_container.setVisibility(View.GONE); 
        iv_broasting_icon.setVisibility(View.GONE);
        tv_living.setVisibility(View.GONE);
        ll_status.setVisibility(View.VISIBLE);
        // Enabled in the player's onPrepared listener, once there is a playing stream whose rate
        // can be changed.
        tv_select_rate.setEnabled(false);

        // create listener
        tv_select_user.setOnClickListener(this);
        tv_select_rate.setOnClickListener(this);
        fl_add_cover.setOnClickListener(this);
        tv_live_status.setOnClickListener(this);
        ll_thridpart_layout.setOnClickListener(this);
        rl_create_live.setOnClickListener(this);
        
        // Starting value of the loading bar. UDP messages or the mobile-data loop raise it from
        // here.
        pb_load_bar.setProgress(10);
        dt_create_channel.setSelected(false);
        
		iv_bilibili.setOnClickListener(this);
		iv_douyu.setOnClickListener(this);
		iv_huya.setOnClickListener(this);
		iv_youtube.setOnClickListener(this);

        // Each callback forwards a comment-panel event to the player only when a player exists, so
        // new comments, the overlay switch, the last comment id and follow changes reach the video
        // view.
        mFragmentPostComment = new FragmentPostComment(this);
        mFragmentPostComment.setLisenter(new FragmentPostComment.onAddCommentListener() {
			
			@Override
			public void onAddComment(String subject) {
    	        if (mCurVideoPlayer != null)
    	        {
    	        	mCurVideoPlayer.addDanmuComment(subject);
    	        }
			}

			@Override
			public void onDanmuSwicher(boolean isChecked) {
    	        if (mCurVideoPlayer != null)
    	        {
    	        	mCurVideoPlayer.danmuSwitcher(isChecked);
    	        }
			}

			@Override
			public void onAddCommentSuccess(long commentId) {
    	        if (mCurVideoPlayer != null)
    	        {
    	        	mCurVideoPlayer.setLastCommentId(commentId);
    	        }
			}

			@Override
			public void onAddFollow(Post curPost) {
    	        if (mCurVideoPlayer != null)
    	        {
    	        	mCurVideoPlayer.updatePost(curPost);
    	        }
			}
		});
        // The fragment's view fills the container, but the container stays hidden until a post
        // exists or the screen is in live mode.
        rl_comment_container.addView(mFragmentPostComment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_comment_container.setVisibility(View.GONE);
        setPlayerSize();
        addTextSwitcher();
    }
    
    /**
     * Gives the player container a 16:9 height based on the screen width. With a width of 1080 px,
     * 1080 * 9 / 16 = 9720 / 16 = 607 after integer division.
     */
    public void setPlayerSize()
    {
		int width = getWindowManager().getDefaultDisplay().getWidth();
    	int height = getWindowManager().getDefaultDisplay().getHeight();
		int curHeight = width * 9 / 16;
		ViewGroup.LayoutParams layoutParams = rl_player_container.getLayoutParams();
		layoutParams.height = curHeight;
		rl_player_container.setLayoutParams(layoutParams);
    }
    
    public void isReleatedYoutube()
    {
    	// Fetches the relay list for the player's current stream id and stores it in mCurListRelay
    	// whatever the status. The answer arrives later, so isEnable sees the new list only on a
    	// later call.
    	mCloud.getRelay(mCurVideoPlayer.getmCurStreamId(), new CloudController.OnRelayListener() {
			
			@Override
			public void onRelayListener(int status, List<Relay> list) {
    	        	mCurListRelay = list;
			}
		});
    }
    
    public boolean isDouyuEnnable()
    {
    	return isEnable("douyu");
    }
    
    public boolean isBilibiliEnnable()
    {
    	return isEnable("bilibili");
    }
    
    public boolean isHuyaEnnable()
    {
    	return isEnable("huya");
    }
    
    public boolean isYoutubeEnnable()
    {
    	return isEnable("youtube");
    }
    
    /**
     * Returns true when some relay has exactly the name who and an inuse value of "0". A null
     * list, no matching name, or any other inuse value all give false.
     */
    public boolean isEnable(String who)
    {
    	if(mCurListRelay == null)
    		return false;
    	
    	for(Relay mRelay:mCurListRelay)
    	{
    		if(mRelay.getName().equals(who)&&mRelay.getInuse().equals(relay_userable))
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
	/**
	 * Dispatches this screen's clicks: the audience dialog, the cover picker, the rate menu, the
	 * four relay icons and the create button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_user:
	        // The dialog receives the current mSelected. When it closes, the label is rebuilt from
	        // mSelected, so the text shows whatever audience type the field holds at that moment;
	        // a value other than the three TYPE_ constants leaves the label as it was.
	        SelectVisibleDialog dialog = new SelectVisibleDialog(getActivity(), mSelected);
	        dialog.show();
	        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
		            if(tv_select_user != null)
		            {
		            	if(mSelected == TYPE_PART)
		            	{
							tv_select_user.setText(R.string._part);
		            	}else if(mSelected == TYPE_PUBLIC)
		            	{
							tv_select_user.setText(R.string._public);
		            	}else if(mSelected == TYPE_SECRET)
		            	{
							tv_select_user.setText(R.string._private);
		            	}
		            }
				}
			});
	        break;

		case R.id.fl_add_cover:
			SelectPhotoSource();
			break;
		case R.id.tv_select_rate:
			showDialog();
			break;
		// The four relay icons behave as a single choice. A tap clears the other three. A tap on
		// the already selected icon clears it. An unselected icon becomes selected only when
		// isEnable allows it; otherwise the relay list is fetched again and a notice appears, so a
		// later tap can succeed once the new list arrives.
		case R.id.iv_douyu:
			iv_bilibili.setSelected(false);
			iv_youtube.setSelected(false);
			iv_huya.setSelected(false);
			if(iv_douyu.isSelected())
			{
				iv_douyu.setSelected(false);
				break;
			}
			if(isDouyuEnnable())
			{
				iv_douyu.setSelected(true);	
			}else{
				isReleatedYoutube();
				iv_douyu.setSelected(false);
				AlertDialogHelper.showAlertDialog(getActivity(), R.string.note, R.string.notify_relay, null);
			}
			break;
		case R.id.iv_bilibili:
			iv_douyu.setSelected(false);
			iv_youtube.setSelected(false);
			iv_huya.setSelected(false);
			if(iv_bilibili.isSelected())
			{
				iv_bilibili.setSelected(false);
				break;
			}
			if(isBilibiliEnnable())
			{
				iv_bilibili.setSelected(true);	
			}else{
				isReleatedYoutube();
				iv_bilibili.setSelected(false);
				AlertDialogHelper.showAlertDialog(getActivity(), R.string.note, R.string.notify_relay, null);
			}
			break;
		case R.id.iv_huya:
			iv_douyu.setSelected(false);
			iv_youtube.setSelected(false);
			iv_bilibili.setSelected(false);
			if(iv_huya.isSelected())
			{
				iv_huya.setSelected(false);
				break;
			}
			
			if(isHuyaEnnable())
			{
				iv_huya.setSelected(true);	
			}else{
				isReleatedYoutube();
				iv_huya.setSelected(false);
				AlertDialogHelper.showAlertDialog(getActivity(), R.string.note, R.string.notify_relay, null);
			}
			break;
		// A refused tap here shows a confirm dialog fragment instead of the plain notice.
		// getReplayName never returns a name for this icon, so selecting it does not change the
		// relay that is sent with the post.
		case R.id.iv_youtube:
			iv_douyu.setSelected(false);
			iv_bilibili.setSelected(false);
			iv_huya.setSelected(false);
			if(iv_youtube.isSelected())
			{
				iv_youtube.setSelected(false);
				break;
			}

			if(isYoutubeEnnable())
			{
				iv_youtube.setSelected(true);	
			}else{
				iv_youtube.setSelected(false);
				isReleatedYoutube();
				AlertDialogHelper.showConfirmDialogFragment(getActivity(), null, getString(R.string.notify_youtube), null, null, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}}).show(getFragmentManager(), "dialogFragment");
			}
			break;
		// Switches the screen into live mode and then publishes. The title falls back to the
		// default string when empty. TYPE_SECRET maps to auth_type 0 and any other audience to 1.
		// The selected relay name and the uploaded cover session id are both passed along, and
		// either may be null.
		case R.id.rl_create_live:
			is_in_chanal_play = true;
	        ll_status.setVisibility(View.GONE);
	        rl_player_container.setVisibility(View.VISIBLE);
	        if (WelvirixApp.isInChinesEnvir())
	        {
	        	mCurVideoPlayer.getDanmaFromServer();
	        }
	        mFragmentPostComment.onResume();
	        tv_setting.setVisibility(View.GONE);
	        mCurVideoPlayer.setRightMenuVisible(true);
	        VideoPlayerBar.mCurLiveType = 2;
	        String curChannel = dt_create_channel.getText().toString();
	        if (StringUtil.isNon(curChannel.toString()))
	        {
	        	curChannel = (String) getResources().getString(R.string.live_default);
	        }

            // This one dialog is passed down the share and refresh chain and is dismissed by
            // whichever step ends that chain, whether it succeeds or fails.
            final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
            dlg.show();

	        int auth_type;
	        if(mSelected == TYPE_SECRET)
	        	auth_type = 0;
	        else
	        	auth_type = 1;

	        String replay_auth = getReplayName();	        
	        mCloud.publishCameraPost(mCurCam.getCamera_id(), replay_auth == null ? null:replay_auth, curChannel, curChannel, auth_type ,coverImageUploadSessionId, new CloudController.OnPublishCameraPostListener() {
				
				@Override
				public void onPublishCameraPost(int status, final int postId) {
                    if (status == 1) {
                    	is_in_chanal_play = true;
						startFlash();
                    	// A partial audience first shares the new post with the chosen friends and
                    	// refreshes afterwards. Any other audience refreshes at once. In both
                    	// paths the badge starts flashing before the post details arrive.
                    	if(mSelected == TYPE_PART)
                    	{
                    		sharePost(postId, dlg, "-1");
                    	}else{
                    		refresh(postId, dlg, "-1");
                    	}
                        
                    } else {
                        dlg.dismiss();
                        AlertDialogHelper.showCloudError(getActivity(), status);
                    }
				}
			});
	        break;
		default:
			break;
		}
	}
    
    /**
     * Stores the state and updates the layout. STATUS_BROADCASTING sets result code 10 and opens
     * the comment panel. STATUS_IDLE sets result code 11 with the current camera under
     * "cloudcamobject", so the calling screen can read it back.
     */
    protected void setCamStatus(int status)
    {
		mCamStatus = status;
		switch (status) {
		case STATUS_PREVIEW:
			rl_player_container.setVisibility(View.VISIBLE);
			ll_create_area.setVisibility(View.VISIBLE);
			// When EXTRA_LIVE_TYPE was absent (-1), the loading status area stays hidden during
			// preview.
			if(mLiveType == -1)
				ll_status.setVisibility(View.GONE);
			else
				ll_status.setVisibility(View.VISIBLE);
			break;

		case STATUS_BROADCASTING:
			setResult(10);
			rl_player_container.setVisibility(View.VISIBLE);
			tv_living.setVisibility(View.VISIBLE);
	        ll_create_area.setVisibility(View.VISIBLE);
	        ll_status.setVisibility(View.GONE);
	        mCurVideoPlayer.setRightMenuVisible(true);
	        tv_setting.setVisibility(View.GONE);
	        setCommentVisible();
			Animation  showAnimation = AnimationUtils.loadAnimation(this, R.anim.an_broadcasting);//加载动画资源文件
			AnimationSet showAnimationSet = (AnimationSet) showAnimation;
			tv_living.startAnimation(showAnimationSet);
			break;
		case STATUS_IDLE:
	        Intent data = new Intent();
	        data.putExtra("cloudcamobject", mCurCam);
	        setResult(11, data);     
			tv_living.setVisibility(View.GONE);
			ll_create_area.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
    }

    /**
     * Gets the shared controllers, builds the player before any stream call, and reads the launch
     * extras: EXTRA_LIVE_TYPE, a camera under "cloudcamobject" and a post under "postobject".
     */
    private void initData()
    {
		mCloud = WelvirixApp.getInstance().getCloudController();
		fd = new WelvirixLoadingDialog(getActivity(), R.string.processing);
		fd.setCancelable(true);
		fd.setCanceledOnTouchOutside(false);
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        mCurVideoPlayer = new ChannelPlayerBar(this, true);
        mUdpMsgReceiver = UDPMsgReceiver.getInstance();
        mUdpMsgReceiver.setOnReceiveUDPMsgListener(mOnReceiveUDPMsgListener);

        Intent mIntent = getIntent();
        mLiveType = mIntent.getIntExtra("EXTRA_LIVE_TYPE", -1);
        Serializable cloudcamobject = mIntent.getSerializableExtra("cloudcamobject");
        mCurPost = (Post) mIntent.getSerializableExtra("postobject");
        if (cloudcamobject != null)
        {
            mCurCam = (CloudCamListItem) cloudcamobject;
            // Records in preferences, under a key ending in this camera's id, that the camera's
            // latest state is live.
            PreferenceUtil.putInt(PreferenceUtil.cam_latest_status + mCurCam.getCamera_id(), PreferenceUtil.cam_latest_status_live);
        }
        if (mCurVideoPlayer != null)
        {
            addMainContentView(mCurVideoPlayer.getView());
        	mCurVideoPlayer.setOnClickBackListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPress();
				}
			});
        }
        
        
        // A post means a broadcast is already running, so it plays at once in broadcasting mode. A
        // camera with status above 0 can be previewed right away. Otherwise the UDP progress feed
        // starts, and msg_wait_camera_online checks every 2 seconds until mCurCam is online.
        if (mCurPost != null)
        {
            is_in_chanal_play = true;
    		loadStream();
            setCamStatus(STATUS_BROADCASTING);
        }
        else if (mCurCam != null && mCurCam.getStatus() > 0)
        {
            setCamStatus(STATUS_PREVIEW);
            loadStream();
        }
        else{
            mUdpMsgReceiver.startReceive();
            myHandler.sendEmptyMessageDelayed(msg_wait_camera_online, 2000);
        }
        // The caller can ask for publishing right away. startPushStream does nothing while mCurCam
        // is null, and in that case the wait loop makes the request later.
        if (mIntent.getBooleanExtra("EXTRA_NEED_PUBLISH_STREAM", false))
        {
            startPushStream();
        }
		mCurVideoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
		        ll_status.setVisibility(View.GONE);
		        rl_player_container.setVisibility(View.VISIBLE);
		        tv_select_rate.setEnabled(true);
			}
		});
        mCurVideoPlayer.setOnLoadingCompletedListener(new VideoPlayerBaseBar.OnLoadingCompletedListener() {
			
			@Override
			public void onLoadingCompleted() {
	            rl_create_live.setEnabled(true);
			}
		});
        mCurVideoPlayer.setRightMenuVisible(false);
        mCurVideoPlayer.setLoadingHint();
        mCurVideoPlayer.setOnVedioMenuClickLs(onVedioMenuSelect);
        // On mobile data the progress bar is driven by the simulated one-second loop instead of
        // UDP messages.
        if (mLiveType == SelectNetworkActivity.TYPE_MOBILE_DATA)
        {
			startMobileDataLoadStatus();
        }
        
        // When no camera was passed in, the detector supplies one later and marks it live in
        // preferences. The wait loop then picks it up once its status is above 0.
        mDetectCamOnline = new DetectCamOnline(getActivity(), new DetectCamOnline.OnFindNewCamListener() {
			
			@Override
			public void OnFindNewCam(CloudCamListItem item) {
	            mCurCam = item;
	            PreferenceUtil.putInt(PreferenceUtil.cam_latest_status + mCurCam.getCamera_id(), PreferenceUtil.cam_latest_status_live);
			}
		});
        if (mCurCam == null)
        {
            mDetectCamOnline.startWork();
        }
        
        
        // Requests the relay list early, so the first tap on a relay icon has data to check.
        isReleatedYoutube();
    }

    protected void addMainContentView(View view)
    {
    	// Index 0 places the player view beneath any views already inside the container.
    	rl_player_container.addView(view, 0);
    }
    
    /**
     * Title bar whose function button with id 0 is handled by runner below.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.select_who_can_see, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightText(R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }

    public void startMobileDataLoadStatus()
    {
		// Sends the first tick at once. The handler then adds 10 per tick and queues the next tick
		// one second later.
		myHandler.sendEmptyMessage(msg_load_status);
    }

    /**
     * Player menu actions. Shield and report do nothing here. Delete removes mCurPost through
     * PostEdition, shows a loading dialog while that runs, and closes the screen only when
     * returnCode is 1.
     */
    VedioMenuSelectListener onVedioMenuSelect = new VedioMenuSelectListener() {
		
		@Override
		public void onUnfollowClick() {
        	mFragmentPostComment.unfollow(null);
		}
		
		@Override
		public void onShieldClick() {
		}
		
		@Override
		public void onReportClick() {
		}
		
		@Override
		public void onDeleteClick() {
	        new PostEdition(). removeMyPost(getActivity(), mCurPost, new PostEdition.OnEditionDoneListener() {

	            @Override
	            public void onEditionDone(int returnCode) {
	                hideLoadingDialog();
	                if (returnCode == 1) {
	                	finish();
	                }
	            }

	            @Override
	            public void onEditionBegin() {
	                showLoadingDialog(R.string.deleting_camera);
	            }
	        });
		}
	};


    /**
     * Button id 0 opens MainActivity without finishing this screen.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

    @Override
    public void clickFunc(View view, int button_id) {
        if (button_id == 0) {
        	Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
        }
    }
};

    UDPMsgReceiver.OnReceiveUDPMsgListener mOnReceiveUDPMsgListener = new UDPMsgReceiver.OnReceiveUDPMsgListener() {

		@Override
		public void onReceiveUDPMsg(final UdpMsg msg) {
			Log.e(TAG, msg.getStatus(getActivity()));
			// Each status text has the form "position|value". A missing part or a parse failure
			// leaves both numbers at 0.
			String[] result = msg.getStatus(getActivity()).split("\\|");
	        int statusPos = 0;
	        int statusValue = 0;
	        try
	        {
	        	statusPos = Integer.valueOf(result[0]);
	        	statusValue = Integer.valueOf(result[1]);
	        } 
			catch (Exception e) 
			{
			}

			Log.e(TAG, statusPos + "!");
			// Position -1 reports a camera login error. Both dialog buttons finish the screen, and
			// no progress update follows.
			if(statusPos == -1)
			{
		       AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.camera_login_error), getString(R.string.camera_login_error), getString(R.string.yes), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                finish();
		            }
		        }, getString(R.string.no), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		                finish();
		            }
		        });
		       
		       return;
			}
			
			// A nonzero position raises the bar only when it is not below the previous one. For
			// positions 20, then 10, then 45, the bar shows 20, 20, 45.
			if(statusPos != 0 && statusPos >= preStatus)
			{
				pb_load_bar.setProgress(statusPos);
				preStatus = statusPos;
			}
			// A nonzero value is used as a string resource id for the status line.
			if(statusValue != 0)
				tv_live_status.setText(statusValue);
			
			// Position 45 sends a wait-for-camera tick at once instead of waiting 2 seconds.
			// Position 80 starts loading the stream through startLoadStream.
			if(statusPos == 45)
			{
				myHandler.sendEmptyMessage(msg_wait_camera_online);
			}else if(statusPos == 80)
			{
				startLoadStream();
			}
		}
	};
    
    /**
     * Shows the live badge and starts its broadcasting animation.
     */
    public void startFlash()
    {
		Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.an_broadcasting);//加载动画资源文件
		AnimationSet showAnimationSet = (AnimationSet) showAnimation;
        tv_living.setVisibility(View.VISIBLE);
        tv_living.startAnimation(showAnimationSet);
    }
    
    /**
     * Asks the cloud to publish the camera stream, once per activity. On status 1 it starts
     * playback and begins polling the camera list every 3 seconds until the camera reports status
     * 2. Any other status shows a cloud error.
     */
    public void startPushStream()
    {
        if (mCurCam != null && !hasPushStream)
        {
        	hasPushStream = true;
        	mCloud.camPublish(mCurCam.getCamera_id(), new CloudController.OnCamPublishListener() {
				
				@Override
				public void onCamPublish(int status) {
		            if(status == 1)
		            {
		            	loadStream();
		            	startFetchCamStatusLoop();
		            }else{
		                AlertDialogHelper.showCloudError(getActivity(), status);
		            }
				}
			});
        }
        
    }

    /**
     * Reached from UDP position 80 and from the status poll. hasLoadStream lets only the first
     * call load the stream, resume the comment panel and swap the status area for the player.
     */
    public void startLoadStream()
    {
    	if(!hasLoadStream)
    	{
    		loadStream();
    		isReleatedYoutube();
    		mFragmentPostComment.onResume();
            ll_status.setVisibility(View.GONE);
            rl_player_container.setVisibility(View.VISIBLE);
    	}
    	
    	hasLoadStream = true;
    }
    
    /**
     * With a camera it always plays the camera stream together with mCurPost, which may be null.
     * With only a post, it calls standbyVideo when NetworkUtil reports a mobile connection and
     * playVideo otherwise.
     */
    private void loadStream() {
        if (mCurVideoPlayer != null)
        {
            if (mCurCam != null && mCurVideoPlayer instanceof ChannelPlayerBar)
            {
            	if (NetworkUtil.checkMobileNetworkConnection(this)) {
            		mCurVideoPlayer.playCam(mCurCam, mCurPost);
                } else {
                	mCurVideoPlayer.playCam(mCurCam, mCurPost);
                }
            }else if (mCurPost != null) {
                if (NetworkUtil.checkMobileNetworkConnection(this)) {
                    mCurVideoPlayer.standbyVideo(mCurPost);
                } else {
                	mCurVideoPlayer.playVideo(mCurPost);

                }
            }
        }
    }
    boolean hasLoadStream = false;
    
    /**
     * Shares post_id with every friend id in the static SelectFriendBaseAdapter.mSelectFriend list
     * and then refreshes. A null list ends the chain by dismissing the dialog without refreshing.
     * An empty list sends an empty id array.
     */
    private void sharePost(final long post_id, final WelvirixLoadingDialog dlg, final String channel) {
        if (SelectFriendBaseAdapter.mSelectFriend == null)
        {
        	dlg.dismiss();
        	return;
        }
        int[] ids = new int[SelectFriendBaseAdapter.mSelectFriend.size()];
        for (int i = 0; i < SelectFriendBaseAdapter.mSelectFriend.size(); i++) {
            ids[i] = SelectFriendBaseAdapter.mSelectFriend.get(i).getId();
        }
        mNetdisk.sharePost(post_id, ids, new CloudController.OnSharePostListener() {
            @Override
            public void onSharePost(int status) {
                if (status == 1) {
                    refresh(post_id, dlg, channel);
                } else {
                    dlg.dismiss();
                    AlertDialogHelper.showCloudError(getActivity(), status);
                }
            }
        });
    }
    
    /**
     * Fetches the post list for post_id and takes its first entry as the new mCurPost. That post
     * goes to the player and the comment panel, and then ActivityUtil.sharePost is called. A
     * failed or empty result dismisses the dialog and shows a cloud error.
     */
    private void refresh(long post_id, final WelvirixLoadingDialog dlg, final String channel) {
        mNetdisk.refreshMyPostList(post_id, new NetDiskController.OnFetchPostListListener() {
            @Override
            public void onFetchPostList(int status, List<Post> fileList, int count) {
                if (status == 1 && fileList != null && fileList.size() > 0) {
                    Post item = fileList.get(0);
                    mCurVideoPlayer.setPostInfo(item);
                	mCurPost = item;
                	setCommentVisible();
                    ActivityUtil.sharePost(getActivity(), mCurPost);
                	dlg.dismiss();
                } else {
                    dlg.dismiss();
                    AlertDialogHelper.showCloudError(getActivity(), status);
                }
            }
        });
    }
    
    /**
     * Binds the comment panel to mCurPost, animates it in and hides the create area. Callers set
     * mCurPost before calling this.
     */
    public void setCommentVisible()
    {
    	mFragmentPostComment.setCurPost(mCurPost);
		CommonAnimation.popPushBottomView(rl_comment_container, true);
	    ll_create_area.setVisibility(View.GONE);
        rl_comment_container.setVisibility(View.VISIBLE);
    }
    
    /**
     * Checks the icons in a fixed order and returns the relay key of the first selected one. Since
     * the icons exclude each other, at most one can match. With none of these three selected it
     * returns null.
     */
    public String getReplayName()
    {
    	if(iv_douyu.isSelected())
    		return "douyu";
    	
    	if(iv_bilibili.isSelected())
    		return "bilibili";
    	
    	if(iv_huya.isSelected())
    		return "huya";
    	
    	return null;
    }
    
    /**
     * Connects mCurCam to the given channel with the selected relay, where a null or empty name is
     * sent as null. When mCurCam is null no request is made and dlg stays showing. On status 1 the
     * passed post becomes current and the comment panel opens.
     */
    public void connectChanel(final WelvirixLoadingDialog dlg, final String channel, final Post post)
    {
    	String replay_auth = getReplayName();
    	if(mCurCam != null)
    	mCloud.connectChannel(mCurCam.getCamera_id(), "" + channel, 1, replay_auth == null || replay_auth.equals("") ? null : replay_auth, new CloudController.OnCommonResListener() {
			
			@Override
			public void onCommonRes(int status) {
		        dlg.dismiss();
		        if (status == 1)
		        {
		        	mCurPost = post;
		        	setCommentVisible();
			        ActivityUtil.sharePost(getActivity(), mCurPost);
		        } else {
		            AlertDialogHelper.showCloudError(getActivity(), status);
		        }
			}
		});
    }

    @Override
    public void onResume() {

        // The comment panel is visible only in live mode. Playback and the relay list are
        // requested again on every resume, because onPause stops playback.
        if (is_in_chanal_play)
        {	
            rl_comment_container.setVisibility(View.VISIBLE);
            mFragmentPostComment.onResume();
        }
        else
        {
            rl_comment_container.setVisibility(View.GONE);
        }
        if (!WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous"))
        {
            WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().length();
        }
        loadStream();
        isReleatedYoutube();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();        
        // Pauses the comment panel and stops the player, which the next onResume restarts.
        mFragmentPostComment.onPause();
        if (mCurVideoPlayer != null)
        {
        	mCurVideoPlayer.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape the first back press only requests portrait. Only in portrait does a press
        // go on to onBackPress.
        if (getCurOrientation() == 0) {
            manualSwitchOrientaion(1);
        } else {
        	Log.d(TAG, "dt_create_channel.hasFocus:" + dt_create_channel.hasFocus());
            onBackPress();
        }
    }
    
    /**
     * Any showing processing or upload dialog is dismissed first, and that press ends there. Only
     * when no such dialog is showing does the exit prompt appear.
     */
    public void onBackPress()
    {
        if (!is_in_chanal_play){
			if (fd != null && fd.isShowing())
			{
				fd.dismiss();
				return;
			}

			if (loadingDlg != null && loadingDlg.isShowing())
			{
				loadingDlg.dismiss();
				return;
			}
	        // This branch runs only when is_in_chanal_play is false, so the message is always the
	        // stop-preview text. Yes stores "online" under CAMSTATE and stops the stream.
	        AlertDialogHelper.showConfirmDialog(getActivity(), 
			        getString(R.string.title_hint), 
			        is_in_chanal_play ? getString(R.string.is_stop_live):getString(R.string.is_stop_preview), 
			        getString(R.string.yes), 
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {  
			            	PreferenceUtil.putString("CAMSTATE", "online");
			                stopPushStram();
			            }
		            },
			        getString(R.string.no), 
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int whichButton) {
			            	
			            }
			        });
        }else{
			if (fd != null && fd.isShowing())
			{
				fd.dismiss();
				return;
			}

			if (loadingDlg != null && loadingDlg.isShowing())
			{
				loadingDlg.dismiss();
				return;
			}
			// In this branch is_in_chanal_play is true, so exitNotify always receives the
			// stop-live text.
			if(is_in_chanal_play)
			{
				exitNotify = getString(R.string.is_stop_live);
			}else{
				exitNotify = getString(R.string.is_stop_preview);
			}
			
			WelvirixSwitchtoCloudDialog1 dialog = new WelvirixSwitchtoCloudDialog1(getActivity(), WelvirixSwitchtoCloudDialog1.STYLE_THREE_BUTTONS, 0, 
					R.string.continue_broadcast_and_exit, is_in_chanal_play);
            dialog.setSwitchBtnVis(View.VISIBLE);
            // tv_comfirm_btn goes to MainActivity without unpublishing, so the stream stays
            // published. tv_switch_button asks for confirmation and then stops the stream.
            dialog.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), R.string.stop_broadcast_and_exit, -1, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (arg1 == R.id.tv_comfirm_btn) {
                        intentMainActivity();
                    } else if (arg1 == R.id.tv_switch_button) {
            	        AlertDialogHelper.showConfirmDialog(getActivity(), 
            			        getString(R.string.title_hint), 
            			        	exitNotify, 
            			        getString(R.string.yes), 
            			        new DialogInterface.OnClickListener() {
            			            public void onClick(DialogInterface dialog, int whichButton) {  
            			            	PreferenceUtil.putString("CAMSTATE", "online");
            			                stopPushStram();
            			            }
            		            },
            			        getString(R.string.no), 
            			        new DialogInterface.OnClickListener() {
            			            public void onClick(DialogInterface dialog, int whichButton) {
            			            	
            			            }
            			        });
                    }
                }
            });
            dialog.show();
        }

    }
    
    public void stopPushStram()
    {
        // Unpublishes the camera and, on success, disconnects its channel. Every outcome dismisses
        // fd and ends in intentMainActivity, with a cloud error shown on failure. Without a camera
        // the id "-1" is sent.
        fd.show();
        mCloud.camUnpublish(mCurCam==null?"-1":mCurCam.getCamera_id(), new CloudController.OnCamUnpublishListener() {
			
			@Override
			public void onCamUnpublish(int status) {
		        if(status == 1)
		        {
		        	mCloud.disconnectChannel(mCurCam==null?"-1":mCurCam.getCamera_id(), new CloudController.OnCommonResListener() {
						
						@Override
						public void onCommonRes(int status) {
				            fd.dismiss();
			                if (status == 1) {
			                    intentMainActivity();
			                } else {
			                    AlertDialogHelper.showCloudError(getActivity(), status);
			                    intentMainActivity();
			                }
						}
					});
		        }else{
		            fd.dismiss();
		            intentMainActivity();
		            AlertDialogHelper.showCloudError(getActivity(), status);
		        }
			}
		});

    }
    /**
     * Opens MainActivity and finishes this screen, so back does not return here.
     */
    public void intentMainActivity()
    {
        Intent intent = null;
        intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * In landscape the player fills the screen and the comments are hidden. In portrait the 16:9
     * height is applied, and the comment panel shown again, only in live mode. The player bar is
     * notified after its container has been resized.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
    	if(mCurVideoPlayer != null)
    	{
	    	 
	        if (getCurOrientation() == 0) {
				ViewGroup.LayoutParams layoutParams = rl_player_container.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rl_player_container.setLayoutParams(layoutParams);
				rl_comment_container.setVisibility(View.GONE);
	        } else {
	        	int width = getWindowManager().getDefaultDisplay().getWidth();
				int curHeight = width * 9 / 16;
				ViewGroup.LayoutParams layoutParams = rl_player_container.getLayoutParams();
				layoutParams.height = curHeight;
				if(is_in_chanal_play)
				{
					rl_player_container.setLayoutParams(layoutParams);
					rl_comment_container.setVisibility(View.VISIBLE);
					mFragmentPostComment.onResume();
				}
	        }
			mCurVideoPlayer.onConfigureChange();
    	}
    }
    
    // 0 for landscape, 1 for portrait
    private int getCurOrientation() {
        Display mDisplay = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        final int height = mDisplay.getHeight();
        final int width = mDisplay.getWidth();
        // A display whose height is not below its width, including a square one, counts as
        // portrait.
        return (height < width ? 0 : 1);
    }

    /**
     * The value 1 passed to setRequestedOrientation is the portrait constant of ActivityInfo, so
     * the orientation stays locked afterwards.
     */
    private void manualSwitchOrientaion(int ori) {
        mManualScreenOri = ori;
        getActivity().setRequestedOrientation(mManualScreenOri);
    }
    
    @Override
    protected void onDestroy() {
        // Stops the UDP feed and the camera detector and removes every pending handler message,
        // which ends both handler loops. It also cancels the status timer when one was started.
        if (mUdpMsgReceiver != null)
        {
            mUdpMsgReceiver.stopReceive();
        }
        mDetectCamOnline.stopWork();
        myHandler.removeCallbacksAndMessages(null);
    	super.onDestroy();
        stopFetchCamStatusLoop();
    }
    
    /**
     * Progress counter of the mobile-data loop, which grows by 10 on each tick.
     */
    public int  status = 0;
    /**
     * Runs both delayed loops on the thread that created the activity. Each loop keeps itself
     * going by queueing its own next message.
     */
    Handler myHandler = new Handler()
    {
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		if (msg.what == msg_load_status)
    		{
    			// Starting from 0, ten ticks one second apart bring status to 100. At that point
    			// the camera detector starts and the player replaces the status area.
    			status = status + 10;
    			myHandler.sendEmptyMessageDelayed(msg_load_status, 1000);
		        Log.e(TAG,"mobile live status");
    			pb_load_bar.setProgress(status);
    			if (status == 100)
    			{
                    mDetectCamOnline.startWork();
    				ll_status.setVisibility(View.GONE);
    		        rl_player_container.setVisibility(View.VISIBLE);
    		        // This removes the tick queued a few lines above, and that is what stops the
    		        // loop. It must stay after the sendEmptyMessageDelayed call.
    		        myHandler.removeMessages(msg_load_status);
    			}
    		}else if(msg.what == msg_wait_camera_online){
    			// Checks every 2 seconds until mCurCam exists with a status above 0. Then
    			// startPushStream runs and pending wait ticks are removed, which ends this loop.
    			if(mCurCam != null && mCurCam.getStatus() > 0)
    			{
    				startPushStream();
    				myHandler.removeMessages(msg_wait_camera_online);
    			}else{
        			myHandler.sendEmptyMessageDelayed(msg_wait_camera_online, 2000);
    			}
    		}
    	};
    };
    
	/**
	 * Resetting mSelId to -1 means that confirming without touching the list counts as item 0, the
	 * camera. Item 1 opens the gallery picker. The enter label sits on the negative button and the
	 * cancel label on the positive button.
	 */
	private void SelectPhotoSource() {
		String[] sourceStrArray = {getResources().getString(R.string.from_camera), getResources().getString(R.string.from_local_pic)};
		mSelId = - 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);
		builder.setSingleChoiceItems(sourceStrArray, 0, new DialogInterface.OnClickListener() {  
			  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
		    	mSelId = which;
		    }  
		});
		builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mSelId <= 0) {
					getPicFromCamera();
				} else {
					getPicFromGallery();
				}
			}
		});
		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
    }

    /**
     * Opens the in-app picker restricted to photos. The result comes back to onActivityResult
     * under REQUEST_PIC_FROM_GALLERY.
     */
    protected void getPicFromGallery() {
        Intent intent = new Intent(getActivity(), SelectLocalFileNewActivity.class);
        intent.putExtra("EXTRA_SELECT_FILE_TYPE", LocalFileBar.TYPE_PHOTO);

        startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
    }
    
	/**
	 * Builds a file name from a yyyyMMddHHmmss timestamp plus ".jpg" inside a dlion folder on
	 * external storage, creating the folder when needed. The full path is stored in mShotPath
	 * before the capture intent starts, because the result is later read from that field rather
	 * than from the returned intent.
	 */
	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String path_prefix = Environment.getExternalStorageDirectory().toString() + "/dlion/";
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());      
        String filename = timeStampFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
        System.out.println(filename);
        File ff = new File(path_prefix);
        if (!ff.exists())
        {
            ff.mkdirs();
        }
        File file = new File(path_prefix, filename);
        mShotPath = path_prefix + filename;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);    
        startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path, so onCreate can restore it if the activity is recreated
        // while the camera app is open.
        outState.putString("mShotPath", mShotPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. From the gallery, the last path in "filemerge" becomes
        // mShotPath, and any exception, including a missing list, is swallowed. From the camera,
        // the path stored before capture is uploaded.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_PIC_FROM_GALLERY) {
                try {
                    ArrayList<String> files = data.getStringArrayListExtra("filemerge");
                    String file_path = null;
                    for (String item : files) {
                        try {
                            file_path = item;
                            mShotPath = file_path;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (mShotPath == null) {
                        return;
                    }
                    SaveUserPhoto(mShotPath);
                } catch (Exception e) 
                {
                }
            } else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
                SaveUserPhoto(mShotPath);
            }
        }
    }
    
    /**
     * Shows a full-width menu with three rates. Each choice closes the menu, sets the player rate
     * and updates the rate label to match.
     */
    private void showDialog(){
		LayoutInflater myInflater = getActivity().getLayoutInflater();
        View view =  myInflater.inflate(R.layout.dialog_choose_rate, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
        final TextView rate720 = (TextView)view.findViewById(R.id.select_rate_720p);
        final TextView rate480 = (TextView)view.findViewById(R.id.select_rate_480p);
        final TextView rate320 = (TextView)view.findViewById(R.id.select_rate_320p);
        final Button fromCamera = (Button)view.findViewById(R.id.select_from_camera);
        rate720.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                dialog.dismiss();
                mCurVideoPlayer.setRate(ChannelPlayerBar.TYPE_HIGH);
                tv_select_rate.setText(R.string.item_720P);
			}
		});
        rate480.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                dialog.dismiss();
                mCurVideoPlayer.setRate(ChannelPlayerBar.TYPE_STANDER);
                tv_select_rate.setText(R.string.item_480P);
			}
		});
        rate320.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
                dialog.dismiss();
                mCurVideoPlayer.setRate(ChannelPlayerBar.TYPE_LOW);
                tv_select_rate.setText(R.string.item_320P);
			}
		});
        
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
	      WindowManager.LayoutParams wl = window.getAttributes();
	      wl.x = 0;
	      wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
	      // 以下这两句是为了保证按钮可以水平满屏
	      wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
	      wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	      // 设置显示位置
	      dialog.onWindowAttributesChanged(wl);
	      dialog.setCanceledOnTouchOutside(true);
	      dialog.show();
	}
	
	/**
	 * Keeps the title field's selected state equal to whether it holds any text, so its look
	 * changes once the user types.
	 */
	public void addTextSwitcher()
	{
		dt_create_channel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		        if(arg0.length() > 0)
		        {
		        	dt_create_channel.setSelected(true);
		        }else{
		        	dt_create_channel.setSelected(false);
		        }
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		
	}
	
	/**
	 * Two-step cover upload. uploadPutFile obtains an upload URI and session id for a file of this
	 * length, and an UploadTask on the thread pool then sends the file there. Closing the loading
	 * dialog acts as cancel, because every callback checks isShowing before it continues.
	 */
	private void SaveUserPhoto(final String small_file_path) {
		loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.loading_addr);
		loadingDlg.setCancelable(true);
		loadingDlg.setCanceledOnTouchOutside(false);
		loadingDlg.show();
		long file_len = new File(small_file_path).length();
        mNetdisk.uploadPutFile("anyNameIsWork", file_len, new NetDiskController.OnUploadPutFileListener() {

		@Override
		public void onUploadPutFile(int status, String put_uri, String sessionId) {
            if (!loadingDlg.isShowing()) return;
            
            if (status == 1) {
				Log.d(TAG, "Step 1 success");
				try {
					TaskData taskData = new TaskData();
					taskData.setLocal_uri(small_file_path);
					taskData.setUri(put_uri);
					taskData.setBytes_so_far(0L);
					taskData.setTotal_size(file_len);
                	taskData.setExtraData(sessionId);
            	new UploadTask(getActivity(), taskData, new UploadTaskListener() {

                    @Override
                    public void updateProcess(UploadTask task) {
                        if (!loadingDlg.isShowing()) {
                            task.cancel(true);
                        }
                        TaskData data = task.getTaskData();
                        // Progress as a whole percentage: for example, 512000 of 2048000 bytes
                        // gives 512000 * 100 / 2048000 = 25.
                        long process = data.getBytes_so_far() * 100 / task.getTaskData().getTotal_size();
                        if (loadingDlg.isShowing()) {
                            loadingDlg.setMessage(getActivity().getString(R.string.loading_addr) + " " + process + "%");
                        }
                    }

                    @Override
                    public void preUpload(UploadTask uploadTask) {
                    }

                    @Override
                    public void finishUpload(UploadTask task, Long count) {
                        if (!loadingDlg.isShowing()) {
                            return;
                        }
                        loadingDlg.dismiss();
                        Log.d(TAG, "Step 2 success");
                        // A count of 1 is treated as success. The session id is kept for
                        // publishCameraPost, and the image is shown as the cover preview at 320 by
                        // 320.
                        if (count == 1) {
                        	coverImageUploadSessionId = sessionId;
                            WelvirixApp.getInstance().getImageLoader().bind(null, iv_shot_custom,
                            		mShotPath, -1, 320, 320,
                            		mShotPath, false, true);
                            tv_shot_custom.setText(R.string.modify_cover);
                            iv_shot_custom.setBackgroundResource(R.color.trans0);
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
	
	/**
	 * The timer runs once at once and then every 3 seconds, asking the cloud for mCurCam's entry
	 * each time. Status 2 starts loading the stream and cancels the timer. Any other status, or a
	 * failed request, waits for the next run.
	 */
	private void startFetchCamStatusLoop(){
		loopTimer = new Timer();
		TimerTask task=new TimerTask(){
    	    public void run() {
    	    	Log.e(TAG, "tm test: come to FetchCamStatus");
    	    	mCloud.camGetCameralist(mCurCam.getCamera_id(), new CloudController.OnCamGetCameralistListener() {

					@Override
					public void onCamGetCameralist(int status, ArrayList<CloudCamListItem> cloudCamList) {
						if (status == 1)
						{
							int cmpCnt = cloudCamList.size();
				            for (int j = 0; j < cmpCnt; j++) {
				                CloudCamListItem newCam = cloudCamList.get(j);
				                if (newCam.getCamera_id().equals(mCurCam.getCamera_id()))
				                {
				                	if(newCam.getStatus() == 2)
				                	{
				                		startLoadStream();
					                    stopFetchCamStatusLoop();
				                	}
    								return;
				                }
				            }	
						}
					}
				});
    	    }
    	};
		loopTimer.schedule(task, 0, 3000);	
	}
	
    private void stopFetchCamStatusLoop() {
        // Does nothing when the poll was never started.
        if (loopTimer != null) {
            loopTimer.cancel();
        }
    }

}
