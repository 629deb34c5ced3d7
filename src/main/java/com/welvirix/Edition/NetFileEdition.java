/*
 * Acts on files stored on the network disk as NetdiskFile: publishing, the pretty screen,
 * deletion, download, rename and the theme editing screen. Most actions first check the file's
 * status and stop with a warning hint when it is 0. Bulk delete only changes its confirm text for
 * such files, and the list download does no check at all. Delete and rename go through the app's
 * net disk controller, where retcode 1 means success and any other code goes to showCloudError.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.drift.driftlife.R;
import com.welvirix.activity.MagistoThemeActivity;
import com.welvirix.activity.NetDiskVideoPrettyActivity;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.MagistoEditInfo;
import com.foreamlib.netdisk.model.NetdiskFile;

import java.util.ArrayList;
import java.util.List;

public class NetFileEdition {
	
	OnEditionDoneListener mOnUploadFilesListener, mOnRemoveFileSuccessListener;
	OnEditionModifyDoneListener mOnEditionModifyDoneListener;
	
	/**
	 * 用户选择“变漂亮”
	 *
	 */
	public void prettyPhoto(Activity ct, NetdiskFile data, String columnId){
		// 状态为0的文件尚未同步
		if (data.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(ct,
					R.drawable.p_icon_warning,
					R.string.file_has_not_been_synced);
			return;
		}
		// Photos open the same activity with the same extras and request code as prettyVideo, so
		// the two methods behave identically.
		Intent intent = new Intent(ct, NetDiskVideoPrettyActivity.class);
		intent.putExtra("netdiskobject", data.toString());
		intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnId);
		ct.startActivityForResult(intent, 1);
	}
	
	public void publishFile(final Activity ct, final NetdiskFile data, String columnId) {
		
		if (data.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(ct,
					R.drawable.p_icon_warning,
					R.string.file_has_not_been_synced);
			return;
		}
		// The sync check runs before the account check. An anonymous user with an unsynced file
		// still sees the warning, while a synced file returns with no feedback.
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo()
				.getUsername().equals("anonymous")) {
			return;
		}
		Intent intent = new Intent(ct, PublishPostActivity.class);
		intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnId);
		intent.putExtra("netdiskobject", data.toString());
		ct.startActivityForResult(intent, 1);
	}

	public void prettyVideo(final Activity ct, final NetdiskFile data, String columnId) {
		if (data.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(ct,
					R.drawable.p_icon_warning,
					R.string.file_has_not_been_synced);
			return;
		}
		Intent intent = new Intent(ct, NetDiskVideoPrettyActivity.class);
		intent.putExtra("netdiskobject", data.toString());
		intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnId);
		ct.startActivityForResult(intent, 1);
	}
	
	public void deleteFiles(final Activity ct, final List<NetdiskFile> list, OnEditionDoneListener onRemoveFileSuccessListener){
		mOnRemoveFileSuccessListener = onRemoveFileSuccessListener;
		// A single status 0 file anywhere in the list selects the sure_delete2 text, so the loop
		// stops at the first one it finds.
		boolean hasLogicalFile = false;
		for (int i = 0; i < list.size(); i++) {
			NetdiskFile data = list.get(i);
			if (data.getStatus() == 0) {
				hasLogicalFile = true;
				break;
			}
		}
		AlertDialogHelper.showConfirmDialog(ct, R.string.title_hint, hasLogicalFile ? R.string.sure_delete2 : R.string.sure_delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// IDs are collected only after confirmation. Every file is included
						// regardless of status, and all of them go in one request.
						ArrayList<Integer> delIdList = new ArrayList<Integer>();	
						for (NetdiskFile data : list) {
							delIdList.add(data.getId());
						}
						
						final WelvirixLoadingDialog loadingdlg = new WelvirixLoadingDialog(ct,
								R.string.deleting);
						loadingdlg.show();
						WelvirixApp.getInstance().getNetdiskController().removeFile(delIdList, new NetDiskController.OnRemoveFileListener() {
							
							@Override
							public void onRemoveFile(int retcode) {
								// The dialog is dismissed before the branch so that it closes on
								// both success and failure.
								loadingdlg.dismiss();
								if (retcode == 1) {
									AlertDialogHelper.showWelvirixHintDialog(ct,
											R.drawable.p_icon_success, R.string.success);

									if (mOnRemoveFileSuccessListener != null) {
										// The callback gets the whole input list because
										// removeFile reports a single code for all the IDs.
										mOnRemoveFileSuccessListener.onEditionDone(list);
									}

								 } else {
									 AlertDialogHelper.showCloudError(ct, retcode);
								}
							}
						});
						

					}
				});
	}
	
	public void downloadFiles(Activity ct, NetdiskFile data, OnEditionDoneListener onUploadFilesListener){
		if (data.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(ct,
					R.drawable.p_icon_warning,
					R.string.file_has_not_been_synced);
			return;
		}
		
		// The listener is stored only after the sync check. An unsynced file therefore leaves the
		// previous listener in place and notifies nothing.
		mOnUploadFilesListener = onUploadFilesListener;
		
		TaskUtil.downloadNetFile(ct, data);
		
		if (mOnUploadFilesListener != null) {
			// The single file is wrapped in a one-element list to fit OnEditionDoneListener.
			List<NetdiskFile> list = new ArrayList<NetdiskFile>();
			list.add(data);
			mOnUploadFilesListener.onEditionDone(list);
		}
	}
	
	public void downloadFiles(Activity ct, List<NetdiskFile> list, OnEditionDoneListener onUploadFilesListener){
		mOnUploadFilesListener = onUploadFilesListener;
		
		// Unlike the single-file overload, this passes the list to TaskUtil with no status check.
		TaskUtil.downloadNetFile(ct, list);
		
		if (mOnUploadFilesListener != null) {
			mOnUploadFilesListener.onEditionDone(list);
		}
	}
	
	public interface OnEditionDoneListener {
		void onEditionDone(List<NetdiskFile> list);
	}
	
	public interface OnEditionModifyDoneListener {
		//原文件以及修改后的文件
		void onEditionModifyDone(NetdiskFile oldFile, NetdiskFile newFile);
	}
	
	public void renameFile(final Activity ct, final NetdiskFile data, OnEditionModifyDoneListener onEditionModifyDoneListener) {	
		mOnEditionModifyDoneListener = onEditionModifyDoneListener;
		
		// The listener is stored before the status check, so it is replaced even when the rename
		// is refused.
		if (data.getStatus() == 0) {
			AlertDialogHelper.showWelvirixHintDialog(ct,
					R.drawable.p_icon_warning,
					R.string.file_has_not_been_synced);
			return;
		}
		
		AlertDialogHelper.showInputDialog(ct, R.string.rename,
				R.string.no_comment, data.getName(), new OnChangeTextListener() {

					@Override
					public void onChangeText(final String value) {
	
						final WelvirixLoadingDialog loadingdlg = new WelvirixLoadingDialog(ct,
								R.string.loading);
						loadingdlg.show();
						// The typed value is only a stem and the stored extension is appended.
						// Entering trip for ext mp4 sends trip.mp4.
						String fileFullName = value + "." + data.getExt();
						WelvirixApp.getInstance().getNetdiskController().ModifyFileInfo(data.getId(), -1, fileFullName, -1, null, new NetDiskController.OnModifyFileInfoListener() {
							
							@Override
							public void onOnModifyFileInfoListener(int retcode) {
								loadingdlg.dismiss();
								if (retcode == 1) {
									 AlertDialogHelper.showWelvirixHintDialog(ct,
												R.drawable.p_icon_success, R.string.success);

									 if (mOnEditionModifyDoneListener != null) {
										 // The local object is updated only when a listener is
										 // set. Without one, the server name changes but data
										 // keeps its old names.
										 data.setFullName(value + "." + data.getExt());
										 data.setName(value);
										
										 // The same object is passed as both old and new file,
										 // since it was changed in place.
										 mOnEditionModifyDoneListener.onEditionModifyDone(data, data);
									 }

								} else {
									AlertDialogHelper.showCloudError(ct, retcode);
								}
							}
						});


					}
				});
	}
	
	/**
	 * 用户选择“编辑”
	 * 
	 */
	public void editViaMagistoApi(Activity ct, List<NetdiskFile> list){
		Intent intent = new Intent(ct, MagistoThemeActivity.class);
		MagistoEditInfo info = new MagistoEditInfo();
		// The list is wrapped in an edit-info object and sent as one extra. The activity is
		// started without a request code, so no result comes back.
		info.setFileList(list);
		intent.putExtra("EXTRA_MAGISTO_EDIT_INFO", info);
		ct.startActivity(intent);
	}
}
