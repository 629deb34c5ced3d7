/*
 * Shows the posts of one portal category under a title bar that has a back arrow. The portal item
 * must be set before the base class asks for the bars, because its object id filters the list and
 * its name becomes the title; without it, the list is unfiltered and the title is left unset.
 * Edit-menu requests and post removal are passed on to an external menu handler and to the list
 * bar.
 */
package com.welvirix.Fragment;

import android.view.View;

import com.drift.driftlife.R;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.foreamlib.netdisk.model.PortalItem;
import com.foreamlib.netdisk.model.Post;

public class FragmentAllPosts extends FragmentBasePost {

    private AllPostListBar mPostListBar;
    private PortalItem mPortalItem;
    private FragmentUserPosts.PopupEditMenu mPopupEditMenuIf;
    private TitleBar mTitleBar;

    /**
     * Read only when the bars are created, so changing it afterwards has no effect on them.
     */
    public void setPortalItem(PortalItem item) {
        mPortalItem = item;
    }

    public void setPopupEditMenu(FragmentUserPosts.PopupEditMenu menu) {
        mPopupEditMenuIf = menu;
    }

    @Override
    PostBaseListBar CreateListBar() {
        mPostListBar = new AllPostListBar(getActivity());
        // The list header is hidden in this view.
        mPostListBar.shouldShowHeaderView(false);
        if (null != mPortalItem) {
            mPostListBar.setCategoryId(mPortalItem.getObjectId());
        }
        return mPostListBar;
    }

    @Override
    TitleBar CreateTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitleBarRunner(runner);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        // INVISIBLE rather than GONE keeps the right title's space, so the centred title does not
        // shift.
        mTitleBar.getRightTitle().setVisibility(View.INVISIBLE);
        if (null != mPortalItem) {
            mTitleBar.setTitle(mPortalItem.getName(), false);
        }
        return mTitleBar;
    }

    @Override
    VideoPlayerBar createVideoPlayerBar() {
        return new VideoPlayerBar(getActivity(), 0);
    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View view, int id) {
            // Id 0 closes the host activity; every other id is ignored.
            if (id == 0) {
                getActivity().finish();
            }
        }
    };

    public void removeData(Post post) {
        // Requires that CreateListBar has already run; before that, mPostListBar is null.
        mPostListBar.removeData(post);
    }

    @Override
    void popupEditMenu(View view, Post post) {
        // With no menu handler set, edit-menu requests are silently ignored.
        if (null != mPopupEditMenuIf) {
            mPopupEditMenuIf.onPopupEditMenu(view, post);
        }
    }

}
