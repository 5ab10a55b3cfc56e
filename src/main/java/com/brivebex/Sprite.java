/*
 * Holds a packed-int pixel image, which is blank, copied or read from PNG data, and draws it onto
 * Rasterizer2D's shared pixel buffer within its drawing area. Every draw variant goes through
 * draw, which shifts by the stored offsets, clips, and skips zero pixels. draw passes each
 * remaining pixel to Rasterizer2D.drawAlpha with an alpha, where the plain variants pass 256.
 * toBufferedImage turns the raster back into an ARGB image.
 */
package com.brivebex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * An image whose raster holds RGB pixels, 0 being transparent. Pixels read from PNGs keep their
 * alpha byte, which drawARGBSprite blends with.
 */
public class Sprite {

	public int[] raster;
	public int width;
	public int height;
	/**
	 * These default to the size plus the offset. The copy constructor carries over the other
	 * sprite's values instead.
	 */
	public int resizeWidth;
	public int resizeHeight;
	private int offsetX;
	private int offsetY;

	public Sprite(int width, int height) {
		this(width, height, 0, 0, new int[width * height]);
	}

	public Sprite(int width, int height, int offsetX, int offsetY, int[] raster) {
		this.width = width;
		this.height = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.raster = raster;
		this.resizeWidth = width + offsetX;
		this.resizeHeight = height + offsetY;
	}

	public Sprite(Sprite other) {
		// The raster is cloned, so the new sprite can be changed without touching the other one's
		// pixels.
		this(other.width, other.height, other.offsetX, other.offsetY, other.raster.clone());
		resizeWidth = other.resizeWidth;
		resizeHeight = other.resizeHeight;
	}

	public Sprite(byte[] png) throws IOException {
		this(ImageIO.read(new ByteArrayInputStream(png)));
	}

	public Sprite(BufferedImage image) {
		this(image.getWidth(), image.getHeight());
		image.getRGB(0, 0, width, height, raster, 0, width);
		for (int i = 0; i < raster.length; i++) {
			// Fully transparent pixels become 0, the value draw skips. Every other pixel keeps its
			// alpha byte.
			raster[i] = (raster[i] >>> 24) == 0 ? 0 : raster[i];
		}
	}

	/**
	 * Reads name-index.png from the archive; an entry that is missing or unreadable gives an empty 1x1
	 * sprite.
	 */
	public Sprite(StreamLoader archive, String name, int index) {
		this(read(archive.getFile(name + "-" + index + ".png")));
	}

	private static BufferedImage read(byte[] png) {
		try {
			return ImageIO.read(new ByteArrayInputStream(png));
		} catch (Exception e) {
			// Any failure, including the null bytes of a missing entry, falls back to a
			// transparent 1x1 image, whose single pixel then becomes 0.
			return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		}
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void drawSprite(int x, int y) {
		draw(x, y, 256, false);
	}

	public void drawTransparentSprite(int x, int y, int alpha) {
		draw(x, y, alpha, false);
	}

	public void drawARGBSprite(int x, int y) {
		draw(x, y, 256, true);
	}

	public void drawARGBSprite(int x, int y, int alpha) {
		draw(x, y, alpha, true);
	}

	/**
	 * With argb set, each pixel's own alpha (none counts as opaque) scales the given alpha.
	 */
	private void draw(int x, int y, int alpha, boolean argb) {
		x += offsetX;
		y += offsetY;
		// Clipping happens in destination space, and (px - x, py - y) then indexes the source. A
		// sprite partly off the left edge therefore starts mid-row.
		int x1 = Math.max(x, Rasterizer2D.leftX), y1 = Math.max(y, Rasterizer2D.topY);
		int x2 = Math.min(x + width, Rasterizer2D.rightX), y2 = Math.min(y + height, Rasterizer2D.bottomY);
		for (int py = y1; py < y2; py++) {
			for (int px = x1; px < x2; px++) {
				int pixel = raster[(px - x) + (py - y) * width];
				if (pixel == 0) {
					continue;
				}
				int a = alpha;
				if (argb && (pixel >>> 24) != 0) {
					// For example, alpha 256 and pixel alpha 128 give 256*128/255 = 128.
					a = a * (pixel >>> 24) / 255;
				}
				Rasterizer2D.drawAlpha(Rasterizer2D.pixels, px + py * Rasterizer2D.width, pixel, a);
			}
		}
	}

	public BufferedImage toBufferedImage() {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < raster.length; i++) {
			int pixel = raster[i];
			// Zero stays fully transparent. A nonzero pixel without an alpha byte, such as one in
			// a raster filled by hand, is written opaque.
			int alpha = pixel == 0 ? 0 : (pixel >>> 24) == 0 ? 0xff000000 : pixel & 0xff000000;
			image.setRGB(i % width, i / width, alpha | (pixel & 0xffffff));
		}
		return image;
	}
}
