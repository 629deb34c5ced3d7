/*
 * Draws a grey full ring, a blue arc for the clamped progress starting at the top, and the centred
 * percentage. The setters only store values and invalidate; onDraw works out all geometry from the
 * current size.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring filled clockwise from the top by the progress (0 to 100) with the percentage in its
 * middle.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both rings share this 6 dp stroke, so the arc lies exactly over the track.
		float ringWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				getResources().getDisplayMetrics());
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(ringWidth);
		mRingPaint.setColor(Color.LTGRAY);
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(ringWidth);
		mProgressPaint.setColor(Color.rgb(0x2e, 0x9b, 0xe6));
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		setTextSize(16);
	}

	/**
	 * Text size in sp.
	 */
	public void setTextSize(int size) {
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()));
		invalidate();
	}

	public void setProgress(int progress) {
		// Clamped to 0..100, so 130 shows as 100% and -5 as 0%.
		mProgress = Math.max(0, Math.min(MAX, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = mRingPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// The oval is the largest centred square, inset by half the stroke so the stroke stays
		// inside the view. For example, 200x100 px with a 12 px stroke gives an oval from 56,6 to
		// 144,94.
		float left = (getWidth() - size) / 2 + half;
		float top = (getHeight() - size) / 2 + half;
		mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
		canvas.drawArc(mOval, 0, 360, false, mRingPaint);
		// A start of -90 degrees is the top. A progress of 45 sweeps 162 degrees clockwise.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mProgressPaint);
		// Moves the baseline by half of ascent plus descent, so the text is centred vertically.
		float textY = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(mProgress + "%", getWidth() / 2f, textY, mTextPaint);
	}
}
