/*
 * Shows the phone's local media files grouped by folder, with a title bar, a folder picker that
 * slides up from the bottom, and a background image drawn from a file. onCreate inflates the
 * layout, builds LocalFileBar, RootMediaFileManagerBar and NetdiskTitleBar, wires their listeners
 * and then calls initData on the file bar. The file bar reports folder names and a folder-to-files
 * map through dataListener. That data feeds the folder picker and is kept in dataSet, so picking a
 * folder key refreshes the list with that folder's files. Tapping a file publishes it with the
 * column id from the launching intent. A pull gesture in state 1, title resid 0, or a successful
 * result for request code 1 each close the screen.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.LocalFileBar;
import com.welvirix.bar.NetdiskTitleBar;
import com.welvirix.bar.RootMediaFileManagerBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.foreamlib.util.BitmapUtil;
import com.foxda.models.GroupViewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocalFileActivity extends WelvirixOnlineBaseActivity {

    /**
     * Inflated in onCreate from item_header_text; tv_space is looked up inside it.
     */
    View headerView;

    /**
     * Maps a folder key to its files. It starts empty, so a folder lookup before any data arrives
     * gets null rather than touching a null map. The whole map is replaced each time dataListener
     * receives data.
     */
    HashMap<String, ArrayList<File>> dataSet = new HashMap<String, ArrayList<File>>();

    private LocalFileBar.OnGetDataListener dataListener = new LocalFileBar.OnGetDataListener() {

        @Override
        public void getData(ArrayList<String> folderName, HashMap<String, ArrayList<File>> dataSet) {
            // If either argument is null, the call is ignored, and both the folder picker and
            // dataSet keep their previous contents.
            if (folderName != null && dataSet != null) {
                // The folder picker gets the names and map first, then the same map is stored here
                // for the folder-click lookup.
                mRootMediaFileManagerBar.setFileName(folderName, dataSet);
                LocalFileActivity.this.dataSet = dataSet;
            }

        }
    };

    private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    private GroupListBaseAdapter.OnItemClickListener onLocalFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(GroupViewItem item, int position) {

            // position indexes into the clicked group's files list, and the cast assumes that list
            // holds File objects.
            File f = (File) item.files.get(position);
            String fname = f.getPath().toLowerCase(Locale.getDefault());

            // The column id comes from the intent that started this activity; getStringExtra gives
            // null when that extra is absent.
            new LocalFileEdition().publishFile(getActivity(), f, getIntent().getStringExtra("EXTRA_SPECIAL_COLUMNID"));

        }
    };

    private static final String TAG = "LocalFileActivity";

    /**
     * All of these views are looked up inside mContentView in onCreate.
     */
    ViewGroup ll_main, rl_folder_container, rl_bottom_bar, rl_lose_focus_container, ll_mainsub;
    RootMediaFileManagerBar mRootMediaFileManagerBar;
    TextView tv_all_files;
    private PullToFlyRelativeLayout mContentView;
    private NetdiskTitleBar mTitleBar;
    ImageView iv_localfile, iv_titlebg, iv_blurbg;
    /**
     * Last file passed to the blur listener; the background thread reads the path from here.
     */
    File mFile;
    private LocalFileBar mLocalFileBar;
    TextView tv_space;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent; it becomes the activity's content view only after the bars and
        // listeners are set up.
        mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this).inflate(R.layout.fragment_netdisk_files, null);
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
        rl_folder_container = (ViewGroup) mContentView.findViewById(R.id.rl_folder_container);
        rl_lose_focus_container = (ViewGroup) mContentView.findViewById(R.id.rl_lose_focus_container);
        rl_bottom_bar = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_bar);
        iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
        iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
        iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
        tv_all_files = (TextView) mContentView.findViewById(R.id.iv_more_folder);
        iv_localfile.setVisibility(View.GONE);
        rl_bottom_bar.setVisibility(View.VISIBLE);
        mTitleBar = new NetdiskTitleBar(this);
        mLocalFileBar = new LocalFileBar(getActivity());
        mRootMediaFileManagerBar = new RootMediaFileManagerBar(this);
        mLocalFileBar.setOnItemClickListener(onLocalFileItemClick);
        // Long presses on list items get no handler here; only taps are handled, by
        // onLocalFileItemClick.
        mLocalFileBar.removeOnItemLongClickListener();

        mLocalFileBar.setAsyncHelper(new DefaultListAsyncHelper(this, R.string.AsyncHelper_tips1));

        mTitleBar.attachTitleBar(ll_main);
        mTitleBar.setTitle(R.string.phone_files, false);

        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left_white);
        mTitleBar.setRightIconRes(0);
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_header_text, null);

        tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);
        // Title clicks go to runner, which finishes only for resid 0.
        mTitleBar.setTitleBarRunner(runner);

        // The listener is registered before initData() is called, so data reported from that call
        // reaches dataListener.
        mLocalFileBar.setOnGetDataListener(dataListener);
        ll_mainsub.addView(mLocalFileBar.getContentView());
        mLocalFileBar.initData();

        setContentView(mContentView);

        mContentView.setOnPullToFlyListener(new PullToFlyListener() {

            @Override
            public boolean onPullToFlylistener(int state) {
                // State 1 closes the screen with a slide-out-right animation and returns true;
                // every other state returns false.
                if (state == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });

        mLocalFileBar.setOnGetBlurImageListener(new LocalFileBar.GetBlurImageListener() {
            @Override
            public void getImage(File f) {
                // A null file is ignored, and the current background stays.
                if (f != null) {
                    mFile = f;
                    // Decoding and building the bitmap run on a new thread so the work stays off
                    // the UI thread. Any exception is swallowed, and the background then stays
                    // unchanged.
                    new Thread() {
                        public void run() {
                            try {

                                final Bitmap bm = BitmapUtil.loadBitmap(mFile.getPath(), true);

                                if (bm != null) {
                                    final Bitmap b = CreateBitmapUtil.creatBitmap(bm, iv_blurbg, true, getActivity());

                                    // Views may only be changed on the UI thread, so the finished
                                    // bitmap is handed over with runOnUiThread.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            iv_blurbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                            iv_blurbg.setImageBitmap(b);
                                            // The title background is shown only after a bitmap
                                            // has been set; if loading returns null, it keeps its
                                            // previous visibility.
                                            iv_titlebg.setVisibility(View.VISIBLE);
                                        }
                                    });

                                }

                            } catch (Exception e) {
                                // can not get bitmap
                            }

                        }
                    }.start();
                }
            }
        });

        mRootMediaFileManagerBar.setOnGetItemClickListener(new RootMediaFileManagerBar.OnGetItemClickListener() {

            @Override
            public void getData(String key) {
                // dataSet.get returns null for a key that is not in the map, and that null is
                // passed straight to refreshNew.
                mLocalFileBar.refreshNew(dataSet.get(key));
                // Picking a folder hides the picker and its overlay at once, without the slide
                // animation used by the toggle below.
                rl_folder_container.setVisibility(View.GONE);
                rl_lose_focus_container.setVisibility(View.GONE);

            }
        });

        rl_folder_container.addView(mRootMediaFileManagerBar.getContentView());
        tv_all_files.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the picker is hidden (INVISIBLE or GONE), the overlay is shown and the picker
                // slides up. If it is visible, the overlay is hidden and the picker slides down.
                if (rl_folder_container.getVisibility() == View.INVISIBLE || rl_folder_container.getVisibility() == View.GONE) {
                    rl_lose_focus_container.setVisibility(View.VISIBLE);
                    CommonAnimation.popPushBottomView(rl_folder_container, true);

                } else {
                    rl_lose_focus_container.setVisibility(View.GONE);

                    CommonAnimation.popPushBottomView(rl_folder_container, false);

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 1 with RESULT_OK, this screen reports RESULT_OK to its own caller and
        // closes. Other codes and results leave it open. super is called in every case.
        Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    NetdiskTitleBar.TitleFunctionRunner runner = new NetdiskTitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View v, int resid) {
            // Only resid 0 closes the screen; any other resid is ignored.
            if (resid == 0) {
                finish();
            }
        }
    };

    private NetdiskTitleBar.OptionTitleFunctionRunner optionRunner = new NetdiskTitleBar.OptionTitleFunctionRunner() {

        @Override
        public void clickOption(View v, int resid) {

        }
    };

}
