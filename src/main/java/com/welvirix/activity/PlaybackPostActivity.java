/*
 * Shows a single post's attached media. onCreate picks a view from the post's attached object
 * type: an image preview bar, a video player bar or a live channel player bar. It adds that view
 * to the base layout. For the two player kinds, onResume starts or prepares playback of the post
 * and onPause stops it, so every return to the screen restarts the player. Tapping the preview
 * image opens a dialog with an image URL built with size argument 2, and onDestroy dismisses that
 * dialog. The live player reports new danmu comments back through this activity into the base
 * class.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.ImagePreviewBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.dialog.PublicFileViewDialog;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.PostComment;
import com.foreamlib.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaybackPostActivity extends PlaybackPostBaseActivity implements VideoPlayerBaseBar.getNewDanmuListener{
    private static final String TAG = "PlaybackPostActivity";

    /**
     * Created only when the post type is 6; otherwise it stays null.
     */
    private ImagePreviewBar mImagePreviewBar;

    /**
     * Holds the most recent image dialog so a new tap or onDestroy can dismiss the one still
     * showing.
     */
    private PublicFileViewDialog mPhotoViewBar;

    @Override
    public void onDestroy() {
        // Dismissing here keeps a showing dialog from outliving the destroyed activity's window.
        if(mPhotoViewBar != null && mPhotoViewBar.isShowing()){
            mPhotoViewBar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disAbleSwipeBack();
        mCloud = WelvirixApp.getInstance().getCloudController();
        if(mCurPost != null){
            if(mCurPost.getAttachedObjectType() == 6){//图片
                mImagePreviewBar = new ImagePreviewBar(this);
                mImagePreviewBar.setBaseInfo(mCurPost);
                mImagePreviewBar.setOnClickFunc(onImagePreviewFunc);
                mImagePreviewBar.setOnVedioMenuClickLs(onVedioMenuSelect);
                addMainContentView(mImagePreviewBar.getView(null));
            }else if(mCurPost.getAttachedObjectType() == 2){//视频
                VideoPlayerBar videoplayer = new VideoPlayerBar(this);
                videoplayer.setRightMenuVisible(true);
                // Only the video and live branches set mCurVideoPlayer; for type 6 or any other
                // type it keeps whatever the base class left, and the block below is skipped when
                // that is null.
                mCurVideoPlayer = videoplayer;
            }else if (mCurPost.getAttachedObjectType() == 100){//直播
                ChannelPlayerBar channelPlayer = new ChannelPlayerBar(this);
                // Registering this activity routes new danmu from the live player into getNewDanmu
                // below.
                channelPlayer.setNewdanmuListener(this);
                channelPlayer.setRightMenuVisible(true);
                mCurVideoPlayer = channelPlayer;
            }
            if(mCurVideoPlayer != null){
                addMainContentView(mCurVideoPlayer.getView());
                mCurVideoPlayer.setOnClickBackListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For the viewer's own post the back button opens MainActivity with a
                        // slide-out animation and returns without calling finish; any other post
                        // just closes this screen.
                        if (isOwnPost){
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
                            return;
                        }
                        finish();

                    }
                });
                mCurVideoPlayer.setOnVedioMenuClickLs(onVedioMenuSelect);
            }

        }
    }

    private ImagePreviewBar.OnClickFunc onImagePreviewFunc = new ImagePreviewBar.OnClickFunc() {
        @Override
        public void onClickImage(View v) {
            @SuppressWarnings("unused")
            String imageUrl = NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(),
                    mCurPost.getAttachedObjectReferenceId(), 1);
            // Only one image dialog exists at a time: a still-showing one is dismissed before its
            // replacement is built.
            if(mPhotoViewBar != null && mPhotoViewBar.isShowing()){
                mPhotoViewBar.dismiss();
            }
            mPhotoViewBar = new PublicFileViewDialog(PlaybackPostActivity.this);
            mPhotoViewBar.show();
            List<String> mImageLs = new ArrayList<String>();
            // The dialog gets a one-item list built with size argument 2 and starts at index 0,
            // the only entry.
            mImageLs.add(NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(),
                    mCurPost.getAttachedObjectReferenceId(), 2));

            mPhotoViewBar.playPhotos(mImageLs, 0);
        }

        @Override
        public void onClickBack(View v) {
            // Same back rule as the player's back button: own post goes to MainActivity without
            // finish, others finish.
            if (isOwnPost){
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
                return;
            }
            finish();
        }
    };

    @Override
    public void onResume(){
        super.onResume();

        if(mCurVideoPlayer != null){
            // The camera path needs both a camera and a channel player; a channel player without
            // mCurCam falls through to the post-based calls below.
            if(mCurCam != null && mCurVideoPlayer instanceof ChannelPlayerBar){
                ChannelPlayerBar channelPlayer = (ChannelPlayerBar)mCurVideoPlayer;
                // On a mobile data connection the player is only put on standby instead of playing
                // straight away; on any other connection playback starts at once.
                if(NetworkUtil.checkMobileNetworkConnection(this)){
                    channelPlayer.standbyCam(mCurCam, mCurPost);
                }else{
                    channelPlayer.playCam(mCurCam, mCurPost);
                }
            }else{
                if(NetworkUtil.checkMobileNetworkConnection(this)){
                    mCurVideoPlayer.standbyVideo(mCurPost);
                }else{
                    mCurVideoPlayer.playVideo(mCurPost);
                }
            }

        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if(mCurVideoPlayer != null){
            // Stopping here pairs with onResume, which starts or prepares the player again.
            mCurVideoPlayer.stopPlayback();
        }
    }

    @Override
    public void getNewDanmu(PostComment danmu) {
        // Forwards each comment from the channel player to the base class's getNewdanmu.
        getNewdanmu(danmu);
    }
}
