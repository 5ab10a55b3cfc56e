package com.brivebex.ui.toa.akkha;

import com.brivebex.Sprite;
import com.brivebex.SpriteCache;

/** Akkha-specific prayer overhead icon. */
public final class AkkhaPresentation {
    /**
     * Loaded once when the class initialises and shared by every call.
     */
    private static final Sprite headIcon = SpriteCache.fromResource("/mokhaiotl/headicons/6.png");

    private AkkhaPresentation() {
    }

    /** Returns the Akkha prayer overhead when the id is in range and the slot is 6, otherwise null. */
    public static Sprite prayer(long npcId, int slot) {
        // Accepts only the four ids 11793 to 11796, inclusive.
        if (npcId < 11_793L || npcId > 11_796L) {
            return null;
        }
        return slot == 6 ? headIcon : null;
    }
}
