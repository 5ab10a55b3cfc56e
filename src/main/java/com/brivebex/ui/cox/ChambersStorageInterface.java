/*
 * Builds the raid storage screens: two storage panels, 380 wide with 8 columns and 480 wide with
 * 10, that reuse one set of title, close, count and button widgets as children, an inventory
 * deposit container, and a rewards panel with an object model and icon buttons. Panels are laid
 * out relative to a 512-wide area so their frames sit centred.
 */
package com.brivebex.ui.cox;

import com.brivebex.ObjectDefinition;
import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.util.ArrayList;
import java.util.List;

public final class ChambersStorageInterface extends RSInterface {
	private ChambersStorageInterface() {
	}

	public static void build(TextDrawingArea[] fonts) {
		NativeInterfaceAssets.close(62903);
		NativeInterfaceAssets.text(62902, "Private storage", fonts, 2, 0, true);
		// "0" and "25" are stacked around the one-pixel 62912 bar in each panel.
		NativeInterfaceAssets.text(62905, "0", fonts, 0, 0, true);
		NativeInterfaceAssets.text(62904, "25", fonts, 0, 0, true);
		addColorBox(62912, 0xFF981F, 20, 1, false);
		NativeInterfaceAssets.button(62906, "Shared", fonts, 80, 21);
		NativeInterfaceAssets.button(62909, "Withdraw all", fonts, 150, 22);
		NativeInterfaceAssets.button(62910, "Deposit all", fonts, 150, 22);
		NativeInterfaceAssets.text(62911, "", fonts, 0, 0, true);
		buildStoragePanel(62900, 62901, 62907, 62908, 380, 8, fonts);
		buildStoragePanel(62940, 62941, 62947, 62948, 480, 10, fonts);
		RSInterface inventory = addInterface(62930);
		inventory.width = 190;
		inventory.height = 261;
		addItemContainer(62931, 0, 4, 7, 10, 4, 0, false, true, true, "Deposit 1", "Deposit 5", "Deposit 10", "Deposit All", "Deposit X");
		NativeInterfaceAssets.text(62932, "", fonts, 0, 0, true);
		inventory.totalChildren(1);
		inventory.child(0, 62931, 8, 8);
		buildRewardsPanel(fonts);
	}

	private static void buildStoragePanel(int rootId, int frameId, int scrollId, int containerId, int width, int columns,
			TextDrawingArea[] fonts) {
		InterfaceBuilder root = new InterfaceBuilder(rootId);
		// Centres the frame in 512 px: 380 gives x 66, 480 gives x 16.
		int x = (512 - width) / 2;
		int y = 17;
		NativeInterfaceAssets.sprite(frameId, NativeInterfaceAssets.frame(width, 300), null);
		root.addChild(frameId, x, y);
		root.addChild(62902, 256, y + 10);
		root.addChild(62903, x + width - 29, y + 6);
		root.addChild(62905, x + 19, y + 2);
		root.addChild(62904, x + 19, y + 17);
		root.addChild(62912, x + 9, y + 16);
		root.addChild(62906, x + 38, y + 7);
		RSInterface scroll = addInterface(scrollId);
		scroll.width = width - 36;
		scroll.height = 172;
		scroll.scrollMax = 172;
		// 800 / columns is 100 for 8 columns and 80 for 10, so columns times that value is 800 in
		// both panels.
		addItemContainer(containerId, 0, columns, 800 / columns, 10, 6, 100, false, true, true, "Withdraw 1", "Withdraw 5", "Withdraw 10", "Withdraw All",
				"Withdraw X");
		scroll.totalChildren(1);
		scroll.child(0, containerId, 2, 2);
		root.addChild(scrollId, x + 10, y + 40);
		root.addChild(62909, x + 30, y + 233);
		// With 150 px buttons, this leaves the same 30 px margin on the right as Withdraw all has
		// on the left.
		root.addChild(62910, x + width - 180, y + 233);
		root.addChild(62911, 256, y + 266);
		root.finish();
	}

	private static void buildRewardsPanel(TextDrawingArea[] fonts) {
		InterfaceBuilder root = new InterfaceBuilder(62700);
		// Placed at (512 - 260) / 2 = 126, with the close button at 126 + 260 - 29 = 357.
		NativeInterfaceAssets.sprite(62701, NativeInterfaceAssets.frame(260, 220), null);
		root.addChild(62701, 126, 57);
		NativeInterfaceAssets.text(62702, "Rewards", fonts, 2, 0, true);
		root.addChild(62702, 256, 67);
		NativeInterfaceAssets.close(62703);
		root.addChild(62703, 357, 63);
		RSInterface scroll = addInterface(62707);
		scroll.width = 100;
		scroll.height = 104;
		scroll.scrollMax = 104;
		addItemContainer(62708, 0, 2, 400, 10, 6, 100, false, true, true, "Withdraw 1", "Withdraw 5", "Withdraw All");
		scroll.totalChildren(1);
		scroll.child(0, 62708, 4, 4);
		root.addChild(62707, 263, 105);
		RSInterface model = addInterface(62706);
		model.type = 6;
		model.width = 120;
		model.height = 116;
		model.defaultMediaType = 1;
		model.modelZoom = 900;
		model.modelRotation1 = 256;
		model.modelRotation2 = 256;
		model.enabledAnimation = -1;
		model.disabledAnimation = -1;
		// Shows the object's first model, or -1 when the object has none.
		int[] models = ObjectDefinition.forID(30028).modelIds;
		model.mediaID = models != null && models.length > 0 ? models[0] : -1;
		root.addChild(62706, 136, 112);
		addIconButton(62709, 1226, "Take all");
		root.addChild(62709, 340, 231);
		addIconButton(62710, 1227, "Bank all");
		root.addChild(62710, 300, 231);
		addIconButton(62712, 1235, "Discard rewards");
		root.addChild(62712, 136, 231);
		NativeInterfaceAssets.text(62711, "", fonts, 0, 0, true);
		root.addChild(62711, 256, 86);
		root.finish();
	}

	/**
	 * Centres the icon on a 36x36 backing, e.g. a 24x20 icon at (6, 8), and sets disabledMessage
	 * as the tooltip.
	 */
	private static void addIconButton(int id, int icon, String disabledMessage) {
		Sprite background = new Sprite(36, 36);
		NativeInterfaceAssets.blit(background, NativeInterfaceAssets.source(170), 0, 0, 36, 36);
		Sprite iconSprite = NativeInterfaceAssets.source(icon);
		NativeInterfaceAssets.blit(background, iconSprite, (36 - iconSprite.width) / 2, (36 - iconSprite.height) / 2,
				iconSprite.width, iconSprite.height);
		NativeInterfaceAssets.sprite(id, background, disabledMessage);
		interfaceCache[id].disabledMessage = disabledMessage;
		// Hover state: the same button with every opaque pixel brightened slightly.
		Sprite hovered = new Sprite(36, 36);
		System.arraycopy(background.raster, 0, hovered.raster, 0, background.raster.length);
		for (int i = 0; i < hovered.raster.length; i++) {
			int color = hovered.raster[i];
			if (color != 0 && color != 0xFFFFFFFF) {
				// Each channel gains 16 capped at 255 and the top byte is dropped, e.g. 0xF0FA10
				// becomes 0xFFFF20; pixels 0 and -1 are left as they are.
				hovered.raster[i] = Math.min(255, (color >> 16 & 0xFF) + 16) << 16
						| Math.min(255, (color >> 8 & 0xFF) + 16) << 8 | Math.min(255, (color & 0xFF) + 16);
			}
		}
		interfaceCache[id].hoveredSprite = hovered;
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
}
