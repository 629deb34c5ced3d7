package com.welvirix.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.imageloader.ImageLoader;

/**
 * Shows the latest picture of a camera; each new picture slides in from the right over the one
 * before it.
 */
public class ImageSlidePanel extends FrameLayout {

	private static final long SLIDE_DURATION = 400;

	private ImageView mFrontView;
	private ImageView mBackView;

	public ImageSlidePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBackView = newImageView(context);
		mFrontView = newImageView(context);
		addView(mBackView);
		addView(mFrontView);
	}

	private static ImageView newImageView(Context context) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return iv;
	}

	/**
	 * Loads url into the hidden picture and slides it in once it is there.
	 */
	public void loadImage(String url, Activity activity) {
		final ImageView incoming = mBackView;
		WelvirixApp.getInstance().getImageLoader().bind(incoming, url, 0, null, false,
				new ImageLoader.BindStateListener() {
					@Override
					public void bindState(ImageLoader.BindResult result) {
						if (result == ImageLoader.BindResult.OK) {
							slideIn(incoming);
						}
					}
				});
	}

	private void slideIn(ImageView incoming) {
		// The picture slid in comes to the front; the one it covers takes the next picture.
		mBackView = mFrontView;
		mFrontView = incoming;
		incoming.bringToFront();
		startSlide(incoming, 1f);
	}

	/**
	 * Slides the panel in from the left when the screen opens.
	 */
	public void startInAnim() {
		startSlide(this, -1f);
	}

	private static void startSlide(View view, float fromXDelta) {
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(SLIDE_DURATION);
		view.startAnimation(anim);
	}
}
