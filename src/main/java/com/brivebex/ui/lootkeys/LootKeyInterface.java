/*
 * Builds two loot-key widget trees in the interface cache: a settings window rooted at 63000 and a
 * key panel rooted at 63100. Each widget is first registered by id and then attached to its parent
 * with child(index, id, x, y), and every parent gets its count from totalChildren before its first
 * child is placed. Backgrounds are generated pixel by pixel, either by stretching a custom sprite
 * in stretchSprite or by composing cached frame and texture sprites in createBackdrop.
 * createSpriteButton turns each sprite into a widget and adds a brightened hover copy only when it
 * is given a tooltip.
 */
package com.brivebex.ui.lootkeys;

import com.brivebex.Client;
import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;

public final class LootKeyInterface extends RSInterface {

    /**
     * Registers a type-5 widget sized to the sprite, with one sprite for both states; a null
     * tooltip leaves it with no action type and no hover sprite, which is how backdrops and icons
     * are made.
     */
    private static void createSpriteButton(int id, Sprite sprite, String tooltip) {
        RSInterface button = addInterface(id);
        button.type = 5;
        button.width = sprite.width;
        button.height = sprite.height;
        button.enabledSprite = sprite;
        button.disabledSprite = sprite;
        button.hoverType = -1;

        if (tooltip != null) {
            button.atActionType = 1;
            button.tooltip = tooltip;
            // Hover state is a copy of the sprite with every opaque pixel brightened
            Sprite hoverSprite = new Sprite(sprite);
            for (int i = 0; i < hoverSprite.raster.length; i++) {
                int color = hoverSprite.raster[i];
                // Pixels of 0 or -1 are left as they are, so transparent areas stay transparent in
                // the hover copy.
                if (color == 0 || color == -1) {
                    continue;
                }
                // Each channel gains 25, clamped at 255, and alpha is forced opaque: 0x102030
                // becomes 0xFF293949, and a channel of 240 stops at 255.
                int red = Math.min(255, ((color >>> 16) & 0xFF) + 25);
                int green = Math.min(255, ((color >>> 8) & 0xFF) + 25);
                int blue = Math.min(255, (color & 0xFF) + 25);
                hoverSprite.raster[i] = 0xFF000000 | red << 16 | green << 8 | blue;
            }
            button.hoveredSprite = hoverSprite;
        }
    }

    private static Sprite loadCustomSprite(int spriteId) {
        return SpriteCache.fromResource("/custom_sprites/lootkey-" + spriteId + ".png");
    }

    // Scales a sprite to the given size, keeping its corners and tiling the middle
    private static Sprite stretchSprite(Sprite source, int width, int height) {
        Sprite sprite = new Sprite(width, height);
        // Corner size is a third of the shorter source side, capped at 12, so a 60x40 source gets
        // 12 px corners and a 36 px repeating middle.
        int cap = Math.min(12, Math.min(source.width, source.height) / 3);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The first cap columns copy straight across, the last cap come from the source's
                // right edge, and the rest cycle through the middle; stretching that source to 100
                // wide, x=50 reads column 12 + 38 % 36 = 14.
                int sourceX = x < cap ? x : x >= width - cap
                        ? source.width - (width - x)
                        : cap + ((x - cap) % (source.width - cap * 2));
                int sourceY = y < cap ? y : y >= height - cap
                        ? source.height - (height - y)
                        : cap + ((y - cap) % (source.height - cap * 2));
                sprite.raster[x + y * width] = source.raster[sourceX + sourceY * source.width];
            }
        }
        return sprite;
    }

    // Builds a window background from the frame sprite (455) and the fill texture (144)
    private static Sprite createBackdrop(int width, int height) {
        // Sprite 455 supplies the top 35 rows, the bottom 6 rows and, from its row 40, the 6 px
        // side edges of the body.
        Sprite source = Client.spriteCache.get(455);
        Sprite tile = Client.spriteCache.get(144);
        Sprite backdrop = new Sprite(width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color;
                if (y < 35) {
                    // Outside the 6 px edge columns, frame columns 20–219 repeat, so in a 488-wide
                    // backdrop x=300 reads column 20 + 294 % 200 = 114.
                    int sx = x < 6 ? x : x >= width - 6
                            ? source.width - (width - x)
                            : 20 + ((x - 6) % 200);
                    color = source.raster[sx + y * source.width];
                } else if (y >= height - 6) {
                    int sx = x < 6 ? x : x >= width - 6
                            ? source.width - (width - x)
                            : 20 + ((x - 6) % 200);
                    int sy = source.height - (height - y);
                    color = source.raster[sx + sy * source.width];
                } else if (x >= 6 && x < width - 6) {
                    // The interior repeats a 250x120 window of texture 144 starting at (20, 50);
                    // x=300, y=100 reads texture pixel (64, 115).
                    color = tile.raster[
                            20 + ((x - 6) % 250)
                            + (50 + ((y - 35) % 120)) * tile.width];
                } else {
                    int sx = x < 6 ? x : source.width - (width - x);
                    color = source.raster[sx + 40 * source.width];
                }
                backdrop.raster[x + y * width] = color;
            }
        }
        return backdrop;
    }

    /**
     * Uses ids id to id+5 (id+4 is the close button's hover widget and id+5 goes to
     * addHoveredButton), so the caller's own widgets start at id+6.
     */
    private static RSInterface createWindow(int id, String title, TextDrawingArea[] tda) {
        RSInterface inter = addInterface(id);
        createSpriteButton(id + 1, createBackdrop(488, 324), null);
        addText(id + 2, title, tda, 2, 0xff981f, true, true);
        addHoverButton(id + 3, 24, 16, 16, "Close", -1, id + 4, 1);
        addHoveredButton(id + 4, 25, 16, 16, id + 5);
        return inter;
    }

    /**
     * Fills child slots 0–3, so totalChildren must already be set and callers start at index 4;
     * the close button and its hover widget share one position.
     */
    private static void layoutFrame(RSInterface inter, int id) {
        inter.child(0, id + 1, 12, 8);
        inter.child(1, id + 2, 256, 16);
        inter.child(2, id + 3, 468, 12);
        inter.child(3, id + 4, 468, 12);
    }

    public static void build(TextDrawingArea[] tda) {
        RSInterface settings = createWindow(63000, "Loot Key Settings", tda);
        addText(63006, "Choose which loot is collected in your keys.", tda, 1, 0xff981f, true, true);
        addText(63007, "Items excluded here will drop on the ground.", tda, 0, 0xc8b58a, true, true);
        addText(63008, "Values use the server's item estimates.", tda, 0, 0xc8b58a, true, true);
        for (int i = 0; i < 3; i++) {
            addColorBox(63020 + i, 0x282219, 420, 35, false);
            addHoverText(63010 + i, "", "Change", tda, 1, 0xff981f, 0xffffff, true, true, 414);
        }
        // 13 = 4 frame children + 3 texts + 3 rows of a box and a text.
        settings.totalChildren(13);
        layoutFrame(settings, 63000);
        settings.child(4, 63006, 256, 57);
        settings.child(5, 63007, 256, 81);
        settings.child(6, 63008, 256, 285);
        for (int i = 0; i < 3; i++) {
            // Rows are 52 px apart, with boxes at y 115, 167 and 219, texts 9 px lower, in slots
            // 7–8, 9–10 and 11–12.
            settings.child(7 + i * 2, 63020 + i, 46, 115 + i * 52);
            settings.child(8 + i * 2, 63010 + i, 49, 124 + i * 52);
        }

        RSInterface panel = addInterface(63100);
        createSpriteButton(63101, createBackdrop(308, 320), null);
        addText(63102, "Wilderness Loot Key", tda, 2, 0xff981f, true, true);
        addHoverButton(63103, 24, 16, 16, "Close", -1, -1, 3);
        addText(63106, "Estimated value: 0 coins", tda, 0, 0xff981f, true, true);
        addColorBox(63107, 0x282219, 270, 152, false);
        addColorBox(63108, 0x282219, 286, 24, false);
        RSInterface scroll = addInterface(63109);
        scroll.width = 270;
        scroll.height = 152;
        // The 270x152 viewport scrolls over 1680 px of content holding item container 63110.
        scroll.scrollMax = 1680;
        addItemContainer(63110, 0, 6, 40, 10, 10, 100, false, true, true, "Withdraw 1", "Withdraw 5",
                "Withdraw All", "Bank All", "Withdraw X");
        scroll.totalChildren(1);
        scroll.child(0, 63110, 5, 4);
        for (int i = 0; i < 5; i++) {
            createSpriteButton(63120 + i, stretchSprite(loadCustomSprite(170), 48, 38),
                    "Select key " + (i + 1));
            createSpriteButton(63160 + i, Client.spriteCache.get(76508 + i), null);
            addText(63150 + i, "Empty", tda, 0, 0xff981f, true, true);
        }
        createSpriteButton(63132, loadCustomSprite(170), "Destroy loot");
        createSpriteButton(63142, loadCustomSprite(1235), null);
        createSpriteButton(63130, loadCustomSprite(170), "Withdraw all to inventory");
        createSpriteButton(63140, loadCustomSprite(1227), null);
        createSpriteButton(63131, loadCustomSprite(170), "Withdraw all to bank");
        createSpriteButton(63141, loadCustomSprite(1226), null);
        addText(63136, "Withdraw as:", tda, 0, 0xff981f, true, true);
        addHoverText(63133, "Item", "Withdraw as items", tda, 0, 0xff981f, 0xffffff, true, true, 56);
        addHoverText(63134, "Note", "Withdraw as notes", tda, 0, 0xff981f, 0xffffff, true, true, 56);
        addText(63135, "", tda, 0, 0xff981f, true, true);
        int c = 0;
        // 33 = 7 fixed children + 5 key slots of three + 10 button, icon and text widgets + the
        // divider placed last at index 32.
        panel.totalChildren(33);
        panel.child(c++, 63101, 102, 7);
        panel.child(c++, 63102, 256, 18);
        panel.child(c++, 63103, 382, 17);
        panel.child(c++, 63107, 121, 100);
        panel.child(c++, 63109, 121, 100);
        panel.child(c++, 63108, 113, 258);
        panel.child(c++, 63106, 256, 264);
        for (int i = 0; i < 5; i++) {
            panel.child(c++, 63120 + i, 122 + i * 53, 48);
            // The icon sprite set by createSpriteButton is read back to centre the icon on x = 146
            // + 53i, the same x as the centred label.
            Sprite iconSprite = interfaceCache[63160 + i].disabledSprite;
            panel.child(c++, 63160 + i, 146 + i * 53 - iconSprite.width / 2, 53);
            panel.child(c++, 63150 + i, 146 + i * 53, 84);
        }
        // Each action button is a clickable sprite-170 background followed by its icon widget,
        // placed a few pixels inside it.
        panel.child(c++, 63132, 113, 284);
        panel.child(c++, 63142, 118, 292);
        panel.child(c++, 63130, 322, 284);
        panel.child(c++, 63140, 328, 292);
        panel.child(c++, 63131, 363, 284);
        panel.child(c++, 63141, 367, 292);
        panel.child(c++, 63136, 214, 286);
        panel.child(c++, 63133, 158, 304);
        panel.child(c++, 63134, 220, 304);
        panel.child(c++, 63135, 298, 299);
        addColorBox(63137, 0x655842, 286, 1, false);
        panel.child(c++, 63137, 113, 281);
    }
}
