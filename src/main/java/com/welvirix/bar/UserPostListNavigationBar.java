/*
 * Three-tab switch for the post list that keeps one tab selected at a time. The constructor
 * inflates bar_postlist_navigation, binds the tabs and selects the image tab; selectedView tracks
 * the current tab so a tap can clear it before marking the new one. Taps also notify an
 * OnClickFunc, while initBar changes the selection without any callback.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;

public class UserPostListNavigationBar implements View.OnClickListener {
    private Context mContext;
    private View mConvertView;

    private OnClickFunc mOnClickFunc;

    public void setOnClickFunc(OnClickFunc onClickFunc) {
        mOnClickFunc = onClickFunc;
    }

    private ViewGroup ui_video;
    private ViewGroup ui_image;
    private ViewGroup ui_channel;

    private View selectedView;

    public UserPostListNavigationBar(Context context) {
        mContext = context;
        mConvertView = LayoutInflater.from(mContext).inflate(
                R.layout.bar_postlist_navigation, null);
        initVideoInfoBar(mConvertView);
    }

    public View getView(View convertView) {
        // Returns the view built in the constructor.
        if (mConvertView != null) {
            return mConvertView;
        }
        mConvertView = LayoutInflater.from(mContext).inflate(
                R.layout.bar_postlist_navigation, null);

        return mConvertView;
    }

    private void initVideoInfoBar(View view) {
        ui_video = (ViewGroup) view.findViewById(R.id.ui_video);
        ui_image = (ViewGroup) view.findViewById(R.id.ui_image);
        ui_channel = (ViewGroup) view.findViewById(R.id.ui_channel);

        ui_video.setOnClickListener(this);
        ui_image.setOnClickListener(this);
        ui_channel.setOnClickListener(this);

        // The image tab starts selected, the same state initBar(2) sets.
        selectedView = ui_image;
        ui_image.setSelected(true);
    }

    /**
     * 1 selects video, 2 image and 3 channel, and any other value changes nothing. selectedView is
     * updated here too, and onClick clears only that view.
     */
    public void initBar(int tabNum){
        if(tabNum == 1){
            selectedView = ui_video;
            ui_video.setSelected(true);
            ui_image.setSelected(false);
            ui_channel.setSelected(false);
        }else if(tabNum == 2){
            selectedView = ui_image;
            ui_video.setSelected(false);
            ui_image.setSelected(true);
            ui_channel.setSelected(false);
        }else if(tabNum == 3){
            selectedView = ui_channel;
            ui_video.setSelected(false);
            ui_image.setSelected(false);
            ui_channel.setSelected(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Selection moves on every tap, even with no callback set or when the tapped tab is
        // already selected.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        selectedView = v;
        selectedView.setSelected(true);

        int id = v.getId();
        // ui_video calls onClickIntroduction, ui_image calls onClickPost and ui_channel calls
        // onClickLive.
        if (id == R.id.ui_video) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickIntroduction(v);
            }
        } else if (id == R.id.ui_image) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickPost(v);
            }
        } else if (id == R.id.ui_channel) {
            if (mOnClickFunc != null) {
                mOnClickFunc.onClickLive(v);
            }
        }
    }

    /**
     * Callbacks run after the selection has already moved to the tapped tab.
     */
    public interface OnClickFunc {
        void onClickIntroduction(View view);

        void onClickPost(View view);

        void onClickLive(View view);
    }
}
