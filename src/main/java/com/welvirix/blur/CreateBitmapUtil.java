package com.welvirix.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.welvirix.util.GBlurPic;

/**
 * Makes the blurred background pictures of the file and user screens.
 */
public class CreateBitmapUtil {

	private static final int SCALE = 8;
	private static final int RADIUS = 4;

	/**
	 * A blurred picture of src, cut to the shape of the view it will fill (when the view has a
	 * size yet). With scaleDown the picture is made 1/8 of the size first, which blurs more and
	 * costs less; the view scales it up again. Runs off the main thread.
	 */
	public static Bitmap creatBitmap(Bitmap src, ImageView target, boolean scaleDown, Context context) {
		Bitmap cut = src;
		int vw = target.getWidth();
		int vh = target.getHeight();
		if (vw > 0 && vh > 0) {
			int w = src.getWidth();
			int h = src.getHeight();
			if (w * vh > h * vw) {
				int cw = h * vw / vh;
				cut = Bitmap.createBitmap(src, (w - cw) / 2, 0, cw, h);
			} else {
				int ch = w * vh / vw;
				cut = Bitmap.createBitmap(src, 0, (h - ch) / 2, w, ch);
			}
		}
		if (scaleDown) {
			cut = Bitmap.createScaledBitmap(cut, Math.max(1, cut.getWidth() / SCALE), Math.max(1, cut.getHeight() / SCALE), true);
		}
		return new GBlurPic().gBlurBitmap(cut, RADIUS);
	}
}
