/*
 * Builds two interfaces, a supply shop frame and an item-recovery frame, by registering widgets
 * under fixed ids and placing each one as a numbered child at pixel offsets. The supply frame
 * holds a title, a points line, an item grid with four buy options, eight cost labels and a
 * footnote. The recovery frame nests a scrollable item grid inside a container widget and adds a
 * collect button. Text widgets created empty or showing zero points are only placeholders here.
 */
package com.brivebex.ui.tob;

import com.brivebex.RSInterface;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

/**
 * Theatre of Blood supply-purchase and item-recovery interfaces.
 */
public final class TheatreSupplyInterface extends RSInterface {

    public static void build(TextDrawingArea[] fonts) {
        // The whole block 63970..64007 is checked before anything is created, so a clash aborts
        // the build with nothing from it registered.
        for (int id = 63970; id <= 64007; id++) {
            if (interfaceCache[id] != null) {
                throw new IllegalStateException("ToB supply widget collision: " + id);
            }
        }

        RSInterface frame = addInterface(63970);
        frame.width = 512;
        frame.height = 334;
        frame.totalChildren(14);
        NativeInterfaceAssets.sprite(63971, NativeInterfaceAssets.frame(366, 250), null);
        frame.child(0, 63971, 73, 42);
        NativeInterfaceAssets.close(63972);
        frame.child(1, 63972, 410, 49);
        addText(63973, "Theatre of Blood Supplies", fonts, 2, 0xff981f, true, true);
        frame.child(2, 63973, 256, 53);
        addText(63974, "Points Available: 0", fonts, 1, 0xff981f, true, true);
        frame.child(3, 63974, 256, 82);
        addToItemGroup(63975, 4, 2, 48, 43, true, "Buy-1", "Buy-5", "Buy-All", "Buy-X");
        frame.child(4, 63975, 120, 114);
        // The eight labels form a 4x2 layout: cost%4 picks a column 80 px apart and cost/4 picks a
        // row 75 px apart, so cost 5 lands at (216, 226) as child 10.
        for (int cost = 0; cost < 8; cost++) {
            addText(63976 + cost, "", fonts, 0, 0xff981f, true, true);
            frame.child(5 + cost, 63976 + cost, 136 + (cost % 4 * 80), 151 + (cost / 4 * 75));
        }
        addText(63984, "One stamina potion per chest", fonts, 0, 0xc0b8a0, true, true);
        frame.child(13, 63984, 256, 268);

        RSInterface recovery = addInterface(64000);
        recovery.width = 512;
        recovery.height = 334;
        recovery.totalChildren(7);
        NativeInterfaceAssets.sprite(64001, NativeInterfaceAssets.frame(500, 325), null);
        recovery.child(0, 64001, 6, 4);
        NativeInterfaceAssets.close(64002);
        recovery.child(1, 64002, 477, 10);
        addText(64003, "Theatre of Blood Item Recovery", fonts, 2, 0xff981f, true, true);
        recovery.child(2, 64003, 256, 15);
        addText(64004, "", fonts, 0, 0xff981f, true, true);
        recovery.child(3, 64004, 256, 46);
        RSInterface items = addInterface(64007);
        items.width = 440;
        items.height = 205;
        // The scroll limit of 390 exceeds the 205-pixel visible height, so the grid can scroll.
        items.scrollMax = 10 * 39;
        items.totalChildren(1);
        addToItemGroup(64005, 8, 10, 22, 7, true, "Take", "Take-All", null);
        items.child(0, 64005, 5, 2);
        recovery.child(4, 64007, 34, 70);
        NativeInterfaceAssets.button(64006, "Collect items", fonts, 140, 25);
        recovery.child(5, 64006, 186, 292);
        // Id 63985 comes from the supply block's numbering but is added to the recovery frame as
        // its seventh child.
        addText(63985, "Items are lost if you die another unsafe death before collecting them.", fonts, 0, 0xc0b8a0,
                true, true);
        recovery.child(6, 63985, 256, 278);
    }
}
