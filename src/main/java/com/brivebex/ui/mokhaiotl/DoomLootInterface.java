/*
 * Builds the level-complete loot popup at ROOT 64200 with widgets 64201–64214, each registered and
 * then placed in one of the popup's 13 child slots at an offset from the origin (72, 32). Ids
 * 64200–64219 are checked first and any existing widget throws, so a second build call fails
 * before the cache is changed. The loot items sit in an 8x8 item group inside a scroll box. The
 * two buttons come from createButton, and the panels behind the content are drawn by
 * createBorderedSprite.
 */
package com.brivebex.ui.mokhaiotl;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

public final class DoomLootInterface extends RSInterface {
    public static final int ROOT = 64200;
    public static final int ITEMS = 64208;
    public static final int SCROLL = 64207;

    public static void build(TextDrawingArea[] tda) {
        for (int id = ROOT; id <= 64219; id++) {
            if (interfaceCache[id] != null) {
                throw new IllegalStateException("Doom loot widget collision: " + id);
            }
        }

        RSInterface popup = addInterface(ROOT);
        popup.width = 512;
        popup.height = 334;
        popup.totalChildren(13);

        int x = 72;
        int y = 32;

        NativeInterfaceAssets.sprite(64201, NativeInterfaceAssets.frame(368, 270), null);
        popup.child(0, 64201, x, y);
        addText(64202, "Level 1 Complete!", tda, 2, 0xff981f, true, true);
        popup.child(1, 64202, x + 184, y + 10);
        NativeInterfaceAssets.close(64203);
        popup.child(2, 64203, x + 339, y + 6);

        addText(64204, "Earned Loot", tda, 2, 0xff981f, false, true);
        popup.child(3, 64204, x + 15, y + 41);
        addText(64205, "Leave now to claim your loot.", tda, 1, 0xffffff, false, true);
        popup.child(4, 64205, x + 99, y + 41);

        // The textured 338x99 panel sits behind the loot area; the one built for Descend is 43
        // high and skips the texture.
        NativeInterfaceAssets.sprite(64206, createBorderedSprite(338, 99, true), null);
        popup.child(5, 64206, x + 15, y + 59);

        RSInterface lootBox = addInterface(SCROLL);
        lootBox.width = 316;
        // The eight rows of 32 px items scroll in a box two rows high.
        lootBox.scrollMax = 8 * 32;
        lootBox.height = 64;
        lootBox.totalChildren(1);
        addToItemGroup(ITEMS, 8, 8, 8, 0, false, null, null, null);
        // The item group sits 2 px right of and 2 px above the scroll box's origin.
        lootBox.child(0, ITEMS, 2, -2);
        popup.child(6, SCROLL, x + 26, y + 69);

        addText(64209, "Value: 0 GP", tda, 0, 0xffffff, true, true);
        popup.child(7, 64209, x + 184, y + 140);
        createButton(64210, "Claim & Leave", tda);
        popup.child(8, 64210, x + 253, y + 160);

        addText(64211, "Delve Deeper", tda, 2, 0xff981f, false, true);
        popup.child(9, 64211, x + 15, y + 197);
        addText(64212, "Risk your loot for even greater rewards.", tda, 1, 0xffffff, false, true);
        popup.child(10, 64212, x + 107, y + 197);

        NativeInterfaceAssets.sprite(64213, createBorderedSprite(338, 43, false), null);
        popup.child(11, 64213, x + 15, y + 215);
        createButton(64214, "Descend", tda);
        popup.child(12, 64214, x + 134, y + 222);
    }

    /**
     * Reads interfaceCache[id] right after NativeInterfaceAssets.button, so that call must
     * register the id; the label font is then set to tda[0].
     */
    private static void createButton(int id, String text, TextDrawingArea[] tda) {
        NativeInterfaceAssets.button(id, text, tda, 100, 30);
        interfaceCache[id].textDrawingAreas = tda[0];
    }

    // Two-pixel border (dark outer, lighter inner), optionally over a background texture
    private static Sprite createBorderedSprite(int width, int height, boolean filled) {
        Sprite sprite = new Sprite(width, height);
        if (filled) {
            NativeInterfaceAssets.blit(sprite, NativeInterfaceAssets.source(897), 0, 0, width, height);
        }
        for (int inset = 0; inset < 2; inset++) {
            int color = inset == 0 ? 0x0e0e0c : 0x474745;
            for (int px = inset; px < width - inset; px++) {
                sprite.raster[px + inset * width] = color;
                sprite.raster[px + (height - inset - 1) * width] = color;
            }
            for (int py = inset; py < height - inset; py++) {
                sprite.raster[inset + py * width] = color;
                sprite.raster[width - inset - 1 + py * width] = color;
            }
        }
        return sprite;
    }

    private DoomLootInterface() {
    }
}
