/*
 * Declares what a screen calls on a video player view: play from a post or a theme, make a post
 * ready without playing it, stop, switch and feed the danmu comments, and set the UI mode and the
 * post. It also registers listeners for back, prepare, completion, menu and touch events.
 */
package com.welvirix.adapter;

import android.view.View;

import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.listener.VedioMenuSelectListener;
import com.foreamlib.netdisk.model.ThemeInfo;
import com.foreamlib.netdisk.model.Post;

import io.vov.vitamio.MediaPlayer;

/**
 * The player shown for a post, either a recorded video or a live channel.
 */
public interface FlyPlayerAdapter {

	void playVideo(Post post);

	void playVideo(ThemeInfo info);

	void standbyVideo(Post post);

	void stopPlayback();

	View getView();

	void setUiMode(int uiMode);

	void setOnAnimation(boolean isOnAnimation);

	boolean isManaulPause();

	void danmuSwitcher(boolean isEnable);

	void addDanmuComment(String text);

	void onCommentSuccess(long id);

	void onConfigureChange();

	void updatePost(Post post);

	void setOnClickBackListener(View.OnClickListener listener);

	/**
	 * The prepare and completion listeners are Vitamio MediaPlayer types, so implementations
	 * report through that player's callbacks.
	 */
	void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

	void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

	void setOnVedioMenuClickLs(VedioMenuSelectListener listener);

	void setOnTouchListener(View.OnTouchListener listener);

	void setNewdanmuListener(VideoPlayerBaseBar.getNewDanmuListener listener);
}
