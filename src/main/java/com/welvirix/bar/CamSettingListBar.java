/*
 * Builds the camera settings list for a camera reached either directly, through BossController, or
 * through the cloud, through MWController and the camera id; the constructor used fixes the mode.
 * Both controllers report to one receiver, mwReciever. A status reply picks a per-model row
 * builder through initSetting, and a camera-setting reply always uses initListItem9960; either way
 * mAllSettings is refilled and handed to the inherited list. Row callbacks either batch every
 * changed row through processSettingData or send a single row, then request fresh status in direct
 * mode. Write replies reach onSetCamSettingsCommonDeal, which marks rows saved and reports to the
 * host's OnChangeSettingListener.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import com.drift.driftlife.R;
import com.welvirix.activity.CamFirmwareUpgradeActivity;
import com.welvirix.activity.ChannelManageActivity;
import com.welvirix.activity.ComfirmResetWifiHintActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.RegisterCamActivity;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.adapter.SettingItemAdapter;
import com.welvirix.adapter.SettingItemAdapter.SettingCallBackListener;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.model.SettingItem;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener.OnCommonResListener;
import com.foreamlib.boss.ctrl.BossListener.OnGetCameraInfoListener;
import com.foreamlib.boss.ctrl.BossListener.OnNoResponseListener;
import com.foreamlib.boss.ctrl.BossListener.OnSwitchWifiModeListener;
import com.foreamlib.boss.model.BurstSetting;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.boss.model.CameraSetting;
import com.foreamlib.boss.model.CameraStatus;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.PhotoSetting;
import com.foreamlib.boss.model.RecordStatus2;
import com.foreamlib.boss.model.SelfRegInfo;
import com.foreamlib.boss.model.TimelapseSetting;
import com.foreamlib.boss.model.VideoSetting;
import com.foreamlib.boss.model.WifiInfoType;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.ctrl.CloudController.OnCamSettingListener;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.cloud.model.ModuleInfo;
import com.foreamlib.middleware.ctrl.MWController;
import com.foreamlib.middleware.ctrl.ReceiverAdapter;
import com.foreamlib.middleware.model.LatestMedia;
import com.foreamlib.middleware.model.StreamConfig;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetDiskController.OnFetchPostListListener;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Rows are SettingItem objects. The base class's absLoadData is answered with getStatus, and each
 * rebuilt row list goes back to the base class through onFetchData.
 */
public class CamSettingListBar extends ListBar<SettingItem>  
{ 
	/**
	 * Created once in the base constructor. setOnChangeSettingListener hands the same listener to
	 * it, so the adapter and this bar report to one host.
	 */
	protected SettingItemAdapter mAdapter; 
	/**
	 * The status, setting and per-mode objects start as default instances, so a builder that runs
	 * before any reply reads default getter values instead of failing on null. The receiver
	 * replaces each one with the object from its reply, and the video, photo, timelapse and burst
	 * handlers do so without checking success.
	 */
	private CameraStatus mCameraStatus=new CameraStatus(); 
	private CameraSetting mCameraSetting=new CameraSetting(); 
	private VideoSetting mVideoSetting=new VideoSetting();
	private PhotoSetting mPhotoSetting=new PhotoSetting();
	private TimelapseSetting mTimelapseSetting=new TimelapseSetting();
	private BurstSetting mBurstSetting=new BurstSetting();
	/**
	 * Returns the live status object. After a successful save, onSetCamSettingsCommonDeal updates
	 * its vres, pres and tl_interval fields in place, so callers see the saved values before the
	 * next status reply.
	 */
	public CameraStatus getCamerasStatus(){
		return mCameraStatus;
	}
	/**
	 * Host callbacks. showLoadingUi and hideLoadingUi bracket camera and cloud requests,
	 * onSaveData follows a successful write and onDataChange a failed one. onUpgrading follows
	 * confirmation of the firmware download dialog, and onSwitchToDirectMode follows the Wi-Fi
	 * switch reply.
	 */
	public interface OnChangeSettingListener{
		void onSaveData();
	    void onUpgrading();	
	    void showLoadingUi(); 	     
	    void hideLoadingUi();
	    void onDataChange(); 
	    void onModifyCamName(String camName);
	    void onSwitchToDirectMode();
	}  
	private TextView setting_title,finish_setup;
	Activity mContext;
	/**
	 * Call this after construction. Several row callbacks read the listener, and the adapter gets
	 * the same instance so that rows it handles reach the same host.
	 */
	public void setOnChangeSettingListener(OnChangeSettingListener mOnChangeSettingListener) {
		this.mOnChangeSettingListener = mOnChangeSettingListener;
		mAdapter.setOnChangeSettingListener(mOnChangeSettingListener);
	}  
	/**
	 * This listener may stay null and most paths check for that. onClickCamName and
	 * switchToDirectCam call it without a check, so the host has to set it before those rows are
	 * used.
	 */
	OnChangeSettingListener mOnChangeSettingListener; 
	NetDiskController mNetdisk;
	private CloudController mCloud;
	/**
	 * Only valid on a bar built with the DeviceInfo constructor, because mBoss is created only
	 * there.
	 */
	public void setOnNoResponseListener(OnNoResponseListener mOnNoResponseListener){
		mBoss.setOnNoResponseListener(mOnNoResponseListener);
	}
	/**
	 * Shared setup for both mode constructors. It binds the adapter and starts with an empty row
	 * list, so a fetch before the first status reply sees zero rows. Mode, controllers and
	 * mDevinfo are left for the mode constructors to fill.
	 */
	public CamSettingListBar(Activity context) {
		super(context, 0);
		mAdapter = new SettingItemAdapter(context);   
		this.setListAdapter(mAdapter); 
		mAdapter.setTitleCorId(R.color.gray_f2); 
		mContext=context;
		mAllSettings = new ArrayList<SettingItem>();
	}
	/**
	 * Cloud mode. The item's camera id addresses every MWController request, mBoss stays null, and
	 * getStatus returns at once.
	 */
	public CamSettingListBar(Activity context ,CloudCamListItem item) {
		this(context);
	    mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mIsDirectMode=false;
		mSettingCam=item;
		mContext=context;
		mCloud=WelvirixApp.getInstance().getCloudController();
		// The controller delivers its replies to the same mwReciever that the direct-mode
		// BossController uses, so each handler there serves both modes.
		mMWController=new MWController(mCloud,mwReciever,mSettingCam.getCamera_id());		
	}
	/**
	 * Each initListItem builder replaces this list wholesale with fresh items built from the
	 * latest values. A rebuild therefore drops any row change that processSettingData has not yet
	 * sent.
	 */
	private ArrayList<SettingItem> mAllSettings;
	private CloudCamListItem mSettingCam;
	/**
	 * Set only by the constructors. It picks BossController or MWController for every write and
	 * restore, and it decides which rows each builder adds.
	 */
	private boolean mIsDirectMode;
	private MWController mMWController=null;
	private BossController mBoss=null;
	/**
	 * Direct mode. A non-empty model name from the DeviceInfo is fixed here; initSetting fills
	 * modelName only while it is null, so this name wins over the status reply's name. A null or
	 * empty name leaves the choice to the first status reply.
	 */
	public CamSettingListBar(Activity context,DeviceInfo devInfo) {
		this(context); 
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mContext=context;
		mIsDirectMode=true; 
		if (devInfo.getModelName()!=null&&!devInfo.getModelName().equals("")){
			modelName=devInfo.getModelName(); 
		} 
		// The session is loaded before mCloud is read. The direct-mode builders and callbacks
		// compare mCloud.getLoginInfo().getUserId() with mSelfRegInfo's uid.
		LoginUtil.loadLoginSession();
		mCloud=WelvirixApp.getInstance().getCloudController();
		// The BossController also reports to mwReciever. setOnNoResponseListener and every
		// direct-mode request go through this instance.
		mBoss=new BossController(mwReciever); 
		// The camera info arrives asynchronously. Until then mDevinfo is null, yet the
		// version rows and the Ghost S and Stealth 2 layouts all read it.
		mBoss.getCameraInfo(new OnGetCameraInfoListener() {
			
			@Override
			public void onGetCameraInfo(boolean success, DeviceInfo devInfo) {
				mDevinfo=devInfo;
			}
		});
	}
	/**
	 * Registration info supplied by the host. Its uid is compared with the logged-in user id to
	 * choose the ownership rows, the auto_sync row and the not-owner hint; the null-checked tests
	 * treat a uid of 0 or less as unregistered. Several direct-mode builders read it without a
	 * null check, so it has to be set before the first status reply.
	 */
	private SelfRegInfo mSelfRegInfo;
	public void setSelfRegInfo(SelfRegInfo info){
		mSelfRegInfo=info;
	}
	/**
	 * Chooses the row builder by model name. Most branches compare exact strings and one uses
	 * contains; several names share a builder. A missing or unmatched name only shows a dialog and
	 * leaves mAllSettings as it was, and the caller still hands that list to the base class.
	 */
	private void initSetting(CameraStatus status){			
		mCameraStatus = status;
		
		// Filled only once, so the first name known, from the constructor or the first status,
		// stays in force for the life of the bar.
		if (modelName==null){
			modelName=status.getModel_name();
		}
		if (modelName!=null){
			if (modelName.equals("HD Spider")){ 
				initListItemCommon();	
			}else if (modelName.contains("Ghost S")||modelName.equals("Drift HD GHOST")) {
				initListItem9960(); 
			}else if (modelName.equals("HD Finder")){ 
				initListItemCommon(); 
			}else if (modelName.equals("Stealth 2")){
				initListItem9963();
			}else if (modelName.equals("Toshiba A10")){
				initListItemCommon();    
			}else if (modelName.equals("X1")){   
				initListItem9965();  
			}else if (modelName.equals("Compass")){
				initListItem9972();  
			}
			else if (modelName.equals("CompassB")){
				initListItem9972();  
			}else if (modelName.equals("GHOST 4K")){ 
				initListItem4K();
			}
			else{       
				new AlertDialog.Builder(mContext).setMessage("Not Support This Device:"+modelName).setNegativeButton(R.string.ok, null).show();
			}
		}else{  
			new AlertDialog.Builder(mContext).setMessage("Get Device Module Fail!").setNegativeButton(R.string.ok, null).show();
		}
	}  
	private String modelName;  
	/**
	 * Both status replies end here. A failed reply is ignored, so the list keeps its old rows and
	 * the loading UI is left as it is. On success the rows are rebuilt and passed to the inherited
	 * onFetchData as page 1, from index 0 over the full size.
	 */
	private void onCommonGetCameraStatus(boolean success,CameraStatus status,WifiInfoType info){
		if (success){
			mCameraStatus = status;
			initSetting(status);
			onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
			 
		} 
	}
	/**
	 * Camera-setting reply. On success it always uses initListItem9960, whatever modelName is, and
	 * reads the video, photo, timelapse and burst objects as the receiver last stored them.
	 */
	private void onCommonGetCameraStatus(boolean success,CameraSetting status){
		if (success){ 
		    initListItem9960();
			onFetchData(1, mAllSettings, 0, mAllSettings.size(), null); 
		} 
	}  
	/**
	 * Password typed in onClickResetPwd. It is kept until onSetApSSID succeeds, which passes it to
	 * the confirmation screen.
	 */
	private String pwdStr;  
	private DeviceInfo mDevinfo;
	/**
	 * Public entry for batch saves; onSaveOtherItem, onSelectTlIntervalLs and the auto-sync
	 * callback all route here. The result arrives later through onSetCameraSetting1 or
	 * onSet_Cam_Settings.
	 */
	public void saveSetting(){ 
		processSettingData(); 
	}
	
	/**
	 * Replaces the frame-rate options of the given row according to modelName and a resolution
	 * code. The first branch ignores the code. The two switch branches choose a list for codes 0
	 * to 3 and leave the row as built for any other code, as does a model name that matches no
	 * branch. Example: in initListItem9960 a video_res of 3 gives the eight-entry list that ends
	 * with item_200 and item_240.
	 */
	private void initVideoFram(int item,SettingItem setting){
		String model = modelName;
		if (model.equals("HD Spider") || model.equals("HD Finder")) {
			setting.setSelection(new int[][] { { 1, R.string.item_25 },
					{ 0, R.string.item_30 }, { 3, R.string.item_50 },
					{ 2, R.string.item_60 } });
		} else if (model.contains("Ghost S")) {
			switch (item) {
			case 0:
				setting.setSelection(new int[][] { { 1, R.string.item_25 },
						{ 0, R.string.item_30 }, { 4, R.string.item_50 },
						{ 2, R.string.item_60 } });
				break;
			case 1:
				setting.setSelection(new int[][] { { 1, R.string.item_25 },
						{ 0, R.string.item_30 }, { 3, R.string.item_48 },
						{ 4, R.string.item_50 }, { 2, R.string.item_60 } });
				break;
			case 2:
				setting.setSelection(new int[][] { { 1, R.string.item_25 },
						{ 0, R.string.item_30 }, { 4, R.string.item_50 },
						{ 2, R.string.item_60 }, { 5, R.string.item_100 },
						{ 6, R.string.item_120 } });
				break;
			case 3:
				setting.setSelection(new int[][] { { 1, R.string.item_25 },
						{ 0, R.string.item_30 }, { 4, R.string.item_50 },
						{ 2, R.string.item_60 }, { 5, R.string.item_100 },
						{ 6, R.string.item_120 }, { 7, R.string.item_200 },
						{ 8, R.string.item_240 } });
				break;
			default:
				break;
			}
		} else if (model.equals("Stealth 2")) {
			switch (item) {
			case 0:
			case 1:
				setting.setSelection(new int[][] { { 0, R.string.item_30 } });
				break;
			case 2:
				setting.setSelection(new int[][] { { 0, R.string.item_30 },
						{ 2, R.string.item_60 } });
				break;
			case 3:
				setting.setSelection(new int[][] { { 0, R.string.item_30 },
						{ 5, R.string.item_120 } });
				break;
			default:
				break;
			}
		}
	}
	
	
   /**
    * Narrows the burst capture-rate options by photo resolution code. Code 0 keeps all four rates,
    * codes 1 and 2 keep only item_5p and item_10p, and any other code leaves the row as built.
    */
   private void initBurstRate(int item,SettingItem setting){
   	
		switch (item) {
			case 0:
				setting.setSelection(new int[][] { { 0, R.string.item_5p },
						{ 1, R.string.item_10p }, { 2, R.string.item_20p },
						{ 3, R.string.item_30p } });
				break;
			case 1:
			case 2:
				setting.setSelection(new int[][] { { 0, R.string.item_5p },
						{ 1, R.string.item_10p } });
				break;		
			default:
				break;			 
		}
	 
	}
	/**
	 * Same pattern for burst duration. Codes 0 and 1 offer three durations, code 2 drops item_5s,
	 * and any other code leaves the row unchanged.
	 */
	private void initBurstDuration(int item,SettingItem setting){
   	
		switch (item) {
			case 0:
			case 1:
				setting.setSelection(new int[][] { { 0, R.string.item_1s },
						{ 1, R.string.item_2s }, { 2, R.string.item_5s },} );
				break;		
			case 2:
				setting.setSelection(new int[][] { { 0, R.string.item_1s },
						{ 1, R.string.item_2s } } );
				break;
			default:
				break;			 
		}
	 
	}

	
	/**
	 * Builds the short layout. In cloud mode it starts with a broadcast row and then the name row.
	 * LED and beep toggles save through onSaveOtherItem. The version row is added in both modes
	 * and flags an available upgrade when UpdateCheckerNew reports one for mDevinfo.
	 */
	private void initListItemCommon() {
		mAllSettings = new ArrayList<SettingItem>();
		if(!mIsDirectMode)
		{
			// Status 2 together with channel data selects the row that opens the current post; any
			// other case gets the row that opens the channel manager.
			if(mSettingCam.getStatus()==2 && mSettingCam.getCurrent_channel_data()!=null)
			{
				mAllSettings.add(new SettingItem("",R.string.broadcasting,"",2, mOpenPost));
			}
			else{
				mAllSettings.add(new SettingItem("",R.string.begin_broadcast,"",2, mStartChannelManager));          
			}
		}
		if(!mIsDirectMode)
		{
			mAllSettings.add(new SettingItem("",R.string.cam_name,mSettingCam.getCamera_name(),2,2, onClickCamName));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		}
		// The LED and beep rows carry 0/1 pairs and onSaveOtherItem, so flipping either one starts
		// a batch save at once.
		mAllSettings.add(new SettingItem("led",R.string.led,new int[][]{{0,0},{1,1}},mCameraStatus.getLed_indicator(),4, onSaveOtherItem));
		mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		mAllSettings.add(new SettingItem("beep",R.string.beep,new int[][]{{0,0},{1,1}},mCameraStatus.getBeep_indicator(),4, onSaveOtherItem));
		
		if(mIsDirectMode)
		{
			// The extra row appears only when the camera is registered (uid above 0) to the
			// logged-in user.
			if (mSelfRegInfo!=null && (mSelfRegInfo.getUid()>0) && (mSelfRegInfo.getUid()==mCloud.getLoginInfo().getUserId())){
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				String wifiCount = mSelfRegInfo.getWifiList().size()+"";
			}
		}	
		if(mIsDirectMode)
		{    
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
			version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
			mAllSettings.add(version);
		}
		else{
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
			version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
			mAllSettings.add(version);
		} 
	}
	/**
	 * Builds the layout for one model branch of initSetting. Direct mode gets a registration
	 * section only below device version integer 3062, a capture section, and camera rows that save
	 * at once. Cloud mode gets the name row, a stream-resolution row from status version 2040, and
	 * rows with null callbacks, which change nothing until saveSetting runs.
	 */
	private void initListItem9965(){
		mAllSettings = new ArrayList<SettingItem>(); 
		
		
		//### Title:Registration ###    
		if(mIsDirectMode)
		{  
			if((mDevinfo.getVersionInt()<3062))  
			{
				// The registration row opens RegisterCamActivity, but only when the autologin
				// preference is set.
				mAllSettings.add(new SettingItem("",R.string.menu_right_cam_setting_register,"",2,2, onClickBindingUser));
				// Ownership label: the same uid as the login means registered by this user, any
				// other positive uid means someone else, and anything else gets the no_comment
				// row.
				if (mSelfRegInfo.getUid()==mCloud.getLoginInfo().getUserId()){
					mAllSettings.add(new SettingItem("",R.string.registered_by_myself,new int[][]{null},0,0,null));
				}else if (mSelfRegInfo.getUid()>0){
					mAllSettings.add(new SettingItem("",R.string.registered_by_other_people,new int[][]{null},0,0,null));
				}else{
					mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,0,null));
				}
			} 
		}     	
		
		//### Title:General settings ###    
		if(!mIsDirectMode)
		{
			mAllSettings.add(new SettingItem("",R.string.cam_name,mSettingCam.getCamera_name(),2,2, onClickCamName));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		}
		
		// Stream resolution is offered only in cloud mode and only from status version integer
		// 2040. With a null callback, a change waits for an explicit saveSetting.
		if ((!mIsDirectMode)&&(mCameraStatus.getVersionInt()>=2040)){
			mAllSettings.add(new SettingItem("sres",R.string.stream_res,new int[][]{{0,R.string.item_240P},{3,R.string.item_480P},{4,R.string.item_720P}},mCameraStatus.getStream_resolution(),1, null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		}
		
		if(mIsDirectMode)     		
		{  
			mAllSettings.add(new SettingItem("",R.string.cam_capture_setting,new int[][]{null},0,0,null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			// From version integer 3000 the video-resolution row offers three options and saves on
			// change. Below that it offers two options and has no callback.
			if (mCameraStatus.getVersionInt()>=3000){
				mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{0,R.string.item_720P30},{2,R.string.item_720P60},{1,R.string.item_1080P30}},mCameraStatus.getVideo_res(),1, onSaveOtherItem));
			}else{
				mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{0,R.string.item_720P},{1,R.string.item_1080P}},mCameraStatus.getVideo_res(),1, null));
			}
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("pres",R.string.photo_res,new int[][]{{2,R.string.item_5MP},{1,R.string.item_8MP},{0,R.string.item_12MP}},mCameraStatus.getPhoto_res(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			// This row holds a single option, fixed at index 0, and has no callback.
			mAllSettings.add(new SettingItem("",R.string.mode_shoot_internal,new int[][]{{0,R.string.mode_shoot_internal_photo}},0,1,null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("tl_interval",R.string.shoot_internal,new int[][]{{0,R.string.item_05s},{1,R.string.item_1s},{2,R.string.item_2s},{3,R.string.item_5s},{4,R.string.item_10s},{5,R.string.item_30s},{6,R.string.item_60s}},mCameraStatus.getContinue_shooting(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("",R.string.cam_camera_setting,new int[][]{null},0,0,null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			
			// Inside this direct-mode block the first test is false, so the auto_sync row depends
			// only on the registration uid matching the logged-in user.
			if (!(mIsDirectMode)||(mSelfRegInfo.getUid()==mCloud.getLoginInfo().getUserId())){
				mAllSettings.add(new SettingItem("auto_sync",R.string.auto_sync,new int[][]{{0,0},{1,1}},mCameraStatus.getAuto_sync(),4, mOnChangeAutoSync));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			}
			mAllSettings.add(new SettingItem("led",R.string.led,new int[][]{{0,0},{1,1}},mCameraStatus.getLed_indicator(),4, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			// ap_auto_start takes its current value from getWhite_balance, and indication_lang
			// below takes its value from getNTC. A save sends each row's own json name with the
			// selected value.
			mAllSettings.add(new SettingItem("ap_auto_start",R.string.ap_auto_start,new int[][]{{0,R.string.off},{1,R.string.on}},mCameraStatus.getWhite_balance(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("speaker",R.string.speaker_vol,new int[][]{{0,R.string.item_off},{1,R.string.item_low},{2,R.string.item_med},{3,R.string.item_high}},mCameraStatus.getSpeaker(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			if (mCameraStatus.getVersionInt()>=2040){
				mAllSettings.add(new SettingItem("indication_lang",R.string.indication_lang,new int[][]{{0,R.string.item_chinese},{1,R.string.item_english}},mCameraStatus.getNTC(),1, onSaveOtherItem));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			}
           
		}
		else{
			mAllSettings.add(new SettingItem("led",R.string.led,new int[][]{{0,0},{1,1}},mCameraStatus.getLed_indicator(),4, null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			if (mCameraStatus.getVersionInt() >= 3000){
				mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{0,R.string.item_720P30},{2,R.string.item_720P60},{1,R.string.item_1080P30}},mCameraStatus.getVideo_res(),1, null));
			}else{
				mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{0,R.string.item_720P},{1,R.string.item_1080P}},mCameraStatus.getVideo_res(),1, null));
			}
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("speaker",R.string.speaker_vol,new int[][]{{0,R.string.item_off},{1,R.string.item_low},{2,R.string.item_med},{3,R.string.item_high}},mCameraStatus.getSpeaker(),1, null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			if (mCameraStatus.getVersionInt()>=2040){
				mAllSettings.add(new SettingItem("indication_lang",R.string.indication_lang,new int[][]{{0,R.string.item_chinese},{1,R.string.item_english}},mCameraStatus.getNTC(),1, null));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			}
		}
		
		if(mIsDirectMode)
		{  
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));

		// The reset-password row needs version integer 3000 and leads into onClickResetPwd's input
		// and confirm dialogs.
		if (mCameraStatus.getVersionInt()>=3000){
			mAllSettings.add(new SettingItem("",R.string.reset_wifi_pwd,"",2,2, onClickResetPwd));
		} }
		if(mIsDirectMode)
		{   
			
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("",R.string.format_card,"",2,2, onClickFormatCard)); 
		}
		if(mIsDirectMode)
		{ 
			if((mSelfRegInfo!=null)&&(mSelfRegInfo.getUid()>0)&&(mSelfRegInfo.getUid()==mCloud.getLoginInfo().getUserId())){
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				String wifiCount = mSelfRegInfo.getWifiList().size()+"";
			}
		} 
		if(mIsDirectMode)
		{    
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
			version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
			mAllSettings.add(version);
		}
		else{
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
			version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
			mAllSettings.add(version);
		}  
	}
	
	
	/**
	 * Builds the layout shared by two model branches of initSetting; initListItem4K repeats it row
	 * for row. In direct mode the time-lapse interval saves through onSelectTlIntervalLs and the
	 * other capture rows through onSaveOtherItem. The led_auto_off row is added in both modes. A
	 * direct-mode camera registered to another user ends with the not_owner_cam_hint row.
	 */
	private void initListItem9972(){
		mAllSettings = new ArrayList<SettingItem>();
		
		//### Title:General settings ###    
		if(!mIsDirectMode)
		{
			mAllSettings.add(new SettingItem("",R.string.cam_name,mSettingCam.getCamera_name(),2,2, onClickCamName));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		} 
		if ((!mIsDirectMode)&&(mCameraStatus.getVersionInt()>=2040)){
			mAllSettings.add(new SettingItem("sres",R.string.stream_res,new int[][]{{0,R.string.item_240P},{3,R.string.item_480P},{4,R.string.item_720P}},mCameraStatus.getStream_resolution(),1, null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		} 
		 	
		if(mIsDirectMode)
		{  
			mAllSettings.add(new SettingItem("",R.string.cam_capture_setting,new int[][]{null},0,0,null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			
			// The table lists the 720P options with values 2 to 5 first, then 1080P with values 0
			// and 1. The index the user picks selects the value sent.
			mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{2,R.string.item_720P25},{3,R.string.item_720P30},{4,R.string.item_720P50},{5,R.string.item_720P60},{0,R.string.item_1080P25},{1,R.string.item_1080P30}},mCameraStatus.getVideo_res(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("pres",R.string.photo_res,new int[][]{{2,R.string.item_5MP},{1,R.string.item_8MP},{0,R.string.item_12MP}},mCameraStatus.getPhoto_res(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("timelapse_mode",R.string.mode_shoot_internal,new int[][]{{0,R.string.mode_shoot_internal_photo},{1,R.string.mode_shoot_internal_video}},mCameraStatus.getTimelapse_mode(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			// The interval options start at value 1. continue_shooting from the status is passed
			// in as the current value against this table.
			mAllSettings.add(new SettingItem("tl_interval",R.string.shoot_internal,new int[][]{{1,R.string.item_2s},{2,R.string.item_3s},{3,R.string.item_5s},{4,R.string.item_10s},{5,R.string.item_30s},{6,R.string.item_1min},{7,R.string.item_5min},{8,R.string.item_10min},{9,R.string.item_60min}},mCameraStatus.getContinue_shooting(),1, onSelectTlIntervalLs));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			if(mIsDirectMode)
			{  
				mAllSettings.add(new SettingItem("",R.string.cam_camera_setting,new int[][]{null},0,0,null));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				// key_sensitivity takes its current value from getContrast.
				mAllSettings.add(new SettingItem("key_sensitivity",R.string.key_sensitivity,new int[][]{{0,R.string.item_low},{1,R.string.item_med},{2,R.string.item_high}},mCameraStatus.getContrast(),1, onSaveOtherItem));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));		
			}
			else
			{
				mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{2,R.string.item_720P25},{3,R.string.item_720P30},{4,R.string.item_720P50},{5,R.string.item_720P60},{1,R.string.item_1080P25},{0,R.string.item_1080P30}},mCameraStatus.getVideo_res(),1, null));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				mAllSettings.add(new SettingItem("tl_interval",R.string.shoot_internal,new int[][]{{0,R.string.item_05s},{1,R.string.item_1s},{2,R.string.item_2s},{3,R.string.item_5s},{4,R.string.item_10s},{5,R.string.item_30s},{6,R.string.item_60s}},mCameraStatus.getContinue_shooting(),1, null));
				mAllSettings.add(new SettingItem("led",R.string.led,new int[][]{{0,0},{1,1}},mCameraStatus.getLed_indicator(),4, null));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			}
			if (!(mIsDirectMode)||(mSelfRegInfo.getUid()==mCloud.getLoginInfo().getUserId())){
				mAllSettings.add(new SettingItem("auto_sync",R.string.auto_sync,new int[][]{{0,0},{1,1}},mCameraStatus.getAuto_sync(),4, mOnChangeAutoSync));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			}
		}
		// Added in both modes with onSaveOtherItem under the json name led, so it writes the same
		// key as the LED rows of other layouts.
		mAllSettings.add(new SettingItem("led",R.string.led_auto_off,new int[][]{{0,0},{1,1}},mCameraStatus.getLed_indicator(),4, onSaveOtherItem));
			
		if(mIsDirectMode)
		{  
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("ap_auto_start",R.string.ap_auto_start,new int[][]{{0,R.string.off},{1,R.string.on}},mCameraStatus.getWhite_balance(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			// Auto shutdown here offers three choices with values 0 to 2: never, 2 min and 5 min.
			mAllSettings.add(new SettingItem("off",R.string.camera_off,new int[][]{{0,R.string.item_never},{1,R.string.item_2min},{2,R.string.item_5min}},mCameraStatus.getAuto_shutdown_threshold(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		}
		if(mIsDirectMode)
		{ 
		// The reset-password row needs status version integer 3000. The format-card row after it
		// is added in direct mode regardless of version.
		if (mCameraStatus.getVersionInt()>=3000){
			mAllSettings.add(new SettingItem("",R.string.reset_wifi_pwd,"",2,2, onClickResetPwd));
		}
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("",R.string.format_card,"",2,2, onClickFormatCard)); 
		}    
		if(mIsDirectMode)
		{ 
			if((mSelfRegInfo!=null)&&(mSelfRegInfo.getUid()>0)&&(mSelfRegInfo.getUid()==mCloud.getLoginInfo().getUserId())){
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				String wifiCount = mSelfRegInfo.getWifiList().size()+"";
			}
		} 
		if(mIsDirectMode)
		{    
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
			version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
			mAllSettings.add(version);
		}
		else{
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
			version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
			mAllSettings.add(version);
		}  
		
		// Shown only when the camera is registered to a positive uid that differs from the
		// logged-in user.
		if(mIsDirectMode)
		{   
			if((mSelfRegInfo!=null)&&(mSelfRegInfo.getUid()>0)&&(mSelfRegInfo.getUid()!=mCloud.getLoginInfo().getUserId())){
				mAllSettings.add(new SettingItem("",R.string.not_owner_cam_hint,new int[][]{null},0,0,null)); 
			}
		} 
	}
	
	/**
	 * Same rows and rules as initListItem9972, built for its own branch of initSetting.
	 */
	private void initListItem4K(){
		mAllSettings = new ArrayList<SettingItem>();
		
		//### Title:General settings ###    
		if(!mIsDirectMode)
		{
			mAllSettings.add(new SettingItem("",R.string.cam_name,mSettingCam.getCamera_name(),2,2, onClickCamName));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		} 
		if ((!mIsDirectMode)&&(mCameraStatus.getVersionInt()>=2040)){
			mAllSettings.add(new SettingItem("sres",R.string.stream_res,new int[][]{{0,R.string.item_240P},{3,R.string.item_480P},{4,R.string.item_720P}},mCameraStatus.getStream_resolution(),1, null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		} 
		 	
		if(mIsDirectMode)
		{  
			mAllSettings.add(new SettingItem("",R.string.cam_capture_setting,new int[][]{null},0,0,null));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			
			mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{2,R.string.item_720P25},{3,R.string.item_720P30},{4,R.string.item_720P50},{5,R.string.item_720P60},{0,R.string.item_1080P25},{1,R.string.item_1080P30}},mCameraStatus.getVideo_res(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("pres",R.string.photo_res,new int[][]{{2,R.string.item_5MP},{1,R.string.item_8MP},{0,R.string.item_12MP}},mCameraStatus.getPhoto_res(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("timelapse_mode",R.string.mode_shoot_internal,new int[][]{{0,R.string.mode_shoot_internal_photo},{1,R.string.mode_shoot_internal_video}},mCameraStatus.getTimelapse_mode(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("tl_interval",R.string.shoot_internal,new int[][]{{1,R.string.item_2s},{2,R.string.item_3s},{3,R.string.item_5s},{4,R.string.item_10s},{5,R.string.item_30s},{6,R.string.item_1min},{7,R.string.item_5min},{8,R.string.item_10min},{9,R.string.item_60min}},mCameraStatus.getContinue_shooting(),1, onSelectTlIntervalLs));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			if(mIsDirectMode)
			{  
				mAllSettings.add(new SettingItem("",R.string.cam_camera_setting,new int[][]{null},0,0,null));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				mAllSettings.add(new SettingItem("key_sensitivity",R.string.key_sensitivity,new int[][]{{0,R.string.item_low},{1,R.string.item_med},{2,R.string.item_high}},mCameraStatus.getContrast(),1, onSaveOtherItem));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));		
			}
			else
			{
				mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{2,R.string.item_720P25},{3,R.string.item_720P30},{4,R.string.item_720P50},{5,R.string.item_720P60},{1,R.string.item_1080P25},{0,R.string.item_1080P30}},mCameraStatus.getVideo_res(),1, null));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				mAllSettings.add(new SettingItem("tl_interval",R.string.shoot_internal,new int[][]{{0,R.string.item_05s},{1,R.string.item_1s},{2,R.string.item_2s},{3,R.string.item_5s},{4,R.string.item_10s},{5,R.string.item_30s},{6,R.string.item_60s}},mCameraStatus.getContinue_shooting(),1, null));
				mAllSettings.add(new SettingItem("led",R.string.led,new int[][]{{0,0},{1,1}},mCameraStatus.getLed_indicator(),4, null));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			}
			if (!(mIsDirectMode)||(mSelfRegInfo.getUid()==mCloud.getLoginInfo().getUserId())){
				mAllSettings.add(new SettingItem("auto_sync",R.string.auto_sync,new int[][]{{0,0},{1,1}},mCameraStatus.getAuto_sync(),4, mOnChangeAutoSync));
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			}
		}
		// The led_auto_off row saves in both modes through onSaveOtherItem, which routes to
		// BossController or MWController by mode.
		mAllSettings.add(new SettingItem("led",R.string.led_auto_off,new int[][]{{0,0},{1,1}},mCameraStatus.getLed_indicator(),4, onSaveOtherItem));
			
		if(mIsDirectMode)
		{  
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("ap_auto_start",R.string.ap_auto_start,new int[][]{{0,R.string.off},{1,R.string.on}},mCameraStatus.getWhite_balance(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("off",R.string.camera_off,new int[][]{{0,R.string.item_never},{1,R.string.item_2min},{2,R.string.item_5min}},mCameraStatus.getAuto_shutdown_threshold(),1, onSaveOtherItem));
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		}
		if(mIsDirectMode)
		{ 
			if (mCameraStatus.getVersionInt()>=3000){
				mAllSettings.add(new SettingItem("",R.string.reset_wifi_pwd,"",2,2, onClickResetPwd));
			}
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			mAllSettings.add(new SettingItem("",R.string.format_card,"",2,2, onClickFormatCard)); 
		}    
		if(mIsDirectMode)
		{ 
			if((mSelfRegInfo!=null)&&(mSelfRegInfo.getUid()>0)&&(mSelfRegInfo.getUid()==mCloud.getLoginInfo().getUserId())){
				mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
				String wifiCount = mSelfRegInfo.getWifiList().size()+"";
			}
		} 
		if(mIsDirectMode)
		{    
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
			version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
			mAllSettings.add(version);
		}
		else{
			mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
			SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
			version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
			mAllSettings.add(version);
		}  
		
		if(mIsDirectMode)
		{   
			if((mSelfRegInfo!=null)&&(mSelfRegInfo.getUid()>0)&&(mSelfRegInfo.getUid()!=mCloud.getLoginInfo().getUserId())){
				mAllSettings.add(new SettingItem("",R.string.not_owner_cam_hint,new int[][]{null},0,0,null)); 
			}
		} 
	}
	
	/**
	 * Builds a sectioned layout with streaming, video, photo and general headers, reading every
	 * value from mCameraStatus. Every row except the version row has a null callback, the restore
	 * row included, so edits here are sent only when saveSetting runs.
	 */
	private void initListItem9930() {
		mAllSettings = new ArrayList<SettingItem>();
		
		//### Title:Streaming Settings ###         
		mAllSettings.add(new SettingItem("",R.string.streaming_setup,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("sres",R.string.stream_res,new int[][]{{0,R.string.item_240P},{3,R.string.item_480P},{4,R.string.item_720P}},mCameraStatus.getStream_resolution(),1, null));
		mAllSettings.add(new SettingItem("sbr",R.string.stream_bitrate,new int[][]{{1,R.string.item_03M},{0,R.string.item_04M},{3,R.string.item_06M},{4,R.string.item_08M},{5,R.string.item_1M},{6,R.string.item_2M},{7,R.string.item_3M},{8,R.string.item_5M}},mCameraStatus.getStream_bitrate(),1, null));
		// StreamPlayType is read from SharedPreferences, not from the camera, and
		// processSettingData writes it back there instead of sending it.
		mAllSettings.add(new SettingItem("StreamPlayType",R.string.stream_playtype,new int[][]{{0,R.string.smooth},{1,R.string.real_time}},getStreamPlayType(),1, null));
		
		//### Title:Video Setttings ###        
		mAllSettings.add(new SettingItem("",R.string.video_setup,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{2,R.string.item_480P},{1,R.string.item_720P},{0,R.string.item_1080P}},mCameraStatus.getVideo_res(),1, null));
		mAllSettings.add(new SettingItem("vbr",R.string.video_bitrate,new int[][]{{2,R.string.item_low},{1,R.string.item_med},{0,R.string.item_high}},mCameraStatus.getVideoBitrate(),1, null));
		mAllSettings.add(new SettingItem("vflk",R.string.anti_flicker,new int[][]{{0,R.string.item_auto},{1,R.string.item_50HZ},{2,R.string.item_60HZ}},mCameraStatus.getFlicker(),1, null));
		
		//### Title:Photo Settings ###         
		mAllSettings.add(new SettingItem("",R.string.photo_setup,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("pres",R.string.photo_res,new int[][]{{2,R.string.item_3MP},{1,R.string.item_5MP},{0,R.string.item_12MP}},mCameraStatus.getPhoto_res(),1, null));
		mAllSettings.add(new SettingItem("ae",R.string.mater,new int[][]{{0,R.string.item_center},{1,R.string.item_average},{2,R.string.item_spot}},mCameraStatus.getMeter_mode(),1, null));
		mAllSettings.add(new SettingItem("cntrst",R.string.contrast,new int[][]{{0,R.string.item_soft},{1,R.string.item_standard},{2,R.string.item_hard}},mCameraStatus.getContrast(),1, null));
		
		//### Title:General settings ###         
		mAllSettings.add(new SettingItem("",R.string.gen_setup,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("mic",R.string.mic_sens,new int[][]{{0,R.string.item_off},{1,R.string.item_low},{2,R.string.item_med},{3,R.string.item_high}},mCameraStatus.getMic_sensitivity(),1, null));
		mAllSettings.add(new SettingItem("vfov",R.string.fov,new int[][]{{1,R.string.item_90},{0,R.string.item_135}},mCameraStatus.getVideo_fov(),1, null));
		mAllSettings.add(new SettingItem("wb",R.string.white_balance,new int[][]{{0,R.string.item_auto},{1,R.string.item_underwater}},mCameraStatus.getWhite_balance(),1, null));
		// Auto shutdown here has five choices, values 0 to 4, from never up to item_20min.
		mAllSettings.add(new SettingItem("off",R.string.camera_off,new int[][]{{0,R.string.item_never},{1,R.string.item_3min},{2,R.string.item_5min},{3,R.string.item_10min},{4,R.string.item_20min}},mCameraStatus.getAuto_shutdown_threshold(),1, null));
		
		mAllSettings.add(new SettingItem("",R.string.data_time,mCameraStatus.getTime(),2, null));
		mAllSettings.add(new SettingItem("vrotate",R.string.rota_lens,new int[][]{{0,R.string.item_0},{1,R.string.item_180}},mCameraStatus.getVideo_rotation(),1, null));
		mAllSettings.add(new SettingItem("led",R.string.led,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraStatus.getLed_indicator(),1, null));
		mAllSettings.add(new SettingItem("beep",R.string.beep,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraStatus.getBeep_indicator(),1, null));
		mAllSettings.add(new SettingItem("dirstream",R.string.direct_stream,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraStatus.getDirect_streaming(),1, null));
		mAllSettings.add(new SettingItem("dircloud",R.string.direct_cloud,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraStatus.getDirect_cloud(),1, null));
		if(mIsDirectMode)
		{
			// Direct mode only. The row shows the camera SSID from the status's Wi-Fi info and has
			// no callback.
			mAllSettings.add(new SettingItem("",R.string.modify_camera_ssid,mCameraStatus.getmWifiInfo().getWifi_ssid(),2, null));
		}
		SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
		version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
		mAllSettings.add(version);
		mAllSettings.add(new SettingItem("",R.string.res_def_set,null, 3, null)); 
	}

	/**
	 * Builds the layout from the four per-mode setting objects and mCameraSetting instead of
	 * mCameraStatus. Video rows save as a batch through onSaveOtherItem. Photo, time-lapse, burst
	 * and microphone rows go one at a time through onSaveOldModelItem, which sends only that row's
	 * key. Frame-rate, capture-rate and duration options are narrowed by the helper methods right
	 * after their rows are added.
	 */
	private void initListItem9960() {
		mAllSettings = new ArrayList<SettingItem>();
		//### Title:Video Setttings ###         
		mAllSettings.add(new SettingItem("",R.string.video,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("vres",R.string.resolution,new int[][]{{3,R.string.item_480P},{2,R.string.item_720P},{1,R.string.item_960P},{0,R.string.item_1080P}},mVideoSetting.getVideo_res(),1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("vfr",R.string.video_framerate,new int[][]{{1,R.string.item_25},{0,R.string.item_30},{4,R.string.item_50},{2,R.string.item_60},{5,R.string.item_100},{6,R.string.item_120}},mVideoSetting.getVideo_framerate(),1, onSaveOtherItem));
	    // The row just added is the last element, so initVideoFram narrows it using the current
	    // video resolution code.
	    initVideoFram(mVideoSetting.getVideo_res(),mAllSettings.get(mAllSettings.size()-1));
		// Resolution code 0 offers three fields of view; any other code offers only item_160.
		if (mVideoSetting.getVideo_res()==0){
			mAllSettings.add(new SettingItem("vfov",R.string.fov,new int[][]{{2,R.string.item_90},{1,R.string.item_127},{0,R.string.item_160}},mVideoSetting.getVideo_fov(),1, onSaveOtherItem));
		}else{
			mAllSettings.add(new SettingItem("vfov",R.string.fov,new int[][]{{0,R.string.item_160}},mVideoSetting.getVideo_fov(),1, onSaveOtherItem));
		}
		mAllSettings.add(new SettingItem("exposure",R.string.exposure,new int[][]{{4,R.string.item_ng2},{3,R.string.item_ng1},{0,R.string.item_0},{1,R.string.item_pl1},{2,R.string.item_pl2}},mVideoSetting.getExposure(),1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("vbr",R.string.video_bitrate,new int[][]{{0,R.string.item_normal},{1,R.string.item_high}},mVideoSetting.getVideoBitrate(),1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("scene",R.string.scene_mode,new int[][]{{0,R.string.item_normal},{1,R.string.item_vivid},{2,R.string.item_lowlight}},mVideoSetting.getScene_mode(),1,onSaveOtherItem));
		
		mAllSettings.add(new SettingItem("",R.string.photo,new int[][]{null},0,0,onSaveOtherItem));
		mAllSettings.add(new SettingItem("pres",R.string.resolution,new int[][]{{2,R.string.item_5MP},{1,R.string.item_8MP},{0,R.string.item_12MP}},mPhotoSetting.getPhoto_res(),1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("fd_set_photo_fov",R.string.fov,new int[][]{{2,R.string.item_90},{1,R.string.item_127},{0,R.string.item_160}},mPhotoSetting.getPhoto_fov(),1, onSaveOldModelItem));
		mAllSettings.add(new SettingItem("fd_set_photo_exposure",R.string.exposure,new int[][]{{4,R.string.item_ng2},{3,R.string.item_ng1},{0,R.string.item_0},{1,R.string.item_pl1},{2,R.string.item_pl2}},mPhotoSetting.getExposure(),1, onSaveOldModelItem));
		mAllSettings.add(new SettingItem("fd_set_photo_scene",R.string.scene_mode,new int[][]{{0,R.string.item_normal},{1,R.string.item_vivid},{2,R.string.item_lowlight}},mPhotoSetting.getScene_mode(),1,onSaveOldModelItem));
		
		mAllSettings.add(new SettingItem("",R.string.timelapse,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		mAllSettings.add(new SettingItem("fd_set_timelapse_resolution",R.string.resolution,new int[][]{{2,R.string.item_5MP},{1,R.string.item_8MP},{0,R.string.item_12MP}},mTimelapseSetting.getPhoto_res(),1, onSaveOldModelItem));
		// Interval values are not in label order: item_05s maps to 3, and values 1 and 2 come
		// next.
		mAllSettings.add(new SettingItem("fd_set_timelapse_interval",R.string.shoot_internal,new int[][]{{3,R.string.item_05s},{1,R.string.item_1s},{2,R.string.item_2s},{4,R.string.item_5s},{5,R.string.item_10s},{6,R.string.item_30s},{7,R.string.item_60s}},mTimelapseSetting.getInterval(),1, onSaveOldModelItem));
		mAllSettings.add(new SettingItem("fd_set_timelapse_fov",R.string.fov,new int[][]{{2,R.string.item_90},{1,R.string.item_127},{0,R.string.item_160}},mTimelapseSetting.getPhoto_fov(),1, onSaveOldModelItem));
		mAllSettings.add(new SettingItem("fd_set_timelapse_exposure",R.string.exposure,new int[][]{{4,R.string.item_ng2},{3,R.string.item_ng1},{0,R.string.item_0},{1,R.string.item_pl1},{2,R.string.item_pl2}},mTimelapseSetting.getExposure(),1, onSaveOldModelItem));
		mAllSettings.add(new SettingItem("fd_set_timelapse_scene",R.string.scene_mode,new int[][]{{0,R.string.item_normal},{1,R.string.item_vivid},{2,R.string.item_lowlight}},mTimelapseSetting.getScene_mode(),1,onSaveOldModelItem));
		
		mAllSettings.add(new SettingItem("",R.string.PHOTO_BURST,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		mAllSettings.add(new SettingItem("fd_set_photoburst_resolution",R.string.resolution,new int[][]{{2,R.string.item_5MP},{1,R.string.item_8MP},{0,R.string.item_12MP}},mBurstSetting.getPhoto_res(),1, onSaveOldModelItem));
		mAllSettings.add(new SettingItem("fd_set_photoburst_capture_rate",R.string.capture_rate,new int[][]{{0,R.string.item_5p},{1,R.string.item_10p},{2,R.string.item_20p},{3,R.string.item_30p}},mBurstSetting.getCapture_rate(),1, onSaveOldModelItem));
		// Both burst tables are narrowed by the burst photo resolution, not by the rows' own
		// values.
		initBurstRate(mBurstSetting.getPhoto_res(),mAllSettings.get(mAllSettings.size()-1));
		mAllSettings.add(new SettingItem("fd_set_photoburst_duration",R.string.burst_duration,new int[][]{{0,R.string.item_1s},{1,R.string.item_2s},{2,R.string.item_5s}},mBurstSetting.getDuration(),1, onSaveOldModelItem));
		initBurstDuration(mBurstSetting.getPhoto_res(),mAllSettings.get(mAllSettings.size()-1));
		mAllSettings.add(new SettingItem("",R.string.no_comment,new int[][]{null},0,5,null));
		mAllSettings.add(new SettingItem("fd_set_photoburst_fov",R.string.fov,new int[][]{{2,R.string.item_90},{1,R.string.item_127},{0,R.string.item_160}},mBurstSetting.getPhoto_fov(),1, onSaveOldModelItem));
		mAllSettings.add(new SettingItem("fd_set_photoburst_exposure",R.string.exposure,new int[][]{{4,R.string.item_ng2},{3,R.string.item_ng1},{0,R.string.item_0},{1,R.string.item_pl1},{2,R.string.item_pl2}},mBurstSetting.getExposure(),1, onSaveOldModelItem));
		mAllSettings.add(new SettingItem("fd_set_photoburst_scene",R.string.scene_mode,new int[][]{{0,R.string.item_normal},{1,R.string.item_vivid},{2,R.string.item_lowlight}},mBurstSetting.getScene_mode(),1,onSaveOldModelItem));
		
		
		//### Title:General settings ###         
		mAllSettings.add(new SettingItem("",R.string.gen_setup,new int[][]{null},0,0,null));
		// The microphone table runs from value 3 (off) down to value 0 (high).
		mAllSettings.add(new SettingItem("fd_set_mic_sensitivity",R.string.mic_sens,new int[][]{{3,R.string.item_off},{2,R.string.item_low},{1,R.string.item_med},{0,R.string.item_high}},mCameraSetting.getMic_sensitivity(),1, onSaveOldModelItem));
		// The speaker and date rows have no callback. A speaker change leaves only through a later
		// batch save.
		mAllSettings.add(new SettingItem("speaker",R.string.speaker_vol,new int[][]{{3,R.string.item_off},{2,R.string.item_low},{0,R.string.item_med},{1,R.string.item_high}},mCameraSetting.getSpeaker(),1, null));
		mAllSettings.add(new SettingItem("off",R.string.camera_off,new int[][]{{0,R.string.item_never},{1,R.string.item_3min},{2,R.string.item_5min},{3,R.string.item_10min},{4,R.string.item_20min}},mCameraSetting.getAuto_shutdown_threshold(),1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("",R.string.data_time,mCameraSetting.getTime(),2, null));
		mAllSettings.add(new SettingItem("led",R.string.led,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraSetting.getLed_indicator(),1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("stamp",R.string.time_stamp,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraSetting.getTime_stamp(),1, onSaveOtherItem));
		mAllSettings.add(new SettingItem("",R.string.format_card,"",2,2, onClickFormatCard));
		
		SettingItem version = new SettingItem("",R.string.version,mDevinfo.getVersion(),2,null);
		mAllSettings.add(version);
		// Restore default asks for confirmation first, then calls the controller of the current
		// mode.
		mAllSettings.add(new SettingItem("",R.string.res_def_set,null, 3, restoreDefault));
	}

	
	/**
	 * Same sectioned pattern as initListItem9930, with fewer video and photo rows and a two-option
	 * field of view. Its restore row is wired to restoreDefault.
	 */
	private void initListItem9961() {
		mAllSettings = new ArrayList<SettingItem>();
		//### Title:Streaming Settings ###         
		mAllSettings.add(new SettingItem("",R.string.streaming_setup,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("sres",R.string.stream_res,new int[][]{{0,R.string.item_240P},{3,R.string.item_480P},{4,R.string.item_720P}},mCameraStatus.getStream_resolution(),1, null));
		mAllSettings.add(new SettingItem("sbr",R.string.stream_bitrate,new int[][]{{1,R.string.item_03M},{0,R.string.item_04M},{3,R.string.item_06M},{4,R.string.item_08M},{5,R.string.item_1M},{6,R.string.item_2M},{7,R.string.item_3M},{8,R.string.item_5M}},mCameraStatus.getStream_bitrate(),1, null));
		mAllSettings.add(new SettingItem("StreamPlayType",R.string.stream_playtype,new int[][]{{0,R.string.smooth},{1,R.string.real_time}},getStreamPlayType(),1, null));
		
		//### Title:Video Setttings ###        
		mAllSettings.add(new SettingItem("",R.string.video_setup,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{2,R.string.item_480P},{1,R.string.item_720P}},mCameraStatus.getVideo_res(),1, null));
		mAllSettings.add(new SettingItem("vflk",R.string.anti_flicker,new int[][]{{0,R.string.item_auto},{1,R.string.item_50HZ},{2,R.string.item_60HZ}},mCameraStatus.getFlicker(),1, null));
		
		//### Title:Photo Settings ###         
		mAllSettings.add(new SettingItem("",R.string.photo_setup,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("ae",R.string.mater,new int[][]{{0,R.string.item_center},{1,R.string.item_average},{2,R.string.item_spot}},mCameraStatus.getMeter_mode(),1, null));
		mAllSettings.add(new SettingItem("cntrst",R.string.contrast,new int[][]{{0,R.string.item_soft},{1,R.string.item_standard},{2,R.string.item_hard}},mCameraStatus.getContrast(),1, null));
		
		//### Title:General settings ###         
		mAllSettings.add(new SettingItem("",R.string.gen_setup,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("mic",R.string.mic_sens,new int[][]{{0,R.string.item_off},{1,R.string.item_low},{2,R.string.item_med},{3,R.string.item_high}},mCameraStatus.getMic_sensitivity(),1, null));
		mAllSettings.add(new SettingItem("vfov",R.string.fov,new int[][]{{3,R.string.item_105},{4,R.string.item_65}},mCameraStatus.getVideo_fov(),1, null));
		mAllSettings.add(new SettingItem("off",R.string.camera_off,new int[][]{{0,R.string.item_never},{1,R.string.item_3min},{2,R.string.item_5min},{3,R.string.item_10min},{4,R.string.item_20min}},mCameraStatus.getAuto_shutdown_threshold(),1, null));
		mAllSettings.add(new SettingItem("",R.string.data_time,mCameraStatus.getTime(),2, null));
		mAllSettings.add(new SettingItem("vrotate",R.string.rota_lens,new int[][]{{0,R.string.item_0},{1,R.string.item_180}},mCameraStatus.getVideo_rotation(),1, null));
		mAllSettings.add(new SettingItem("led",R.string.led,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraStatus.getLed_indicator(),1, null));
		mAllSettings.add(new SettingItem("beep",R.string.beep,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraStatus.getBeep_indicator(),1, null));
		mAllSettings.add(new SettingItem("stamp",R.string.time_stamp,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraStatus.getTime_stamp(),1, null)); 
		
		if(mIsDirectMode)
		{
			mAllSettings.add(new SettingItem("",R.string.modify_camera_ssid,mCameraStatus.getmWifiInfo().getWifi_ssid(),2, null));
		} 
		SettingItem version = new SettingItem("",R.string.version,mCameraStatus.getVersion(),2, onCheckVersion);
		version.setNeedShowUpgrade(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)); 
		mAllSettings.add(version);
		mAllSettings.add(new SettingItem("",R.string.res_def_set,null, 3, restoreDefault));
	}

	/**
	 * Builds a three-section layout from mCameraStatus. Only the video and photo resolution rows
	 * save on change, and the version text comes from mDevinfo.
	 */
	private void initListItem9963() {
		mAllSettings = new ArrayList<SettingItem>();
		//### Title:Video Setttings ###        
		mAllSettings.add(new SettingItem("",R.string.video,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("vres",R.string.video_res,new int[][]{{3,R.string.item_480P},{2,R.string.item_720P},{1,R.string.item_960P},{0,R.string.item_1080P}},mCameraStatus.getVideo_res(),1, onSaveOtherItem));
		//### Title:Photo Settings ###         
		mAllSettings.add(new SettingItem("",R.string.photo,new int[][]{null},0,0,null));
		mAllSettings.add(new SettingItem("pres",R.string.photo_res,new int[][]{{2,R.string.item_3MP},{1,R.string.item_5MP},{0,R.string.item_12MP}},mCameraStatus.getPhoto_res(),1, onSaveOtherItem));
		//### Title:General settings ###     
		mAllSettings.add(new SettingItem("",R.string.gen_setup,new int[][]{null},0,0,null));
		// The microphone and speaker tables map value 0 to item_med and 1 to item_high, with 2 low
		// and 3 off.
		mAllSettings.add(new SettingItem("mic",R.string.mic_sens,new int[][]{{3,R.string.item_off},{2,R.string.item_low},{0,R.string.item_med},{1,R.string.item_high}},mCameraStatus.getMic_sensitivity(),1, null));
		mAllSettings.add(new SettingItem("off",R.string.camera_off,new int[][]{{0,R.string.item_never},{1,R.string.item_2min},{2,R.string.item_5min},{3,R.string.item_10min},{4,R.string.item_20min}},mCameraStatus.getAuto_shutdown_threshold(),1, null));
		mAllSettings.add(new SettingItem("",R.string.data_time,mCameraStatus.getTime(),2, null));
		mAllSettings.add(new SettingItem("led",R.string.led,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraStatus.getLed_indicator(),1, null));
		mAllSettings.add(new SettingItem("speaker",R.string.speaker_vol,new int[][]{{3,R.string.item_off},{2,R.string.item_low},{0,R.string.item_med},{1,R.string.item_high}},mCameraStatus.getSpeaker(),1, null));
		mAllSettings.add(new SettingItem("stamp",R.string.time_stamp,new int[][]{{0,R.string.item_off},{1,R.string.item_on}},mCameraStatus.getTime_stamp(),1, null)); 
		SettingItem version = new SettingItem("",R.string.version,mDevinfo.getVersion(),2,null);
		mAllSettings.add(version);
		mAllSettings.add(new SettingItem("",R.string.res_def_set,null, 3, restoreDefault));
	}

	/**
	 * Dialog button handler that starts a cloud firmware download. It looks up the newest firmware
	 * for the model the status reports, records this camera id under lastUpgradingCamId, and asks
	 * MWController to download it. Without firmware info no request is made and no reply follows.
	 * It relies on cloud-mode fields: mSettingCam and mMWController.
	 */
	private DialogInterface.OnClickListener oncomfirmls = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ModuleInfo info = UpdateCheckerNew.getLatestFirmwareInfo(mContext, mCameraStatus.getModel_name());
			PreferenceUtil.putString("lastUpgradingCamId", mSettingCam.getCamera_id());
			if (info!=null)
				mMWController.startFwDownload(info.getUrl(),info.getFilename(),info.getFilesize(), info.getUnzipsize());
		}
	};
	/**
	 * One-button dialog built from a string resource; onSetApSSID uses it when the SSID change
	 * fails.
	 */
	private void alertMessage(int text){
		new AlertDialog.Builder(mContext).setMessage(text).setNegativeButton(R.string.ok, null).show();
	}
	/**
	 * Sends only the tapped row instead of a batch. initListItem9960 uses it for its per-mode
	 * rows.
	 */
	private SettingCallBackListener onSaveOldModelItem=new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			saveOldModelSetting(item);
		}
	};
	/**
	 * Collects every row whose cur_position differs from pre_position. Three json names are stored
	 * in SharedPreferences instead of being sent. Every other changed row contributes its json
	 * name and the value of its selected entry. The camera write and a fresh status request then
	 * go out back to back, without waiting for the write reply. Example: a vres row moved from
	 * index 0 to 2 sends key vres with seletion[2].value.
	 */
	private void processSettingData()
	{ 
		if(mOnChangeSettingListener!=null)
		{
			// Loading is hidden later in onSetCamSettingsCommonDeal, whichever way the write reply
			// ends.
			mOnChangeSettingListener.showLoadingUi();
		}
		
		ArrayList<String> cam_new_keys = new ArrayList<String>();
		ArrayList<String> cam_new_values = new ArrayList<String>();

		{
			for(int i=0; i<mAllSettings.size(); i++)
			{
				// Any row whose two indexes differ is treated as changed, whatever kind of row it
				// is.
				if(mAllSettings.get(i).pre_position!=mAllSettings.get(i).cur_position)
				{
					if(mAllSettings.get(i).jsonName.equals("StreamPlayType")){
						setStreamPlayType(mAllSettings.get(i).cur_position);
					}else if (mAllSettings.get(i).jsonName.equals("video_mode_")) {
						setVidwoDown(mAllSettings.get(i).cur_position);
					} else if (mAllSettings.get(i).jsonName
							.equals("photo_mode_")) {
						setPhotoDown(mAllSettings.get(i).cur_position);
					}else{					
						cam_new_keys.add(mAllSettings.get(i).jsonName);
						// cur_position indexes seletion directly, so a row's option table has to
						// cover every index the adapter can set.
						cam_new_values.add(mAllSettings.get(i).seletion[mAllSettings.get(i).cur_position].value);		
					} 
				
				}
			}
		}
		
		_saveCamSettings(cam_new_keys, cam_new_values);
		// Returns at once in cloud mode. In direct mode it requests fresh status, and that reply
		// rebuilds mAllSettings.
		getStatus();
	}

	/**
	 * Direct-mode single-row write. The row's json name and selected value string go to
	 * BossController.setOldCameraSetting1, followed by a status request. No pre_position
	 * bookkeeping happens here; the status reply rebuilds the rows instead.
	 */
	private void saveOldModelSetting(SettingItem item) {
		if(mOnChangeSettingListener!=null)
		{
			mOnChangeSettingListener.showLoadingUi();
		}
		mBoss.setOldCameraSetting1(item.jsonName,item.seletion[item.cur_position].value);
		getStatus();
	}
	
	/**
	 * Reconciles the rows after a write. Any code other than 1 is a failure: loading is hidden,
	 * onDataChange is raised and a fail dialog is shown, while pre_position is left alone so the
	 * rows still count as changed. Code 1 copies vres, pres and tl_interval into mCameraStatus,
	 * marks every row saved, redraws and raises onSaveData.
	 */
	private void onSetCamSettingsCommonDeal(int code){
		if(code!=1)
		{
			if(mOnChangeSettingListener!=null)
			{
				mOnChangeSettingListener.hideLoadingUi();
				mOnChangeSettingListener.onDataChange(); 
			} 
			
			AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.save_fail);  
		}
		else
		{   
			if(mOnChangeSettingListener!=null)
			{
				mOnChangeSettingListener.hideLoadingUi();
			}
			
			for(SettingItem item:mAllSettings)	    		
			{
				// A value that does not parse only shows a toast. The row is still marked saved
				// below, because that assignment sits outside the try.
				try{
					if(item.jsonName.equals("vres")) 
						mCameraStatus.setVideo_res(Integer.parseInt(item.seletion[item.cur_position].value));	
					else if(item.jsonName.equals("pres")) 
						mCameraStatus.setPhoto_res(Integer.parseInt(item.seletion[item.cur_position].value)); 
					else if(item.jsonName.equals("tl_interval")) 
						mCameraStatus.setContinue_shooting(Integer.parseInt(item.seletion[item.cur_position].value)); 
				}catch(Exception e)
				{
					Toast.makeText(mContext, "Integer Format Error", Toast.LENGTH_SHORT).show();
				} 

				// With pre_position equal to cur_position, the next processSettingData skips this
				// row until the user changes it again.
				item.pre_position = item.cur_position;
			}
			this.notifyDataSetChanged();
			if(mOnChangeSettingListener!=null)
			{
				mOnChangeSettingListener.onSaveData(); 
			}  
		}
	}
	/**
	 * Only redraws; it requests no fresh status.
	 */
	public void onResume(){
		notifyDataSetChanged();
	}
	/**
	 * Converts every value to Integer first. If any one fails to parse, the stack trace is printed
	 * and the method returns before any request, so neither controller nor
	 * onSetCamSettingsCommonDeal is called. With no changed keys it reports success at once with
	 * code 1. Otherwise keys and values go, paired by index, to BossController in direct mode or
	 * to MWController in cloud mode.
	 */
	private void _saveCamSettings(ArrayList<String> keys,ArrayList<String> values)
	{   
		// Both arrays are sized from values; keys always has the same length because
		// processSettingData adds to both lists together.
		String[] keysstr = new String[values.size()];    	
		Integer[] valuesint=new Integer[values.size()]; 
		try{
			for (int i=0;i<valuesint.length;i++){
				valuesint[i]=Integer.valueOf(values.get(i));  
			}
		}catch (Exception e){
			e.printStackTrace();
			return ;
		}
		
		// toArray fills the pre-sized array, since its length already equals the list size.
		keysstr = keys.toArray(keysstr);
		
		if(keys.size()==0)
		{		
			onSetCamSettingsCommonDeal(1);
		}
		else
		{
			if(mIsDirectMode)
			{     				
				mBoss.setCameraSetting1(keysstr,valuesint);
			}
			else
			{  
				mMWController.setCameraSetting1(keysstr,valuesint);
			} 
		}
	} 
	
	
	/**
	 * Reads the user_info preferences file and returns 0 when the key was never saved. The file
	 * handle is cached in shareInfo as a side effect.
	 */
	private int getStreamPlayType(){
	    return (shareInfo=mContext.getSharedPreferences(
	            "user_info", mContext.MODE_PRIVATE)).getInt(
	                    "StreamPlayType", 0);
	}
	private SharedPreferences shareInfo;
	/**
	 * commit writes synchronously on the calling thread, and its boolean result is ignored.
	 */
	public void setStreamPlayType(int type){
		shareInfo = mContext.getSharedPreferences("user_info",
				mContext.MODE_PRIVATE);
		shareInfo.edit()
				.putInt("StreamPlayType", type).commit();
	}
	
	/**
	 * Returns 1 when unset; setVidwoDown writes the same key.
	 */
	private int getVideoDown() {
		return (shareInfo = mContext.getSharedPreferences(
				"user_info", mContext.MODE_PRIVATE)).getInt(
				"video_mode_", 1);
	}

	private void setVidwoDown(int value) {
		shareInfo = mContext.getSharedPreferences("user_info",
				mContext.MODE_PRIVATE);
		shareInfo.edit()
				.putInt("video_mode_", value).commit();
	}

	/**
	 * Returns 1 when unset; setPhotoDown writes the same key.
	 */
	private int getPhotoDown() {
		return (shareInfo = mContext.getSharedPreferences(
				"user_info", mContext.MODE_PRIVATE)).getInt(
				"photo_mode_", 1);
	}

	private void setPhotoDown(int value) {
		shareInfo = mContext.getSharedPreferences("user_info",
				mContext.MODE_PRIVATE);
		shareInfo.edit()
				.putInt("photo_mode_", value).commit();
	}

	
	/**
	 * The flag is set to true after the user confirms the dialog from onStartFwDownload. Only the
	 * public setter changes it otherwise.
	 */
	public boolean isDev_updating() {
		return dev_updating;
	}

	public void setDev_updating(boolean dev_updating) {
		this.dev_updating = dev_updating;
	}

	private boolean video_hd_down = false;// 视频下载中
	private boolean photo_hd_down = false;// 图片下载中
	private boolean dev_updating = false;// 固件升级中

	public boolean isVideo_hd_down() {
		return video_hd_down;
	}

	public void setVideo_hd_down(boolean video_hd_down) {
		this.video_hd_down = video_hd_down;
	}

	public boolean isPhoto_hd_down() {
		return photo_hd_down;
	}

	public void setPhoto_hd_down(boolean photo_hd_down) {
		this.photo_hd_down = photo_hd_down;
	}

	/**
	 * SSID of the phone's current Wi-Fi, with quotes removed, read in onClickResetPwd. onSetApSSID
	 * disconnects from this network after a successful change.
	 */
	private String ssid;
	private String ssid_vaule;
	/**
	 * Only onSetApSSID updates this object, and only on success.
	 */
	private WifiInfoType mWifiInfo=new WifiInfoType();
	private static final String SSID_PREFIX = "Welvirix_";
	/**
	 * Parses a capacity text and returns true when the amount is below 100 in the unit marked m.
	 * Every non-digit is stripped first, the decimal point included, and k divides by 1000 while g
	 * multiplies by 1000. Examples: "80M" gives 80 and true, "500K" gives 0.5 and true, "1.5G"
	 * becomes 15 × 1000 = 15000 and false. Text with none of the three letters leaves 0 and
	 * returns true. A unit letter with no digits leaves an empty string, and Float.valueOf then
	 * throws NumberFormatException.
	 */
	private boolean checkCardFull(String plusText) {
		plusText = plusText.toLowerCase(Locale.getDefault());
		Float cur = 0F;
		if (null != plusText && plusText.length() > 0) {
			// m is tested before k and g, so text containing an m takes this branch even if other
			// unit letters appear.
			if (plusText.contains("m")) {
				plusText = plusText.replaceAll("\\D", "").trim();
				cur = Float.valueOf(plusText);
			} else if (plusText.contains("k")) {
				plusText = plusText.replaceAll("\\D", "").trim();
				cur = Float.valueOf(plusText) / 1000f;
			} else if (plusText.contains("g")) {
				plusText = plusText.replaceAll("\\D", "").trim();
				cur = Float.valueOf(plusText) * 1000f;
			}
		}
		return cur < 100;
	}

	/**
	 * Title-only dialog whose OK button just dismisses it.
	 */
	private void showMemCardFullWarning() {
		new AlertDialog.Builder(mContext).setTitle(R.string.card_full)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
	/**
	 * The page number is ignored. Every load re-requests the whole status, which in direct mode
	 * rebuilds all rows.
	 */
	@Override
	protected void absLoadData(int page) {
		getStatus();
	}
	
	/**
	 * Ghost S needs five separate requests. The camera setting is requested last because its reply
	 * is the one that rebuilds the list. Other models use a single status request. Cloud mode
	 * has no BossController, so nothing is asked there.
	 */
	public void getStatus(){
		if (!mIsDirectMode){
			return;
		}
		// Prefers the name from the camera-info reply and falls back to modelName, so a branch can
		// be chosen before that reply arrives.
		String name = mDevinfo != null ? mDevinfo.getModelName() : modelName;
		if (name != null && name.contains("Ghost S")){
			mBoss.getVideoSetting();
			mBoss.getPhotoSetting();
			mBoss.getTimelapseSetting();
			mBoss.getBurstSetting();
			mBoss.getCameraSetting();
		}else{
			mBoss.getCameraStatusCloud();
		}
	}
	
	/**
	 * Single receiver for both controllers. Status and camera-setting replies rebuild the list.
	 * The video, photo, timelapse and burst replies only store their objects for the next rebuild.
	 * Write replies go into onSetCamSettingsCommonDeal, and the empty overrides ignore events this
	 * screen does not act on.
	 */
	private ReceiverAdapter mwReciever = new ReceiverAdapter() {
		@Override
		public void onGetCameraInfo(boolean success, DeviceInfo devInfo) {
			// The constructor's one-off info request also sets this field, and whichever reply
			// comes later wins.
			mDevinfo=devInfo;
		} 
		@Override
		public void onGetCameraStatus(boolean success,
				CameraStatus cameraStatus, WifiInfoType info) {
			onCommonGetCameraStatus(success, cameraStatus, info);
		}
		
		@Override
		public void onGetCameraStatusCloud(boolean success,
				CameraStatus cameraStatus, WifiInfoType info) {
			onCommonGetCameraStatus(success, cameraStatus, info);
		}
		@Override
		public void onGetCameraSetting(boolean success, CameraSetting status) {
			// Stored even when success is false. The overload then skips the rebuild, but later
			// rebuilds read this object.
			mCameraSetting = status;
			onCommonGetCameraStatus(success, status); 
		}

		@Override
		public void onGetVideoSetting(boolean success, VideoSetting status) {
			// Stored without a rebuild; the list picks it up on the next camera-setting reply.
			mVideoSetting=status;
		}
		
		@Override
		public void onRestoreCameraDefaultSetting(int code) {//恢复默认后，重新拉取状态信息
			if(mOnChangeSettingListener!=null)
			{
				mOnChangeSettingListener.hideLoadingUi();
			} 
			
			
			// Runs for any result code. refreshAllData comes from the base list class and is how
			// the restored values reach the rows.
			refreshAllData();
		}
		  
		@Override
		public void onSet_Cam_Settings(int code) {
			// Forwards the raw result code; only 1 counts as success.
			onSetCamSettingsCommonDeal(code);
		}

		@Override
		public void onResetTsBuffer(int code) {

		}

		@Override
		public void onGetPhotoSetting(boolean success, PhotoSetting status) {
			mPhotoSetting=status;
		}

		@Override
		public void onGetTimeLapseSetting(boolean success,
				TimelapseSetting status) {
			mTimelapseSetting=status;
		}

		@Override
		public void onGetBurstSetting(boolean success, BurstSetting status) {
			mBurstSetting=status;
			
		}
		@Override
		public void onSetApSSID(boolean success) { 
			if(success)
			{    
				// Writes ssid_vaule into mWifiInfo, disconnects the phone from the network named
				// in ssid, then opens the confirmation screen with the password held in pwdStr.
				mWifiInfo.setWifi_ssid(ssid_vaule);
				NetworkUtil.disconnectWifi(mContext, ssid); 
				Intent intent=new Intent();
				intent.setClass(mContext, ComfirmResetWifiHintActivity.class);
    				intent.putExtra("EXTRA_RESET_WIFI_PWD", pwdStr);
   				mContext.startActivity(intent); 
			}
			else{	    				
				alertMessage(R.string.save_fail);
			}
			
		}

		@Override
		public void onSetCameraSetting1(boolean result) {
			// Maps the boolean reply onto the codes of onSetCamSettingsCommonDeal: true becomes 1
			// and false becomes -1.
			if (result){ 
				onSetCamSettingsCommonDeal(1); 
			}
			else{
				onSetCamSettingsCommonDeal(-1);
			}
			
			
		}

		@Override
		public void onResponseError(int errorCode) {
			
		}
		
		 
		@Override
		public void onEnableDLNA(boolean success, int time) {
			
		}

		// Sets the cloud camera's status to 5 as soon as a successful reply arrives; an error
		// result only shows the cloud error. The upgrading flag and
		// onUpgrading follow only when the user presses OK.
		@Override
		public void onStartFwDownload(int result) {
			if (result != 1){
				AlertDialogHelper.showCloudError(mContext, result);
				return;
			}
			mSettingCam.setStatus(5);
			new AlertDialog.Builder(mContext).setTitle(R.string.cam_in_upgrade_process).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				  
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setDev_updating(true);
					if(mOnChangeSettingListener!=null)
					{
						mOnChangeSettingListener.onUpgrading();
					} 
				}
			}).create().show();
		}

		@Override
		public void onStopFwDownload(int result) {
			
		}

		@Override
		public void onDelMediaFile(int result) {
			
		}

		@Override
		public void onDelMultiMediaFiles(int result) {
			
		}

		@Override
		public void onGetRecordStatus(boolean success, RecordStatus2 rec_status) {
			
		}

		@Override
		public void onGetStreamSetting(int timeout, StreamConfig config) {
			
		}

		@Override
		public void onSetStreamMode(boolean success, int mode) {
			
		}

		@Override
		public void onStartRecordVideo(int result) {
			
		}

		@Override
		public void onStopRecordVideo(boolean success) {
			
		}

		@Override
		public void onSetPhotoRes(boolean success, int pic_res) {
			
		}

		@Override
		public void onSetVideoRes(boolean success, int vid_res) {
			
		}

		@Override
		public void onSetPhotoWhiteBalance(int code, int wb) {
			
		}

		@Override
		public void onSetStreamRes(int code, int res) {
			
		}

		@Override
		public void onSetVideoFOV(int code, int fov) {
			
		}

		@Override
		public void onSetPreviewMode(boolean success, int mode) {
			
		}

		@Override
		public void onSetStreamBitRate(boolean success, int bit_rate) {
			
		}

		@Override
		public void onSetStreamGop(boolean success, int gop) {
			
		}

		@Override
		public void onSetCameraRegisterInfo(boolean success) {
			
		}

		@Override
		public void onSetStreamEncodeConfig(boolean success) {
			
		}

		@Override
		public void onSetGenCameraOff(int code, int gen_camera_off) {
			
		}

		@Override
		public void onSetGenMicSen(int code, int gen_mic_sen) {
			
		}

		@Override
		public void onSetGenBeep(int code, int gen_beep) {
			
		}

		@Override
		public void onSetGenRotaingLens(int code, int gen_rl) {
			
		}

		@Override
		public void onGetLatestMedia(boolean success, int updated,
				LatestMedia latestMedia) {
			
		}

		@Override
		public void onSetGenLEDIndicator(int code, int gen_led_indi) {
			
		}

		@Override
		public void onGetLatestFileChangeTime(int code,
				String latestChangeTime) {
			
		}

		@Override
		public void onSetConShootMode(boolean success, int mode) {
			
		}

		@Override
		public void onSetVideoAntiFlicker(int code, int af) {
			
		}

		@Override
		public void onSetPhotoConShooting(int code, int pc_setting) {
			
		}

		@Override
		public void onSetDZoom(boolean success, int dzoom) {
			
		}

		@Override
		public void onSetVideFramerate(int code, int framerate) {
			
		}

		@Override
		public void onSetPhotoContrast(int code, int pc_setting) {
			
		}

		@Override
		public void onStartConShoot(boolean success) {
			
		}

		@Override
		public void onStopConShoot(boolean success) {
			
		}

		@Override
		public void onSetPhotoAEMeter(int code, int ae_meter) {
			
		}

		@Override
		public void onSetPhotoSelftimer(int code, int pc_setting) {
			
		}

		@Override
		public void onSetGenDate(int code) {
			// Shows the success dialog for any code, then writes the phone's current time into
			// mCameraStatus as text.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(R.string.info);
			builder.setMessage(R.string.time_sync_sccuess);
			builder.setPositiveButton(R.string.ok, null);
			builder.create();
			builder.show();		
			
			Calendar c = Calendar.getInstance();
		    Date d=new Date(c.getTimeInMillis());
		    // Uses the Date getters, so the year is offset by 1900 and the month by 1, and nothing
		    // is zero-padded. Five minutes past the hour prints as ":5", with two spaces between
		    // the date and the time.
		    mCameraStatus.setTime(d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate()+"  "+d.getHours()+":"+d.getMinutes());
		}

		@Override
		public void onGetCameraCapacity(boolean success) {
			
		}

		@Override
		public void onListFile(int code, List<CamFile> fileList) {
			
		}

		@Override
		public void onDeleteFile(boolean success) {
			
		}

		@Override
		public void onDealtResponse(boolean success) {
			
		}

		@Override
		public void onStartCapture(boolean success) {
			
		}

		@Override
		public void onRebootCamera(int code) {
			
		}

		@Override
		public void onResetStream(boolean success) {
			
		}
	};

	/**
	 * Cloud mode ignores the tap. In direct mode without camera info it only requests the info,
	 * with an empty listener, so this tap opens nothing. With info present it opens the upgrade
	 * screen when UpdateCheckerNew reports newer firmware, or shows a hint that the firmware is
	 * current.
	 */
	SettingCallBackListener onCheckVersion = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			if(!mIsDirectMode)
			{
				return;
			}
			
			if(mDevinfo==null)
			{
				mBoss.getCameraInfo(new OnGetCameraInfoListener() {  
					
					@Override
					public void onGetCameraInfo(boolean success, DeviceInfo devInfo) {
						
					}
				});
				
			}
			else
			{
				if(UpdateCheckerNew.isNeedUpgrade(mContext, mDevinfo)){ 
					Intent intent = new Intent(mContext, CamFirmwareUpgradeActivity.class);
					// The device info reaches the upgrade screen through WelvirixApp, not through
					// the intent.
					WelvirixApp.getInstance().setmDevInfo(mDevinfo); 
					mContext.startActivity(intent);    
				}else{
					AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.fireware_is_newst); 
					return; 
				} 
			}
		}
	};
	/**
	 * Looks up the broadcast post by the post id of the camera's current channel and opens the
	 * first post returned, together with the camera. The loading dialog is dismissed before either
	 * outcome. A result of 1 with an empty or null list shows cloud error -1; any other code shows
	 * that code.
	 */
	private SettingCallBackListener mOpenPost = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(
					mContext, R.string.open_broast_post);
			loadingDlg.show();
			// Long.parseLong throws on a non-numeric post id, and it runs before the request is
			// made, while the loading dialog is already showing.
			mNetdisk.refreshMyPostList(Long.parseLong(mSettingCam
					.getCurrent_channel_data().getPost_id()),
					new OnFetchPostListListener() {

						@Override
						public void onFetchPostList(int code,
								List<Post> postList, int total) {
							loadingDlg.dismiss();
							if (code == 1) {
								if (postList != null && postList.size() > 0) {
									Intent intent = new Intent(mContext,
											PlaybackPostActivity.class);
									intent.putExtra(
											"postobject",
											postList.get(0));
									intent.putExtra(
											"cloudcamobject",
											mSettingCam);
									// With a negative request code Android delivers no result back
									// to this activity.
									mContext.startActivityForResult(
											intent, -1); 
								} else {
									AlertDialogHelper.showCloudError(mContext,
											-1);
								}  

							} else {
								AlertDialogHelper.showCloudError(mContext, code);
							}
						}
					});

		}
	};
	
	/**
	 * Broadcasts reset_stream with the camera first, then opens the channel manager with request
	 * code 4. The host activity's result handling has to recognise that code.
	 */
	private SettingCallBackListener mStartChannelManager=new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			Intent intent=new Intent("reset_stream");
			intent.putExtra("cloudcamobject", mSettingCam);
			mContext.sendBroadcast(intent);
			Intent intentchannel = new Intent(mContext,
					ChannelManageActivity.class);
			intentchannel.putExtra("cloudcamobject",
					mSettingCam);
			mContext.startActivityForResult(intentchannel, 4); 
		}
	};
	
	/**
	 * A change on any row with this callback saves every changed row, not just this one.
	 */
	private SettingCallBackListener onSaveOtherItem = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			saveSetting();
		}
	};
	
	/**
	 * Turning sync on is not applied at once: the row snaps back to 0 and waits for confirmation.
	 * On confirm it returns to 1. Only when the logged-in user owns the camera does it open the
	 * saved Wi-Fi list and save; a non-owner gets a warning while the row shows 1 unsaved.
	 * Cancelling leaves 0. Turning sync off saves 0 immediately.
	 */
	private SettingCallBackListener mOnChangeAutoSync= new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(final SettingItem item) {
			if (item.cur_position==1){
				item.cur_position=0;
				AlertDialogHelper.showConfirmDialog(mContext,R.string.title_open_auto_sync, R.string.hint_open_auto_sync, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						item.cur_position=1;
						mAdapter.notifyDataSetChanged();
						if (WelvirixApp.getInstance().getCloudController().getLoginInfo()
				        		.getUserId()==mSelfRegInfo.getUid()){
							 Intent intent=new Intent(mContext, SavedWifiListActivity.class);
							 intent.putExtra("EXTRA_IS_FROM_SYNCFILE", true);
							 mContext.startActivity(intent); 
							 saveSetting();
						}else{    
							AlertDialogHelper.showWelvirixHintDialog(mContext,R.drawable.p_icon_warning,R.string.not_owner_hint);
						} 
					}
				});
			}else{
				// The net effect of these two assignments is cur_position 0, which the batch save
				// then sends.
				item.cur_position=1;
				item.cur_position=0;
				mAdapter.notifyDataSetChanged();
				saveSetting();
			}
			mAdapter.notifyDataSetChanged();
			
			
		}
	};
	
	/**
	 * Only edits the row's text and redraws; no request is sent to the camera from here.
	 */
	private SettingCallBackListener modifyCameraSSIDLs = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(final SettingItem item) {
			AlertDialogHelper.showInputDialog(mContext, R.string.modify_camera_ssid, R.string.modify_camera_ssid, item.info, new OnChangeTextListener() {
				
				@Override
				public void onChangeText(String str) {
					item.info=str;
					notifyDataSetChanged();
				}
			});
		}
	};

	/**
	 * For every vfr row, recomputes the options by passing the tapped row's cur_position to
	 * initVideoFram as the code.
	 */
	private SettingCallBackListener changeVideoFramItem = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			for (SettingItem setting : mAllSettings) {
				if (setting.jsonName.equals("vfr")) {
					initVideoFram(item.cur_position, setting);
				}
				setting.jsonName.equals("fov");
			}
		}
	};

	/**
	 * Opens the saved Wi-Fi list only for the registered owner. It compares the logged-in user id
	 * with mSelfRegInfo's uid, so mSelfRegInfo must be set first.
	 */
	SettingCallBackListener openSavedWifiListActivity = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			 if (WelvirixApp.getInstance().getCloudController().getLoginInfo()
        		.getUserId()==mSelfRegInfo.getUid()){
				 Intent intent=new Intent(mContext, SavedWifiListActivity.class);
				 mContext.startActivity(intent);
			}else{
				AlertDialogHelper.showWelvirixHintDialog(mContext,R.drawable.p_icon_warning,R.string.not_owner_hint);
			} 
		}
	};
	
	/**
	 * After confirmation, shows loading and asks MWController to switch the camera's Wi-Fi to AP
	 * mode. The reply hides loading and calls onSwitchToDirectMode whether or not the switch
	 * succeeded. It needs cloud mode and a listener already set.
	 */
	SettingCallBackListener switchToDirectCam = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.switch_to_direct_cam_hint, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mOnChangeSettingListener.showLoadingUi();
					mMWController.switchWifiToAp(new OnSwitchWifiModeListener() {
						
						@Override
						public void onSwitchWifiMode(boolean success) {
							mOnChangeSettingListener.hideLoadingUi();
							if(mOnChangeSettingListener!=null)
							{
								mOnChangeSettingListener.onSwitchToDirectMode();
							} 
						}
					});
				}
			});  
		}
	};
	
	/**
	 * Confirm dialog. The positive button shows loading and sends the restore through the
	 * controller of the current mode; onRestoreCameraDefaultSetting in mwReciever later hides
	 * loading and refreshes.
	 */
	SettingCallBackListener restoreDefault = new SettingCallBackListener() { 

		@Override
		public void onSetSomething(SettingItem item) { 
			new AlertDialog.Builder(mContext) 
					.setTitle(R.string.info)
					.setMessage(mContext.getString(R.string.confirm_rest))
					.setPositiveButton(mContext.getString(R.string.enter),
							new DialogInterface.OnClickListener() { 

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if(mOnChangeSettingListener!=null)
									{
										mOnChangeSettingListener.showLoadingUi();
									} 
									if (mIsDirectMode){
										mBoss.restoreDefaultSetting();
									}else{
										mMWController.restoreCameraDefaultSetting();
									}
									dialog.dismiss();
								}
							})
					.setNegativeButton(mContext.getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show(); 
		}
	};
	
	/**
	 * Behaves like onSaveOtherItem: a batch save of every changed row.
	 */
	SettingCallBackListener onSelectTlIntervalLs = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			saveSetting();
		}
	};
	
	/**
	 * Two dialogs guard the change: an input dialog for the new password, then a yes/no confirm.
	 * On confirm, the phone's current SSID with quotes removed is sent with the password through
	 * setApSSID, and the result arrives in onSetApSSID. The hint asks for at least 8 characters,
	 * but no length check is made here.
	 */
	SettingCallBackListener onClickResetPwd = new SettingCallBackListener() {
		
		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showInputDialog(mContext, R.string.change_pwd, R.string.pwd_length_at_least_8, "", R.string.confirm, true,new OnChangeTextListener() {
				
				@Override
				public void onChangeText(final String str) {
					AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.are_you_sure, new  DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ssid = NetworkUtil2
									.getCurrentWifiSSID(mContext);
							if (ssid != null) {
								ssid = ssid.replace("\"", "");
							} 

							mBoss.setApSSID(ssid, str + "");
							// Stored right after the request is sent; onSetApSSID reads it when
							// the reply comes back.
							pwdStr=str;
							
						}
					});
					
				}
			});
			

		}
	};

	/**
	 * Direct mode only. After confirmation a loading dialog covers the BossController format
	 * request, and the reply dismisses it and shows success or failure. The list is not refreshed
	 * afterwards.
	 */
	SettingCallBackListener onClickFormatCard = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			AlertDialogHelper.showConfirmDialog(mContext, R.string.format_memory_card_hint, R.string.format_memory_card_hint, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					final WelvirixLoadingDialog laodingLdg = new WelvirixLoadingDialog(mContext, R.string.loading);
					laodingLdg.show();
					mBoss.formatSDCard(new OnCommonResListener() {
						
						@Override
						public void onCommonRes(boolean success) {
							laodingLdg.dismiss();
							if (success){
								AlertDialogHelper.showWelvirixSuccessDialog(mContext, R.string.success);
							}else{
								AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.fail);
							}
						}
					});
				}
			});
		}
	};
	
	/**
	 * Uses the autologin preference, false when unset, as the test for a logged-in account.
	 * Without it the registration screen does not open.
	 */
	SettingCallBackListener onClickBindingUser = new SettingCallBackListener() {

		@Override
		public void onSetSomething(SettingItem item) {
			if (!PreferenceUtil.getBoolean("autologin", false)){
				
				AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.no_login_account);
			}else{
				Intent intent = new Intent(mContext, RegisterCamActivity.class);
				mContext.startActivity(intent);
			}
			
			
		}
	};

	/**
	 * Renames optimistically: the new name goes onto the camera object and the row before the
	 * cloud request, and a result other than 1 restores the old name captured before the dialog.
	 * The public flag, type and description are sent back unchanged.
	 */
	SettingCallBackListener onClickCamName = new SettingCallBackListener() {

		@Override
		public void onSetSomething(final SettingItem item) { 
			final String oldCamName=mSettingCam.getCamera_name();
			AlertDialogHelper.showInputDialog(mContext, R.string.modify_camname, R.string.modify_camname, oldCamName, new OnChangeTextListener() {
				
				@Override
				public void onChangeText(final String str) {
					mOnChangeSettingListener.showLoadingUi();
					mSettingCam.setCamera_name(str);
					item.info=str;
					mAdapter.notifyDataSetChanged();
					mCloud.camSetting(mSettingCam.getCamera_id(), str,  mSettingCam.getIsPublic(), mSettingCam.getType(), mSettingCam.getDescription(), new OnCamSettingListener() {
						
						@Override
						public void onCamSetting(int resultCode, JSONObject info) {
							mOnChangeSettingListener.hideLoadingUi();
							if (resultCode!=1){
								AlertDialogHelper.showCloudError(mContext, resultCode); 
								item.info=oldCamName;
								mSettingCam.setCamera_name(oldCamName);
								mAdapter.notifyDataSetChanged();
							}
						}
					}); 
				}
			});
		}
	};
}
