/*
 * Lists messages in one of two states, unread (0) or history (-1). The title bar's right button
 * switches between them, and a HISTORY extra of 10001 selects history at start. Tapping a message
 * stores it as last read, opens the screen its type points to, and in unread state drops it from
 * the list. On pause, that message and similar ones are marked read, and each resume reloads the
 * list. The clean button marks every listed message read on the server. Accepted PK invitation ids
 * are kept in a preference string set, so later taps open the PK screen directly.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.MessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MsgListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskMsg;
import com.foreamlib.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MessageActivity extends WelvirixOnlineBaseActivity {
	private TitleBar mTitleBar;
	private TextView tv_clean_msg;
	
	
	// 0 shows unread messages, -1 shows the history
	private int msgTYPE = 0;
	
	private NetdiskMsg mLastReadMsg = null;
	private MsgListBar mListMsgBar = null;
	
	/**
	 * Applies the app fonts to the whole inflated tree before the clean button is wired.
	 */
	private void initView(View view){
		tv_clean_msg = (TextView) view.findViewById(R.id.tv_clean_msg);
		FontManager.changeFonts(view);
		tv_clean_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cleanAllMsg();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout rootView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_msg,null);
		this.setContentView(rootView);
		
		ViewGroup rp_container = (ViewGroup) this.findViewById(R.id.rl_list_container);
		initView(rootView);
		try{
			// Only the exact value 10001 selects history; a missing extra defaults to 0 and keeps
			// the unread view.
			if(10001 == getIntent().getIntExtra("HISTORY", 0)){
				//set default to show all history
				msgTYPE = -1;
			}
		}catch(Exception ex){
			
		}
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rootView);
		mTitleBar.setTitle(R.string.message,false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.drawable.p_icon_history);
		mTitleBar.setTitleBarRunner(runner);
		
		mListMsgBar = new MsgListBar(this);
		// Set before onResume calls initData, so the first load already uses the chosen state.
		mListMsgBar.setMsgState(msgTYPE);
		
		//Set the toggle effect under history mode;
		if(msgTYPE == -1){
			mTitleBar.setTitle(R.string.user_setting_history,false);
			tv_clean_msg.setVisibility(View.GONE);
			mTitleBar.setRightIconRes(0);
		}
		rp_container.addView(mListMsgBar.getContentView());
		
		mListMsgBar.setPostFuncListner(postFuncClick);
		
		rootView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int result) {
				// Only result 1 closes the screen and reports the pull as handled; any other
				// result returns false.
				if(result == 1){
					MessageActivity.this.finish();
					MessageActivity.this.overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
		disAbleSwipeBack();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The reference is cleared after marking, so a later pause without a new tap marks nothing
		// again.
		if (mLastReadMsg != null) {
			NewMessageCntReceiver.getInstance().markSimilarMsgsAsRead(mLastReadMsg);
			mLastReadMsg = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the list reloads after returning from a screen opened by a
		// tapped message.
		mListMsgBar.initData();
	}
	
	protected void cleanAllMsg(){
		List<NetdiskMsg> mAllMsgList = mListMsgBar.getAllData();
		// Ids are gathered and each message is removed from the list before the server answers; an
		// empty list sends an empty id array.
		int size = mAllMsgList.size();
		int[] mIds = new int[size];
		for(int i = 0;i < size;i++){
			mIds[i] = mAllMsgList.get(i).getId();
			mListMsgBar.removeData(mAllMsgList.get(i));
		}
		mTitleBar.showProgressBar();
		mNetdisk.markMessageAsRead(mIds,new NetDiskController.OnMarkMessageAsReadListener() {	
			@Override
			public void onMarkMessageAsRead(int res) {
				// Res 1 shows a success hint, and any other value shows the cloud error for res;
				// the list refreshes in both cases.
				mTitleBar.hideProgressBar();
				if (res == 1) {
					AlertDialogHelper.showWelvirixHintDialog(
							MessageActivity.this,
							R.drawable.p_icon_success,
							R.string.success);
					
				} else {
					AlertDialogHelper.showCloudError(
							MessageActivity.this, res);
				}
				
				mListMsgBar.refreshAllData();
			}
		});
	}
	
	protected void clickMsg(NetdiskMsg mTempMsg) {	
		// Kept so that onPause can mark this message and similar ones as read after the opened
		// screen is left.
		mLastReadMsg = mTempMsg;
		switch (mTempMsg.getType()) {
		//system message
		case -1:	
			Intent mIntentSysMsg = new Intent(MessageActivity.this,SystemNotificationActivity.class);
			MessageActivity.this.startActivity(mIntentSysMsg);
			break;
		// post related messages
		case 201:
		case 202:
		case 203:
		case 205:
		case 206:{
			// A post id of -1 means the message carries no post, so only a hint is shown.
			if (mTempMsg.getContent().getPostId() != -1) {
				mTitleBar.showProgressBar();
				mNetdisk.fetchPublishedPostList(
						mTempMsg.getContent().getPostId(),
						new NetDiskController.OnFetchPostListListener() {
							@Override
							public void onFetchPostList(int res,List<Post> posts, int num) {
								mTitleBar.hideProgressBar();
								if (res == 1) {
									// The fetch asks for one post id, so only the first returned
									// post is opened; an empty list means the post no longer
									// exists.
									if(posts.size() > 0){
										Intent mIntent = new Intent(
											MessageActivity.this,
											PlaybackPostActivity.class);
										mIntent.putExtra("postobject", posts.get(0));
										MessageActivity.this.startActivity(mIntent);
									}else{
										AlertDialogHelper.showWelvirixHintDialog(
												MessageActivity.this.getActivity(),
												R.drawable.p_icon_fail,
												R.string.post_not_exist);
									}
								} else {
									AlertDialogHelper.showCloudError(MessageActivity.this, res);
								}
							}
						});
			} else {
				AlertDialogHelper.showWelvirixHintDialog(this.getActivity(),
						"Old msg, no post is related");
			}
			break;
		}
		// followed by a user
		case 204:
			ActivityUtil.startUserPostsActivity(this.getActivity(), mTempMsg.getContent().getUsername(), mTempMsg.getContent().getUserId());
			break;
		// click reg msg to view who registered
		case 304:
			String registeredUsername = mTempMsg.getContent().getRegistered_username();
			long registeredId = mTempMsg.getContent().getRegistered_uid();
			ActivityUtil.startUserPostsActivity(this.getActivity(), registeredUsername, registeredId);
			break;
		// forced camera upgrade
		case 302:
			Intent integral_store=new Intent(MessageActivity.this,
					CamUpgradeListActivity.class);
			MessageActivity.this.startActivity(integral_store);
			break;
		// PK invitation
		case 208:{		
			// The event id is turned into a decimal string to match the entries stored in the
			// preference set.
			if(isExist(mTempMsg.getContent().getPkEventId() + "")){
			    
			    long mPkEventId = mTempMsg.getContent().getPkEventId();
	    	    Intent mIntent = new Intent(getActivity(),PKActivity.class);
	    	    mIntent.putExtra("EXTRA_PKENVENT_ID", mPkEventId);   
	            startActivity(mIntent);   
	            // Returning early skips the removal at the end, so an already accepted invitation
	            // stays in the unread list.
	            return;
	    	}else{
	    			    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
				    builder.setTitle(R.string.title_hint);
				    // The initiator's username fills the format placeholder of the confirmation
				    // text.
				    builder.setMessage(String.format(getActivity().getResources().getString(R.string.dialog_accept_confirm), mTempMsg.getContent().getInitiatorUsername()));
				    builder.setPositiveButton(R.string.dialog_accept, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTitleBar.showProgressBar();
							mNetdisk.acceptPK(mTempMsg.getContent().getPkEventId(), new NetDiskController.OnAcceptPkListener() {
								
								@Override
								public void onCommonRes(int res) {
									mTitleBar.hideProgressBar();
									if(res == 1){
										// Only a successful accept stores the id; a rejection
										// stores nothing, so the invitation dialog can appear
										// again on a later tap.
										addAcceptedPKid(mTempMsg.getContent().getPkEventId() + "");
										AlertDialogHelper.showWelvirixHintDialog(getActivity(),
												R.drawable.p_icon_success,
												R.string.success);
									}else{
										AlertDialogHelper.showCloudError(getActivity(), res);
									}
								}
							});
						}
					});
				    builder.setNegativeButton(R.string.dialog_reject, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mTitleBar.showProgressBar();
							mNetdisk.rejectPK(mTempMsg.getContent().getPkEventId(), new NetDiskController.OnRejectPkListener() {
								
								@Override
								public void onCommonRes(int res) {
									mTitleBar.hideProgressBar();
									if(res == 1){
										AlertDialogHelper.showWelvirixHintDialog(getActivity(),
												R.drawable.p_icon_success,
												R.string.success);
									}else{
										AlertDialogHelper.showCloudError(getActivity(), res);
									}
									
								}
							});
						}
					});
				    builder.create().show();
	    	}
			break;
		}
		// PK accepted
		case 209:{
			long mPkEventId = mTempMsg.getContent().getPkEventId();
		    Intent mIntent = new Intent(getActivity(),PKActivity.class);
		    mIntent.putExtra("EXTRA_PKENVENT_ID", mPkEventId);   
	        startActivity(mIntent);   
			break;
			}
		// PK ended
		case 212:{
			// Only the PK winner is taken to the points rules screen; other users get no screen
			// for this type.
			if(((WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()) == mTempMsg.getContent().getWinnerUserId())){
				Intent mIntent = new Intent(MessageActivity.this,IntegralRuleActivity.class);
				MessageActivity.this.startActivity(mIntent);
			}
			break;
		}
		}
		// In unread mode the tapped message leaves the list whatever its type, including types
		// with no case above.
		if(msgTYPE == 0){
			mListMsgBar.removeData(mTempMsg);
		}
	}
	
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int function) {
			switch(function){
				// left (back) button
				case 0: {
					MessageActivity.this.finish();
					break;
				}	
				// right (history) button
				case 2: {				
					// The branch is chosen by the bar's current state, not by msgTYPE.
					if(mListMsgBar.getMsgState() == 0){
						msgTYPE = -1;
						mListMsgBar.setMsgState(msgTYPE);
						mListMsgBar.refreshAllData();
						mTitleBar.setTitle(R.string.user_setting_history,false);
						tv_clean_msg.setVisibility(View.GONE);
						mTitleBar.setRightIconRes(0);			
					}else{
						mListMsgBar.setMsgState(0);
						mListMsgBar.refreshAllData();
					}
					break;
				}
			}
		}
	};
	
	
	MessageAdapter.OnFuncClickListener postFuncClick = new MessageAdapter.OnFuncClickListener() {
	
		@Override
		public void onClickMsg(View v, NetdiskMsg mTempMsg) {
			clickMsg(mTempMsg);
			// Refreshes after clickMsg so that a removal in unread mode shows at once.
			mListMsgBar.refreshAllData();
		}
	};
	
	 public static void addAcceptedPKid(String aid) {
		// A known id returns early, so the preference set is written only when a new id arrives.
		if (isExist(aid))
			return;
	
		Set<String> set = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
		// An id is added to the set returned by PreferenceUtil, and the set is then written back
		// under the same key.
		set.add(aid.toString());
	
		PreferenceUtil.putStringSet("has_accept_pkinvite_id", set);
	 }
	
	 public static boolean isExist(String aid) {
		// A linear scan over a list copy of the set that compares exact strings, so "12" and "012"
		// count as different ids.
		List<String> pkIds = getAcceptedPkidPref();
		 
		 for (int i=0; i<pkIds.size(); i++) {
			if (pkIds.get(i).equals(aid)) {
				return true;
			}
		 }
	
		return false;
	 }
	
	 private static List<String> getAcceptedPkidPref() {
		Set<String> set = PreferenceUtil.getStringSet("has_accept_pkinvite_id");
		List<String> result = new ArrayList<String>();
	
		// Copies every entry of the stored set into a new list.
		for (String item : set) {	
			try {
				 result.add(item);			 
			} catch (Exception e) {
			}
		}
	
		return result;
	 }
}
