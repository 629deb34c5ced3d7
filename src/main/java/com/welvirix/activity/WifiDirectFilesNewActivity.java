/*
 * Shows the camera's file library during a Wi-Fi direct session and lets the user view, delete and
 * download those files. The title bar runner and onHandleMessage share the select-mode flag
 * titleFunType and send mode changes to the list fragment through mainListener. Deletion runs as a
 * chain. The confirm dialog fills deletingList and shows deletingdlg, and loadDeltingProcess then
 * deletes one file per call. BossController's onDelMediaFile callback calls loadDeltingProcess
 * again until the list is empty, and a delayed message then closes the dialog. Leaving by back or
 * the title arrow opens the all-files home activity, first cancelling transfer tasks if the user
 * confirms.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.driftlife.R;
import com.welvirix.Fragment.WDLibraryFragment;
import com.welvirix.Fragment.WDLibraryFragmentBase;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.HTMLFileViewDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.TaskUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.model.BurstSetting;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.boss.model.CameraSetting;
import com.foreamlib.boss.model.CameraStatus;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.PhotoSetting;
import com.foreamlib.boss.model.RecordStatus2;
import com.foreamlib.boss.model.TimelapseSetting;
import com.foreamlib.boss.model.VideoSetting;
import com.foreamlib.boss.model.WifiInfoType;
import com.foreamlib.middleware.ctrl.ReceiverAdapter;
import com.foreamlib.middleware.model.LatestMedia;
import com.foreamlib.middleware.model.StreamConfig;
import com.foreamlib.util.StringUtil;
import com.foxda.GoProController.HTMLFile;
import com.foxda.models.GroupViewItem;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.download.task.DownloadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Listens to three sources: weak-ref handler messages, channel events (ignored here) and fragment
 * mode actions via onHandleMessage.
 */
public class WifiDirectFilesNewActivity extends WifiDirectFilesNewBaseActivity implements
		HandlerInWeakRef.HandleMessageListener, IChannelListener, WDLibraryFragmentBase.FragmentHandleListener {
	final static String TAG = "WifiDirectHomeActivity";
	private boolean bShowCamLoginFailWarnning ;
	TitleBar mTitleBar;

	private ImageView iv_btn_photo,iv_btn_video;
	
	private ViewGroup ll_btn_photo,ll_btn_video;
	private View titleFunView;
	/**
	 * Camera description read by the register and settings menu actions; gotoRegCam treats null as
	 * a failed read and shows an error.
	 */
	private DeviceInfo mDeviceInfo;
	/**
	 * Filter menu action ids
	 */
	private final static int FILTER_MENU_REG_CAM = 0;
	private final static int FILTER_MENU_EXIT = 1;
	private final static int FILTER_MENU_CAM_SETTING = 2;
	private WelvirixConfirmDialog mWelvirixConfirmDialog;
	
	/**
	 * Built in onCreate with mMWReceiverAdapter, so the result of each deleteFileFromHtml comes
	 * back to onDelMediaFile.
	 */
	private BossController mBoss = null;

	private RemoteCam mRemoteCam;

	private CamData mCamdata;

	private MyHandler mHandler;

	private DownloadManager downloadManager;
	/**
	 * Holds at most one viewer dialog; each item click dismisses a showing one before creating a
	 * new one.
	 */
	private HTMLFileViewDialog mPhotoViewBar;
	protected NetworkController mNetStatusReceiver;
	private SavedWiFiData mSaveWifiData;
	/**
	 * SSID as returned by NetworkUtil2 with any quotes kept; loadDeltingProcess tests it for model
	 * substrings to choose the delete path.
	 */
	String ssid;
	/**
	 * Created once in onCreate and reused; its showing state is what keeps the delete chain
	 * running.
	 */
	WelvirixLoadingDialog deletingdlg;
	/**
	 * Queue of files still to delete; the head is processed and removed on each step of the chain.
	 */
	private List<HTMLFile> deletingList;
	/**
	 * Same SSID with the quote characters stripped, handed to the viewer dialog.
	 */
	private String cam_ssid;

	/**
	 * Opens the viewer on the whole list of the HTML file bar, starting at the clicked file rather
	 * than showing it alone.
	 */
	private GroupListBaseAdapter.OnItemClickListener onHTMLFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem itemData, int position) {
			HTMLFile file = (HTMLFile) itemData.files.get(position);
			if ((mPhotoViewBar != null) && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new HTMLFileViewDialog(getActivity());
			mPhotoViewBar.setNetworkController(mNetStatusReceiver);
			mPhotoViewBar.setCamSSID(cam_ssid);
			mPhotoViewBar.show();
			List<HTMLFile> list = getHTMLFileBar().getListData();
			// Start index is found by matching big-file URLs and stays 0 when nothing matches,
			// e.g. a clicked file whose URL sits at index 2 of three gives pos 2.
			int pos=0;
			for(int i=0;i<list.size();i++){
				if(list.get(i).getBigFileUrl().equals(file.getBigFileUrl())){
					pos=i;
					break;
				}
			}
			mPhotoViewBar.playPhotos(getHTMLFileBar().getListData(), pos);
			// After the viewer closes, a change made inside it triggers a full reloadDatas;
			// otherwise only initData runs.
			mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (((HTMLFileViewDialog) dialog).isModifiedData()) {
						getHTMLFileBar().reloadDatas();
					} else {
						getHTMLFileBar().initData();
					}
				}
			});
		}
	};

	/**
	 * Passed to registerMessageDetection in onResume; it takes no action on network changes.
	 */
	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {

		@Override
		public void onNetworkChange(NetworkStatus status) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the network listener registered in onResume.
		mNetStatusReceiver.unRegisterMessageDetection(this);
	}
	/**
	 * Opens the home activity with extra "Tag_" set to 1 and finishes this one so it is not left
	 * on the back stack.
	 */
	public void intentActivity(){
		Intent intent = new Intent(getActivity(),
				WifiDirectHomeAllNewActivity.class);
		intent.putExtra("Tag_", 1);
		startActivity(intent);
		finish();
	}
	@Override
	public void onBackPressed() {
		intentActivity();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WelvirixApp.getInstance().setIsGroupFileList(false);
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		
        bShowCamLoginFailWarnning = true;

        setisShowDisconnectDialog(false);
        ssid = NetworkUtil2.getCurrentWifiSSID(getActivity());
        mHandler = new MyHandler(this);
        
        mCamdata = WelvirixApp.getInstance().getCamdata();
        mCamdata.setaBoolean(true);

		// The loading dialog is built before any delete can be confirmed, since loadDeltingProcess
		// reads its showing state.
		deletingdlg = new WelvirixLoadingDialog(getActivity(), R.string.deleting);
		deletingList = new ArrayList<HTMLFile>();
		
        downloadManager = WelvirixApp.getInstance().getDownloadManager();

        // Item clicks are routed to onHTMLFileItemClick so a tap opens the viewer.
        setOnItemClickListener(onHTMLFileItemClick);	

        mBoss = new BossController(mMWReceiverAdapter); 
		// Starts the download service with task_type 0 and cmd_type 2; setPackage limits the
		// action to this app's package, which recent Android versions require for startService.
		Intent intent = new Intent("com.yyxu.download.services.IDownloadService");
		intent.putExtra("task_type", 0);
		intent.putExtra("cmd_type", 2);
		intent.setPackage(getPackageName());
		startService(intent);
		
        // Must be created here because onResume registers on it and onDestroy unregisters from it.
        mNetStatusReceiver = new NetworkController();
        // Strips quote characters, e.g. "\"MyCam\"" becomes MyCam.
        cam_ssid = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace(
				"\"", "");
        // Any stored value other than the missing default -1 or 0 cancels pending downloads, e.g.
        // 1 calls stopdownload while 0 or no value does nothing.
        if(PreferenceUtil.getInt("AUTODOWNLOAD", -1)!=-1&&PreferenceUtil.getInt("AUTODOWNLOAD", -1)!=0){
        	stopdownload();
        }
    }
	/**
	 * Deletes each task returned by getTaskDatas(false); the size check only skips the loop when
	 * there is nothing to remove.
	 */
	public void stopdownload(){
		if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size()>0) {
			for(TaskData t:WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false)){
				WelvirixApp.getInstance().getDownloadManager().deleteTask(t.get_id());
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			setNetStatus(true);
		else
			setNetStatus(false);
	}

	@Override
	protected void initTitleBar(ViewGroup vg) {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(vg);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.trans0));
		mTitleBar.showUploadIcon();
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setRightText(R.string.select1,R.color.black_404040,R.color.trans0);
	}

	/**
	 * funID 0 is the left button and 2 the right. In select mode (titleFunType -1) the left button
	 * leaves select mode; otherwise it leaves the screen.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int funID) {
			switch (funID) {
			case 0:
				// Leaving select mode restores the normal labels, sends action 1 to the fragment
				// and resets titleFunType to 0.
				if (titleFunType ==-1) {
					mTitleBar.setLefttext(R.string.no_comment,R.color.black_404040);
					mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
					mTitleBar.setRightText(R.string.select1,R.color.black_404040,R.color.trans0);
					mainListener.onMainAction(1);
					titleFunType =0;
					return;
				}else {
					// Leaving the screen while either manager still has tasks first asks the user;
					// confirming deletes all upload and download tasks, then navigates home.
					if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0
							|| WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
						AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.stop_task_to_continue,
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0) {
									for(TaskData t:WelvirixApp.getInstance().getUploadManager().getTaskDatas(false)){
										WelvirixApp.getInstance().getUploadManager().deleteTask(t.get_id());
									}
								}
								if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size()>0) {
									for(TaskData t:WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false)){
										WelvirixApp.getInstance().getDownloadManager().deleteTask(t.get_id());
									}
								}
								intentActivity();
							}
						});
					}else {
						intentActivity();
					}
				}
				break;
			case 2:
				// Enters select mode: titleFunType -1, action 2 to the fragment, a blank right
				// label and a cancel text in place of the arrow.
				titleFunType = -1;
				mainListener.onMainAction(2);	
				mTitleBar.setRightText(R.string.no_comment);
				mTitleBar.setLefttext(R.string.cancel,R.color.black_404040);
				mTitleBar.setLeftIconRes(R.color.trans0);
				break;
			}
			// Checked after the switch for every funID, since only the clicked view's id decides
			// whether the task dialog opens.
			if (v.getId() == R.id.rl_upload) {
				showTaskDialog();
			}
		}
	};
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Builds the photo/video toggle for the title bar with photo selected at start; titleFunView's
	 * selected state follows the photo button.
	 */
	private View initBarFun(){
		titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.bar_btn_photo_video_selector, null);
		
		iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
		iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);
		ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
		ll_btn_video = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_video);
		
		TextView tv_left = (TextView)titleFunView.findViewById(R.id.tv_title_left);
		tv_left.setText(R.string.wifi_direct_cam_file_title_CAM);
		TextView tv_right = (TextView)titleFunView.findViewById(R.id.tv_title_right);
		tv_right.setText(R.string.wifi_direct_cam_file_title_phone);
		titleFunView.setSelected(true);
		iv_btn_photo.setSelected(true);
		iv_btn_video.setSelected(false);
		ll_btn_photo.setOnClickListener(mTitleOnClickListener);
		ll_btn_video.setOnClickListener(mTitleOnClickListener);
		return titleFunView;
	}
	/**
	 * A click on the button already selected returns early, so the fragment is not switched or
	 * reloaded again.
	 */
	private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_btn_photo:
				if (iv_btn_photo.isSelected()) {
					return;
				}
				titleFunView.setSelected(true);
				iv_btn_photo.setSelected(true);
				iv_btn_video.setSelected(false);
				
				// 0: photo files
				((WDLibraryFragment)wdLibraryFragment).switchFileType(0);
				break;
			case R.id.ll_btn_video:
				if (iv_btn_video.isSelected()) {
					return;
				}
				titleFunView.setSelected(false);
				iv_btn_video.setSelected(true);
				iv_btn_photo.setSelected(false);
				
				// A forced refresh is requested only when switching to video; switching back to
				// photo does not request one.
				setForceRefresh(true);
				// 1: video files
				((WDLibraryFragment)wdLibraryFragment).switchFileType(1);
				
				break;
			}
		}
	};
	
	/**
	 * Keeps the title bar in step with the fragment. -1 shows select-mode labels, -2 shows normal
	 * labels, and -3 and -4 leave select mode with the toggle look set as for photo or video.
	 * Other values are ignored.
	 */
	@Override
	public void onHandleMessage(int action) {
		if (action == -1) {
			titleFunType = -1;
			mTitleBar.setLefttext(R.string.cancel,R.color.black_404040);
			mTitleBar.setLeftIconRes(R.color.trans0);
			mTitleBar.setRightText(R.string.no_comment);
		}else if (action == -2) {
			// Unlike -3 and -4, this sends no action to the fragment; any titleFunType other than
			// -1 makes the next left click leave the screen.
			titleFunType = -2;
			mTitleBar.setLefttext(R.string.no_comment,R.color.black_404040);
			mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
			mTitleBar.setRightText(R.string.select1,R.color.black_404040,R.color.trans0);
		}else if (action == -3) {
			titleFunView.setSelected(true);
			mTitleBar.setLefttext(R.string.no_comment,R.color.black_404040);
			mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
			mTitleBar.setRightText(R.string.select1,R.color.black_404040,R.color.trans0);
			mainListener.onMainAction(1);
			titleFunType =0;
		}else if (action == -4) {
			titleFunView.setSelected(false);
			mTitleBar.setLefttext(R.string.no_comment,R.color.black_404040);
			mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
			mTitleBar.setRightText(R.string.select1,R.color.black_404040,R.color.trans0);
			mainListener.onMainAction(1);
			titleFunType =0;
		}
	}
	
	/*
	 * Popup filter menu
	 */
	private void popupFilterMenu(View v) {
		// Items carry the FILTER_MENU ids, so onFileterMenuClick switches on actionId, not on list
		// position; the display order is register, settings, disconnect.
		QuickAction filterMenu = new QuickAction(getActivity(),
				2);
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_REG_CAM,getString(R.string.register_camera)));
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_CAM_SETTING,
				getString(R.string.cam_setting)));
		filterMenu.addActionItem(new ActionItem(FILTER_MENU_EXIT,getString(R.string.disconnect_cam)));
		filterMenu.show(v);
		// The click listener is attached after show; items picked before this line would not be
		// delivered.
		filterMenu.setOnActionItemClickListener(onFileterMenuClick);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Re-read on every resume so deletes go through the instance the app currently holds.
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();

		mNetStatusReceiver.registerMessageDetection(this,onNetStatusChange);
		
		if (mPhotoViewBar != null) {
			mPhotoViewBar.closeLoading();
		}
		// Only an empty, non-null camera file list closes the viewer; a null list leaves it open.
		if (mPhotoViewBar != null && mCamdata.getList() != null && mCamdata.getList().size() == 0) {
			mPhotoViewBar.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onChannelEvent(int majorType, int minorType, Object extra, String... args) {
	}

	private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
			case FILTER_MENU_REG_CAM:
				gotoRegCam();
				break;
			case FILTER_MENU_EXIT:
				// Disconnect calls connectAppositeWifi with the current SSID, then opens the
				// welcome screen and finishes this activity.
				String ssid = NetworkUtil2.getCurrentWifiSSID(WifiDirectFilesNewActivity.this);
				ActivityUtil.connectAppositeWifi(WifiDirectFilesNewActivity.this, ssid);
				Intent intent = new Intent(WifiDirectFilesNewActivity.this,WelcomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case FILTER_MENU_CAM_SETTING:
				Activity context = WifiDirectFilesNewActivity.this.getActivity();
				Intent camIntent = new Intent(context,WifiDirectCamSettingActivity.class);
				camIntent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT",mDeviceInfo);
				startActivity(camIntent);				
				break;
			}
		}
	};
	

	//registe cam
	private void gotoRegCam() {
		if (PreferenceUtil.getBoolean("autologin", false)) {
			Activity context = WifiDirectFilesNewActivity.this.getActivity();
			if(mDeviceInfo == null){
				AlertDialogHelper.showWelvirixFailDialog(context,
						R.string.read_cam_info_fail);
				return;
			}
			String camModelValue = mDeviceInfo.getModelName();
			mDeviceInfo.getVersionInt();

			boolean hasRegFunction = false;
			// The first name is matched as a substring, so any model containing it qualifies; the
			// other names must match exactly.
			if(camModelValue.contains("Ghost S") ||
					camModelValue.equals("Drift HD GHOST")||
					camModelValue.equals("Stealth 2")||
					camModelValue.equals("HD Spider")||
					camModelValue.equals("Toshiba A10")||
					camModelValue.equals("X1")||
					camModelValue.equals("Compass")
					){
				hasRegFunction = true;
			}
			
			// Second list, all exact matches; a model passing either list enables registration.
			if(camModelValue.equals("GHOST 4K")||
				camModelValue.equals("GHOST 4K+")||
				camModelValue.equals("GHOST X")||
				camModelValue.equals("GHOST XL")||
				camModelValue.equals("X3")||
				camModelValue.equals("X5")||
				camModelValue.equals("GHOST XL Pro")){	
				hasRegFunction = true;
			}
			
			 
			if(hasRegFunction){
				Intent regCamIntent = new Intent(getActivity(),
						RegisterCamActivity.class);
				startActivity(regCamIntent);
			}else{
				AlertDialogHelper.showWelvirixFailDialog(context,
						R.string.not_support_this_function);
				
			}
		} else {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(),
					R.string.no_login_account);
		}
	}

	/**
	 * Runs one step of the delete chain. A hidden dialog means the chain was stopped, so the queue
	 * is dropped. An empty queue schedules the finish. Otherwise one file is deleted and removed
	 * from the queue.
	 */
	private void loadDeltingProcess() {
		if (!deletingdlg.isShowing()) {
			deletingList.clear();
			return;
		}
		// Reached when the last delete's callback arrives; the success hint appears 5000 ms later
		// through handler message 1.
		if (deletingList.size() == 0) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessageDelayed(msg, 5000);
		} else {
			// Shows the remaining count, e.g. three queued files put 3 into the deleting_files
			// format.
			String text = String.format(Locale.getDefault(),
					getString(R.string.deleting_files), deletingList.size());
			deletingdlg.setMessage(text);
			HTMLFile file = deletingList.get(0);
			String url;
			// For SSIDs containing these model names, a grouped file (more than one member) has
			// each member deleted through RemoteCam. Its small file is deleted too, and the
			// big-file URL is sent last. Other SSIDs send only the small-file URL, or the big one
			// when the small is empty.
			if (ssid.contains("GHOST 4K") ||ssid.contains("GHOST X") ||ssid.contains("GHOST XL") || ssid.contains("X3")|| ssid.contains("X5")) {
				if (file.getList().size()>1) {
					for(int i = 0;i<file.getList().size();i++) {
						String delurl=((HTMLFile)file.getList().get(i)).getBigFileUrl().replaceAll(".*/DCIM/", "");
						if (delurl.contains("http://192.168.42.1/EVENT")) {
							delurl = delurl.replaceAll("http://192.168.42.1", "/tmp/SD0");
						}
						mRemoteCam.deleteFile(delurl); 						
					}				
				}
				url = file.getBigFileUrl();
				String surl = file.getSamllFileUrl();
				if (surl != null) {
					surl=surl.replaceAll(".*/DCIM/", "");
					// event files live under /tmp/SD0 on the camera
					if (surl.contains("http://192.168.42.1/EVENT")) {
						surl = surl.replaceAll("http://192.168.42.1", "/tmp/SD0");
					}
					mRemoteCam.deleteFile(surl);
				} 
			} else {
				if (!StringUtil.isNon(file.getSamllFileUrl())) {
					url = file.getSamllFileUrl();
				} else {
					url = file.getBigFileUrl();
				}			
			}
			// Same conversion for the main URL; an EVENT URL without /DCIM/ keeps its path and
			// ends up as /tmp/SD0/EVENT/... .
			url=url.replaceAll(".*/DCIM/", "");
			if (url.contains("http://192.168.42.1/EVENT")) {
				url = url.replaceAll("http://192.168.42.1", "/tmp/SD0");
			}
 			// Both controllers get the delete; the BossController reply to onDelMediaFile drives
 			// the next step.
 			mBoss.deleteFileFromHtml(url);
			mRemoteCam.deleteFile(url);
			List<HTMLFile> list = new ArrayList<HTMLFile>();
			list.add(file);
			// The file leaves the list at once, before the camera has answered.
			getHTMLFileBar().removeDatas(list);
			// Dropping the head makes the next call take the following file.
			deletingList.remove(file);
		}
	}

	@Override
	protected SelectionBar popupHTMLEditionBar(
			final GroupListHTMLFileBar editCtrl, ViewGroup basePopBar) {
		// Action id 0 is delete and 1 is download; clickFunc switches on these ids.
		SelectionBar bottombar = new SelectionBar(getActivity(), editCtrl);
		bottombar.addAction(R.drawable.sl_action_delete, R.string.delete,
				0,
				1);
		bottombar.addAction(R.drawable.sl_action_download, R.string.download,
				1,
				1);

		bottombar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {

			@Override
			public void clickFunc(View v, int funID) {
				// A null selection does nothing, and an empty one only shows a hint to pick files.
				final List files = editCtrl.getAllSelectedFiles();

				if (files == null) {
					return;
				}
				if (files.size() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(),
							R.string.please_select_file);
					return;
				}
				switch (funID) {
				case 0:
					AlertDialogHelper.showConfirmDialog(getActivity(),
							R.string.title_hint, R.string.sure_delete,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog must be shown before the first step, because
									// loadDeltingProcess treats a hidden dialog as a stopped chain
									// and clears the queue.
									deletingList.addAll(files);
									deletingdlg.show();
									loadDeltingProcess();

								}
							});

					break;
				case 1:
					// A grouped item with more than one member queues each member as its own
					// download; otherwise the item itself is queued. The task dialog then opens.
					for (HTMLFile item : (List<HTMLFile>) files) {
						if (item.getList() != null && item.getList().size()>1) {
							for (int i = 0; i < item.getList().size(); i++) {
								TaskUtil.downloadHTMLFile(
										WifiDirectFilesNewActivity.this,
										(HTMLFile) item.getList().get(i));
							}
						}else {
							TaskUtil.downloadHTMLFile(
									WifiDirectFilesNewActivity.this, item);
						}
					}
					showTaskDialog();
					break;
				}
			}
		});

		bottombar.attachView(basePopBar);
		return bottombar;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Replaces any showing confirm dialog. Confirming deletes every upload and download task
		// and finishes the activity.
		case 4128:
			// ask the user to stop running transfer tasks
			if (mWelvirixConfirmDialog != null && mWelvirixConfirmDialog.isShowing()) {
				mWelvirixConfirmDialog.dismiss();
			}
			mWelvirixConfirmDialog = AlertDialogHelper.showAlertDialog(getActivity(),
					R.string.recording_stop_task_to_continue, R.string.recording_stop_task_to_continue,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0) {
								for(TaskData t:WelvirixApp.getInstance().getUploadManager().getTaskDatas(false)){
									WelvirixApp.getInstance().getUploadManager().deleteTask(t.get_id());
								}
							}
							if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size()>0) {
								for(TaskData t:WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false)){
									WelvirixApp.getInstance().getDownloadManager().deleteTask(t.get_id());
								}
							}
							finish();
						}
					});
			// Not cancelable, so the dialog stays until the user confirms or message 4129 closes
			// it.
			mWelvirixConfirmDialog.setCancelable(false);
			break;
		// Closes the dialog shown for 4128 if it is still up.
		case 4129:
			if (mWelvirixConfirmDialog != null && mWelvirixConfirmDialog.isShowing()) {
				mWelvirixConfirmDialog.dismiss();
			}
			break;
		}
	}

	@Override
	protected void initTitledBar() {
		((RelativeLayout) mTitleBar.getBar_fun_container()).addView(initBarFun());
	}

	@Override
	protected Activity getActivity() {
		return this;
	}
	
	/**
	 * Passes this activity to HandlerInWeakRef as the listener for messages sent through mHandler.
	 */
	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
			super(listener);
		}
	}

	/**
	 * Only onDelMediaFile acts. It ignores errCode, so a failed delete still moves the chain to
	 * the next file.
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

		@Override
		public void onDelMultiMediaFiles(int errCode) {
		}

		@Override
		public void onDelMediaFile(int errCode) {
			loadDeltingProcess();
		}

		@Override
		public void onListFile(int errCode, List<CamFile> mediaFileList) {

		}

		@Override
		public void onSetDZoom(boolean success, int value) {

		}

		@Override
		public void onGetLatestMedia(boolean success, int index,
				LatestMedia Media) {
		}

		@Override
		public void onStartCapture(boolean success) {
		}

		@Override
		public void onStartRecordVideo(int errCode) {
		}

		@Override
		public void onStopRecordVideo(boolean success) {
		}

		@Override
		public void onGetVideoSetting(boolean success, VideoSetting video) {
		}

		@Override
		public void onGetPhotoSetting(boolean success, PhotoSetting photo) {
		}

		@Override
		public void onGetCameraSetting(boolean success, CameraSetting camera) {
		}

		@Override
		public void onGetTimeLapseSetting(boolean success,
				TimelapseSetting timelapse) {
		}

		@Override
		public void onSetVideoRes(boolean success, int value) {
		}

		@Override
		public void onSetPhotoRes(boolean success, int value) {
		}

		@Override
		public void onSet_Cam_Settings(int value) {
		}

		@Override
		public void onRebootCamera(int value) {
		}

		@Override
		public void onSetVideoAntiFlicker(int errCode, int value) {
		}

		@Override
		public void onSetVideoFOV(int errCode, int value) {
		}

		@Override
		public void onGetCameraStatus(boolean success, CameraStatus status,
				WifiInfoType type) {
		}

		@Override
		public void onRestoreCameraDefaultSetting(int errCode) {
		}

		@Override
		public void onSetGenLEDIndicator(int errCode, int value) {
		}

		@Override
		public void onSetGenCameraOff(int errCode, int value) {
		}

		@Override
		public void onSetGenRotaingLens(int errCode, int value) {
		}

		@Override
		public void onSetGenBeep(int errCode, int value) {
		}

		@Override
		public void onSetPhotoContrast(int errCode, int value) {
		}

		@Override
		public void onSetPhotoSelftimer(int errCode, int value) {
		}

		@Override
		public void onSetPhotoAEMeter(int errCode, int value) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int errCode, int value) {
		}

		@Override
		public void onSetPhotoConShooting(int errCode, int value) {
		}

		@Override
		public void onSetGenDate(int errCode) {
		}

		@Override
		public void onSetGenMicSen(int errCode, int value) {
		}

		@Override
		public void onSetVideFramerate(int errCode, int value) {
		}

		@Override
		public void onGetRecordStatus(boolean success, RecordStatus2 status) {
		}

		@Override
		public void onGetCameraInfo(boolean success, DeviceInfo deviceInfo) {
		}

		@Override
		public void onStartConShoot(boolean success) {
		}

		@Override
		public void onStopConShoot(boolean success) {
		}

		@Override
		public void onSetConShootMode(boolean success, int consNumber) {
		}

		@Override
		public void onGetBurstSetting(boolean success, BurstSetting burst) {
		}

		@Override
		public void onDealtResponse(boolean success) {
		}

		@Override
		public void onResponseError(int code_error) {
		}

		@Override
		public void onStopFwDownload(int err) {
		}

		@Override
		public void onStartFwDownload(int err) {
		}

		@Override
		public void onEnableDLNA(boolean success, int flag) {
		}

		@Override
		public void onGetCameraStatusCloud(boolean success, CameraStatus status,
				WifiInfoType type) {
		}

		// Streaming
		@Override
		public void onSetStreamRes(int streamID, int value) {
		}

		@Override
		public void onGetStreamSetting(int streamID, StreamConfig streamConfig) {

		}

		@Override
		public void onSetStreamBitRate(boolean success, int errCode) {

		}

		@Override
		public void onSetStreamGop(boolean success, int errCode) {

		}

		@Override
		public void onSetStreamMode(boolean success, int errCode) {

		}

		@Override
		public void onDeleteFile(boolean success) {

		}
	
		@Override
		public void onResetTsBuffer(int result) {

		}

		@Override
		public void onSetPreviewMode(boolean success, int errCode) {

		}

		@Override
		public void onSetCameraSetting1(boolean success) {

		}

		@Override
		public void onSetCameraRegisterInfo(boolean success) {

		}

		@Override
		public void onGetCameraCapacity(boolean success) {

		}

		@Override
		public void onSetApSSID(boolean success) {

		}

		@Override
		public void onSetStreamEncodeConfig(boolean success) {

		}

		@Override
		public void onGetLatestFileChangeTime(int errCode, String timeStamp) {

		}

		@Override
		public void onResetStream(boolean success) {

		}

	};

	/**
	 * Message 1 comes from the empty-queue step of loadDeltingProcess; it closes the deleting
	 * dialog and shows the success hint.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				deletingdlg.dismiss();
				AlertDialogHelper.showWelvirixHintDialog(WifiDirectFilesNewActivity.this,
						R.drawable.p_icon_success, R.string.success);
			}
			super.handleMessage(msg);
		};
	};
}
