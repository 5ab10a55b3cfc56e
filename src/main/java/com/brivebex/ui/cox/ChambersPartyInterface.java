/*
 * Builds the raid-party screens: a party list with column headers over 50 ready-made rows, a party
 * detail view with a 100-row member list, setting fields and a challenge-mode panel placed over a
 * hidden stats grid, and a sidebar with its own 100-row member list. Each screen collects (id, x,
 * y) triples in an InterfaceBuilder, and they reach the root only when finish() runs, so every
 * addChild must come before that call.
 */
package com.brivebex.ui.cox;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.util.ArrayList;
import java.util.List;

public final class ChambersPartyInterface extends RSInterface {
	private static final int highlightColor = 0xFF981F;

	/**
	 * Reading TabIconHolder.icon is what first initializes that nested class, so the sprite is
	 * loaded on the first call and not when this class loads.
	 */
	public static Sprite tabIcon() {
		return TabIconHolder.icon;
	}
	public static void build(TextDrawingArea[] fonts) {
		InterfaceBuilder root = new InterfaceBuilder(62000);
		NativeInterfaceAssets.sprite(62001, NativeInterfaceAssets.frame(499, 320), null);
		root.addChild(62001, 6, 7);
		NativeInterfaceAssets.text(62002, "Raiding Parties", fonts, 2, 0, true);
		root.addChild(62002, 255, 17);
		NativeInterfaceAssets.close(62003);
		root.addChild(62003, 476, 13);
		NativeInterfaceAssets.sprite(62012, NativeInterfaceAssets.well(479, 240), null);
		root.addChild(62012, 16, 47);
		// A header's clickable width is the gap to the next offset, e.g. Level spans 267 - 227 =
		// 40; the last column has no successor and uses a fixed 94.
		int[] headerX = { 2, 37, 82, 227, 267, 312, 347, 367 };
		String[] headers = { "Size", "Target", "Party leader", "Level", "Total", "Scale", "CM", "Age" };
		for (int column = 0; column < headers.length; column++) {
			addHoverText(62070 + column, headers[column], "Sort by " + headers[column], fonts, 0, highlightColor, 0xFFFFFF,
					false, true, column == headers.length - 1 ? 94 : headerX[column + 1] - headerX[column]);
			root.addChild(62070 + column, 16 + headerX[column], 49);
		}
		RSInterface scroll = addInterface(62010);
		scroll.width = 459;
		scroll.height = 225;
		scroll.scrollMax = 900;
		scroll.totalChildren(400);
		// Each row uses 8 child slots (50 × 8 = 400) at an 18 px pitch, hence 900 px of scroll;
		// for row 3 the leader text 62023 sits at y 56 and its column texts are 61021 to 61027.
		for (int row = 0; row < 50; row++) {
			addHoverText(62020 + row, "", "View party", fonts, 0, highlightColor, 0xFFFFFF, false, true, 145);
			scroll.child(row * 8, 62020 + row, 80, row * 18 + 2);
			int textIndex = 0;
			for (int column = 0; column < headers.length; column++) {
				// The party leader is the row's hover text at x 80, so it takes no text id and
				// textIndex counts only the other seven columns.
				if (column == 2) {
					continue;
				}
				int textId = 61000 + row * 7 + textIndex;
				NativeInterfaceAssets.text(textId, "", fonts, 0, 0, false);
				// The -2 offsets the scroll's x of 18 against headers at 16 + offset, so each
				// value lands under its header.
				scroll.child(row * 8 + 1 + textIndex, textId, headerX[column] - 2, row * 18 + 2);
				textIndex++;
			}
		}
		root.addChild(62010, 18, 60);
		NativeInterfaceAssets.button(62005, "Refresh", fonts, 100, 25);
		root.addChild(62005, 96, 292);
		NativeInterfaceAssets.button(62004, "Make party", fonts, 100, 25);
		root.addChild(62004, 315, 292);
		root.finish();

		InterfaceBuilder detail = new InterfaceBuilder(62100);
		NativeInterfaceAssets.sprite(62101, NativeInterfaceAssets.frame(512, 334), null);
		detail.addChild(62101, 0, 0);
		NativeInterfaceAssets.text(62102, "Raiding Party", fonts, 2, 0, true);
		detail.addChild(62102, 256, 10);
		NativeInterfaceAssets.close(62103);
		detail.addChild(62103, 483, 6);
		NativeInterfaceAssets.sprite(62106, NativeInterfaceAssets.well(268, 284), null);
		detail.addChild(62106, 10, 40);
		String[] memberHeaders = { "Name", "Level", "Total", "Raids" };
		int[] memberX = { 2, 104, 134, 180 };
		// The last header is shifted by 2, giving ids 62107, 62108, 62109 and 62112, which steps
		// over 62110, the member scroll built below.
		for (int column = 0; column < memberHeaders.length; column++) {
			NativeInterfaceAssets.text(62107 + column + (column == memberHeaders.length - 1 ? 2 : 0), memberHeaders[column],
					fonts, 0, 0, false);
			detail.addChild(62107 + column + (column == memberHeaders.length - 1 ? 2 : 0), 10 + memberX[column], 42);
		}
		RSInterface members = addInterface(62110);
		members.width = 248;
		members.height = 269;
		members.scrollMax = 1802;
		members.totalChildren(400);
		// 100 rows × 4 slots fill the 400 children, and 100 × 18 + 2 gives scrollMax 1802; the
		// hover text holds the name, and the three texts take the Level, Total and Raids columns.
		for (int row = 0; row < 100; row++) {
			addHoverText(62500 + row, "", "Select", fonts, 0, highlightColor, 0xFFFFFF, false, true, 102);
			members.child(row * 4, 62500 + row, 0, row * 18 + 2);
			for (int column = 0; column < 3; column++) {
				int textId = 61400 + row * 3 + column;
				NativeInterfaceAssets.text(textId, "", fonts, 0, 0, false);
				members.child(row * 4 + column + 1, textId, memberX[column + 1] - 2, row * 18 + 2);
			}
		}
		detail.addChild(62110, 12, 53);
		String[] details = { "Preferred party size: 0", "Preferred combat level: 0", "Preferred skill total: 0", "Scaling: 0" };
		for (int row = 0; row < details.length; row++) {
			addChangeField(62200 + row, details[row], fonts);
			detail.addChild(62200 + row, 280, 40 + row * 22);
		}
		// The constructor registers 62280 through addInterface, so the interfaceCache entry
		// resized next exists only after it.
		InterfaceBuilder challengeMode = new InterfaceBuilder(62280);
		interfaceCache[62280].width = 222;
		interfaceCache[62280].height = 142;
		addChangeField(62208, "Challenge mode", fonts);
		challengeMode.addChild(62208, 0, 0);
		addChangeField(62209, "Map Layout: Small", fonts);
		challengeMode.addChild(62209, 0, 22);
		NativeInterfaceAssets.text(62210, "", fonts, 0, 0, true);
		challengeMode.addChild(62210, 111, 55);
		challengeMode.finish();
		detail.addChild(62280, 280, 128);
		InterfaceBuilder stats = new InterfaceBuilder(62240);
		interfaceCache[62240].width = 222;
		interfaceCache[62240].height = 142;
		// The stats grid shares (280, 128) with the challenge-mode panel but starts hidden.
		interfaceCache[62240].isHidden = true;
		NativeInterfaceAssets.sprite(62241, NativeInterfaceAssets.tile(1040, 222, 142), null);
		stats.addChild(62241, 0, 0);
		NativeInterfaceAssets.text(62239, "", fonts, 0, 0, true);
		stats.addChild(62239, 111, 1);
		int[] statIcons = { 197, 203, 209, 198, 204, 210, 199, 205, 211, 200, 206, 212, 201, 207, 213, 202, 208, 214, 215, 216,
				217, 221, 220 };
		// Entries go three per row, 74 px across and 15 px down, e.g. entry 10 has its icon at
		// (78, 62); statIcons holds only 23 ids, so entry 23 loads a bundled image.
		for (int row = 0; row < 24; row++) {
			RSInterface icon = addInterface(62300 + row);
			icon.type = 5;
			icon.height = 16;
			icon.width = 16;
			icon.disabledSprite = icon.enabledSprite = scaleToFit(
					row < 23 ? NativeInterfaceAssets.source(statIcons[row]) : SpriteCache.fromResource("/custom_sprites/75020.png"));
			NativeInterfaceAssets.text(62324 + row, "-", fonts, 0, 0, false);
			stats.addChild(62300 + row, 4 + row % 3 * 74, 17 + row / 3 * 15);
			stats.addChild(62324 + row, 30 + row % 3 * 74, 19 + row / 3 * 15);
		}
		stats.finish();
		detail.addChild(62240, 280, 128);
		NativeInterfaceAssets.button(62204, "Advertise", fonts, 110, 25);
		detail.addChild(62204, 280, 272);
		NativeInterfaceAssets.button(62205, "Disband", fonts, 110, 25);
		detail.addChild(62205, 392, 272);
		NativeInterfaceAssets.button(62214, "Join", fonts, 110, 25);
		// Join shares Disband's position.
		detail.addChild(62214, 392, 272);
		NativeInterfaceAssets.button(62206, "Back", fonts, 110, 25);
		detail.addChild(62206, 280, 299);
		NativeInterfaceAssets.button(62207, "Refresh", fonts, 110, 25);
		detail.addChild(62207, 392, 299);
		detail.finish();
	}

	public static void buildSidebar(TextDrawingArea[] fonts) {
		InterfaceBuilder root = new InterfaceBuilder(30600);
		root.root.width = 190;
		root.root.height = 261;
		NativeInterfaceAssets.text(30601, "Raiding Party", fonts, 1, 0, true);
		root.addChild(30601, 86, 2);
		NativeInterfaceAssets.sprite(30602, NativeInterfaceAssets.source(1412), "Refresh");
		root.addChild(30602, 168, 2);
		NativeInterfaceAssets.sprite(30604, NativeInterfaceAssets.well(184, 182), null);
		root.addChild(30604, 3, 20);
		String[] memberHeaders = { "Name", "Level", "Total" };
		int[] memberX = { 5, 102, 137 };
		for (int column = 0; column < memberHeaders.length; column++) {
			NativeInterfaceAssets.text(30607 + column, memberHeaders[column], fonts, 0, 0, false);
			root.addChild(30607 + column, memberX[column], 22);
		}
		RSInterface members = addInterface(30610);
		members.width = 164;
		members.height = 165;
		members.scrollMax = 1602;
		members.totalChildren(300);
		// Three slots per row (300 total) at a 16 px pitch give scrollMax 1602; texts at 97 and
		// 132 plus the scroll's x of 5 meet the headers at 102 and 137.
		for (int row = 0; row < 100; row++) {
			addHoverText(30800 + row, "", "Member", fonts, 0, highlightColor, 0xFFFFFF, false, true, 96);
			members.child(row * 3, 30800 + row, 0, row * 16 + 2);
			NativeInterfaceAssets.text(61700 + row, "", fonts, 0, 0, false);
			NativeInterfaceAssets.text(61800 + row, "", fonts, 0, 0, false);
			members.child(row * 3 + 1, 61700 + row, 97, row * 16 + 2);
			members.child(row * 3 + 2, 61800 + row, 132, row * 16 + 2);
		}
		root.addChild(30610, 5, 35);
		NativeInterfaceAssets.sprite(30606, NativeInterfaceAssets.tile(297, 184, 54), null);
		root.addChild(30606, 3, 204);
		NativeInterfaceAssets.text(30605, "Party size: 1", fonts, 0, 0, true);
		root.addChild(30605, 95, 206);
		NativeInterfaceAssets.text(30611, "Combat level: 126", fonts, 0, 0, true);
		root.addChild(30611, 95, 217);
		NativeInterfaceAssets.button(30603, "Start raid", fonts, 178, 25);
		root.addChild(30603, 6, 230);
		root.finish();
	}

	// Crops the transparent border and shrinks the sprite to fit centred in a 16x14 icon.
	private static Sprite scaleToFit(Sprite source) {
		// Pixels equal to 0 or -1 count as empty; the bounds start inverted so the first kept
		// pixel sets all four.
		int left = source.width;
		int top = source.height;
		int right = -1;
		int bottom = -1;
		for (int y = 0; y < source.height; y++) {
			for (int x = 0; x < source.width; x++) {
				int color = source.raster[x + y * source.width];
				if (color != 0 && color != -1) {
					left = Math.min(left, x);
					top = Math.min(top, y);
					right = Math.max(right, x);
					bottom = Math.max(bottom, y);
				}
			}
		}
		Sprite scaled = new Sprite(16, 14);
		// With no kept pixel, right stays below left and a blank 16x14 sprite is returned.
		if (right < left) {
			return scaled;
		}
		int sourceWidth = right - left + 1;
		int sourceHeight = bottom - top + 1;
		// Capped at 1, so icons are never enlarged: a 32x20 box gives min(0.5, 0.7) = 0.5 and
		// draws at 16x10, centred at offset (0, 2).
		double factor = Math.min(1D, Math.min(16D / sourceWidth, 14D / sourceHeight));
		int drawWidth = Math.max(1, (int) (sourceWidth * factor));
		int drawHeight = Math.max(1, (int) (sourceHeight * factor));
		for (int y = 0; y < drawHeight; y++) {
			for (int x = 0; x < drawWidth; x++) {
				// Nearest-neighbour sampling: target column 5 of that box reads source column left
				// + 5 * 32 / 16 = left + 10.
				scaled.raster[x + (16 - drawWidth) / 2 + (y + (14 - drawHeight) / 2) * 16] = source.raster[left + x * sourceWidth
						/ drawWidth + (top + y * sourceHeight / drawHeight) * source.width];
			}
		}
		return scaled;
	}

	public static String drawChallengeCheckbox(String label, boolean selected, int x, int y) {
		boolean restricted = label.startsWith("@gre@X");
		NativeInterfaceAssets.source(restricted ? selected ? 1220 : 1217 : selected ? 1218 : 1215).drawSprite(x + 10, y + 2);
		return label.replace("@gre@X", "").replace("@red@X", "").trim();
	}

	/**
	 * The action reads "Change " plus the text before the first colon, e.g. "Change Preferred
	 * party size"; the background joins 4 px caps around a 214 px middle.
	 */
	private static void addChangeField(int id, String defaultText, TextDrawingArea[] fonts) {
		addHoverText(id, defaultText, "Change " + defaultText.split(":")[0], fonts, 0, highlightColor, 0xFFFFFF, true, true, 222);
		Sprite normal = new Sprite(222, 20);
		NativeInterfaceAssets.blit(normal, NativeInterfaceAssets.source(1124), 4, 0, 214, 20);
		NativeInterfaceAssets.blit(normal, NativeInterfaceAssets.source(1123), 0, 0, 4, 20);
		NativeInterfaceAssets.blit(normal, NativeInterfaceAssets.source(1125), 218, 0, 4, 20);
		interfaceCache[id].disabledSprite = normal;
		interfaceCache[id].height = 20;
		interfaceCache[id].raidButton = true;
	}

	private static final class InterfaceBuilder {
		final RSInterface root;
		final List<int[]> children = new ArrayList<int[]>();

		InterfaceBuilder(int id) {
			root = RSInterface.addInterface(id);
		}

		void addChild(int id, int x, int y) {
			children.add(new int[] { id, x, y });
		}

		void finish() {
			root.totalChildren(children.size());
			for (int i = 0; i < children.size(); i++) {
				int[] child = children.get(i);
				root.child(i, child[0], child[1], child[2]);
			}
		}
	}

	private static final class TabIconHolder {
		static final Sprite icon = SpriteCache.fromResource("/raid_interfaces/sprites/4288-0.png");
	}
}
