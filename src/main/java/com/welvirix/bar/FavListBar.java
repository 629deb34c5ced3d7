/*
 * Loads posts page by page for a list bar in one of three modes fixed at construction: the user's
 * favourites, trending posts, or friends' posts. The base class asks for data by item position.
 * absLoadData turns that position into a page number, calls the matching NetDiskController fetch,
 * and passes the result back through onFetchData with the page's start offset. Favourites fetched
 * with code 1 are also merged into the shared LocalFavList and saved.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.app.WelvirixApp;
import com.welvirix.util.LocalFavList;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

import java.util.List;
import java.util.Locale;

public class FavListBar extends PostBaseListBar {

    public static final int TYPE_MY_FAV = 0;
    public static final int TYPE_TRENDS = 1;
    public static final int TYPE_FRIEND_POSTS = 2;
    private static final int PAGE_SIZE = 15;
    NetDiskController mNetdisk;
    private int mFavType = TYPE_MY_FAV;

    /**
     * 构造
     *
     * @param context
     */
    public FavListBar(Context context, int type) {
        super(context);
        mFavType = type;
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
    }

    @Override
    protected void absLoadData(int pos) {
        // Positions map to 1-based pages of 15: pos 0 to 14 gives page 1, and pos 20 gives page 2.
        // For page 2 the start offset passed to onFetchData is (2 - 1) * 15 = 15, not the
        // requested pos.
        int page = pos / PAGE_SIZE + 1;
        if (mFavType == TYPE_MY_FAV) {
            mNetdisk.fetchFavouritePostList(page, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {

                @Override
                public void onFetchPostList(int code, List<Post> list, int totalCount) {
                    if (code == 1) {
                        // The shared local favourites list is only updated and saved on code 1,
                        // but onFetchData below is reached for every code.
                        LocalFavList.getInstance().addList(list);
                        LocalFavList.getInstance().saveList();
                    }
                    onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
                }
            });
        } else if (mFavType == TYPE_TRENDS) {
            // The third fetch argument is -1 when the configured locale's language matches
            // Locale.CHINESE, and 1 otherwise.
            boolean isChina = Locale.CHINESE.getLanguage().equals(mContext.getResources().getConfiguration().locale.getLanguage());
            mNetdisk.fetchTrendsPostList(page, PAGE_SIZE, isChina ? -1 : 1,
                    new NetDiskController.OnFetchPostListListener() {

                        @Override
                        public void onFetchPostList(int code, List<Post> list, int totalCount) {
                            onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
                        }
                    });
        } else if (mFavType == TYPE_FRIEND_POSTS) {
            mNetdisk.fetchFriendPostList(page, PAGE_SIZE, new NetDiskController.OnFetchPostListListener() {

                @Override
                public void onFetchPostList(int code, List<Post> list, int totalCount) {
                    onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
                }
            });
        }
    }
}
