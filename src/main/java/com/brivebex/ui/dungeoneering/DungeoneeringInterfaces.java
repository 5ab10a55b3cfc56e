/*
 * Builds the dungeoneering screens into the shared interface cache: a rewards shop, an equipment
 * recharge shop, a party panel, floor and complexity pickers and a party invitation. Each panel
 * builder gets its root, background frame and close button from createPanel, collects every
 * further component as an [id, x, y] entry in a list through the small add helpers, and hands that
 * list to setChildren to become the root's child table. Scrolling areas are separate roots filled
 * the same way and then placed as one entry in their panel's list. The text areas passed to build
 * are kept in a static field, so build must run before any helper creates text.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All dungeoneering UI: reward/recharge shop, party panel, floor/complexity
 * selection and party invitations. Each screen is described by a list of
 * [id, x, y] placements built from one primitive per component kind, and the
 * shared panel shell (background frame, close button) is assembled in one place.
 */
public final class DungeoneeringInterfaces extends RSInterface {

	/**
	 * Set at the start of build and read by every label, button and hover-text helper; it stays
	 * null until build runs.
	 */
	private static TextDrawingArea[] textAreas;

	/**
	 * Resolves a name such as "frame-940" to the resource "/dungeoneering/frame-940.png".
	 */
	private static Sprite loadSprite(String name) {
		return SpriteCache.fromResource("/dungeoneering/" + name + ".png");
	}

	/**
	 * Adds the shell shared by every dungeoneering panel: the root, the matching
	 * background frame and a close button. Returns the placement list for the
	 * panel's remaining components.
	 */
	private static List<int[]> createPanel(int rootId, int frameId, int width, int height) {
		RSInterface root = addInterface(rootId);
		root.width = width;
		root.height = height;

		// The frame and close button take rootId + 1 and rootId + 2, so each panel's own
		// components start at rootId + 3, for example 55263 for the rewards title.
		NativeInterfaceAssets.sprite(rootId + 1, loadSprite("frame-" + frameId), null);

		List<int[]> children = new ArrayList<>();
		children.add(new int[]{rootId + 1, 0, 0});

		NativeInterfaceAssets.sprite(rootId + 2, loadSprite("sprites/831-0"), "Close");
		// The hover sprite is the same image as the normal one, so the button does not visibly
		// change on hover.
		interfaceCache[rootId + 2].hoveredSprite = loadSprite("sprites/831-0");

		// Party panel (width 190) puts the button at 168, the invite panel at 470, rewards and
		// recharge at 478, and the floor and complexity panels fall through to 488.
		int buttonX = width == 190 ? 168 : (rootId == 55800 ? 470 : (rootId == 55260 || rootId == 55400 ? 478 : 488));
		int buttonY = rootId == 55800 ? 33 : 2;
		children.add(new int[]{rootId + 2, buttonX, buttonY});

		return children;
	}

	/**
	 * List position becomes child index, so entry 0 (the frame) is child 0; the root id must
	 * already be in interfaceCache.
	 */
	private static void setChildren(int id, List<int[]> children) {
		RSInterface root = interfaceCache[id];
		root.totalChildren(children.size());

		for (int index = 0; index < children.size(); index++) {
			int[] c = children.get(index);
			root.child(index, c[0], c[1], c[2]);
		}
	}

	private static void addLabel(List<int[]> children, int id, String text, int x, int y, int width, boolean centred) {
		addText(id, text, textAreas, 0, 0xe2e2a2, centred, true);
		// The width is set after addText, so it replaces whatever width addText gave the label.
		interfaceCache[id].width = width;
		children.add(new int[]{id, x, y});
	}

	private static void addButton(List<int[]> children, int id, String text, int x, int y, int width, int height) {
		NativeInterfaceAssets.button(id, text, textAreas, width, height);
		children.add(new int[]{id, x, y});
	}

	private static void addItemGroupEntry(List<int[]> children, int id, int parentId, int x, int y, int columns, int rows, int xOffset, int yOffset, String action) {
		addToItemGroup(id, columns, rows, xOffset, yOffset, true, action, null, null);
		RSInterface item = interfaceCache[id];
		// The parent is the panel root even when the entry sits inside a scroll viewport, as the
		// reward grid 55270 does inside 55280.
		item.parentID = parentId;
		item.aBoolean259 = true;
		children.add(new int[]{id, x, y});
	}

	public static void build(TextDrawingArea[] wd) {
		textAreas = wd;

		// The dungeoneering screens own one contiguous id block. Catch an overlap with
		// another module at startup rather than as a broken screen in game.
		for (int i = 55260; i < 55900; i++) {
			if (interfaceCache[i] != null) {
				throw new IllegalStateException("Dungeoneering interface collision " + i);
			}
		}

		buildRewardsPanel();
		buildRechargePanel();
		buildPartyPanel();
		buildFloorPanel();
		buildComplexityPanel();
		buildInvitePanel();
		// The run interfaces are built last with the same text areas.
		DungeonRunInterfaces.build(wd);
	}

	private static void buildRewardsPanel() {
		List<int[]> children = createPanel(55260, 940, 512, 334);
		addLabel(children, 55263, "Daemonheim Rewards", 252, 4, 0, true);
		addLabel(children, 55264, "Tokens: 0", 48, 295, 250, false);
		addLabel(children, 55265, "Select a reward", 411, 33, 0, true);
		addLabel(children, 55266, "", 341, 105, 145, false);
		addLabel(children, 55267, "", 411, 243, 0, true);
		addLabel(children, 55268, "", 411, 222, 0, true);

		addItemGroupEntry(children, 55273, 55260, 395, 64, 1, 1, 0, 0, null);
		addButton(children, 55269, "Buy", 345, 264, 132, 22);
		addButton(children, 55271, "Confirm", 337, 289, 72, 22);
		addButton(children, 55272, "Cancel", 414, 289, 72, 22);

		RSInterface viewport = addInterface(55280);
		viewport.width = 295;
		viewport.height = 249;
		// A scroll height of 550 above the 249 px viewport leaves room for the seven rows of three
		// the rewards grid and labels need.
		viewport.scrollMax = 550;
		children.add(new int[]{55280, 15, 32});

		List<int[]> rewards = new ArrayList<>();
		// The item grid has three columns by seven rows, 64 px and 46 px apart, and its Select
		// action picks a reward.
		addItemGroupEntry(rewards, 55270, 55260, 30, 3, 3, 7, 64, 46, "Select");

		String[] names = {"Arcane pulse\\nnecklace", "Twisted bird skull\\nnecklace", "Gravite rapier", "Gravite longsword", "Gravite 2h sword", "Gravite staff", "Gravite shortbow", "Arcane blast\\nnecklace", "Split dragontooth\\nnecklace", "Arcane stream\\nnecklace", "Chaotic rapier", "Chaotic longsword", "Chaotic maul", "Chaotic staff", "Chaotic crossbow", "Chaotic kiteshield", "Eagle-eye\\nkiteshield", "Farseer kiteshield", "Demon horn\\nnecklace"};
		// Costs pair with names by index and the loop runs over names.length, so both arrays must
		// keep the same length, currently 19.
		int[] costs = {6_500, 8_500, 40_000, 40_000, 40_000, 40_000, 40_000, 15_500, 17_000, 30_500, 200_000, 200_000, 200_000, 200_000, 200_000, 200_000, 200_000, 200_000, 35_000};

		for (int i = 0; i < names.length; i++) {
			// Three columns 96 px apart and rows 78 px apart, so reward 4 lands at x = 46 + 96 =
			// 142, y = 37 + 78 = 115.
			int x = 46 + (i % 3) * 96;
			int y = 37 + (i / 3) * 78;
			// Each reward takes two ids, name then cost, so reward 18 uses 55326 and 55327.
			addLabel(rewards, 55290 + i * 2, names[i], x, y, 0, true);
			// Locale.ROOT keeps the grouping separator fixed whatever the default locale is, so
			// 200000 always shows as "200,000".
			addLabel(rewards, 55291 + i * 2, String.format(Locale.ROOT, "%,d", costs[i]), x, y + 27, 0, true);
		}

		setChildren(55280, rewards);
		setChildren(55260, children);
	}

	private static void buildRechargePanel() {
		List<int[]> children = createPanel(55400, 940, 512, 334);
		addLabel(children, 55403, "Recharge Equipment", 252, 4, 0, true);
		addLabel(children, 55404, "Tokens: 0", 48, 295, 250, false);
		addLabel(children, 55405, "Select equipment", 411, 33, 0, true);
		addLabel(children, 55406, "", 341, 108, 145, false);
		addLabel(children, 55407, "", 411, 242, 0, true);

		// A seven by four item grid with Recharge as its action, beside a single slot for the
		// selected item.
		addItemGroupEntry(children, 55410, 55400, 25, 50, 7, 4, 9, 20, "Recharge");
		addItemGroupEntry(children, 55411, 55400, 395, 65, 1, 1, 0, 0, null);
		addButton(children, 55409, "Recharge", 345, 278, 132, 25);

		setChildren(55400, children);
	}

	private static void buildPartyPanel() {
		List<int[]> children = createPanel(55500, 939, 190, 261);
		addLabel(children, 55503, "Party Details", 86, 2, 0, true);
		addButton(children, 55504, "Form party", 5, 112, 89, 30);
		addButton(children, 55505, "Invite player", 96, 112, 88, 30);
		// Five member rows 15 px apart, from y 29 to y 89, with ids 55510 to 55514.
		for (int i = 0; i < 5; i++) {
			addHoverText(55510 + i, "", "Manage member", textAreas, 0, 0xe2e2a2, 0xffffff, false, true, 155);
			children.add(new int[]{55510 + i, 28, 29 + i * 15});
		}
		addLabel(children, 55515, "Floor", 7, 155, 65, false);
		addLabel(children, 55516, "Complexity", 7, 183, 65, false);
		addLabel(children, 55520, "1", 103, 155, 0, true);
		addLabel(children, 55521, "1", 103, 183, 0, true);
		addButton(children, 55524, "Change", 122, 151, 61, 22);
		addButton(children, 55525, "Change", 122, 179, 61, 22);
		addLabel(children, 55517, "Current Progress", 5, 230, 100, false);
		addLabel(children, 55518, "Previous Progress", 5, 244, 100, false);
		addLabel(children, 55522, "0", 113, 230, 0, true);
		addLabel(children, 55523, "0", 113, 244, 0, true);
		addButton(children, 55526, "Reset", 132, 230, 52, 25);
		addLabel(children, 55519, "Guide Mode", 7, 209, 100, false);
		addButton(children, 55527, "Off", 144, 205, 39, 20);
		setChildren(55500, children);
	}

	private static void buildFloorPanel() {
		List<int[]> children = createPanel(55600, 947, 512, 334);
		addLabel(children, 55603, "Select Floor", 256, 5, 0, true);
		addLabel(children, 55604, "Floor", 31, 275, 65, false);
		addLabel(children, 55605, "1", 136, 275, 0, true);
		addButton(children, 55690, "Confirm", 169, 264, 74, 30);
		addLabel(children, 55606, "Deeper floors contain stronger\\ncreatures and award more\\nDungeoneering experience.\\n\\nEvery party member needs the\\nselected floor unlocked.\\n\\nComplete a floor to unlock the\\nnext. Floor N requires level\\n(2 x N) - 1.\\n\\n* marks a completed floor.\\n\\nReset completed floors to begin\\na new progress cycle.", 276, 43, 216, false);
		RSInterface grid = addInterface(55610);
		grid.width = 224;
		grid.height = 138;
		grid.scrollMax = 390;
		children.add(new int[]{55610, 15, 93});
		List<int[]> choices = new ArrayList<>();

		// Four columns 55 px apart and rows 26 px apart, so floor 60 (i = 59) sits at x 165, y 364
		// and ends at 387, inside the scroll height of 390; ids run from 55620 to 55679.
		for (int i = 0; i < 60; i++) {
			addButton(choices, 55620 + i, Integer.toString(i + 1), (i % 4) * 55, (i / 4) * 26, 52, 23);
		}

		setChildren(55610, choices);
		setChildren(55600, children);
	}

	private static void buildComplexityPanel() {
		List<int[]> children = createPanel(55700, 938, 512, 334);
		addLabel(children, 55703, "Select Complexity", 256, 5, 0, true);
		addLabel(children, 55704, "Complexity", 24, 275, 78, false);
		addLabel(children, 55705, "1", 136, 275, 0, true);
		addLabel(children, 55706, "Complexity determines which\\nskills are used in the dungeon.\\n\\nLower complexities are easier,\\nbut reduce your experience.\\n\\nComplete a dungeon at your\\nhighest unlocked complexity\\nto unlock the next level.\\n\\nAll five party members must\\nhave the selection unlocked.", 276, 43, 216, false);

		for (int i = 0; i < 6; i++) {
			// Six complexity buttons 38 px apart, ids 55720 to 55725.
			addButton(children, 55720 + i, Integer.toString(i + 1), 23 + i * 38, 34, 28, 26);
		}

		String[] skills = {"Combat", "Cooking", "Firemaking", "Woodcutting", "Fishing", "Creating weapons", "Mining", "Runecrafting", "Farming textiles", "Hunting", "Creating armour", "Farming seeds", "Herblore", "Thieving", "Summoning", "Construction"};

		for (int i = 0; i < skills.length; i++) {
			// The first eight skills fill the left column at x 37 and the rest restart at y 87 in
			// the right column, so skill 8 sits at x 158, y 87.
			addLabel(children, 55740 + i, skills[i], i < 8 ? 37 : 158, 87 + (i % 8) * 15, 97, false);
		}

		addLabel(children, 55707, "50% XP Penalty", 130, 219, 0, true);
		addButton(children, 55730, "Confirm", 169, 264, 74, 30);
		setChildren(55700, children);
	}

	private static void buildInvitePanel() {
		List<int[]> children = createPanel(55800, 949, 512, 334);
		addLabel(children, 55803, "You are invited to a dungeon party", 256, 34, 0, true);
		addLabel(children, 55804, "Name", 32, 65, 0, false);
		addLabel(children, 55805, "Dungeoneering\\nlevel", 226, 57, 0, true);
		addLabel(children, 55806, "Combat\\nlevel", 296, 57, 0, true);
		addLabel(children, 55807, "Highest\\nskill level", 363, 57, 0, true);
		addLabel(children, 55808, "Total\\nskill level", 442, 57, 0, true);
		int[] columns = {226, 296, 363, 442};

		// Each row is 19 px lower; the four stat labels of a row use 55840 + row * 4 + column, so
		// row 2 column 3 is 55851 and the full block covers 55840 to 55859.
		for (int row = 0; row < 5; row++) {
			addLabel(children, 55810 + row, "", 32, 87 + row * 19, 155, false);
			for (int column = 0; column < columns.length; column++) {
				addLabel(children, 55840 + row * 4 + column, "", columns[column], 87 + row * 19, 0, true);
			}
		}

		addLabel(children, 55821, "Floor", 132, 183, 0, false);
		addLabel(children, 55822, "Complexity", 132, 208, 0, false);
		addLabel(children, 55820, "1", 292, 184, 0, true);
		addLabel(children, 55823, "1", 292, 209, 0, true);
		addLabel(children, 55824, "Do you accept the invitation?", 256, 235, 0, true);
		addButton(children, 55830, "Accept", 131, 259, 70, 30);
		addButton(children, 55831, "Decline", 221, 259, 70, 30);
		// This button has no caption of its own; label 55825 draws the two-line caption over it
		// and the tooltip is set afterwards on the cached button.
		addButton(children, 55832, "", 311, 259, 70, 30);
		interfaceCache[55832].tooltip = "Decline forever";
		addLabel(children, 55825, "Decline\\nforever", 346, 261, 0, true);
		setChildren(55800, children);
	}
}
