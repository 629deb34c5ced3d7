/*
 * Hosts a list of posts for one special column, whose id and title come from the launching intent,
 * and acts on the posts' quick-edit menu. The hosted FragmentSpecialColumnPosts calls
 * onPopupEditMenu for a post. That opens a QuickEditDialog whose item clicks are routed through
 * onEditMenuClick to collect, copy-link, remove, report or share actions. Network calls for
 * collect and report toggle the gradient progress bar. Removal feeds its result back into the
 * fragment's data. The back key is handled in stages, and the fragment gets a chance to consume it
 * before the activity closes.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentSpecialColumnPosts;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.bar.SpecialColumnListBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

public class SpecialColumnPostsActivity extends WelvirixOnlineBaseActivity implements FragmentUserPosts.PopupEditMenu {

	private static final String TAG = "SpecialColumnPostsActivity";
	
	/**
	 * These action ids are matched against the actionId passed to onEditMenuClick; any other id
	 * falls to the share handling in the default branch.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

    private ViewGroup rl_bar_container;
	private PullToFlyFrameLayout mContentView; 

	/**
	 * 菜单弹出框
	 */
	private QuickEditDialog filterMenu;
	/**
	 * Shown when a share action is handled and dismissed in onResume, so it covers the time spent
	 * in the share target.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	
	private int objectId;
	private String title;
	
	SpecialColumnListBar mSpecialColumnListBar;
	
	private FragmentSpecialColumnPosts mFragmentSpecialColumnPosts;
	private SmoothProgressBar spb_gradient;
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
    	
		// getExtras() must be non-null here; a missing id key yields 0 from getInt.
		objectId = getIntent().getExtras().getInt("SpecialColumnObjectID");
    	title = getIntent().getExtras().getString("SpecialColumnObjectTITLE");
    	
    	// Titles longer than 17 characters become their first 16 characters plus "...", so a
    	// 20-character title ends up 19 characters long; a title of exactly 17 is kept.
    	if(title != null && title.length() > 17){
    		title = title.substring(0, 16) + "...";
    	}
    	
    	LayoutInflater mInflater = LayoutInflater.from(this); 
    	mContentView = (PullToFlyFrameLayout)mInflater.inflate(R.layout.activity_special_column_posts, null);
    	
    	setContentView(mContentView); 
    	
    	rl_bar_container = (ViewGroup)mContentView.findViewById(R.id.rl_bar_container);
    	spb_gradient = (SmoothProgressBar)mContentView.findViewById(R.id.spb_gradient);
    	
    	mFragmentSpecialColumnPosts = new FragmentSpecialColumnPosts();
    	
    	// commit() only schedules the transaction, and the setters below act on the same fragment
    	// instance that the manager attaches later.
    	getSupportFragmentManager().beginTransaction().replace(R.id.ll_main, mFragmentSpecialColumnPosts).commit();
    	
    	mFragmentSpecialColumnPosts.setPopupEditMenu(this);
    	mFragmentSpecialColumnPosts.setOID(objectId);
    	mFragmentSpecialColumnPosts.setTitle(title);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Closes the loading dialog opened for a share action once the user returns to this
		// screen.
		filterMenuLoadingDialog.dismiss();
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled in order: leave landscape first, then let the fragment consume it, and
		// only then close with the slide-out animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getCurOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			
			//overrided by fragment
			if(mFragmentSpecialColumnPosts.onKeyUp(keyCode, event)){
				return true;
			}
			
			finish();
			// 反转
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Orientation is inferred from the display size: 1920 wide by 1080 high reads as landscape,
	 * and a square display reads as portrait.
	 */
	protected int getCurOrientation() {
		Display mDisplay=getActivity().getWindow().getWindowManager().getDefaultDisplay();
		if(mDisplay.getHeight()<mDisplay.getWidth()){
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}else{
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}
	
	@Override
	public void onPopupEditMenu(View v, Post post) {
		// Ignores the request while a menu is still showing; otherwise a fresh dialog is built for
		// the given post each time.
		if (filterMenu != null&&filterMenu.isShowing()) {
			return;
		}
		filterMenu = new QuickEditDialog(getActivity(), post);

		// Share entries are added to the menu before it is shown.
		SocialShareUtil.addShareFilterMenu(filterMenu);

		filterMenu.show(v);

		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}
	
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
		
		@Override
		public void onItemClick(final Object source, int pos, int actionId) {
			// The source is cast to Post, so any other object would throw ClassCastException.
			Post post = (Post)source;
			switch (actionId) {
			case EDIT_MENU_COLLECT:
				showProgressBar();
				
				// The result code is not checked; the success hint appears only if LocalFavList
				// afterwards reports the post as a favourite.
				new PostEdition().addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {

					@Override
					public void onCommonRes(int result) {
						hideProgressBar();
						if(LocalFavList.getInstance().isFavPost(post)){
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
						}
					}
					
				});
			
				break;
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(SpecialColumnPostsActivity.this.getActivity(), post);
				break;
			case EDIT_MENU_REMOVAL:
				// Removal runs only after confirmation and sends a one-element id list; result 1
				// shows success and drops the post from the fragment's list, and any other code
				// goes to showCloudError.
				AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.are_you_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Post post = (Post) source;
						ArrayList<Integer> ids = new ArrayList<Integer>();
						ids.add(post.getId());
						mNetdisk.removePost(ids, new NetDiskController.OnCommonResListener() {
							@Override
							public void onCommonRes(int result) {

								Post post = (Post) source;
								if (result == 1) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
									mFragmentSpecialColumnPosts.removeData(post);
								}
								else {
									AlertDialogHelper.showCloudError(getActivity(), result);
								}
							}
						});
					}
				});
				break;
				
			case EDIT_MENU_COMPLAIN:
				// The text typed into the report dialog is sent as the reason, together with the
				// writer id as a string and the attached reference id; result 1 means success.
				AlertDialogHelper.showInputDialog(getActivity(), R.string.report, R.string.why_you_report_it, "", new OnChangeTextListener(){

					@Override
					public void onChangeText(String string) {
						showProgressBar();
						
						Post post = (Post) source;
						mCloud.userTousu(post.getWriterId() + "", post.getAttachedObjectReferenceId(), string, new CloudController.OnCommonResListener() {
							@Override
							public void onCommonRes(int result) {
								  
								hideProgressBar();
								if (result == 1) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.report_post_success);
								}else {
									AlertDialogHelper.showCloudError(getActivity(), result);
								}
							}
						});
					}
					
				});
				
				break;
			default:
				// The loading dialog is shown only when the share helper reports that it handled
				// the action id.
				if(SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)){
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}
	};
	
	/**
	 * Made visible while the collect and report requests run; the matching callbacks hide it.
	 */
	private void showProgressBar(){
		spb_gradient.setVisibility(View.VISIBLE);
	}
	
	private void hideProgressBar(){
		spb_gradient.setVisibility(View.GONE);
	}
	
}
