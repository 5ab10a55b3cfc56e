/*
 * Matches two interface ids and lazily loads the sprite of item 36000, caching it once non-null.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.ItemDefinition;
import com.brivebex.Sprite;

public final class DungeonPartyTab {
    private static Sprite iconSprite;

    private DungeonPartyTab() {
    }

    public static boolean active(int interfaceId) {
		return interfaceId == 55500 || interfaceId == 56000;
	}

    public static Sprite icon() {
        if (iconSprite == null)
            iconSprite = ItemDefinition.getSprite(36000, 1, 0);
        return iconSprite;
    }
}
