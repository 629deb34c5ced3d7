package com.welvirix.model;

import com.foreamlib.cloud.model.PeriodTime;

/**
 * One clip of the quick edit: the video it comes from (a local path or a cloud file id), the
 * part of it that is kept, its speed and the transition into the next clip.
 */
public class VideoGridViewItem {

	private static final String[] TRANSITION_VALUES = { "", "dissolve", "wipe", "rectangle" };

	/** 0 is a video clip; other types are not cut. */
	private int type = 0;
	private String text;
	private String fileSrcPath;
	private int videoFileId;
	private int sec;
	private double speed = 1;
	private int transition = 0;
	private PeriodTime time;
	private String drawable;

	public VideoGridViewItem() {
	}

	/** text is the clip's length as shown under it. */
	public VideoGridViewItem(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getFileSrcPath() {
		return fileSrcPath;
	}

	public void setFileSrcPath(String fileSrcPath) {
		this.fileSrcPath = fileSrcPath;
	}

	public int getVideoFileId() {
		return videoFileId;
	}

	public void setVideoFileId(int videoFileId) {
		this.videoFileId = videoFileId;
	}

	/** The second of the video the clip's thumbnail is taken at. */
	public int getSec() {
		return sec;
	}

	public void setSec(int sec) {
		this.sec = sec;
	}

	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	/** 0 none, 1 dissolve, 2 wipe, 3 rectangle. */
	public int getTransition() {
		return transition;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	/** The transition as the name the video task takes ("" for none). */
	public String getTransitionVal() {
		return TRANSITION_VALUES[transition];
	}

	/** The kept part of the video, in ms. */
	public PeriodTime getTime() {
		return time;
	}

	public void setTime(PeriodTime time) {
		this.time = time;
	}

	/** Address of the clip's thumbnail. */
	public String getDrawable() {
		return drawable;
	}

	public void setDrawable(String drawable) {
		this.drawable = drawable;
	}
}
