/*
 * Shows the camera's media files as a grouped list over the camera's Wi-Fi link. From the list the
 * user can open a file in a viewer dialog, select files to delete or download, or leave through a
 * title bar that first cancels pending transfer tasks. Deletion works as a queue: the confirm
 * dialog fills deletingList, shows the loading dialog and calls loadDeltingProcess, which sends
 * one delete request and then waits for the BossController receiver's onDelMediaFile callback
 * before sending the next. Channel events are repackaged into Messages and sent to mHandler, and
 * handleMessage shows or dismisses a blocking dialog for two command codes. onResume registers
 * network detection on the NetworkController created in onCreate, and onDestroy unregisters it.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.driftlife.R;
import com.welvirix.Fragment.WDLibraryFragmentBase;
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
import com.welvirix.dialog.HTMLFileViewDialog1;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WifiDirectFilesNewActivity1 extends WifiDirectFilesNewBaseActivity implements HandlerInWeakRef.HandleMessageListener,IChannelListener,WDLibraryFragmentBase.FragmentHandleListener {
	private boolean bShowCamLoginFailWarnning;
	private static final String TAG = "WifiDirectFilesNewActivity1";
	private BossController mBoss;
	/**
	 * Viewer dialog for the tapped file. Each tap replaces it, and onResume closes its loading
	 * indicator.
	 */
	private HTMLFileViewDialog1 mPhotoViewBar;
	/**
	 * Loading dialog shown while deleting. Its visibility also serves as the run flag:
	 * loadDeltingProcess clears the queue and stops whenever the dialog is not showing.
	 */
	WelvirixLoadingDialog deletingdlg;
	/**
	 * Files still waiting to be deleted. The head entry is removed once its delete request has
	 * been sent.
	 */
	private List<HTMLFile> deletingList;
	private View titleFunView;
	private ImageView iv_btn_photo,iv_btn_video;
	private ViewGroup ll_btn_photo,ll_btn_video;
	private SavedWiFiData mSaveWifiData;
	private CamData mCamdata;
	/**
	 * SSID captured in onCreate. loadDeltingProcess searches it for model names to choose which
	 * URL to delete.
	 */
	String ssid;
	TitleBar mTitleBar;
	private WelvirixConfirmDialog mWelvirixConfirmDialog;
	protected NetworkController mNetStatusReceiver;
	/**
	 * Action ids dispatched in onFileterMenuClick. The menu shows them in the order register,
	 * setting, exit, which differs from their numeric order.
	 */
	private static final int FILTER_MENU_REG_CAM = 0;
	private static final int FILTER_MENU_EXIT = 1;
	private static final int FILTER_MENU_CAM_SETTING = 2;
	private DeviceInfo mDeviceInfo;
	private String cam_ssid;
	String titleName;
	private MyHandler mHandler;
	private RemoteCam mRemoteCam;
	private DownloadManager downloadManager;
	/**
	 * Only passes the listener through to HandlerInWeakRef.
	 */
	static class MyHandler extends HandlerInWeakRef
	{
		public MyHandler(HandlerInWeakRef.HandleMessageListener activityIn)
		{
			super(activityIn);
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void initTitledBar() {
	}

	@Override
	protected Activity getActivity() {
		return this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in each onResume.
		mNetStatusReceiver.unRegisterMessageDetection(this); 
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WelvirixApp.getInstance().setIsGroupFileList(true);
		bShowCamLoginFailWarnning = true;
		setisShowDisconnectDialog(false);
		ssid=NetworkUtil2.getCurrentWifiSSID(this);
		mCamdata  = WelvirixApp.getInstance().getCamdata();
		RemoteCamReceiver.getInstance();
		mHandler = new MyHandler(this);
		deletingdlg = new WelvirixLoadingDialog(this, R.string.deleting);
		deletingList = new ArrayList<HTMLFile>();
		downloadManager = WelvirixApp.getInstance().getDownloadManager();
    	
		setOnItemClickListener(onHTMLFileItemClick);
		mBoss = new BossController(mMWReceiverAdapter);
		// Starts the download service with fixed task_type and cmd_type extras. setPackage limits
		// the implicit action to this app, because Android requires explicit intents to start
		// services.
		Intent intent = new Intent(
				"com.yyxu.download.services.IDownloadService");
		intent.putExtra("task_type", 0);
		intent.putExtra("cmd_type", 2);
		intent.setPackage(this.getPackageName());
		startService(intent);
		mNetStatusReceiver = new NetworkController(); 
		// Android reports the SSID wrapped in double quotes, so "MyCam" with quotes becomes MyCam
		// here.
		cam_ssid=NetworkUtil2.getCurrentWifiSSID(this).replace("\"", "");
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Network status tracking follows window focus: it is on while the window has focus and
		// off otherwise.
		if (hasFocus) { 
			setNetStatus(true);
		} else {
			setNetStatus(false);
		}
	}
	@Override
	protected void initTitleBar(ViewGroup titlebar) {
		// The title comes from the photoType extra. initBarFun reuses the same text.
		titleName=getIntent().getStringExtra("photoType");
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(titlebar);
		mTitleBar.setTitle(titleName, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setBackgroundColor(getResources().getColor(R.color.gray));
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Inflates an alternative title view with photo and video toggles and gives it the same title
	 * text in white.
	 */
	private View initBarFun(){
		titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_phototype_titile_bar, null);
		iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
		ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
		TextView tv_title_left=(TextView) titleFunView.findViewById(R.id.tv_title_left);
		tv_title_left.setText(titleName);
		tv_title_left.setTextColor(getResources().getColor(R.color.white));
		return titleFunView;
	}
	
	/**
	 * Switches the list between photos (0) and videos (1). Tapping the side that is already
	 * selected returns early so the list does not reload, and choosing video also forces a
	 * refresh.
	 */
	private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.ll_btn_photo) {
				if (iv_btn_photo.isSelected()) {
					return;
				}
				titleFunView.setSelected(true);
				iv_btn_photo.setSelected(true);
				iv_btn_video.setSelected(false);
				switchFile(0);
			} else if (id == R.id.ll_btn_video) {
				if (iv_btn_video.isSelected()) {
					return;
				}
				titleFunView.setSelected(false);
				iv_btn_photo.setSelected(false);
				iv_btn_video.setSelected(true);
				setForceRefresh(true);
				switchFile(1);
			}
		}
	};
	/**
	 * Position 0 is the left button and position 2 is the right button. titleFunType -1 means the
	 * list is in selection mode.
	 */
	TitleBar.TitleFunctionRunner runner=new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v,int position) {
			switch (position) {
			case 0:
				// In selection mode the left button acts as Cancel: it restores the back arrow and
				// "select" text and sends action 1 to the main listener.
				if (titleFunType == -1) {
					// leave selection mode
					mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
					mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
					mTitleBar.setRightText(R.string.select1, R.color.black_404040, R.color.trans0);
					mainListener.onMainAction(1);
					titleFunType = 0;
					return;
				} else {
					//判断上传或下载任务是否完成(如果没有上传或下载任务,就可以直接回退了)
					if(WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size()>0||
							WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size()>0){
						// If the user cancels, the activity stays open. If the user confirms,
						// every upload and download task is deleted before the activity finishes.
						AlertDialogHelper.showConfirmDialog(getActivity(),R.string.title_hint, R.string.stop_task_to_continue,
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								//找到所有正在进行的任务,并结束它
								if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0) {
									for (TaskData taskData : WelvirixApp.getInstance().getUploadManager()
											.getTaskDatas(false)) {
										WelvirixApp.getInstance().getUploadManager()
												.deleteTask(taskData.get_id());
									}
								}
								if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
									for (TaskData taskData : WelvirixApp.getInstance().getDownloadManager()
											.getTaskDatas(false)) {
										WelvirixApp.getInstance().getDownloadManager()
												.deleteTask(taskData.get_id());
									}
								}
								finish();
							}
						});
					}else{
						finish();
					}
				}
				break;
			case 2: 
				// enter selection mode
				titleFunType = -1;
				mainListener.onMainAction(2);
				mTitleBar.setRightText(R.string.no_comment);
				mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
				mTitleBar.setLeftIconRes(R.color.trans0);
				break;  
			}
			// This check runs whatever the position: a click on the upload view opens the task
			// dialog.
			if (v.getId() == R.id.rl_upload) {
				showTaskDialog();
			}
		}
	};

	@Override
	public void onHandleMessage(int what) {
		// A what value of -1 switches the title bar into selection mode, just like right-button
		// position 2, but does not call mainListener.
		if (what == -1) {
			titleFunType = -1;
			mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
			mTitleBar.setLeftIconRes(R.color.trans0);
			mTitleBar.setRightText(R.string.no_comment);
		}
	}
	
	private void popupFilterMenu(View view) {
		// The listener is attached after show, so it is in place only once the menu is already
		// visible.
		QuickAction mQuickAction = new QuickAction(getActivity(), 2);
		mQuickAction.addActionItem(new ActionItem(FILTER_MENU_REG_CAM, getString(R.string.register_camera)));
		mQuickAction.addActionItem(new ActionItem(FILTER_MENU_CAM_SETTING, getString(R.string.cam_setting)));
		mQuickAction.addActionItem(new ActionItem(FILTER_MENU_EXIT, getString(R.string.disconnect_cam)));
		mQuickAction.show(view); 
		mQuickAction.setOnActionItemClickListener(onFileterMenuClick);
	}

	/**
	 * Network changes are ignored. The listener only satisfies the registration in onResume.
	 */
	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {

		@Override
		public void onNetworkChange(NetworkStatus netStatus) {

		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Fetched again on every resume, so deletions use the app's current RemoteCam.
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam(); 
		mNetStatusReceiver.registerMessageDetection(WifiDirectFilesNewActivity1.this, onNetStatusChange); 
		if(mPhotoViewBar != null)
		mPhotoViewBar.closeLoading();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	private void gotoRegCam() {
		boolean isLogin;
		isLogin = PreferenceUtil.getBoolean("autologin", false);
		if(isLogin==false) {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account);
			return;
		}
		if (null == mDeviceInfo) {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
		} else {
			String product = mDeviceInfo.getModelName();
			int scale = mDeviceInfo.getVersionInt();

			// The first name is matched with contains, so any model name that includes it passes.
			// All the others need an exact match.
			if (product.contains("Ghost S") || product.equals("Drift HD GHOST")
					|| product.equals("Stealth 2") || product.equals("HD Spider")
					|| product.equals("Toshiba A10") || product.equals("X1")
					|| product.equals("Compass") || product.equals("GHOST 4K")
					|| product.equals("GHOST 4K+") || product.equals("GHOST X")
					|| product.equals("GHOST XL") || product.equals("GHOST XL Pro")) {
				Intent intent = new Intent(getActivity(), RegisterCamActivity.class);
				startActivity(intent);
			} else {
				AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
			}
		}

	}
	private GroupListBaseAdapter.OnItemClickListener onHTMLFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {  
		   
		@Override 
		public void onItemClick(GroupViewItem groupItem, int position) {
			HTMLFile htmlFile = null;
			htmlFile = (HTMLFile) groupItem.files.get(position);
			getHTMLFileBar().forceStopRefreshing(); 
			// Only one viewer stays open: any earlier one is dismissed before a new one is
			// created.
			if (mPhotoViewBar!= null && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new HTMLFileViewDialog1(getActivity());
			mPhotoViewBar.setNetworkController(mNetStatusReceiver);
			mPhotoViewBar.setCamSSID(cam_ssid);
			mPhotoViewBar.show();
			List<HTMLFile> allFiles = getHTMLFileBar().getListData();
			
			// The tapped file's position in the flat list is found by comparing big-file URLs. If
			// no URL matches, index stays 0 and the viewer opens at the first file.
			int index = 0;
			for (int i = 0;i < allFiles.size(); i++) {
				if (allFiles.get(i).getBigFileUrl()
						.equals(htmlFile.getBigFileUrl())) {
					index = i;
					break;
				}
				 
			}
			mPhotoViewBar.playPhotos(getHTMLFileBar().getListData(), index); 
			mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// After the viewer changed data, the list reloads its data; otherwise it only
					// re-initialises.
					if(((HTMLFileViewDialog1)dialog).isModifiedData()){
						getHTMLFileBar().reloadDatas();
					}else{
						getHTMLFileBar().initData();
					}
				}
			});
		}
	};
	
	private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source,int pos, int actionId) {
			switch (actionId) { 
			case FILTER_MENU_REG_CAM:
				gotoRegCam();
				break;
			case FILTER_MENU_CAM_SETTING:
				Activity context = getActivity();
				Intent intent = new Intent(context, WifiDirectCamSettingActivity.class);
				intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
				startActivity(intent);
				break;
			case FILTER_MENU_EXIT:
				// Exit switches Wi-Fi with connectAppositeWifi, opens WelcomeActivity and closes
				// this screen.
				ActivityUtil.connectAppositeWifi(WifiDirectFilesNewActivity1.this, NetworkUtil2.getCurrentWifiSSID(WifiDirectFilesNewActivity1.this));
				Activity context1 = WifiDirectFilesNewActivity1.this;
		        Intent intentLogin = new Intent(WifiDirectFilesNewActivity1.this, WelcomeActivity.class);
		        startActivity(intentLogin);
				finish();
				break;
			default:
				break;
			}

		}
	};
	
	// Deletes the first queued file; the next one is handled when the camera confirms via onDelMediaFile.
	private void loadDeltingProcess() {
		// A hidden dialog means the run ended or was cancelled. Clearing the queue keeps stale
		// entries from being deleted by a later callback.
		if (!deletingdlg.isShowing()) {
			deletingList.clear();
			return;
		}
		if (deletingList.size() == 0) {
			deletingdlg.dismiss();
		} else {
			// The message shows how many files remain; with three queued it reports 3.
			String deleting = String.format(Locale.getDefault(),
					getString(R.string.deleting_files),
					deletingList.size());
			deletingdlg.setMessage(deleting);
			HTMLFile htmlFileToDel = deletingList.get(0);
			String fileURL = null;
			// For these SSIDs the small file is deleted separately through RemoteCam and the file
			// is dropped from the shared CamData list. Once that list is empty, the dialog closes
			// and the activity finishes.
			if (ssid.contains("GHOST 4K")||ssid.contains("GHOST X")||ssid.contains("GHOST XL")) {
				fileURL = htmlFileToDel.getBigFileUrl();
				String smallUrl = htmlFileToDel.getSamllFileUrl();
				if (null != smallUrl) {
					mRemoteCam.deleteFile(smallUrl);
				}
				if(mCamdata.getList().size()>0)mCamdata.getList().remove(htmlFileToDel);
				if(mCamdata.getList().size()==0) { deletingdlg.dismiss(); finish(); }
			} else {
				// For other cameras the small URL is used when it is not empty, otherwise the big
				// URL.
				fileURL = StringUtil.isNon(htmlFileToDel.getSamllFileUrl())? htmlFileToDel.getBigFileUrl() : htmlFileToDel.getSamllFileUrl();
			}

			// Removes everything up to and including /DCIM/, so a URL ending in
			// /DCIM/100MEDIA/A.JPG becomes 100MEDIA/A.JPG. Only URLs without /DCIM/ can still
			// reach the event-path rewrite below.
			fileURL = fileURL.replaceAll(".*/DCIM/", "");
			if (fileURL.contains("http://192.168.42.1/EVENT")) {
				// An event-folder URL on the camera's HTTP host is rewritten to the camera-side
				// /tmp/SD0 path.
				fileURL = fileURL.replaceAll("http://192.168.42.1", "/tmp/SD0");
			}
			// The delete goes out through both BossController and RemoteCam. Only BossController's
			// onDelMediaFile callback moves the queue forward.
			mBoss.deleteFileFromHtml(fileURL);
			mRemoteCam.deleteFile(fileURL);
			List<HTMLFile> delHtmlFiles = new ArrayList<HTMLFile>();
			delHtmlFiles.add(htmlFileToDel);
			// The head is removed after sending, so the next call reports and deletes the
			// following file.
			deletingList.remove(htmlFileToDel);
		}
	}

	@Override
	protected SelectionBar popupHTMLEditionBar(final GroupListHTMLFileBar editCtrl,
			ViewGroup manageBtnsContainer) {
		// Delete is position 0 and download is position 1. These positions match the switch in
		// clickFunc.
		SelectionBar selectionBar = new SelectionBar(getActivity(),editCtrl);
		selectionBar.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
		selectionBar.addAction(R.drawable.sl_action_download, R.string.download, 1, 1);
		
		selectionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v,int position) {
				final List<HTMLFile> list = editCtrl.getAllSelectedFiles();
				// With nothing selected, the user gets a hint and no action runs.
				if (list.size() == 0) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
					return;
				}
				switch (position) {
				case 0:
					AlertDialogHelper.showConfirmDialog(getActivity(),R.string.title_hint, R.string.sure_delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The dialog is shown before loadDeltingProcess runs, because that
							// method treats a hidden dialog as a cancelled run and would clear the
							// queue.
							deletingList.addAll(list);
							deletingdlg.show();
							loadDeltingProcess();
						}
					});
					break;
				case 1:
					for (HTMLFile htmlFile : list) {
						// A grouped entry with more than one sub-file is downloaded one sub-file
						// at a time. Any other entry is downloaded whole.
						if (htmlFile.getList().size() > 1) {
							for (int i = 0; i < htmlFile.getList().size(); i++) {
								HTMLFile sigleHtmlFile = (HTMLFile) htmlFile.getList().get(i);
								TaskUtil.downloadHTMLFile(
										WifiDirectFilesNewActivity1.this, sigleHtmlFile);
							}
						} else {
							TaskUtil.downloadHTMLFile(
									WifiDirectFilesNewActivity1.this, htmlFile);
						}
					}
					showTaskDialog();
					break;
				}
			}
		});
		selectionBar.attachView(manageBtnsContainer);
		return selectionBar;
	}

	@Override
	public void onChannelEvent(int flags, int cmd, Object arg,
			String... argArray) {
		// Converts a channel event into a Message: cmd becomes what, arg is stored under "Object"
		// and argArray under "ARRAY". arg must be Serializable or null, or the cast throws
		// ClassCastException.
		Message msg = new Message();
		msg.what = cmd;
		Bundle bundle = new Bundle();
		bundle.putSerializable("Object", (Serializable) arg);
		bundle.putStringArray("ARRAY", argArray);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
	@Override
	public void handleMessage(Message msg) {
		// One command code opens a non-cancelable dialog that cancels all transfer tasks and
		// finishes. The other code only dismisses that dialog.
		switch (msg.what) {
			case 4128:
					// Any earlier dialog is dismissed first, so repeated events never stack
					// copies.
					if (mWelvirixConfirmDialog != null && mWelvirixConfirmDialog.isShowing()) {
						mWelvirixConfirmDialog.dismiss();
					}
					mWelvirixConfirmDialog=AlertDialogHelper.showAlertDialog(getActivity(),R.string.recording_stop_task_to_continue,R.string.recording_stop_task_to_continue,
									new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										//找到所有正在进行的任务,并结束它
										if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() > 0) {
											for (TaskData taskData : WelvirixApp.getInstance().getUploadManager()
															.getTaskDatas(false)) {
												WelvirixApp.getInstance().getUploadManager()
														.deleteTask(taskData.get_id());
										}
									}
									if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() > 0) {
										for (TaskData taskData : WelvirixApp.getInstance().getDownloadManager()
														.getTaskDatas(false)) {
											WelvirixApp.getInstance().getDownloadManager()
													.deleteTask(taskData.get_id());
									}
								}
								finish();
							}
					});
					// Back and outside taps cannot close this dialog. Only its button or the
					// dismissing command code removes it.
					mWelvirixConfirmDialog.setCancelable(false);
				break;
			case 4129:
				if(mWelvirixConfirmDialog!=null&&mWelvirixConfirmDialog.isShowing())
				mWelvirixConfirmDialog.dismiss();
				break;
		}
	}
	/**
	 * Only onDelMediaFile does anything. Its code is not checked, so the queue moves on after
	 * every reply, whether or not the delete succeeded.
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {
		@Override
		public void onDelMultiMediaFiles(int code) {
		}
		@Override
		public void onDealtResponse(boolean success) {
		}
		@Override
		public void onDelMediaFile(int code) {
			loadDeltingProcess();
		}
		@Override
		public void onDeleteFile(boolean success) {
		}
		@Override
		public void onEnableDLNA(boolean success, int value) {
		}
		@Override
		public void onGetBurstSetting(boolean success, BurstSetting setting) {
		}
		@Override
		public void onGetCameraCapacity(boolean success) {
		}
		@Override
		public void onGetCameraInfo(boolean success, DeviceInfo info) {
		}
		@Override
		public void onGetCameraSetting(boolean success, CameraSetting setting) {
		}
		@Override
		public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType type) {
		}
		@Override
		public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType type) {
		}
		@Override
		public void onGetLatestFileChangeTime(int code, String time) {
		}
		@Override
		public void onGetLatestMedia(boolean success, int code, LatestMedia media) {
		}
		@Override
		public void onGetPhotoSetting(boolean success, PhotoSetting setting) {
		}
		@Override
		public void onGetRecordStatus(boolean success, RecordStatus2 status) {
		}
		@Override
		public void onGetStreamSetting(int code, StreamConfig config) {
		}
		@Override
		public void onGetTimeLapseSetting(boolean success, TimelapseSetting setting) {
		}
		@Override
		public void onGetVideoSetting(boolean success, VideoSetting setting) {
		}
		@Override
		public void onListFile(int code, List<CamFile> files) {
		}
		@Override
		public void onRebootCamera(int code) {
		}
		@Override
		public void onResetStream(boolean success) {
		}
		@Override
		public void onResetTsBuffer(int code) {
		}
		@Override
		public void onResponseError(int code) {
		}
		@Override
		public void onRestoreCameraDefaultSetting(int code) {
		}
		@Override
		public void onSetApSSID(boolean success) {
		}
		@Override
		public void onSetCameraRegisterInfo(boolean success) {
		}
		@Override
		public void onSetCameraSetting1(boolean success) {
		}
		@Override
		public void onSetConShootMode(boolean success, int mode) {
		}
		@Override
		public void onSetDZoom(boolean success, int zoom) {
		}
		@Override
		public void onSetGenBeep(int code, int value) {
		}
		@Override
		public void onSetGenCameraOff(int code, int value) {
		}
		@Override
		public void onSetGenDate(int code) {
		}
		@Override
		public void onSetGenLEDIndicator(int code, int value) {
		}
		@Override
		public void onSetGenMicSen(int code, int value) {
		}
		@Override
		public void onSetGenRotaingLens(int code, int value) {
		}
		@Override
		public void onSetPhotoAEMeter(int code, int value) {
		}
		@Override
		public void onSetPhotoConShooting(int code, int value) {
		}
		@Override
		public void onSetPhotoContrast(int code, int value) {
		}
		@Override
		public void onSetPhotoRes(boolean success, int value) {
		}
		@Override
		public void onSetPhotoSelftimer(int code, int value) {
		}
		@Override
		public void onSetPhotoWhiteBalance(int code, int value) {
		}
		@Override
		public void onSetPreviewMode(boolean success, int mode) {
		}
		@Override
		public void onSetStreamBitRate(boolean success, int value) {
		}
		@Override
		public void onSetStreamEncodeConfig(boolean success) {
		}
		@Override
		public void onSetStreamGop(boolean success, int value) {
		}
		@Override
		public void onSetStreamMode(boolean success, int mode) {
		}
		@Override
		public void onSetStreamRes(int code, int value) {
		}
		@Override
		public void onSetVideFramerate(int code, int value) {
		}
		@Override
		public void onSetVideoAntiFlicker(int code, int value) {
		}
		@Override
		public void onSetVideoFOV(int code, int value) {
		}
		@Override
		public void onSetVideoRes(boolean success, int value) {
		}
		@Override
		public void onSet_Cam_Settings(int code) {
		}
		@Override
		public void onStartCapture(boolean success) {
		}
		@Override
		public void onStartConShoot(boolean success) {
		}
		@Override
		public void onStartFwDownload(int code) {
		}
		@Override
		public void onStartRecordVideo(int code) {
		}
		@Override
		public void onStopConShoot(boolean success) {
		}
		@Override
		public void onStopFwDownload(int code) {
		}
		@Override
		public void onStopRecordVideo(boolean success) {
		}
	};
}
