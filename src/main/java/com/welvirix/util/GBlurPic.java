/*
 * Blurs a copy of a bitmap with three rounds of a box blur, each round averaging along rows into a
 * scratch array and then along columns back into the pixel array.
 */
package com.welvirix.util;

import android.graphics.Bitmap;

/**
 * Blurs a picture with a box blur run three times (close to a Gaussian blur).
 */
public class GBlurPic {

	/** A blurred copy of the bitmap; radius in pixels. */
	public Bitmap gBlurBitmap(Bitmap src, int radius) {
		// A mutable copy leaves the source bitmap unchanged and lets setPixels write the result.
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, tmp, w, h, radius, true);
			boxBlur(tmp, pixels, w, h, radius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, g = 0, b = 0, n = 0;
				// The window is cut at the edges and n counts only the pixels inside it, so with
				// radius 2 the first pixel averages 3 pixels, not 5.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = horizontal ? in[line * w + k] : in[k * w + line];
					a += (p >>> 24) & 0xff;
					red += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Integer division rounds each channel's average down.
				int pixel = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
				if (horizontal) {
					out[line * w + i] = pixel;
				} else {
					out[i * w + line] = pixel;
				}
			}
		}
	}
}
