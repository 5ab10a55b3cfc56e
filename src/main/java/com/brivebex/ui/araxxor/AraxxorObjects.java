/*
 * Patches three lair object definitions by id: one is bound to a client config instead of a varbit
 * and given child variants, and its two child ids get their right-click option lists.
 */
package com.brivebex.ui.araxxor;

import com.brivebex.ObjectDefinition;

/**
 * Client-side object definition overrides for Araxxor's lair.
 */
public final class AraxxorObjects {

    public static final int LAIR_CONFIG = 14_330;

    private AraxxorObjects() {
    }

    public static void apply(int id, ObjectDefinition object) {
        if (id == 54161) {
            object.varbit = -1;
            object.varp = LAIR_CONFIG;
            object.childrenIDs = new int[] { 54162, 54163, 54162 };
        }
        if (id == 54162) {
            object.interactions = new String[] { "Enter", "Records", null, null, null };
        }
        if (id == 54163) {
            object.interactions = new String[] { "Exit", null, null, null, null };
        }
    }
}
