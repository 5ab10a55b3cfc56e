/*
 * Builds a lost-items frame with a title, an empty status line, a scrolling item grid inside a
 * container widget, a collect button and an empty footer line, placed at the same offsets as the
 * Theatre of Blood recovery frame.
 */
package com.brivebex.ui.yama;

import com.brivebex.RSInterface;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

public final class YamaRecoveryInterface extends RSInterface {

    public static void build(TextDrawingArea[] fonts) {
        // All ids 64220..64229 are checked before any widget is created, so an id that is already
        // taken aborts the build before this frame exists.
        for (int id = 64220; id <= 64229; id++) {
            if (interfaceCache[id] != null) {
                throw new IllegalStateException("Yama recovery interface collision: " + id);
            }
        }

        RSInterface frame = addInterface(64220);
        frame.width = 512;
        frame.height = 334;
        frame.totalChildren(7);
        NativeInterfaceAssets.sprite(64221, NativeInterfaceAssets.frame(500, 325), null);
        frame.child(0, 64221, 6, 4);
        NativeInterfaceAssets.close(64222);
        frame.child(1, 64222, 477, 10);
        addText(64223, "Yama - Lost Items", fonts, 2, 0xff981f, true, true);
        frame.child(2, 64223, 256, 15);
        addText(64224, "", fonts, 0, 0xff981f, true, true);
        frame.child(3, 64224, 256, 46);
        RSInterface items = addInterface(64227);
        items.width = 440;
        items.height = 205;
        // The scroll limit equals the visible height of 205, unlike the Theatre grid's 390.
        items.scrollMax = 205;
        items.totalChildren(1);
        addToItemGroup(64225, 8, 128, 22, 7, true, "Take", "Take-All", null);
        items.child(0, 64225, 5, 2);
        frame.child(4, 64227, 34, 70);
        NativeInterfaceAssets.button(64226, "Collect items", fonts, 140, 25);
        frame.child(5, 64226, 186, 292);
        addText(64228, "", fonts, 0, 0xc0b8a0, true, true);
        frame.child(6, 64228, 256, 278);
    }
}
