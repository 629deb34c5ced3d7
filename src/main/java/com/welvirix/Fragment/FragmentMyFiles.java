/*
 * Shows the user's cloud-disk files in a grouped list, with a header line for used and total
 * space, a title bar, a bottom upload-status bar and a blurred background made from a file
 * thumbnail. onCreate builds the bars once and takes the shared upload manager and netdisk
 * controller from WelvirixApp. onCreateView inflates the layout and attaches the bars, and
 * onViewCreated wires their listeners and adds the list view. onResume registers a receiver for
 * upload updates and onPause unregisters it, so the two must stay paired. Tapping a synced file
 * opens a viewer dialog, and a long press opens an action bar whose delete, publish, rename and
 * edit actions go to NetFileEdition.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drift.driftlife.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.activity.MyPostsActivity;
import com.welvirix.activity.SelectCameraActivity;
import com.welvirix.activity.SelectLocalFileActivity;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.ListEditController;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.GroupListBar;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.bar.SelectionBar;
import com.welvirix.bar.TaskStatusBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.dialog.NetFileViewDialog;
import com.welvirix.gifutil.GifDataDownloader;
import com.welvirix.gifutil.GifImageView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.foreamlib.imageloader.GoproDrawableFileCache;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.NetDiskSpaceInfo;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.util.BitmapUtil;
import com.foreamlib.util.NetworkUtil;
import com.foxda.models.GroupViewItem;
import com.yyxu.download.sqlite.TaskData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * mTitleBar, mCloud and onPopRewardListener are used here but not declared in this class, so they
 * come from BaseFragment. The bar objects are fields that outlive each view, and their content
 * views are reattached on every onCreateView and onViewCreated.
 */
public class FragmentMyFiles extends BaseFragment {
    private static final int FILTER_MENU_ALL = 0;
    private static final int FILTER_MENU_SYNCED_FILES = 1;
    private static final int FILTER_MENU_SYNCING_FILES = 2;
    private static final String TAG = "FragmentMyFiles";
    private static final float TARGET_HEAP_UTILIZATION = 0.75F;
    ImageView iv_blurbg;
    ImageView iv_titlebg;
    /*
     * UI
     */
    private NetdiskFileBar mNetFileBar;
    /**
     * Attached to rl_bottom_status in onCreateView. It is refreshed on resume, on each upload
     * broadcast and after a new upload is queued, and it is hidden by OnScroll.
     */
    private TaskStatusBar mTaskStatusBar;

    /**
     * view controller
     */
    NetDiskController mNetdisk;

    /**
     * Created once in onCreate and registered only between onResume and onPause. Unregistering a
     * receiver that is not registered throws IllegalArgumentException, so both calls must stay in
     * matching lifecycle methods and use the same application context.
     */
    TaskBroadcastReceiver taskReceiver = null;

    /**
     * Holds the last non-null file reported by the blur-image listener, and showDialog sends it as
     * the "NetdiskFile" extra. It stays null until the bar reports a file.
     */
    NetdiskFile mNetdiskFile;

    /**
     * onItemClick sets both fields to the same dialog. Any earlier dialog that is still showing is
     * dismissed before a new one replaces it.
     */
    NetFileViewDialog mPhotoViewBar;
    NetFileViewDialog mViewBar;
    // 空间信息
    private NetDiskSpaceInfo mDiskInfo;

    View headerView;

    boolean isUpload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Baseline count of the list the upload manager returns for true.
        // checkUploadedFileListChange compares against it, so only uploads finished after this
        // point trigger a list refresh.
        mUploadedFilesCnt = WelvirixApp.getInstance().getUploadManager().getTaskDatas(true).size();
        mTitleBar = new TitleBar(getActivity());
        mNetFileBar = new NetdiskFileBar(getActivity());
        mTaskStatusBar = new TaskStatusBar();
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        taskReceiver = new TaskBroadcastReceiver();

        // The width sizes the tutorial overlay, where the halo is a square of screenWidth / 3, for
        // example 360 px on a 1080 px wide display.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (mViewBar != null) {
            int[] location = new int[2];
            mViewBar.getView().getLocationOnScreen(location);
            System.out.println("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkUploadedFileListChange();
        // Posting through ll_main runs initData on the UI thread 128 ms after resume. It relies on
        // onCreateView having already set ll_main.
        ll_main.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNetFileBar.initData();
            }
        }, 128);

        // 文件上传状态广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yyxu.upload.taskupdate");
        // Registered on the application context because onPause unregisters from that same
        // context.
        getActivity().getApplicationContext().registerReceiver(taskReceiver, filter);

        if (mTaskStatusBar != null) {
            mTaskStatusBar.updateTaskStatus(getActivity());
        }
        mNetdisk.queryUserInfo(null);

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().getApplicationContext().unregisterReceiver(taskReceiver);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs for every returned result, whatever the request code or result code. It sets
        // the reward-animation preference and fires the pop callback with 2002 before the request
        // is examined.
        if (onPopRewardListener != null) {
            PreferenceUtil.putBoolean("PUBLISH_POST_FINISH_POP_REWARD_ANIM", true);
            onPopRewardListener.onPopAnim(2002);
        }
        // Request 1 is the gallery flow started from showDialog. Only RESULT_OK moves on to
        // MyPostsActivity.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK)
                startActivity(new Intent(getActivity(), MyPostsActivity.class));
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }

                Uri mediaUri = data.getData();
                String file = null;
                String mediaPath = mediaUri.toString();
                if (mediaPath.startsWith("file")) {
                    file = mediaUri.getPath();
                } else if (mediaPath.startsWith("content")) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor mediaCursor = getActivity().getContentResolver().query(mediaUri, proj, null, null, null);
                    // The query may return null, which leaves file null. An empty cursor fails
                    // moveToFirst and also leaves file null. The finally block closes the cursor
                    // even if reading the column throws.
                    if (mediaCursor != null) {
                        try {
                            if (mediaCursor.moveToFirst()) {
                                int columnIndex = mediaCursor.getColumnIndex(proj[0]);
                                file = mediaCursor.getString(columnIndex);
                            }
                        } finally {
                            mediaCursor.close();
                        }
                    }
                }
                if (file == null)
                    return;
                // The path is lower-cased so that names like CLIP.MP4 still match. Each regex must
                // match the whole path, so only a path ending in .mp4, .jpg, .png, .mov or .bmp is
                // uploaded. For example, "/x/a.mp4.txt" is rejected.
                String lowerFile = file.toLowerCase(Locale.getDefault());
                if (lowerFile.matches(".*\\.mp4") || lowerFile.matches(".*\\.jpg") || lowerFile.matches(".*\\.png")
                        || lowerFile.matches(".*\\.mov") || lowerFile.matches(".*\\.bmp")) {
                    // The upload task is queued first and the status bar is refreshed afterwards,
                    // so the new task shows up right away.
                    TaskUtil.uploadLocalFile(new File(file));
                    mTaskStatusBar.updateTaskStatus(getActivity());
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,
                            R.string.added_upload_task);
                } else {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_fail,
                            R.string.not_support_this_function);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lives inside headerView. It is filled in only when the quota listener reports status 1.
     */
    TextView tv_space;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bar outlives the view (a tab's view is made again on each visit), so its header is
        // made and added once.
        if (headerView == null) {
            LayoutInflater inflate = LayoutInflater.from(getActivity().getApplicationContext());
            headerView = inflate.inflate(R.layout.item_header_text, null);
            tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);
            mNetFileBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

                @Override
                public View onGetView(int position, View convertView, ViewGroup parent) {
                    return headerView;
                }
            });
        }
        // Title bar clicks go to runner, which handles the Wi-Fi flow and the upload icon.
        mTitleBar.setTitleBarRunner(runner);
        mTitleBar.setBackgroundColor(0);
        mTitleBar.setTitle(R.string.netdisk_files, false);
        mTitleBar.setOptionTitleFunctionRunner(optionRunner);
        mTitleBar.showUploadIcon();
        mNetFileBar.setOnItemClickListener(onNetFileItemClick);
        mNetFileBar.setOnGetBlurImageListener(new NetdiskFileBar.GetBlurImageListener() {

            @Override
            public void getImage(NetdiskFile netdiskFile) {
                // The field is only overwritten by a non-null file, so it keeps the last real
                // file. The thread below still runs for the value that was passed in.
                if(netdiskFile!=null)
                mNetdiskFile = netdiskFile;
                // Decoding and blurring run on a background thread, and only the ImageView updates
                // are posted back with runOnUiThread. Any exception is swallowed, which leaves the
                // current background unchanged.
                new Thread() {
                    public void run() {

                        try {

                            Bitmap bit = null;

                            // The thumbnail is read from the local file cache path built from the
                            // file's thumb cache id, using argument 1. When no bitmap comes back,
                            // the background is not changed.
                            bit = BitmapUtil.loadBitmap(
                                    GoproDrawableFileCache.getFileCachePath(NetdiskURLMaker.getPersonalFileThumbCacheId(netdiskFile,
                                            1)), true);
                            if (bit != null) {
                                final Bitmap blur = CreateBitmapUtil.creatBitmap(bit, iv_blurbg, true,
                                        getActivity());

                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        iv_blurbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        iv_blurbg.setImageBitmap(blur);
                                        iv_titlebg.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }

                    };
                }.start();
            }
        });
        // The file under the long press picks the action bar. Type 2 passes isVideo as true, and
        // every other type passes false.
        mNetFileBar.setPopEditBarFactory(new GroupListBar.PopupEditionBarFactory() {
            @Override
            public SelectionBar makeEditionBarAndShow(GroupViewItem group, int position) {
                List<NetdiskFile> localFiles = group.files;
                int type = localFiles.get(position).getType();
                if (type == 2) {
                    return popupNetSelectionBar(mNetFileBar, mContentView, true);
                } else {
                    return popupNetSelectionBar(mNetFileBar, mContentView, false);
                }
            }
        });
        mTaskStatusBar.setOnClickTaskStatusBarListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTaskDialog();
            }
        });
        // OnScroll hides the task status bar once for each change in scroll direction.
        mNetFileBar.setOnScrollListener(new OnScroll());
        // Only status 1 stores the space info and writes the "used/total" text into the header.
        // Any other status leaves the previous text.
        mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {

            @Override
            public void onGetUserFlowQuota(int status, NetDiskSpaceInfo diskInfo) {
                if (status == 1) {
                    mDiskInfo = diskInfo;
                    tv_space.setText("" + getCloudStorageInfo());
                }
            }

        });

        // The preference defaults to true and is set to false right after the listener is
        // installed. The tutorial listener is therefore added only on the first view creation
        // ever, and it stays on this bar instance.
        if (PreferenceUtil.getBoolean("first_use_video_pretty", true)) {
            mNetFileBar.setGetVideoViewLocListener(new NetdiskFileBar.VideoViewLocListener() {

                @Override
                public void getLoc(int[] location, int type) {
                    // The overlay x is forced to 0. The y only moves down, to 50 px above a
                    // reported position lower than the current one. For example, reports of 400
                    // and then 300 give 350, and the 300 is ignored because 300 is not greater
                    // than 350.
                    viewLoc[0] = 0;
                    if (location[1] > viewLoc[1]) {
                        viewLoc[1] = location[1] - 50;
                    }
                    // The position is updated for every item type, but only a type 2 item builds
                    // the overlay.
                    if (type != 2)
                        return;
                    isNeedToShowTuTorial = true;
                    // Built 200 ms later on the UI thread. With screenWidth 1080 and y 350, the
                    // halo is 360×360 at (0,350). The top dark panel covers 0–353, the right panel
                    // starts at x 360 from y 353 with height 350, the bottom panel starts at y
                    // 700, and the hand sits at (360,710). Only the three dark panels close the
                    // overlay when tapped.
                    rl_tutorial.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mToturial = new ImageView(getActivity());
                            mToturial.setImageResource(R.drawable.p_yellow_halo_big);
                            mToturial.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            RelativeLayout.LayoutParams dialogParam = new RelativeLayout.LayoutParams(screenWidth / 3,
                                    screenWidth / 3);
                            dialogParam.setMargins(viewLoc[0], viewLoc[1], 0, 0);
                            mToturial.setLayoutParams(dialogParam);

                            // Clearing first keeps repeated type 2 reports from stacking several
                            // overlays on top of each other.
                            rl_tutorial.removeAllViews();
                            rl_tutorial.addView(mToturial);

                            ImageView backLeft = new ImageView(getActivity());
                            backLeft.setImageResource(R.color.black_trans60);
                            RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, viewLoc[1] + 3);
                            top.setMargins(0, 0, 0, 0);
                            backLeft.setLayoutParams(top);
                            backLeft.setOnClickListener(outTutorialClick);
                            rl_tutorial.addView(backLeft);

                            ImageView backbottomLeft = new ImageView(getActivity());
                            backbottomLeft.setImageResource(R.color.black_trans60);
                            RelativeLayout.LayoutParams bottomLeft = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, viewLoc[1]);
                            bottomLeft.setMargins(screenWidth / 3, viewLoc[1] + 3, 0, 0);
                            backbottomLeft.setLayoutParams(bottomLeft);
                            backbottomLeft.setOnClickListener(outTutorialClick);
                            rl_tutorial.addView(backbottomLeft);

                            ImageView backBottom = new ImageView(getActivity());
                            backBottom.setImageResource(R.color.black_trans60);
                            RelativeLayout.LayoutParams backBottomParam = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            backBottomParam.setMargins(0, (viewLoc[1] * 2), 0, 0);
                            backBottom.setLayoutParams(backBottomParam);
                            backBottom.setOnClickListener(outTutorialClick);
                            rl_tutorial.addView(backBottom);

                            ImageView hand = new ImageView(getActivity());
                            hand.setImageResource(R.drawable.p_hand_point_left);
                            RelativeLayout.LayoutParams handParam = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            handParam.setMargins(screenWidth / 3, viewLoc[1] + (screenWidth / 3), 0, 0);
                            hand.setLayoutParams(handParam);
                            rl_tutorial.addView(hand);
                        }
                    }, 200);
                }
            });
            PreferenceUtil.putBoolean("first_use_video_pretty", false);
        }
        // The bar's content view is a long-lived object. onDestroyView removes it from ll_mainsub,
        // because adding a view that already has a parent throws IllegalStateException.
        ll_mainsub.addView(mNetFileBar.getContentView());

    }

    /**
     * Builds the long-press action bar over attachRlayout. The third addAction argument is the
     * menuType that clickFunc receives: 0 is delete, 1 is publish, 2 is edit and 3 is rename.
     */
    private SelectionBar popupNetSelectionBar(final ListEditController attachCtrl, ViewGroup attachRlayout,
            boolean isVideo) {
        SelectionBar selector = new SelectionBar(getActivity(), attachCtrl);
        selector.addAction(R.drawable.sl_action_delete, R.string.delete, 0, 1);
        selector.addAction(R.drawable.sl_action_publish, R.string.publish_post, 1, 0);
        selector.addAction(R.drawable.sl_action_rename, R.string.rename, 3, 0);
        selector.addAction(R.drawable.sl_action_cut, R.string.title_edit, 2, 2);

        selector.setTitleBarRunner(new SelectionBar.TitleFunctionRunner() {

            @Override
            public void clickFunc(View paramView, int menuType) {

                // With nothing selected, only a hint is shown. Publish, edit and rename act on the
                // first selected file only, while delete takes the whole selection.
                List<NetdiskFile> netFiles = mNetFileBar.getAllSelectedFiles();
                if (netFiles.size() == 0) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.please_select_file);
                    return;
                }
                switch (menuType) {
                case 1:
                    new NetFileEdition().publishFile(getActivity(), netFiles.get(0), null);
                    break;
                case 0:

                    new NetFileEdition().deleteFiles(getActivity(), netFiles, new NetFileEdition.OnEditionDoneListener() {

                        @Override
                        public void onEditionDone(List<NetdiskFile> deletedNetMedias) {

                            // The deleted items are removed from the local list first. Then more
                            // data is requested from the disk to fill the space they leave.
                            mNetFileBar.removeDatas(deletedNetMedias);

                            // 请求更多的网盘中文件
                            mNetFileBar.requestMoreData();
                        }
                    });
                    break;
                case 2:
                    new NetFileEdition().prettyVideo(getActivity(), netFiles.get(0), null);
                    break;
                case 3:
                    new NetFileEdition().renameFile(getActivity(), netFiles.get(0),
                            new NetFileEdition.OnEditionModifyDoneListener() {

                                @Override
                                public void onEditionModifyDone(NetdiskFile originNetFile, NetdiskFile newNetFile) {
                                    // The renamed file replaces the original in place, so the list
                                    // keeps its position.
                                    mNetFileBar.replaceItemInGroupList(originNetFile, newNetFile);
                                }
                            });
                    break;

                default:
                    break;
                }
            }
        });
        selector.attachView(attachRlayout);
        return selector;
    }

    /**
     * Hides the whole tutorial container. Its child views stay until the next overlay build clears
     * them.
     */
    View.OnClickListener outTutorialClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            rl_tutorial.setVisibility(View.GONE);
        }
    };

    /**
     * Each container is emptied so that the long-lived bar views, such as the file list and the
     * title and status bars, can be attached to the new layout on the next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroy();
        rl_bottom_status.removeAllViews();
        ll_main.removeAllViews();
        ll_mainsub.removeAllViews();
        mContentView.removeAllViews();
    }

    ImageView iv_localfile;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // reward popup
    private ViewGroup rl_reward_container;
    GifImageView gifImageView;
    private TextView tv_reward;
    private ViewGroup mContentView;
    // for tutorial
    ImageView mToturial;

    ViewGroup ll_main;
    ViewGroup ll_mainsub;
    ViewGroup rl_tutorial;
    ViewGroup rl_bottom_status;
    ViewGroup rl_notification_container;

    /**
     * Inflates the layout with a null parent and caches every container that later callbacks use.
     * The status bar is attached with mode 1 and the title bar into ll_main, and the bottom status
     * area starts hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.d(TAG, "onCreateView");
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_myfile, null);
        iv_blurbg = (ImageView) mContentView.findViewById(R.id.iv_blurbg);
        iv_titlebg = (ImageView) mContentView.findViewById(R.id.iv_titlebg);
        ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
        rl_reward_container = (ViewGroup) mContentView.findViewById(R.id.rl_reward_container);
        gifImageView = (GifImageView) mContentView.findViewById(R.id.gifImageView);
        tv_reward = (TextView) mContentView.findViewById(R.id.tv_reward);
        ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
        rl_tutorial = (ViewGroup) mContentView.findViewById(R.id.rl_tutorial);
        rl_bottom_status = (ViewGroup) mContentView.findViewById(R.id.rl_bottom_status);
        rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
        iv_localfile = (ImageView) mContentView.findViewById(R.id.iv_localfile);
        iv_localfile.setOnClickListener(onOpenLocalFile);

        mTaskStatusBar.attachBar(rl_bottom_status, 1);
        mTitleBar.attachTitleBar(ll_main);
        rl_bottom_status.setVisibility(View.GONE);
        mTitleBar.setTitle(R.string.netdisk_files);
        return mContentView;
    }

    /**
     * Returns the container found in onCreateView. It is null before the first onCreateView.
     */
    @Override
    ViewGroup getNotificationContainer() {
        return rl_notification_container;
    }

    /**
     * Reloads all list data through the file bar.
     */
    @Override
    void refreshListData() {
        mNetFileBar.refreshAllData();
    }

    /**
     * Type 2 goes into the Wi-Fi flow only while "IsHasCamOnClound" is false. Without Wi-Fi it
     * offers the system Wi-Fi settings, where "no" does nothing, and with Wi-Fi it opens
     * WifiDirectTutorialActivity. Any other click, including type 2 when the preference is true,
     * checks whether the view is rl_upload.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View paramView, int type) {
            if (type == 2
                    && !PreferenceUtil.getBoolean("IsHasCamOnClound", false)) {
                if (!NetworkUtil.isWiFiActive(getActivity())) {
                    AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.title_hint),
                            getString(R.string.title_hint_wifi_noenable), getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                    getActivity().startActivity(intent);
                                }
                            }, getString(R.string.no), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                } else {
                    Intent intent = new Intent(getActivity(), WifiDirectTutorialActivity.class);
                    startActivity(intent);
                }
            } else if (paramView.getId() == R.id.rl_upload) {
                showTaskDialog();
            }
        }
    };

    private void showTaskDialog() {
    }

    /**
     * indexOld indexes the group's own files, but the viewer needs a position in the flat list, so
     * the file is found again by id. For example, the third file of a group that is seventh
     * overall gives index 6. If the id is not found, index stays 0. Files with status 0 only get a
     * warning.
     */
    private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(GroupViewItem group, int indexOld) {
            rl_tutorial.setVisibility(View.GONE);

            List<NetdiskFile> localFiles = group.files;
            NetdiskFile netMedia = localFiles.get(indexOld);
            if (netMedia.getStatus() == 0) {
                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_warning,
                        R.string.file_has_not_been_synced);
                return;
            }

            if (mPhotoViewBar != null) {
                if (mPhotoViewBar.isShowing()) {
                    mPhotoViewBar.dismiss();
                }
            }
            mPhotoViewBar = new NetFileViewDialog(getActivity());
            mViewBar = mPhotoViewBar;
            mPhotoViewBar.show();
            List<NetdiskFile> netFileList = mNetFileBar.getListData();
            int index = 0;

            for (int i = 0; i < netFileList.size(); i++) {
                if (netFileList.get(i).getId() == netMedia.getId()) {
                    index = i;
                    break;
                }
            }

            mPhotoViewBar.playPhotos(netFileList, index);

            mPhotoViewBar.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The list is reloaded only when the viewer reports that it changed data, so
                    // plain browsing costs no reload.
                    if (((NetFileViewDialog) dialog).isModifiedData()) {
                        mNetFileBar.reloadDatas();
                    }
                }
            });
        }
    };

    /**
     * A bottom-menu dialog with three buttons. Gallery starts SelectLocalFileActivity for result
     * with request code 1, which onActivityResult handles. Camera starts SelectCameraActivity with
     * EXTRA_IS_FROM_SYNCFILE set. Each button dismisses the dialog before doing anything else.
     */
    private void showDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.photo_choose_dialog, null);
        final Dialog dialog = new Dialog(getActivity(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button photoChoose = (Button) view.findViewById(R.id.select_from_gallery);
        Button cameraChoose = (Button) view.findViewById(R.id.select_from_camera);
        Button cancel = (Button) view.findViewById(R.id.cancel);

        photoChoose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(getActivity().getApplicationContext(), SelectLocalFileActivity.class);
                intent.putExtra("NetdiskFile", mNetdiskFile);
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);

            }
        });

        cameraChoose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), SelectCameraActivity.class);
                intent.putExtra("EXTRA_IS_FROM_SYNCFILE", true);
                startActivity(intent);

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is full width with wrapped height, its y offset is set to the display height,
        // and touching outside cancels it.
        lp.x = 0;
        lp.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    // 已用空间/总空间
    private String getCloudStorageInfo() {
        if (mDiskInfo == null) {
            return null;
        }
        return StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace) + "/"
                + StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
    }

    /**
     * A login name of "anonymous" is sent to the login screen, and any other user gets the picker
     * dialog.
     */
    private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mCloud.getLoginInfo().getUsername().equals("anonymous")) {
                ActivityUtil.loginActivity(getActivity());
            } else {
                // 普通用户
                showDialog();
            }
        }
    };

    /**
     * Scans the queues that the upload and download managers return for false. Any task with
     * status 2 in either queue starts the title arrow animation, and otherwise any animation is
     * cleared.
     */
    private void updateTitleRightIcon2() {
        // 判断是否有动画
        boolean isUploading = false;

        // 上传
        if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() != 0) {
            for (int index = 0; index < WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size(); index++) {
                if (((TaskData) WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).get(index)).getStatus() == 2)
                    isUploading = true;
            }
        }

        // 下载
        if (WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size() != 0) {
            for (int index = 0; index < WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size(); index++) {
                if (((TaskData) WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).get(index)).getStatus() == 2)
                    isUploading = true;
            }
        }

        if (!isUploading) {
            if (mTitleBar != null) {
                mTitleBar.clearAnimation();
            }
        } else {
            if (mTitleBar != null) {
                mTitleBar.arrowStartAnimation(R.anim.trans_up_and_disappear);
            }
        }
    }

    private int mUploadedFilesCnt = 0;

    /**
     * The check runs only while the upload queue is empty. If the finished count has grown past
     * the baseline, the list reloads and the baseline moves up. For example, a baseline of 5 and a
     * count of 7 refresh the list and store 7. A drop in the count leaves the baseline unchanged.
     */
    private void checkUploadedFileListChange() {
        // 上传队列为空时，判断是否有新上传完成的文件
        if (WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size() == 0) {
            int uploadedFiles = WelvirixApp.getInstance().getUploadManager().getTaskDatas(true).size();
            if (mUploadedFilesCnt < uploadedFiles) {
                mNetFileBar.refreshAllData();
                mUploadedFilesCnt = uploadedFiles;
            }
        }

    }

    private Bitmap ImageCrop(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, -120, 0, 1, 0, 0, -120, 0, 0, 1, 0, -120, 0, 0, 0, 1, 0});

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return bmp;
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread and can update the views
     * directly. Each "com.yyxu.upload.taskupdate" broadcast refreshes the title animation, the
     * list baseline and the status bar, in that order.
     */
    private class TaskBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // 接收广播
            if (intent.getAction().equals("com.yyxu.upload.taskupdate")) {
                Log.d(TAG, "ACTION_UPLOAD_UPDATE");
                updateTitleRightIcon2();
                checkUploadedFileListChange();
                if (mTaskStatusBar != null) {
                    mTaskStatusBar.updateTaskStatus(context);
                }
            }
        }
    }

    boolean isNeedToShowTuTorial = false;
    int screenWidth;
    int screenHeight;
    /**
     * Index 0 holds the tutorial overlay's x offset and index 1 its y offset. The y is raised only
     * by the location listener in onViewCreated.
     */
    int[] viewLoc = new int[2];

    /**
     * Shows the reward container, plays the bundled GIF read from a raw resource and sets the text
     * to the reward string followed by the stored reward-space preference. Loading errors are
     * printed and the method carries on.
     */
    public void popRewardAnimation() {

        rl_reward_container.setVisibility(View.VISIBLE);
        rl_reward_container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        gifImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        try {
            gifImageView.setBytes(GifDataDownloader.ISToByte(this.getResources().openRawResource(
                    R.drawable.p_reward_animation)));
            gifImageView.startAnimation();

            if (PreferenceUtil.getString("PUBLISH_POST_FINISH_POP_REWARD_SPACE") != null) {
                String desc = PreferenceUtil.getString("PUBLISH_POST_FINISH_POP_REWARD_SPACE");
                if (TextUtils.isEmpty(desc)) {

                }
            }

            tv_reward.setText(getResources().getString(R.string.post_publish_reward)
                    + PreferenceUtil.getString("PUBLISH_POST_FINISH_POP_REWARD_SPACE"));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        gifImageView.setOnPlayOnce(new GifImageView.OnPlayOnce() {

            @Override
            public void onPlayOnce(int frameSize, int currentFrameIndex) {
                // The listener reports a frame count and the current index, so the last frame is
                // frameSize - 1, for example index 23 of 24. At that point playback stops and the
                // container is hidden 300 ms later.
                if (frameSize - 1 == currentFrameIndex) {
                    gifImageView.stopAnimation();
                    rl_reward_container.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            rl_reward_container.setVisibility(View.GONE);
                        }
                    }, 300);
                }
            }
        });
    }

    /**
     * Detects direction from changes in firstVisibleItem. A smaller value calls onScrollDown and a
     * larger value calls onScrollUp, and each call clears the other direction's flag. For example,
     * items going 0→1→2 hide the bar once, 2→1 hides it again and 1→0 does nothing more.
     */
    private class OnScroll implements AbsListView.OnScrollListener {
        int mPreFirstItem = 0;
        boolean haveCallScrollUp = false;
        boolean haveCallScrollDown = false;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An unchanged first item, including the first callback at 0, calls neither direction
            // method. The previous value is still updated every time.
            int mCurFirstItem = firstVisibleItem;
            if (mPreFirstItem != mCurFirstItem) {

                if (mPreFirstItem > mCurFirstItem)
                {
                    onScrollDown();
                    haveCallScrollUp = false;
                } else {
                    onScrollUp();
                    haveCallScrollDown = false;
                }

            }

            mPreFirstItem = mCurFirstItem;
        }

        /**
         * The flag limits hideTaskStatus to one call per run of upward scrolling, until onScroll
         * clears it on a downward move.
         */
        public void onScrollUp() {
            if (!haveCallScrollUp) {
                mTaskStatusBar.hideTaskStatus();
                haveCallScrollUp = true;
            }
        }

        public void onScrollDown() {
            if (!haveCallScrollDown) {
                mTaskStatusBar.hideTaskStatus();
                haveCallScrollDown = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

    }

    private View.OnClickListener onClickSelectOtherFiles = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            try {
                // 可以提供一个Chooser让用户选择
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_a_file_to_upload)), 2);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Please install a File Manager", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
        @Override
        public void clickOption(View paramView, int type) {

        }
    };

}
