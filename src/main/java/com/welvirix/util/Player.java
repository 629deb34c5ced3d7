package com.welvirix.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one background music track at a time, over and over.
 */
public class Player {

	private static Player mInstance;
	private MediaPlayer mMediaPlayer;
	private boolean mPrepared;

	public static Player getInstance() {
		if (mInstance == null) {
			mInstance = new Player();
		}
		return mInstance;
	}

	/** Stops the track playing and starts the one at url (a file path or an address). */
	public void playUrl(String url) {
		stop();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
		mMediaPlayer.setLooping(true);
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				mp.start();
			}
		});
		try {
			mMediaPlayer.setDataSource(url);
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			android.util.Log.e("Player", "cannot play " + url, e);
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/** Goes on with a paused track. */
	public void play() {
		if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}
}
