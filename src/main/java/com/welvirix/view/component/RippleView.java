/*
 * Draws a blue core circle and a fading ring behind the text. It redraws itself every 40 ms, so
 * the ring animates without an animator.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A label on a filled circle with a ring that keeps spreading out and fading, as a found device
 * is shown on the scan screen.
 */
public class RippleView extends TextView {

	private static final long RIPPLE_PERIOD = 1500;

	private final Paint mCorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RippleView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		mCorePaint.setColor(Color.rgb(0x2e, 0x9b, 0xe6));
		mRipplePaint.setColor(Color.rgb(0x2e, 0x9b, 0xe6));
		mRipplePaint.setStyle(Paint.Style.STROKE);
		mRipplePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The largest radius leaves room for the ring's stroke inside the smaller half-side.
		float max = Math.min(cx, cy) - mRipplePaint.getStrokeWidth();
		// This is the position in the 1500 ms cycle, taken from the uptime clock. At 750 ms the
		// fraction is 0.5, so the ring sits at 80% of the largest radius with alpha 127.
		float fraction = (SystemClock.uptimeMillis() % RIPPLE_PERIOD) / (float) RIPPLE_PERIOD;
		mRipplePaint.setAlpha((int) (255 * (1 - fraction)));
		canvas.drawCircle(cx, cy, max * (0.6f + 0.4f * fraction), mRipplePaint);
		canvas.drawCircle(cx, cy, max * 0.6f, mCorePaint);
		super.onDraw(canvas);
		postInvalidateDelayed(40);
	}
}
