/*
 * Shows search results for a key passed in the intent extras: matching posts in a list bar and, as
 * its header, a horizontal bar of matching users. The title bar's search field cannot be typed
 * into here; tapping it opens SearchGuideActivity and closes this screen. When a key is present,
 * initShowData puts it in the title and beginSearch hides the other panel, shows the results list,
 * starts the post search and fetches users for the header. Post cards route taps to playback,
 * feedback, user pages or a popup menu that collects, copies a link, removes, reports or shares.
 * The loading dialog shown for share actions is dismissed again in onResume.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.HostestWordAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.RecommandFriendsBar;
import com.welvirix.bar.SearchUsersHorBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.RecommandedUser;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends WelvirixOnlineBaseActivity {
    private PullToFlyLinearLayout mContentView;
    private TitleBar mTitleBar;
    private AllPostListBar mPostBar;
    private SearchUsersHorBar mHeaderBar;
    private ViewGroup rl_notification_container;
    private ViewGroup rl_list_container;
    private ViewGroup rl;
    private ViewGroup rl_hotest_list_container;
    private ViewGroup rl_hotest_rec_container;
    private String temp;
    ArrayList<String> searchHistoryList = new ArrayList<String>();
    private ListView mhostestWordListView;
    private HostestWordAdapter mHostestAdapter;
    private RecommandFriendsBar mRecommandFriendsBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras; a missing "key" leaves searchKey null, in which
        // case no header is added and no search is started.
        Bundle b = getIntent().getExtras();
        String searchKey = b.getString("key");
        b.getInt("tagKey");
        // Created before anything else because onResume dismisses it and the share branch of the
        // edit menu shows it.
        filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
        mTitleBar = new TitleBar(this);
        mPostBar = new AllPostListBar(getActivity());
        mHeaderBar = new SearchUsersHorBar(getActivity());
        mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_search, null);
        setContentView(mContentView);
        ViewGroup mTitleContainer = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
        rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
        rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
        rl = (ViewGroup) mContentView.findViewById(R.id.rl);
        rl_hotest_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_hotest_list_container);
        rl_hotest_rec_container = (ViewGroup) mContentView.findViewById(R.id.rl_hotest_rec_container);
        rl_list_container.addView(mPostBar.getContentView());
        mhostestWordListView = new ListView(getActivity());
        mhostestWordListView.setDivider(null);
        mHostestAdapter = new HostestWordAdapter(getActivity());
        mRecommandFriendsBar = new RecommandFriendsBar(getActivity());
        mRecommandFriendsBar.setHosttest(true);
        // Tapping a recommended user's portrait opens that user's post page with their username
        // and id.
        mRecommandFriendsBar.setPostFuncListner(new RecommandFriendsAdapter.OnFuncClickListener() {

            @Override
            public void onClickPortraitImage(RecommandedUser item) {
                ActivityUtil.startUserPostsActivity(getActivity(), item.getUsername(), item.getId());
            }
        });

        mhostestWordListView.setAdapter(mHostestAdapter);
        rl_hotest_list_container.addView(mhostestWordListView);
        mTitleBar.attachTitleBar(mTitleContainer);
        mTitleBar.setEditTitle(R.string.no_comment, R.string.search);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setTitleBarRunner(runner);
        // Gaining focus shows the hot-word list container; nothing here hides it again when focus
        // is lost.
        mTitleBar.setFocusChangeListener(new TitleBar.FocusChangeListener() {
            @Override
            public void onChanged(View v, boolean hasFocus) {
                if (v.isFocused()) {
                    rl_hotest_list_container.setVisibility(View.VISIBLE);
                }
            }
        });
        // Input is switched off and the field made non-focusable so a tap reaches the click
        // listener below, which opens SearchGuideActivity and finishes this screen, so every new
        // search starts from there.
        mTitleBar.toggleEditInput(false);
        mTitleBar.getEditText().setFocusable(false);
        mTitleBar.getEditText().setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SearchGuideActivity.class);
                getActivity().startActivity(i);
                finish();
            }
        });
        mPostBar.setPostFuncListner(postFuncClick);
        // The header bar's view starts hidden; it is attached as a list header only when a search
        // key was given.
        mHeaderBar.getView(null).setVisibility(View.GONE);
        if (searchKey != null) {
            // The header callback hands the recycled view to the header bar so it can reuse it.
            mPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

                @Override
                public View onGetView(int position, View converView, ViewGroup parent) {
                    return mHeaderBar.getView(converView);
                }

            });
        }
        // The results container stays hidden until beginSearch makes it visible.
        rl_list_container.setVisibility(View.GONE);
        mHeaderBar.setOnClickFunc(onHeaderFunc);
        mContentView.setOnPullToFlyListener(new PullToFlyListener() {

            @Override
            public boolean onPullToFlylistener(int event) {
                // Event 1 closes the screen with the same slide-out animation used by the title
                // bar's back icon.
                if (event == 1) {
                    SearchActivity.this.finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                return false;
            }
        });

        // Runs last so the list bar, header bar and all listeners are wired before the first
        // search is issued.
        if (searchKey != null) {
            initShowData(searchKey);
        }
    }

    private SearchUsersHorBar.OnClickFunc onHeaderFunc = new SearchUsersHorBar.OnClickFunc() {
        @Override
        public void onClickItem(Friend mCurrentItem) {
            ActivityUtil.startUserPostsActivity(getActivity(), mCurrentItem.getUserName(),
                    mCurrentItem.getId());
        }

        @Override
        public void onClickExpand() {
            Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
            intent.putExtra("searchkey", mTitleBar.getEditTitle());
            intent.putExtra("EXTRA_FOLLOW_TYPE", 2);
            intent.putExtra("userId", mCloud.getLoginInfo().getUserId());
            startActivity(intent);
        }
    };

    private void initShowData(String key) {
        mTitleBar.setEditTitle(key);
        beginSearch(key);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContentView.removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dismisses the loading dialog that the share branch of the edit menu shows, once this
        // screen is back in front.
        filterMenuLoadingDialog.dismiss();
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int type) {
            // Only type 0 is handled, finishing with the slide-out animation; every other type
            // does nothing.
            switch (type) {
                case 0:
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    break;
                default:
                    break;
            }
            v.getId();
        }
    };

    /**
     * Shows the results container, hides the rl panel and starts the post search in the list bar.
     */
    private void beginSearch(String key) {
        rl_list_container.setVisibility(View.VISIBLE);
        mTitleBar.toggleEditInput(false);
        rl.setVisibility(View.GONE);
        mPostBar.search(key);
        // The user fetch runs alongside the post search; whatever list arrives is handed to the
        // header bar without checking mode or status.
        mNetdisk.fetchUserList(key, 1, 15, new NetDiskController.OnFetchFriendListListener() {
            @Override
            public void onFetchFriendList(int mode, List<Friend> list, int status) {
                mHeaderBar.setUserList(list);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {

        @Override
        public void onClickBG(View view, Post item) {
            // Background taps delegate to onClickShotImage, and right-icon taps delegate here, so
            // all three open PlaybackPostActivity with the post.
            onClickShotImage(view, item);
        }

        @Override
        public void onClickBottomLeftIcon(TextView v, Post item) {
            // A new PostEdition is made for each tap and given the tapped TextView along with the
            // post.
            PostEdition postEdition = new PostEdition();
            postEdition.addFeedback(getActivity(), item, v);
        }

        @Override
        public void onClickBottomRightIcon(View view, Post item) {
            onClickBG(view, item);
        }

        @Override
        public void onClickUserInfo(Post item) {
            ActivityUtil.startUserPostsActivity(getActivity(), item.getWriterUsername(),
                    item.getWriterId());
        }

        @Override
        public void onClickShotImage(View view, Post item) {
            Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
            intent.putExtra("postobject", item);
            startActivity(intent);
        }

        @Override
        public void onClickFollowingIcon(View view, Post item) {
        }

        @Override
        public void onClickPlayIcon(View view, Post item) {
            Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
            intent.putExtra("postobject", item);
            startActivity(intent);
        }

        @Override
        public void onClickEdit(View view, Post item) {
            popupEditMenu(view, item);
        }

    };

    /*************** start filter editor ******************************************/
    private static final int EDIT_MENU_REMOVAL = 2;
    /**
     * These keys are matched against the key passed to onItemClick; the default branch treats any
     * other key as a share action.
     */
    private static final int EDIT_MENU_COLLECT = 0;
    private static final int EDIT_MENU_LINK = 1;
    private static final int EDIT_MENU_COMPLAIN = 4;
    private static final int ITEM_LENGTH = 5;

    /**
     * Kept as a field so popupEditMenu can tell whether a menu is still showing.
     */
    private QuickEditDialog filterMenu;
    private WelvirixLoadingDialog filterMenuLoadingDialog;

    private void popupEditMenu(View v, final Post item) {
        // Only one menu at a time: while one is showing, further taps are ignored; otherwise a
        // fresh menu is built for the post, share entries are added, and it is shown at the tapped
        // view before its click listener is set.
        if (filterMenu != null && filterMenu.isShowing()) {
            return;
        }
        SocialShareUtil.addShareFilterMenu(filterMenu = new QuickEditDialog(getActivity(), item));
        filterMenu.show(v);
        filterMenu.setOnActionItemClickListener(onEditMenuClick);
    }

    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
        @Override
        public void onItemClick(Object obj, int pos, int key) {

            // The menu was built with the post, so the clicked object is cast back to it and the
            // key picks the action.
            final Post item = (Post) obj;
            switch (key) {
                // Collect only shows a success hint; no request is made here.
                case EDIT_MENU_COLLECT:
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
                    break;
                case EDIT_MENU_LINK:
                    PostEdition postEdition = new PostEdition();
                    postEdition.copyLink(getActivity(), item);
                    break;
                case EDIT_MENU_REMOVAL:
                    // Removal runs only after confirmation; the post id is sent as a one-element
                    // list, result 1 shows success and removes the post from the list bar, and any
                    // other code is shown as a cloud error.
                    AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint,
                            R.string.are_you_sure, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ArrayList<Integer> ids = new ArrayList<Integer>();
                                    ids.add(item.getId());
                                    mNetdisk.removePost(ids, new NetDiskController.OnCommonResListener() {

                                        @Override
                                        public void onCommonRes(int resultCode) {
                                            if (resultCode == 1) {
                                                AlertDialogHelper.showWelvirixHintDialog(getActivity(),
                                                        R.drawable.p_icon_success,
                                                        R.string.success);
                                                mPostBar.removeData(item);
                                            } else {
                                                AlertDialogHelper.showCloudError(getActivity(),
                                                        resultCode);
                                            }
                                        }
                                    });
                                }
                            });

                    break;
                case EDIT_MENU_COMPLAIN:
                    // The report dialog starts with empty text; the entered reason is sent with
                    // the writer id as a string and the post's attached object reference id, with
                    // the spinner shown until the result arrives.
                    AlertDialogHelper.showInputDialog(getActivity(), R.string.report, R.string.why_you_report_it, "", new OnChangeTextListener() {

                        @Override
                        public void onChangeText(String value) {
                            mTitleBar.showProgressBar();
                            mCloud.userTousu(item.getWriterId() + "", item.getAttachedObjectReferenceId(), value, new CloudController.OnCommonResListener() {

                                @Override
                                public void onCommonRes(int resultCode) {
                                    mTitleBar.hideProgressBar();
                                    if (resultCode == 1) {
                                        AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.report_post_success);
                                    } else {
                                        AlertDialogHelper.showCloudError(getActivity(), resultCode);
                                    }
                                }
                            });
                        }
                    });
                    break;
                default:
                    // Any other key goes to the share helper; the loading dialog is shown only
                    // when it returns true and is dismissed in onResume.
                    if (SocialShareUtil.dealShareFilterMenu(getActivity(), key, item)) {
                        filterMenuLoadingDialog.show();
                    }
            }
        }
    };
    /*************** end filter editor ********************************************/

}
