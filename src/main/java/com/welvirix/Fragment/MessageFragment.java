/*
 * Sets up a two-tab message pager that uses CommentFragment for both tabs. Each tab gets its
 * message type through a "msgtype" argument, and the tab titles come from a string-array resource.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.adapter.ViewPageFragmentAdapter;
import com.foreamlib.netdisk.model.NetdiskMsg;

public class MessageFragment extends BaseViewPagerFragment {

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
        // The array must have at least two entries, because indexes 0 and 1 are read.
        String[] array = getResources().getStringArray(R.array.message_viewpage_arrays);

        Bundle b = new Bundle();
        b.putInt("msgtype", NetdiskMsg.TYPE_COMMENT);
        // The comment tab uses TYPE_COMMENT, and the notice tab below uses TYPE_NOTIFY with the
        // same fragment class.
        adapter.addTab(array[0], "comment", CommentFragment.class, b);

        Bundle b2 = new Bundle();
        b2.putInt("msgtype", NetdiskMsg.TYPE_NOTIFY);
        adapter.addTab(array[1], "notice", CommentFragment.class, b2);
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // Runs after the base class's setting and replaces it. With a limit of 3 and only two
        // tabs, both tab fragments stay alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    void refreshListData() {

    }

    @Override
    public ViewGroup getNotificationContainer() {
        return null;
    }
}
