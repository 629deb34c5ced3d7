/*
 * Shows a filtered list of the user's posts in a FragmentMyPosts placed inside a pull-to-dismiss
 * layout, with the filter and title chosen from the intent extras FILTERTYPE and FILTERCHANL. The
 * fragment calls back through onPopupEditMenu to open a QuickEditDialog for one post. The item
 * picked in that dialog is routed by onEditMenuClick, which copies a link, removes the post
 * through PostEdition with the progress bar shown meanwhile, shows a collection hint, or hands the
 * item to SocialShareUtil. Back, the back button and a full pull all close the screen with the
 * same slide-out animation.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentMyPosts;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.Post;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class MyPostsFilterActivity extends WelvirixOnlineBaseActivity implements View.OnClickListener,
        FragmentMyPosts.PopupEditMenu {

    /**
     * These are matched against the position argument of onItemClick. EDIT_MENU_COMPLAIN has no
     * case of its own, so position 4, like 3 or any other unmatched value, reaches the default
     * branch handled by SocialShareUtil.
     */
    private static final int EDIT_MENU_COLLECT = 0;
    private static final int EDIT_MENU_LINK = 1;
    private static final int EDIT_MENU_REMOVAL = 2;
    private static final int EDIT_MENU_COMPLAIN = 4;

    private static final String TAG = "MyPostsActivityFilter";

    ViewGroup rl_title_container;

    private FragmentMyPosts mFragmentMyPosts;
    private QuickEditDialog filterMenu;
    private WelvirixLoadingDialog filterMenuLoadingDialog;
    private SmoothProgressBar spb_gradient;
    private PullToFlyLinearLayout mContentView;

    private void showProgressBar(){
        spb_gradient.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar(){
        spb_gradient.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once and reused: the share branch shows it and every onResume dismisses it.
        filterMenuLoadingDialog = new WelvirixLoadingDialog(this.getActivity(),
                R.string.loading);

        // The root is inflated by hand so it can be cast to PullToFlyLinearLayout and given the
        // pull listener below.
        mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_mypost_filter, null);
        setContentView(mContentView);

        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        spb_gradient = (SmoothProgressBar) mContentView.findViewById(R.id.spb_gradient);

        // The launching intent must carry extras. An absent key reads as 0, and a channel of 0
        // gives the live title below.
        int type = getIntent().getExtras().getInt("FILTERTYPE");
        int channel = getIntent().getExtras().getInt("FILTERCHANL");

        mFragmentMyPosts = new FragmentMyPosts();

        // commit() is scheduled rather than run at once, so the setters below reach the fragment
        // before the transaction executes.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_post_main, mFragmentMyPosts).commit();
        mFragmentMyPosts.setPopupEditMenu(this);
        mFragmentMyPosts.setPostFilter(type);
        mFragmentMyPosts.setIsExceptChannel(channel);
        mFragmentMyPosts.enableHeader(false);


        mContentView.setOnPullToFlyListener(new PullToFlyListener() {
            @Override
            public boolean onPullToFlylistener(int type) {
                Log.d(TAG, "onPullToFlylistener:"+type);
                // type 1: the view was pulled far enough to close the screen
                if (type == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Only channel 1 gets the posts title; any other value, including a missing extra, gets
        // the live title.
        if(channel == 1){
            addTitleBar(R.string.posts, rl_title_container);
        }else {
            addTitleBar(R.string.live, rl_title_container);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the loading dialog opened by the share branch once the user returns to this
        // screen.
        filterMenuLoadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onItemClick(Object what, int type, int position) {

            // The Post was given to the QuickEditDialog constructor in popupEditMenu, so the cast
            // holds for menus created there.
            Post post = (Post) what;

            switch (position) {
                case EDIT_MENU_LINK:
                    // This text is copied as is when the attached object type is neither 2 nor 6.
                    // Both of those types build the same public URL from the reference ID turned
                    // into a string.
                    String copyedUrl = "No URL";
                    // attached object types 2 and 6 have a public file URL
                    if (post.getAttachedObjectType() == 2) {
                        copyedUrl = NetdiskURLMaker.getPublicFileUrl(
                                WelvirixApp.getInstance().getHostInfo(),
                                post.getAttachedObjectReferenceId() + "");
                    } else if (post.getAttachedObjectType() == 6) {
                        copyedUrl = NetdiskURLMaker.getPublicFileUrl(
                                WelvirixApp.getInstance().getHostInfo(),
                                post.getAttachedObjectReferenceId() + "");
                    }
                    // This is the deprecated android.text.ClipboardManager, which is why the
                    // method suppresses deprecation warnings.
                    ClipboardManager clipboard = (ClipboardManager) WelvirixApp
                            .getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(copyedUrl);

                    AlertDialogHelper.showWelvirixHintDialog(MyPostsFilterActivity.this.getActivity(), R.drawable.p_icon_success,
                            R.string.copyed_to_clipboard);
                    break;
                case EDIT_MENU_REMOVAL:
                    PostEdition postEdition = new PostEdition();
                    postEdition.removeMyPost(MyPostsFilterActivity.this.getActivity(), post,
                            new PostEdition.OnEditionDoneListener() {

                                @Override
                                public void onEditionBegin() {
                                    showProgressBar();
                                }

                                @Override
                                public void onEditionDone(int resultCode) {
                                    hideProgressBar();

                                    // Only result code 1 drops the post from the fragment's list;
                                    // the progress bar is hidden whatever the code.
                                    if (resultCode == 1) {
                                        mFragmentMyPosts.removeData((Post) what);
                                    }
                                }
                            });

                    break;
                case EDIT_MENU_COLLECT:
                    AlertDialogHelper.showWelvirixHintDialog(MyPostsFilterActivity.this.getActivity(), R.drawable.p_icon_success,
                            R.string.added_to_collection);
                    break;
                default:
                    if (SocialShareUtil.dealShareFilterMenu(
                            MyPostsFilterActivity.this.getActivity(), position, post) == true) {
                        // The loading dialog appears only when the share helper returns true for
                        // this position.
                        filterMenuLoadingDialog.show();
                    }
                    break;
            }

        }

    };

    @Override
    public void onPopupEditMenu(View viewportView, Post welvirixAttachedObject) {
        popupEditMenu(viewportView, welvirixAttachedObject);
    }

    private void popupEditMenu(View viewportView, Post welvirixAttachedObject) {

        // Stops a second menu from stacking on one that is still visible; a dismissed menu is
        // replaced by a new dialog.
        if (filterMenu != null && filterMenu.isShowing()) {
            return;
        }

        filterMenu = new QuickEditDialog(this.getActivity(), welvirixAttachedObject);
        // Share items are added before the dialog is shown, and the click listener is attached
        // right after show.
        SocialShareUtil.addShareFilterMenu(filterMenu);

        filterMenu.show(viewportView);
        filterMenu.setOnActionItemClickListener(onEditMenuClick);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape the first Back only forces portrait and is consumed; the next Back goes
            // on to the fragment and the close below.
            if (getCurOrientation() == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }

            // The fragment gets the first chance to consume Back; only if it returns false does
            // the activity finish.
            if(mFragmentMyPosts.onKeyUp(keyCode, event)){
                return true;
            }

            finish();
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);

            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Returns 0 for landscape, 1 for portrait. */
    protected int getCurOrientation() {
        @SuppressWarnings("deprecation")
        Display display = this.getActivity().getWindow().getWindowManager().getDefaultDisplay();
        // Width greater than height counts as landscape, so 1920x1080 gives 0. A square display
        // counts as portrait, so 1080x1080 gives 1.
        return (display.getHeight() < display.getWidth()) ? 0 : 1;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the iv_back view is handled; any other clicked view is ignored.
        if (i == R.id.iv_back) {
            finish();
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
        }
    }

}
