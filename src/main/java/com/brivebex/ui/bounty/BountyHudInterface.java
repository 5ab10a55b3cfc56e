/*
 * Builds the bounty HUD as widget 78100: a rectangle backdrop, five empty text lines and two
 * hover-text buttons labelled for skipping and teleporting. It throws instead of building if any
 * id from 78100 to 78109 is already in the cache.
 */
package com.brivebex.ui.bounty;

import com.brivebex.RSInterface;
import com.brivebex.TextDrawingArea;

public final class BountyHudInterface extends RSInterface {
	public static final int ROOT = 78100;

	private BountyHudInterface() {
	}

	public static void build(TextDrawingArea[] fonts) {
		for (int id = ROOT; id <= 78109; id++) {
			if (interfaceCache[id] != null) {
				throw new IllegalStateException("Bounty HUD widget collision: " + id);
			}
		}
		RSInterface root = addInterface(ROOT);
		root.width = 512;
		root.height = 334;
		// Must match the eight child calls below: slot 0 backdrop, 1 to 5 text lines, 6 and 7
		// buttons.
		root.totalChildren(8);
		addRectangle(78101, 80, 0x17130e, true, 204, 122);
		root.child(0, 78101, 302, 4);
		for (int i = 0; i < 5; i++) {
			addText(78102 + i, "", fonts, 0, 0xffd981, false, true);
			root.child(i + 1, 78102 + i, 310, 12 + i * 18);
		}
		addHoverText(78108, "Skip", "Skip target", fonts, 0, 0x80d060, 0xffffff, false, true, 50);
		addHoverText(78109, "Teleport", "Teleport to target", fonts, 0, 0xffd981, 0xffffff, false, true, 85);
		root.child(6, 78108, 310, 106);
		root.child(7, 78109, 412, 106);
	}
}
