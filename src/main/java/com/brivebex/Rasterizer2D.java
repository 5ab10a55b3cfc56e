/*
 * Keeps one global drawing target in static fields: the pixel array, its width and height, and a
 * clip rectangle that every fill is limited to. Outlines, translucent boxes and gradients all
 * reduce to fillRectangle, which blends each pixel through drawAlpha. An alpha of 256 therefore
 * writes the colour outright.
 */
package com.brivebex;

import java.util.Arrays;

/**
 * Draws into one int RGB pixel array, clipped to the drawing area [leftX, rightX) x [topY, bottomY).
 */
public class Rasterizer2D {

	public static int[] pixels;
	public static int width;
	public static int height;
	public static int leftX;
	public static int topY;
	public static int rightX;
	public static int bottomY;

	public static void initDrawingArea(int height, int width, int[] pixels) {
		Rasterizer2D.pixels = pixels;
		Rasterizer2D.width = width;
		Rasterizer2D.height = height;
		// A new target starts with the whole array as its clip.
		setDrawingArea(0, 0, width, height);
	}

	public static void defaultDrawingAreaSize() {
		setDrawingArea(0, 0, width, height);
	}

	/**
	 * The box is clamped into the target but its order is not checked; an inverted box makes every
	 * fill loop run zero times.
	 */
	public static void setDrawingArea(int left, int top, int right, int bottom) {
		leftX = Math.max(0, left);
		topY = Math.max(0, top);
		rightX = Math.min(width, right);
		bottomY = Math.min(height, bottom);
	}

	public static void reset() {
		// Clears only the first width * height entries to black.
		Arrays.fill(pixels, 0, width * height, 0);
	}

	public static void fillRectangle(int x, int y, int w, int h, int color) {
		fillRectangle(x, y, w, h, color, 256);
	}

	public static void fillRectangle(int x, int y, int w, int h, int color, int alpha) {
		// Intersecting with the clip first means boxes that are off screen or have negative size
		// draw nothing. For example, x = -5 and w = 10 with leftX 0 fills columns 0 to 4.
		int x1 = Math.max(x, leftX), y1 = Math.max(y, topY);
		int x2 = Math.min(x + w, rightX), y2 = Math.min(y + h, bottomY);
		for (int py = y1; py < y2; py++) {
			for (int px = x1; px < x2; px++) {
				// Pixels are row-major, so (px, py) lives at px + py * width.
				drawAlpha(pixels, px + py * width, color, alpha);
			}
		}
	}

	public static void drawTransparentBox(int x, int y, int w, int h, int color, int alpha) {
		fillRectangle(x, y, w, h, color, alpha);
	}

	/**
	 * Blends the box with the given alpha; the flag is not read.
	 */
	public static void drawAlphaPixels(int x, int y, int w, int h, int color, int alpha, boolean blend) {
		fillRectangle(x, y, w, h, color & 0xffffff, alpha);
	}

	public static void drawRectangle(int x, int y, int w, int h, int color) {
		drawRectangle(x, y, w, h, color, 256);
	}

	public static void drawRectangle(int x, int y, int w, int h, int color, int alpha) {
		// The top and bottom rows span the full width, while the sides start at y + 1 and are h -
		// 2 tall, so no corner is blended twice. When h is 1, the sides get height -1 and draw
		// nothing.
		fillRectangle(x, y, w, 1, color, alpha);
		fillRectangle(x, y + h - 1, w, 1, color, alpha);
		fillRectangle(x, y + 1, 1, h - 2, color, alpha);
		fillRectangle(x + w - 1, y + 1, 1, h - 2, color, alpha);
	}

	/**
	 * Fills a box with a vertical gradient from top to bottom colour.
	 */
	public static void drawAlphaGradient(int x, int y, int w, int h, int top, int bottom, int alpha) {
		for (int row = 0; row < h; row++) {
			// Row weights run from h at row 0 down to 1 at the last row, so the last row is never
			// exactly the bottom colour. With h = 4, row 3 takes 3/4 of bottom and 1/4 of top.
			// When h is 0, the loop never runs and nothing is divided by zero.
			int r = ((top >> 16 & 0xff) * (h - row) + (bottom >> 16 & 0xff) * row) / h;
			int g = ((top >> 8 & 0xff) * (h - row) + (bottom >> 8 & 0xff) * row) / h;
			int b = ((top & 0xff) * (h - row) + (bottom & 0xff) * row) / h;
			fillRectangle(x, y + row, w, 1, r << 16 | g << 8 | b, alpha);
		}
	}

	/**
	 * Blends color over dest[index] with alpha 0..256 (255 and up count as opaque).
	 */
	public static void drawAlpha(int[] dest, int index, int color, int alpha) {
		if (alpha >= 255) {
			// The top byte of colour is dropped, so the stored pixel is always plain RGB.
			dest[index] = color & 0xffffff;
			return;
		}
		if (alpha <= 0) {
			return;
		}
		int old = dest[index];
		int inv = 256 - alpha;
		// Red and blue are blended in a single multiply because each 8-bit channel times at most
		// 256 fits in its own 16-bit lane; green is blended separately. The masks keep each lane's
		// high byte and >>> 8 shifts them back. For example, alpha 128 blending 0xff0000 over
		// black gives red (255 * 128) >> 8 = 127.
		dest[index] = ((((color & 0xff00ff) * alpha + (old & 0xff00ff) * inv) & 0xff00ff00)
				+ (((color & 0xff00) * alpha + (old & 0xff00) * inv) & 0xff0000)) >>> 8;
	}
}
