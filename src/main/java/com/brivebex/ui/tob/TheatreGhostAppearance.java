package com.brivebex.ui.tob;

import com.brivebex.Model;

import java.util.Arrays;

/**
 * Client-local stylistic treatment for Theatre ghost models: a pale, semi-transparent spirit
 * look applied to copies of the model's arrays.
 */
public final class TheatreGhostAppearance {
    public static final int STANCE = 8_070;

    private TheatreGhostAppearance() {
    }

    /**
     * Replaces the model's colour, transparency and texture arrays with neutral, translucent,
     * untextured copies.
     */
    public static void apply(Model model) {
        // Models without face colours are left entirely untouched, textures included.
        if (model.faceColors == null) {
            return;
        }

        // Writes go to fresh copies, so the arrays the model held before keep their values.
        model.faceColors = model.faceColors.clone();
        byte[] transparencies = model.faceTransparencies == null
            ? new byte[model.faceColors.length] : model.faceTransparencies.clone();
        for (int face = 0; face < model.faceColors.length; face++) {
            int lightness = model.faceColors[face] & 127;
            // Lightness 0 to 127 maps to 88 to 118, e.g. 64 becomes 103.
            model.faceColors[face] = (short) (88 + (lightness * 30 / 127));
            transparencies[face] = (byte) Math.max(transparencies[face] & 255, 120);
        }
        model.faceTransparencies = transparencies;

        if (model.faceTextures != null) {
            model.faceTextures = model.faceTextures.clone();
            Arrays.fill(model.faceTextures, (short) -1);
        }
    }
}
