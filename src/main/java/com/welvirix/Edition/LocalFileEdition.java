/*
 * Acts on files in local storage: it deletes them, queues uploads, opens the publish screen for a
 * whole file or a video range, and renames through an input dialog. Delete reports only the files
 * actually removed, while upload hands back the list it received. Listener references are kept in
 * fields and replaced on each call. Publishing a whole file returns for the anonymous account, but
 * publishVideo has no such check.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.drift.driftlife.R;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileEdition {
	
	OnEditionDoneListener mOnUploadFilesListener, mOnRemoveFileSuccessListener;
	OnEditionModifyDoneListener mOnEditionModifyDoneListener;

	public void deleteFiles(final Context context, final List<File> list, OnEditionDoneListener onRemoveFileSuccessListener){
		mOnRemoveFileSuccessListener = onRemoveFileSuccessListener;
		final List<File> delFileList = new ArrayList<File>();
		final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(context, R.string.deleting);
		// The loading dialog only appears for more than one file. For a single file it is created
		// and dismissed without ever being shown.
		if(list.size()>1)
		{
			dlg.show();
		}                
		for (File data : list) {
			// Directories and missing paths are skipped, and a failed delete leaves the file out
			// of delFileList. The callback can therefore get fewer files than were passed, or an
			// empty list.
			if (data.isFile()) {
				if (data.delete()) {
					delFileList.add(data);
				}
			}
		}
		dlg.dismiss();
		
		if (mOnRemoveFileSuccessListener != null) {
			mOnRemoveFileSuccessListener.onEditionDone(delFileList);
		}
	}
	
	public void uploadFiles(Context context, List<File> list, OnEditionDoneListener onUploadFilesListener){
		mOnUploadFilesListener = onUploadFilesListener;

		for (File data : list) {	
			TaskUtil.uploadLocalFile(data);
		}

		if (mOnUploadFilesListener != null) {
			mOnUploadFilesListener.onEditionDone(list);
		}
	}
	
	public void publishFile(final Activity ct, final File data, String columnId) {
		if (WelvirixApp.getInstance().getCloudController().getLoginInfo()
				.getUsername().equals("anonymous")) {
			return;
		}

		Intent intent = new Intent(ct, PublishPostActivity.class);
		intent.putExtra("localobject", data.getPath());
		intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnId);
		// publishFile and publishVideo both use request code 1, so the result handler cannot tell
		// them apart by code alone.
		ct.startActivityForResult(intent, 1);
	}

	public void publishVideo(final Activity ct, final File data, int start_time, int end_time, String size_str, String columnId) {

		Intent intent = new Intent(ct, PublishPostActivity.class);
		intent.putExtra("localobject", data.getPath());
				
		// The range goes as two int extras and the size as text, while the file itself is still
		// passed whole by its path.
		intent.putExtra("start_time", start_time);
		intent.putExtra("end_time", end_time);
		intent.putExtra("size_str", size_str);
		intent.putExtra("EXTRA_SPECIAL_COLUMNID", columnId);
		ct.startActivityForResult(intent, 1);
	}
	
	public void renameFile(final Activity ct, final File data, OnEditionModifyDoneListener onEditionModifyDoneListener) {	
		mOnEditionModifyDoneListener = onEditionModifyDoneListener;
		
		String temp = data.getName();
		// A name without a dot is used whole. For
		// "clip.v1.mp4" the prefilled text is "clip.v1".
		final int dotIndex = temp.lastIndexOf(".");
		final String fileNameWithoutExt = dotIndex < 0 ? temp : temp.substring(0, dotIndex);
		
		AlertDialogHelper.showInputDialog(ct, R.string.rename,
				R.string.no_comment, fileNameWithoutExt, new OnChangeTextListener() {

					@Override
					public void onChangeText(String value) {
						// The new path keeps the old extension by appending whatever follows the
						// prefilled stem. Renaming clip.v1.mp4 to trip gives parent/trip.mp4, and
						// a name without a dot gets no suffix because the stem is the whole name.
						final String newPath = data.getParentFile().getPath() + "/"
								+ value + data.getName().substring(fileNameWithoutExt.length());
						final File renamedFile = new File(newPath);
					  // renameTo is never tried onto a path that already exists. In that case only
					  // the fail hint shows and the listener is not called.
					  if(renamedFile.exists())
					  {
						  AlertDialogHelper.showWelvirixHintDialog(ct, R.drawable.p_icon_fail, R.string.filename_already_exist);
					  }
					  else
					  {
						  if(data.renameTo(renamedFile))
						  {
							  AlertDialogHelper.showWelvirixHintDialog(ct, R.drawable.p_icon_success, R.string.success);
							  
							  //原文件以及修改后的文件
							  if (mOnEditionModifyDoneListener != null) {
								  // The listener receives the original File object, which still
								  // holds the old path, and a new File for the renamed path.
								  mOnEditionModifyDoneListener.onEditionModifyDone(data, renamedFile);
							  }
						  }
						  else
						  {
							  AlertDialogHelper.showWelvirixHintDialog(ct, R.drawable.p_icon_fail, R.string.fail);
						  }
					  }
					}
				});
	}
	
	/**
	 * 用户选择“变漂亮”
	 * 
	 */
	public void quickPrettyFile(Activity ct, File data){
		
	}
	
	/**
	 * 用户选择“编辑”
	 * 
	 */
	public void editViaMeiCamApi(Activity ct, List<File> list){
		
	}
	
	public interface OnEditionDoneListener {
		void onEditionDone(List<File> list);
	}
	
	public interface OnEditionModifyDoneListener {
		void onEditionModifyDone(File oldFile, File newFile);
	}
}
