/*
 * Inflates the shared playback layout and keeps its rl_main container for subclasses to fill. It
 * also sets up a back icon that starts hidden and finishes the activity when tapped.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drift.driftlife.R;

// base screen for video playback; subclasses add the player view
public abstract class PlaybackVideoBaseActivity extends BaseActivity {
    private static final String TAG = "PlaybackFileBaseActivity";

    private Activity mContext;
    private ViewGroup rl_main;

    protected ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        View v = LayoutInflater.from(this).inflate(R.layout.activity_playback_file, null);
        setContentView(v);
        initView(v);
    }

    protected View getContentView() {
        return rl_main;
    }

    protected void addMainContentView(View v) {
        // Index 0 puts the new view first among rl_main's children, behind views already there in
        // default drawing order; rl_main is only set in onCreate, so calling earlier fails.
        rl_main.addView(v, 0);
    }

    private void initView(View v) {
        rl_main = (ViewGroup) v.findViewById(R.id.rl_main);

        iv_back = (ImageView) v.findViewById(R.id.iv_back);
        // Hidden by default; subclasses decide when to show it.
        iv_back.setVisibility(View.GONE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
