/*
 * Draws a 100x5 progress bar centred on anchorX whose filled width is frozenTime / thawTime of the
 * bar, clipping the fill sprite to that width and falling back to solid rectangles when a sprite
 * is null.
 */
package com.brivebex.ui.cox;

import com.brivebex.Rasterizer2D;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;

public final class IceDemonThawBar {
	private static final Sprite fillSprite = SpriteCache.fromResource("/raid_interfaces/sprites/1416-0.png");
	private static final Sprite backgroundSprite = SpriteCache.fromResource("/raid_interfaces/sprites/1415-0.png");
	private static final int barWidth = 100;
	private static final int barHeight = 5;

	public static void draw(int anchorX, int y, int frozenTime, int thawTime) {
		int x = anchorX - barWidth / 2;
		// The product is taken in long so frozenTime * 100 cannot overflow; e.g. 250 of 500 fills
		// 50 px, and thawTime 0 or less fills none.
		int filledWidth = thawTime <= 0 ? 0 : (int) Math.min(barWidth, Math.max(0L, (long) frozenTime * barWidth / thawTime));
		if (frozenTime > 0 && thawTime > 0) {
			// Any positive frozenTime shows at least 1 px, e.g. 3 of 500 rounds to 0 and becomes
			// 1.
			filledWidth = Math.max(1, filledWidth);
		}
		if (backgroundSprite != null) {
			backgroundSprite.drawSprite(x, y);
		} else {
			Rasterizer2D.fillRectangle(x, y, barWidth, barHeight, 0x00FF00);
		}
		if (filledWidth == 0) {
			return;
		}
		int oldLeft = Rasterizer2D.leftX;
		int oldTop = Rasterizer2D.topY;
		int oldRight = Rasterizer2D.rightX;
		int oldBottom = Rasterizer2D.bottomY;
		try {
			// Clip drawing to the filled part of the bar.
			Rasterizer2D.setDrawingArea(oldLeft, oldTop, Math.min(oldRight, x + filledWidth), oldBottom);
			if (fillSprite != null) {
				fillSprite.drawSprite(x, y);
			} else {
				Rasterizer2D.fillRectangle(x, y, barWidth, barHeight, 0x7FFF);
			}
		} finally {
			Rasterizer2D.setDrawingArea(oldLeft, oldTop, oldRight, oldBottom);
		}
	}
}
