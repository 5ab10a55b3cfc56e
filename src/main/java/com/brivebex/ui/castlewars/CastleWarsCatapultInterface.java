/*
 * Builds catapult widget 11169 from a frame, single model icons, four spots that each stack a
 * digit icon over a fixed icon, four direction buttons and a fire button, then keeps the aim
 * display in step through updateAim. build must run first, since updateAim returns early while
 * 11169 is absent and writes to icons and child slot 6 that build creates. The two private helpers
 * create the model and sprite widgets that build lays out.
 */
package com.brivebex.ui.castlewars;

import com.brivebex.RSInterface;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;

public final class CastleWarsCatapultInterface extends RSInterface {
	public static final int ROOT = 11169;
	public static final int AIM_CONFIG = 1382;

	public static void build(TextDrawingArea[] fonts) {
		RSInterface root = addInterface(ROOT);
		// 22 children: frame, title, close, four single icons, eight from the loop, insets, four
		// direction buttons, fire button and label; keep this count in step when adding widgets.
		root.totalChildren(22);
		int child = 0;

		addSpriteButton(11170, "catapult-frame", null, null);
		root.child(child++, 11170, 0, 0);
		addText(11258, "Catapult Controls", fonts, 2, 0xff981f, true, true);
		root.child(child++, 11258, 256, 28);
		addSpriteButton(11259, "catapult-close", "catapult-close-hover", "Close");
		// Set after the helper, which would otherwise leave type 1 because a tooltip is passed.
		interfaceCache[11259].atActionType = 3;
		root.child(child++, 11259, 471, 23);

		addModelIcon(11260, 4854, 286, null);
		root.child(child++, 11260, 138, 165);
		addModelIcon(11331, 4853, 1485, null);
		root.child(child++, 11331, 74, 99);
		addModelIcon(11330, 4853, 1485, null);
		root.child(child++, 11330, 200, 220);
		// This icon takes child slot 6, the slot updateAim moves; adding children before it
		// changes that index.
		addModelIcon(11332, 4856, 2889, null);
		root.child(child++, 11332, 0, 0);

		for (int group = 0; group < 4; group++) {
			// The four spots form a 2x2 grid: (335,83), (386,83), (335,177), (386,177).
			int x = 335 + (group % 2) * 51;
			int y = 83 + (group / 2) * 94;
			addModelIcon(11287 + group, 4857, 1077, null);
			root.child(child++, 11287 + group, x, y);
			// Drawn at the same spot as the fixed icon; updateAim sets its model to 4863 plus a
			// digit.
			addModelIcon(11317 + group, 4863, 1209, null);
			root.child(child++, 11317 + group, x, y);
		}

		addSpriteButton(11171, "catapult-insets", null, null);
		root.child(child++, 11171, 0, 0);
		String[] dpadLabels = {"Move Up", "Move Down", "Move Left", "Move Right"};
		int[][] dpadPositions = {{429, 61}, {429, 97}, {327, 222}, {393, 222}};
		for (int i = 0; i < dpadLabels.length; i++) {
			addModelIcon(11321 + i, 4852, 1379, dpadLabels[i]);
			// Rotation per button: 11321 keeps 0, 11322 gets 1026, 11323 1539, 11324 513.
			interfaceCache[11321 + i].modelRotation2 = modelRotationFor(11321 + i);
			root.child(child++, 11321 + i, dpadPositions[i][0], dpadPositions[i][1]);
		}

		addSpriteButton(11329, "catapult-fire", "catapult-fire-hover", "Fire!");
		root.child(child++, 11329, 363, 267);
		addText(11328, "Fire Catapult", fonts, 2, 0xff981f, true, true);
		root.child(child++, 11328, 425, 278);
		// Initial value 495 unpacks to x 15 and y 15, since 495 = 15 * 32 + 15.
		updateAim(495);
	}

	/**
	 * x is bits 0 to 4 and y bits 5 to 9, each capped at 30; digits go to 11317 to 11320 as y
	 * tens, y units, x tens, x units. Child 6 is then scaled: x 15 gives 74 + round(17 * 127 / 29)
	 * = 148, y 15 gives 99 + round(13 * 122 / 29) = 154, and a larger y moves it up.
	 */
	public static void updateAim(int packedAim) {
		if (interfaceCache == null || interfaceCache[ROOT] == null) {
			return;
		}
		int x = Math.min(30, packedAim & 31);
		int y = Math.min(30, (packedAim >> 5) & 31);
		int[] powerDigits = {y / 10, y % 10, x / 10, x % 10};
		for (int digit = 0; digit < 4; digit++) {
			interfaceCache[11317 + digit].mediaID = 4863 + powerDigits[digit];
		}
		RSInterface root = interfaceCache[ROOT];
		root.childX[6] = 74 + Math.round((x + 2) * 127f / 29f);
		root.childY[6] = 99 + Math.round((28 - y) * 122f / 29f);
	}

	private static int modelRotationFor(int widgetId) {
		return widgetId == 11322 ? 1026 : widgetId == 11323 ? 1539 : widgetId == 11324 ? 513 : 0;
	}

	/**
	 * Creates a 32x32 model widget; a non-null hint makes it clickable with that tooltip, while
	 * null leaves it display only.
	 */
	private static void addModelIcon(int id, int mediaId, int zoom, String hint) {
		RSInterface rsi = addInterface(id);
		rsi.type = 6;
		rsi.height = 32;
		rsi.width = 32;
		rsi.defaultMediaType = 1;
		rsi.mediaID = mediaId;
		rsi.modelRotation1 = 513;
		rsi.modelZoom = zoom;
		rsi.anInt258 = -1;
		rsi.anInt257 = -1;
		rsi.hoverType = -1;
		if (hint != null) {
			rsi.atActionType = 1;
			rsi.tooltip = hint;
		}
	}

	/**
	 * The sprite's size sets the widget size; one image serves both disabled and enabled states,
	 * with an optional hover image and tooltip.
	 */
	private static void addSpriteButton(int id, String sprite, String hover, String tooltip) {
		RSInterface rsi = addInterface(id);
		rsi.type = 5;
		rsi.hoverType = -1;
		rsi.disabledSprite = rsi.enabledSprite = SpriteCache.fromResource("/castlewars/" + sprite + ".png");
		rsi.width = rsi.disabledSprite.width;
		rsi.height = rsi.disabledSprite.height;
		if (hover != null) {
			rsi.hoveredSprite = SpriteCache.fromResource("/castlewars/" + hover + ".png");
		}
		if (tooltip != null) {
			rsi.atActionType = 1;
			rsi.tooltip = tooltip;
		}
	}
}
