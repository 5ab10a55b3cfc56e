/*
 * Recognises item ids 6513 to 6524 and rotates a model's vertices about the Y axis by whole
 * degrees, rounding each coordinate before the bounds are reset.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.Model;

public final class DungeonCapeEffects {
    private DungeonCapeEffects() { }

    public static boolean handles(int itemId) { return itemId >= 6513 && itemId <= 6524; }

    public static void rotate(Model model, int degrees) {
        double radians = Math.toRadians(degrees);
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        for (int i = 0; i < model.verticesCount; i++) {
            int x = model.verticesX[i];
            int z = model.verticesZ[i];
            // At 90 degrees, x 10 and z 0 become x 0 and z -10.
            model.verticesX[i] = (int) Math.round(x * cos + z * sin);
            model.verticesZ[i] = (int) Math.round(z * cos - x * sin);
        }
        model.resetBounds();
    }
}
