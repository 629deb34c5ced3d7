/*
 * Shows a paged list of users in one of six modes chosen at construction. These are the followers
 * or follows of a given user, the own friend list in plain or special form, a user search, or a
 * pick list built from the own friend list. The mode decides both the adapter and which
 * NetDiskController fetch absLoadData issues, and results come back through onFetchData with the
 * page's start offset. The list also gets a header row and a loading-more row, each inflated once
 * and then reused.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.adapter.FriendFollowAdapter;
import com.welvirix.adapter.FriendFollowerAdapter;
import com.welvirix.adapter.FriendSpecialFollowAdapter;
import com.welvirix.adapter.SelectFriendBaseAdapter;
import com.welvirix.adapter.SelectFriendFollowAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;

import java.util.List;

public class FriendListBar extends ListBar<Friend> {

    private static final String TAG = "FriendListBar";
    public static final int TYPE_FOLLOWS = 1;
    public static final int TYPE_FOLLOWERS = 0;
    public static final int TYPE_MY_SPECIAL_FOLLOWS = 2;
    public static final int TYPE_MY_FOLLOWS = 3;
    public static final int TYPE_SEARCH = 4;
    public static final int TYPE_SELECT_USERS = 5;
    NetDiskController mNetdisk;
    protected FriendBaseAdapter mAdapter;
    /**
     * Set only for TYPE_SELECT_USERS; every other known type fills mAdapter instead, so at most
     * one of the two adapters is non-null.
     */
    protected SelectFriendBaseAdapter mSelectAdapter;
    public static final int PAGE_SIZE = 15;
    private int mFriendType = TYPE_FOLLOWS;
    /**
     * Used only by the TYPE_FOLLOWS and TYPE_FOLLOWERS fetches; the other modes ignore it.
     */
    private int mUserId;
    private TextView tv_message_count;
    private String mSearchKey;
    private ViewGroup ll_msg_bg;

    /**
     * 构造
     *
     * @param context
     */
    public FriendListBar(Context context, int type, int userId) {
        super(context, 0);
        mUserId = userId;
        mFriendType = type;
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        // TYPE_FOLLOWERS and TYPE_MY_FOLLOWS share FriendFollowerAdapter, and TYPE_FOLLOWS and
        // TYPE_SEARCH share FriendFollowAdapter; a type outside 0 to 5 leaves both adapters null.
        if (type == TYPE_FOLLOWERS || type == TYPE_MY_FOLLOWS) {
            mAdapter = new FriendFollowerAdapter(context);
        } else if (type == TYPE_FOLLOWS) {
            mAdapter = new FriendFollowAdapter(context);
        } else if (type == TYPE_SEARCH) {
            mAdapter = new FriendFollowAdapter(context);
        } else if (type == TYPE_MY_SPECIAL_FOLLOWS) {
            mAdapter = new FriendSpecialFollowAdapter(context);
        } else if (type == TYPE_SELECT_USERS) {
            mSelectAdapter = new SelectFriendFollowAdapter(context);
        }

        if (mSelectAdapter != null) {
            setListAdapter(mSelectAdapter);
        } else {
            setListAdapter(mAdapter);
        }

        // Both branches install the same loading-more row; only the adapter that exists gets it.
        if (null != mAdapter) {
            mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

                @Override
                public View onGetView(int pos, View convertView, ViewGroup parent) {
                    View view = initLoadingMoreUi(convertView);
                    return view;
                }
            });
        }

        if (null != mSelectAdapter) {
            mSelectAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

                @Override
                public View onGetView(int pos, View convertView, ViewGroup parent) {
                    View view = initLoadingMoreUi(convertView);
                    return view;
                }
            });
        }

        // The header is inflated only when there is no view to reuse; fonts are applied again on
        // every bind.
        addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

            @Override
            public View onGetView(int pos, View convertView, ViewGroup parent) {
                View msgHead = convertView;
                if (msgHead == null) {
                    msgHead = LayoutInflater.from(mContext).inflate(R.layout.bar_new_message_cnt, null);
                }
                initHeadView(msgHead);
                return msgHead;
            }
        });
    }


    /**
     * Does nothing in TYPE_SELECT_USERS mode, since mAdapter is null there;
     * setSelectUserFuncListner is the counterpart for that mode.
     */
    public void setPostFuncListner(FriendBaseAdapter.OnFuncClickListener l) {
        if (mAdapter != null) {
            mAdapter.setOnFuncClickListener(l);
        }
    }

    public void setSelectUserFuncListner(SelectFriendBaseAdapter.OnBaseFuncClickListener l) {
        if (mSelectAdapter != null) {
            mSelectAdapter.setOnFuncClickListener(l);
        }
    }

    public SelectFriendBaseAdapter getSelectAdapter() {
        return mSelectAdapter;
    }


    @Override
    protected void absLoadData(int pos) {

        // Same paging as FavListBar: 15 per page, so pos 30 asks for page 3 and reports offset (3
        // - 1) * 15 = 30.
        int page = pos / PAGE_SIZE + 1;
        if (mFriendType == TYPE_FOLLOWS) {
            mNetdisk.fetchFriendList(mUserId, page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {

                @Override
                public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
                    onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
                }
            });
        } else if (mFriendType == TYPE_FOLLOWERS) {
            mNetdisk.fetchFollowerList(mUserId, page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {

                @Override
                public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
                    onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
                }
            });
        } else if (mFriendType == TYPE_MY_FOLLOWS || mFriendType == TYPE_MY_SPECIAL_FOLLOWS) {
            // Both own-list modes and TYPE_SELECT_USERS call fetchMyFriendList with the same
            // paging, so they load the same data and differ only in adapter.
            mNetdisk.fetchMyFriendList(page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {

                @Override
                public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
                    onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
                }
            });
        } else if (mFriendType == TYPE_SEARCH) {
            // The search term comes from setSearchKey; if that was never called, mSearchKey is
            // still null when passed here.
            mNetdisk.fetchUserList(mSearchKey, page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {

                @Override
                public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
                    onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
                }
            });
        } else if (mFriendType == TYPE_SELECT_USERS) {
            mNetdisk.fetchMyFriendList(page, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {

                @Override
                public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
                    onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
                }
            });
        }

    }

    /**
     * Only TYPE_SEARCH reads the key, and a new key takes effect on the next absLoadData call.
     */
    public void setSearchKey(String key) {
        mSearchKey = key;
    }


    private View initHeadView(View headView) {
        FontManager.changeFonts(headView);

        return headView;
    }


    /**
     * Returns a recycled row unchanged, so the loading text is set only when the row is first
     * inflated.
     */
    private View initLoadingMoreUi(View listItemLayout) {
        if (listItemLayout != null) {
            return listItemLayout;
        }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_loading_more, null);

        TextView txv = (TextView) view.findViewById(R.id.tv_loading_more);
        txv.setText(mContext.getString(R.string.loading));
        return view;
    }
}
