/*
 * Shows the logged-in user's own posts on top of the base post fragment, optionally preceded by
 * profile views. CreateListBar builds the post list bar and, when the header is enabled, adds an
 * introduction, a navigation and a header bar as list header rows, plus a second navigation bar as
 * a fixed top view; it then starts loading the user's info. The host's setters may run before or
 * after CreateListBar: each stores its value and applies it only to a bar that already exists. The
 * navigation bars switch between the posts, live and introduction tabs by changing the list's
 * filters, and edit menu requests go to the host through PopupEditMenu.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.welvirix.activity.UserPostsActivity;
import com.welvirix.adapter.BannerFamousPeopleRecyclerAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.bar.MyPostListBar;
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

public class FragmentMyPosts extends FragmentBasePost {
    private static final String TAG = "FragmentMyPosts";
	private MyPostListBar mMyPostBar;
	/**
	 * Passed to the list bar's setIsExceptChannel and defaults to 1; the live tab passes 0 to the
	 * bar without changing this field, so the posts tab can restore the stored value.
	 */
	private int isExceptChannel = 1;
	/*************************my posts head view data*******************************/
	private UserPostListHeaderBar mHeaderBar;  
	private UserPostListNavigationBar mNavigationBar; 
	private UserPostListNavigationBar mNavigationBar2; 
	private UserPostListIntroductionBar mIntroductionBar;
	private UserPostListHeaderBar.OnClickFunc mOnClickHeadFunc;
	private UserPostListIntroductionBar.OnClickFunc mOnClickIntro;
	private UserInfo mUserInfo;
	private PopupEditMenu mPopupEditMenuIf;
	private	UserInformation	mUserDetailInfo;
	/**
	 * Read only in CreateListBar, so enableHeader must be called before the list bar is built.
	 */
	private boolean mEableHeader = true;
	/**
	 * -1 means no filter was set, and CreateListBar then uses 100, the same value the posts and
	 * live tabs set.
	 */
	private int mFilter = -1;
	/*************************end my posts head view data*******************************/
	public void setPopupEditMenu(PopupEditMenu popupEditMenuIf){
		mPopupEditMenuIf = popupEditMenuIf;
	}
	
	public void enableHeader(boolean enable){
		mEableHeader = enable;
	}
	
	/**
	 * Stores the filter and applies it at once if the list bar exists; otherwise CreateListBar
	 * applies it.
	 */
	public void setPostFilter(int flag){
		mFilter  = flag;
		if(mMyPostBar!=null){
			mMyPostBar.setObjectTypeFilter(mFilter);
		}
			
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
	

	
    @Override
    public void onResume() {
    	super.onResume();

    }
    
    /**
     * The introduction bar receives the stored info later in CreateListBar, but the header bar
     * gets it only here and only if it already exists.
     */
    public void setDetailInfo(UserInformation userInfo){
		mUserDetailInfo = userInfo;
		if(mIntroductionBar!=null){
			mIntroductionBar.setDetailInfo(mUserDetailInfo);
		}
		if(mHeaderBar!=null){
			mHeaderBar.setDetailInfo(mUserDetailInfo);
		}
	}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// After the view exists, fetches the user's follower friend list and passes it to the
    	// introduction bar on code 1; mIntroductionBar is set in CreateListBar, so the list bar
    	// must already be built.
    	mNetdisk.findFriendListOfFollower(mCloud.getLoginInfo().getUserId()+"", new NetDiskController.OnFetchFriendListListener() {
	        @Override
	        public void onFetchFriendList(int code, List<Friend> friendList, int totalcount) {
                if(code == 1){
                    mIntroductionBar.setAlikeCorades(friendList);
                }
    	    }
		});
    }
    
    
    
    public void setIsExceptChannel(int isExceptChannel) {
        this.isExceptChannel = isExceptChannel;
    }
    
    @Override
	PostBaseListBar CreateListBar() {
    	// Feeds only the elapsed build time that is logged at the end.
    	long time = System.currentTimeMillis();
    	mMyPostBar = new MyPostListBar(getActivity());
    	mMyPostBar.setIsExceptChannel(isExceptChannel);
        mHeaderBar = new UserPostListHeaderBar(getActivity());
        mNavigationBar = new UserPostListNavigationBar(getActivity());
        mNavigationBar2 = new UserPostListNavigationBar(getActivity());
        mIntroductionBar= new UserPostListIntroductionBar(getActivity());
        if(mUserDetailInfo!=null){
        	mIntroductionBar.setDetailInfo(mUserDetailInfo);
        }
        // Header rows are added in the order introduction, navigation, header bar; the second
        // navigation bar becomes the top view, and both navigation bars get the same tab handling
        // so they stay in step.
        if(mEableHeader){
        	mMyPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
        		@Override
        		public View onGetView(int position, View convertView, ViewGroup parent) {
        			View view = mIntroductionBar.getView(convertView);
        			// The friend click listener is set again each time the row view is fetched.
        			mIntroductionBar.setOnFriendsOfFollowerItemClcikListener(mOnClickFriend);
        			return view;
        		}
        	});
        	
        	mMyPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
        		@Override
        		public View onGetView(int position, View convertView, ViewGroup parent) {
        			View view = mNavigationBar.getView(convertView);
        			return view;
        		}
        	});
        	
        	mMyPostBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
        		@Override
        		public View onGetView(int position, View convertView, ViewGroup parent) {
        			View view = mHeaderBar.getView(convertView);
        			return view;
        		}
        	});
        	mMyPostBar.setTopView(mNavigationBar2.getView(null));
        	mHeaderBar.setOnClickFunc(mOnClickHeadFunc);
        	if(mUserInfo != null){
        		mHeaderBar.setBaseInfo(mUserInfo);
        	}
        	mNavigationBar.setOnClickFunc(getOnClickFunc());
        	mNavigationBar2.setOnClickFunc(getOnClickFunc());
        	mIntroductionBar.setOnClickFunc(mOnClickIntro);
        }
        mMyPostBar.shouldShowHeaderView(false);
        mMyPostBar.enableLoadData(true);
        mMyPostBar.setIsExceptChannel(isExceptChannel);
        // Loading is enabled and the filter falls back to 100 when none was set.
        mMyPostBar.setObjectTypeFilter(mFilter != -1 ? mFilter : 100);
        // loadInfo uses mHeaderBar, which is created above even when the header is disabled.
        loadInfo();
        Log.e(TAG, "use time ="+(System.currentTimeMillis()-time));
        return mMyPostBar;
	}
    
    /**
     * Stores the callback for CreateListBar and applies it at once if the header bar exists.
     */
    public void setOnClickHeaderFunc(UserPostListHeaderBar.OnClickFunc clickFunc){
    	mOnClickHeadFunc = clickFunc;
    	if(mHeaderBar!=null){
    		mHeaderBar.setOnClickFunc(clickFunc);
    	}
    }
    
    /**
     * Stores the callback for CreateListBar and applies it at once if the introduction bar exists.
     */
    public void SetOnClickIntroductionFunc(UserPostListIntroductionBar.OnClickFunc clickFunc){
    	mOnClickIntro = clickFunc;
    	if(mIntroductionBar!=null){
    		mIntroductionBar.setOnClickFunc(clickFunc);
    	}
    }
    
    
    /**
     * Each call returns a new listener, and each tab marks both navigation bars with the same
     * index (2 posts, 3 live, 1 introduction), so the header row and the top view always match.
     */
    public UserPostListNavigationBar.OnClickFunc getOnClickFunc(){
    	return new UserPostListNavigationBar.OnClickFunc() {
    		
    		
			@Override
			public void onClickPost(View view) {
				mNavigationBar.initBar(2);
				mNavigationBar2.initBar(2);
				// Posts tab: turns loading back on, restores the stored channel flag, hides the
				// introduction and sets filter 100.
				mMyPostBar.enableLoadData(true);
                mMyPostBar.setIsExceptChannel(isExceptChannel);
				mIntroductionBar.setVisibility(View.GONE);
				mMyPostBar.setObjectTypeFilter(100);
			}
			
			@Override
			public void onClickLive(View view) {
				mNavigationBar.initBar(3);
				mNavigationBar2.initBar(3);
				mMyPostBar.enableLoadData(true);
                mIntroductionBar.setVisibility(View.GONE);
				// The live tab differs from posts only in passing 0 as the channel flag, which is
				// not stored.
				mMyPostBar.setIsExceptChannel(0);
				mMyPostBar.setObjectTypeFilter(100);
			}
			
			@Override
			public void onClickIntroduction(View view) {
				mNavigationBar.initBar(1);
				mNavigationBar2.initBar(1);
				// The introduction tab stops list loading and shows the introduction bar instead.
				mMyPostBar.enableLoadData(false);
				mIntroductionBar.setVisibility(View.VISIBLE);
			}
		};
		
    }
    
    
    
    
	
	public void loadInfo(){
		
    	// Sets basic header info from the login info, then requests the user list for this user id
    	// with the arguments 1 and 1; mOnFetchFollowerListener fills in the counts.
    	mHeaderBar.setBaseInfo(mCloud.getLoginInfo());
    	mNetdisk.fetchUserList(mCloud.getLoginInfo().getUserId(), 
    			1, 1, mOnFetchFollowerListener);
	}
   
    NetDiskController.OnFetchFriendListListener    mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {
        
        @Override
        public void onFetchFriendList(int result,
                List<Friend> list,
                int totalcount) {
            // Only on result 1 with a non-empty list does the first entry supply the friend count,
            // follower count and level shown in the header; otherwise the header stays unchanged.
            if (result == 1) {
                if (list.size()>0) {
                    mHeaderBar.setLeftRightNum(list.get(0).getFriendsCount(), list.get(0).getFollowersCount());
                    mHeaderBar.setUserLevel(list.get(0));
                    
                }
            }
        }
    };
    
    //删除指定的ｐｏｓｔ
    public void removeData(Post post)
    {
    	// mMyPostBar is null until CreateListBar has run.
    	mMyPostBar.removeData(post);
    }
   
	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(), 0);
	}
    

    
    
    @Override
    void popupEditMenu(View view, Post post) {
    	// Without a registered PopupEditMenu the request is ignored.
    	if(mPopupEditMenuIf!=null){
    		mPopupEditMenuIf.onPopupEditMenu(view, post);
    	}
    	
    }



	@Override
	TitleBar CreateTitleBar() {
		// Returns null, so this fragment supplies no title bar of its own.
		return null;
	}
	
	public interface PopupEditMenu{
		public void onPopupEditMenu(View view, Post post);
	}
	
	private BannerFamousPeopleRecyclerAdapter.OnFunClicklistener  mOnClickFriend = new BannerFamousPeopleRecyclerAdapter.OnFunClicklistener() {
		
		@Override
		public void onFunClick(Friend friend) {
			// Opens UserPostsActivity for the tapped friend, passing userName and the int userId
			// as extras.
			int userId = friend.getId();
			String userName = friend.getUserName();
			Intent intent = new Intent(getActivity(), UserPostsActivity.class);
    		intent.putExtra("userName",userName);
    		intent.putExtra("userId", userId);
    		startActivity(intent);
		}
	};
   
}
