/*
 * Draws a 100x5 bar centred on anchorX, filled to regenTime / requiredRegenTime by clipping the
 * fill sprite, with solid-colour rectangles used when a sprite is null.
 */
package com.brivebex.ui.cox;

import com.brivebex.Rasterizer2D;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;

public final class OlmHandRegenBar {
	private static final Sprite fillSprite = SpriteCache.fromResource("/raid_interfaces/sprites/1417-0.png");
	private static final Sprite backgroundSprite = SpriteCache.fromResource("/raid_interfaces/sprites/1418-0.png");
	private static final int barWidth = 100;
	private static final int barHeight = 5;

	public static void draw(int anchorX, int y, int regenTime, int requiredRegenTime) {
		int x = anchorX - barWidth / 2;
		int filledWidth = requiredRegenTime <= 0 ? 0
				: (int) Math.min(barWidth, Math.max(0L, (long) regenTime * barWidth / requiredRegenTime));
		if (backgroundSprite != null) {
			backgroundSprite.drawSprite(x, y);
		} else {
			Rasterizer2D.fillRectangle(x, y, barWidth, barHeight, 0xD45656);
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
				Rasterizer2D.fillRectangle(x, y, barWidth, barHeight, 0xFFD700);
			}
		} finally {
			Rasterizer2D.setDrawingArea(oldLeft, oldTop, oldRight, oldBottom);
		}
	}
}
