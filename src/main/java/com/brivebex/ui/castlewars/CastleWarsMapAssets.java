/*
 * Picks floor overlays for the Castle Wars map and loads a bridge minimap sprite. overlay returns
 * FloorDefinition.originalOverlay42 in place of overlay 42 on plane 1 at world x 2400, y 3100 to
 * 3102, when enabled is false and that definition exists; other cases use the overlays table.
 */
package com.brivebex.ui.castlewars;

import com.brivebex.Client;
import com.brivebex.FloorDefinition;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;

public final class CastleWarsMapAssets {
	private static Sprite bridgeSprite;

	public static FloorDefinition overlay(int id, int plane, int localX, int localY, boolean enabled) {
		if (id == 42 && plane == 1 && Client.instance != null && !enabled) {
			int x = Client.instance.getBaseX() + localX;
			int y = Client.instance.getBaseY() + localY;
			if (x == 2400 && y >= 3100 && y <= 3102 && FloorDefinition.originalOverlay42() != null) {
				return FloorDefinition.originalOverlay42();
			}
		}
		return FloorDefinition.overlays[id];
	}

	public static Sprite bridgeMinimap() {
		// Loaded on the first call and reused afterwards.
		if (bridgeSprite == null) {
			bridgeSprite = SpriteCache.fromResource("/castlewars/bridge-minimap.png");
		}
		return bridgeSprite;
	}
}
