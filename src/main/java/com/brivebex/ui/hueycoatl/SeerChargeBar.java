/*
 * Draws a charge bar centred on centreX: a 60 px frame, then the fill sprite clipped to the
 * charged fraction of that width.
 */
package com.brivebex.ui.hueycoatl;

import com.brivebex.Rasterizer2D;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;

public final class SeerChargeBar {

    private static final Sprite fillSprite = SpriteCache.fromResource("/hueycoatl/sprites/2475-0.png");
    private static final Sprite frameSprite = SpriteCache.fromResource("/hueycoatl/sprites/2476-0.png");

    public static void draw(int centreX, int y, int charges, int thresholdCharges) {
        // Nothing is drawn, not even the frame, when either count is zero or negative.
        if (charges <= 0 || thresholdCharges <= 0) return;
        int drawX = centreX - 30;
        // Long arithmetic keeps charges * 60 from overflowing. For 5 of 20 charges the width is
        // 15, and it is capped at 60.
        int width = (int) Math.min(60L, Math.max(0L, charges * 60L / thresholdCharges));
        frameSprite.drawSprite(drawX, y);
        if (width == 0) return;
        // The caller's clip rectangle is saved and restored in finally, so it is never left
        // narrowed, even if drawing throws.
        int left = Rasterizer2D.leftX, top = Rasterizer2D.topY, right = Rasterizer2D.rightX, bottom = Rasterizer2D.bottomY;
        try {
            Rasterizer2D.setDrawingArea(left, top, Math.min(right, drawX + width), bottom);
            fillSprite.drawSprite(drawX, y);
        } finally {
            Rasterizer2D.setDrawingArea(left, top, right, bottom);
        }
    }

    private SeerChargeBar() {}
}
