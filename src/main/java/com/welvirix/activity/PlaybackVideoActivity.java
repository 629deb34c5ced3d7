/*
 * Plays one video whose source comes from launch intent extras. onCreate parses whichever of a
 * cloud file, direct camera file, HTML file, local path or theme URL was passed, and adds a video
 * player bar to the base layout. onResume plays the first source that is set, in that order. An
 * expired cloud download URL is first refreshed through the netdisk controller. onPause stops
 * playback. For launch type 1, configuration changes show the base back icon in portrait and hide
 * it in landscape.
 */
package com.welvirix.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.TempUrl;
import com.foxda.GoProController.HTMLFile;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackVideoActivity extends PlaybackVideoBaseActivity {
    private static final String TAG = "PlaybackFileActivity";

    private NetDiskController mNetdisk;
    private VideoPlayerBar mVideoPlayer;

    private NetdiskFile mNetFile = null;
    private String mLocalFile = null;
    private CamFile mCamFile = null;
    private HTMLFile mHTMLFile = null;
    private String mThemeName = null;
    private String mThemeURL = null;
    private int type = -1;
    private boolean oriState = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetdisk = WelvirixApp.getInstance().getNetdiskController();
        // getExtras() is dereferenced directly, so the intent must carry extras; a malformed JSON
        // string is swallowed and leaves mNetFile null.
        String netdiskobject = getIntent().getExtras().getString("netdiskobject");
        if (netdiskobject != null) {
            try {
                mNetFile = new NetdiskFile(new JSONObject(netdiskobject));
            } catch (JSONException e1) {
            }
        }

        String directcamfileobject = getIntent().getExtras().getString("directcamfileobject");
        // Bundle.getInt returns 0 when the key is missing, so the -1 field default never survives
        // onCreate.
        type = getIntent().getExtras().getInt("netdiskplay");
        if (directcamfileobject != null) {
            try {
                mCamFile = new CamFile(new JSONObject(directcamfileobject));
            } catch (JSONException e1) {
            }
        }
        // The cast throws if the extra holds some other Serializable type; a missing extra gives
        // null.
        mHTMLFile = (HTMLFile) getIntent().getExtras().getSerializable("htmlfileobject");
        mLocalFile = getIntent().getExtras().getString("localobject");
        
        mThemeName = getIntent().getExtras().getString("EXTRA_MAGISTO_THEME_NAME");
        mThemeURL = getIntent().getExtras().getString("EXTRA_MAGISTO_THEME_URL");
        
        mVideoPlayer = new VideoPlayerBar(PlaybackVideoActivity.this);
        mVideoPlayer.getMediaController().hideZoomIcon();
        mVideoPlayer.setOnClickBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must run after super.onCreate, which builds the container this view goes into.
        addMainContentView(mVideoPlayer.getView());

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoPlayer != null) {
            if (mNetFile != null) {
                // an expired download link gets a fresh expire/hash pair before playing
                if (ActivityUtil.isExpireOutOfDate(mNetFile.getDownloadUrl())) {
                    // Asks for new temp URL info for the file id with a lifetime argument of 3600;
                    // playback waits for the callback.
                    mNetdisk.generateTempUrlInfo(mNetFile.getId(), 3600,
                            new NetDiskController.OnGenTempUrlInfoListener() {
                                @Override
                                public void onGenTempUrlInfo(int returnCode, TempUrl tempUrlInfo) {
                                    // Only return code 1 counts as success; anything else shows
                                    // the cloud error dialog and nothing plays.
                                    if (returnCode == 1) {
                                        String downloadUrl = mNetFile.getDownloadUrl();
                                        // Each regex rewrites a value only when another parameter
                                        // follows it, e.g. ...&expire=100&hash=ab12&... becomes
                                        // ...&expire=<new>&hash=<new>&...; a value at the very end
                                        // of the URL is left as it was.
                                        downloadUrl = downloadUrl
                                                .replaceAll("&expire=\\d*?&", "&expire=" + tempUrlInfo.getTempExpire() + "&")
                                                .replaceAll("&hash=\\w*?&", "&hash=" + tempUrlInfo.getTempHash() + "&");
                                        // Storing the rewritten URL on mNetFile means later
                                        // resumes check the refreshed expiry and can play
                                        // directly.
                                        mNetFile.setDownloadUrl(downloadUrl);
                                        mVideoPlayer.playVideo(mNetFile);
                                    } else {
                                        AlertDialogHelper.showCloudError(getActivity(), returnCode);
                                    }
                                }
                            });
                }
                else {
                    mVideoPlayer.playVideo(mNetFile);
                }
            }
            else if(mLocalFile != null) {
                mVideoPlayer.playVideo(mLocalFile);
            }else if(mCamFile != null){
                mVideoPlayer.playVideo(mCamFile);
            }else if(mHTMLFile != null){
                mVideoPlayer.playVideo(mHTMLFile);
            }else if(mThemeURL != null){
            	// mThemeName may be null here, since only the URL is checked.
            	mVideoPlayer.playVideo(mThemeName,mThemeURL);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlayer != null) {
            mVideoPlayer.stopPlayback();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG,"onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if(mVideoPlayer != null){
            mVideoPlayer.onConfigureChange();
        }
        // Only type 1 toggles the back icon; for other types it stays hidden, as initView left it.
        if (type == 1) {
            if (getCurOrientation() == 0) {
                iv_back.setVisibility(View.GONE);
            } else {
                iv_back.setVisibility(View.VISIBLE);
            }
        }
    }

    // 0 for landscape, 1 for portrait
    private int getCurOrientation() {
        // A square display counts as portrait, since only a strictly smaller height gives
        // landscape.
        Display display = getActivity().getWindow().getWindowManager().getDefaultDisplay();
        if (display.getHeight() < display.getWidth()) {
            return 0;
        } else {
            return 1;
        }
    }
}
