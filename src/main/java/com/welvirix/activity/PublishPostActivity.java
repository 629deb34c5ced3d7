/*
 * Lets the user publish a post from either a cloud-disk file (passed as JSON) or a local image or
 * video file, optionally forwarding it to one sharing platform. onCreate reads the intent extras
 * into mNetFile, mLocalFile, the trim bounds and the output path. When the base class calls
 * publishPost, a cloud file is posted directly through mNetdisk, while a local file's form values
 * are stored in fields and read back by trimAndPublishFile and its helpers after an optional
 * mobile-data prompt. mResult records success so onDestroy can remove a cache copy that was never
 * published.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.drift.driftlife.R;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.util.BitmapUtil;
import com.foreamlib.util.FileUtil;
import com.foreamlib.util.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishPostActivity extends PublishPostBaseActivity {

    private static final String TAG = "PublishPostActivity";

    private String space;
    public String ssid_name;

    private int[] categoriesData;

    private WelvirixLoadingDialog mCutLoadingDlg;
    private String sizeStr = "";
    
    /**
     * Trim bounds in the units of the "start_time"/"end_time" extras; -1 means the extra was
     * absent.
     */
    private int mStartTime = -1;
    private int mEndTime = -1;

    private boolean isTrimVideoFinish = false;
    private boolean isEditFinish = false;

    private String mOutputPath = null;

    private String mTitle = "";
    private String mContent = "";
    
    private String[] mBindTo = null;
    private String columnId;
    private String mCoverImageSessionId;

    private int mIsPublish = 0;
    private int mCategory = 700;
    private int[] mCategoris;

    /**
     * Set to RESULT_OK only after a publish succeeds or is handed off; onDestroy relies on it to
     * decide whether to delete mOutputPath.
     */
    private int mResult = RESULT_CANCELED;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only files under the app cache dir are deleted, so a user's own file passed as
        // "localobject" is never removed; a compressed copy from scaleAndPublishImageFile is
        // removed only when publishing did not complete.
        if (mResult != Activity.RESULT_OK) {
            if (mOutputPath != null
                    && mOutputPath.contains(FileUtil.getCacheDir(getActivity()))) {
                File tmp = new File(mOutputPath);
                tmp.delete();
            }
        }

		// Before API 16 only the deprecated removeGlobalOnLayoutListener exists, so the version
		// check picks the matching call.
		if(android.os.Build.VERSION.SDK_INT < 16){
			ll_emoji_view.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
		}else{
			ll_emoji_view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCutLoadingDlg = new WelvirixLoadingDialog(this, R.string.loading);
        mCutLoadingDlg.setCancelable(true);
        columnId = getIntent().getStringExtra("EXTRA_SPECIAL_COLUMNID");

        String netdiskObjectString = getIntent().getExtras()
                .getString("netdiskobject");

        if (netdiskObjectString != null) {
            JSONObject json = null;
            try {
                json = new JSONObject(netdiskObjectString);
                mNetFile = new NetdiskFile(json);

                // Cloud files of type 6 hide the share row.
                if(mNetFile.getType() == 6)
                	rl_iv_share.setVisibility(View.GONE);
                
                setInfo(mNetFile);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String filePath = getIntent().getExtras().getString("localobject");

        mStartTime = getIntent().getExtras().getInt("start_time", -1);
        mEndTime = getIntent().getExtras().getInt("end_time", -1);
        sizeStr = getIntent().getExtras().getString("size_str");

        if (filePath != null) {
            mLocalFile = new File(filePath);
            if (isImageFile(mLocalFile)) {
                isTrimVideoFinish = true;
                mOutputPath = filePath;
                // Integer division: a 2,560,000-byte image gives 2500 and the label "2500kb",
                // replacing any "size_str" extra.
                sizeStr = (mLocalFile.length() / 1024) + "kb";
            } else {
                // A video counts as ready only when both trim extras are absent; otherwise
                // isTrimVideoFinish stays false and mOutputPath null, so trimAndPublishVideoFile
                // only shows mCutLoadingDlg.
                if (mStartTime == -1 && mEndTime == -1) {
                    isTrimVideoFinish = true;
                    mOutputPath = filePath;
                }
            }

            setInfo(mLocalFile, sizeStr);

        }

    }

    @Override
    protected void publishPost(final String content, String title, int[] categoris,
            int isPublish,final String[] bindTo,String coverImageSessionId) {
        // Both branches run independently, so if both a cloud and a local file were set, both
        // would be published.
        if (mNetFile != null) {
            final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(this, R.string.loading);
            loadingDlg.setCancelable(true);
            loadingDlg.show();
            mNetdisk.createFilePost(title, content, categoris, 1, mNetFile.getId(),columnId,
                    coverImageSessionId,new NetDiskController.onCommenResWithIntAndLongListener() {
                        @Override
                        public void onCommonRes(int code, int cid, long space_left) {
                            loadingDlg.dismiss();
                            // A code of 1 means success; any other code shows the cloud error
                            // dialog and leaves the activity open.
                            if (code == 1) {
                                PublishPostActivity.this.space = StringUtil2.getSizeStr(space_left);
                                mResult = Activity.RESULT_OK;

                                // For cloud files of type 2 the formatted remaining space is saved
                                // with a flag, for a reward message shown after publishing.
                                if (mNetFile.getType() == 2) {
                                    PreferenceUtil.putString("PUBLISH_POST_FINISH_POP_REWARD_SPACE", space);
                                    PreferenceUtil.putBoolean("PUBLISH_POST_FINISH_POP_REWARD_ANIM", true);
                                }
                                setResult(mResult);

                                if (bindTo != null) {
                                    // Forwarding happens only when exactly one platform is bound;
                                    // with several platforms the activity just finishes.
                                    if (bindTo.length == 1) {
                                        final String platform = bindTo[0];
                                        String tempContent = removeEmoji(content);
                                        
                                    	// Copied into a final local so the anonymous listener can
                                    	// capture it and put it into the retry intent.
                                    	final String temCotent = ""+tempContent;
                                        mNetdisk.addUploadTask(mNetFile.getId(), temCotent, platform, "", "",
                                                new NetDiskController.addUploadTaskListener() {
                                                    @Override
                                                    public void OnAddUploadTaskRes(int code, int cid) {
                                                        if (code == 1) {
                                                            finishActivity(true);
                                                        } else if (code == -17002004 || code == -17003009) {
                                                            Intent intent = new Intent();

                                                            intent.putExtra("UPLOAD_RETRY_EXTRA_FILE_TYPE", 1);
                                                            intent.putExtra("UPLOAD_RETRY_EXTRA_FILE", mNetFile);
                                                            intent.putExtra("UPLOAD_RETRY_CONTENT", temCotent);
                                                            intent.putExtra("UPLOAD_RETRY_PLATFORM", platform);

                                                            AlertDialogHelper.showRetryDialog(getActivity(), R.string.retry_title, R.string.retry_title_right, 
                                                            		intent, false, new View.OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                }
                                                            });
                                                        } else if (code == -17004001) {
                                                            // This code finishes the activity just like success.
                                                            finishActivity(true);
                                                        } else {
                                                            AlertDialogHelper.showCloudError(PublishPostActivity.this, code);
                                                        }
                                                    }
                                                });
                                    } else {
                                        PublishPostActivity.this.finishActivity(true);
                                    }
                                } else {
                                    loadingDlg.dismiss();
                                    PublishPostActivity.this.finishActivity(true);
                                }
                            } else {
                                loadingDlg.dismiss();
                                AlertDialogHelper.showCloudError(PublishPostActivity.this, code);
                            }
                        }
                    });
        }
        if (mLocalFile != null) {
            // Form values are kept in fields because the upload may wait for the mobile-data
            // dialog and is started later from trimAndPublishFile.
            mCategoris = categoris;
            mIsPublish = isPublish;
            mTitle = title;
            mContent = content;
            mBindTo = bindTo;
            mCoverImageSessionId = coverImageSessionId;
            isEditFinish = true;
            int networktype = NetworkUtil.getCurrentNetworkType(this);
            // The prompt appears only while the preference is still true, on mobile data, and for
            // files over 3 * 1024 * 1024 = 3,145,728 bytes; a 4 MB video on mobile data asks
            // first.
            if (PreferenceUtil.getBoolean("PublishLargeFileIn3G", true) &&
					networktype == ConnectivityManager.TYPE_MOBILE && 
					mLocalFile.length() > 3 * 1024 * 1024) {
				AlertDialogHelper.showConfirmDialog(this, getString(R.string.title_hint), 
						getString(R.string.mobile_network_hint), getString(R.string.yes), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Answering yes turns the prompt off for later uploads; answering
								// no publishes nothing and leaves the screen open.
								PreferenceUtil.putBoolean("PublishLargeFileIn3G", false);
								trimAndPublishFile();
							}
						}, 
						getString(R.string.no), null);
			} else {
				trimAndPublishFile();
			}
        }
    }

    private void trimAndPublishFile() {
        // Routes by file type: images may be recompressed, videos go out only once ready.
        if (isImageFile(mLocalFile)) {
            scaleAndPublishImageFile();
        } else {
            trimAndPublishVideoFile();
        }
    }

    private void scaleAndPublishImageFile() {
        if (isAutoCompress()) {
            // A timestamp name keeps each compressed copy in the cache dir distinct; onDestroy
            // deletes it only if publishing never completed.
            String tempFile = FileUtil.getCacheDir(this) + "/" + System.currentTimeMillis() + ".png";
            BitmapUtil.saveBitmap(BitmapUtil.loadBitmap(mLocalFile.getPath()), tempFile);
            mOutputPath = tempFile;
            _publishLocalPost(tempFile, mContent, mTitle, mCategoris, mIsPublish, mBindTo, columnId, mCoverImageSessionId);
        } else {
            // Without auto compression the original path, set in onCreate for images, is published
            // unchanged.
            _publishLocalPost(mOutputPath, mContent, mTitle, mCategoris, mIsPublish, mBindTo, columnId, mCoverImageSessionId);
        }

        Log.d(TAG, "mOutputPath:" + mOutputPath);
    }

    private void trimAndPublishVideoFile() {
        if (isTrimVideoFinish) {
            _publishLocalPost(mOutputPath, mContent, mTitle, mCategoris, mIsPublish, mBindTo, columnId, mCoverImageSessionId);
        } else {
            mCutLoadingDlg.show();
        }
    }

    private void _publishLocalPost(String filePath, String content, 
    		String title, int[] categoris, int isPublish, String[] bindTo, String columnId, String coverImageSessionId) {
        // The upload is handed to TaskUtil, and the activity reports RESULT_OK and finishes right
        // after the hand-off, not after the upload's outcome.
        TaskUtil.publishLocalFile(this, new File(filePath), title, content, categoris, isPublish, bindTo, columnId, coverImageSessionId);
        mResult = Activity.RESULT_OK;
        PublishPostActivity.this.setResult(mResult);
        finishActivity(true);
    }

    // Keeps only characters accepted by isEmoji; surrogate halves (e.g. emoji) are dropped
    public static String removeEmoji(String content) {
        StringBuilder contentBuilder = new StringBuilder();
        // Works per UTF-16 char, so "a😀" keeps 'a' and drops both surrogate halves, giving "a"; a
        // null content would throw.
        for (int i = 0; i < content.length(); i++) {
            char code = content.charAt(i);
            if (isEmoji(code)) {
                contentBuilder.append(code);
            }
        }
        return contentBuilder.toString();

    }

    /**
     * Stores the category ids passed in by the caller in categoriesData.
     */
    public void deliver(int[] d) {
        categoriesData = d;
    }

    private static boolean isEmoji(char code) {
        // Accepts NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD, so other control
        // chars, surrogates and 0xFFFE/0xFFFF are rejected.
        return (code == 0x0) || (code == 0x9) || (code == 0xA)
                || (code == 0xD) || ((code >= 0x20) && (code <= 0xD7FF))
                || ((code >= 0xE000) && (code <= 0xFFFD))
                || ((code >= 0x10000) && (code <= 0x10FFFF));
    }
}
