/*
 * Adds a worn-items toggle to the bank using two procedurally drawn 34x40 buttons. One goes on the
 * side panel 60000 and the other on a new root 60100, which shows 15106 with a back button. Each
 * button has a mouseover box at ROOT+10 or ROOT+12 that holds a brighter-edged copy of its sprite.
 * The side panel's child arrays are grown by two, so existing children keep their slots.
 */
package com.brivebex.ui.bank;

import com.brivebex.Client;
import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.TextDrawingArea;

import java.util.Arrays;

public final class BankWornItemsInterface extends RSInterface {

    public static final int ROOT = 60100;
    public static final int SHOW = 60088;
    public static final int BACK = 60101;

    public static void build(TextDrawingArea[] tda) {
        // Both buttons and their hover boxes must exist before the panels below reference ROOT+10
        // and ROOT+12.
        createToggleButton(SHOW, false, "Show worn items");
        createToggleButton(BACK, true, "Show bank");

        RSInterface side = interfaceCache[60000];
        int oldLen = side.children.length;
        side.children = Arrays.copyOf(side.children, oldLen + 2);
        side.childX = Arrays.copyOf(side.childX, oldLen + 2);
        side.childY = Arrays.copyOf(side.childY, oldLen + 2);
        side.child(oldLen, SHOW, 455, 37);
        // The hover box is placed as a sibling at the button's exact position, so it covers the
        // button while shown.
        side.child(oldLen + 1, ROOT + 10, 455, 37);

        RSInterface root = addInterface(ROOT);
        root.hoverType = -1;
        root.totalChildren(3);
        root.child(0, 15106, 0, 0);
        root.child(1, BACK, 455, 37);
        root.child(2, ROOT + 12, 455, 37);
    }

    private static void createToggleButton(int id, boolean back, String tooltip) {
        Sprite up = createToggleSprite(back, false);
        Sprite down = createToggleSprite(back, true);
        // Both states use the unhovered sprite; the hovered look comes only from the overlay box.
        addButton(id, up, up, tooltip, 34, 40);

        // The show button's box is 60110 with its image at 60111, and the back button's box is
        // 60112 with its image at 60113, so the pairs never overlap.
        int hoverId = back ? (ROOT + 12) : (ROOT + 10);
        interfaceCache[id].hoverType = hoverId;

        RSInterface hover = addInterface(hoverId);
        hover.hoverType = -1;
        hover.isMouseoverTriggered = true;
        hover.width = 34;
        hover.height = 40;
        hover.totalChildren(1);

        RSInterface img = addInterface(hoverId + 1);
        img.hoverType = -1;
        img.type = 5;
        img.width = 34;
        img.height = 40;
        img.disabledSprite = down;
        hover.child(0, hoverId + 1, 0, 0);
    }

    private static Sprite createToggleSprite(boolean back, boolean hovered) {
        Sprite mono = Client.spriteCache.get(223);
        Sprite sprite = new Sprite(34, 40);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 34; x++) {
                // The back button fills with the redder base and the show button with the
                // grey-brown one. An outer dark border, a top-left highlight that brightens when
                // hovered, and a bottom-right shadow frame the inner area.
                int color = back ? 0x743329 : 0x514C40;
                if (x == 0 || y == 0 || x == 33 || y == 39) {
                    color = 0x211D17;
                } else if (x == 1 || y == 1) {
                    color = hovered ? 0xB3A68A : 0x827966;
                } else if (x == 32 || y == 38) {
                    color = 0x332D24;
                } else {
                    // scale the icon sprite into the button's inner area
                    int iconX = 14 + (x - 5) * 18 / 24;
                    int iconY = 2 + (y - 6) * 21 / 28;
                    // The 24x28 window from (5,6) maps to icon columns 14 to 31 and rows 2 to 22;
                    // for example, x 17 gives 14 + 12*18/24 = 23. Only non-zero, near-grey icon
                    // pixels, whose channel spread is under 16, are copied, so coloured or zero
                    // pixels keep the base colour.
                    if (x >= 5 && x < 29 && y >= 6 && y < 34 && iconX < mono.width && iconY < mono.height) {
                        int icon = mono.raster[iconY * mono.width + iconX];
                        int red = (icon >> 16) & 255;
                        int green = (icon >> 8) & 255;
                        int blue = icon & 255;
                        if (icon != 0 && Math.max(red, Math.max(green, blue)) - Math.min(red, Math.min(green, blue)) < 16) {
                            color = icon;
                        }
                    }
                }
                sprite.raster[y * 34 + x] = color;
            }
        }
        return sprite;
    }
}
