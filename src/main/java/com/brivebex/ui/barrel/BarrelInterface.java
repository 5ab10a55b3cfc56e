/*
 * Builds the chugging barrel window at 65320 and a 190x261 load-out panel at 65400. The window is
 * 512x334 and holds a frame, close button, title, a five-slot barrel row, a fixed one-slot item
 * and a 7x4 inventory grid. The load-out panel has four cards in a scroll area. build first throws
 * if any id from 65320 to 65460 is taken, then stores tda for the label and button helpers. Each
 * panel collects (id, x, y) triples in a list and applies them in one pass, and finally a
 * configure icon is appended to panel 60000.
 */
package com.brivebex.ui.barrel;

import com.brivebex.RSInterface;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BarrelInterface extends RSInterface {

    /**
     * Set at the start of build; buildLabel and the load-out buttons read it, so they must not run
     * before build.
     */
    private static TextDrawingArea[] textAreas;

    private static void buildLabel(int id, String text, boolean centered) {
        addText(id, text, textAreas, 0, 0xFF981F, centered, true);
        interfaceCache[id].width = centered ? 0 : 160;
    }

    private static void buildItemSlot(int id, int cols, int rows, int x, int y, String option, int parentId) {
        addToItemGroup(id, cols, rows, x, y, true, option, null, null);
        interfaceCache[id].aBoolean259 = true;
        interfaceCache[id].parentID = parentId;
    }

    /**
     * Replaces the parent's children with the layout entries, where list index becomes child
     * index.
     */
    private static void layoutChildren(int parentId, List<int[]> layout) {
        RSInterface rsi = interfaceCache[parentId];
        rsi.totalChildren(layout.size());
        for (int i = 0; i < layout.size(); i++) {
            int[] child = layout.get(i);
            rsi.child(i, child[0], child[1], child[2]);
        }
    }

    public static void build(TextDrawingArea[] tda) {
        textAreas = tda;
        // Checking the whole block first means a clash fails before any entry is written. The
        // highest id used is 65454, the last card's well, which is inside the range.
        for (int id = 65320; id <= 65460; id++) {
            if (interfaceCache[id] != null) {
                throw new IllegalStateException("Barrel interface collision " + id);
            }
        }

        RSInterface root = addInterface(65320);
        root.width = 512;
        root.height = 334;

        List<int[]> layout = new ArrayList<>();

        NativeInterfaceAssets.sprite(65321, NativeInterfaceAssets.frame(352, 285), null);
        layout.add(new int[]{65321, 80, 25});

        NativeInterfaceAssets.close(65322);
        layout.add(new int[]{65322, 403, 32});

        buildLabel(65323, "Chugging barrel", true);
        layout.add(new int[]{65323, 256, 39});

        NativeInterfaceAssets.sprite(65324, NativeInterfaceAssets.well(232, 62), null);
        layout.add(new int[]{65324, 140, 65});
        buildLabel(65325, "Chugging barrel", true);
        layout.add(new int[]{65325, 256, 67});
        buildItemSlot(65330, 5, 1, 12, 0, "Withdraw", 65320);
        layout.add(new int[]{65330, 152, 88});
        buildItemSlot(65334, 1, 1, 0, 0, null, 65320);
        // This group gets no option and is pre-filled with item 30001 at a stack of one.
        interfaceCache[65334].inv[0] = 30001;
        interfaceCache[65334].invStackSizes[0] = 1;
        layout.add(new int[]{65334, 94, 82});

        NativeInterfaceAssets.sprite(65326, NativeInterfaceAssets.well(332, 162), null);
        layout.add(new int[]{65326, 90, 138});
        buildLabel(65327, "Inventory", true);
        layout.add(new int[]{65327, 256, 140});
        buildItemSlot(65332, 7, 4, 14, 3, "Deposit", 65320);
        layout.add(new int[]{65332, 102, 155});

        layoutChildren(65320, layout);
        buildLoadoutPanel();

        // Growing by one copy keeps existing children at their indices and puts the icon last. A
        // second build throws at the collision check before reaching here, so the icon is not
        // appended twice.
        RSInterface primary = interfaceCache[60000];
        int oldLen = primary.children.length;
        primary.children = Arrays.copyOf(primary.children, oldLen + 1);
        primary.childX = Arrays.copyOf(primary.childX, oldLen + 1);
        primary.childY = Arrays.copyOf(primary.childY, oldLen + 1);
        NativeInterfaceAssets.sprite(65390, NativeInterfaceAssets.source(1226), "Configure chugging barrel");
        primary.child(oldLen, 65390, 432, 9);
    }

    private static void buildLoadoutPanel() {
        RSInterface root = addInterface(65400);
        root.width = 190;
        root.height = 261;
        List<int[]> layout = new ArrayList<>();

        NativeInterfaceAssets.sprite(65404, NativeInterfaceAssets.tile(297, 190, 261), null);
        layout.add(new int[]{65404, 0, 0});
        buildLabel(65405, "Chugging barrel", true);
        layout.add(new int[]{65405, 95, 5});

        NativeInterfaceAssets.sprite(65401, NativeInterfaceAssets.source(831), "Back to inventory");
        layout.add(new int[]{65401, 170, 2});
        NativeInterfaceAssets.sprite(65402, NativeInterfaceAssets.source(1041), "Empty potions into bank");
        layout.add(new int[]{65402, 5, 23});
        NativeInterfaceAssets.sprite(65403, NativeInterfaceAssets.source(1226), "Fill potions from bank");
        layout.add(new int[]{65403, 158, 23});

        buildItemSlot(65410, 5, 1, 2, 0, "Empty into bank", 65400);
        layout.add(new int[]{65410, 10, 47});
        buildLabel(65406, "Load-outs", true);
        layout.add(new int[]{65406, 95, 87});

        RSInterface scroll = addInterface(65411);
        scroll.width = 173;
        scroll.height = 160;
        // The 160-high viewport scrolls over 308 pixels of content. Four cards 76 apart end at
        // 3*76 + 74 = 302.
        scroll.scrollMax = 308;
        layout.add(new int[]{65411, 0, 101});
        List<int[]> scrollLayout = new ArrayList<>();

        // Each card uses a block of ten ids: base is the item row, base+1 Load, base+2 Save,
        // base+3 the label and base+4 the well. Card 2 uses 65440 to 65444 at innerY 152.
        for (int i = 0; i < 4; i++) {
            int base = 65420 + i * 10;
            int innerY = i * 76;
            NativeInterfaceAssets.sprite(base + 4, NativeInterfaceAssets.well(171, 74), null);
            scrollLayout.add(new int[]{base + 4, 1, innerY});
            buildLabel(base + 3, "Load-out " + (i + 1), true);
            scrollLayout.add(new int[]{base + 3, 86, innerY + 2});
            buildItemSlot(base, 5, 1, 1, 0, null, 65400);
            scrollLayout.add(new int[]{base, 3, innerY + 15});
            NativeInterfaceAssets.button(base + 1, "Load", textAreas, 79, 21);
            scrollLayout.add(new int[]{base + 1, 5, innerY + 49});
            NativeInterfaceAssets.button(base + 2, "Save", textAreas, 79, 21);
            scrollLayout.add(new int[]{base + 2, 88, innerY + 49});
        }
        layoutChildren(65411, scrollLayout);
        layoutChildren(65400, layout);
    }
}
