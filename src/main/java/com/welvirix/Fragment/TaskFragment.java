/*
 * Shows the upload task list. A TaskListBar built over the app's upload manager is added to the
 * container once the view exists, refreshed 100 ms later, and refreshed again whenever the
 * task-update broadcast arrives. The receiver is registered on the host activity in onViewCreated
 * and removed in onDestroyView, so broadcast-driven refreshes happen only while the view exists.
 */
package com.welvirix.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TaskListBar;

public class TaskFragment extends BaseFragment {

	private TaskListBar mTaskListBar;
	private MyReceiver mReceiver;
	private int msgType;
	
	private LinearLayout ll_content_container;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_comment, null);
		
		ll_content_container = (LinearLayout) v.findViewById(R.id.ll_content_container);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTaskListBar = new TaskListBar(getActivity(), WelvirixApp.getInstance().getUploadManager(),0,false);
		ll_content_container.addView(mTaskListBar.getContentView());
		// Posted on the container, so the first full refresh runs on the UI thread 100 ms after
		// the bar is attached.
		ll_content_container.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mTaskListBar.refreshAllData();
			}
		}, 100);
		
		registerReceiver();
	}

	@Override
	void refreshListData() {
		// Works only after onViewCreated has created mTaskListBar; before that the field is null.
		mTaskListBar.refreshAllData();
		
	}
	
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}

		private void handleIntent(Intent intent) {
			// A null intent is ignored.
			if (null == intent) {
				return ;
			}
			// cmd_type and taskid are read, but every matching broadcast triggers a full refresh
			// no matter which task changed.
			if (intent.getAction().equals("com.yyxu.upload.taskupdate")) {
				int cmd = intent.getIntExtra("cmd_type", -1);
				long taskid = intent.getLongExtra("taskid", -1);
				mTaskListBar.refreshAllData();
			}
		}
	}
	
	@Override
	public void registerReceiver() {
		mReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yyxu.upload.taskupdate");
		// Registered on the activity rather than the fragment, so onDestroyView has to unregister
		// it before the view and bar go away.
		getActivity().registerReceiver(mReceiver, intentFilter);
	}
	
	@Override
	public void onDestroyView() {
		// The null check and the reset below make a second call skip unregistering, which avoids
		// unregistering the same receiver twice.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver registered in onViewCreated is released in onDestroyView.
		unregisterReceiver();
	}
	
	@Override
	ViewGroup getNotificationContainer() {
		return null;
	}

}
