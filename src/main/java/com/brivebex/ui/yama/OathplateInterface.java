/*
 * Builds a crafting-choice frame with a heading and three clickable boxes, one per oathplate
 * piece, each with a name and a requirement line underneath.
 */
package com.brivebex.ui.yama;

import com.brivebex.RSInterface;
import com.brivebex.TextDrawingArea;

/** Three selectable oathplate outputs. */
public final class OathplateInterface extends RSInterface {

    public static void build(TextDrawingArea[] tda) {
        RSInterface w = addInterface(64650);
        w.width = 506;
        w.height = 130;
        // One heading plus three widgets for each of the three pieces makes the ten children.
        w.totalChildren(10);
        int child = 0;
        addText(64651, "What would you like to make?", tda, 2, 0x40351f, true, false);
        w.child(child++, 64651, 253, 6);
        String[] names = { "Oathplate helm", "Oathplate chest", "Oathplate legs" };
        for (int i = 0; i < 3; i++) {
            // Each piece takes a block of four ids, and the boxes sit 155 px apart at x 38, 193
            // and 348; labels at x + 60 are centred on the 120-wide box.
            int slot = 64652 + i * 4, x = 38 + i * 155;
            RSInterface b = addInterface(slot);
            b.type = 6;
            b.atActionType = 1;
            b.width = 120;
            b.height = 75;
            b.hoverType = -1;
            b.tooltip = "Make " + names[i];
            b.enabledAnimationId = -1;
            b.disabledAnimationId = -1;
            addText(slot + 1, names[i], tda, 0, 0x40351f, true, false);
            addText(slot + 2, "9 plates - 83 Smithing", tda, 0, 0x70634e, true, false);
            w.child(child++, slot, x, 25);
            w.child(child++, slot + 1, x + 60, 103);
            w.child(child++, slot + 2, x + 60, 117);
        }
    }
}
