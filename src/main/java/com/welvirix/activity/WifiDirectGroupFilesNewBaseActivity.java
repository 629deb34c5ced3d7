/*
 * Hosts a library fragment in a file screen built from one inflated layout, with a task status bar
 * at the bottom and a title area that subclasses build. On every creation onCreate first looks for
 * a fragment in the container and adds a new WDLibraryFragment with slide-in animations only when
 * none is there. When that fragment attaches, onAttachFragment keeps it as mainListener. The
 * fragment manager sits in a static field and is cleared on destroy only by the instance that owns
 * it. While the screen is resumed, task-update broadcasts refresh the status bar, and a tap opens
 * FragmentActivty in download mode.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drift.driftlife.R;
import com.welvirix.Fragment.WDLibraryFragment;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.GroupListHTMLFileBar;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TaskStatusBar;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.util.CamData;
import com.foxda.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses build the title areas; the HTML-list hooks are left as defaults that do nothing.
 */
public abstract class WifiDirectGroupFilesNewBaseActivity extends WifiDirectBaseActivity {

    private static final String TAG = "WDFilesNewBaseActivity";

    protected ViewGroup mContentView;
    private ViewGroup ll_main;
    ViewGroup rl_bottom_status;
    protected int titleFunType;

    private LocalFileViewDialog mLocalFilePhotoViewBar;

    private boolean mIsClickBackOnce;
    private TaskStatusBar mTaskStatusBar;
    private TaskBroadcastReceiver taskReceiver;
    /**
     * Starts true; dataListener clears it once a matching entry appears, and setForceRefresh can
     * set it either way.
     */
    protected boolean isForceRefresh = true;
    private ViewGroup fl_content_container;

    public void setForceRefresh(boolean isForceRefresh) {
        this.isForceRefresh = isForceRefresh;
    }

    // Stops forcing a refresh once a "/Welvirix" entry shows up in the data
    private LocalFileBar.OnGetDataListener dataListener = new LocalFileBar.OnGetDataListener() {

        @Override
        public void getData(ArrayList<String> arrayList, HashMap<String, ArrayList<File>> hashMap) {

            // Returns early on a null list or map, or once forcing is already off; the map itself
            // is never read.
            if (arrayList == null || hashMap == null || !isForceRefresh) {
                return;
            }

            // Example: for ["/mnt/a", "/mnt/Welvirix"] the second entry turns forcing off and the
            // loop stops; no match leaves it on.
            for (String str : arrayList) {
                // This is a substring test, so "/Welvirix" anywhere in an entry counts, mid-path as
                // well.
                if (str.contains("/Welvirix")) {
                    isForceRefresh = false;
                    break;
                }
            }
        }
    };


    private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(GroupViewItem item, int type) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched from the application singleton before any view work.
        mCamdata = WelvirixApp.getInstance().getCamdata();
        taskReceiver = new TaskBroadcastReceiver();
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_new_files, null);

        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        rl_bottom_status = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_status);

        mTaskStatusBar = new TaskStatusBar();
        mTaskStatusBar.attachBar(rl_bottom_status, 0);

        // Kept in a static field, so it outlives this instance until onDestroy clears it.
        mFragmentManager = getSupportFragmentManager();
        // Looked up on every creation, so a fragment restored after recreation is reused. A new
        // one is added only when the container is empty, which also covers a restore that brought
        // back no fragment.
        wdLibraryFragment = mFragmentManager.findFragmentById(R.id.ll_frg_container);
        if (wdLibraryFragment == null) {
            wdLibraryFragment = new WDLibraryFragment();
            FragmentTransaction fragmentTrasaction = mFragmentManager.beginTransaction();
            // Enter and pop-enter slide in from the right, while exit and pop-exit use the stay
            // animation.
            fragmentTrasaction.setCustomAnimations(
                    R.anim.trans_in_right, R.anim.stay,
                    R.anim.trans_in_right, R.anim.stay
            );
            // The add is kept off the back stack, so Back closes the activity.
            fragmentTrasaction.add(R.id.ll_frg_container, wdLibraryFragment);
            // commit is carried out later on the main thread, so mainListener is set by
            // onAttachFragment only after this point.
            fragmentTrasaction.commit();
        }

        // The title container is filled before setContentView, and initTitledBar runs once the
        // tree is shown.
        initTitleBar(ll_main);
        setContentView(mContentView);
        initTitledBar();

        mTaskStatusBar.setOnClickTaskStatusBarListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTaskDialog();
            }
        });

        // Starts hidden; onResume calls updateTaskStatus right after creation.
        mTaskStatusBar.hideTaskStatus();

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


    @Override
    public void onResume() {
        super.onResume();
        mTaskStatusBar.updateTaskStatus(getActivity());
        IntentFilter iFilter = new IntentFilter(); // 创建IntentFilter对象
        iFilter.addAction("com.yyxu.upload.taskupdate");
        // Paired with the unregister in onPause; unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        getActivity().getApplicationContext().registerReceiver(taskReceiver, iFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getApplicationContext().unregisterReceiver(taskReceiver);
    }

    Fragment wdLibraryFragment;
    /**
     * Static and shared across instances; onDestroy clears it only for its owner.
     */
    static FragmentManager mFragmentManager;
    CamData mCamdata;

    /**
     * Null until a WDLibraryFragment attaches; code that runs earlier must allow for that.
     */
    protected OnWDFileListener mainListener;

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // The cast throws ClassCastException if WDLibraryFragment does not implement
            // OnWDFileListener, and it is rethrown with a message; other fragment types are
            // ignored.
            if (fragment instanceof WDLibraryFragment) {
                mainListener = (OnWDFileListener) fragment;
            }
        } catch (Exception e) {
            throw new ClassCastException(toString() + " must implementOnMainListener");
        }

        super.onAttachFragment(fragment);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Comparing against this instance's manager keeps a newer instance's manager from being
        // cleared when an older instance is destroyed later.
        if (mFragmentManager == getSupportFragmentManager()) {
            mFragmentManager = null;
        }
    }

    /**
     * Builds a selection bar with a single delete action and a title-bar runner that ignores
     * clicks, and attaches it to mContentView.
     */
    private SelectionBar popupLocalSelectionBar(ListEditController listEditController, View contentview) {
        SelectionBar localFileSelectionBar = new SelectionBar(getActivity(), listEditController);
        localFileSelectionBar.addAction(R.drawable.sl_action_delete, R.string.delete,
                0, 1);
        localFileSelectionBar.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {

            @Override
            public void clickFunc(View v, int clickType) {
            }
        });
        localFileSelectionBar.attachView(mContentView);
        return localFileSelectionBar;
    }


    @Override
    protected Activity getActivity() {
        return this;
    }

    /**
     * Returns null here; callers must check for null unless a subclass overrides this.
     */
    protected GroupListHTMLFileBar getHTMLFileBar() {
        return null;
    }

    /**
     * Default no-op; the factory only takes effect in subclasses that override this.
     */
    protected void setPopEditBarFactory(GroupListBar.PopupEditionBarFactory factory) {

    }


    protected void setOnItemClickListener(GroupListBaseAdapter.OnItemClickListener listener) {

    }

    protected abstract void initTitleBar(ViewGroup title);

    protected abstract SelectionBar popupHTMLEditionBar(GroupListHTMLFileBar mHtmlFileBar, ViewGroup contentview);

    /**
     * Called after setContentView, so implementations can rely on the view tree being attached.
     */
    protected abstract void initTitledBar();

    protected void switchFile(int title) {

    }

    private class TaskBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the task-update action refreshes the bar; mTaskStatusBar is checked for null
            // before use.
            if (action.equals("com.yyxu.upload.taskupdate")) {
                Log.d(TAG, "ACTION_UPLOAD_UPDATE");
                if (mTaskStatusBar != null) {
                    mTaskStatusBar.updateTaskStatus(context);
                }
            }
        }
    }

    /**
     * Implemented by the library fragment and reached through mainListener; what type means is up
     * to the implementer.
     */
    public interface OnWDFileListener {
        void onMainAction(int type);
    }


    // Tracks the scroll direction from changes of the first visible item
    private class OnScroll implements android.widget.AbsListView.OnScrollListener {
        int mPreFirstItem = 0;
        boolean haveCallScrollUp = false;
        boolean haveCallScrollDown = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Equal positions do nothing. Example: 0 to 4 calls onScrollUp and clears the down
            // flag; 4 to 3 calls onScrollDown and clears the up flag.
            if (mPreFirstItem != firstVisibleItem) {
                if (mPreFirstItem > firstVisibleItem) {
                    onScrollDown();
                    haveCallScrollUp = false;
                } else {
                    onScrollUp();
                    haveCallScrollDown = false;
                }
            }
            // Stored on every call, so each comparison uses the latest first visible item.
            mPreFirstItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        /**
         * Each flag is set at most once per run of same-direction changes and is reset when the
         * direction flips.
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
