package com.welvirix.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The app's view animations. The pop/push ones slide a bar in from an edge (show true, the view
 * becomes visible) or out to it (show false, the view is gone at the end).
 */
public class CommonAnimation {

	private static final int DURATION = 300;

	public static void popPushBottomView(View view, boolean show) {
		slide(view, show, 0, 0, 1, 0, null);
	}

	public static void popPushTopView(View view, boolean show) {
		slide(view, show, 0, 0, -1, 0, null);
	}

	public static void popPushTopView(View view, boolean show, Animation.AnimationListener listener) {
		slide(view, show, 0, 0, -1, 0, listener);
	}

	public static void popPushLeftView(View view, boolean show) {
		slide(view, show, -1, 0, 0, 0, null);
	}

	public static void popPushRightView1(View view, boolean show) {
		slide(view, show, 1, 0, 0, 0, null);
	}

	/** (outX, outY) is where the view is when hidden, in its own sizes; (0, 0) where it rests. */
	private static void slide(final View view, final boolean show, float outX, float inX, float outY, float inY,
			final Animation.AnimationListener listener) {
		TranslateAnimation anim;
		if (show) {
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, outX, Animation.RELATIVE_TO_SELF, inX,
					Animation.RELATIVE_TO_SELF, outY, Animation.RELATIVE_TO_SELF, inY);
			view.setVisibility(View.VISIBLE);
		} else {
			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, inX, Animation.RELATIVE_TO_SELF, outX,
					Animation.RELATIVE_TO_SELF, inY, Animation.RELATIVE_TO_SELF, outY);
		}
		anim.setDuration(DURATION);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!show) {
					view.setVisibility(View.GONE);
				}
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
			}
		});
		view.startAnimation(anim);
	}

	/** fadeIn true: the view appears from transparent; false: it fades and is then gone. */
	public static void fadeOutInView(final View view, final boolean fadeIn, int duration) {
		AlphaAnimation anim = fadeIn ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
		anim.setDuration(duration);
		if (fadeIn) {
			view.setVisibility(View.VISIBLE);
		} else {
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});
		}
		view.startAnimation(anim);
	}

	/** A short swell and back, to mark a tap that counted (a like, a vote). */
	public static void emphasizeView(View view) {
		ScaleAnimation anim = new ScaleAnimation(1f, 1.4f, 1f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(DURATION / 2);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		view.startAnimation(anim);
	}

	/** Scales the view from its size to (toX, toY) about its centre. */
	public static void scaleView(View view, boolean fillAfter, float toX, float toY) {
		scaleView(view, fillAfter, toX, toY, 0.5f, 0.5f);
	}

	/** Scales the view from its size to (toX, toY) about the point (pivotX, pivotY) of it. */
	public static void scaleView(View view, boolean fillAfter, float toX, float toY, float pivotX, float pivotY) {
		ScaleAnimation anim = new ScaleAnimation(1f, toX, 1f, toY, Animation.RELATIVE_TO_SELF, pivotX,
				Animation.RELATIVE_TO_SELF, pivotY);
		anim.setDuration(DURATION);
		anim.setFillAfter(fillAfter);
		view.startAnimation(anim);
	}

	/**
	 * Moves the view vertically from fromY to toY (in its own heights) while its alpha goes from
	 * fromAlpha to toAlpha.
	 */
	public static void ViewTransUp(View view, boolean fillAfter, float fromY, float toY, float fromAlpha, float toAlpha,
			Animation.AnimationListener listener) {
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
		set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
		set.setDuration(DURATION);
		set.setFillAfter(fillAfter);
		set.setAnimationListener(listener);
		view.startAnimation(set);
	}
}
