/*
 * Shows the logged-in user's membership page: a title bar with a back arrow and a membership list
 * bar. The list's header row is drawn by a user-head bar filled from the cloud controller's login
 * info. The header is supplied through an adapter callback, so the list asks for it whenever it
 * builds that row. Taps on the header's rank part open the rank screen, and taps on its level part
 * show a how-to-level-up dialog.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MyMembershipBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;

public class MembershipActivity extends BaseActivity{
	private TitleBar mTitleBar;
	private UserHeadBar mUserHeadBar;
	MyMembershipBar mMyMembershipBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PullToFlyLinearLayout root_layout = (PullToFlyLinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_membership, null);
	    this.setContentView(root_layout);
	    
	    title_container = (ViewGroup) root_layout.findViewById(R.id.ll_title_container);
	    main_container = (ViewGroup) root_layout.findViewById(R.id.rl_main_container);
	    mainsub_container = (ViewGroup) root_layout.findViewById(R.id.ll_mainsub);
	    head_container = (ViewGroup) root_layout.findViewById(R.id.ll_head_bar);
	    tv_points = (TextView)root_layout.findViewById(R.id.tv_points);
	    
	    //title bar
	    mTitleBar = new TitleBar(this.getActivity());
	    mTitleBar.attachTitleBar(title_container);
	    mTitleBar.setTitle(R.string.membership_membership,false);
	    mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
	    mTitleBar.setRightIconRes(R.color.trans0);
	    mTitleBar.setTitleBarRunner(runner);
	    
	    //content
	    mMyMembershipBar = new MyMembershipBar(this.getActivity());
	    
	    //header
	    mUserHeadBar = new UserHeadBar(this.getActivity(),UserHeadBar.MODE_MEMBERSHIP);
	    // Login info is read from the app singleton's cloud controller when the screen is created.
	    mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController().getLoginInfo());
	    mUserHeadBar.setOnBottomClickFunc(mOnBottomClickFunc);
	    mMyMembershipBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener(){

			@Override
			public View onGetView(int index, View contentView, ViewGroup group) {
				// The recycled contentView is handed to the head bar, which decides whether to
				// reuse it for the header row.
				return mUserHeadBar.getView(contentView);
			}

	    });
	    mainsub_container.addView(mMyMembershipBar.getContentView());
        // Called only after the bar's content view has been added to mainsub_container.
        mMyMembershipBar.initData();
      
    }
	    
		TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View view, int function) {
				// Only function 0 is handled, and any other value does nothing.
				switch(function){
				// left (back) button
				case 0: {
					MembershipActivity.this.finish();
					// Called right after finish so that closing uses the stay and slide-out-right
					// animation pair instead of the default transition.
					MembershipActivity.this.overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
					break;
				}	
			}
		}
	};
			
		UserHeadBar.OnBottomClickFunc mOnBottomClickFunc = new UserHeadBar.OnBottomClickFunc() {
		
			@Override
			public void onClickRank(View v) {
				Intent mIntent = new Intent();
				// Opens RankActivity on top, and this screen stays in the back stack beneath it.
				mIntent.setClass(MembershipActivity.this, RankActivity.class);
				MembershipActivity.this.startActivity(mIntent);
			}
			
			@Override
			public void onClickLevel(View v) {
				alertMessage(R.string.membership_howtolevelup);
				
			}
		};	
		
		ViewGroup title_container,main_container,mainsub_container,head_container;
		TextView tv_points;


		private void alertMessage(int id){
			 // The same string id supplies both the title text and the message text, with empty
			 // button labels and null listeners.
			 AlertDialogHelper.showConfirmDialog(this,
			 this.getResources().getString(id),
			 this.getResources().getString(id), "",
			 null, "",
			 null,1);
		 }
	
}
