/*
 * Library screen with a title bar that holds a photo/video toggle. The toggle drives the two-page
 * pager of LibraryFragmentBase through switchFile. The hosting activity turns selection mode off
 * or on through onMainAction. initTitleBar creates mTitleBar, and initTitledBar adds the toggle
 * into that bar's function container, so the two must run in that order.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drift.driftlife.R;
import com.welvirix.activity.MainActivity;
import com.welvirix.bar.TitleBar;

public class LibraryFragment extends LibraryFragmentBase implements MainActivity.OnMainListener {
    private ImageView iv_btn_photo;
    private ImageView iv_btn_video;
    private ViewGroup ll_btn_photo;
    private ViewGroup ll_btn_video;

    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {


        @Override
        public void clickFunc(View v, int function) {
            v.getId();
        }
    };

    @Override
    protected void initTitleBar(ViewGroup titledBar) {
        // Creates and attaches the title bar that initTitledBar later reads through mTitleBar.
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(titledBar);
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.showUploadIcon();
        mTitleBar.setTitleBarRunner(runner);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initTitledBar() {
        // The function container must be a RelativeLayout, otherwise the cast throws.
        RelativeLayout bar_fun_container = (RelativeLayout) mTitleBar.getBar_fun_container();
        bar_fun_container.addView(initBarFun());
    }

    private View titleFunView;

    private View initBarFun() {
        // Inflates with no parent, so the layout root's own layout parameters are not applied
        // until the view is added to the container. The toggle starts with photo selected.
        titleFunView = LayoutInflater.from(getActivity()).inflate(R.layout.bar_btn_photo_video_selector, null);
        iv_btn_photo = (ImageView) titleFunView.findViewById(R.id.iv_btn_photo);
        iv_btn_video = (ImageView) titleFunView.findViewById(R.id.iv_btn_video);
        ll_btn_photo = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_photo);
        ll_btn_video = (ViewGroup) titleFunView.findViewById(R.id.ll_btn_video);
        titleFunView.setSelected(true);
        iv_btn_photo.setSelected(true);
        iv_btn_video.setSelected(false);

        ll_btn_photo.setOnClickListener(mTitleOnClickListener);
        ll_btn_video.setOnClickListener(mTitleOnClickListener);
        return titleFunView;
    }


    private View.OnClickListener mTitleOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping the option that is already selected returns early, so switchFile does not
            // run again. The selected state of the whole toggle view is true for photo and false
            // for video. Choosing video also sets force refresh before switching to page 1.
            int id = v.getId();
            if (id == R.id.ll_btn_photo) {
                if (iv_btn_photo.isSelected()) {
                    return;
                }
                titleFunView.setSelected(true);
                iv_btn_photo.setSelected(true);
                iv_btn_video.setSelected(false);
                switchFile(0);
            } else if (id == R.id.ll_btn_video) {
                if (iv_btn_video.isSelected()) {
                    return;
                }
                titleFunView.setSelected(false);
                iv_btn_photo.setSelected(false);
                iv_btn_video.setSelected(true);
                setForceRefresh(true);
                switchFile(1);
            }
        }
    };

    @Override
    void refreshListData() {

    }

    public void switchFileType(int fileTag) {
        switchFile(fileTag);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == true) {
            selectOff();
        }

        refreshListData();
    }

    @Override
    ViewGroup getNotificationContainer() {
        return null;
    }

    @Override
    public void onMainAction(int action) {
        switch (action) {
            case 1:
                selectOff();
                break;
            case 2:
                selectOn();
                break;
        }
    }
}
