/*
 * Plays a recorded video in an editing screen where the user can mute the clip's own audio, pick
 * background music and tap a filter swatch, then turns those choices into a queue of FFmpeg
 * commands and publishes the result. onCreate runs initView before initTitleBar, loadFilter and
 * initData because those use the views it looks up. Music plays through the Player singleton and
 * follows the video through the player's status listener. Commands run one at a time: processVideo
 * fills the queue and starts the first, and each finish broadcast that FinishReceiver gets calls
 * runCmd for the next.
 */
package com.welvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Edition.LocalFileEdition;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.util.Player;
import com.welvirix.view.component.ThemeRadioButton;
import com.foreamlib.util.FileUtil;
import com.foreamlib.util.MyDate;
import com.yyxu.download.utils.ConvertToUtils;

import io.vov.vitamio.FFmpegNativeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/* 录制生成视频播放、编辑操作 */
public class VideoEditActivity extends BaseActivity implements View.OnClickListener {
    protected VideoPlayerBar mCurVideoPlayer = null;
    private ImageView mCover;

    private String mInputVideoPath;
    private String mOutputPath;

    private RelativeLayout full_view;

    private RelativeLayout rl_title_container;
    private TitleBar mTitleBar;

    private TextView tv_video_edit_filter;
    private ImageView iv_video_edit_audio, iv_video_edit_music;

    private HorizontalScrollView record_filter_layout;
    private RadioGroup record_filter_container;

    private static final int[] FILTER_ICONS = {
            R.drawable.p_video_edit_color_base,
            R.drawable.p_video_edit_color_base,
            R.drawable.p_video_edit_color_base,
            R.drawable.p_video_edit_color_base,
            R.drawable.p_video_edit_color_base,
            R.drawable.p_video_edit_color_base,
            R.drawable.p_video_edit_color_base};

    private RelativeLayout rl_player_container, rl_player_bg;

    /**
     * An empty string means no music is chosen; it is passed unchanged to the command builder.
     */
    private String mSelectMusicPath = "";

    /**
     * haveOrigAudio starts true, so the clip keeps its own sound unless the user toggles it off.
     */
    private boolean haveMusic = false, haveOrigAudio = true;

    private SelectMusicDialog dialog;

    private FinishReceiver mReceiver;

    /**
     * Filled by getCmd_vedio_add_music in processVideo and drained one command per runCmd call.
     */
    private Queue<String> cmdQueue = new LinkedList<String>();

    /**
     * Clip length passed to the command builder; stays 20 when the intent has no EXTRA_VIEDE_TIME
     * extra.
     */
    private int mVideoTime = 20;

    /**
     * Created on the first processVideo call and reused by later ones.
     */
    private FFmpegNativeHelper mFFmpegHelper;

    // 处理完成后，显示和判断
    public interface OnFinishListener {
        public void onFinish(String path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        initView();
        initTitleBar();
        loadFilter();
        initData();
        initReciver();
    }

    private void initData() {
        mInputVideoPath = this.getIntent().getExtras()
                .getString("EXTRA_VIEDE_PATH");
        // start to play
        mCurVideoPlayer = new VideoPlayerBar(this);
        // Index 0 puts the player view under any other children of the container.
        rl_player_container.addView(mCurVideoPlayer.getView(), 0);
        mCurVideoPlayer.playVideo(mInputVideoPath);

        mVideoTime = this.getIntent().getIntExtra("EXTRA_VIEDE_TIME", 20);

        // 重新布局播放视频控件
        int h = getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;

        ViewGroup.LayoutParams param = rl_player_container.getLayoutParams();
        param.height = h;
        rl_player_container.setLayoutParams(param);
        // The container and the background view get the same params object, so both have the same
        // height.
        rl_player_bg.setLayoutParams(param);

        mCurVideoPlayer.getMediaController().hidePlayBackIcon();
        mCurVideoPlayer.getMediaController().hideZoomIcon();

        mCurVideoPlayer.hidePlayBackIcon();

        mCurVideoPlayer.setStandByShot(mInputVideoPath, mInputVideoPath);

        dialog = new SelectMusicDialog(this, SelectMusicDialog.DIALOG_TYPE_LOCAL);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                // The choice is read from a static field on the dialog, and null is treated as "no
                // music".
                mSelectMusicPath = SelectMusicDialog.mSelectPath == null ? "" : SelectMusicDialog.mSelectPath;
                haveMusic = !mSelectMusicPath.equals("");
                if (haveMusic) {
                    // Restarting the video together with the music makes both start from the
                    // beginning at the same time.
                    mCurVideoPlayer.playVideo(mInputVideoPath);
                    Player.getInstance().playUrl(mSelectMusicPath);
                    iv_video_edit_music
                            .setImageResource(R.drawable.p_video_edit_music_have);
                } else {
                    iv_video_edit_music
                            .setImageResource(R.drawable.p_video_edit_music_no);
                }
            }
        });

        // Ties the music player to the video so pausing, finishing or resuming the video does the
        // same to the music.
        mCurVideoPlayer
                .setOnVideoPlayStatusListener(new VideoPlayerBaseBar.onVideoPlayStatusListener() {

                    @Override
                    public void onPause() {
                        Player.getInstance().pause();
                    }

                    @Override
                    public void onFinish() {
                        Player.getInstance().stop();

                    }

                    @Override
                    public void onResume() {
                        Player.getInstance().play();

                    }
                });
    }

    private void initView() {
        full_view = (RelativeLayout) findViewById(R.id.full_view);
        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        rl_player_container = (RelativeLayout) findViewById(R.id.rl_player_container);
        tv_video_edit_filter = (TextView) findViewById(R.id.tv_video_edit_filter);

        iv_video_edit_audio = (ImageView) findViewById(R.id.iv_video_edit_audio);
        iv_video_edit_music = (ImageView) findViewById(R.id.iv_video_edit_music);
        record_filter_layout = (HorizontalScrollView) findViewById(R.id.record_filter_layout);
        record_filter_container = (RadioGroup) findViewById(R.id.record_filter_container);

        rl_player_bg = (RelativeLayout) findViewById(R.id.rl_player_bg);

        iv_video_edit_audio.setOnClickListener(this);
        iv_video_edit_music.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_edit_audio:
                // Toggles the flag and its icon; the flag only takes effect when processVideo
                // builds the commands.
                if (haveOrigAudio) {
                    iv_video_edit_audio
                            .setImageResource(R.drawable.p_video_edit_audio_no);
                    haveOrigAudio = false;
                } else {
                    iv_video_edit_audio
                            .setImageResource(R.drawable.p_video_edit_audio_have);
                    haveOrigAudio = true;
                }
                break;
            case R.id.iv_video_edit_music:
                dialog.show();
                break;

            default:
                break;
        }

    }

    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int index) {
            switch (index) {
                // Index 0 closes the screen with a slide-out animation, index 1 does nothing and
                // index 2 starts processing.
                case 0:
                    VideoEditActivity.this.finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    break;
                case 1:
                    break;
                case 2:
                    processVideo();
                    break;

                default:
                    break;
            }
        }
    };

    public void initTitleBar() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle(R.string.video_edit_vedio_edit, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightText(R.string.next);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }

    public void processVideo() {
        // The loading dialog stays up until runCmd finds the queue empty.
        showLoadingDialog(R.string.video_edit_crop);
        mCurVideoPlayer.getVideoView().pause();
        if (mFFmpegHelper == null) {
            mFFmpegHelper = new FFmpegNativeHelper();
        }
        // The output name comes from the current time, in the video processing directory.
        mOutputPath = FileUtil.getVideoProcessDir(this) + "/" + MyDate.getCurTime() + ".mp4";

        List<Integer> timeArr = new ArrayList<Integer>();
        timeArr.add(100);

        // Fills cmdQueue from the audio flag, music path, input and output paths, cache directory,
        // time list and clip length.
        mFFmpegHelper.getCmd_vedio_add_music(cmdQueue, haveOrigAudio, mSelectMusicPath, mInputVideoPath, mOutputPath, FileUtil.getCacheDir(getActivity()), timeArr, mVideoTime);

        // Starts only the first command; the rest are started by FinishReceiver.
        runCmd();
    }

    private void loadFilter() {
        String[] filters = this.getResources().getStringArray(
                R.array.video_edit_filter);

        int marginLeft = ConvertToUtils.dipToPX(this, 10.0f);

        ThemeRadioButton radio = null;
        LayoutInflater inflater = LayoutInflater.from(this);
        // One button is made per entry in FILTER_ICONS, and filters[i] is read for its label, so
        // the string array needs at least as many entries as the icon table.
        for (int i = 0; i < FILTER_ICONS.length; i++) {
            radio = (ThemeRadioButton) inflater.inflate(R.layout.view_radio_item, null);
            radio.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag holds the button's index: index 0 gives the background a translucent
                    // orange, any other index light grey. Only the preview background changes; the
                    // choice is not passed to processVideo.
                    if (ConvertToUtils.toInt(v.getTag().toString()) == 0) {
                        rl_player_bg.setBackgroundColor(getResources().getColor(R.color.orang_f1890d_trans));
                    } else {
                        rl_player_bg.setBackgroundColor(getResources().getColor(R.color.lightgGrey));
                    }
                }
            });

            radio.setCompoundDrawablesWithIntrinsicBounds(0, FILTER_ICONS[i], 0, 0);
            radio.setText(filters[i]);
            radio.setTag(i);
            RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.leftMargin = marginLeft;
            record_filter_container.addView(radio, p);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the music when the screen leaves the foreground.
        Player.getInstance().stop();
    }

    /**
     * Each call takes one command off the queue. The next call comes from FinishReceiver when a
     * "com.welvirix.finishcmd" broadcast arrives. Once the queue is empty, the loading dialog is
     * hidden and the output is published, but only if the file exists.
     */
    public void runCmd() {
        // poll returns null on an empty queue, which is how the chain ends.
        String ss = cmdQueue.poll();
        if (ss != null) {
            // 处理剪切功能
            mFFmpegHelper.startService(getActivity(), ss);

        } else {
            hideLoadingDialog();
            File outfile = new File(mOutputPath);
            // Publishing is skipped when no output file was written.
            if (outfile.exists()) {
                LocalFileEdition edition = new LocalFileEdition();
                edition.publishVideo(getActivity(), outfile, -1, -1, "", null);
            }
        }
    }

    public void initReciver() {
        IntentFilter filter = new IntentFilter();
        mReceiver = new FinishReceiver();
        filter.addAction("com.welvirix.finishcmd");
        // Registered in onCreate and unregistered in onDestroy, so it only listens while this
        // activity exists.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each finish broadcast moves the chain on by one command.
            runCmd();
        }
    }
}
