/*
 * Builds ten alternative root layouts for a make-item chooser, one for each slot count from one to
 * ten. All ten share the same title texts, three quantity buttons, a next-page link and one pool
 * of slot widgets. Each slot i owns a block of eight ids starting at SLOT + i * 8, holding the
 * button, hover container, pressed sprite, item model, key label and status text at offsets 0 to
 * 5. build must run first, because layout reads the slot widgets back from interfaceCache to
 * resize them for whichever root is shown.
 */
package com.brivebex.ui.crafting;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.TextDrawingArea;

/** Crystal-singing UI. */
public final class CrystalSingingInterface extends RSInterface {

    public static final int ROOT = 64700;
    public static final int SLOT = 64800;
    public static final int QTY = 64900;

    /**
     * Accepts exactly the ten root ids; root ROOT + k lays out k + 1 slots.
     */
    public static boolean isRoot(int id) {
        return id >= ROOT && id < ROOT + 10;
    }

    private static RSInterface widget(int id) {
        RSInterface r = addInterface(id);
        r.hoverType = -1;
        return r;
    }

    public static void build(TextDrawingArea[] f) {
        addText(ROOT + 20, "What would you like to make?", f, 2, 0x40351F, true, false);
        addText(ROOT + 21, "Choose a quantity, then click an item to begin.", f, 0, 0x70634E, true, false);
        for (int i = 0; i < 10; i++) {
            int b = SLOT + i * 8;
            RSInterface s = widget(b);
            s.type = 5;
            s.atActionType = 1;
            s.tooltip = "Sing";
            // The hover container b + 1 is drawn only under the mouse and holds the pressed-style
            // sprite b + 2.
            s.hoverType = b + 1;
            RSInterface h = widget(b + 1);
            h.isMouseoverTriggered = true;
            h.totalChildren(1);
            h.child(0, b + 2, 0, 0);
            RSInterface open = widget(b + 2);
            open.type = 5;
            RSInterface icon = widget(b + 3);
            icon.type = 6;
            icon.anInt258 = -1;
            icon.anInt257 = -1;
            // Key hints: slot 0 reads Space, slot 9 reads 0, and the others read i + 1, so slot 1
            // reads 2.
            addText(b + 4, i == 0 ? "Space" : i == 9 ? "0" : Integer.toString(i + 1), f, 0, 0x40351F, true, false);
            RSInterface status = widget(b + 5);
            status.type = 8;
            status.disabledMessage = "";
        }
        String[] qt = {"1", "X", "All"};
        for (int i = 0; i < 3; i++) {
            RSInterface q = widget(QTY + i);
            q.type = 5;
            q.atActionType = 1;
            q.tooltip = "Make " + qt[i];
            q.width = 30;
            q.height = 30;
            q.disabledSprite = buildCheckerSprite(30, 30, false);
            // Hover containers take the even ids QTY + 30, 32 and 34, and each pressed sprite
            // takes the odd id just after, so no two buttons share an id.
            q.hoverType = QTY + 30 + i * 2;
            RSInterface h = widget(q.hoverType);
            h.isMouseoverTriggered = true;
            h.width = 30;
            h.height = 30;
            h.totalChildren(1);
            RSInterface pressed = widget(q.hoverType + 1);
            pressed.type = 5;
            pressed.width = 30;
            pressed.height = 30;
            pressed.disabledSprite = buildCheckerSprite(30, 30, true);
            h.child(0, q.hoverType + 1, 0, 0);
            addText(QTY + 10 + i, qt[i], f, 0, 0x514637, true, false);
        }
        addHoverText(QTY + 20, "", "Next page", f, 0, 0x514637, false, false, 60, 14, 1, true);
        for (int n = 1; n <= 10; n++) {
            RSInterface p = widget(ROOT + n - 1);
            p.width = 506;
            p.height = 130;
            // 12 fixed children (two titles, three per quantity button, next page) plus 5 per slot
            // (button, icon, label, hover, status).
            p.totalChildren(12 + n * 5);
            int c = 0;
            p.child(c++, ROOT + 20, 192, 5);
            p.child(c++, ROOT + 21, 192, 25);
            for (int i = 0; i < 3; i++) {
                p.child(c++, QTY + i, 381 + i * 35, 5);
                p.child(c++, QTY + 30 + i * 2, 381 + i * 35, 5);
                p.child(c++, QTY + 10 + i, 396 + i * 35, 13);
            }
            p.child(c++, QTY + 20, 442, 112);
            // Up to four slots are 100 wide with gaps of 20; beyond that the width shrinks to fit,
            // capped at 70, with gaps of 6. For n = 5: side 70, stride 76, x0 = (492 - 380 + 6) /
            // 2 = 59, so the row ends at 433 and both margins are 59.
            int side = n <= 4 ? 100 : Math.min(70, 460 / n - 6);
            int stride = side + (n <= 4 ? 20 : 6);
            int x0 = (492 - n * stride + stride - side) / 2;
            for (int i = 0; i < n; i++) {
                int x = x0 + i * stride;
                int b = SLOT + i * 8;
                p.child(c++, b, x, 41);
                p.child(c++, b + 3, x + 3, 44);
                p.child(c++, b + 4, x + side / 2, 114);
                p.child(c++, b + 1, x, 41);
            }
            for (int i = 0; i < n; i++) p.child(c++, SLOT + i * 8 + 5, x0 + i * stride, 41);
        }
        // Gives the shared slot widgets the sizes of the three-slot root so they start out with
        // valid dimensions.
        layout(ROOT + 2);
    }

    public static void layout(int root) {
        if (!isRoot(root)) return;
        int n = root - ROOT + 1;
        // Must agree with the side computed in build for the same n, or the sprites would not fit
        // the child positions; n = 10 gives 460 / 10 - 6 = 40.
        int side = n <= 4 ? 100 : Math.min(70, 460 / n - 6);
        for (int i = 0; i < n; i++) {
            int b = SLOT + i * 8;
            // The button, hover container, pressed sprite and status take the slot's full size;
            // the model at offset 3 is inset by 3 pixels on each side.
            for (int k : new int[] {0, 1, 2, 5}) {
                RSInterface r = interfaceCache[b + k];
                r.width = side;
                r.height = 72;
            }
            interfaceCache[b].disabledSprite = buildCheckerSprite(side, 72, false);
            interfaceCache[b + 2].disabledSprite = buildCheckerSprite(side, 72, true);
            interfaceCache[b + 3].width = side - 6;
            interfaceCache[b + 3].height = 66;
        }
    }

    public static void quantityColor(int id, int rgb) {
        // Only the three quantity label ids are accepted; the button whose sprite is replaced sits
        // ten ids below its label.
        if (id < QTY + 10 || id > QTY + 12) return;
        Sprite visible = buildCheckerSprite(30, 30, false);
        // Pure white swaps the background fill for a darker shade in a fresh sprite; any other
        // colour restores the plain sprite.
        if (rgb == 0xffffff) {
            for (int i = 0; i < visible.raster.length; i++) {
                if (visible.raster[i] == 0xb3a17a) visible.raster[i] = 0x5c5849;
            }
        }
        interfaceCache[id - 10].disabledSprite = visible;
    }

    // Framed button sprite: one-pixel border plus cut-corner diagonals; selected sprites keep a transparent interior.
    private static Sprite buildCheckerSprite(int width, int height, boolean selected) {
        Sprite s = new Sprite(width, height);
        int outline = selected ? 0xe4d39c : 0x514a35;
        int background = 0xb3a17a;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each corner diagonal is the set of pixels whose distances from two edges sum to
                // 7; in a 30 by 30 sprite the top-left one runs from (0,7) to (7,0).
                boolean frame = (x == 0 || y == 0 || x == width - 1 || y == height - 1)
                        || (x + y == 7
                            || (width - 1 - x) + y == 7
                            || x + (height - 1 - y) == 7
                            || (width - 1 - x) + (height - 1 - y) == 7);
                s.raster[y * width + x] = frame ? outline : selected ? 0 : background;
            }
        }
        return s;
    }
}
