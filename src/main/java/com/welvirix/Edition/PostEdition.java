/*
 * Handles user actions on a Post: copying its public link, sharing, reporting, removing, voting
 * and toggling favourites. Server calls go through the app's cloud or net disk controller and
 * return a retcode, where 1 is success and other codes go to showCloudError. Report and remove
 * wrap the request in onEditionBegin and onEditionDone on the caller's listener. The favourite
 * methods check LocalFavList first and answer 1 at once when the post is already in the wanted
 * state. Voting updates the post and TextView before the server replies.
 */
package com.welvirix.Edition;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.LocalFavList;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudDefine;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.Post;

import java.util.ArrayList;

public class PostEdition {
	
	public void copyLink(Activity ct, Post post){
		// Every type except 6, including 2, yields the post URL keyed by the post ID. Only type 6
		// builds a file URL, keyed by the attached reference ID.
		String strURL = "";
		// 附件类型2为帖子，6为文件
		if (post.getAttachedObjectType() == 2) {
			strURL = CloudDefine.getPublicPostUrl(WelvirixApp.getInstance().getHostInfo(),
					"" + post.getId());
		} else if (post.getAttachedObjectType() == 6) {
			strURL = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance()
					.getHostInfo(), "" + post.getAttachedObjectReferenceId());
		} else {
			strURL = CloudDefine.getPublicPostUrl(WelvirixApp.getInstance().getHostInfo(),
					"" + post.getId());
		}

		// The clipboard comes from the application context; the activity is only used to host the
		// hint.
		ClipboardManager clipboard = (ClipboardManager) (WelvirixApp.getInstance()
				.getSystemService(Context.CLIPBOARD_SERVICE));
		clipboard.setText(strURL);
		AlertDialogHelper.showWelvirixHintDialog(ct, R.drawable.p_icon_success,
				R.string.copyed_to_clipboard);

	}
	
	public void share(Activity ct, Post post){
		ActivityUtil.sharePost(ct, post);
	}
	
	public interface OnEditionModifyDoneListener {
		//原文件以及修改后的文件
		void onEditionModifyDone(CamFile oldFile, CamFile newFile);
	}
	
	public interface OnEditionDoneListener {
		void onEditionBegin();
		void onEditionDone(int retcode);
	}
	
	public void complain(final Activity ct, final Post post, final OnEditionDoneListener doneListener) {
		AlertDialogHelper.showInputDialog(ct, R.string.report, R.string.why_you_report_it,
				"", new OnChangeTextListener() {

					@Override
					public void onChangeText(String value) {
						// doneListener must be non-null here. It is called without a check both
						// before the request and again with the retcode.
						doneListener.onEditionBegin();
						
						// The writer ID is sent as text, together with the attached reference ID
						// and the typed reason.
						WelvirixApp.getInstance().getCloudController().userTousu(""+ post.getWriterId(), post.getAttachedObjectReferenceId(), value, new CloudController.OnCommonResListener(){
							@Override
							public void onCommonRes(int retcode) {
								doneListener.onEditionDone(retcode);
								
								if (retcode == 1) {
									AlertDialogHelper.showWelvirixHintDialog(ct,
											R.drawable.p_icon_success, R.string.report_post_success);
								} else {
									AlertDialogHelper.showCloudError(ct, retcode);
								}
							}
						});	
					}
	
				});
	}
	
	public void removeMyPost(final Activity mContext, final Post post, final OnEditionDoneListener doneListener){
		AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint,
				R.string.are_you_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(doneListener != null)
						{
							doneListener.onEditionBegin();
						}
						
						// The single post ID is put in a list because removePost takes a batch of
						// IDs.
						ArrayList<Integer> list = new ArrayList<Integer>();
						if(post == null)
							return;
						int id = post.getId();
						list.add(id);
						WelvirixApp.getInstance().getNetdiskController().removePost(list, new NetDiskController.OnCommonResListener() {
							
							@Override
							public void onCommonRes(int retcode) {
								
								if(retcode == 1)
								{
									 AlertDialogHelper.showWelvirixHintDialog(mContext,
												R.drawable.p_icon_success, R.string.success);
								}
								else
								{
									AlertDialogHelper.showCloudError(mContext, retcode);
								}
								
								// onEditionDone runs after the hint on both outcomes, so the
								// caller gets the retcode whether or not removal worked.
								if(doneListener != null)
								{
									doneListener.onEditionDone(retcode);
								}
							
							}
						});
					
					}
				});
	}
	
	public void addFeedback(final Activity ct, final Post post, final TextView tv){
		if (post == null) {
			return;
		}

		// A selected view means the vote was already cast, so further taps do nothing. The view is
		// selected before the request, so a second tap during the request is ignored.
		if (!tv.isSelected()) {
			tv.setSelected(true);
			CommonAnimation.emphasizeView(tv);

			// The count is raised locally at once. On success the server's positiveCount replaces
			// it; on failure it is lowered again by one.
			post.setPositiveVotes(post.getPositiveVotes() + 1);
			WelvirixApp.getInstance()
					.getNetdiskController()
					.addPostVote("" + post.getId(),
							new NetDiskController.OnAddPostVoteListener() {
								@Override
								public void onAddPostVote(int retcode,
										int positiveCount) {
									if (retcode == 1) {
										tv.setText("" + positiveCount);
										post.setPositiveVotes(positiveCount);
										tv.setSelected(true);
										tv.setClickable(false);
									} else {
										
										// 点赞失败，恢复原来的赞数和按钮状态
										post.setPositiveVotes(post.getPositiveVotes() -1);

										AlertDialogHelper.showCloudError(ct,
												retcode);
										// Unselecting the view on failure lets the user tap again.
										// The displayed text only changes on success.
										tv.setSelected(false);

									}
								}
							});
		}
	}
	
	public void addFav(final Activity ct, final Post post, final NetDiskController.OnCommonResListener doneListener) {
		final LocalFavList mFavList = LocalFavList.getInstance();
		// An already favourited post skips the request and reports 1, so the caller treats that
		// case as success.
		if (mFavList.isFavPost(post) == false) {
			WelvirixApp.getInstance()
			.getNetdiskController()
				.addPostToFavourite(post.getId(), new NetDiskController.OnCommonResListener() {
					
					@Override
					public void onCommonRes(int retcode) {
						// -15000009 视为已收藏，按成功处理
						if(retcode == 1 || retcode == -15000009)
						{
							// retcode is rewritten to 1 before the callback, so doneListener never
							// sees the already-favourited code. The count and local list are
							// updated for both codes.
							retcode = 1;
							post.setFavouriteCount(post.getFavouriteCount() + 1);
						
							mFavList.addFav(post);
						}
						else
						{
							AlertDialogHelper.showCloudError(ct,
									retcode);
						}
						if(doneListener != null)
						{
							doneListener.onCommonRes(retcode);
						}
						
					}
				});
		
			} else {
				if(doneListener != null)
				{
					doneListener.onCommonRes(1);
				}
			}
	}
	
	public void removeFav(final Activity ct, final Post post, final NetDiskController.OnCommonResListener doneListener) {
		final LocalFavList mFavList = LocalFavList.getInstance();
		// A post missing from the local list skips the request and reports 1. Otherwise the count
		// and local list change only on retcode 1.
		if (mFavList.isFavPost(post) == true) {
			WelvirixApp.getInstance()
			.getNetdiskController()
				.removeFavouritePost(post.getId(), new NetDiskController.OnCommonResListener() {

					@Override
					public void onCommonRes(int retcode) {
						if(retcode == 1)
						{	
							post.setFavouriteCount(post.getFavouriteCount() - 1);
							mFavList.removeFav(post);

						}
						else 
						{
							AlertDialogHelper.showCloudError(ct,
									retcode);
						}
						if(doneListener != null)
						{
							doneListener.onCommonRes(retcode);
						}
						
					}
				});
			} else {
				if(doneListener != null)
				{
					doneListener.onCommonRes(1);
				}
			}
	}
}
