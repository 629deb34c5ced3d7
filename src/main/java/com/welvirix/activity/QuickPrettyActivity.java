/*
 * Lets the user trim or merge video clips from one source and save the result as a new file. On
 * creation it takes the source path from the intent extras, records it as the first known source,
 * and builds a thumbnail creator for it; the music dialog type depends on whether the source is
 * remote or the device is on the camera gateway. onNewBeginTask either publishes a local file
 * unchanged or builds a MediaInfo of clip parts and hands it to beginRunFFmpeg. isFinished is
 * false while a queue runs and decides how a back press is handled. If the screen opened on the
 * camera network and later leaves it, onResume tries to reconnect and then closes the screen
 * whatever the outcome.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.drift.driftlife.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.adapter.VideoAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.BaseUtil;
import com.welvirix.util.FileUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.RunFFmpegQueue;
import com.foreamlib.cloud.model.PeriodTime;
import com.foreamlib.imageloader.DrawableFileCache;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.SnapshotInfo;
import com.foreamlib.util.BitmapUtil;
import com.foreamlib.util.MyDate;
import com.foreamlib.util.NetworkUtil;
import com.foreamlib.util.StringUtil;
import com.studioirregular.dragsortgridview.DragSortGridView;

import io.vov.vitamio.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class QuickPrettyActivity extends QuickPrettyBaseActivity {
	private final static String TAG = "QuickPrettyActivity";

	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	/**
	 * Starts true so a back press closes the screen at once; beginRunFFmpeg sets it false and the
	 * queue's completion callback sets it true again.
	 */
	private boolean isFinished = true;
	private WelvirixLoadingDialog mDownloadingDialog;
	private ArrayList<PeriodTime> mList = null;
	private ArrayList<VideoGridViewItem> mVideoList = null;
	private String videoFileId = null;
	/**
	 * Maps whole-second positions to thumbnail views; getVideoThumbnail only records entries here.
	 */
	private Map<Integer, ImageView> mImageViewBinding = null;
	private VideoThumbCreator mThumbCreator;
	String path;// file/http path
	/**
	 * Holds the initial source path plus every path returned by the gallery picker;
	 * pathToGetFilePath searches it.
	 */
	private ArrayList<String> listFilesPath = new ArrayList<String>();
	/**
	 * Cleared by both mOnFinishListener and onfindShot3 once a result arrives.
	 */
	private boolean isLoadSnapshot = false;// 是否正在获取snapshot对象，防止多次请求对象浪费流量
	/**
	 * Non-null only when the camera gateway matched at creation; onResume relies on it to
	 * reconnect.
	 */
	private String mConnectedCamSsid = null;
	protected NetworkController mNetCtrl;

	/**
	 * Stamps the login name onto the bundled watermark drawable and stores it in the file cache
	 * under the user id plus ".png". It returns early when the cache lookup for the user id yields
	 * a path. onNewBeginTask calls this before it reads the watermark path.
	 */
	public void geneateWatermarkPicture() {
		String strLoginName = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername();
		String userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() + "";
		// The file cache is set up before the lookup and the store below.
		DrawableFileCache.initFileCache(WelvirixApp.getInstance());
		String filePath = DrawableFileCache.getFileCachePath(userId);
		if (filePath != null)
			return;
		Bitmap bit = BitmapFactory.decodeResource(getResources(),
				R.drawable.p_water_mark);
		bit = BitmapUtil.waterMarkBitmap2(bit, strLoginName);
		DrawableFileCache.addFileCache(bit, userId + ".png");
	}

	/**
	 * Releases the single-request guard so the next getSnapshot call can start another thumbnail.
	 */
	VideoThumbCreator.OnFinishListener mOnFinishListener = new VideoThumbCreator.OnFinishListener() {
		public void onFinish(ImageView view, String localPath) {
			isLoadSnapshot = false;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageViewBinding = new WeakHashMap<Integer, ImageView>();
		mNetCtrl = new NetworkController();

		if (getIntent() != null) {
			String localobject = getIntent().getExtras().getString(
					"localobject");
			String EXTRA_URL = getIntent().getExtras().getString("EXTRA_URL");
			// localobject takes priority; EXTRA_URL is used only when localobject is absent.
			path = localobject == null ? EXTRA_URL : localobject;
			setVideoUri(path);
			listFilesPath.add(path);
			mThumbCreator = new VideoThumbCreator(this, path);
			mGalleryAdapter.setImageCreator(mThumbCreator, 1);
		}

		// When the gateway equals the camera value, the current Wi-Fi SSID is kept so onResume can
		// rejoin that network.
		if (NetworkUtil.getGatewayAddress(this) == 19572928) {
			mConnectedCamSsid = NetworkUtil2.getCurrentWifiSSID(getActivity());
		}
		// A path containing "http" or a camera gateway selects the camera dialog type; every other
		// source gets the local type.
		if (path.contains("http")
				|| NetworkUtil.getGatewayAddress(this) == 19572928)
			initDialog(SelectMusicDialog.DIALOG_TYPE_CAM);
		else
			initDialog(SelectMusicDialog.DIALOG_TYPE_LOCAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so detection is active only while the screen is
		// in the foreground.
		mNetCtrl.unRegisterMessageDetection(getActivity());
	}

	
	@Override
	public void onResume() {
		super.onResume();
		mNetCtrl.registerMessageDetection(getActivity(), null);
		// This reconnect runs only when the screen started on the camera network and the gateway
		// no longer matches.
		if (mConnectedCamSsid != null && NetworkUtil.getGatewayAddress(QuickPrettyActivity.this) != 19572928) {
			final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(getActivity(), R.string.connect_to_camera);
			dlg.setCancelable(false);
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
			// The callback ignores res and status: it dismisses the dialog and finishes on success
			// and on failure alike.
			mNetCtrl.addConnectConfiguredWiFiTask(NetworkController.TYPE_CAMERA, mConnectedCamSsid, new NetworkController.OnModifyNetworkListener() {
				@Override
				public void onModifyNetwork(ErrCode res, NetworkStatus status) {
					dlg.dismiss();
					 finish();
				}
			});
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);

		// The incoming result code is passed on before the RESULT_OK check, so a cancelled pick is
		// propagated too.
		setResult(resultCode);

		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case REQUEST_PIC_FROM_GALLERY:
			ArrayList<String> fileList = data
					.getStringArrayListExtra("filemerge");
			Iterator<String> iteratorList = fileList.iterator();
			while (iteratorList.hasNext()) {
				String filepath = iteratorList.next();

				try {
					VideoGridViewItem item = new VideoGridViewItem();
					item.setFileSrcPath(filepath);
					item.setSec(0);
					// The clip spans 0 to the file's duration in milliseconds. getFileDuration
					// throws when the duration cannot be read, and the catch below then skips only
					// this item.
					item.setTime(new PeriodTime(0, getFileDuration(filepath)));
					// Inserting at size - 1 keeps the list's existing last entry last; with 3
					// entries, the new item goes to index 2. An empty list gives index -1, which
					// throws and is caught below.
					vgviList.add(vgviList.size() - 1, item);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The path is recorded even when building the grid item failed.
				listFilesPath.add(filepath);
			}

			mGalleryAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Works as a membership test: it returns the argument itself when it is in listFilesPath and
	 * null otherwise.
	 */
	private String pathToGetFilePath(String musicPath) {
		Iterator<String> iterator = listFilesPath.iterator();
		while (iterator.hasNext()) {
			if (musicPath.equals(iterator.next()))
				return musicPath;
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		if (isFinished) {
			finish();
		} else {
			// While processing runs, leaving requires confirmation; confirming dismisses the
			// progress dialog and closes the screen.
			AlertDialogHelper.showConfirmDialog(getActivity(),
					R.string.title_hint, R.string.sure_stop_clip,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDownloadingDialog.dismiss();
							finish();
						}
					});
		}
	}

	@Override
	void getVideoThumbnail(ImageView holder, int timeMs) {
		// Records the view under whole seconds; for example, 2500 maps to key 2.
		mImageViewBinding.put((int) (timeMs / 1000), holder);
	}

	private int Second;
	@Override
	void getSnapshot(ImageView holder, long timeMs) {
		// The incoming value is scaled by 1000 before reaching createThumb, and Second holds whole
		// seconds: 3000 becomes 3,000,000, so Second is 3.
		timeMs = timeMs * 1000;
		Second = (int) (timeMs / 1000 / 1000);
		// Only one thumbnail request runs at a time; a call made while one is pending is dropped,
		// not queued.
		if (!isLoadSnapshot) {
			isLoadSnapshot = true;
			mThumbCreator.createThumb(holder, timeMs, -1, -1, mOnFinishListener);
		}
	}

	@Override
	String getSnapshot(GalleryAdapter holder, int timeMs,
			ArrayList<VideoGridViewItem> vgviList, int idx) {
		// Only stores the list so onActivityResult and the snapshot listener can use it; no
		// snapshot is produced here.
		this.vgviList = vgviList;
		return null;
	}

	int gridcursec = 0;
	private VideoAdapter gridAdapter = null;

	/**
	 * Code 1 with a time matching gridcursec sets the last grid item's drawable to the download
	 * URL. Any other outcome calls the four-argument getSnapshot, which only stores the adapter,
	 * list, view and second again.
	 */
	NetDiskController.OnFindVideoSnapshotInfoListener onfindShot3 = new NetDiskController.OnFindVideoSnapshotInfoListener() {

		@Override
		public void onFindVideoSnapshotInfo(int code, SnapshotInfo info) {
			isLoadSnapshot = false;
			if (code == 1) {
				if (info.getTime() == gridcursec) {
					VideoGridViewItem itemObj = vgviList.get(vgviList.size() - 1);
					System.out.println("vgviList.size" + vgviList.size());
					info.getSnapshotType();
					info.getDownloadUrl();
					itemObj.setDrawable(info.getDownloadUrl());
					vgviList.set(vgviList.size() - 1, itemObj);
					// The cell refresh is delayed by 200 ms, and its index is computed when the
					// runnable runs, not when it is posted.
					dsGridView.postDelayed(new Runnable() {
						@Override
						public void run() {
							gridAdapter.updateItemView(vgviList.size() - 1);
						}
					}, 200);
				} else {
					getSnapshot(gridAdapter, gridcursec * 1000, vgviList,
							dsGridView);
				}
			} else {
				getSnapshot(gridAdapter, gridcursec * 1000, vgviList,
						dsGridView);
			}
		}
	};
	private ArrayList<VideoGridViewItem> vgviList;
	private DragSortGridView dsGridView;

	String getSnapshot(VideoAdapter holder, int timeMs,
			ArrayList<VideoGridViewItem> vgviList, DragSortGridView dsGridView) {
		// Integer division keeps whole seconds; for example, 4500 gives 4.
		gridcursec = timeMs / 1000;
		this.gridAdapter = holder;
		this.vgviList = vgviList;
		this.dsGridView = dsGridView;
		return null;
	}

	@Override
	public void onNewBeginTask(final ArrayList<VideoGridViewItem> mVideoList) {

		this.mVideoList = mVideoList;
		geneateWatermarkPicture();
		String userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() + "";
		// The output goes to the download directory as edit_ plus the current time plus .mp4, and
		// the watermark is read from the cache entry written by geneateWatermarkPicture.
		MediaInfo info = new MediaInfo(
				FileUtil.getDownloadPath() + "/edit_" + MyDate.getCurTime()
						+ ".mp4", FileUtil.getDownloadPath(),
				DrawableFileCache
						.getFileCachePath(userId + ".png"));
		// Estimates the output size as the file length scaled by the selected fraction. A 100 MB
		// file with a 10-second selection out of 40 seconds gives about 25 MB.
		String fileLengthString = "~"
				+ StringUtil.getShortSizeString((long) (((double) new File(path)
						.length() * (curRightTime - curleftTime)) / mDuration));


		// With no grid items, a remote source is trimmed through the queue, while a local source
		// is published whole with no processing and the screen closes.
		if (mVideoList.size() == 0) {
			if (path.contains("http")) {
				List<MediaInfo.MediaPart> list = new ArrayList<MediaInfo.MediaPart>();
				MediaInfo.MediaPart mediapart = new MediaInfo.MediaPart();
				// The cast applies before the division, so the bounds are truncated to whole
				// seconds; for example, 12500 becomes 12.
				mediapart.cutendTime = (int) curRightTime / 1000;
				mediapart.cutstartTime = (int) curleftTime / 1000;
				mediapart.srcPath = path;
				list.add(mediapart);
				info.widgets = list;
				beginRunFFmpeg(info);
			} else {
				LocalFileEdition localFileEdition = new LocalFileEdition();
				localFileEdition.publishVideo(getActivity(), new File(path),
						-1, -1, fileLengthString, null);
				finish();
			}
		} else {
			List<MediaInfo.MediaPart> mediaList = new ArrayList<MediaInfo.MediaPart>();
			Iterator<VideoGridViewItem> iterator = mVideoList.iterator();
			while (iterator.hasNext()) {
				VideoGridViewItem item = iterator.next();
				// Only items of type 0 become media parts; other grid items are skipped. The
				// chosen music path is attached afterwards.
				if (item.getType() == 0)
					mediaList.add(BaseUtil.VideoGridViewItemToMediaPart(item));
			}
			info.widgets = mediaList;
			info.musicPath = getMusicPath();
			beginRunFFmpeg(info);
		}
	}

	@Override
	public void onItemThumClick(Object holder) {

	}

	@Override
	public void onAddClick(int type) {

	}

	public void beginRunFFmpeg(final MediaInfo info) {
		// Set before anything else so a back press during processing asks for confirmation instead
		// of closing straight away.
		isFinished = false;
		mDownloadingDialog = new WelvirixLoadingDialog(this, R.string.loading);
		mDownloadingDialog.setCancelable(false);
		mDownloadingDialog.setCanceledOnTouchOutside(false);
		mDownloadingDialog.setMessage(R.string.video_processing);
		mDownloadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// The dialog cannot be cancelled, so only the first back key-down (repeat count 0)
				// is forwarded to onBackPressed. Returning false leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					onBackPressed();
				}
				return false;
			}
		});
		mDownloadingDialog.show();

		try {
			new RunFFmpegQueue(this, info.getCmdQue(),
					new RunFFmpegQueue.OnPrecessStatusListener() {

						@Override
						public void onPrecessStatus(String SpeedBytes) {
							// Appends the queue's progress text to the processing message.
							mDownloadingDialog
									.setMessage(getResources().getString(
											R.string.video_processing)
											+ SpeedBytes);
						}

						@Override
						public void onPrecessOk(boolean isOk) {
							// On completion the dialog is dismissed, temporary files are deleted
							// and isFinished is restored, whether or not the run succeeded.
							mDownloadingDialog.dismiss();
							info.deleteTempPath();
							isFinished = true;
							if (isOk) {
								LocalFileEdition localFileEdition = new LocalFileEdition();
								localFileEdition.publishFile(getActivity(),
										new File(info.outPath), null);
								// The media scanner broadcast makes the new file visible to other
								// apps before the screen closes.
								Uri uriFile = Uri.fromFile(new File(info.outPath));
								Intent uriIntent = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
										uriFile);
								sendBroadcast(uriIntent);
								finish();
								showToast(R.string.save_file_success);
							} else {
								AlertDialogHelper.showWelvirixFailDialog(
										getActivity(), R.string.fail);
								finish();
							}
						}
					}).run();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSpeedClick(double speed) {
		// The speed applies to the item at the adapter's current click position, and the adapter
		// is refreshed to show it.
		getVgviList().get(mGalleryAdapter.getCurClickPos()).setSpeed(speed);
		mGalleryAdapter.notifyDataSetChanged();
	}

	private void alertMessageAndFinish(int stringId) {
		// The same string is used as both title and message, and pressing the button closes the
		// screen.
		AlertDialogHelper.showAlertDialog(this, stringId, stringId,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});

	}

	/**
	 * Returns the duration in milliseconds read from the file's metadata. Long.parseLong throws
	 * when the metadata is missing, and the finally block releases the retriever either way.
	 */
	private long getFileDuration(String srcPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			Uri uri = Uri.fromFile(new File(srcPath));
			retriever.setDataSource(this, uri);
			String duration = retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return Long.parseLong(duration);
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
