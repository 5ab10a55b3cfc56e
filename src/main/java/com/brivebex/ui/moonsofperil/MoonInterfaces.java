/*
 * Registers two interface layouts in the shared interface cache and points a few object
 * definitions at plain config variables. build first checks that every id from 64040 to 64081 is
 * free, then builds a 512x334 chest panel with seven children and a chat panel that holds widget
 * 45400 and one text line. object is a per-definition hook: for the listed ids it clears varbit
 * and sets varp, and for any other id it changes nothing.
 */
package com.brivebex.ui.moonsofperil;

import com.brivebex.ObjectDefinition;
import com.brivebex.RSInterface;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

public final class MoonInterfaces extends RSInterface {
    public static void build(TextDrawingArea[] textDrawingArea) {
        // The whole range is scanned before any addInterface call, so a collision throws before
        // anything from this method is written to the cache.
        for (int id = 64040; id <= 64081; id++) {
            if (RSInterface.interfaceCache[id] != null) throw new IllegalStateException("Moons widget collision " + id);
        }
        RSInterface lunarChest = addInterface(64040);
        lunarChest.width = 512;
        lunarChest.height = 334;
        // The count given here must cover child slots 0 through 6 used below.
        lunarChest.totalChildren(7);
        NativeInterfaceAssets.sprite(64041, NativeInterfaceAssets.frame(450, 286), null); lunarChest.child(0, 64041, 31, 24);
        addText(64042, "Lunar Chest", textDrawingArea, 2, 0xffcf66, true, true); lunarChest.child(1, 64042, 256, 39);
        NativeInterfaceAssets.close(64043); lunarChest.child(2, 64043, 453, 32);
        addToItemGroup(64044, 6, 2, 14, 18, true, "Withdraw-1", "Withdraw-all", null); lunarChest.child(3, 64044, 125, 101);
        NativeInterfaceAssets.button(64045, "Take all", textDrawingArea, 120, 30); lunarChest.child(4, 64045, 122, 244);
        NativeInterfaceAssets.button(64046, "Bank all", textDrawingArea, 120, 30); lunarChest.child(5, 64046, 269, 244);
        addText(64047, "Lunar chests opened: 0", textDrawingArea, 1, 0xffcf66, true, true); lunarChest.child(6, 64047, 256, 281);

        RSInterface chat = addInterface(64080);
        chat.width = 512;
        chat.height = 334;
        chat.totalChildren(2);
        // Widget 45400 is placed as child 0 at the origin, not created here, so it has to be in
        // the cache already.
        chat.child(0, 45400, 0, 0);
        // The text starts empty.
        addText(64081, "", textDrawingArea, 1, 0xffcf66, true, true); chat.child(1, 64081, 256, 53);
    }

    public static void object(int objectId, ObjectDefinition definition) {
        // Each branch sets varbit to -1 and sets varp, which keys the object to the whole varp;
        // 51367 and 52997 share 14320.
        if (objectId == 51367 || objectId == 52997) { definition.varbit = -1; definition.varp = 14320; }
        // Example: 52992 gets varp 14322 and 52993 gets 14323.
        if (objectId == 52992 || objectId == 52993) { definition.varbit = -1; definition.varp = objectId == 52992 ? 14322 : 14323; }
        if (objectId >= 52994 && objectId <= 52996) { definition.varbit = -1; definition.varp = 14324; }
    }

    private MoonInterfaces() {}
}
