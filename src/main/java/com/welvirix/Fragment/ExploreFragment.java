/*
 * Sets up a two-tab pager that shows trending posts and posts from followed users. Each tab uses
 * the same string as both its title and its tag. The pager keeps up to three pages alive off
 * screen. On each resume, a pending "LOG" string from preferences is passed to CameraActionManager
 * and then cleared, so each stored value is written only once.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.adapter.ViewPageFragmentAdapter;
import com.welvirix.util.CameraActionManager;
import com.welvirix.util.PreferenceUtil;

public class ExploreFragment extends BaseViewPagerFragment {

    private String log;
    CameraActionManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {

        String[] subTags = getResources().getStringArray(R.array.explore_viewpage_arrays);
        adapter.addTab(getString(R.string.menu_left_hottest), getString(R.string.menu_left_hottest),
                FragmentTrends.class, null);
        adapter.addTab(getString(R.string.following), getString(R.string.following),
                FragmentFriendPosts.class, null);
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // Set after the base call so this value overrides whatever the base class applies.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        log = PreferenceUtil.getString("LOG");
        // The preference is reset to an empty string after writing, so the same value is not
        // written again on the next resume.
        if(!TextUtils.isEmpty(log)){
            CameraActionManager.getInstance().writeCameraCode(log);
            PreferenceUtil.putString("LOG", "");
        }
    }

    @Override
    void refreshListData() {

    }

    @Override
    public ViewGroup getNotificationContainer() {
        return null;
    }
}
