package com.welvirix.model;

import com.foreamlib.netdisk.model.VideoMeta;

/**
 * One resolution a video can be played in: the resolution id (0 320P, 1 480P, 2 720P,
 * 3 1080P) and the address to play.
 */
public class VideoRes {

	private String destPath;
	private int resId;

	public VideoRes(String destPath, int resId) {
		this.destPath = destPath;
		this.resId = resId;
	}

	public VideoRes(String destPath, int width, int height) {
		this(destPath, calVideoResId(width, height));
	}

	/** The resolution id of a picture size, taken from its shorter side. */
	public static int calVideoResId(int width, int height) {
		int side = Math.min(width, height);
		if (side <= 360) {
			return 0;
		} else if (side <= 540) {
			return 1;
		} else if (side <= 720) {
			return 2;
		}
		return 3;
	}

	/** The video at path in the resolution the meta describes. */
	public static VideoRes parseVideoRes(String path, VideoMeta meta) {
		return new VideoRes(path, meta.getWidth(), meta.getHeight());
	}

	public int getResId() {
		return resId;
	}

	public String getDestPath() {
		return destPath;
	}
}
