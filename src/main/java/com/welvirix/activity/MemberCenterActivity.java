/*
 * Builds a member-center screen from an inflated layout. A back-arrow title bar goes into the
 * title container, and an exchange-records bar has its data load started and its view appended to
 * the main sub-area. The shared runner closes the screen when the title bar reports id 0.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.bar.ExchangeRecordsBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.view.component.PullToFlyLinearLayout;

public class MemberCenterActivity extends BaseActivity{
	
	 private TitleBar mTitleBar;
	 ExchangeRecordsBar mExchangeRecorderBar;
	 ViewGroup title_container;
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // Inflated with no parent, so the layout's own root must be a PullToFlyLinearLayout for
		 // this cast to succeed.
		 PullToFlyLinearLayout root_layout = (PullToFlyLinearLayout)LayoutInflater.from(this).inflate(R.layout.activity_member_center, null);
	     this.setContentView(root_layout);
	     
	     title_container = (ViewGroup) root_layout.findViewById(R.id.ll_title_container); 
	     
	     mTitleBar = new TitleBar(this.getActivity());
	     mTitleBar.setRightText(R.string.no_comment);
	     
	     mExchangeRecorderBar = new ExchangeRecordsBar(this);
	     // The data load starts before the bar's view has been placed into ll_mainsub.
	     mExchangeRecorderBar.initData();
	     mTitleBar.setTitle(R.string.member_centre,false);
	     mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
	     mTitleBar.setTitleBarRunner(runner);
	     mTitleBar.attachTitleBar(title_container);
	     
	     //mainsub
	     ll_mainsub = (ViewGroup) root_layout.findViewById(R.id.ll_mainsub);
	     // ll_mainsub is only assigned here, so the bar's content shows below the title once
	     // onCreate finishes.
	     ll_mainsub.addView(mExchangeRecorderBar.getContentView());
	     
	        
}
	 
	 @Override
		protected void onResume() {
			super.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner(){

			@Override
			public void clickFunc(View v, int id) {
				// 0 is the left (back) button
				if (id == 0) {
					MemberCenterActivity.this.finish();
				}
				switch(v.getId()){
				case R.id.ll_title_container:
					break;
					default:
				}
				
			}	
		};
		
		/**
		 * Assigned in onCreate and holds the exchange-records content view.
		 */
		ViewGroup ll_mainsub;

		
}
