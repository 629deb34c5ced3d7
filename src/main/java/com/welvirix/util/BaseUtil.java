package com.welvirix.util;

import android.content.Context;

import com.welvirix.model.VideoGridViewItem;

import io.vov.vitamio.MediaInfo;

public class BaseUtil {

	public static int Dp2Px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * The clip as a part of the video to make: its file, the cut in whole seconds (PeriodTime is
	 * in ms) and its speed.
	 */
	public static MediaInfo.MediaPart VideoGridViewItemToMediaPart(VideoGridViewItem item) {
		MediaInfo.MediaPart part = new MediaInfo.MediaPart();
		part.srcPath = item.getFileSrcPath();
		if (item.getTime() != null) {
			part.cutstartTime = (int) (item.getTime().start / 1000);
			part.cutendTime = (int) (item.getTime().end / 1000);
		}
		part.speed = (float) item.getSpeed();
		return part;
	}
}
