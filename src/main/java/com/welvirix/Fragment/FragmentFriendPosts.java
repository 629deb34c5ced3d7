/*
 * Shows a feed of posts that switches between a friends feed and a feed of all posts through a
 * title-bar filter menu, on top of FragmentBasePost. CreateListBar builds the initial friends bar
 * and wires a RecommandUserListAsyncHelper to it. That helper's status callback decides what fills
 * the container: the post list, or, when status is -1, a recommended-users bar with follow and
 * next buttons. mListPostBar is shared state that is replaced on each filter change, so the
 * edit-menu, removal and follow callbacks act on whichever list is current when they run. The
 * per-post edit dialog offers collect, copy-link and remove actions, and hands every other action
 * id to the social share helper.
 */
package com.welvirix.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.activity.WifiDirectTutorialActivity;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.RecommandFriendsBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.RecommandUserListAsyncHelper;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.RecommandedUser;
import com.foreamlib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentFriendPosts extends FragmentBasePost {
    /**
     * Filter ids also serve as the ActionItem ids in popupFilterMenu, so onFileterMenuClick
     * compares the clicked resID directly with them and stores it in mFilterType.
     */
    public static final int FILTER_MENU_MY_FRIEND = 0;
    public static final int FILTER_MENU_MOSEY_AROUND = 1;
    private static final String TAG = "FragmentMyFav2";
    /**
     * Action ids that onEditMenuClick matches against; any id not handled by a case falls through
     * to the share handler.
     */
    private static final int EDIT_MENU_COLLECT = 0;
    private static final int EDIT_MENU_LINK = 1;
    private static final int EDIT_MENU_REMOVAL = 2;
    private static final int EDIT_MENU_COMPLAIN = 4;
    private PostBaseListBar mListPostBar;
    /**
     * Starts on the friends filter to match the FavListBar built in CreateListBar, so picking "my
     * friends" first does not rebuild the list.
     */
    private int mFilterType = FILTER_MENU_MY_FRIEND;
    /**
     * Kept as a field so popupEditMenu can refuse to open a second edit dialog while one is still
     * showing.
     */
    private QuickEditDialog filterMenu;
    RecommandFriendsBar mRecommandFriendsBar;
    RecommandUserListAsyncHelper mRecommandUserListAsyncHelper;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    PostBaseListBar CreateListBar() {

        // The friends bar gets its async helper before it is returned, so the helper's status
        // callback can later swap the container between posts and recommendations.
        mListPostBar = new FavListBar(getActivity(), FavListBar.TYPE_FRIEND_POSTS);
        mRecommandUserListAsyncHelper = new RecommandUserListAsyncHelper(
                getActivity());

        mRecommandUserListAsyncHelper
                .setGetAsyncStatusListener(mgetAsyncStatusListener);
        mListPostBar
                .setAsyncHelper(mRecommandUserListAsyncHelper);

        mListPostBar.setPostFuncListner(postFuncClick);
        return mListPostBar;
    }

    @Override
    TitleBar CreateTitleBar() {
        // Reuses the inherited mTitleBar instead of building a new title bar.
        return mTitleBar;
    }

    /**
     * Title-bar id 1 opens the filter menu, id 2 starts the camera-connection flow, and any other
     * id is ignored.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int id) {
            switch (id) {
                case 1:
                    popupFilterMenu(v);
                    break;
                case 2:
                    // The flow runs only while the "IsHasCamOnClound" preference is false (default
                    // false); once it is true, id 2 does nothing.
                    if (!PreferenceUtil
                            .getBoolean(
                                    "IsHasCamOnClound",
                                    false)) {
                        {
                            // With Wi-Fi off, the user is asked to open the system Wi-Fi settings;
                            // the "no" button only closes the dialog.
                            if (!NetworkUtil
                                    .isWiFiActive(getActivity())) {
                                AlertDialogHelper
                                        .showConfirmDialog(
                                                getActivity(),
                                                getString(R.string.title_hint),
                                                getString(R.string.title_hint_wifi_noenable),
                                                getString(R.string.yes),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        Intent intent = new Intent(
                                                                Settings.ACTION_WIFI_SETTINGS);
                                                        getActivity()
                                                                .startActivity(
                                                                        intent);
                                                    }
                                                },
                                                getString(R.string.no),
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {

                                                    }
                                                });

                            } else {
                                // With Wi-Fi on, the Wi-Fi Direct tutorial screen is opened
                                // straight away.
                                Intent intent = new Intent(getActivity(),WifiDirectTutorialActivity.class);


                                FragmentFriendPosts.this.startActivity(intent);
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };
    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

        @Override
        public void onItemClick(Object source, int pos, int actionId) {
            // popupEditMenu builds the dialog around a Post, so the source passed back here is
            // that post.
            final Post post = (Post) source;
            switch (actionId) {
                case EDIT_MENU_COLLECT:
                    // The progress bar is shown before the asynchronous add and hidden in the
                    // callback whatever the result code is.
                    mTitleBar.showProgressBar();
                    PostEdition mEdition = new PostEdition();
                    mEdition.addFav(getActivity(), post,
                            new NetDiskController.OnCommonResListener() {

                                @Override
                                public void onCommonRes(int res) {
                                    mTitleBar.hideProgressBar();
                                    // Success is judged by the local favourites list rather than
                                    // by res, so the hint shows only if the post is now recorded
                                    // as a favourite.
                                    if (LocalFavList.getInstance().isFavPost(post)) {
                                        AlertDialogHelper
                                                .showWelvirixHintDialog(
                                                        getActivity(),
                                                        R.drawable.p_icon_success,
                                                        R.string.added_to_collection);
                                    }
                                }
                            });

                    break;
                case EDIT_MENU_LINK:
                    mEdition = new PostEdition();
                    mEdition.copyLink(getActivity(), post);
                    break;
                case EDIT_MENU_REMOVAL:
                    // The source is captured as a final local so the removal callback can still
                    // reach it after this method returns.
                    final Object thisItem = source;
                    mEdition = new PostEdition();
                    mEdition.removeMyPost(getActivity(), post,
                            new PostEdition.OnEditionDoneListener() {

                                @Override
                                public void onEditionDone(int resInt) {
                                    mTitleBar.hideProgressBar();
                                    // Only a result of 1 removes the post from the current list;
                                    // any other result just hides the progress bar.
                                    if (resInt == 1) {
                                        mListPostBar.removeData((Post) thisItem);
                                    }
                                }

                                @Override
                                public void onEditionBegin() {
                                    mTitleBar.showProgressBar();
                                }
                            });
                    // Progress is shown right after the call as well as in onEditionBegin, so it
                    // is visible even if the begin callback is not called.
                    mTitleBar.showProgressBar();
                    break;

                default:
                    // Any other action id is handed to the share helper, and the loading dialog
                    // appears only when the helper reports that the id belongs to its share menu.
                    boolean isInMenu = SocialShareUtil.dealShareFilterMenu(
                            getActivity(), actionId, post);
                    if (isInMenu)
                        filterMenuLoadingDialog.show();
                    break;
            }
        }
    };
    private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {

        @Override
        public void onItemClick(QuickAction source, int position, int resID) {
            Log.d(TAG, "pos:" + position);
            // The title follows the chosen item even when the same filter is picked again; the
            // list is rebuilt only when resID differs from mFilterType.
            mTitleBar.setTitle(source.getActionItem(position).getTitle());

            if (mFilterType != resID) {
                mFilterType = resID;

                switch (mFilterType) {
                    case FILTER_MENU_MY_FRIEND:
                        NewMessageCntReceiver.getInstance().notifyLastMsg();
                        // Repeats the wiring from CreateListBar and also calls refreshAllData,
                        // because this bar replaces one that is already shown rather than being
                        // the first.
                        mListPostBar = new FavListBar(getActivity(), FavListBar.TYPE_FRIEND_POSTS);
                        mRecommandUserListAsyncHelper = new RecommandUserListAsyncHelper(
                                getActivity());

                        mRecommandUserListAsyncHelper
                                .setGetAsyncStatusListener(mgetAsyncStatusListener);
                        mListPostBar
                                .setAsyncHelper(mRecommandUserListAsyncHelper);

                        mListPostBar.refreshAllData();
                        mListPostBar.setPostFuncListner(postFuncClick);

                        swtichListPostBar(mListPostBar);
                        // Auto-refresh after an upload finishes is off for the friends feed and on
                        // for the all-posts feed.
                        setEnableAutoRefreshByUploadFinish(false);
                        break;
                    case FILTER_MENU_MOSEY_AROUND:
                        // The all-posts bar gets no RecommandUserListAsyncHelper, so the
                        // recommended-users status callback is tied only to the friends feed.
                        mListPostBar = new AllPostListBar(getActivity());
                        mListPostBar.refreshAllData();
                        mListPostBar.setPostFuncListner(postFuncClick);

                        swtichListPostBar(mListPostBar);
                        setEnableAutoRefreshByUploadFinish(true);
                        break;
                }
            }
        }
    };

    /**
     * Builds a new QuickAction on each call, with the two filter constants as item ids so the
     * click handler can read them back as resID.
     */
    private void popupFilterMenu(View viewOnwer) {
        QuickAction filterMenu = new QuickAction(getActivity());
        filterMenu.addActionItem(new ActionItem(FILTER_MENU_MY_FRIEND, getString(R.string.menu_left_my_friends)));
        filterMenu.addActionItem(new ActionItem(FILTER_MENU_MOSEY_AROUND, getString(R.string.word_all)));

        filterMenu.show(viewOnwer);
        filterMenu.setOnActionItemClickListener(onFileterMenuClick);
    }

    @Override
    void popupEditMenu(View viewOnwer, Post post) {
        mCloud.getLoginInfo().getUserId();
        post.getWriterId();

        // Guards against stacking dialogs: a second tap while the edit dialog is visible is
        // ignored.
        if (filterMenu != null && filterMenu.isShowing()) {
            return;
        }
        filterMenu = new QuickEditDialog(getActivity(),
                post);
        // Share entries are added to the dialog's own items; their ids reach the default branch of
        // onEditMenuClick.
        SocialShareUtil.addShareFilterMenu(filterMenu);

        filterMenu.show(viewOnwer);
        filterMenu.setOnActionItemClickListener(onEditMenuClick);
    }

    @Override
    VideoPlayerBar createVideoPlayerBar() {
        return new VideoPlayerBar(getActivity(), 0);
    }

    /**
     * The helper reports a status; -1 means there are no friend posts, so recommended users are
     * shown, and any other status puts the post list back. The method always returns 0.
     */
    RecommandUserListAsyncHelper.getAsyncStatusListener mgetAsyncStatusListener = new RecommandUserListAsyncHelper.getAsyncStatusListener() {
        @Override
        public int getStatus(int status) {

            // -1: no friend posts, show recommended users instead
            if (status == -1) {
                mRecommandFriendsBar = new RecommandFriendsBar(
                        getActivity());
                mRecommandFriendsBar
                        .setPostFuncListner(new RecommandFriendsAdapter.OnFuncClickListener() {
                            @Override
                            public void onClickPortraitImage(
                                    RecommandedUser ru) {
                                ActivityUtil.startUserPostsActivity(getActivity(),
                                        ru.getUsername(),
                                        ru.getId());
                            }
                        });

                // Loads the recommended users before the bar's view is placed in the container.
                mRecommandFriendsBar
                        .initData();
                if (getContainer() != null) {
                    getContainer().removeAllViews();
                    // The add-post button is shown with recommendations and hidden again when the
                    // post list returns.
                    showAddPostButton(true);
                    // The footer with the follow and next buttons is inflated once and returned by
                    // the bottom-view listener for every index.
                    final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_recommand_friends_button, null);

                    TextView bt_flo = (TextView) view.findViewById(R.id.bt_flo);
                    TextView bt_next = (TextView) view.findViewById(R.id.bt_next);

                    bt_flo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mRecommandFriendsBar != null) {
                                // Collects the ids of users marked isSelected; for example,
                                // selecting two of five recommended users sends a list of two ids.
                                ArrayList<Integer> idArray = new ArrayList<Integer>();
                                List<String> nameArray = new ArrayList<String>();
                                try {
                                    List<RecommandedUser> list = mRecommandFriendsBar
                                            .getDataList();
                                    for (RecommandedUser d : list) {
                                        if (d.isSelected) {
                                            idArray.add(d.getId());
                                        }
                                    }

                                    // With nothing selected, the button does nothing and no
                                    // request is sent.
                                    if (idArray.size() == 0) {

                                        return;
                                    }

                                    mNetdisk.addFriendList(
                                            idArray,
                                            new NetDiskController.addFriendListListener() {

                                                @Override
                                                public void addUserList(int code) {

                                                    // A code of 1 refreshes the current post list so
                                                    // that posts from the newly added friends are
                                                    // loaded.
                                                    if (code == 1) {

                                                        mListPostBar
                                                                .refreshAllData();
                                                    }
                                                }
                                            });
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
                    bt_next.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (mRecommandFriendsBar != null) {
                                // The next button reloads the recommended users in the same bar
                                // without touching the post list.
                                mRecommandFriendsBar.refreshAllData();
                            }
                        }
                    });
                    mRecommandFriendsBar.addBottomView(new BaseFunctionAdapter.OnGetViewListener() {
                        @Override
                        public View onGetView(int index, View convertView, ViewGroup viewGroup) {
                            return view;
                        }
                    });
                    getContainer().addView(
                            mRecommandFriendsBar.getContentView());
                }
            } else {
                // For any other status, the container shows the current post list, but only if
                // both the list bar and the container exist.
                if (mListPostBar != null) {
                    if (getContainer() != null) {
                        getContainer().removeAllViews();

                        showAddPostButton(false);

                        getContainer().addView(mListPostBar.getContentView());
                    }
                }
            }
            return 0;
        }
    };
}
