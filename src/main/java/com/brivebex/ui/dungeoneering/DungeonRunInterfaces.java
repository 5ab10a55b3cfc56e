/*
 * Builds three widget trees into the shared interfaceCache: a party panel, an 8 by 8 map grid and
 * a completion screen. createFrame makes the parent with its frame and close sprites and returns a
 * list of {id, x, y} child entries. The label and button helpers append to that list, and
 * attachChildren copies it into the parent. The helpers read the static fonts, so build sets them
 * first.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.util.ArrayList;
import java.util.List;

public final class DungeonRunInterfaces extends RSInterface {
	public static final int PARTY = 56000, MAP = 56100, COMPLETE = 55920;
	private static TextDrawingArea[] fonts;

	private static Sprite loadSprite(String name) {
		return SpriteCache.fromResource("/dungeoneering/" + name + ".png");
	}

	private static List<int[]> createFrame(int id, boolean party) {
		RSInterface rsi = addInterface(id);
		rsi.width = party ? 190 : 512;
		rsi.height = party ? 261 : 334;
		NativeInterfaceAssets.sprite(id + 1, loadSprite(party ? "frame-939" : "frame-947"), null);
		NativeInterfaceAssets.sprite(id + 2, loadSprite("sprites/831-0"), "Close");
		// Copied into an ArrayList because List.of is immutable and callers append to it.
		return new ArrayList<>(List.of(new int[]{id + 1, 0, 0}, new int[]{id + 2, party ? 168 : 488, 2}));
	}

	private static void addLabel(List<int[]> widgets, int id, String text, int x, int y, boolean centred) {
		addText(id, text, fonts, 0, 0xe2e2a2, centred, true);
		widgets.add(new int[]{id, x, y});
	}

	private static void addButton(List<int[]> widgets, int id, String text, int x, int y, int width) {
		NativeInterfaceAssets.button(id, text, fonts, width, 25);
		widgets.add(new int[]{id, x, y});
	}

	private static void attachChildren(int id, List<int[]> widgets) {
		// The parent must already exist from createFrame for this id.
		RSInterface rsi = interfaceCache[id];
		rsi.totalChildren(widgets.size());
		for (int i = 0; i < widgets.size(); i++)
			rsi.child(i, widgets.get(i)[0], widgets.get(i)[1], widgets.get(i)[2]);
	}

	public static void build(TextDrawingArea[] textDrawingAreas) {
		fonts = textDrawingAreas;
		// Every id range is checked before any widget is made, so a second build call or an
		// overlap throws without leaving a half-built tree.
		for (int[] range : new int[][]{{55920, 55929}, {56000, 56023}, {56100, 56263}})
			for (int id = range[0]; id <= range[1]; id++)
				if (interfaceCache[id] != null)
					throw new IllegalStateException("Dungeon run widget collision " + id);
		List<int[]> w = createFrame(PARTY, true);
		addLabel(w, 56003, "Dungeon party", 86, 3, true);
		for (int i = 0; i < 5; i++)
			addLabel(w, 56010 + i, "", 28, 29 + i * 15, false);
		addButton(w, 56004, "Floor map", 5, 115, 89);
		addButton(w, 56005, "Leave", 96, 115, 88);
		for (int i = 0; i < 4; i++)
			addLabel(w, 56020 + i, "", 9, 155 + i * 23, false);
		attachChildren(PARTY, w);

		w = createFrame(MAP, false);
		addLabel(w, 56103, "Dungeon map", 256, 5, true);
		for (int y = 0; y < 8; y++)
			for (int x = 0; x < 8; x++) {
				// Row-major cells: x 3, y 2 is cell 19, a rectangle 56129 at (214, 106) with its
				// label 56219 centred at (232, 116).
				int cell = y * 8 + x;
				addRectangle(56110 + cell, 0, 0x211d19, true, 36, 30);
				w.add(new int[]{56110 + cell, 97 + x * 39, 40 + y * 33});
				addLabel(w, 56200 + cell, "", 115 + x * 39, 50 + y * 33, true);
			}
		attachChildren(MAP, w);

		w = createFrame(COMPLETE, false);
		addLabel(w, 55923, "Dungeon complete", 256, 5, true);
		for (int i = 0; i < 5; i++)
			addLabel(w, 55924 + i, "", 256, 75 + i * 32, true);
		addButton(w, 55929, "Return to Daemonheim", 157, 270, 198);
		attachChildren(COMPLETE, w);
	}

	private DungeonRunInterfaces() {
	}
}
