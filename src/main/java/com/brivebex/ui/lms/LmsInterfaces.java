/*
 * Builds the Last Man Standing widgets: a status overlay (44650), a header overlay (44660), and
 * centred loadout, settings and lobby panels (65100, 65200, 65250). Each builder registers its
 * child widgets while collecting {id, x, y} triples in a list. addChildren then turns that list
 * into child slots in the same order. build stores the fonts before any builder runs, because
 * addLabel reads them from the static field. dragAddress maps slots of the loadout's item
 * containers to one flat number range.
 */
package com.brivebex.ui.lms;

import com.brivebex.RSInterface;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.util.ArrayList;
import java.util.List;

public final class LmsInterfaces extends RSInterface {

	/**
	 * Only set by build, so addLabel and the builders depend on build having run first.
	 */
	private static TextDrawingArea[] textAreas;
	private static final int textColor = 0xFF981F;

	private static void addLabel(int id, String text, int font, boolean centered, int width) {
		addText(id, text, textAreas, font, textColor, centered, true);
		// Centred labels get width 0; left-aligned ones keep the width passed in.
		interfaceCache[id].width = centered ? 0 : width;
	}

	private static void addChildren(int id, List<int[]> children) {
		RSInterface rsi = interfaceCache[id];
		// The child count equals the list size, and each triple's list position becomes its child
		// index.
		rsi.totalChildren(children.size());
		for (int index = 0; index < children.size(); index++) {
			int[] child = children.get(index);
			rsi.child(index, child[0], child[1], child[2]);
		}
	}

	/**
	 * Puts a size-given frame at the centre of a 512×334 root and registers id+1 as the frame,
	 * id+2 as close and id+3 as the title. Callers therefore start their own ids at id+4. For
	 * 500×332 the frame sits at (6, 1).
	 */
	private static List<int[]> createPanel(int id, int width, int height, String title) {
		RSInterface rsi = addInterface(id);
		rsi.width = 512;
		rsi.height = 334;
		int x = (rsi.width - width) / 2;
		int y = (rsi.height - height) / 2;
		List list = new ArrayList<>();
		NativeInterfaceAssets.sprite(id + 1,
				NativeInterfaceAssets.frame(width, height), null);
		list.add(new int[]{id + 1, x, y});
		NativeInterfaceAssets.close(id + 2);
		// The close button sits 29 px in from the frame's right edge and 7 px down.
		list.add(new int[]{id + 2, x + width - 29, y + 7});
		addLabel(id + 3, title, 2, true, width - 60);
		// x 256 is the centre of the 512-wide root, where the centred title is anchored.
		list.add(new int[]{id + 3, 256, y + 10});
		return list;
	}

	private static void addItemButton(int id, int sizeX, int sizeY, int offsetX, int offsetY, String text) {
		addToItemGroup(id, sizeX, sizeY, offsetX, offsetY, true, text, null, null);
		// parentID is set to the loadout panel for every item button, whichever container holds
		// it.
		interfaceCache[id].aBoolean259 = true;
		interfaceCache[id].parentID = 65100;
	}

	public static void build(TextDrawingArea[] textAreas) {
		LmsInterfaces.textAreas = textAreas;
		// The collision check covers only ids 65100–65299, the range of the three panels.
		for (int id = 65100; id < 65300; id++) {
			if (interfaceCache[id] != null) throw new IllegalStateException("LMS widget collision " + id);
		}
		buildStatusPanel();
		buildHeaderPanel();
		buildLoadoutPanel();
		buildSettingsPanel();
		buildLobbyPanel();
	}

	private static void buildStatusPanel() {
		RSInterface rsi = addInterface(44650);
		rsi.width = 512;
		rsi.height = 334;
		List list = new ArrayList<>();
		addRectangle(44651, 85, 0x5A5756, true, 126, 66);
		// 324 + 57 puts the box at x = 381.
		list.add(new int[]{44651, 324 + 57, 6});
		addRectangle(44652, 0, 0x383023, false, 126, 66);
		list.add(new int[]{44652, 324 + 57, 6});
		String[] labels = {"Rank:", "Competitive:", "Next game:"};
		for (int i = 0; i < labels.length; i++) {
			int id = 44654 + i * 2;
			addLabel(id, labels[i], 0, false, 120);
			// Rows start at y = 13 and are 18 px apart. The paired value label at x = 501 is
			// right-aligned and starts empty.
			list.add(new int[]{id, 324 + 64, 12 + 1 + i * 18});
			addLabel(id + 1, "", 0, false, 120);
			interfaceCache[id + 1].rightAlign = true;
			list.add(new int[]{id + 1, 324 + 177, 12 + 1 + i * 18});
		}
		NativeInterfaceAssets.button(44670, "Settings", textAreas, 80, 24);
		list.add(new int[]{44670, 324 + 65 + 38, 76});
		addChildren(44650, list);
	}

	private static void buildHeaderPanel() {
		RSInterface rsi = addInterface(44660);
		rsi.width = 512;
		rsi.height = 334;
		List list = new ArrayList<>();
		addRectangle(44661, 85, 0x5A5756, true, 113, 58);
		list.add(new int[]{44661, 324 + 57, 6});
		addRectangle(44662, 0, 0x383023, false, 113, 58);
		list.add(new int[]{44662, 324 + 57, 6});
		addRectangle(44663, 0, 0x5A5245, false, 111, 56);
		list.add(new int[]{44663, 324 + 58, 7});
		for (int i = 0; i < 3; i++) {
			addLabel(44664 + i, "", 0, false, 102);
			interfaceCache[44664 + i].textColor = 0xFFFFFF;
			list.add(new int[]{44664 + i, 324 + 64, 12 + 3 + i * 14});
		}
		addLabel(44671, "", 1, false, 340);
		interfaceCache[44671].textColor = 0xFFFF00;
		list.add(new int[]{44671, 8, 12});
		addChildren(44660, list);
	}

	private static void buildLoadoutPanel() {
		List list = createPanel(65100, 500, 332, "Customise your Last Man Standing load-outs");
		// Three build buttons, each 125 px wide, placed edge to edge at x = 16, 141 and 266.
		for (int i = 0; i < 3; i++) {
			NativeInterfaceAssets.button(65104 + i,
					(new String[]{"Max/Med", "Zerker", "1 Def Pure"})[i], textAreas, 125, 21);
			list.add(new int[]{65104 + i, 16 + i * 125, 40});
		}
		NativeInterfaceAssets.button(65107, "Reset", textAreas, 85, 21);
		list.add(new int[]{65107, 422 - 15, 40});
		NativeInterfaceAssets.button(65108, "Ancient Magicks", textAreas, 150, 22);
		list.add(new int[]{65108, 18, 303});
		addLabel(65109, "Drag items from the list into your load-out.", 0, true, 310);
		list.add(new int[]{65109, 328, 317});
		NativeInterfaceAssets.sprite(65113,
				NativeInterfaceAssets.well(150, 232), null);
		list.add(new int[]{65113, 16, 69});
		NativeInterfaceAssets.sprite(65114,
				NativeInterfaceAssets.well(150, 232), null);
		list.add(new int[]{65114, 16 + 155, 69});
		NativeInterfaceAssets.sprite(65115,
				NativeInterfaceAssets.well(165, 235), null);
		list.add(new int[]{65115, 320 + 10, 69});
		// A 4×7 item group gives 28 slots, matching the slot limit dragAddress accepts for 65110.
		addItemButton(65110, 4, 7, 4, 0, "Equip / Remove");
		list.add(new int[]{65110, 176, 73});
		// A scroll container 220 px high with scrollMax 370 holds the 4×10 "Add" group, whose 40
		// slots match dragAddress's limit for 65112.
		RSInterface rsi = addInterface(65111);
		rsi.width = 146;
		rsi.height = 220;
		rsi.scrollMax = 370;
		rsi.totalChildren(1);
		addItemButton(65112, 4, 10, 3, 4, "Add");
		rsi.child(0, 65112, 2, 2);
		list.add(new int[]{65111, 336, 77});
		// Each row is {offset, x, y} for a single-slot Remove button with id 65140 + offset.
		// Offsets 6, 8 and 11 are not used.
		int[][] removes = {{0, 74, 83}, {1, 34, 121}, {2, 74, 121}, {13, 114, 121}, {3, 18, 159},
				{4, 74, 159}, {5, 130, 159}, {7, 74, 197}, {9, 18, 235}, {10, 74, 235}, {12, 130, 235}};
		for (int[] remove : removes) {
			addItemButton(65140 + remove[0], 1, 1, 0, 0, "Remove");
			list.add(new int[]{65140 + remove[0], remove[1], remove[2]});
		}
		addChildren(65100, list);
	}

	private static void buildSettingsPanel() {
		List list = createPanel(65200, 410, 300, "Last Man Standing Settings");
		String[] lines = {
				"Matches use a shared account build, chosen using",
				"the preferences of the players waiting in the lobby.",
				"Choose your favourite:"
		};
		for (int i = 0; i < lines.length; i++) {
			addLabel(65204 + i, lines[i], 1, true, 410 - 40);
			list.add(new int[]{65204 + i, 256, 69 + i * 18});
		}
		for (int i = 0; i < 4; i++) {
			// Button 0 is "No preference"; buttons 1–3 reuse the build names, 32 px apart from y =
			// 131.
			NativeInterfaceAssets.button(65210 + i,
					i == 0 ? "No preference" : (new String[]{"Max/Med", "Zerker", "1 Def Pure"})[i - 1], textAreas, 230, 26);
			list.add(new int[]{65210 + i, 141, 131 + i * 32});
		}
		addLabel(65215, "Visit the supply chest to customise each build.", 0, true, 410 - 40);
		list.add(new int[]{65215, 256, 278});
		addChildren(65200, list);
	}

	private static void buildLobbyPanel() {
		List list = createPanel(65250, 300, 185, "Last Man Standing");
		for (int i = 0; i < 4; i++) {
			addLabel(65254 + i, "", 1, true, 300 - 40);
			list.add(new int[]{65254 + i, 256, 126 + i * 25});
		}
		addChildren(65250, list);
	}

	/**
	 * 65110 slots 0–27 map to 0–27, and 65112 slots 0–39 map to 100–139. Slot 0 of a Remove button
	 * 65140–65153 maps to 200–213; for example, 65153 gives 213. Anything else returns -1.
	 */
	public static int dragAddress(int widgetId, int slot) {
		if (widgetId == 65110 && slot >= 0 && slot < 28) return slot;
		if (widgetId == 65112 && slot >= 0 && slot < 40) return 100 + slot;
		if (widgetId >= 65140 && widgetId < 65154 && slot == 0) return 200 + widgetId - 65140;
		return -1;
	}
}
