package com.brivebex.ui.yama;

import com.brivebex.Npc;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;

/**
 * Cosmetic overrides for Yama-related NPCs.
 */
public final class YamaPresentation {

    /**
     * Both sprites load once, when the class initialises.
     */
    private static final Sprite headIcon6 =
        SpriteCache.fromResource("/mokhaiotl/headicons/6.png");
    private static final Sprite headIcon7 =
        SpriteCache.fromResource("/mokhaiotl/headicons/7.png");

    /**
     * Head icon override for definition 14180 and icon slots 6 and 7; null otherwise.
     */
    public static Sprite prayer(long defId, int slot) {
        // Any other definition, or slots other than 6 and 7, returns null, leaving the default
        // icon.
        if (defId != 14180L) return null;
        return slot == 6 ? headIcon6 : slot == 7 ? headIcon7 : null;
    }

    /** Resets facing for NPC definitions 123, 124 and 14157. */
    public static void resetSeatedFacing(Npc npc) {
        // NPCs without a definition are skipped.
        if (npc.definition == null) return;
        long id = npc.definition.npcId;
        if (id == 123L || id == 124L || id == 14157L) npc.resetFacing(0);
    }

    private YamaPresentation() {}
}
