/*
 * Builds a file screen from one inflated layout: a list of HTML-file groups in the middle
 * container, a task status bar in the bottom container and a title area that subclasses fill.
 * onCreate wires these parts together, and the subclass builds its title before the layout becomes
 * the content view. List edit bars come from the subclass through popupHTMLEditionBar. While the
 * screen is resumed, a receiver on the application context refreshes the status bar on each
 * task-update broadcast. The list reloads on every resume and stops refreshing on pause, and a tap
 * on the status bar opens FragmentActivty in download mode.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.drift.driftlife.R;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TaskStatusBar;
import com.foxda.models.GroupViewItem;

/**
 * Subclasses supply the title bar and the edit bar that pops up over the HTML file list.
 */
public abstract class WifiDirectFilesBaseActivity extends WifiDirectBaseActivity {

    private static final String TAG = "WifiDirectHomeBaseActivity";

    protected ViewGroup mContentView;
    private ViewGroup ll_main;
    private ViewGroup ll_mainsub;
    ViewGroup rl_bottom_status;

    private GroupListHTMLFileBar mHtmlFileBar;

    private boolean mIsClickBackOnce;
    private TaskStatusBar mTaskStatusBar;
    private TaskBroadcastReceiver taskReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once, so the same instance registered in onResume can be unregistered in
        // onPause; unregisterReceiver needs that exact object.
        taskReceiver = new TaskBroadcastReceiver();
        // Inflated with no parent; it becomes the content view only after initTitleBar has filled
        // ll_main.
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_files, null);

        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
        rl_bottom_status = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_status);

        mTaskStatusBar = new TaskStatusBar();
        mTaskStatusBar.attachBar(rl_bottom_status, 0);

        mHtmlFileBar = new GroupListHTMLFileBar(this);
        ll_mainsub.addView(mHtmlFileBar.getContentView());

        // wrap the HtmlFileBar with scroll listener
        mHtmlFileBar.setOnScrollListener(new OnScroll());

        // The factory ignores the tapped item and the action code and always hands the subclass
        // this bar and the root view; the SelectionBar it builds is returned as the selection
        // listener.
        mHtmlFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {

            @Override
            public GroupListBar.SelectionChangeListener makeEditionBarAndShow(GroupViewItem item, int actionCode) {
                return popupHTMLEditionBar(mHtmlFileBar, mContentView);
            }

        });

        mHtmlFileBar.setOnNoResponseListener(mOnNoResponseListener);

        // The subclass fills the title container while the tree is still detached, and then the
        // whole tree is shown.
        initTitleBar(ll_main);
        setContentView(mContentView);

        mTaskStatusBar.setOnClickTaskStatusBarListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTaskDialog();
            }
        });

        // Starts hidden; onResume calls updateTaskStatus right after creation.
        mTaskStatusBar.hideTaskStatus();
    }

    protected GroupListHTMLFileBar getHTMLFileBar() {
        return mHtmlFileBar;
    }

    /**
     * Puts TYPE_DOWNLOAD in the "fragmenttype" extra; subclasses can override what a status-bar
     * tap opens.
     */
    protected void showTaskDialog() {
        Intent it = new Intent(getActivity(), FragmentActivty.class);
        it.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
        startActivity(it);
    }

    /**
     * Replaces the factory set in onCreate, so edit bars no longer come from popupHTMLEditionBar.
     */
    protected void setPopEditBarFactory(GroupListBar.PopupEditionBarFactory factory) {
        mHtmlFileBar.setPopEditBarFactory(factory);
    }

    protected void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener listener) {
        mHtmlFileBar.setOnItemClickListener(listener);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that changes made while paused appear.
        mHtmlFileBar.refreshAllData();
        mTaskStatusBar.updateTaskStatus(getActivity());
        IntentFilter iFilter = new IntentFilter(); // 创建IntentFilter对象
        iFilter.addAction("com.yyxu.upload.taskupdate");
        // Paired with the unregister in onPause; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered, so the two calls must stay balanced.
        getActivity().getApplicationContext().registerReceiver(taskReceiver, iFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Halts any refresh in progress before the screen leaves the foreground.
        mHtmlFileBar.forceStopRefreshing();
        getActivity().getApplicationContext().unregisterReceiver(taskReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    protected Activity getActivity() {
        return this;
    }


    protected abstract void initTitleBar(ViewGroup title);

    protected abstract SelectionBar popupHTMLEditionBar(GroupListHTMLFileBar mHtmlFileBar, ViewGroup contentview);



    private class TaskBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the task-update action does any work; it is also the only action in the filter.
            if (action.equals("com.yyxu.upload.taskupdate")) {
                Log.d(TAG, "ACTION_UPLOAD_UPDATE");
                if (mTaskStatusBar != null) {
                    mTaskStatusBar.updateTaskStatus(context);
                }
            }
        }
    }


    // Tracks the scroll direction from changes of the first visible item
    private class OnScroll implements android.widget.AbsListView.OnScrollListener {
        int mPreFirstItem = 0;
        boolean haveCallScrollUp = false;
        boolean haveCallScrollDown = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Nothing happens while the first visible item stays the same. Example: going from 3
            // to 5 calls onScrollUp and clears the down flag; going from 5 to 2 calls onScrollDown
            // and clears the up flag.
            if (mPreFirstItem != firstVisibleItem) {
                if (mPreFirstItem > firstVisibleItem) {
                    onScrollDown();
                    haveCallScrollUp = false;
                } else {
                    onScrollUp();
                    haveCallScrollDown = false;
                }
            }
            mPreFirstItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Sets the up flag once; it stays set until a downward change clears it.
         */
        public void onScrollUp() {
            if (!haveCallScrollUp) {
                haveCallScrollUp = true;
            }
        }

        public void onScrollDown() {
            if (!haveCallScrollDown) {
                haveCallScrollDown = true;
            }
        }

    }

}
