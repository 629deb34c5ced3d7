/*
 * Shows the download manager's task list inside the same layout used for comments, loading it 100
 * ms after the view is created. A broadcast receiver registered on the host activity reloads the
 * whole list whenever a "com.yyxu.download.taskupdate" broadcast arrives. The receiver is
 * registered in onViewCreated and unregistered in onDestroyView.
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

public class DownloadFragment extends BaseFragment {

    private LinearLayout ll_content_container;
    private MyReceiver mReceiver;
    private TaskListBar mTaskListBar;
    private int msgType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comment, null);
        ll_content_container = (LinearLayout) rootView.findViewById(R.id.ll_content_container);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar is bound to the app-wide download manager, so it reflects tasks started anywhere
        // in the app.
        mTaskListBar = new TaskListBar(getActivity(),WelvirixApp.getInstance().getDownloadManager(),1,false);
        ll_content_container.addView(mTaskListBar.getContentView());
        ll_content_container.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTaskListBar.initData();
            }
        }, 100);
        registerReceiver();
    }

    void refreshListData() {
        // Reloads every task rather than a single row.
        mTaskListBar.refreshAllData();
    }

    @Override
    public void registerReceiver() {
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yyxu.download.taskupdate");
        // Registered on the host activity. onDestroyView unregisters it so this registration
        // does not outlive the fragment's view.
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // The null check and reset keep a second pass through onDestroyView from unregistering the
        // same receiver twice, which would throw.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }

        private void handleIntent(Intent intent) {
            // A null intent is ignored.
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.yyxu.download.taskupdate")) {
                // The command type and task id are read but discarded; any update reloads the full
                // list.
                intent.getIntExtra("cmd_type", -1);
                intent.getLongExtra("taskid", -1L);
                mTaskListBar.refreshAllData();
            }
        }
    };

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

}
