/*
 * Inflates a layout for the camera video and capture screen. newInstance records one of the MODE_
 * constants in mType, which defaults to MODE_VIDEO.
 */
package com.welvirix.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drift.driftlife.R;

public final class FragmentWifiCamVideoAndCapture extends Fragment {
    /**
     * Mode values accepted by newInstance; any other int is stored as given.
     */
    public static final int MODE_VIDEO = 0;
    public static final int MODE_PHOTO = 1;
    public static final int MODE_SHOOT_INTERNAL_PHOTO = 2;
    public static final int MODE_SHOOT_INTERNAL_VIDEO = 3;
    public static final int MODE_SHOOT_BURST = 4;


    private View mContentView;
    private ImageView iv_start;
    private ImageView iv_recording;
    private ViewGroup rl_cam_setting;
    private TextView tv_cam_setting;
    private ImageView iv_cam_file;
    private ViewGroup rl_cam_video_fun;

    private int mType = MODE_VIDEO;

    public static FragmentWifiCamVideoAndCapture newInstance(int type) {
        FragmentWifiCamVideoAndCapture fragment = new FragmentWifiCamVideoAndCapture();
        fragment.mType = type;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is used only for layout parameters because attachToRoot is false. The root
        // view is cast to ViewGroup, so the layout root must be a ViewGroup or a
        // ClassCastException is thrown.
        mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_wifi_cam_video_capture, container, false);
        return mContentView;
    }
}
