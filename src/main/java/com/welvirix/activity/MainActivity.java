/*
 * Runs the app's main tabbed screen. On creation it builds a title bar and a fragment tab host
 * from the MainTab values. It also requests runtime permissions, hooks up the new-message counter,
 * opens a post passed in the launch intent, and runs the first-launch privacy step. Title bar taps
 * go through runner, which acts on the current tab and on titleFunType; fragments set titleFunType
 * and the photo/video state through onHandleMessage. Firmware module info is fetched from the
 * cloud and cached in preferences as "|"-joined text. That cache is parsed back to pick modules
 * matching the last selected camera, whose zips are then downloaded and older zips of the same
 * model removed.
 */
package com.welvirix.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.drift.driftlife.R;
import com.welvirix.Fragment.LibraryFragment;
import com.welvirix.Fragment.LibraryFragmentBase;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtilOriginal;
import com.welvirix.view.component.MainTab;
import com.welvirix.view.component.MyFragmentTabHost;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.ModuleInfo;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.dao.MessageContentDao;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskMsg;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.util.NetworkUtil;
import com.foreamlib.util.StringUtil;
import com.mob.MobSDK;
import com.mob.OperationCallback;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragments talk back through FragmentHandleListener.onHandleMessage. The activity talks to the
 * attached LibraryFragment through OnMainListener.
 */
public class MainActivity extends BaseActivity implements
        TabHost.OnTabChangeListener, View.OnTouchListener,
        LibraryFragmentBase.FragmentHandleListener {
    /**
     * Filled in initData from the cloud controller's login info. The right title button compares
     * its username with "anonymous" to choose between the login screen and the message screen.
     */
    private UserInfo mUserInfo;
    private static final String TAG = "MainActivity";

    private static final int INFO_COMPASS = 4;
    private static final int INFO_X1 = 3;
    private static final int DOWNLOAD = 5;
    /**
     * A RESULT_OK returned for this code or REQUEST_SYNC_FILE makes onActivityResult set mCurTabId
     * to 1, so the next onResume shows tab 1.
     */
    public static int REQUEST_MESSAGE = 0x124;
    public static int REQUEST_SYNC_FILE = 0x123;
    private static final int PRIVACY_CODE = 0x11;//隐私弹窗

    // Android M permission check
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 1;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 2;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 3;
    private static final int MY_PERMISSIONS_REQUEST_NETWORK_STATE = 4;
    /**
     * Set only in onAttachFragment, when a LibraryFragment attaches. Until then runner's calls to
     * onMainAction have no target.
     */
    private OnMainListener mainListener;
    private LocationManager lm;

    private Boolean X1still;
    ModuleInfo info_Compass;
    ModuleInfo info_X1;
    Boolean isCompass;
    Boolean isX1;
    BottomConfirmDialog mBottomConfirmDialog;

    private NewMessageCntReceiver msgCntManager;
    private MessageContentDao msgDao = null;

    /**
     * Saved on every tab change and reapplied in onResume, so the screen comes back on the last
     * tab. onActivityResult may overwrite it with 1 first.
     */
    private int mCurTabId = 0;
    private MyFragmentTabHost myTabHost;
    private TitleBar mTitleBar;
    private View titleFunView;
    private ImageView iv_btn_photo, iv_btn_video;
    private ViewGroup ll_btn_photo, ll_btn_video;
    private OnScrollListener mOnscrollListener;

    private RelativeLayout rl_title_container;
    private FrameLayout fl_tab_container;

    private static final int UPDATE_PROGRESS = 1;
    private static final int UPDATE_ALL = 2;

    /**
     * Starts at 0 and is changed only by onHandleMessage, to -1 or -2. Only -1 changes what the
     * left title button does.
     */
    private int titleFunType;

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        // Flag 0 is the left title button and flag 2 the right one; any other flag is ignored.
        @Override
        public void clickFunc(View view, int flag) {
            switch (flag) {
                // left button
                case 0:
                    // In the -1 mode the left button (labelled cancel) sends action 1 to the
                    // fragment. Every other value opens the search guide with a slide-in
                    // animation.
                    if (titleFunType == -1) {
                        mainListener.onMainAction(1);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                SearchGuideActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.trans_in_right, R.anim.stay);
                    }
                    break;
                // right button
                case 2:
                    // On tab 1 the tap sends action 2 to the fragment and resets the right text.
                    // Tab 0 ignores the tap. Any later tab opens messages.
                    if (myTabHost.getCurrentTab() == 1) {
                        mainListener.onMainAction(2);
                        mTitleBar.setRightText(R.string.no_comment);
                    } else if (myTabHost.getCurrentTab() == 0) {
                        return;
                    } else {
                        // mUserInfo is read in initData. An anonymous login is sent to the login
                        // screen instead of the message list.
                        if (mUserInfo.getUsername().equals("anonymous")) {
                            ActivityUtil.loginActivity(getActivity());
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    FragmentActivty.class);
                            intent.putExtra("fragmenttype",
                                    FragmentActivty.TYPE_MESSAGE);
                            // Started for a result with REQUEST_MESSAGE, so a RESULT_OK from the
                            // message screen returns the user to tab 1 on resume.
                            startActivityForResult(intent, REQUEST_MESSAGE);
                            getActivity().overridePendingTransition(
                                    R.anim.trans_in_right, R.anim.stay);
                        }

                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Switches tab 1 between its photo page and its video page. setSelected on titleFunView is
     * dispatched by ViewGroup to its children, so both buttons share one state: selected means
     * photo is showing.
     */
    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_btn_photo:
                    // Photo is already showing, so the tap changes nothing; otherwise tab 1 is
                    // given page index 0.
                    if (ll_btn_photo.isSelected())
                        return;
                    titleFunView.setSelected(true);
                    myTabHost.setTabFragLs(1, 0);
                    break;
                case R.id.ll_btn_video:
                    // The shared state is unselected while video is showing, so an unselected
                    // video button means video is already on screen.
                    if (!ll_btn_video.isSelected())
                        return;
                    titleFunView.setSelected(false);
                    myTabHost.setTabFragLs(1, 1);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns false when the device reports no Bluetooth adapter. Otherwise it returns the result
     * of disable(), which only tells whether switching off was started.
     */
    public static boolean turnOffBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.disable();
        } else {
            return false;
        }
    }

    /**
     * The setup order matters. initView builds the title bar before the tabs because initTabs ends
     * in onTabChanged, which writes to mTitleBar. The firmware and privacy steps run after the
     * views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持亮屏状态
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        initView();
        // Its result is ignored here; the system dialog handles any missing permission.
        checkPublishPermission();

        initData();
        initDownloadModule();
        changeFont();
        checkFirmUpgrade();

		// The app version check runs only for the China package.
		if (WelvirixApp.ispkgchina()) {
			checkAppVersion();
		}
		intentPost();
		Vitamio.isInitialized(getApplicationContext());

        //隐私弹窗
        boolean isPopup = PreferenceUtil.getBoolean("PRAVICY_POPUP_FLAG", false);
        // The China package shows PrivacyDialog for a result under PRIVACY_CODE. Other packages,
        // on the first launch only, report a granted result to MobSDK straight away.
        if (WelvirixApp.ispkgchina() && !isPopup) {
            //第一次进app，隐私政策弹窗
            PreferenceUtil.putBoolean("PRAVICY_POPUP_FLAG", true);
            Intent intent = new Intent();
            intent.setClass(this, PrivacyDialog.class);
            startActivityForResult(intent, PRIVACY_CODE);
        } else {
            if (!isPopup) {
                //第一次安装app  首次进入主页授权隐私协议
                PreferenceUtil.putBoolean("PRAVICY_POPUP_FLAG", true);
                // The outcome is only logged, on success or on failure; nothing is retried.
                MobSDK.submitPolicyGrantResult(true, new OperationCallback<Void>() {
                    @Override
                    public void onComplete(Void data) {
                        Log.e(TAG,"隐私协议授权结果提交：成功 " + data);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Log.e(TAG,"隐私协议授权结果提交：失败: "+ t);
                    }
                });
            }
        }

    }

	/**
	 * Opens a single published post when the launch intent carries EXTRA_POST_ID. With no intent,
	 * no extras or no such key it does nothing.
	 */
	private void intentPost() {
		if (getIntent() == null || getIntent().getExtras() == null) {
			return;
		}
		// The id arrives as a string and is parsed with Long.parseLong, which throws
		// NumberFormatException for text that is not a whole number.
		final String postid = getIntent().getExtras()
				.getString("EXTRA_POST_ID");
		if (postid != null) {
			WelvirixApp.getInstance().getNetdiskController()
					.fetchPublishedPostList(Long.parseLong(postid),
							new NetDiskController.OnFetchPostListListener() {

								@Override
								public void onFetchPostList(int ret,
										List<Post> post, int postid) {
									// A result of 1 means success. An empty or null list is then
									// ignored; otherwise the first post is opened in playback. Any
									// other code shows the cloud error dialog.
									if (ret == 1) {
										if (post == null || post.size() == 0)
											return;
										Intent intent = new Intent(
												getActivity(),
												PlaybackPostActivity.class);
										intent.putExtra("postobject",
												post.get(0));
										startActivity(intent);
									} else {
										AlertDialogHelper.showCloudError(
												getActivity(), ret);
									}

								}
							});
		}
	}

    // little-endian: bytes[0] is the lowest byte
    public static int bytes2Int(byte[] bytes) {
        // Needs at least four bytes; more are ignored and fewer throw
        // ArrayIndexOutOfBoundsException. The mask stops a negative byte from sign-extending over
        // the upper bits. Example: {0x01, 0x02, 0x00, 0x00} gives 0, 0, 0x02, then 0x0201 = 513.
        int result = 0;
        for (int i = 3; i >= 0; i--) {
            result = (result << 8) | (bytes[i] & 0xff);
        }
        return result;
    }

    /**
     * The offline listener is registered here and removed in onPause, so it is active only while
     * the screen is in front. The new-message check is restarted each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        ActivityUtil.regOfflineListener(this);

        if (msgCntManager != null) {
            msgCntManager.startDetectNewMessage();
        }

        // Reapplies the saved tab, including tab 1 when onActivityResult, which runs before
        // onResume, asked for it.
        if (myTabHost != null) {
            myTabHost.setCurrentTab(mCurTabId);
        }

        //如果wifi是连接状态,那么就保存wifi的ssid
        if (1 == NetworkUtil
                .getCurrentNetworkType(getActivity())) {

            // Stored under "lastWifiInLogin". When the network type is not 1 the earlier value is
            // kept.
            String currentWifiSSID = NetworkUtil2
                    .getCurrentWifiSSID(getActivity());
            PreferenceUtil.putString("lastWifiInLogin", currentWifiSSID);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityUtil.unregOfflineListener();
    }

    /**
     * The message counter is a shared instance and gets this activity's listener. If
     * MessageContentDao cannot be created, the exception is swallowed and msgDao stays null; the
     * listener checks for that before writing.
     */
    private void initData() {
        msgCntManager = NewMessageCntReceiver.getInstance();
        msgCntManager
                .setOnNewMsgCntChangeListener(mOnNewMsgCntChangeListener);
        mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();

        try {
            msgDao = new MessageContentDao(WelvirixApp.getDataHelper());
        } catch (Exception e) {
        }
    }

    public interface OnMainListener {
        public void onMainAction(int action);
    }

    /**
     * Only LibraryFragment instances become mainListener, and the cast requires them to implement
     * OnMainListener. A failing cast is rethrown as ClassCastException with a message naming the
     * interface.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            if (fragment instanceof LibraryFragment) {
                mainListener = (OnMainListener) fragment;
            }
        } catch (Exception e) {
            throw new ClassCastException(toString()
                    + " must implementOnMainListener");
        }
        super.onAttachFragment(fragment);
    }

    /**
     * mContentView, an inherited field, is set to the window's decor view. The firmware dialog
     * uses it as its anchor.
     */
    public void initView() {
        myTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        fl_tab_container = (FrameLayout) findViewById(R.id.fl_tab_container);
        mContentView = getWindow().getDecorView();
        initTitleBar();
        initTabs();
    }

    /**
     * Adds one tab per MainTab constant in declaration order, so tab index i always matches
     * MainTab.values()[i], which onTabChanged relies on.
     */
    public void initTabs() {

        myTabHost.setup(this, getSupportFragmentManager(),
                R.id.fl_content_container);
        // setShowDividers exists from API 11, hence the version check; 0 means no dividers.
        if (Build.VERSION.SDK_INT > 10) {
            myTabHost.getTabWidget().setShowDividers(0);
        }
        MainTab[] tabs = MainTab.values();
        final int size = tabs.length;
        for (int i = 0; i < size; i++) {
            MainTab mainTab = tabs[i];
            TabHost.TabSpec tab = myTabHost.newTabSpec(getString(mainTab.getName()));
            View tabIndicator = LayoutInflater.from(getApplicationContext())
                    .inflate(R.layout.layout_tab_indicator, null);
            TextView tab_title = (TextView) tabIndicator
                    .findViewById(R.id.tab_title);
            tab_title.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(mainTab.getRecIcon()), null,
                    null);
            tab_title.setText(getString(mainTab.getName()));
            tab.setIndicator(tabIndicator);
            // The real page is the fragment class passed to addTab. The empty View only satisfies
            // TabHost's need for content.
            tab.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    return new View(MainActivity.this);
                }
            });
            myTabHost.addTab(tab, mainTab.getCls(), null);
            // Every indicator shares onTouch, which swallows presses on the tab already showing.
            myTabHost.getTabWidget().getChildAt(i).setOnTouchListener(this);
        }

        myTabHost.setOnTabChangedListener(this);
        // Called by hand because the change listener is set only after the tabs exist. This styles
        // the first tab and title bar.
        onTabChanged("");
    }

    /**
     * The photo/video selector is put into the title bar's function area, which stays hidden until
     * changeTabColor shows it for tab 1.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.tab_bar_camera, false);
        mTitleBar.setRightText(R.string.menu_msg);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
        ((RelativeLayout) mTitleBar.getBar_fun_container()).addView(initBarFun());
        ((RelativeLayout) mTitleBar.getBar_fun_container()).setVisibility(View.GONE);
    }

    /**
     * tabId is ignored and the current index is used instead. Tab 0 also clears its label's
     * selection and makes every later tab activated, not cleared. Example with three tabs: current
     * 0 gives tab 0 selected and tabs 1 and 2 activated; current 2 clears tabs 0 and 1 and selects
     * tab 2.
     */
    @Override
    public void onTabChanged(String tabId) {
        mCurTabId = myTabHost.getCurrentTab();

        final int tabCount = myTabHost.getTabWidget().getTabCount();
        boolean hasUnselTab = false;
        // The title set from MainTab can be replaced right after by changeTabColor, which blanks
        // it for tab 0 and sets "about" for tab 1.
        for (int i = 0; i < tabCount; i++) {
            View view = myTabHost.getTabWidget().getChildAt(i);
            if (i == myTabHost.getCurrentTab()) {
                view.setSelected(true);
                view.setActivated(false);
                MainTab mianTab = MainTab.values()[i];

                mTitleBar.setTitle(mianTab.getName());
                changeTabColor(i);

                if (i == 0) {
                    TextView tab_title = (TextView) view
                            .findViewById(R.id.tab_title);

                    tab_title.setSelected(false);
                    hasUnselTab = true;
                }
            } else {
                if (hasUnselTab) {
                    view.setActivated(true);
                } else {
                    view.setSelected(false);
                    view.setActivated(false);
                }
            }
        }
    }

    /**
     * Applies per-tab styling. Tab 0 gets base_color backgrounds and a title bar with its own
     * background image and an empty title. Tab 1 shows the photo/video function area. Tab 2 clears
     * the left text and main background. Any later tab gets a grey title bar.
     */
    private void changeTabColor(int curTabid) {
        if (0 == curTabid) {
            myTabHost.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.base_color));
            fl_tab_container.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.base_color));
        } else {
            myTabHost.setBackgroundDrawable(getResources().getDrawable(
                    R.color.windows_bg));
            fl_tab_container.setBackgroundDrawable(getResources().getDrawable(
                    R.color.windows_bg));
        }

        // The function area is shown only on tab 1 and hidden on every other tab.
        if (1 == curTabid) {
            ((RelativeLayout) mTitleBar.getBar_fun_container()).setVisibility(View.VISIBLE);
            mTitleBar.setTitle(R.string.about);
        } else
            mTitleBar.getBar_fun_container().setVisibility(View.GONE);
        mTitleBar.setMessageCount(-1);

        if (0 == curTabid) {
            mTitleBar.setMainBackgroundDwd(R.drawable.p_fg_camera_title_bg);
            mTitleBar.setTitle("");
            mTitleBar.setLeftIconRes(-1);

            mTitleBar.setLefttext(R.string.no_comment, R.color.trans0);
        } else if (2 == curTabid) {
            mTitleBar.setLeftIconRes(-1);
            mTitleBar.setMainBackgroundDwd(-1);
            mTitleBar.setLefttext(-1, -1);
        } else {
            mTitleBar.setLeftIconRes(-1);
            mTitleBar.setTitleBarBgColor(R.color.gray_e1e1e1);
            mTitleBar.setMainBackgroundDwd(-1);
        }
        // The right button shows what a tap on it runs (runner case 2): nothing on tab 0, the
        // messages from tab 2 on; tab 1's "select" comes once its page offers it (-2).
        mTitleBar.setRightIconRes(curTabid >= 2 ? -1 : 0);
        // The right text is cleared on every tab change. runner or onHandleMessage(-2) sets it
        // again later.
        mTitleBar.setRightText(-1);
    }

    /**
     * The selector starts selected, which means photo is showing, and INVISIBLE, so it keeps its
     * space but is not drawn. Both buttons share mTitleOnClickListener.
     */
    private View initBarFun() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.bar_btn_photo_video_selector, null);
        iv_btn_photo = (ImageView) view.findViewById(R.id.iv_btn_photo);
        iv_btn_video = (ImageView) view.findViewById(R.id.iv_btn_video);
        ll_btn_photo = (ViewGroup) view.findViewById(R.id.ll_btn_photo);
        ll_btn_video = (ViewGroup) view.findViewById(R.id.ll_btn_video);

        titleFunView = view;
        titleFunView.setSelected(true);
        titleFunView.setVisibility(View.INVISIBLE);
        ll_btn_photo.setOnClickListener(mTitleOnClickListener);
        ll_btn_video.setOnClickListener(mTitleOnClickListener);
        return view;
    }

    /**
     * Consuming ACTION_DOWN on the current tab's view stops re-tapping that tab from reaching the
     * tab host. All other tabs and events return false and are handled normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v.equals(myTabHost.getCurrentTabView())) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public interface OnScrollListener {
        void onScrollChange(int index);
    }

    /**
     * Handles codes sent by fragments. -1 turns the left button into cancel, which runner then
     * routes to mainListener. -2 is accepted only on tab 1 and shows the select label on the
     * right. -3 and -4 mark photo or video as showing. Other codes are ignored.
     */
    @Override
    public void onHandleMessage(int msg) {
        switch (msg) {
            case -1:
                titleFunType = -1;
                mTitleBar.setLefttext(R.string.cancel, R.color.black_404040);
                mTitleBar.setLeftIconRes(R.color.trans0);
                mTitleBar.setRightText(R.string.no_comment);

                break;
            case -2:
                // On any tab but 1 the request is dropped, so titleFunType and the title bar are
                // left as they were.
                if (myTabHost.getCurrentTab() != 1)
                    return;
                titleFunType = -2;
                mTitleBar.setLefttext(R.string.no_comment, R.color.black_404040);
                mTitleBar.setLeftIconRes(R.color.trans0);
                mTitleBar.setRightText(R.string.select1, R.color.black_404040,
                        R.color.trans0);
                break;
            case -3:
                titleFunView.setSelected(true);
                break;
            case -4:
                titleFunView.setSelected(false);
                break;
            default:

                break;
        }

    }

    /**
     * Only a successful result for the message or sync request switches the tab. Every result,
     * including PRIVACY_CODE, is still passed to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK
                && (requestCode == REQUEST_SYNC_FILE || requestCode == REQUEST_MESSAGE)) {
            mCurTabId = 1;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when count is 0 or less, even if the list has entries. When any message has
     * type 301, the counter's update interval is changed through setUpdateLongInternal. Only the
     * first type-301 message is then marked read, both in memory and, when msgDao exists, in the
     * database.
     */
    NewMessageCntReceiver.OnNewMsgCntChangeListener mOnNewMsgCntChangeListener = new NewMessageCntReceiver.OnNewMsgCntChangeListener() {
        @Override
        public void onNewMessageCntChange(List<NetdiskMsg> msgList, int count) {
            boolean sync_found = false;
            List<Integer> msgRead = new ArrayList<Integer>();
            if (count <= 0)
                return;

            for (NetdiskMsg m : msgList) {
                if (m.getType() == 301) {
                    sync_found = true;
                    break;
                }
            }

            if (sync_found) {
                msgCntManager.setUpdateLongInternal();
                // only the first sync message is marked as read
                for (NetdiskMsg m : msgList) {
                    if (m.getType() == 301) {
                        msgRead.add(m.getId());
                        m.setState(NetdiskMsg.flag_read);

                        if (msgDao != null) {
                            msgDao.updateNetdiskMsg(m);
                        }
                        break;
                    }
                }
            }

        }

    };

    /**
     * A camera returned by getUpgradeCamInfo is registered with addConnectedCamModule. A null
     * result, meaning no camera info, is skipped.
     */
    public void checkFirmUpgrade() {
        final DeviceInfo devInfo = UpdateCheckerNew
                .getUpgradeCamInfo(getActivity());
        if (devInfo != null) {
            UpdateCheckerNew.addConnectedCamModule(devInfo);
        }
    }

    /**
     * A cancel is stored per firmware version under "ISCLICKCANCEL" plus the version. Declining
     * one version hides only that version, and a newer version prompts again. Confirming opens the
     * Wi-Fi direct tutorial with the camera and upgrade extras.
     */
    @Override
    public void showFirewareUpgradeDialog(final DeviceInfo devInfo,
                                          String videoUrl) {

        String isClickCancel = PreferenceUtil.getString(
                "ISCLICKCANCEL" + devInfo.getVersion(), "0");
        if (isClickCancel.equals("1")) {
            return;
        }

        final String extra_string = String.format(
                getString(R.string.has_new_fireware), devInfo.getName());
        final BottomConfirmDialog bcd = new BottomConfirmDialog(getActivity(),
                extra_string, mContentView, videoUrl);

        bcd.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        WifiDirectTutorialActivity.class);

                intent.putExtra("auto", devInfo.getName());
                intent.putExtra("auto_model", devInfo.getModelName());
                intent.putExtra("isupgrade", true);
                intent.putExtra("cloudcamobject", devInfo);
                startActivity(intent);
                bcd.dismiss();

            }
        });
        bcd.setOnConcellListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PreferenceUtil.putString(
                        "ISCLICKCANCEL" + devInfo.getVersion(), "1");

                bcd.dismiss();
            }
        });

        bcd.show();
    }

    /**
     * Nothing happens when the user has already chosen to upgrade later for this module and
     * version code. Otherwise the popup appears only if a newer version exists.
     */
    public void checkAppVersion() {

        String versionCode = ActivityUtil.getVersionCode();

        if (!UpdateCheckerNew.isUserCheckUpgradeLater(this, WelvirixApp
                .getInstance().getAppModuleName(), versionCode)) {

            if (UpdateCheckerNew.checkExistNewVersion(this, WelvirixApp
                    .getInstance().getAppModuleName(), versionCode)) {
                String tile = getResources().getString(
                        com.hyb.library.R.string.app_name);

                UpdateCheckerNew.upgradeMsgPopup(this, tile, WelvirixApp
                        .getInstance().getAppModuleName(), versionCode, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Confirming opens the latest release's URL with an ACTION_VIEW intent, so
                        // the system picks the app that handles the link.
                        Uri uri = Uri.parse(UpdateCheckerNew
                                .getLatestFirmwareInfo(getActivity(),
                                        WelvirixApp.getInstance()
                                                .getAppModuleName()).getUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        MainActivity.this.startActivity(intent);

                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getActivity().finish();

    }

    /**
     * Returns true only when an active network exists and its type is TYPE_WIFI. A missing manager
     * or no active network gives false.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }

        return false;
    }

    Boolean isDialog;

    /**
     * downloadUpdateInfo finishes asynchronously. The selection just after it therefore reads the
     * list cached by an earlier successful fetch, which is empty on the first run.
     */
    private void initDownloadModule() {
        isDialog = false;
        downloadUpdateInfo();
        // The default "" means no camera was ever selected, which judgmentUploadModule treats as
        // nothing to do.
        String LastConnectName = PreferenceUtil.getString("LAST_CAMERA_SELECTED",
                "");
        judgmentUploadModule(LastConnectName, getModuleInfosFromPref());

    }

    /**
     * Synchronized so that concurrent calls run one at a time. The camera name must exactly equal
     * an entry's model name and be one of the listed models. Example: "GHOST X" matches only
     * entries named "GHOST X", not "GHOST XL"; an unlisted name downloads nothing.
     */
    public synchronized void judgmentUploadModule(String curCameraModelName, List<ModuleInfo> infos) {
        Log.d("MainActivity", curCameraModelName + ":::");

        if (curCameraModelName.length() == 0) {
            Log.e("MainActivity", "kc test: no connected cam, do nothing.");
            return;
        }

        // Every matching entry triggers downloadAuto, so a list with the same model twice starts
        // it twice.
        for (int i = 0; i < infos.size(); i++) {
            if (curCameraModelName.equals("GHOST 4K") && infos.get(i).getModal_name().equals("GHOST 4K")) {
                downloadAuto(infos.get(i));
            } else if (curCameraModelName.equals("GHOST 4K+") && infos.get(i).getModal_name().equals("GHOST 4K+")) {
                downloadAuto(infos.get(i));
            } else if (curCameraModelName.equals("GHOST XL Pro") && infos.get(i).getModal_name().equals("GHOST XL Pro")) {
                downloadAuto(infos.get(i));
            } else if (curCameraModelName.equals("GHOST X") && infos.get(i).getModal_name().equals("GHOST X")) {
                downloadAuto(infos.get(i));
            } else if (curCameraModelName.equals("X3") && infos.get(i).getModal_name().equals("X3")) {
                downloadAuto(infos.get(i));
            } else if (curCameraModelName.equals("X5") && infos.get(i).getModal_name().equals("X5")) {
                downloadAuto(infos.get(i));
            } else if (curCameraModelName.equals("GHOST XL") && infos.get(i).getModal_name().equals("GHOST XL")) {
                downloadAuto(infos.get(i));
            } else if (curCameraModelName.equals("Compass")) {
                if (infos.get(i).getModal_name().equals("Compass")) {
                    downloadAuto(infos.get(i));
                }
            } else if (curCameraModelName.equals("X1") && infos.get(i).getModal_name().equals("X1")) {
                downloadAuto(infos.get(i));
            }

        }

    }


    /**
     * 拉取所有camera的信息进行缓存在xml中，在断网后仍可以使用
     */
    public static void downloadUpdateInfo() {

        // Static, so it can run without an activity instance. Only a result of 1 changes the
        // cache; a failed call keeps the old value. An empty list stores "", which
        // getModuleInfosFromPref reads back as no modules.
        WelvirixApp.getInstance().getCloudController()
                .getSoft(new CloudController.OnGetSoftListener() {

                    @Override
                    public void onGetSoft(int ret, List<ModuleInfo> info, int arg2) {
                        if (ret == 1) {

                            if (info.size() == 0) {
                                PreferenceUtil.putString("ModuleInfos_", "");
                                return;
                            }

                            // Each entry's toString is joined with "|". The reader parses every
                            // piece as a JSON object, so this works only while toString gives JSON
                            // containing no "|".
                            String ModuleInfos = info.get(0).toString();

                            for (int i = 1; i < info.size(); i++) {
                                ModuleInfos += "|" + info.get(i).toString();
                            }

                            PreferenceUtil.putString("ModuleInfos_", ModuleInfos);
                        }
                    }
                });
    }

    /**
     * A stale file whose size differs from the expected size is deleted before the new download
     * starts. A background thread then removes older zips of the same model and polls once a
     * second. The thread ends only once the target file exists.
     */
    public void downloadModule(final String fileName, final ModuleInfo info) {
        final File file = new File(FileUtil.getDownloadFWPath(getActivity()) + "/" + fileName);
        // A file of exactly the expected size is kept. downloadAuto already returns before
        // reaching here in that case.
        if (file.exists() && (file.length() != info.getFilesize())) {
            Log.e("MainActivity", "kc test: download not completed, we will remove the old one.");
            file.delete();
        }
        TaskUtilOriginal.getInstance().downloadFWFile(this,
                info.getUrl(), fileName, false);
        new Thread(new Runnable() {
            public void run() {
                Long starttime = System.currentTimeMillis();

                String fileNamePrefix = getDownloadedFileNamePrefix(info);
                Log.e("MainActivity", "kc test: fileNamePrefix is " + fileNamePrefix);
                deleteOldVersionFirmware(fileNamePrefix);
                while (!file.exists()) {
                    new Thread();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                if (file.exists()) {
                    file.length();
                    info.getFilesize();
                }
            }
        }).start();
    }

    /**
     * Spaces are removed from the model name, and the version number and ".zip" are appended.
     * Example: "GHOST X" at version 12 gives "GHOSTX_12.zip". A null info gives "".
     */
    public static String getDownloadFileName(ModuleInfo info) {
        if (info == null) return "";
        String modalName = info.getModal_name();
        modalName = modalName.replaceAll(" ", "");
        return modalName + "_" + info.getVersionInt() + ".zip";
    }

    /**
     * Same space-free model name without the version part. deleteOldVersionFirmware appends "_"
     * before matching.
     */
    public static String getDownloadedFileNamePrefix(ModuleInfo info) {
        if (info == null) return "";
        String modalName = info.getModal_name();
        modalName = modalName.replaceAll(" ", "");
        return modalName;
    }

    /**
     * Rebuilds the list that downloadUpdateInfo stored. An empty list comes back when
     * StringUtil.isNon reports no stored text.
     */
    private static List<ModuleInfo> getModuleInfosFromPref() {

        String info_string = PreferenceUtil.getString("ModuleInfos_");

        List<ModuleInfo> moduleInfos = new ArrayList<ModuleInfo>();

        if (StringUtil.isNon(info_string))
            return moduleInfos;

        // split takes a regular expression, so the pipe must be escaped to split on a literal "|".
        String[] info = info_string.split("\\|");

        // A piece that is not valid JSON is skipped silently, so one bad entry does not drop the
        // others.
        for (int i = 0; i < info.length; i++) {
            try {
                JSONObject item = new JSONObject(info[i]);
                ModuleInfo one = new ModuleInfo(item);
                moduleInfos.add(one);
            } catch (JSONException e) {
            }
        }

        return moduleInfos;
    }

    /**
     * Returns early only when the file exists with exactly the expected size. Any other case goes
     * to downloadModule. Example: 600 bytes on disk against an expected 1000 means downloadModule
     * deletes the file and downloads it again.
     */
    public void downloadAuto(ModuleInfo info) {
        String fileName = getDownloadFileName(info);
        File firmwareFile = new File(FileUtil.getDownloadFWPath(getActivity()) + "/" + fileName);

        Log.e("MainActivity", PreferenceUtil.getInt("ISCLICKCANCEL", 0) + ":" + info.getVersionInt());
        Log.e("MainActivity", "firmwareFile.length(): " + firmwareFile.length() + "info.getFilesize(): " + info.getFilesize());

        if (firmwareFile.exists()) {
            if (firmwareFile.length() == info.getFilesize()) {
                Log.e("MainActivity", "kc test: downloadAuto, firmware is downloaded.");
                return;
            }
            Log.e("MainActivity", "kc test: downloadAuto For" + fileName + "come to downloadModule");
            downloadModule(fileName, info);
        } else {
            Log.e("MainActivity", "kc test: downloadAuto For" + fileName + "come to downloadModule");
            downloadModule(fileName, info);
        }
    }

    /**
     * Looks in the firmware download folder for zips of one model. listFiles returns null when the
     * folder is missing or cannot be read, which the null check covers.
     */
    public void deleteOldVersionFirmware(String fileNamePrefix) {
        File file = new File(FileUtil.getDownloadFWPath(getActivity()));
        File[] subFile = file.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Accepts names with a dot after the first character and an extension of exactly
                // ".zip", matched case-sensitively. A name like ".zip" has its dot at 0 and is
                // rejected.
                int idx = name.lastIndexOf('.');
                if (idx > 0) {
                    String extension = name.substring(name.lastIndexOf('.'));
                    return extension.equals(".zip");
                } else {
                    return false;
                }
            }
        });
        
        if (subFile != null) {
            for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++) {
                Log.e("MainActivity", "kc test: file is " + subFile[iFileLength].getName());
                String filename = subFile[iFileLength].getName();
                // Only a zip whose name starts with the prefix followed by "_" is deleted.
                // For example "GHOSTX" matches "GHOSTX_12.zip" but not "GHOSTXL_5.zip".
                if (filename.startsWith(fileNamePrefix + "_")) {
                    Log.e("MainActivity", "kc test: file found, need to delete" + filename);
                    subFile[iFileLength].delete();
                }
            }
        }
    }

    /**
     * On API 23 and later, collects whichever of storage write, camera and fine location are not
     * yet granted and asks for them in one request with code 100. Returns true when nothing is
     * missing or on older versions, where install-time grants apply.
     */
    private boolean checkPublishPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);

            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

            }
            if (permissions.size()==0){
                return true;
            }else {
                String[] mStringArrayPermissions = permissions.toArray(new String[0]);
                ActivityCompat.requestPermissions(this, mStringArrayPermissions, 100);
                return false;
            }
        } else {
            return true;
        }
    }

}
