/*
 * Picks an overhead skull or prayer-head sprite. It prefers a numbered native frame loaded from a
 * bundled PNG, and otherwise falls back to the caller's array indexed by level. Loaded frames are
 * kept in a static map keyed by frame index, so a frame that loads is not read again.
 */
package com.brivebex.ui.overhead;

import com.brivebex.Sprite;
import com.brivebex.SpriteCache;

import java.util.HashMap;
import java.util.Map;

public final class SkullIcons {
    private static final Map<Integer, Sprite> cache = new HashMap<>();

    private SkullIcons() {
    }

    /**
     * Resolve a skull/prayer-head level to a native frame index, or -1 when
     * there is no native frame for it.
     */
    public static int nativeFrame(int level, int nativeMode, boolean allowNativeAliases) {
        // The nativeMode ranges are tested before level, so they win whatever the level; for
        // example, mode 12 gives 21 + 2 = 23.
        if (nativeMode >= 10 && nativeMode <= 14) return 21 + nativeMode - 10;
        if (nativeMode >= 20 && nativeMode <= 24) return 28 + nativeMode - 20;
        if (level == 2) return 14;
        if (level >= 15 && level <= 19) return level; // native skull frames
        if (allowNativeAliases && nativeMode >= 0 && nativeMode <= 4) {
            // Example: level 8 with mode 3 gives 28 + 3 = 31, and level 5 with mode 3 gives 21 + 3
            // = 24.
            return (level == 0 || level == 1 || (level >= 7 && level <= 12) ? 28 : 21) + nativeMode;
        }
        return -1;
    }

    public static Sprite select(int level, int nativeMode, boolean allowNativeAliases, Sprite[] fallback) {
        int frame = nativeFrame(level, nativeMode, allowNativeAliases);
        // computeIfAbsent stores nothing when the loader returns null, so a missing PNG is tried
        // again on the next call.
        if (frame >= 0) return cache.computeIfAbsent(frame, ignored -> SpriteCache.fromResource("/bounty/skulls/" + frame + ".png"));
        // A level outside the fallback array gives null rather than an index error.
        return level >= 0 && level < fallback.length ? fallback[level] : null;
    }
}
