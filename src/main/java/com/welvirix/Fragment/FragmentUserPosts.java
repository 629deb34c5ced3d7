/*
 * Shows one user's profile page as a post list with header rows for a profile summary, a tab strip
 * and an introduction panel. CreateListBar builds an AllPostListBar and the header bars, then
 * applies any values stored by the setters before it ran. Each setter stores its value and
 * forwards it only once the matching bar exists, so callers may configure the fragment before or
 * after the views are built. The tab strip exists twice, once as a list header row and once as the
 * list's top view, and one click handler keeps both in the same state. A friend tapped in the
 * introduction panel opens that user's own posts screen.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.activity.UserPostsActivity;
import com.welvirix.adapter.BannerFamousPeopleRecyclerAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserPostListHeaderBar;
import com.welvirix.bar.UserPostListIntroductionBar;
import com.welvirix.bar.UserPostListNavigationBar;
import com.welvirix.bar.VideoPlayerBar;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.UserInformation;

import java.util.List;

public class FragmentUserPosts extends FragmentBasePost {
    private static final String TAG = "FragmentUserPosts";

    /**
     * Created in CreateListBar, so it stays null until then; removeData needs it to exist.
     */
    private AllPostListBar mUserPostBar;
    private UserInfo mUserInfo;
    private UserInformation mUserDetailInfo;
    private boolean mEnableHeader = true;

    private UserPostListHeaderBar mHeaderBar;
    private UserPostListNavigationBar mNavigationBar;
    private UserPostListNavigationBar mNavigationBar2;
    private UserPostListIntroductionBar mIntroductionBar;

    private UserPostListHeaderBar.OnClickFunc mOnClickHeadFunc;
    private UserPostListIntroductionBar.OnClickFunc mOnClickIntro;
    private boolean isShowHeardView;

    /**
     * The receiver set here gets the edit-menu requests that popupEditMenu forwards.
     */
    public void setPopupEditMenu(PopupEditMenu popupEditMenuIf) {
        mPopupEditMenuIf = popupEditMenuIf;
    }

    private PopupEditMenu mPopupEditMenuIf;

    /**
     * Read only in CreateListBar, so this must be called before the list bar is built.
     */
    public void setShowHeaderView(boolean is) {
        isShowHeardView = is;
    }

    public interface PopupEditMenu {
        void onPopupEditMenu(View clickItemView, Post obj);
    }

    /**
     * 设置是否显示头部栏，包括显示用户信息栏和导航栏
     *
     * @param enable
     */
    public void enableHeader(boolean enable) {
        // Read only in CreateListBar, so changing it afterwards does not add or remove header
        // rows.
        mEnableHeader = enable;
    }

    private int mFilter = -1;

    private int mUserIdFilter = -1;

    /**
     * The value is kept so that CreateListBar can apply it to a list bar built later.
     */
    public void setUserIdFilter(int UserId) {
        this.mUserIdFilter = UserId;
        if (mUserPostBar != null) {
            mUserPostBar.setUserIdFilter(UserId);
        }
    }

    /**
     * 设置文章过滤方式
     *
     * @param objectType
     */
    public void setPostFilter(int objectType) {
        this.mFilter = objectType;
        if (mUserPostBar != null) {
            mUserPostBar.setObjectTypeFilter(objectType);
        }
    }

    public static FragmentUserPosts newInstance() {
        FragmentUserPosts f = new FragmentUserPosts();
        return f;
    }

    private BannerFamousPeopleRecyclerAdapter.OnFunClicklistener mOnClickFriend;

    {
        // Opens UserPostsActivity for the tapped friend, passing the id and name under the extras
        // "userId" and "userName".
        mOnClickFriend = new BannerFamousPeopleRecyclerAdapter.OnFunClicklistener() {
            @Override
            public void onFunClick(Friend friend) {
                int userId = friend.getId();
                String userName = friend.getUserName();

                Intent intent = new Intent(getActivity(), UserPostsActivity.class);
                intent.putExtra("userName", userName);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        };
    }

    /**
     * The value is kept for CreateListBar, which applies it only to the introduction bar; the
     * header bar receives it here only if it already exists.
     */
    public void setDetailInfo(UserInformation detailInfo) {
        mUserDetailInfo = detailInfo;
        if (mIntroductionBar != null) {
            mIntroductionBar.setDetailInfo(detailInfo);
        }
        if (mHeaderBar != null) {
            mHeaderBar.setDetailInfo(mUserDetailInfo);
        }
    }

    /**
     * The value is kept so CreateListBar can apply it to the header bar when headers are enabled.
     */
    public void setBaseInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        if (mHeaderBar != null) {
            mHeaderBar.setBaseInfo(userInfo);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads the follower friend list for the logged-in user, passing the id as a string. An
        // errcode of 1 counts as success, and the list goes to the introduction bar. That bar is
        // created in CreateListBar, which must have run before this callback arrives.
        mNetdisk.findFriendListOfFollower("" + mCloud.getLoginInfo().getUserId(), new NetDiskController.OnFetchFriendListListener() {
            @Override
            public void onFetchFriendList(int errcode, List<Friend> objs, int totalItems) {
                if (errcode == 1) {
                    mIntroductionBar.setAlikeCorades(objs);
                }
            }
        });
    }

    /**
     * Builds the list and its header bars and returns the list to the base class. Values stored by
     * earlier setter calls are applied here.
     */
    PostBaseListBar CreateListBar() {
        mUserPostBar = new AllPostListBar(getActivity());

        mUserPostBar.shouldShowHeaderView(isShowHeardView);

        mUserPostBar.setUserIdFilter(mUserIdFilter);

        mHeaderBar = new UserPostListHeaderBar(getActivity());

        mNavigationBar = new UserPostListNavigationBar(getActivity());
        mNavigationBar2 = new UserPostListNavigationBar(getActivity());
        // The second tab strip becomes the list's top view, while the first becomes a header row
        // below.
        mUserPostBar.setTopView(mNavigationBar2.getView(null));

        mIntroductionBar = new UserPostListIntroductionBar(getActivity());

        if (mUserDetailInfo != null) {
            mIntroductionBar.setDetailInfo(mUserDetailInfo);
        }

        if (mEnableHeader) {
            // Three header rows are added in the order introduction, tab strip, profile header.
            // The friend-click listener is set again on each getView.
            mUserPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
                @Override
                public View onGetView(int position, View convertView, ViewGroup parent) {
                    View v = mIntroductionBar.getView(convertView);
                    mIntroductionBar.setOnFriendsOfFollowerItemClcikListener(mOnClickFriend);
                    return v;
                }
            });

            mUserPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
                @Override
                public View onGetView(int position, View convertView, ViewGroup parent) {
                    return mNavigationBar.getView(convertView);
                }
            });

            mUserPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
                @Override
                public View onGetView(int position, View convertView, ViewGroup parent) {
                    return mHeaderBar.getView(convertView);
                }
            });

            // Applies the header and introduction callbacks stored earlier by setOnClickHeaderFunc
            // and SetOnClickIntroductionFunc.
            mHeaderBar.setOnClickFunc(mOnClickHeadFunc);

            if (mUserInfo != null) {
                mHeaderBar.setBaseInfo(mUserInfo);
            }

            // Each tab strip gets its own handler instance, but each handler updates both strips,
            // so they always show the same tab.
            mNavigationBar.setOnClickFunc(getOnClickFunc());
            mNavigationBar2.setOnClickFunc(getOnClickFunc());
            mIntroductionBar.setOnClickFunc(mOnClickIntro);
        }

        mUserPostBar.enableLoadData(true);


        // About 100 ms after the list is built, sets the object type filter to -1, the same value
        // the Posts tab uses.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mUserPostBar.setObjectTypeFilter(-1);
            }
        }, 100);
        return mUserPostBar;
    }


    /**
     * Does nothing when the friend is null or the header bar is not built yet.
     */
    public void freshFriendInfo(Friend friend) {
        if (friend != null && mHeaderBar != null) {
            mHeaderBar.setLeftRightNum(friend.getFriendsCount(),
                    friend.getFollowersCount());
            mHeaderBar.setIsFriend(friend.isMyFriend());
            mHeaderBar.setUserLevel(friend);
        }
    }

    /**
     * The callback is kept and applied in CreateListBar if the header bar does not exist yet.
     */
    public void setOnClickHeaderFunc(UserPostListHeaderBar.OnClickFunc mOnClickFunc) {
        mOnClickHeadFunc = mOnClickFunc;
        if (mHeaderBar != null) {
            mHeaderBar.setOnClickFunc(mOnClickFunc);
        }
    }

    /**
     * The callback is kept and applied in CreateListBar if the introduction bar does not exist
     * yet.
     */
    public void SetOnClickIntroductionFunc(UserPostListIntroductionBar.OnClickFunc mOnClickFunc) {
        mOnClickIntro = mOnClickFunc;
        if (mIntroductionBar != null) {
            mIntroductionBar.setOnClickFunc(mOnClickFunc);
        }
    }

    /**
     * Returns a new handler on each call. Posts selects tab 2 with filter -1 and Live selects tab
     * 3 with filter 100. Both hide the introduction bar and enable loading. Introduction selects
     * tab 1, stops loading and shows the introduction bar.
     */
    public UserPostListNavigationBar.OnClickFunc getOnClickFunc() {
        return new UserPostListNavigationBar.OnClickFunc() {

            @Override
            public void onClickPost(View v) {
                mNavigationBar.initBar(2);
                mNavigationBar2.initBar(2);
                mUserPostBar.enableLoadData(true);
                mIntroductionBar.setVisibility(View.GONE);
                mUserPostBar.setObjectTypeFilter(-1);
            }

            @Override
            public void onClickLive(View v) {
                mNavigationBar.initBar(3);
                mNavigationBar2.initBar(3);
                mUserPostBar.enableLoadData(true);
                mIntroductionBar.setVisibility(View.GONE);
                mUserPostBar.setObjectTypeFilter(100);
            }

            @Override
            public void onClickIntroduction(View v) {
                mNavigationBar.initBar(1);
                mNavigationBar2.initBar(1);
                mUserPostBar.enableLoadData(false);
                mIntroductionBar.setVisibility(View.VISIBLE);
            }
        };
    }

    NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

        @Override
        public void onFetchFriendList(int errcode, List<Friend> objs, int totalItems) {
            if (errcode == 1 && objs.size() > 0) {
                mHeaderBar.setLeftRightNum(objs.get(0).getFriendsCount(), objs
                        .get(0).getFollowersCount());
                mHeaderBar.setUserLevel(objs.get(0));
            }

        }
    };

    public void removeData(Post post) {
        mUserPostBar.removeData(post);
    }

    VideoPlayerBar createVideoPlayerBar() {
        return new VideoPlayerBar(getActivity(), 0);
    }

    /**
     * Returns null, so this fragment supplies no title bar.
     */
    TitleBar CreateTitleBar() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the base class's automatic refresh when an upload finishes.
        setEnableAutoRefreshByUploadFinish(false);
    }

    @Override
    void popupEditMenu(View clickItemView, Post obj) {
        if (mPopupEditMenuIf != null) {
            mPopupEditMenuIf.onPopupEditMenu(clickItemView, obj);
        }
    }

}
