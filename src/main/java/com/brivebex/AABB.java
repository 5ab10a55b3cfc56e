package com.brivebex;

/**
 * An axis-aligned box: its centre and half extents.
 */
public class AABB {

	public int xMid;
	public int yMid;
	public int zMid;
	public int xMidOffset;
	public int yMidOffset;
	public int zMidOffset;
}
