/*
 * Lists a camera's files over a direct Wi-Fi link and lets the user view, delete and download
 * them. Tapping a file opens an HTMLFileViewDialog at that file's place in the flat list. The
 * selection bar queues downloads through TaskUtil, or starts a deletion loop in which each
 * BossController delete reply triggers the next file. Leaving through the title bar or a
 * channel-event dialog first deletes every pending upload and download task. When the SSID matches
 * at creation, RemoteCamReceiver channel events pass through MyHandler to handleMessage, which
 * shows or dismisses a non-cancelable alert.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.driftlife.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.HTMLFileViewDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The file list itself is managed by WifiDirectFilesBaseActivity; this subclass supplies the title
 * bar, the edit bar, item clicks, and the camera and network listeners.
 */
public class WifiDirectFilesActivity extends WifiDirectFilesBaseActivity implements
		HandlerInWeakRef.HandleMessageListener, IChannelListener {
	private static final String TAG = "WifiDirectHomeActivity";

	TitleBar mTitleBar;
	
	private BossController mBoss;
	private DeviceInfo mDeviceInfo;
	private SavedWiFiData mSaveWifiData;
	private DownloadManager downloadManager;
	/**
	 * Registered in onResume, unregistered in onDestroy, and also handed to every viewer dialog.
	 */
	protected NetworkController mNetStatusReceiver;
	private boolean bShowCamLoginFailWarnning;
	/**
	 * Kept so that a later event 4128 or 4129 can dismiss the alert that an earlier 4128 opened.
	 */
	private WelvirixConfirmDialog mWelvirixConfirmDialog;
	
	/**
	 * Action ids for the QuickAction items, matched in onFileterMenuClick; the menu adds them as
	 * register, setting, exit, so display order differs from numeric order.
	 */
	private static final int FILTER_MENU_REG_CAM =0;
	private static final int FILTER_MENU_EXIT =1;
	private static final int FILTER_MENU_CAM_SETTING =2;

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNetStatusReceiver.unRegisterMessageDetection(this);
		// The channel listener is only registered when onCreate also created mHandler, so a null
		// handler means there is nothing to remove.
		if (mHandler != null) {
			RemoteCamReceiver.getInstance().removeChannelListener(this);
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bShowCamLoginFailWarnning=true;
		
		
		// Channel events are only wanted when the current SSID contains this substring; mHandler
		// is created only here, and onChannelEvent and onDestroy depend on that pairing.
		if (NetworkUtil2.getCurrentWifiSSID(getActivity()).contains("Compass")) {
			RemoteCamReceiver.getInstance().setChannelListenerr(this);
			mHandler = new MyHandler(this);
		}

		// The deletion queue and its dialog must exist before the selection bar or an
		// onDelMediaFile reply can call loadDeltingProcess.
		deletingdlg=new WelvirixLoadingDialog(this, R.string.deleting);
		deletingList=new ArrayList<HTMLFile>();

		downloadManager=WelvirixApp.getInstance().getDownloadManager();
		setOnItemClickListener(onHTMLFileItemClick);
		// mBoss reports results to mMWReceiverAdapter, whose onDelMediaFile drives the deletion
		// loop.
		mBoss = new BossController(mMWReceiverAdapter);

        // Starts the download service with task_type 0 and cmd_type 2; setPackage limits the
        // action-based intent to this app, which startService needs for implicit intents on newer
        // Android.
        Intent inn = new Intent("com.yyxu.download.services.IDownloadService");
        inn.putExtra("task_type", 0);
        inn.putExtra("cmd_type", 2);
        inn.setPackage(getPackageName());
        startService(inn);

		mNetStatusReceiver=new NetworkController();
		// Double quotes are stripped from the SSID before it is handed to each viewer dialog.
		cam_ssid = NetworkUtil2.getCurrentWifiSSID(this).replace("\"", "");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The network status simply follows window focus, so it is turned off whenever another
		// window such as a dialog takes focus.
		if (hasFocus) {
			setNetStatus(true);
		} else {
			setNetStatus(false);
		}
	}
	
	@Override
	protected void initTitleBar(ViewGroup parent) {
		mTitleBar=new TitleBar(this);
		mTitleBar.attachTitleBar(parent);
		mTitleBar.setTitle(R.string.cam_files, false);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.trans0));
		mTitleBar.showUploadIcon();
		mTitleBar.setTitleBarRunner(runner);
	}

	private GroupListBaseAdapter.OnItemClickListener onHTMLFileItemClick=new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem group, int position) {
			// position is relative to the tapped group, not to the whole list.
			HTMLFile photo=(HTMLFile) group.files.get(position);

			getHTMLFileBar().forceStopRefreshing();
			// Only one viewer is kept; a still-showing earlier one is dismissed before the field
			// is replaced.
			if(mPhotoViewBar!=null && mPhotoViewBar.isShowing()){
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar=new HTMLFileViewDialog(getActivity());
			mPhotoViewBar.setNetworkController(mNetStatusReceiver);
			mPhotoViewBar.setCamSSID(cam_ssid);
			mPhotoViewBar.show();
			List<HTMLFile> datas=getHTMLFileBar().getListData();
			// The flat index is found by matching big-file URLs and stays 0 if none match; for
			// example, the second file of the second group, after a first group of 3, gives index
			// 4.
			int index=0;
			for (int i = 0; i < datas.size(); i++) {
				if(datas.get(i).getBigFileUrl().equals(photo.getBigFileUrl())){
					index=i;
					break;
				}
			}
			mPhotoViewBar.playPhotos(getHTMLFileBar().getListData(), index);
			mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					HTMLFileViewDialog viewer=(HTMLFileViewDialog)dialog;
					// A viewer that modified data triggers reloadDatas; otherwise initData runs.
					if(viewer.isModifiedData()){
						getHTMLFileBar().reloadDatas();
					}else {
						getHTMLFileBar().initData();
					}
				}
			});
		}
	};
	
	
	
	private void popupFilterMenu(View anchor) {
		QuickAction mFunction=new QuickAction(getActivity(), 2);
		mFunction.addActionItem(new ActionItem(FILTER_MENU_REG_CAM, getString(R.string.register_camera)));
		mFunction.addActionItem(new ActionItem(FILTER_MENU_CAM_SETTING, getString(R.string.cam_setting)));
		mFunction.addActionItem(new ActionItem(FILTER_MENU_EXIT, getString(R.string.disconnect_cam)));
		mFunction.show(anchor);
		mFunction.setOnActionItemClickListener(onFileterMenuClick);
	}
	
	private TitleBar.TitleFunctionRunner runner=new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int identify) {
			switch (identify) {
			case 0:
				// Pending work is counted with getTaskDatas(false) on both the upload and download
				// managers; if either has tasks, confirming deletes each task by id in both
				// managers before finishing.
				if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size()>0 ||
						WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size()>0) {
					AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.stop_task_to_continue, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size()>0){
								List<TaskData> mList = WelvirixApp.getInstance().getUploadManager().getTaskDatas(false);
								for (TaskData task : mList) {
									WelvirixApp.getInstance().getUploadManager().deleteTask(task.get_id());
								}
									
							}
							if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size()>0){
								List<TaskData> mList = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false);
								for (TaskData task : mList) {
									WelvirixApp.getInstance().getDownloadManager().deleteTask(task.get_id());
								}
							}
							finish();
						}
					});
				}else {
					finish();
				}
				break;
			}
			// This is checked outside the switch, so the upload icon opens the task dialog
			// whatever identify is.
			if (v.getId()==R.id.rl_upload) {
				showTaskDialog();
			}
		}
	};
	
	
	
	private QuickAction.OnActionItemClickListener onFileterMenuClick=new QuickAction.OnActionItemClickListener() {

		@Override
		public void onItemClick(QuickAction source, int position,
								int actionId) {
			switch (actionId) {
				case FILTER_MENU_REG_CAM :
					gotoRegCam();
					break;
				case FILTER_MENU_CAM_SETTING :
					Activity self=getActivity();
					Intent intent =new Intent(self, WifiDirectCamSettingActivity.class);
					// The device info travels to the setting screen under the
					// EXTRA_DIRECTCAM_INFO_OBJECT key.
					intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
					startActivity(intent);
					break;
				case FILTER_MENU_EXIT :
					// Disconnecting hands the current SSID to ActivityUtil, then opens
					// WelcomeActivity and finishes this activity.
					ActivityUtil.connectAppositeWifi(WifiDirectFilesActivity.this, NetworkUtil2.getCurrentWifiSSID(WifiDirectFilesActivity.this));

					Activity s=getActivity();
					Intent i =new Intent(WifiDirectFilesActivity.this, WelcomeActivity.class);
					startActivity(i);
					finish();
					break;
				default:
					break;
			}
		}
	};
	
	
	private NetworkController.OnNetworkStateChangeListener onNetStatusChange=new NetworkController.OnNetworkStateChangeListener() {
		
		@Override
		public void onNetworkChange(NetworkStatus status) {
		}
	};

	/**
	 * Of all these callbacks only onDelMediaFile does any work; every other one is empty.
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

		@Override
		public void onResponseError(int message_id) {
		}

		@Override
		public void onGetCameraCapacity(boolean isSuccessful) {
		}

		@Override
		public void onListFile(int resultCode, List<CamFile> files) {
		}

		@Override
		public void onStartCapture(boolean isSuccessful) {
		}

		@Override
		public void onDelMediaFile(int res) {
			// Any reply, whatever res holds, advances to the next queued file, because the current
			// file was already removed from the queue and the list.
			loadDeltingProcess();
		}

		@Override
		public void onDeleteFile(boolean isSuccessful) {
		}

		@Override
		public void onDelMultiMediaFiles(int resultCode) {
		}

		@Override
		public void onStartRecordVideo(int resultCode) {
		}

		@Override
		public void onStopRecordVideo(boolean isSuccessful) {
		}

		@Override
		public void onGetCameraInfo(boolean isSuccessful, DeviceInfo mDeviceInfo) {
		}

		@Override
		public void onGetCameraStatus(boolean isSuccessful,
				CameraStatus mCameraStatus, WifiInfoType type) {
		}

		@Override
		public void onSetApSSID(boolean isSuccessful) {
		}

		@Override
		public void onGetCameraStatusCloud(boolean isSuccessful,
				CameraStatus mCameraStatus, WifiInfoType type) {
		}

		@Override
		public void onGetRecordStatus(boolean isSuccessful,
				RecordStatus2 mRecordStatus) {
		}

		@Override
		public void onGetVideoSetting(boolean isSuccessful,
				VideoSetting mVideoSetting) {
		}

		@Override
		public void onGetTimeLapseSetting(boolean isSuccessful,
				TimelapseSetting mTimelapseSetting) {
		}

		@Override
		public void onGetPhotoSetting(boolean isSuccessful,
				PhotoSetting mPhotoSetting) {
		}

		@Override
		public void onGetBurstSetting(boolean isSuccessful,
				BurstSetting mBurstSetting) {
		}

		@Override
		public void onGetCameraSetting(boolean isSuccessful,
				CameraSetting mCameraSetting) {
		}

		@Override
		public void onGetLatestFileChangeTime(int res, String time) {
		}

		@Override
		public void onStartConShoot(boolean isSuccessful) {
		}

		@Override
		public void onStopConShoot(boolean isSuccessful) {
		}

		@Override
		public void onSetVideoRes(boolean isSuccessful, int res) {
		}

		@Override
		public void onSetPhotoRes(boolean isSuccessful, int res) {
		}

		@Override
		public void onSetStreamRes(int resultCode, int res) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int resultCode, int setResult) {
		}

		@Override
		public void onSetPreviewMode(boolean isSuccessful, int mode) {
		}

		@Override
		public void onSetCameraRegisterInfo(boolean isSuccessful) {
		}

		@Override
		public void onSetCameraSetting1(boolean isSuccessful) {
		}

		@Override
		public void onSetPhotoAEMeter(int resultCode, int setResult) {
		}

		@Override
		public void onSetPhotoContrast(int resultCode, int setResult) {
		}

		@Override
		public void onSet_Cam_Settings(int res) {
		}

		@Override
		public void onSetConShootMode(boolean isSuccessful, int index) {
		}

		@Override
		public void onSetPhotoSelftimer(int resultCode, int setResult) {
		}

		@Override
		public void onSetPhotoConShooting(int resultCode, int setResult) {
		}

		@Override
		public void onGetStreamSetting(int resultCode, StreamConfig streamSetting) {
		}

		@Override
		public void onSetStreamGop(boolean isSuccessful, int resultCode) {
		}

		@Override
		public void onSetVideoAntiFlicker(int resultCode, int setResult) {
		}

		@Override
		public void onSetGenBeep(int resultCode, int setResult) {
		}

		@Override
		public void onSetGenDate(int resultCode) {
		}

		@Override
		public void onSetGenCameraOff(int resultCode, int setResult) {
		}

		@Override
		public void onSetGenLEDIndicator(int resultCode, int setResult) {
		}

		@Override
		public void onSetGenMicSen(int resultCode, int setResult) {
		}

		@Override
		public void onSetGenRotaingLens(int resultCode, int setResult) {
		}

		@Override
		public void onSetStreamEncodeConfig(boolean isSuccessful) {
		}

		@Override
		public void onSetVideFramerate(int resultCode, int setResult) {
		}

		@Override
		public void onRestoreCameraDefaultSetting(int resultCode) {
		}

		@Override
		public void onStartFwDownload(int resultCode) {
		}

		@Override
		public void onStopFwDownload(int resultCode) {
		}

		@Override
		public void onResetStream(boolean isSuccessful) {
		}

		@Override
		public void onResetTsBuffer(int resultCode) {
		}

		@Override
		public void onGetLatestMedia(boolean isSuccessful, int resultcode,
				LatestMedia latestMedia) {
		}

		@Override
		public void onSetStreamBitRate(boolean isSuccessful, int result) {
		}

		@Override
		public void onSetStreamMode(boolean isSuccessful, int result) {
		}

		@Override
		public void onEnableDLNA(boolean isSuccessful, int resultCode) {
		}

		@Override
		public void onSetVideoFOV(int resultCode, int setResult) {
		}

		@Override
		public void onSetDZoom(boolean isSuccessful, int result) {
		}

		@Override
		public void onDealtResponse(boolean isSuccessful) {
		}

		@Override
		public void onRebootCamera(int resultCode) {
		}
		
	};
	
	private void gotoRegCam() {
		
		// Three preconditions are checked in order (auto-login preference, device info, supported
		// model); each failure shows its own dialog and returns.
		if(!PreferenceUtil.getBoolean("autologin", false)){
			AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.no_login_account);
			return;
		}
		if(mDeviceInfo==null){
			AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.read_cam_info_fail);
			return;
		}
		String modelName = mDeviceInfo.getModelName();
		int camVersion = mDeviceInfo.getVersionInt();
		// The empty branch accepts the model; the first name is matched with contains and the rest
		// with equals.
		if ( modelName.contains("Ghost S") || modelName.equals("Drift HD GHOST") || modelName.equals("Stealth 2") 
				|| modelName.equals("HD Spider")|| modelName.equals("Toshiba A10") || modelName.equals("X1")  || modelName.equals("Compass") || modelName.equals("CompassB") ) {
			
		}else{
			AlertDialogHelper.showWelvirixFailDialog(getActivity(),R.string.not_support_this_function);
			return;
		}
		Activity self=getActivity();
		Intent intent =new Intent(self, RegisterCamActivity.class);
		startActivity(intent);
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		mNetStatusReceiver.registerMessageDetection(this, onNetStatusChange);
		
		// Clears any loading indicator the viewer still shows when the activity resumes.
		if(mPhotoViewBar!=null){
			mPhotoViewBar.closeLoading();
		}
	}

	 @Override
	 public void onPause() {
	     super.onPause();
	     // Stops list refreshing whenever the activity is paused.
	     getHTMLFileBar().forceStopRefreshing();
	 }

	 @Override
	 protected SelectionBar popupHTMLEditionBar(final GroupListHTMLFileBar editCtrl,ViewGroup parent) {
		
		SelectionBar mSelectionBar=new SelectionBar(getActivity(), editCtrl);
		// The third argument (0 for delete, 1 for download) is the identify value the runner
		// switches on.
		mSelectionBar.addAction(R.drawable.sl_action_delete, R.string.delete,0,1);
		mSelectionBar.addAction(R.drawable.sl_action_download, R.string.download,1,1);
		mSelectionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int identify) {
				final List<HTMLFile> list=editCtrl.getAllSelectedFiles();
				
				// An empty selection only shows a hint; neither action runs.
				if(list.size()==0){
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
					return;
				}
				
				switch (identify) {
				case 0:
					AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_delete,  
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog must be shown before the first step, because
									// loadDeltingProcess treats a hidden dialog as a cancel and
									// clears the queue.
									deletingList.addAll(list);
									deletingdlg.show();
									loadDeltingProcess();
								}
							});
					break;
				case 1:
					// Each selected file is queued as its own download task, then the task dialog
					// opens.
					for (HTMLFile hf : list) {

						TaskUtil.downloadHTMLFile(WifiDirectFilesActivity.this, hf);
					}

					showTaskDialog();
					break;
				}
			}
		});
		mSelectionBar.attachView(parent);
		return mSelectionBar;
	}


	/**
	 * Queue of files awaiting deletion; the head is sent and removed at each step.
	 */
	private List<HTMLFile> deletingList;
	WelvirixLoadingDialog deletingdlg;
	/**
	 * Runs one deletion step and is called again from onDelMediaFile; with 3 files queued, the
	 * message shows 3 and file A is sent, the reply shows 2 and sends B, then 1 and C, and the
	 * fourth call finds the queue empty and reports success.
	 */
	private void loadDeltingProcess() {
		// Once the dialog is hidden, the remaining queue is dropped and no further delete is sent.
		if(!deletingdlg.isShowing()){
			deletingList.clear();
			return;
		}
		if(deletingList.size()==0){
			deletingdlg.dismiss();
			AlertDialogHelper.showWelvirixHintDialog(
					WifiDirectFilesActivity.this,R.drawable.p_icon_success, R.string.success);
			return;
		}
		// The count shown includes the file about to be deleted.
		String hint=String.format(Locale.getDefault(), getString(R.string.deleting_files), deletingList.size());
		deletingdlg.setMessage(hint);
		HTMLFile camfile=deletingList.get(0);
		// The small-file URL is preferred when it is non-empty.
		String url=StringUtil.isNon(camfile.getSamllFileUrl())?camfile.getBigFileUrl():camfile.getSamllFileUrl();
		// The greedy pattern strips everything up to the last /DCIM/, so a URL ending in
		// /DCIM/100MEDIA/A.JPG becomes 100MEDIA/A.JPG.
		url= url.replaceAll(".*/DCIM/", "");

		// URLs with no /DCIM/ are still full here; for event-folder URLs the host prefix is
		// replaced by /tmp/SD0, giving a camera path under /tmp/SD0/EVENT.
		if(url.contains("http://192.168.42.1/EVENT")){
			url= url.replaceAll("http://192.168.42.1", "/tmp/SD0");
		}

		mBoss.deleteFileFromHtml(url);
		List<HTMLFile> sfiles=new ArrayList<HTMLFile>();
		sfiles.add(camfile);
		// The file leaves the list as soon as its delete is sent, before the camera replies.
		getHTMLFileBar().removeDatas(sfiles);
		deletingList.remove(camfile);
	}
	
	private String cam_ssid;
	private HTMLFileViewDialog mPhotoViewBar;
	

	@Override
	protected Activity getActivity() {
		return this;
	}
	
	private MyHandler mHandler;

	@Override
	public void handleMessage(Message msg) {
		// event codes delivered through onChannelEvent
		switch (msg.what) {
			// Any earlier alert is dismissed first, then a non-cancelable one opens; its button
			// deletes all upload and download tasks and finishes the activity.
			case 4128 : {
				if (mWelvirixConfirmDialog != null && mWelvirixConfirmDialog.isShowing()) {
					mWelvirixConfirmDialog.dismiss();
				}
				mWelvirixConfirmDialog = AlertDialogHelper.showAlertDialog(this, R.string.recording_stop_task_to_continue, R.string.recording_stop_task_to_continue, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0) {
							List<TaskData> mList = WelvirixApp.getInstance().getUploadManager().getTaskDatas(false);
							for (TaskData task : mList) {
								WelvirixApp.getInstance().getUploadManager().deleteTask(task.get_id());
							}

						}
						if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
							List<TaskData> mList = WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false);
							for (TaskData task : mList) {
								WelvirixApp.getInstance().getDownloadManager().deleteTask(task.get_id());
							}
						}
						finish();
					}
				});
				mWelvirixConfirmDialog.setCancelable(false);
			}
			break;

			// Event 4129 only dismisses the alert left by 4128, if it is showing.
			case 4129 : {
				if (mWelvirixConfirmDialog != null && mWelvirixConfirmDialog.isShowing()) {
					mWelvirixConfirmDialog.dismiss();
				}
			}
			break;
		}
	}

	@Override
	public void onChannelEvent(int sessionID, int event, Object result, String... parms) {
		// The event code becomes msg.what, and the result and string parameters go into the Bundle
		// under Object and ARRAY; handleMessage reads only the code.
		Message msg = new Message();
		msg.what = event;
		Bundle data = new Bundle();
		data.putSerializable("Object", (Serializable) result);
		data.putStringArray("ARRAY", parms);
		msg.setData(data);

		// mHandler exists only when the listener was registered in onCreate, which is the only way
		// this callback is hooked up.
		mHandler.sendMessage(msg);
	}

	/**
	 * Adds nothing of its own; it hands this activity to HandlerInWeakRef as the listener whose
	 * handleMessage receives each message.
	 */
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener host) {
			super(host);
		}
	}
}
