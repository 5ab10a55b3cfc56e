/*
 * Draws a minimap hint arrow: computeArrowPoint rotates the target offset by the camera yaw and
 * places the arrow 60 px from the minimap centre in that direction. draw then blits the sprite
 * upright there, or, when lootShown is set, turns it to face the target by mapping each screen
 * pixel back into the sprite.
 */
package com.brivebex.ui.minimap;

import com.brivebex.Model;
import com.brivebex.Rasterizer2D;
import com.brivebex.Sprite;

public final class MinimapHintArrow {

    private static final class ArrowPoint {
        final int x;
        final int y;
        final double angle;

        ArrowPoint(int x, int y, double angle) {
            this.x = x;
            this.y = y;
            this.angle = angle;
        }
    }

    // Places the arrow on a 60px ring around the minimap centre, pointing towards the target
    private static ArrowPoint computeArrowPoint(int dx, int dy, int yaw, int viewportWidth,
                                                boolean bossShown) {
        // yaw is masked to index the 2048-entry tables, and the entries are divided by 65536 to
        // give fractions.
        double sin = Model.SINE[yaw & 0x7ff] / 65536.0;
        double cos = Model.COSINE[yaw & 0x7ff] / 65536.0;

        double rotatedX = dy * sin + dx * cos;
        double rotatedY = dy * cos - dx * sin;
        double angle = Math.atan2(rotatedX, rotatedY);
        // The floor of 1.0 keeps a zero offset from dividing by zero, which puts the arrow on the
        // centre; a rotated offset of (30, 40) has length 50 and lands 36 px right and 48 px up.
        double length = Math.max(1.0, Math.hypot(rotatedX, rotatedY));

        int centerX = bossShown ? viewportWidth - 86 : 644;
        int centerY = bossShown ? 81 : 84;

        int arrowX = centerX + (int) Math.round(rotatedX * 60.0 / length);
        int arrowY = centerY - (int) Math.round(rotatedY * 60.0 / length);
        return new ArrowPoint(arrowX, arrowY, angle);
    }

    public static void draw(Sprite image, int dx, int dy, int yaw, int viewportWidth,
                            boolean bossShown, boolean lootShown) {
        if (image == null) {
            return;
        }

        ArrowPoint point = computeArrowPoint(dx, dy, yaw, viewportWidth, bossShown);

        // The box includes the sprite's draw offset, so centring and rotation use the full frame
        // and not only the stored pixels.
        int boxWidth = Math.max(image.resizeWidth, image.getOffsetX() + image.width);
        int boxHeight = Math.max(image.resizeHeight, image.getOffsetY() + image.height);

        if (!lootShown) {
            image.drawSprite(point.x - boxWidth / 2, point.y - boxHeight / 2);
            return;
        }

        double sin = Math.sin(point.angle);
        double cos = Math.cos(point.angle);

        // Half the diagonal covers the box at any angle; a 20x15 box gives radius 13 and a 27x27
        // scan.
        int radius = (int) Math.ceil(Math.hypot(boxWidth, boxHeight) / 2.0);

        // Rotated draw: map each screen pixel back into the sprite
        for (int oy = -radius; oy <= radius; oy++) {
            for (int ox = -radius; ox <= radius; ox++) {
                int screenX = point.x + ox;
                int screenY = point.y + oy;
                // Pixels outside the rasterizer's clip bounds are skipped before the pixel buffer
                // is indexed.
                if (screenX < Rasterizer2D.leftX || screenX >= Rasterizer2D.rightX
                        || screenY < Rasterizer2D.topY || screenY >= Rasterizer2D.bottomY) {
                    continue;
                }

                // Rotating the screen offset by the negative angle and re-centring on the box
                // finds the source pixel; subtracting the draw offset maps it into the raster, and
                // anything outside is skipped.
                int srcX = (int) Math.round(ox * cos + oy * sin + (boxWidth - 1) / 2.0)
                        - image.getOffsetX();
                int srcY = (int) Math.round(-ox * sin + oy * cos + (boxHeight - 1) / 2.0)
                        - image.getOffsetY();
                if (srcX < 0 || srcX >= image.width || srcY < 0 || srcY >= image.height) {
                    continue;
                }

                int color = image.raster[srcY * image.width + srcX];
                if (color != 0 && color != -1) {
                    Rasterizer2D.drawAlpha(Rasterizer2D.pixels,
                            screenY * Rasterizer2D.width + screenX, color, 255);
                }
            }
        }
    }
}
