/*
 * Builds a tab of twenty prayers laid out five per row in four rows, plus a points counter under
 * the grid. Each prayer gets a clickable button, an icon that swaps sprites on a script
 * comparison, and a mouseover tooltip panel. init first has initPointsCounter register the
 * counter's icon and text, then registers three components per prayer. It places buttons and icons
 * in child slots 0 to 39, tooltips in 40 to 59 and the counter in 60 and 61. The name, level and
 * description arrays are read by the same index, so each must keep twenty entries.
 */
package com.brivebex.rsinterfaces;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;

public class CursesTab extends RSInterface {
	private static final int tabInterfaceId = 23100;
	private static final int activateButtonBaseId = 23110;
	private static final int levelIconBaseId = 23140;
	/**
	 * Each prayer takes four consecutive ids from here: the hover container, then its border, fill
	 * and text, ending at 23239 for index 19.
	 */
	private static final int hoverAreaBaseId = 23160;
	private static final int pointsIconId = 23250;
	private static final int pointsTextId = 23251;
	/**
	 * The sprite file under /custom_sprites is named by base id plus prayer index, so index 3
	 * loads 75003.png when enabled.
	 */
	private static final int enabledSpriteBaseId = 75000;
	private static final int disabledSpriteBaseId = 75200;

	private static final String[] prayerNames = {
		"Protect Item",
		"Sap Warrior",
		"Sap Ranger",
		"Sap Mage",
		"Sap Spirit",
		"Berserker",
		"Deflect Summoning",
		"Deflect Magic",
		"Deflect Missiles",
		"Deflect Melee",
		"Leech Attack",
		"Leech Ranged",
		"Leech Magic",
		"Leech Defence",
		"Leech Strength",
		"Leech Energy",
		"Leech Special Attack",
		"Wrath",
		"Soul Split",
		"Turmoil"
	};

	private static final int[] prayerLevels = {
		50, 50, 52, 54, 56, 59, 62, 65, 68, 71,
		74, 76, 78, 80, 82, 84, 86, 89, 92, 95
	};

	/**
	 * Each entry holds a literal backslash followed by n rather than a newline, and the tooltip
	 * height step splits on that two-character sequence.
	 */
	private static final String[] prayerDescriptions = {
		"Keep 1 extra item if you die.",
		"Decreases opponent's Attack, Strength\\nand Defence by 10%. Gradually\\nincreases to 20%.",
		"Decreases opponent's Ranged and\\nDefence by 10%. Gradually\\nincreases to 20%.",
		"Decreases opponent's Magic and\\nDefence by 10%. Gradually\\nincreases to 20%.",
		"Drains opponent's Special Attack\\nenergy bar.",
		"All boosted combat stats stay\\nboosted for 15% longer.",
		"Deflects any damage caused by\\nopponent's Summoning familiar/scrolls.",
		"Protection from magical attacks.\\nHas a chance to deflect damage\\nback onto your opponent.",
		"Protection from ranged attacks.\\nHas a chance to deflect damage\\nback onto your opponent.",
		"Protection from close attacks.\\nHas a chance to deflect damage\\nback onto your opponent.",
		"Increases Attack by 5%, gradually\\nincreasing to 10%. Drains opponent's\\nAttack by 10%, increasing to 25%.",
		"Increases Ranged by 5%, gradually\\nincreasing to 10%. Drains opponent's\\nRanged by 10%, increasing to 25%.",
		"Increases Magic by 5%, gradually\\nincreasing to 10%. Drains opponent's\\nMagic by 10%, increasing to 25%.",
		"Increases Defence by 5%, gradually\\nincreasing to 10%. Drains opponent's\\nDefence by 10%, increasing to 25%.",
		"Increases Strength by 5%, gradually\\nincreasing to 10%. Drains opponent's\\nStrength by 10%, increasing to 25%.",
		"Boosts your Run energy. Can decrease\\nyour opponent's Run energy by up to 10%.",
		"Boosts your Special Attack Energy.\\nCan decrease your opponent's Special\\nAttack Energy by up to 10%.",
		"If active, damage of up to 25% of your\\nmax Prayer will be dealt to all nearby\\nenemies upon your death.",
		"If active while fighting another player,\\nthey lose 10 Prayer points and you gain\\n10 life points per 50 damage you deal.",
		"Increases Attack/Defence by 15%, plus\\n15% of your opponent's. Increases\\nStrength by 23%, plus 10% of theirs."
	};

	public static void init(TextDrawingArea[] tda) {
		RSInterface tab = RSInterface.addTabInterface(tabInterfaceId);
		Sprite enabledSprite = SpriteCache.fromResource("/custom_sprites/75099.png");
		// Falls back to the archive sprite when the custom resource cannot be loaded.
		if (enabledSprite == null) {
			enabledSprite = loadSprite(0, spriteArchive, "prayerglow");
		}

		initPointsCounter(tda);
		// Sixty-two slots are twenty buttons, twenty icons, twenty tooltips and the two counter
		// components.
		tab.totalChildren(62);
		int childIndex = 0;
		for (int i = 0; i < 20; i++) {
			// Cells are 37 pixels apart, so index 7 sits in column 2, row 1, at x 78 and y 47.
			int x = 4 + (i % 5) * 37;
			int y = 10 + (i / 5) * 37;
			int hoverId = hoverAreaBaseId + i * 4;

			RSInterface button = RSInterface.addTabInterface(activateButtonBaseId + i);
			button.parentID = tabInterfaceId;
			button.type = 5;
			button.atActionType = 4;
			button.width = 33;
			button.height = 35;
			button.valueCompareType = new int[] { 1 };
			button.requiredValues = new int[] { 1 };
			button.scripts = new int[][] { { 5, 1330 + i, 0 } };
			button.disabledSprite = null;
			button.enabledSprite = enabledSprite;
			button.hoverType = hoverId;
			button.tooltip = "Activate @or1@" + prayerNames[i];

			RSInterface icon = RSInterface.addTabInterface(levelIconBaseId + i);
			icon.parentID = tabInterfaceId;
			icon.type = 5;
			icon.width = 30;
			icon.height = 30;
			icon.valueCompareType = new int[] { 3 };
			icon.requiredValues = new int[] { prayerLevels[i] - 1 };
			icon.scripts = new int[][] { { 2, 5, 0 } };
			icon.disabledSprite = SpriteCache.fromResource(
					"/custom_sprites/" + (disabledSpriteBaseId + i) + ".png");
			icon.enabledSprite = SpriteCache.fromResource(
					"/custom_sprites/" + (enabledSpriteBaseId + i) + ".png");

			// Tooltip grows by one line for each line break in the description
			int lineCount = 2 + prayerDescriptions[i].split("\\\\n").length;
			// The first description has no separator, so lineCount is 3 and the height is 43. The
			// second description has two separators, giving 5 lines and a height of 67.
			int hoverHeight = 7 + lineCount * 12;
			RSInterface hover = RSInterface.addTabInterface(hoverId);
			hover.parentID = tabInterfaceId;
			hover.isMouseoverTriggered = true;
			RSInterface.addRectangle(hoverId + 1, 0, 0, true, 177, hoverHeight);
			// The fill is two pixels smaller each way and placed at (1,1), leaving a one-pixel
			// border of the first rectangle.
			RSInterface.addRectangle(hoverId + 2, 0, 0xFFFF9E, true, 175, hoverHeight - 2);
			RSInterface.addText(hoverId + 3,
					"Level " + (prayerLevels[i] < 10 ? "0" : "") + prayerLevels[i]
							+ "\\n" + prayerNames[i] + "\\n" + prayerDescriptions[i],
					tda, 0, 0, false, false);

			hover.totalChildren(3);
			hover.child(0, hoverId + 1, 0, 0);
			hover.child(1, hoverId + 2, 1, 1);
			hover.child(2, hoverId + 3, 4, 3);
			hover.width = 177;
			hover.height = hoverHeight;

			// With these cell positions, columns 0 and 1 clamp to 2 and columns 2 to 4 clamp to
			// 11, keeping the 177-wide panel at one of two x positions.
			int hoverX = Math.max(2, Math.min(x - 60, 11));
			int hoverY = y + 37;
			// The bottom row opens its tooltip above the cell. For index 15, y is 121 and the
			// height is 55, so hoverY becomes 64.
			if (i / 5 == 3) {
				hoverY = y - hoverHeight - 2;
			}

			// childIndex advances twice per prayer, interleaving each button with its icon, which
			// is inset by (2,3).
			tab.child(childIndex++, activateButtonBaseId + i, x, y);
			tab.child(childIndex++, levelIconBaseId + i, x + 2, y + 3);
			tab.child(40 + i, hoverId, hoverX, hoverY);
		}

		// Slots 60 and 61 are the last two of the 62 declared, so adding children means raising
		// that total.
		tab.child(60, pointsIconId, 64, 239);
		tab.child(61, pointsTextId, 84, 243);
	}

	private static void initPointsCounter(TextDrawingArea[] tda) {
		RSInterface icon = RSInterface.addTabInterface(pointsIconId);
		icon.parentID = tabInterfaceId;
		icon.type = 5;
		icon.width = 16;
		icon.height = 16;
		icon.disabledSprite = SpriteCache.fromResource("/skill_icons_small/prayer.png");
		icon.enabledSprite = icon.disabledSprite;

		RSInterface.addText(pointsTextId, "<col=FF981F>%1</col><col=D8CFA7>/%2</col>", tda, 1, 0xD8CFA7, false, true);
		// Reads back the component that addText registered under this id, so its parent, size and
		// scripts can be set.
		RSInterface text = interfaceCache[pointsTextId];
		text.parentID = tabInterfaceId;
		text.width = 90;
		text.height = 18;
		text.scripts = new int[][] { { 1, 5, 0 }, { 2, 5, 0 } };
	}
}
