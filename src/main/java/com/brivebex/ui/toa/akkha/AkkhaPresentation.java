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

    /** Returns the Akkha prayer overhead when the id is in range and the method is 6, otherwise null. */
    public static Sprite prayer(long packedPrayer, int prayerMethod) {
        // Accepts only the four ids 11793 to 11796, inclusive.
        if (packedPrayer < 11_793L || packedPrayer > 11_796L) {
            return null;
        }
        return prayerMethod == 6 ? headIcon : null;
    }
}
