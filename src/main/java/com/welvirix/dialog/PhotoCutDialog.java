package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.util.BitmapUtil;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.upload.task.UploadTask;
import com.yyxu.upload.task.UploadTaskListener;

import java.io.File;
import java.net.MalformedURLException;

/**
 * Makes a picture the user's head portrait: it shows the centred square of the picture, at most
 * 360 pixels wide, and on OK uploads it and saves it as the portrait (picture type 0), which the
 * login info then names. getBitmp gives the portrait after a successful save, null otherwise.
 */
public class PhotoCutDialog extends Dialog {

	private static final int MAX_WIDTH = 360;
	private static final int PORTRAIT_TYPE_HEAD = 0;

	private final Activity mActivity;
	private final Bitmap mCutBitmap;
	private Bitmap mBitmap;
	private WelvirixLoadingDialog mLoadingDialog;

	public PhotoCutDialog(Activity activity, String path) {
		super(activity, R.style.no_bg_dialog);
		mActivity = activity;
		setContentView(R.layout.views_dialog_photo_cut);
		mCutBitmap = cutSquare(BitmapUtil.loadBitmap(path));
		((ImageView) findViewById(R.id.views_iv_photo_cut)).setImageBitmap(mCutBitmap);
		findViewById(R.id.views_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.views_tv_photo_cut_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePortrait();
			}
		});
	}

	/**
	 * The centred square whose side is the shorter edge, scaled down to MAX_WIDTH.
	 */
	private static Bitmap cutSquare(Bitmap src) {
		int len = Math.min(src.getWidth(), src.getHeight());
		Bitmap square = BitmapUtil.cutBitmap(src, (src.getWidth() - len) / 2, (src.getHeight() - len) / 2,
				len, len);
		if (len > MAX_WIDTH) {
			return BitmapUtil.zoomBitmap(square, MAX_WIDTH, MAX_WIDTH);
		}
		return square;
	}

	/**
	 * The picture saved as the portrait, or null when none was saved.
	 */
	public Bitmap getBitmp() {
		return mBitmap;
	}

	private void savePortrait() {
		final String path = new File(mActivity.getCacheDir(), "head_portrait.jpg").getPath();
		BitmapUtil.saveBitmap(mCutBitmap, path);
		final long fileLen = new File(path).length();
		mLoadingDialog = new WelvirixLoadingDialog(mActivity, R.string.pictrue_saving);
		mLoadingDialog.show();
		final NetDiskController netdisk = WelvirixApp.getInstance().getNetdiskController();
		// Three steps: the put request gives an upload address and a session, the upload task
		// sends the bytes, and saveUserAvatar makes the session the head portrait.
		netdisk.uploadPutFile("head_portrait.jpg", fileLen, new NetDiskController.OnUploadPutFileListener() {

			@Override
			public void onUploadPutFile(int resultCode, String uri, final String sessionId) {
				if (resultCode != 1) {
					fail();
					return;
				}
				TaskData data = new TaskData();
				data.setLocal_uri(path);
				data.setUri(uri);
				data.setBytes_so_far(0);
				data.setTotal_size(fileLen);
				data.setExtraData(sessionId);
				try {
					new UploadTask(mActivity, data, new UploadTaskListener() {
						@Override
						public void preUpload(UploadTask task) {
						}

						@Override
						public void updateProcess(UploadTask task) {
						}

						@Override
						public void finishUpload(UploadTask task, Long result) {
							if (result != 1) {
								fail();
								return;
							}
							netdisk.saveUserAvatar(sessionId, PORTRAIT_TYPE_HEAD,
									new NetDiskController.OnSaveUserPhotoMessageListener() {
										@Override
										public void onSaveUserPhotoMessageListener(int resultCode, String hash) {
											if (resultCode != 1) {
												fail();
												return;
											}
											mLoadingDialog.dismiss();
											WelvirixApp.getInstance().getCloudController().getLoginInfo()
													.setAvatarPicHash(hash);
											mBitmap = mCutBitmap;
											dismiss();
										}
									});
						}
					}).executeOnThreadPool();
				} catch (MalformedURLException e) {
					fail();
				}
			}
		});
	}

	private void fail() {
		mLoadingDialog.dismiss();
		AlertDialogHelper.showWelvirixFailDialog(mActivity, R.string.save_photo_fail);
	}
}
