/*
 * Creates the dungeoneering skill tab widgets at fixed ids 55900 to 55906 and can move an existing
 * tab's content into a scroll window. build checks the whole id block is unused and creates the
 * icon, the two level text fields, the tooltip box and the guide button; wrap then creates the
 * scroll window at SCROLL. Because the collision check covers SCROLL, build must run before wrap
 * or it throws.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;

public final class DungeoneeringSkillTab extends RSInterface {

	public static final int ICON = 55900;
	public static final int CURRENT = 55901;
	public static final int LEVEL = 55902;
	public static final int TOOLTIP = 55903;
	public static final int GUIDE = 55904;
	public static final int SCROLL = 55906;

	// Loaded lazily on first use.
	private static Sprite iconSprite;

	private DungeoneeringSkillTab() {
	}

	public static Sprite icon() {
		// The sprite is read only on the first call and that same instance is returned afterwards.
		if (iconSprite == null) {
			iconSprite = SpriteCache.fromResource("/dungeoneering/skill-icon.png");
		}

		return iconSprite;
	}

	public static void build(TextDrawingArea[] tda) {
		for (int id = ICON; id <= SCROLL; id++) {
			if (interfaceCache[id] != null) {
				throw new IllegalStateException("Dungeoneering skill widget collision: " + id);
			}
		}

		RSInterface icon = addInterface(ICON);
		icon.type = 5;
		icon.width = 23;
		icon.height = 23;
		icon.disabledSprite = icon();

		addText(CURRENT, "%1", tda, 0, 0xffff00, false, true);
		// Each text field shows its value through the "%1" placeholder from its own script.
		interfaceCache[CURRENT].scripts = new int[][]{{1, 24, 0}};

		addText(LEVEL, "%1", tda, 0, 0xffff00, false, true);
		interfaceCache[LEVEL].scripts = new int[][]{{2, 24, 0}};

		addTooltipBox(TOOLTIP, "Dungeoneering");

		RSInterface button = addInterface(GUIDE);
		button.type = 4;
		button.atActionType = 1;
		button.width = 55;
		button.height = 28;
		button.tooltip = "View @or1@Dungeoneering @whi@guide";
		// Hovering the guide button shows the tooltip box created just above it.
		button.hoverType = TOOLTIP;
		button.disabledMessage = "";
		button.enabledMessage = "";
		button.textDrawingAreas = tda[0];
	}

	/**
	 * Moves the tab's body into its own scroll window and makes that window the
	 * tab's only child.
	 */
	public static void wrap(RSInterface tab) {
		RSInterface scroll = addInterface(SCROLL);
		scroll.width = 171;
		scroll.height = 260;
		scroll.scrollMax = 292;
		// The scroll window is given the tab's own child arrays, so the components and their
		// positions carry over unchanged.
		scroll.children = tab.children;
		scroll.childX = tab.childX;
		scroll.childY = tab.childY;

		tab.totalChildren(1);
		tab.child(0, SCROLL, 0, 0);
		tab.width = 190;
		tab.height = 260;
		// With scrollMax 0 the outer tab does not scroll; only the 260 px window over 292 px of
		// content does.
		tab.scrollMax = 0;
	}
}
