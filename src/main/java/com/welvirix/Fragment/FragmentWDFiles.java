/*
 * Shows the camera's files as one or two group-list bars and handles viewing, multi-select
 * download and one-at-a-time deletion of those files. onCreate reads the Wi-Fi SSID. When the SSID
 * contains one model name but not its Pro variant, it builds a normal-file bar and an event-file
 * bar, switched by two header tabs; otherwise it builds a single HTML file bar. onCreateView
 * attaches whichever bars exist, so it relies on onCreate having run first. Tapping a file opens
 * HTMLFileViewDialog at that file's index, and the selection bar either queues downloads or fills
 * deletingList, which loadDeltingProcess drains one file per camera delete callback.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.drift.driftlife.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.FileSelectionBar;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.GroupListHTMLEventFileBar;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.HTMLFileViewDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.TaskUtil;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FragmentWDFiles extends BaseFragment {

	/**
	 * Tab header; it is made visible only when the split model test passes and the fragment is in
	 * paged mode.
	 */
	private LinearLayout llSectionHeader;
	/**
	 * True while the left (normal files) tab is active; viewing, selecting and deleting use it to
	 * pick between mHtmlNormalFileBar and mHtmlEventFileBar.
	 */
	boolean bLeftSelected = true;
	private TextView tvLeftTitle, tvLeftHi, tvRightTitle, tvRightHi;

	// 主屏GroupListbar区域
	private RelativeLayout rlMainContainer;
	// 副屏GroupListbar区域
	private RelativeLayout rlSubContainer;
	// 正常文件列表
	protected GroupListHTMLFileBar mHtmlFileBar;
	// 事件文件列表
	protected GroupListHTMLEventFileBar mHtmlEventFileBar;
	// 正常文件列表
	protected GroupListHTMLEventFileBar mHtmlNormalFileBar;
	private View mContentView;

	/**
	 * Registered in onResume, unregistered in onDestroy, and handed to each viewer dialog.
	 */
	protected NetworkController mNetStatusReceiver;
	private CamData mCamdata;
	private BossController mBoss;
	/**
	 * SSID with quote characters stripped; every layout and bar choice in this class tests it with
	 * contains.
	 */
	private String cam_ssid;
	/**
	 * Unstripped SSID, read only by the model check in loadDeltingProcess; contains checks work
	 * the same with or without the quotes.
	 */
	String ssid;

	private HTMLFileViewDialog mPhotoViewBar;

	private RemoteCam mRemoteCam;
	private RelativeLayout rlNotificationContainer,rlLeftTitle,rlRightTitle;
	/**
	 * Whether this dialog is showing decides if a delete callback continues the queue or clears
	 * it.
	 */
	WelvirixLoadingDialog deletingdlg;
	/**
	 * Files still waiting to be deleted; the head is processed and removed on each
	 * loadDeltingProcess call.
	 */
	private List<HTMLFile> deletingList;
	private FragmentHandleListener mFragmentHandleListener;


	/**
	 * Receives the -1 and -2 codes forwarded from the selection bar, and -2 again whenever an
	 * action closes the bar.
	 */
	public interface FragmentHandleListener {
		void onHandleMessage(int type);
	}

	public void setFragmentHandleListener(FragmentHandleListener listener) {
		mFragmentHandleListener = listener;
	}

	/**
	 * Overwritten from the arguments in onCreateView, so a setGroupListMode call only counts if
	 * the arguments say the same.
	 */
	private boolean isGroupListMode = false;

	public void setGroupListMode() {
		isGroupListMode = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wd_files_container, null);
		mContentView = view;
		llSectionHeader = (LinearLayout) view.findViewById(R.id.ll_section_header);
		// A missing key reads as false, which means paged mode.
		isGroupListMode=getArguments().getBoolean("isGroupListMode");
		
		// The header only appears for the split model in paged mode; group-list mode shows the
		// normal bar alone.
		if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL") && !isGroupListMode) {
			llSectionHeader.setVisibility(View.VISIBLE);
		}
		rlLeftTitle = (RelativeLayout) view.findViewById(R.id.rl_left_title);
		tvLeftTitle = (TextView) view.findViewById(R.id.tv_left_title);
		tvLeftHi = (TextView) view.findViewById(R.id.tv_left_hi);

		rlRightTitle = (RelativeLayout) view.findViewById(R.id.rl_right_title);
		tvRightTitle = (TextView) view.findViewById(R.id.tv_right_title);
		tvRightHi = (TextView) view.findViewById(R.id.tv_right_hi);
		rlNotificationContainer = (RelativeLayout) view.findViewById(R.id.rl_notification_container);
		// The same SSID test as in onCreate, so the bars created there are the ones attached here.
		if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL")) {
			rlMainContainer = (RelativeLayout) view.findViewById(R.id.rl_main_container);
			rlMainContainer.addView(mHtmlNormalFileBar.getContentView());
			// Each bar's edit factory builds a selection bar bound to that bar, so delete and
			// download act on its own selection.
			mHtmlNormalFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
				@Override
				public FileSelectionBar makeEditionBarAndShow(GroupViewItem item, int viewPosition) {
					return popupLocalSelectionBar(mHtmlNormalFileBar, mContentView);
				}
			});
			// 仅是分页模式
			if(!isGroupListMode){
				// The event bar is attached only in paged mode, even though onCreate always
				// creates it for the split model.
				rlSubContainer = (RelativeLayout) view.findViewById(R.id.rl_sub_container);
				rlSubContainer.addView(mHtmlEventFileBar.getContentView());
				mHtmlEventFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
					@Override
					public FileSelectionBar makeEditionBarAndShow(GroupViewItem item, int viewPosition) {
						return popupLocalSelectionBar(mHtmlEventFileBar, mContentView);
					}
				});
			}
		} else {
			rlMainContainer = (RelativeLayout) view.findViewById(R.id.rl_main_container);
			rlMainContainer.addView(mHtmlFileBar.getContentView());
			mHtmlFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
				@Override
				public FileSelectionBar makeEditionBarAndShow(GroupViewItem item, int viewPosition) {
					return popupLocalSelectionBar(mHtmlFileBar, mContentView);
				}
			});
		}
		// Closing any open selection bar before switching keeps a selection from one tab active
		// while the other is shown; the event container is hidden rather than removed, so its list
		// state survives.
		rlLeftTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bLeftSelected = true;
				selectOff();
				tvRightHi.setVisibility(View.INVISIBLE);
				tvLeftHi.setVisibility(View.VISIBLE);
				rlSubContainer.setVisibility(View.INVISIBLE);
			}
		});
		// Shows the event container on top of the normal list and flips bLeftSelected so later
		// actions target the event bar.
		rlRightTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bLeftSelected = false;
				selectOff();
				tvRightHi.setVisibility(View.VISIBLE);
				tvLeftHi.setVisibility(View.INVISIBLE);
				rlSubContainer.setVisibility(View.VISIBLE);
			}
		});
		return view;
	}

	@Override
	ViewGroup getNotificationContainer() {
		return null;
	}

	/**
	 * Message 1 is posted by loadDeltingProcess five seconds after the delete queue empties; it
	 * closes the progress dialog and shows a success hint only while the fragment is still
	 * attached.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				deletingdlg.dismiss();
				if (getActivity() != null) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
				}
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shared camera data may hold a file list loaded earlier; it is reused below instead
		// of fetching again.
		mCamdata = WelvirixApp.getInstance().getCamdata();
		ssid = NetworkUtil2.getCurrentWifiSSID(getActivity());

		deletingdlg = new WelvirixLoadingDialog(getActivity(), R.string.deleting);
		deletingList = new ArrayList<HTMLFile>();

		mNetStatusReceiver = new NetworkController();
		// Quotes are stripped so the model tests run on the bare network name.
		cam_ssid = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", "");
		if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL")) {
			// 处理事件文件列表
			if (mCamdata.isaBoolean() && mCamdata.getList() != null) {
				mHtmlNormalFileBar = new GroupListHTMLEventFileBar(getActivity(), mCamdata.getList(), true);
				mHtmlEventFileBar = new GroupListHTMLEventFileBar(getActivity(), false);
			} else {
				mHtmlNormalFileBar = new GroupListHTMLEventFileBar(getActivity(), true);
				mHtmlEventFileBar = new GroupListHTMLEventFileBar(getActivity(), false);
			}
			mHtmlNormalFileBar.setOnItemClickListener(onWDFileItemClick);

			if (mHtmlEventFileBar != null) {
				mHtmlEventFileBar.setOnItemClickListener(onWDFileItemClick);
			}
			// The controller reports to mMWReceiverAdapter, whose onDelMediaFile callback advances
			// the deletion queue.
			mBoss = new BossController(mMWReceiverAdapter);
			mHtmlNormalFileBar.initData();
			if (mHtmlEventFileBar != null) {
				mHtmlEventFileBar.initData();
			}
		} else {
			if (mCamdata.isaBoolean() && mCamdata.getList() != null) {
				mHtmlFileBar = new GroupListHTMLFileBar(getActivity(), mCamdata.getList());
			} else {
				mHtmlFileBar = new GroupListHTMLFileBar(getActivity());
			}
			mHtmlFileBar.setOnItemClickListener(onWDFileItemClick);
			mBoss = new BossController(mMWReceiverAdapter);

			mHtmlFileBar.initData();
		}

	}

	/**
	 * Shared by every bar; it closes any open viewer and opens a new one positioned on the tapped
	 * file within the active bar's list.
	 */
	private GroupListBaseAdapter.OnItemClickListener onWDFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(GroupViewItem item, int viewPosition) {
			int position = 0;
			// viewPosition indexes the tapped group's files, not the flat list, so the flat index
			// is searched for below.
			HTMLFile file = (HTMLFile) item.files.get(viewPosition);
			if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL")) {
				// Refreshing is stopped before the viewer opens so the list the viewer receives
				// does not change under it.
				mHtmlNormalFileBar.forceStopRefreshing();
				if (mHtmlEventFileBar != null) {
					mHtmlEventFileBar.forceStopRefreshing();
				}
			} else {
				mHtmlFileBar.forceStopRefreshing();
			}
			// Only one viewer is kept; an open one is dismissed before it is replaced.
			if (mPhotoViewBar != null && mPhotoViewBar.isShowing()) {
				mPhotoViewBar.dismiss();
			}
			mPhotoViewBar = new HTMLFileViewDialog(getActivity());
			mPhotoViewBar.setNetworkController(mNetStatusReceiver);
			mPhotoViewBar.setCamSSID(cam_ssid);
			mPhotoViewBar.show();

			if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL")) {
				if (bLeftSelected) {
					List<HTMLFile> list = mHtmlNormalFileBar.getListData();

					// 计算当前查看的文件在列表中的位置
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getBigFileUrl().equals(file.getBigFileUrl())) {
							position = i;
							break;
						}
					}
					mPhotoViewBar.playPhotos(mHtmlNormalFileBar.getListData(), position);
					// After the viewer closes, the bar reloads through reloadDatas if the viewer
					// changed data, and through initData otherwise.
					mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (((HTMLFileViewDialog) dialog).isModifiedData()) {
								mHtmlNormalFileBar.reloadDatas();
							} else {
								mHtmlNormalFileBar.initData();
							}

						}
					});
				} else {
					// Same lookup and dismiss handling as the left tab, applied to the event bar.
					List<HTMLFile> list = mHtmlEventFileBar.getListData();

					// 计算当前查看的文件在列表中的位置
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getBigFileUrl().equals(file.getBigFileUrl())) {
							position = i;
							break;
						}
					}
					mPhotoViewBar.playPhotos(mHtmlEventFileBar.getListData(), position);
					mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							if (((HTMLFileViewDialog) dialog).isModifiedData()) {
								mHtmlEventFileBar.reloadDatas();
							} else {
								mHtmlEventFileBar.initData();
							}

						}
					});
				}
			} else {
				// Single-bar models use the same lookup against mHtmlFileBar.
				List<HTMLFile> list = mHtmlFileBar.getListData();

				// 计算当前查看的文件在列表中的位置
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getBigFileUrl().equals(file.getBigFileUrl())) {
						position = i;
						break;
					}
				}
				mPhotoViewBar.playPhotos(mHtmlFileBar.getListData(), position);
				mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if (((HTMLFileViewDialog) dialog).isModifiedData()) {
							mHtmlFileBar.reloadDatas();
						} else {
							mHtmlFileBar.initData();
						}

					}
				});
			}

		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// The remote camera is fetched again on every resume; loadDeltingProcess uses it to delete
		// files.
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		mNetStatusReceiver.registerMessageDetection(getActivity(), onNetStatusChange);
		// Clears any loading state the viewer kept while the fragment was paused.
		if (mPhotoViewBar != null) {
			mPhotoViewBar.closeLoading();
		}
		// A cached list that exists but is empty means nothing is left to view, so the viewer is
		// closed.
		if (mCamdata.getList() != null && mCamdata.getList().size() == 0 && mPhotoViewBar != null) {
			mPhotoViewBar.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The same split model test with its operands swapped; pausing stops refreshes on every
		// bar that exists.
		if (cam_ssid.contains("GHOST XL") && !cam_ssid.contains("GHOST XL Pro")) {
			mHtmlNormalFileBar.forceStopRefreshing();
			if (mHtmlEventFileBar != null) {
				mHtmlEventFileBar.forceStopRefreshing();
			}
		} else {
			mHtmlFileBar.forceStopRefreshing();
		}
	}

	/**
	 * Needed only to register with the network controller; status changes are ignored.
	 */
	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {

		@Override
		public void onNetworkChange(NetworkStatus status) {
		};
	};
	/**
	 * Only onDelMediaFile acts; its result code is ignored and each callback simply moves the
	 * delete queue on by one file.
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

		@Override
		public void onDelMediaFile(int result) {
			loadDeltingProcess();
		}

		@Override
		public void onDealtResponse(boolean bCode) {

		}

		@Override
		public void onDelMultiMediaFiles(int code) {

		}

		@Override
		public void onDeleteFile(boolean success) {

		}

		@Override
		public void onEnableDLNA(boolean success, int code) {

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
		public void onListFile(int code, List<CamFile> fileList) {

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
		public void onSetPhotoRes(boolean success, int res) {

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
		public void onSetStreamBitRate(boolean success, int bitRate) {

		}

		@Override
		public void onSetStreamEncodeConfig(boolean success) {

		}

		@Override
		public void onSetStreamGop(boolean success, int gop) {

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
		public void onSetVideoRes(boolean success, int res) {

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

	/**
	 * Deletes the head of deletingList, removes it from the active bar, and waits for the next
	 * onDelMediaFile to handle the next file. The first call comes from the delete confirmation;
	 * an empty queue triggers the delayed success message.
	 */
	private void loadDeltingProcess() {
		// A callback that arrives with no progress dialog showing is not part of a user deletion,
		// so the queue is dropped.
		if (!deletingdlg.isShowing()) {
			deletingList.clear();
		} else {
			// Queue empty while the dialog is showing: the dialog closes and success is shown
			// through the handler after 5000 ms.
			if (deletingList.size() == 0) {
				Message message = new Message();
				message.what = 1;
				handler.sendMessageDelayed(message, 5 * 1000);
			} else {
				// The dialog shows the number of files still queued, including the one being
				// deleted now.
				String message = String.format(Locale.getDefault(), getString(R.string.deleting_files), deletingList.size());
				deletingdlg.setMessage(message);
				HTMLFile file = deletingList.get(0);
				String path = file.getBigFileUrl();
				// 有缩略图时优先使用缩略图路径
				if (!StringUtil.isNon(file.getSamllFileUrl())) {
					path = file.getSamllFileUrl();
				}

				// For this model family the thumbnail is deleted as its own file and the main path
				// is reset to the big URL; for other SSIDs the thumbnail URL (when present) is the
				// only path sent.
				if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X") || ssid.contains("GHOST XL") || ssid.contains("X3") || ssid.contains("X5")) {
					// A grouped entry with more than one child has each child's big file deleted
					// through the remote camera only.
					if (file.getList().size() > 1) {
						for (int i = 0; i < file.getList().size(); i++) {
							String filePath = ((HTMLFile) file.getList().get(i)).getBigFileUrl();
							// The greedy pattern keeps only what follows the last /DCIM/, so a URL
							// ending in /DCIM/100/A.JPG becomes 100/A.JPG; event URLs have no
							// /DCIM/, so their camera host prefix is swapped for the card mount
							// path instead.
							String deletepath = filePath.replaceAll(".*/DCIM/", "");
							// 特殊处理事件文件
							if (deletepath.contains("http://192.168.42.1/EVENT")) {
								deletepath = deletepath.replaceAll("http://192.168.42.1", "/tmp/SD0");
							}
							mRemoteCam.deleteFile(deletepath);
						}
					}

					path = file.getBigFileUrl();
					String smallpath = file.getSamllFileUrl();
					if (smallpath != null) {
						smallpath = smallpath.replaceAll(".*/DCIM/", "");
						if (smallpath.contains("http://192.168.42.1/EVENT")) {
							smallpath = smallpath.replaceAll("http://192.168.42.1", "/tmp/SD0");
						}
						mRemoteCam.deleteFile(smallpath);
					}

				}
				// 在此确保文件路径已经得到处理
				path = path.replaceAll(".*/DCIM/", "");
				// 特殊处理事件文件
				if (path.contains("http://192.168.42.1/EVENT")) {
					path = path.replaceAll("http://192.168.42.1", "/tmp/SD0");
				}

				// Both channels receive the delete; the reply to the first is what calls this
				// method again.
				mBoss.deleteFileFromHtml(path);

				mRemoteCam.deleteFile(path);
				// 内存移除文件
				List<HTMLFile> list = new ArrayList<HTMLFile>();
				list.add(file);
				if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL")) {
					if (bLeftSelected) {
						mHtmlNormalFileBar.removeDatas(list);
					} else {
						mHtmlEventFileBar.removeDatas(list);
					}
				} else {
					mHtmlFileBar.removeDatas(list);
				}

				// The head element itself is removed, so the next call works on the following
				// file.
				deletingList.remove(file);
			}

		}

	}

	/**
	 * Enters selection mode by simulating a long press on the adapter's stored long-press view,
	 * then clears every selection and resets the count to zero.
	 */
	public void selectOn() {
		if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL")) {
			if (bLeftSelected) {
				if (mHtmlNormalFileBar.getAdapter() != null && mHtmlNormalFileBar.getAdapter().getLongPressView() != null) {
					mHtmlNormalFileBar.getAdapter().getLongPressView().performLongClick();
				}
				mHtmlNormalFileBar.setAllItemsSelection(false);
				mHtmlNormalFileBar.setSelectedNum(0);
			} else {
				if (mHtmlEventFileBar.getAdapter() != null && mHtmlEventFileBar.getAdapter().getLongPressView() != null) {
					mHtmlEventFileBar.getAdapter().getLongPressView().performLongClick();
				}
				mHtmlEventFileBar.setAllItemsSelection(false);
				mHtmlEventFileBar.setSelectedNum(0);
			}

		} else {
			if (mHtmlFileBar.getAdapter() != null && mHtmlFileBar.getAdapter().getLongPressView() != null) {
				mHtmlFileBar.getAdapter().getLongPressView().performLongClick();
			}
			mHtmlFileBar.setAllItemsSelection(false);
			mHtmlFileBar.setSelectedNum(0);
		}
	}

	/**
	 * Closes the edition bar of every bar that exists; selectOn and the tab clicks depend on this
	 * to leave selection mode.
	 */
	public void selectOff() {
		if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL")) {
			if (mHtmlNormalFileBar != null && mHtmlNormalFileBar.getEditionBar() != null) {
				((FileSelectionBar) mHtmlNormalFileBar.getEditionBar()).close();
			}
			if (mHtmlEventFileBar != null && mHtmlEventFileBar.getEditionBar() != null) {
				((FileSelectionBar) mHtmlEventFileBar.getEditionBar()).close();
			}

		} else {
			if (mHtmlFileBar.getEditionBar() != null) {
				((FileSelectionBar) mHtmlFileBar.getEditionBar()).close();
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onResume; the bars' channel listeners are released below.
		mNetStatusReceiver.unRegisterMessageDetection(getActivity());
		if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL")) {
			mHtmlNormalFileBar.removeChannlListener();
			if (mHtmlEventFileBar != null) {
				mHtmlEventFileBar.removeChannlListener();
			}
		} else {
			mHtmlFileBar.removeChannlListener();
		}

	}

	@Override
	void refreshListData() {

	}

	/**
	 * Opens the download task screen after downloads are queued.
	 */
	protected void showTaskDialog() {
		Intent intent = new Intent(getActivity(), FragmentActivty.class);
		intent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
		startActivity(intent);
	}

	/**
	 * Builds a selection bar for one list controller with two actions, code 0 delete and code 1
	 * download. Codes -1 and -2 are not added here and are only passed on to
	 * mFragmentHandleListener.
	 */
	private FileSelectionBar popupLocalSelectionBar(final ListEditController editCtrl, View contentview) {
		final FileSelectionBar editionBar = new FileSelectionBar(getActivity(), editCtrl);
		editionBar.addAction(R.drawable.sl_action_delete, R.string.no_comment, 0, 1);
		editionBar.addAction(R.drawable.sl_action_download, R.string.no_comment, 1, 1);
		editionBar.setTitleBarRunner(new FileSelectionBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, final int code) {
				// Set by delete and download so the bar closes and editing ends after the action.
				boolean isClose = false;
				if (!cam_ssid.contains("GHOST XL Pro") && cam_ssid.contains("GHOST XL")) {
					final List<HTMLFile> list;
					if (bLeftSelected) {
						list = mHtmlNormalFileBar.getAllSelectedFiles();
					} else {
						list = mHtmlEventFileBar.getAllSelectedFiles();
					}

					// Delete and download need at least one selected file; -1 and -2 are passed on
					// even with nothing selected.
					if (list.size() == 0 && (code != -2 && code != -1)) {
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
						return;
					}

					switch (code) {
					case -2:
						if (mFragmentHandleListener != null) {
							mFragmentHandleListener.onHandleMessage(code);
						}
						break;
					case -1:
						if (mFragmentHandleListener != null) {
							mFragmentHandleListener.onHandleMessage(code);
						}
						break;
					case 0:// 删除
						// The bar closes right away; the queue is filled and the loop started only
						// if the user confirms.
						AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_delete,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Files are appended, so a confirmation while a deletion
										// runs adds to the same queue.
										deletingList.addAll(list);
										deletingdlg.show();
										loadDeltingProcess();
									}
								});
						isClose = true;
						break;
					case 1:// 下载
						// A grouped entry with more than one child downloads each child; any other
						// entry downloads itself.
						for (HTMLFile file : list) {
							if (file.getList() != null && file.getList().size() > 1) {
								for (int i = 0; i < file.getList().size(); i++) {
									TaskUtil.downloadHTMLFile(getActivity(), (HTMLFile) file.getList().get(i));
								}
							} else {
								TaskUtil.downloadHTMLFile(getActivity(), file);
							}

						}
						isClose = true;
						showTaskDialog();
						break;
					default:
						break;
					}
					// Closing also ends editing on the controller and tells the listener with -2.
					if (isClose) {
						editionBar.dismiss();
						editCtrl.setIsEditing(false);
						if (mFragmentHandleListener != null) {
							mFragmentHandleListener.onHandleMessage(-2);
						}
					}
				} else {
					// Same handling as above for models with a single file bar.
					final List<HTMLFile> list = mHtmlFileBar.getAllSelectedFiles();

					if (list.size() == 0 && (code != -2 && code != -1)) {
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
						return;
					}

					switch (code) {
					case -2:
						if (mFragmentHandleListener != null) {
							mFragmentHandleListener.onHandleMessage(code);
						}
						break;
					case -1:
						if (mFragmentHandleListener != null) {
							mFragmentHandleListener.onHandleMessage(code);
						}
						break;
					case 0:// 删除
						AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_delete,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										deletingList.addAll(list);
										deletingdlg.show();
										loadDeltingProcess();
									}
								});
						isClose = true;
						break;
					case 1:// 下载
						for (HTMLFile file : list) {
							if (file.getList() != null && file.getList().size() > 1) {
								for (int i = 0; i < file.getList().size(); i++) {
									TaskUtil.downloadHTMLFile(getActivity(), (HTMLFile) file.getList().get(i));
								}
							} else {
								TaskUtil.downloadHTMLFile(getActivity(), file);
							}

						}
						isClose = true;
						showTaskDialog();
						break;
					default:
						break;
					}
					if (isClose) {
						editionBar.dismiss();
						editCtrl.setIsEditing(false);
						if (mFragmentHandleListener != null) {
							mFragmentHandleListener.onHandleMessage(-2);
						}
					}
				}
			}
		});
		// The bar is attached to this fragment's root view, so it must be a ViewGroup.
		editionBar.attachView((ViewGroup) mContentView);
		return editionBar;
	}
}
