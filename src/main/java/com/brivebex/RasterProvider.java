/*
 * Holds a TYPE_INT_RGB image and exposes its own int data buffer as pixels, so whatever
 * Rasterizer2D and Rasterizer3D write lands directly in the image. init points Rasterizer2D at
 * that array, and drawFull copies the finished image onto the component at (x, y).
 */
package com.brivebex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * The frame the client draws into, shown on the game canvas by drawFull.
 */
public class RasterProvider {

	public final int[] pixels;
	public final int width;
	public final int height;
	private final BufferedImage image;
	private final Component component;

	/**
	 * The component may be null where there is no screen; drawFull then shows nothing.
	 */
	public RasterProvider(int width, int height, Component component) {
		this.width = width;
		this.height = height;
		this.component = component;
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		// The array is the image's own storage, so drawFull needs no copy step beforehand.
		pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
		init();
	}

	/**
	 * Rasterizer2D keeps a single static target, so call this again whenever another provider has
	 * taken it over.
	 */
	public void init() {
		Rasterizer2D.initDrawingArea(height, width, pixels);
	}

	public void drawFull(int x, int y) {
		if (component == null) {
			return;
		}
		Graphics g = component.getGraphics();
		if (g != null) {
			g.drawImage(image, x, y, null);
			g.dispose();
		}
	}
}
