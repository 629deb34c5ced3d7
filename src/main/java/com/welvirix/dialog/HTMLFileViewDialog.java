/*
 * Shows camera files in a swipeable photo pager, one page per HTMLFile, and handles the edit bar's
 * actions for the file on screen. instantiateItemView picks a thumbnail, small or full-size URL by
 * file type and binds it through the app's ImageLoader under the key from getCacheId. It also
 * wires play and tap handlers that open playback or the file list activity. The bar offers delete
 * and download, which mFuncRunner sends to the camera and to the download queue. The shared
 * CamData list is filled before the file list opens and cleared on dismiss, and dlg is the loading
 * dialog that several paths close.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.ambarella.remotecam.RemoteCam;
import com.drift.driftlife.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MomentsActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.activity.WifiDirectFilesNewActivity1;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.FileUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.imageloader.GoproDrawableFileCache;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.util.NetworkUtil;
import com.foreamlib.util.StringUtil;
import com.foxda.GoProController.HTMLFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HTMLFileViewDialog extends PhotoViewBaseDialog<HTMLFile> {
	private static final String TAG = "HTMLFileViewDialog";

	/**
	 * Action ids handed to EditionBar.addAction and returned to mFuncRunner.clickFunc; _share also
	 * switches on these same values to choose a share platform.
	 */
	private static final int EDIT_IMAGE_SHARE = 6;
	private static final int EDIT_IMAGE_EDIT = 7;
	private static final int EDIT_SHARE = 4;
	private static final int EDIT_DELETE = 0;
	private static final int EDIT_RENAME = 3;
	private static final int EDIT_DOWNLOAD = 2;
	private static final int EDIT_CUT = 5;
	private static final int EDIT_PUBLISH = 1;

	/**
	 * SSID that connectCam looks for among scanned networks; set through setCamSSID.
	 */
	private String cam_ssid;
	/**
	 * Loading dialog created on the share paths, here and in ShareClickListener; onStart, onStop
	 * and closeLoading dismiss it when it exists.
	 */
	WelvirixLoadingDialog dlg;
	private CamData mCamdata;
	/**
	 * Read once in the constructor from the autologin preference, false when unset.
	 */
	private boolean isAutoLogin;

	/**
	 * 保存摄像头网络状态接收器
	 */
	protected NetworkController mNetStatusReceiver;

	/**
	 * CamData and RemoteCam come from the application singleton, so every instance of this dialog
	 * works on the same app-wide objects.
	 */
	public HTMLFileViewDialog(Activity context) {
		super(context);
		this.mContext = context;
		isAutoLogin = PreferenceUtil.getBoolean("autologin",
				false);
		mCamdata = WelvirixApp.getInstance().getCamdata();
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
	}

	public void setNetworkController(NetworkController controll) {
		this.mNetStatusReceiver = controll;
	}

	public void setCamSSID(String ssid) {
		this.cam_ssid = ssid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void closeLoading() {
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	Activity mContext;

	@Override
	protected void setMenuActions(EditionBar bar, HTMLFile data) {
		// Cleared first so calling this again does not stack duplicate buttons; only delete and
		// download are added.
		bar.resetActions();
		bar.setCurObj(data);
		bar.addAction(R.drawable.sl_file_action_del, R.string.delete,
				EDIT_DELETE);
		bar.addAction(R.drawable.sl_file_action_download, R.string.download,
				EDIT_DOWNLOAD);

		bar.setFuncRunner(mFuncRunner);
	}

	/**
	 * Plays a video: if a copy already exists in the download folder under generateSaveFileName,
	 * its local path goes to PlaybackVideoActivity as localobject; otherwise the HTMLFile itself
	 * is passed as htmlfileobject.
	 */
	private class OnClickPlayListener implements View.OnClickListener {

		HTMLFile mFile;

		public OnClickPlayListener(HTMLFile file) {
			mFile = file;
		}

		@Override
		public void onClick(View v) {
			String path = FileUtil.getDownloadPath() + "/"
					+ mFile.generateSaveFileName();
			File localFile = new File(path);
			// Both checks are needed, because a directory with that name would pass exists() on
			// its own.
			if (localFile.exists() && localFile.isFile()) {
				Intent localPreview = new Intent(getContext(),
						PlaybackVideoActivity.class);
				localPreview.putExtra("localobject", path);
				getContext().startActivity(localPreview);
			} else {
				Log.e(TAG, "kc test: mFile.getSamllFileUrl() is "
						+ mFile.getSamllFileUrl()
						+ " mFile.getVideoResolutionString() is "
						+ mFile.getVideoResolutionString());

				NetworkUtil2.getCurrentWifiSSID(getContext());
				Intent intent = new Intent(getContext(),
						PlaybackVideoActivity.class);
				intent.putExtra("htmlfileobject", mFile);
				getContext().startActivity(intent);
			}
		}
	}

	/**
	 * Builds the key used by the ImageLoader and GoproDrawableFileCache. For videos it is the
	 * first non-empty of the thumbnail, small and big URLs, then a flag that is false only for the
	 * thumbnail, then size and creation time. For example, thumbnail URL u, size 2048 and time T
	 * give u_false.2048T. For images the key depends only on size and time.
	 */
	final String getCacheId(HTMLFile mFile) {
		// type 0 is a video, anything else gets an image cache id
		if (mFile.getType() == 0) {
			String url;
			boolean noThm;
			if (!StringUtil.isNon(mFile.getThmUrl())) {
				url = mFile.getThmUrl();
				noThm = false;
			} else if (!StringUtil.isNon(mFile.getSamllFileUrl())) {
				url = mFile.getSamllFileUrl();
				noThm = true;
			} else {
				url = mFile.getBigFileUrl();
				noThm = true;
			}
			return url + "_" + noThm + "." + mFile.getSize()
					+ mFile.getCreateTime();
		} else {
			// image cache ids carry no url part
			return "null_" + mFile.getSize()
					+ mFile.getCreateTime() + ".png";
		}
	}

	/**
	 * Turns the cache id into its file path in the drawable file cache; ShareClickListener shares
	 * this path.
	 */
	final String getCachePath(HTMLFile mFile) {
		return GoproDrawableFileCache.getFileCachePath(getCacheId(mFile));
	}

	@Override
	protected View instantiateItemView(ViewGroup container, final HTMLFile value) {
		// 获取图片的URL
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View layout_view = inflater.inflate(R.layout.item_photopager, null);

		PhotoView photoView = (PhotoView) layout_view
				.findViewById(R.id.pv_view);
		ImageView ivPlay = (ImageView) layout_view.findViewById(R.id.iv_play);
		final ImageView tagImageView = (ImageView) layout_view
				.findViewById(R.id.iv_filelist_photo_tag);
		final ImageView iv_media_loading = (ImageView) layout_view
				.findViewById(R.id.iv_media_loading);
		// The spinner starts hidden and shows only once the loader reports LOADING.
		iv_media_loading.setVisibility(View.GONE);

		String url = null;
		// original tells the loader the URL is the full-size image rather than a small copy; it is
		// true only when an image has no small URL.
		boolean original = false;
		// type 0 is a video, type 1 an image
		if (value.getType() == 0) {
			// Thumbnail first, then small file, then big file, in the same order as getCacheId, so
			// the bound URL and its cache key match.
			if (!StringUtil.isNon(value.getThmUrl())) {
				url = value.getThmUrl();
			} else if (!StringUtil.isNon(value.getSamllFileUrl())) {
				url = value.getSamllFileUrl();
			} else {
				url = value.getBigFileUrl();
			}
			ivPlay.setVisibility(View.VISIBLE);
			ivPlay.setOnClickListener(new OnClickPlayListener(value));
			// Zoom is off for video pages and on for image pages.
			photoView.setZoomable(false);
		} else if (value.getType() == 1) {
			if (!StringUtil.isNon(value.getSamllFileUrl())) {
				url = value.getSamllFileUrl();
				original = false;
			} else {
				url = value.getBigFileUrl();
				original = true;
			}

			ivPlay.setVisibility(View.GONE);
			photoView.setZoomable(true);
		}

		// Types other than 0 and 1 arrive here with url still null and original false.
		WelvirixApp.getInstance().getImageLoader().bind(photoView, url, R.drawable.shape_rect_trans0,
				getCacheId(value), original, new ImageLoader.BindStateListener() {
					@Override
					public void bindState(ImageLoader.BindResult result) {
						// Any result other than LOADING counts as finished, so the spinner is
						// hidden and cleared and the multi-photo tag may appear.
						if (result == ImageLoader.BindResult.LOADING) {
							// The spin starts only when no animation is attached, so repeated
							// LOADING reports do not restart it.
							if (iv_media_loading.getAnimation() == null) {
								iv_media_loading.startAnimation(anim());
							}
							iv_media_loading.setVisibility(View.VISIBLE);
						} else {
							// The compression hint toast shows once: the preference flag is set
							// right after it first appears and stays set until preferences are
							// cleared.
							if (!PreferenceUtil
									.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT", false)) {
								Toast.makeText(
										mContext,
										R.string.wifi_direct_cam_image_compress_hint,
										Toast.LENGTH_SHORT).show();
								PreferenceUtil
										.putBoolean(
												"FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT",
												true);
							}

							iv_media_loading.setVisibility(View.GONE);
							// The tag icon appears only for images grouped with more than one
							// file; tapping it puts the group into CamData before opening the file
							// list activity.
							if (value.getType() == 1
									&& value.getList() != null
									&& value.getList().size() > 1) {
								tagImageView.setVisibility(View.VISIBLE);
								tagImageView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View arg0) {
												mCamdata.setList(value
														.getList());
												mCamdata.setaBoolean(true);
												Intent in = new Intent(
														getContext(),
														WifiDirectFilesNewActivity1.class);
												in.putExtra("photoType",
														value.getPhotoType());
												getContext()
														.startActivity(in);
											}
										});
							}
							iv_media_loading.clearAnimation();
						}
					}
				});

		photoView.setVisibility(View.VISIBLE);
		photoView
				.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					@Override
					public void onViewTap(View view, float x, float y) {
						// Unlike the tag handler, a tap opens the file list even for a single
						// file; CamData's list is replaced only when the file has a group, so
						// otherwise the list it already holds stays.
						if (value.getList() != null) {
							mCamdata.setList(value.getList());
						}
						mCamdata.setaBoolean(true);
						Intent in = new Intent(getContext(),
								WifiDirectFilesNewActivity1.class);
						in.putExtra("photoType", value.getPhotoType());
						getContext().startActivity(in);
					}
				});

		container.addView(layout_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return layout_view;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Any leftover loading dialog is closed each time this dialog starts or stops.
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	/**
	 * Set to true by dismiss and by the bar's back action.
	 */
	boolean isFinish = false;

	@Override
	public void dismiss() {
		// Clears the group list from the shared CamData and sets its flag to true before closing.
		isFinish = true;
		mCamdata.setaBoolean(true);
		mCamdata.setList(null);
		super.dismiss();
	}

	/**
	 * Returns true when cam_ssid is among the scanned networks, after opening the system Wi-Fi
	 * settings and prompting with both a toast and a hint dialog to pick the camera. Returns false
	 * with no side effects otherwise; a null cam_ssid never matches.
	 */
	private boolean connectCam() {

		List<ScanResult> mWifiInfo = NetworkUtil.getScanedWifi(mContext);
		for (ScanResult result : mWifiInfo) {
			if (result.SSID.equals(cam_ssid)) {
				mContext.startActivity(new Intent(
						Settings.ACTION_WIFI_SETTINGS));
				Toast.makeText(mContext, R.string.choose_wifi_cam,
						Toast.LENGTH_LONG).show();
				AlertDialogHelper.showWelvirixHintDialog(mContext,
						R.string.choose_wifi_cam);
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a one-second full turn around the view centre, repeating forever at constant speed,
	 * used as the loading spinner.
	 */
	private Animation anim() {
		RotateAnimation anim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.RESTART);

		return anim;
	}

	PlatformActionListener mPlatformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
		}

		@Override
		public void onCancel(Platform cn, int arg1) {
		}
	};

	/**
	 * Passes the path to SocialShare's system share.
	 */
	public void shareTosystem(String path) {
		SocialShare social = new SocialShare();
		social.systemShare(mContext, path);
	}

	/**
	 * index picks the platform: 4 Twitter, 1 Wechat, 3 SinaWeibo, 2 QZone, 0 WechatMoments, 6
	 * WhatsApp; 5 and any other value do nothing.
	 */
	final void _share(String path, int index) {
		switch (index) {
		case EDIT_CUT:
			break;
		case EDIT_SHARE:

			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
					Twitter.NAME, mPlatformActionListener);

			break;
		case EDIT_PUBLISH:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
					Wechat.NAME, mPlatformActionListener);

			break;
		case EDIT_RENAME:

			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
					SinaWeibo.NAME, mPlatformActionListener);

			break;
		case EDIT_DOWNLOAD:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
					QZone.NAME, mPlatformActionListener);

			break;
		case EDIT_DELETE:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
					WechatMoments.NAME, mPlatformActionListener);

			break;
		case 6:
			new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path,
					WhatsApp.NAME, mPlatformActionListener);

			break;
		}
	}

	/**
	 * Receives the same delete request as mRemoteCam for each file.
	 */
	BossController mBoss = new BossController();
	RemoteCam mRemoteCam;

	EditionBar.EditionFunctionRunner mFuncRunner = new EditionBar.EditionFunctionRunner() {

		@Override
		public void clickRightTopButton(View arg0, Object arg1) {
		}

		@Override
		public void clickFunc(View v, final int index, Object item) {
			// The bar's current object is the HTMLFile set in setMenuActions, wrapped in a
			// one-element list for the download loop.
			final HTMLFile data = (HTMLFile) item;
			final List<HTMLFile> list = new ArrayList<HTMLFile>();
			list.add(data);
			switch (index) {
			case EDIT_DELETE:
				AlertDialogHelper.showConfirmDialog(mContext,
						R.string.title_hint, R.string.sure_delete,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// A grouped file sends one delete per member and then removes the
								// single pager item; each request string goes to both
								// BossController and RemoteCam.
								if (data.getList() != null
										&& data.getList().size() > 0) {
									for (int i = 0; i < data.getList().size(); i++) {
										String request = ((HTMLFile) data.getList().get(i))
												.getBigFileUrl()
												.replaceAll(".*/DCIM/", "");
										if (request.contains("http://192.168.42.1/EVENT")) {
											request = request.replaceAll(
													"http://192.168.42.1",
													"/tmp/SD0");
										}
										mBoss.deleteFileFromHtml(request);
										mRemoteCam.deleteFile(request);
									}
									removeItem(data);
								} else {
									String request = data.getBigFileUrl()
											.replaceAll(".*/DCIM/", "");
									if (request.contains("http://192.168.42.1/EVENT")) {
										request = request.replaceAll(
												"http://192.168.42.1",
												"/tmp/SD0");
									}
									mBoss.deleteFileFromHtml(request);
									mRemoteCam.deleteFile(request);
									removeItem(data);
								}

								// The success hint is shown once, after all requests are sent.
								AlertDialogHelper.showWelvirixHintDialog(mContext,
										R.drawable.p_icon_success,
										R.string.success);

							}
						});
				break;
			case EDIT_DOWNLOAD:

				for (HTMLFile mData : list) {
					// A group of more than one file queues each member; a single file or a
					// one-member group queues only the file itself. The download screen opens
					// afterwards either way.
					if ((mData.getList() != null) && (mData.getList().size() > 1)) {
						for (int i = 0; i < mData.getList().size(); i++) {
							TaskUtil.downloadHTMLFile(getContext(), (HTMLFile) mData.getList().get(i));
						}
					} else {
						TaskUtil.downloadHTMLFile(getContext(), mData);
					}
				}
				Intent intent = new Intent(mContext, FragmentActivty.class);
				intent.putExtra("fragmenttype",
						FragmentActivty.TYPE_DOWNLOAD);
				mContext.startActivity(intent);
				AlertDialogHelper.showWelvirixHintDialog(mContext,
						R.drawable.p_icon_success,
						R.string.added_download_task);
				break;
			case EDIT_SHARE:
				// The loading dialog stays up until onStop, onStart or closeLoading dismisses it.
				dlg = new WelvirixLoadingDialog(mContext, R.string.loading);
				dlg.setCancelable(true);
				dlg.show();
				final Intent momentsIntent = new Intent(getContext(),
						MomentsActivity.class);
				momentsIntent.putExtra("htmlfileobject", data);
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mContext.startActivity(momentsIntent);
					}
				});
				break;
			case EDIT_RENAME:

				break;
			case EDIT_CUT:

				break;
			case EDIT_PUBLISH:

				break;
			case EDIT_IMAGE_SHARE:
				shareTosystem(getCacheId(data));
				break;
			case EDIT_IMAGE_EDIT:

				break;
			}
		}

		@Override
		public void clickBack(View v) {
			isFinish = true;
			dismiss();
		}
	};

}
