/*
 * Runs user actions on camera files held as CamFile: it opens the publish screen, deletes files
 * through a BossController after a confirm dialog, and queues downloads. Delete and download store
 * the caller's listener in a field before running. When the loop finishes, they hand back the same
 * list they were given. Publishing returns silently for the anonymous account.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.drift.driftlife.R;
import com.welvirix.activity.PublishPostActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtil;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.model.CamFile;

import java.util.List;

public class CamFileEdition {

	/**
	 * Each deleteFiles or downloadFiles call overwrites these fields. If a second delete is
	 * started before the first is confirmed, only the latest listener is notified.
	 */
	OnEditionDoneListener mOnUploadFilesListener, mOnRemoveFileSuccessListener;
	OnEditionModifyDoneListener mOnEditionModifyDoneListener;			//重命名	
	
	public void publishFile(Context context, CamFile data){
		if(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUsername().equals("anonymous")){
			return;
		}
		Intent intent = new Intent(context, PublishPostActivity.class);
		// The file is passed as its toString form under the netdiskobject key, the same key
		// NetFileEdition uses for its own file type.
		intent.putExtra("netdiskobject", data.toString());
		context.startActivity(intent);
	}
	
	public void deleteFiles(final Activity ct, final BossController mBoss, final List<CamFile> list, OnEditionDoneListener onRemoveFileSuccessListener){
		mOnRemoveFileSuccessListener = onRemoveFileSuccessListener;
		AlertDialogHelper.showConfirmDialog(ct, R.string.title_hint, R.string.sure_delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						final WelvirixLoadingDialog li = new WelvirixLoadingDialog(ct, R.string.deleting);
						li.show();
						// Deletions run one after another on the click callback, between showing
						// and dismissing the loading dialog. The success hint and the listener
						// then get the full input list.
						for(int i=0; i<list.size(); i++)
						{
							CamFile tmpData = list.get(i);
							mBoss.deleteFile(tmpData.getDownLoadUrl());
						}
						li.dismiss();
						 AlertDialogHelper.showWelvirixHintDialog(ct, R.drawable.p_icon_success, R.string.success);
						 if (mOnRemoveFileSuccessListener != null) {
							 mOnRemoveFileSuccessListener.onEditionDone(list);
						}

					}
				});
	}
	
	public void downloadFiles(Context context, List<CamFile> list, OnEditionDoneListener onUploadFilesListener){
		mOnUploadFilesListener = onUploadFilesListener;

		for (CamFile data : list) {	
			TaskUtil.downloadCamFile(context, data, true);
		}

		if (mOnUploadFilesListener != null) {
			mOnUploadFilesListener.onEditionDone(list);
		}
	}
	
	public interface OnEditionDoneListener {
		void onEditionDone(List<CamFile> list);
	}
	
	public interface OnEditionModifyDoneListener {
		//原文件以及修改后的文件
		void onEditionModifyDone(CamFile oldFile, CamFile newFile);
	}
}
