/*
 * Tints its area with a translucent orange box at the stored opacity. It stays idle once active is
 * zero.
 */
package com.brivebex.fog.impl;

import com.brivebex.Rasterizer2D;
import com.brivebex.fog.Fog;

public class LMSFog extends Fog {

	private int height;
	private int width;

	public int opacity;

	public LMSFog(int active, int width, int height) {
		super(active, 0, 0);
		this.width = width;
		this.height = height;
	}

	@Override
	public void draw() {
		if(active == 0)
			return;
		// The clip rectangle comes from the origin and the current size.
		Rasterizer2D.setDrawingArea(left, top, left + width, top + height);
		// The box overhangs 100 px on each side and is trimmed by the clip set above.
		Rasterizer2D.drawTransparentBox(-100, 0, Rasterizer2D.width + 100, Rasterizer2D.height, 0xe67d2d, opacity);
	}

	@Override
	public void update(int opacity, int width, int height) {
		// update is ignored while inactive, but setBounds below always applies.
		if(active == 0)
			return;
		this.opacity = opacity;
		this.width = width;
		this.height = height;
	}

	@Override
	public void setBounds(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
