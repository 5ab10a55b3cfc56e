/*
 * Wraps a box as public centre and offset fields and passes them to RuneLite's AABB interface
 * unchanged. The getCenter methods return the mid fields, and the getExtreme methods return the
 * offsets.
 */
package com.brivebex;

/**
 * An axis-aligned box: its centre and half extents.
 */
public class AABB implements net.runelite.api.AABB {

	public int xMid;
	public int yMid;
	public int zMid;
	public int xMidOffset;
	public int yMidOffset;
	public int zMidOffset;

	@Override
	public int getCenterX() {
		return xMid;
	}

	@Override
	public int getCenterY() {
		return yMid;
	}

	@Override
	public int getCenterZ() {
		return zMid;
	}

	@Override
	public int getExtremeX() {
		return xMidOffset;
	}

	@Override
	public int getExtremeY() {
		return yMidOffset;
	}

	@Override
	public int getExtremeZ() {
		return zMidOffset;
	}
}
