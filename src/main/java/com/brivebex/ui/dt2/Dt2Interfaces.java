/*
 * Registers two overlay roots: a prompt with six clickable model widgets laid out in a grid, and a
 * health panel made of sprites, a progress bar and a percentage label. build first checks that
 * every id from 65480 to 65510 is still free and throws before creating anything if one is taken.
 * Both roots use the existing widget 45400 as their first child, and the sprites are read from
 * bundled PNG resources by id.
 */
package com.brivebex.ui.dt2;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

/** Widget construction for the DT2 native mechanics. */
public final class Dt2Interfaces extends RSInterface {
    public static void build(TextDrawingArea[] f) {
        for (int id = 65480; id <= 65510; id++) {
            if (interfaceCache[id] != null) throw new IllegalStateException("DT2 widget collision " + id);
        }
        RSInterface root = addInterface(65480);
        root.width = 512;
        root.height = 334;
        root.totalChildren(8);
        root.child(0, 45400, 0, 0);
        addText(65481, "Destroy the spores!", f, 1, 0xFFB0A0, true, true);
        root.child(1, 65481, 256, 90);
        for (int i = 0; i < 6; i++) {
            RSInterface spore = addInterface(65482 + i);
            spore.type = 6;
            spore.defaultMediaType = 1;
            spore.mediaID = 48285;
            spore.modelZoom = 1700;
            spore.modelRotation1 = 512;
            spore.height = 48;
            spore.width = 48;
            spore.anInt258 = -1;
            spore.anInt257 = -1;
            spore.atActionType = 1;
            spore.tooltip = "Destroy";
            // Three columns 72 apart and two rows 68 apart; i = 4 gives column 1 and row 1, at
            // (232, 188).
            root.child(i + 2, 65482 + i, 160 + (i % 3) * 72, 120 + (i / 3) * 68);
        }

        RSInterface health = addInterface(65500);
        health.width = 512;
        health.height = 334;
        health.totalChildren(6);
        health.child(0, 45400, 0, 0);
        NativeInterfaceAssets.sprite(65501, loadSprite(1697), null);
        health.child(1, 65501, 12, 47);
        NativeInterfaceAssets.sprite(65502, loadSprite(5037), null);
        health.child(2, 65502, 15, 51);
        NativeInterfaceAssets.sprite(65503, loadSprite(5038), null);
        // Drawn at the same position as 65502, so the two sprites are stacked.
        health.child(3, 65503, 15, 51);
        addProgressBar(65504, 100.0, 75, 18, false, false);
        health.child(4, 65504, 55, 58);
        addText(65505, "100%", f, 0, 0xFFFFFF, true, true);
        health.child(5, 65505, 92, 61);
    }

    /**
     * Resolves a resource path of the form /dt2/sprites/<id>-0.png.
     */
    private static Sprite loadSprite(int id) {
        return SpriteCache.fromResource("/dt2/sprites/" + id + "-0.png");
    }

    private Dt2Interfaces() {}
}
