/*
 * Builds a new sprite by compositing a glow sprite behind a base sprite with AWT, then converts
 * the result back to the sprite's raster form. If either input is null, the base is returned
 * unchanged.
 */
package com.brivebex.ui.prayer;

import com.brivebex.Sprite;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public final class PrayerHeadIcon {
    private PrayerHeadIcon() {
    }

    /**
     * Draws {@code glow} scaled under {@code base}; in the result, pixels below half
     * opacity become 0 and the rest keep only their RGB.
     */
    public static Sprite withGlow(Sprite base, Sprite glow) {
        if (base == null || glow == null) return base;
        BufferedImage out = new BufferedImage(base.width, base.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The glow is stretched to the base's width and height with bilinear filtering.
        g.drawImage(glow.toBufferedImage(), 0, 0, base.width, base.height, null);
        // The base is drawn second so it sits on top of the glow, at its natural size.
        g.drawImage(base.toBufferedImage(), 0, 0, null);
        g.dispose();

        Sprite result = new Sprite(base);
        result.raster = out.getRGB(0, 0, base.width, base.height, null, 0, base.width);
        for (int i = 0; i < result.raster.length; i++) {
            // Example: 0x80FF0000 has alpha 128 and keeps 0xFF0000, while 0x7FFF0000 becomes 0.
            // Because alpha is dropped, opaque black also ends as 0.
            result.raster[i] = (result.raster[i] >>> 24) < 128 ? 0 : result.raster[i] & 0xFFFFFF;
        }
        return result;
    }
}
