/*
 * Starts or prepares playback on the base player from several source types. Posts and netdisk
 * files go through a resolution list. That list holds one VideoRes per alternative spec, or only a
 * default built from the media width and height when there are no specs. The list is passed on
 * together with the name, path and post id held in fields. Themes, device HTML files, camera files
 * and raw paths skip the list and pass only a name and path. Danmu, comment and menu calls are
 * forwarded to the base class.
 */
package com.welvirix.bar;

import android.app.Activity;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.model.VideoRes;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.ThemeInfo;
import com.foreamlib.netdisk.model.VideoMeta;
import com.foreamlib.util.StringUtil;
import com.foxda.GoProController.HTMLFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerBar extends VideoPlayerBaseBar {
	private static final String TAG = "VideoPlayerBar";

	/**
	 * Written by the latest play or standby call and read by the list helpers, so each entry point
	 * sets them before calling those helpers.
	 */
	private String mVideoName, mVideoPath;
	private VideoRes mDefaultVideoRes;
	/**
	 * Set only by the Post entry points; a netdisk-file play passes whatever id was set last, or 0
	 * if none was.
	 */
	private long mPostId;

	public VideoPlayerBar(Activity context) {
		super(context);
	}

	public VideoPlayerBar(Activity context, int flag) {
		super(context, flag);
	}

	/**
	 * Example: with two specs, the list holds two entries parsed against mVideoPath and no
	 * default. With null or an empty list, it holds only mDefaultVideoRes.
	 */
	private void loadVideoResAndPlay(List<VideoMeta> videoSpecs) {
		ArrayList<VideoRes> cList = new ArrayList<VideoRes>();
		if (videoSpecs == null || videoSpecs.size() == 0) {
			cList.add(mDefaultVideoRes);
		} else {
			for (VideoMeta meta : videoSpecs) {
				cList.add(VideoRes.parseVideoRes(mVideoPath, meta));
			}
		}
		_playVideo(mVideoName, mVideoPath, mPostId, cList);
	}

	/**
	 * Builds the same list as loadVideoResAndPlay, but passes it to _standByVideo instead of
	 * _playVideo.
	 */
	private void loadVideoResAndStandBy(List<VideoMeta> videoSpecs) {
		ArrayList<VideoRes> cList = new ArrayList<VideoRes>();
		if (videoSpecs == null || videoSpecs.size() == 0) {
			cList.add(mDefaultVideoRes);
		} else {
			for (VideoMeta meta : videoSpecs) {
				cList.add(VideoRes.parseVideoRes(mVideoPath, meta));
			}
		}
		_standByVideo(mVideoName, mVideoPath, mPostId, cList);
	}

	/**
	 * A return code of 1 plays the found specs; any other code shows the loading-failure hint and
	 * plays nothing.
	 */
	private NetDiskController.OnFindAlerVideoSpecListener mOnFindAlerVideoSpecListener = new NetDiskController.OnFindAlerVideoSpecListener() {

		@Override
		public void onFindAlerVideoSpec(int returnCode, ArrayList<VideoMeta> videoSpec) {
			if (returnCode == 1) {
				loadVideoResAndPlay(videoSpec);
			} else {
				popupHint(R.string.loading_fail);
			}
		}
	};

	/**
	 * The cover doubles as the standby shot. The name is left empty, and the path is the post's
	 * public URL on the current host.
	 */
	@Override
	public void standbyVideo(Post postInfo) {
		String postShot = postInfo.getCoverImageUrl();
		setStandByShot(postShot, postShot);
		mPostInfo = postInfo;
		mPostId = postInfo.getId();
		mVideoName = "";
		mVideoPath = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), postInfo);
		mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(postInfo.getExtraData()
				.getMediaWidth(), postInfo.getExtraData().getMediaHeight()));
		loadVideoResAndStandBy(postInfo.getExtraData().getAlernativeVideoSpec());
	}

	@Override
	public void playVideo(Post postInfo) {
		String postShot = postInfo.getCoverImageUrl();
		setStandByShot(postShot, postShot);

		mPostId = postInfo.getId();
		mPostInfo = postInfo;
		mVideoName = "";
		mVideoPath = NetdiskURLMaker.getPublicFileUrl(WelvirixApp.getInstance().getHostInfo(), postInfo);
		mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(postInfo.getExtraData()
				.getMediaWidth(), postInfo.getExtraData().getMediaHeight()));
		loadVideoResAndPlay(postInfo.getExtraData().getAlernativeVideoSpec());
	}

	@Override
	public void playVideo(ThemeInfo info) {
		String postShot = info.getLarge_thumb();
		setStandByShot(postShot, postShot);
		mVideoName = info.getName();
		mVideoPath = info.getVideo();
		_playVideo(mVideoName, mVideoPath);
	}

	/**
	 * Hides the standby UI first; the alternatives come from the file itself, not from a post's
	 * extra data.
	 */
	public void playVideo(NetdiskFile netdiskFile) {
		setStandbyUi(false);
		mVideoName = netdiskFile.getName();
		mVideoPath = netdiskFile.getDownloadUrl();
		mDefaultVideoRes = new VideoRes(mVideoPath, VideoRes.calVideoResId(
				netdiskFile.getMediaWidth(), netdiskFile.getMediaHeight()));
		loadVideoResAndPlay(netdiskFile.getAlernativeVideoSpecList());
	}

	/**
	 * Uses the small-file URL unless StringUtil.isNon rejects it, and otherwise the big-file URL.
	 */
	public void playVideo(HTMLFile data) {
		setStandbyUi(false);
		mVideoName = data.getName();
		if (!StringUtil.isNon(data.getSamllFileUrl())) {
			mVideoPath = data.getSamllFileUrl();
		} else {
			mVideoPath = data.getBigFileUrl();
		}
		_playVideo(mVideoName, mVideoPath);
	}

	public void playVideo(CamFile data) {
		setStandbyUi(false);
		mVideoName = data.getName();
		mVideoPath = data.getPath();
		_playVideo(mVideoName, mVideoPath);
	}

	public void playVideo(String videoName, String videoPath) {
		setStandbyUi(false);
		_playVideo(videoName, videoPath);
	}

	/**
	 * The file name becomes the title. If the path is not an existing regular file, nothing plays,
	 * but the standby UI is still hidden.
	 */
	public void playVideo(String videoPath) {
		setStandbyUi(false);
		File file = new File(videoPath);
		if(file.exists()&&file.isFile())
		_playVideo(file.getName(), videoPath);
	}

	@Override
	public void addDanmuComment(String text) {
		addDanmaKuShowTextAndImage(text);
	}

	@Override
	public void danmuSwitcher(boolean isEnable) {
		setDanmaVisible(isEnable);
	}

	@Override
	public void onCommentSuccess(long id) {
		setLastCommentId(id);
	}

	/**
	 * Only replaces the stored post; nothing is reloaded.
	 */
	@Override
	public void updatePost(Post postInfo) {
		this.mPostInfo = postInfo;
	}

	@Override
	public void setOnVedioMenuClickLs(VedioMenuSelectListener vedioMenuSelectListener) {
		setmVedioMenuSelectListener(vedioMenuSelectListener);
	}

	@Override
	public void setNewdanmuListener(getNewDanmuListener getNewDanmuListener) {
		setNewDanmuListener(getNewDanmuListener);

	}
}
