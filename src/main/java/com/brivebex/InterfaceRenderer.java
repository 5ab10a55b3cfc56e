/*
 * Keeps four interface slots: main and walkable in the viewport, the side interface or current tab
 * in the tab area, and the chatbox. Each cycle processInput walks the visible widget trees to
 * rebuild the hover sets and the menu, then handles clicks, the right-click menu, item drags,
 * scrolling and the amount prompt. The draw methods then walk the same trees using the sets from
 * that pass. handlePacket opens and closes roots and writes widget text, items, varps and stats,
 * while client actions leave through client.send as messages 20 to 24 and 30. All widget state
 * lives in the shared static RSInterface.interfaceCache.
 */
package com.brivebex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.brivebex.engine.impl.KeyHandler;
import com.brivebex.engine.impl.MouseHandler;
import com.brivebex.rsinterfaces.CursesTab;
import com.brivebex.rsinterfaces.MakeoverMageInterface;
import com.brivebex.ui.bank.BankPinInterface;
import com.brivebex.ui.bank.BankWornItemsInterface;
import com.brivebex.ui.barrel.BarrelInterface;
import com.brivebex.ui.bounty.BlightedSpellSacks;
import com.brivebex.ui.bounty.BountyHudInterface;
import com.brivebex.ui.castlewars.CastleWarsCatapultInterface;
import com.brivebex.ui.castlewars.CastleWarsHudDrag;
import com.brivebex.ui.castlewars.CastleWarsRunePouch;
import com.brivebex.ui.colosseum.ColosseumInterfaces;
import com.brivebex.ui.common.NativeInterfaceAssets;
import com.brivebex.ui.cox.ChambersPartyInterface;
import com.brivebex.ui.cox.ChambersStorageInterface;
import com.brivebex.ui.crafting.CrystalSingingInterface;
import com.brivebex.ui.dt2.Dt2Interfaces;
import com.brivebex.ui.dungeoneering.DungeoneeringInterfaces;
import com.brivebex.ui.dungeoneering.DungeoneeringSkillTab;
import com.brivebex.ui.gauntlet.GauntletMapRenderer;
import com.brivebex.ui.hueycoatl.HueycoatlInterfaces;
import com.brivebex.ui.lms.LmsInterfaces;
import com.brivebex.ui.lms.LmsRunePouch;
import com.brivebex.ui.lootkeys.LootKeyInterface;
import com.brivebex.ui.mokhaiotl.DoomLootInterface;
import com.brivebex.ui.moonsofperil.MoonInterfaces;
import com.brivebex.ui.summon.SummoningCraft;
import com.brivebex.ui.toa.CrondisGrowthDisplay;
import com.brivebex.ui.toa.TombsPartyInterface;
import com.brivebex.ui.tob.TheatreHudInterface;
import com.brivebex.ui.tob.TheatrePartyInterface;
import com.brivebex.ui.tob.TheatrePerformanceInterface;
import com.brivebex.ui.tob.TheatreRewardInterface;
import com.brivebex.ui.tob.TheatreSupplyInterface;
import com.brivebex.ui.yama.OathplateInterface;
import com.brivebex.ui.yama.YamaRecoveryInterface;

/**
 * The open interfaces of the game screen: the main and walkable ones in the viewport, the side one
 * (or the current tab's) in the tab area and the chatbox one. Draws them, turns the mouse into
 * their menu (hover text, right-click menu, clicks, item drags, the amount prompt) and takes the
 * server's interface messages.
 */
public class InterfaceRenderer {

	public static final int SKILLS_TAB = 3917;
	/**
	 * The Castle Wars HUD, a walkable interface from the data folder whose sections can be dragged.
	 */
	public static final int CASTLE_WARS_HUD = 11146;
	private static final int TAB_WIDTH = 190, TAB_HEIGHT = 261;
	private static final int CHAT_X = 7, CHAT_Y = 345, CHAT_WIDTH = 506, CHAT_HEIGHT = 130;
	/**
	 * Item slots are 32 pixels square before each container's own padding.
	 */
	private static final int SLOT_SIZE = 32;
	private static final int INVENTORY = 3214;
	private static final int REWARD_CHEST = 64029;
	private static final int WHEEL_STEP = 30;
	/**
	 * Menu entry kinds that perform switches on; the Cancel row uses -1, which does nothing.
	 */
	private static final int BUTTON = 0, CLOSE = 1, TOGGLE = 2, ITEM = 3, AMOUNT = 4;

	/**
	 * One line of the menu: what it says, what it does and to which widget (slot and option for
	 * items, the id sent for buttons).
	 */
	public static final class MenuEntry {
		public final String text;
		public final int kind;
		public final RSInterface widget;
		public final int slot;
		public final int option;
		public final int sendId;

		MenuEntry(String text, int kind, RSInterface widget, int slot, int option, int sendId) {
			this.text = text;
			this.kind = kind;
			this.widget = widget;
			this.slot = slot;
			this.option = option;
			this.sendId = sendId;
		}
	}

	private final Client client;
	/**
	 * -1 in any of these four means nothing is open in that slot.
	 */
	public int openInterfaceId = -1;
	public int walkableInterfaceId = -1;
	public int sideInterfaceId = -1;
	public int chatboxInterfaceId = -1;
	/**
	 * Built from the mouse each cycle; the last entry is the top one, which a left click takes.
	 */
	public final List<MenuEntry> menu = new ArrayList<>();
	/**
	 * The right-click menu while open: a copy of menu with Cancel at index 0. While it is
	 * non-null, processInput only watches it and does not rebuild menu.
	 */
	public List<MenuEntry> openMenu;
	/**
	 * The open menu's box in screen pixels, fixed when it opens.
	 */
	private int menuX, menuY, menuWidth, menuHeight;
	/**
	 * Widgets named by the hoverType of a hovered widget, and the hovered widgets, as of the last
	 * cycle.
	 */
	public Set<Integer> hoverTargets = new HashSet<>();
	public Set<Integer> hovered = new HashSet<>();
	/**
	 * Filled during a pass and then swapped in, so visible() and drawing read a complete previous
	 * pass while the next one is built.
	 */
	private Set<Integer> nextTargets = new HashSet<>();
	private Set<Integer> nextHovered = new HashSet<>();
	/**
	 * The innermost hovered scrollable container this cycle; the mouse wheel scrolls it.
	 */
	private RSInterface wheelTarget;
	/**
	 * The slot under the mouse this cycle (-1 when none), read by the drag release and the
	 * Summoning recipe tooltip.
	 */
	private RSInterface slotWidget;
	private int slot = -1;
	/**
	 * Non-null while a left press on a draggable item is held; dragCycles counts the held cycles
	 * and dragEntry is the entry a short click performs.
	 */
	private RSInterface dragWidget;
	private int dragSlot;
	private int dragCycles;
	private MenuEntry dragEntry;
	/**
	 * Non-null while the chatbox shows the amount prompt; readAmount takes the keys until Enter.
	 */
	public MenuEntry amountEntry;
	public String amountInput = "";
	public boolean previewPaused;
	private GauntletMapRenderer gauntletMap;
	/**
	 * The gauntlet map's 49 tile flags while it shows, else null.
	 */
	public int[] gauntletTiles;
	private int gauntletCursorX, gauntletCursorY;
	private boolean gauntletAlt, gauntletAltCorner;

	public InterfaceRenderer(Client client) {
		this.client = client;
	}

	/**
	 * Start-up: the interfaces from the data folder, then every builder once, then the widget
	 * registrations that read what the builders made.
	 */
	public static void load(File cacheDir, TextDrawingArea[] fonts) {
		// A fresh empty array of the same length, so a reload keeps no widgets from before.
		RSInterface.interfaceCache = new RSInterface[RSInterface.interfaceCache.length];
		StreamLoader media = new StreamLoader(new File(cacheDir, "media"));
		RSInterface.spriteArchive = media;
		// The data-folder interfaces come first; the builders below add to the cache or change it
		// after them.
		RSInterface.unpack(new StreamLoader(new File(cacheDir, "interface")), fonts);
		CursesTab.init(fonts);
		MakeoverMageInterface.init(fonts);
		MakeoverMageInterface.initDesign(fonts);
		BankPinInterface.build(media, fonts);
		BankWornItemsInterface.build(fonts);
		BarrelInterface.build(fonts);
		BountyHudInterface.build(fonts);
		CastleWarsCatapultInterface.build(fonts);
		ColosseumInterfaces.build(fonts);
		ChambersPartyInterface.build(fonts);
		ChambersPartyInterface.buildSidebar(fonts);
		ChambersStorageInterface.build(fonts);
		CrystalSingingInterface.build(fonts);
		Dt2Interfaces.build(fonts);
		HueycoatlInterfaces.build(fonts);
		LmsInterfaces.build(fonts);
		LootKeyInterface.build(fonts);
		DoomLootInterface.build(fonts);
		MoonInterfaces.build(fonts);
		DungeoneeringInterfaces.build(fonts);
		DungeoneeringSkillTab.build(fonts);
		// wrap takes the skills tab only after the builder above has run.
		DungeoneeringSkillTab.wrap(RSInterface.interfaceCache[SKILLS_TAB]);
		TombsPartyInterface.build(fonts);
		CrondisGrowthDisplay.build(fonts);
		TheatrePartyInterface.build(fonts);
		TheatreSupplyInterface.build(fonts);
		TheatreRewardInterface.build(fonts);
		TheatrePerformanceInterface.build(fonts);
		TheatreHudInterface.build(fonts);
		OathplateInterface.build(fonts);
		YamaRecoveryInterface.build(fonts);
		// These registrations come last because they read widgets the builders made.
		BlightedSpellSacks.registerWidgets();
		CastleWarsRunePouch.registerWidgets();
		LmsRunePouch.registerWidgets();
	}

	public void closeInterfaces() {
		// The walkable interface is left open; only messages 11 and 14 and the close buttons touch
		// the other slots.
		openInterfaceId = sideInterfaceId = chatboxInterfaceId = -1;
		amountEntry = null;
		openMenu = null;
		dragWidget = null;
		gauntletTiles = null;
	}

	/**
	 * Server messages 10-15, 17-22 and 33 (the gauntlet map: 49 tile flags, cursor x and y, then 1 for the
	 * alternative look and 2 for the alternative corner); false for any other opcode. Interface ids
	 * are ints, -1 closing.
	 */
	public boolean handlePacket(int opcode, Buffer buffer) {
		switch (opcode) {
			case 10:
				openInterfaceId = opened(buffer.readInt());
				return true;
			case 11:
				walkableInterfaceId = opened(buffer.readInt());
				return true;
			case 12:
				sideInterfaceId = opened(buffer.readInt());
				return true;
			case 13:
				chatboxInterfaceId = opened(buffer.readInt());
				return true;
			case 14:
				closeInterfaces();
				return true;
			case 15: {
				// Message 15 is an int widget id and a string; a type 9 bar parses the text as its
				// percentage, so "42.5" gives 42.5.
				RSInterface rsi = RSInterface.interfaceCache[buffer.readInt()];
				rsi.disabledMessage = buffer.readString();
				if (rsi.type == 9) {
					rsi.progress = Double.parseDouble(rsi.disabledMessage);
				}
				return true;
			}
			case 17: {
				RSInterface rsi = RSInterface.interfaceCache[buffer.readInt()];
				// Message 17 is the widget id, an item count, then an int item and an int amount
				// for each of the first count slots; slots past count are emptied.
				int count = buffer.readUnsignedShort();
				int[] ids = new int[rsi.inv.length];
				for (int slot = 0; slot < rsi.inv.length; slot++) {
					int item = slot < count ? buffer.readInt() : -1;
					int amount = slot < count ? buffer.readInt() : 0;
					ids[slot] = item;
					// inv holds the item id plus 1, so 0 means empty: item 995 is stored as 996,
					// and an empty slot (-1) gets 0 with amount 0.
					rsi.inv[slot] = item + 1;
					rsi.invStackSizes[slot] = item < 0 ? 0 : amount;
				}
				// The listener gets raw ids (-1 for empty) and a copy of the amounts.
				client.itemContainerChanged(rsi.interfaceId, ids, rsi.invStackSizes.clone());
				return true;
			}
			case 18: {
				// Message 18 is a varp index and an int value; the catapult aim and the colosseum
				// tier are refreshed from it.
				int varp = buffer.readUnsignedShort();
				client.settings[varp] = buffer.readInt();
				if (varp == CastleWarsCatapultInterface.AIM_CONFIG) {
					CastleWarsCatapultInterface.updateAim(client.settings[varp]);
				}
				ColosseumInterfaces.updateTier(varp, client.settings[varp]);
				return true;
			}
			case 19: {
				RSInterface rsi = RSInterface.interfaceCache[buffer.readInt()];
				// Message 19: a byte of 1 hides the widget, any other value shows it.
				rsi.isHidden = buffer.readUnsignedByte() == 1;
				return true;
			}
			case 20:
				// Message 20 is a widget id and the media id its model widget shows.
				RSInterface.interfaceCache[buffer.readInt()].mediaID = buffer.readInt();
				return true;
			case 21: {
				int id = buffer.readInt();
				// Message 21 sets a text colour, which the crystal singing quantities also follow.
				RSInterface.interfaceCache[id].textColor = buffer.readInt();
				CrystalSingingInterface.quantityColor(id, RSInterface.interfaceCache[id].textColor);
				return true;
			}
			case 22: {
				int skill = buffer.readUnsignedByte();
				// Message 22 is a skill index, the current level and the maximum level, each an
				// unsigned byte, so 0 to 255.
				client.currentStats[skill] = buffer.readUnsignedByte();
				client.maxStats[skill] = buffer.readUnsignedByte();
				return true;
			}
			case 33:
				// Each message 33 builds a new array that replaces the previous map;
				// closeInterfaces clears it.
				gauntletTiles = new int[49];
				for (int i = 0; i < 49; i++) {
					gauntletTiles[i] = buffer.readUnsignedByte();
				}
				gauntletCursorX = buffer.readUnsignedByte();
				gauntletCursorY = buffer.readUnsignedByte();
				int flags = buffer.readUnsignedByte();
				// Bit 0 picks the alternative look and bit 1 the alternative corner, so a flags
				// byte of 3 sets both.
				gauntletAlt = (flags & 1) != 0;
				gauntletAltCorner = (flags & 2) != 0;
				return true;
			default:
				return false;
		}
	}

	/**
	 * An interface opens: the crystal singing roots lay their slots out for their count.
	 */
	private static int opened(int id) {
		CrystalSingingInterface.layout(id);
		return id;
	}

	private int tabInterfaceId() {
		// An open side interface takes the place of the current tab's interface.
		return sideInterfaceId != -1 ? sideInterfaceId : client.tabInterfaceIDs[client.tabID];
	}

	/**
	 * One cycle of the mouse and keys over the open interfaces. True when it took the click.
	 */
	public boolean processInput() {
		if (openInterfaceId == MakeoverMageInterface.INTERFACE_ID && !previewPaused) {
			RSInterface preview = RSInterface.interfaceCache[MakeoverMageInterface.PREVIEW_MODEL];
			// 8 units a cycle out of 2048 for a full turn, so the preview spins once every 256
			// cycles.
			preview.modelRotation2 = preview.modelRotation2 + 8 & 2047;
		}
		if (amountEntry != null) {
			// Keys go to the prompt before anything else this cycle.
			readAmount();
		}
		int mouseX = MouseHandler.mouseX, mouseY = MouseHandler.mouseY;
		if (openMenu != null) {
			if (MouseHandler.clickButton != 0) {
				// Rows start 19 pixels below the menu's top and are 15 high, so a click at menuY +
				// 50 is row 2. Rows count from the top while entries are stored bottom first,
				// hence size - 1 - row.
				int row = (MouseHandler.saveClickY - menuY - 19) / 15;
				// The explicit test above menuY + 19 matters because integer division sends small
				// negative offsets to row 0.
				boolean inside = MouseHandler.saveClickX >= menuX && MouseHandler.saveClickX < menuX + menuWidth
						&& MouseHandler.saveClickY >= menuY + 19 && row < openMenu.size();
				List<MenuEntry> chosen = openMenu;
				openMenu = null;
				if (inside && MouseHandler.clickButton == 1) {
					perform(chosen.get(chosen.size() - 1 - row));
				}
				// Any click closes the menu and counts as taken, so it never reaches the world;
				// only a left click inside picks a row.
				return true;
			}
			// Moving more than 10 pixels past the box closes the menu without choosing.
			if (mouseX < menuX - 10 || mouseX > menuX + menuWidth + 10 || mouseY < menuY - 10
					|| mouseY > menuY + menuHeight + 10) {
				openMenu = null;
			}
			return false;
		}
		// Rebuilt from scratch every cycle in the order walkable, main, tab, chatbox, so later
		// roots add later entries, which sit on top.
		menu.clear();
		nextTargets.clear();
		nextHovered.clear();
		wheelTarget = null;
		slotWidget = null;
		slot = -1;
		if (walkableInterfaceId != -1) {
			processRoot(walkableInterfaceId, Viewport.X, Viewport.Y, Viewport.WIDTH, Viewport.HEIGHT, mouseX, mouseY);
		}
		if (openInterfaceId != -1) {
			processRoot(openInterfaceId, Viewport.X, Viewport.Y, Viewport.WIDTH, Viewport.HEIGHT, mouseX, mouseY);
		}
		if (tabInterfaceId() != -1) {
			processRoot(tabInterfaceId(), Client.TAB_AREA_X, Client.TAB_AREA_Y, TAB_WIDTH, TAB_HEIGHT, mouseX, mouseY);
		}
		// The chatbox interface takes no input while the amount prompt covers it.
		if (chatboxInterfaceId != -1 && amountEntry == null) {
			processRoot(chatboxInterfaceId, CHAT_X, CHAT_Y, CHAT_WIDTH, CHAT_HEIGHT, mouseX, mouseY);
		}
		// The sets are swapped, not copied; afterwards nextHovered holds last cycle's hovered
		// widgets, and the next pass clears it before refilling.
		Set<Integer> swap = hoverTargets;
		hoverTargets = nextTargets;
		nextTargets = swap;
		swap = hovered;
		hovered = nextHovered;
		nextHovered = swap;
		// Only widgets hovered now but not last cycle reach hoverInvocation.
		for (int id : hovered) {
			if (!nextHovered.contains(id)) {
				TombsPartyInterface.hoverInvocation(RSInterface.interfaceCache[id]);
			}
		}
		if (wheelTarget != null && MouseHandler.wheelRotation != 0) {
			// Each wheel notch moves scrollSpeed units, or 30 without one; scrollTo clamps the
			// result.
			scrollTo(wheelTarget, wheelTarget.scrollPosition
					+ MouseHandler.wheelRotation * (wheelTarget.scrollSpeed > 0 ? wheelTarget.scrollSpeed : WHEEL_STEP));
		}
		// A pending drag takes over all further handling until release.
		if (dragWidget != null) {
			return processDrag();
		}
		if (menu.isEmpty() || MouseHandler.clickButton == 0) {
			return false;
		}
		MenuEntry top = menu.get(menu.size() - 1);
		if (MouseHandler.clickButton == 2) {
			// A copy, so menu can be rebuilt while the open menu stays fixed; Cancel at index 0
			// shows as the bottom row.
			openMenu = new ArrayList<>(menu);
			openMenu.add(0, new MenuEntry("Cancel", -1, null, -1, -1, -1));
			TextDrawingArea font = client.boldText;
			menuWidth = font.getTextWidth("Choose Option") + 8;
			for (MenuEntry entry : openMenu) {
				menuWidth = Math.max(menuWidth, font.getTextWidth(entry.text) + 8);
			}
			// 19 for the title, 15 per row and 3 spare: four entries give 82 pixels.
			menuHeight = 19 + openMenu.size() * 15 + 3;
			// Centred on the mouse and kept on the canvas: a menu 100 wide at mouseX 20 starts at
			// 0.
			menuX = Math.max(0, Math.min(Client.canvasWidth - menuWidth, mouseX - menuWidth / 2));
			menuY = Math.max(0, Math.min(Client.canvasHeight - menuHeight, mouseY));
		} else if ((top.kind == ITEM || top.kind == AMOUNT) && top.widget.aBoolean259) {
			dragWidget = top.widget;
			dragSlot = top.slot;
			dragCycles = 0;
			dragEntry = top;
		} else {
			perform(top);
		}
		return true;
	}

	/**
	 * While the button is held the drag goes on; on release over another slot of the same
	 * container, after at least the client's inventoryDragDelay cycles, the two slots swap.
	 * Released earlier or on its own slot, it is a plain click. Between the LMS panels the two slots'
	 * drag addresses go to the server instead (message 30).
	 */
	private boolean processDrag() {
		// While a button is still held, only the cycle count advances.
		if (MouseHandler.heldButton != 0) {
			dragCycles++;
			return true;
		}
		RSInterface rsi = dragWidget;
		dragWidget = null;
		// The LMS branch runs only when both addresses are 0 or more and differ; otherwise the
		// ordinary swap rules below apply.
		int from = LmsInterfaces.dragAddress(rsi.interfaceId, dragSlot);
		int to = slotWidget == null ? -1 : LmsInterfaces.dragAddress(slotWidget.interfaceId, slot);
		if (dragCycles >= client.getInventoryDragDelay() && from >= 0 && to >= 0 && to != from) {
			Buffer out = new Buffer(4);
			out.writeShort(from);
			out.writeShort(to);
			client.send(30, out);
		} else if (dragCycles >= client.getInventoryDragDelay() && slotWidget == rsi && slot != dragSlot) {
			// The slots swap locally at once, then message 24 sends the widget id, the source slot
			// and the target slot.
			int item = rsi.inv[slot], amount = rsi.invStackSizes[slot];
			rsi.inv[slot] = rsi.inv[dragSlot];
			rsi.invStackSizes[slot] = rsi.invStackSizes[dragSlot];
			rsi.inv[dragSlot] = item;
			rsi.invStackSizes[dragSlot] = amount;
			Buffer out = new Buffer(12);
			out.writeInt(rsi.interfaceId);
			out.writeShort(dragSlot);
			out.writeShort(slot);
			client.send(24, out);
		} else if (slotWidget == rsi && slot == dragSlot) {
			perform(dragEntry);
		}
		return true;
	}

	private void readAmount() {
		// Drains every key typed since the last cycle; readChar gives -1 when none are left.
		for (int c; (c = KeyHandler.instance.readChar()) != -1; ) {
			// Only digits are taken, at most 10 of them; 8 is backspace, 10 is Enter and other
			// keys are ignored.
			if (c >= '0' && c <= '9' && amountInput.length() < 10) {
				amountInput += (char) c;
			} else if (c == 8 && !amountInput.isEmpty()) {
				amountInput = amountInput.substring(0, amountInput.length() - 1);
			} else if (c == 10) {
				MenuEntry entry = amountEntry;
				amountEntry = null;
				if (!amountInput.isEmpty()) {
					Buffer out = new Buffer(16);
					out.writeInt(entry.widget.interfaceId);
					out.writeShort(entry.slot);
					out.writeInt(entry.widget.inv[entry.slot] - 1);
					// Ten digits can pass the int range, so the text is parsed as a long and
					// capped: "9999999999" sends 2147483647.
					out.writeInt((int) Math.min(Integer.MAX_VALUE, Long.parseLong(amountInput)));
					client.send(23, out);
				}
				// Enter ends the prompt even with nothing typed, and then nothing is sent; keys
				// after Enter in the same cycle stay unread.
				return;
			}
		}
	}

	/**
	 * Does what a menu entry says: a button message (20), a close (21), a varp toggle (sent as a
	 * button too), an item option (22), or the amount prompt whose answer goes as message 23. The
	 * makeover buttons of content types 3200 (the part dropdown) and 3201 (pausing the preview)
	 * act in the client alone.
	 */
	public void perform(MenuEntry entry) {
		// One 16-byte buffer serves every message; each branch writes only its own fields.
		Buffer out = new Buffer(16);
		switch (entry.kind) {
			case TOGGLE: {
				// The varp index is the second value of the widget's first script; 0 becomes 1 and
				// 1 becomes 0, and any other value v becomes 1 - v.
				int varp = entry.widget.scripts[0][1];
				client.settings[varp] = 1 - client.settings[varp];
			}
			// fall through: the server hears of the toggle as a click
			case BUTTON:
				// The dropdown background and all its page hotspots take the opposite of the
				// background's current state together.
				if (entry.widget != null && entry.widget.contentType == MakeoverMageInterface.DROPDOWN_TOGGLE) {
					boolean hidden = !RSInterface.interfaceCache[MakeoverMageInterface.DROPDOWN_BG].isHidden;
					RSInterface.interfaceCache[MakeoverMageInterface.DROPDOWN_BG].isHidden = hidden;
					for (int i = 0; i < MakeoverMageInterface.PAGE_COUNT; i++) {
						RSInterface.interfaceCache[MakeoverMageInterface.DROPDOWN_HOTSPOT_BASE + i].isHidden = hidden;
					}
					break;
				}
				if (entry.widget != null && entry.widget.contentType == MakeoverMageInterface.PREVIEW_PAUSE_TOGGLE) {
					previewPaused = !previewPaused;
					RSInterface.interfaceCache[MakeoverMageInterface.PREVIEW_PAUSE_ICON].isHidden = !previewPaused;
					break;
				}
				// Message 20 carries one int, the entry's sendId.
				out.writeInt(entry.sendId);
				client.send(20, out);
				break;
			case CLOSE:
				// Local interfaces close before the empty message 21 goes out.
				closeInterfaces();
				client.send(21, out);
				break;
			case ITEM:
				out.writeInt(entry.widget.interfaceId);
				out.writeShort(entry.slot);
				// Sends the item id (inv minus 1), so a slot storing 996 sends 995, followed by
				// the option index.
				out.writeInt(entry.widget.inv[entry.slot] - 1);
				out.writeByte(entry.option);
				client.send(22, out);
				break;
			case AMOUNT:
				// Nothing is sent yet; readAmount sends message 23 when Enter is pressed.
				amountEntry = entry;
				amountInput = "";
				break;
			default:
				break;
		}
	}

	private boolean visible(RSInterface rsi) {
		// A hover-triggered widget shows only while a hovered widget names it by hoverType. Since
		// that set comes from the last cycle, it appears one cycle after the hover starts.
		return !rsi.isHidden && (!rsi.isMouseoverTriggered || hoverTargets.contains(rsi.interfaceId));
	}

	private void processRoot(int id, int x, int y, int width, int height, int mouseX, int mouseY) {
		RSInterface root = RSInterface.interfaceCache[id];
		if (root != null) {
			// The root's clip is the whole area of its slot.
			processChildren(root, x, y, mouseX, mouseY, x, y, x + width, y + height);
		}
	}

	/**
	 * Adds the hovered children's menu entries and hover targets; (x, y) is the parent's corner and
	 * the clip is where its children show.
	 */
	private void processChildren(RSInterface parent, int x, int y, int mouseX, int mouseY, int left, int top,
			int right, int bottom) {
		if (parent.children == null) {
			return;
		}
		// A child under the mouse but outside the clip is not over, so scrolled-out children take
		// neither hover nor clicks.
		boolean inClip = mouseX >= left && mouseY >= top && mouseX < right && mouseY < bottom;
		for (int i = 0; i < parent.children.length; i++) {
			RSInterface child = RSInterface.interfaceCache[parent.children[i]];
			if (child == null || !visible(child)) {
				continue;
			}
			int childX = x + parent.childX[i];
			// Children move up by their parent's scroll position.
			int childY = y + parent.childY[i] - parent.scrollPosition;
			// An item container's width and height count slots: 4 wide with padding 10 spans 4 *
			// 42 = 168 pixels.
			int width = child.type == 2 ? child.width * (SLOT_SIZE + child.invSpritePadX) : child.width;
			int height = child.type == 2 ? child.height * (SLOT_SIZE + child.invSpritePadY) : child.height;
			boolean over = inClip && mouseX >= childX && mouseY >= childY && mouseX < childX + width
					&& mouseY < childY + height;
			if (over) {
				nextHovered.add(child.interfaceId);
				if (child.hoverType != -1) {
					nextTargets.add(child.hoverType);
				}
			}
			if (child.type == 0) {
				if (over && child.scrollMax > child.height) {
					// Deeper containers are visited later and overwrite this, so the innermost
					// hovered scrollable one wins.
					wheelTarget = child;
				}
				// A container with no size leaves the clip as it was.
				boolean clips = child.width > 0 && child.height > 0;
				processChildren(child, childX, childY, mouseX, mouseY, clips ? Math.max(left, childX) : left,
						clips ? Math.max(top, childY) : top, clips ? Math.min(right, childX + child.width) : right,
						clips ? Math.min(bottom, childY + child.height) : bottom);
				if (child.scrollMax > child.height) {
					// The scrollbar sits just right of the container's width.
					processScrollbar(child, childX + child.width, childY, mouseX, mouseY);
				}
			} else if (child.type == 2) {
				if (over) {
					processSlots(child, childX, childY, mouseX, mouseY);
				}
			} else if (over) {
				// Leaves add actions only while hovered; entries follow tree order, so later
				// widgets end up on top.
				addActions(child);
			}
		}
	}

	/**
	 * The hovered slot's item options; in the inventory an item's own actions take their slots
	 * over the container's.
	 */
	private void processSlots(RSInterface rsi, int x, int y, int mouseX, int mouseY) {
		// With padding 10, a mouse 90 pixels in gives column 90 / 42 = 2, 6 pixels into that slot.
		int column = (mouseX - x) / (SLOT_SIZE + rsi.invSpritePadX);
		int row = (mouseY - y) / (SLOT_SIZE + rsi.invSpritePadY);
		// The padding between slots belongs to no slot: offsets of 32 or more are rejected.
		if (mouseX - x - column * (SLOT_SIZE + rsi.invSpritePadX) >= SLOT_SIZE
				|| mouseY - y - row * (SLOT_SIZE + rsi.invSpritePadY) >= SLOT_SIZE) {
			return;
		}
		slotWidget = rsi;
		// Row 1, column 2 of a 4-wide grid is slot 6.
		slot = row * rsi.width + column;
		// The slot is recorded even when empty, so a drag can be released onto it.
		if (rsi.inv[slot] <= 0 || rsi.actions == null) {
			return;
		}
		ItemDefinition item = ItemDefinition.forID(rsi.inv[slot] - 1);
		String name = item != null && item.name != null ? item.name : "Item " + (rsi.inv[slot] - 1);
		String[] own = item != null && rsi.interfaceId == INVENTORY ? item.itemActions : null;
		// Options are added last to first, so option 0 ends up as the top entry that a left click
		// takes.
		for (int option = rsi.actions.length - 1; option >= 0; option--) {
			String action = own != null && option < own.length && own[option] != null ? own[option] : rsi.actions[option];
			if (action != null) {
				// Actions ending in "X" open the amount prompt, the others send the option
				// directly; @lre@ colours the item name.
				menu.add(new MenuEntry(action + " @lre@" + name, action.endsWith("X") ? AMOUNT : ITEM, rsi, slot, option,
						rsi.interfaceId));
			}
		}
	}

	private void addActions(RSInterface rsi) {
		// Party row widgets get one button per row, with ids from their builders; Tombs is asked
		// before Theatre.
		String[] rows = TombsPartyInterface.rowActions(rsi);
		boolean tombs = rows != null;
		if (!tombs) {
			rows = TheatrePartyInterface.rowActions(rsi);
		}
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				int id = tombs ? TombsPartyInterface.actionId(rsi, i, rows.length)
						: TheatrePartyInterface.actionId(rsi, i, rows.length);
				menu.add(new MenuEntry(rows[i], BUTTON, rsi, -1, i, id));
			}
			return;
		}
		String text = rsi.tooltip;
		// atActionType 1 is a button, 3 a close and 4 a toggle; any other type adds nothing. The
		// tooltip replaces the default text.
		switch (rsi.atActionType) {
			case 1:
				menu.add(new MenuEntry(text == null ? "Ok" : text, BUTTON, rsi, -1, 0, rsi.interfaceId));
				break;
			case 3:
				menu.add(new MenuEntry(text == null ? "Close" : text, CLOSE, rsi, -1, 0, rsi.interfaceId));
				break;
			case 4:
				menu.add(new MenuEntry(text == null ? "Select" : text, TOGGLE, rsi, -1, 0, rsi.interfaceId));
				break;
			default:
				break;
		}
	}

	/**
	 * Holding the button on the bar's arrows steps the list; on the track it jumps there.
	 */
	private void processScrollbar(RSInterface rsi, int x, int y, int mouseX, int mouseY) {
		// Only a held left button counts; the bar is 16 pixels wide and each arrow is 16 pixels
		// tall.
		if (MouseHandler.heldButton != 1 || mouseX < x || mouseX >= x + 16 || mouseY < y || mouseY >= y + rsi.height) {
			return;
		}
		if (mouseY < y + 16) {
			// The arrows move 4 units for every cycle the button is held.
			scrollTo(rsi, rsi.scrollPosition - 4);
		} else if (mouseY >= y + rsi.height - 16) {
			scrollTo(rsi, rsi.scrollPosition + 4);
		} else {
			// The track is the height less both arrows. With height 100 and scrollMax 300 the
			// track is 68, and a mouse 34 into it gives 34 * 200 / 68 = 100. The floor of 1 keeps
			// a bar of 32 pixels or less from dividing by zero.
			int track = Math.max(1, rsi.height - 32);
			scrollTo(rsi, (mouseY - y - 16) * (rsi.scrollMax - rsi.height) / track);
		}
	}

	/**
	 * Scroll positions run from 0 to scrollMax less the view's height.
	 */
	public static void scrollTo(RSInterface rsi, int position) {
		// When scrollMax is below the height the upper bound is negative, and the outer max makes
		// it 0.
		rsi.scrollPosition = Math.max(0, Math.min(position, rsi.scrollMax - rsi.height));
	}

	/**
	 * The value of a widget's script: its terms summed, each 1 a current skill level, 2 a maximum
	 * skill level, 4 how many of an item (id) an item container holds, 5 a varp; 0 ends it. For the
	 * inventory (3214) the rune sacks and pouches answer first, the first count of 0 or more taken.
	 */
	public int scriptValue(RSInterface rsi, int index) {
		// -1 when the widget has no script at that index.
		if (rsi.scripts == null || index >= rsi.scripts.length) {
			return -1;
		}
		int[] script = rsi.scripts[index];
		int value = 0;
		// pc walks opcodes and their operands; opcode 4 takes two operands and the others one. A 0
		// opcode or the array's end stops the walk.
		for (int pc = 0; pc < script.length && script[pc] != 0; ) {
			switch (script[pc++]) {
				case 1:
					value += client.currentStats[script[pc++]];
					break;
				case 2:
					value += client.maxStats[script[pc++]];
					break;
				case 4: {
					if (script[pc] == INVENTORY) {
						// The pouch handlers get the term from its opcode 4 onward; when one
						// answers, pc skips the container and item ids it covered.
						int[] term = Arrays.copyOfRange(script, pc - 1, script.length);
						int count = BlightedSpellSacks.runeCount(client, rsi, term);
						if (count < 0) {
							count = CastleWarsRunePouch.runeCount(client, rsi, term);
						}
						if (count < 0) {
							count = LmsRunePouch.runeCount(client, rsi, term);
						}
						if (count >= 0) {
							value += count;
							pc += 2;
							break;
						}
					}
					RSInterface container = RSInterface.interfaceCache[script[pc++]];
					// inv stores ids plus 1, so the item id is shifted the same way before
					// comparing.
					int item = script[pc++] + 1;
					for (int slot = 0; container != null && container.inv != null && slot < container.inv.length; slot++) {
						if (container.inv[slot] == item) {
							value += container.invStackSizes[slot];
						}
					}
					break;
				}
				case 5:
					value += client.settings[script[pc++]];
					break;
				default:
					// An unknown opcode makes the whole value -1.
					return -1;
			}
		}
		return value;
	}

	/**
	 * Whether every script of the widget holds against its required value.
	 */
	public boolean scriptsHold(RSInterface rsi) {
		// A widget without compare types never holds, so sprite gives its disabled sprite.
		if (rsi.valueCompareType == null) {
			return false;
		}
		for (int i = 0; i < rsi.valueCompareType.length; i++) {
			int value = scriptValue(rsi, i);
			int required = rsi.requiredValues[i];
			// Type 2 holds when the value is below the required one, 3 when above, 4 when
			// different, any other when equal. With type 2 and a required 10, 9 holds and 10
			// fails.
			switch (rsi.valueCompareType[i]) {
				case 2:
					if (value >= required) {
						return false;
					}
					break;
				case 3:
					if (value <= required) {
						return false;
					}
					break;
				case 4:
					if (value == required) {
						return false;
					}
					break;
				default:
					if (value != required) {
						return false;
					}
					break;
			}
		}
		return true;
	}

	/**
	 * The sprite a sprite widget shows: the hovered one while hovered, else the enabled one while
	 * its scripts hold, else the disabled one.
	 */
	public Sprite sprite(RSInterface rsi) {
		// The hovered sprite wins over the script state.
		if (rsi.hoveredSprite != null && hovered.contains(rsi.interfaceId)) {
			return rsi.hoveredSprite;
		}
		return scriptsHold(rsi) ? rsi.enabledSprite : rsi.disabledSprite;
	}

	/**
	 * The text a widget shows, with %1 to %5 replaced by the values of its scripts.
	 */
	public String text(RSInterface rsi) {
		String text = rsi.disabledMessage;
		// At most five placeholders; a script's value is worked out only when its token appears,
		// and a failing script shows as "-1".
		for (int i = 0; rsi.scripts != null && i < rsi.scripts.length && i < 5; i++) {
			if (text.contains("%" + (i + 1))) {
				text = text.replace("%" + (i + 1), Integer.toString(scriptValue(rsi, i)));
			}
		}
		return text;
	}

	/**
	 * The walkable interface (the Castle Wars HUD laid out with its drag handles, the ToB and
	 * Crondis HUDs drawn from their data widgets), the main one with the Summoning recipe of the
	 * hovered item, and the gauntlet map.
	 */
	public void drawViewport() {
		// Laid out before drawing so the drag handles match the current viewport size.
		if (walkableInterfaceId == CASTLE_WARS_HUD && RSInterface.interfaceCache[CASTLE_WARS_HUD] != null) {
			CastleWarsHudDrag.layout(RSInterface.interfaceCache[CASTLE_WARS_HUD], Viewport.WIDTH, Viewport.HEIGHT);
		}
		if (walkableInterfaceId != -1) {
			drawRoot(walkableInterfaceId, Viewport.X, Viewport.Y, Viewport.WIDTH, Viewport.HEIGHT);
		}
		// drawRoot reset the clip, so the HUD overlays are clipped to the viewport again here.
		Rasterizer2D.setDrawingArea(Viewport.X, Viewport.Y, Viewport.X + Viewport.WIDTH, Viewport.Y + Viewport.HEIGHT);
		if (walkableInterfaceId == CASTLE_WARS_HUD) {
			CastleWarsHudDrag.drawHandles(client);
		} else if (walkableInterfaceId == TheatreHudInterface.ROOT) {
			TheatreHudInterface.draw(Viewport.X, Viewport.Y, Viewport.WIDTH, Viewport.HEIGHT, MouseHandler.mouseX,
					MouseHandler.mouseY, System.currentTimeMillis());
		} else if (walkableInterfaceId == CrondisGrowthDisplay.ROOT) {
			CrondisGrowthDisplay.draw(Viewport.X, Viewport.Y, Viewport.WIDTH);
		}
		if (openInterfaceId != -1) {
			drawRoot(openInterfaceId, Viewport.X, Viewport.Y, Viewport.WIDTH, Viewport.HEIGHT);
		}
		// Uses the slot from the last processInput pass: a hovered, non-empty slot in a Summoning
		// container of the open Summoning root.
		if (SummoningCraft.isRoot(openInterfaceId) && slotWidget != null && SummoningCraft.isContainer(slotWidget.interfaceId)
				&& slotWidget.inv[slot] > 0) {
			drawRecipe(slotWidget.inv[slot] - 1);
		}
		if (gauntletTiles != null) {
			if (gauntletMap == null) {
				gauntletMap = new GauntletMapRenderer();
			}
			Rasterizer2D.setDrawingArea(Viewport.X, Viewport.Y, Viewport.X + Viewport.WIDTH, Viewport.Y + Viewport.HEIGHT);
			gauntletMap.draw(Viewport.X + (Viewport.WIDTH - GauntletMapRenderer.WIDTH) / 2, Viewport.Y, gauntletTiles,
					gauntletCursorX, gauntletCursorY, gauntletAlt, gauntletAltCorner);
			// Puts the default clip back for later drawing.
			Rasterizer2D.defaultDrawingAreaSize();
		}
	}

	/**
	 * What making a Summoning item takes: the level, green when the Summoning level reaches it,
	 * the charm, the shards, and the pouch for a scroll or the secondary for a pouch.
	 */
	private void drawRecipe(int item) {
		int[] recipe = SummoningCraft.recipeForItem(item);
		if (recipe == null) {
			return;
		}
		boolean scroll = SummoningCraft.isScrollItem(item);
		// The recipe holds the level at [2], a 1-based charm index at [3], the shard count at [4],
		// the pouch at [0] and the secondary at [5]. The level is checked against the maximum, not
		// the current, Summoning level.
		String[] lines = {
				(client.maxStats[SummoningCraft.SUMMONING_SKILL] >= recipe[2] ? "@gre@" : "@red@") + "Level " + recipe[2],
				"1 x " + itemName(SummoningCraft.CHARMS[recipe[3] - 1]),
				recipe[4] + " x " + itemName(SummoningCraft.SHARDS),
				"1 x " + itemName(scroll ? recipe[0] : recipe[5]) };
		Rasterizer2D.setDrawingArea(Viewport.X, Viewport.Y, Viewport.X + Viewport.WIDTH, Viewport.Y + Viewport.HEIGHT);
		drawTooltipLines(lines, MouseHandler.mouseX + 12, MouseHandler.mouseY + 12);
		Rasterizer2D.defaultDrawingAreaSize();
	}

	private static String itemName(int id) {
		ItemDefinition item = ItemDefinition.forID(id);
		return item != null && item.name != null ? item.name : "Item " + id;
	}

	public void drawTabArea() {
		if (tabInterfaceId() != -1) {
			if (sideInterfaceId != -1) {
				// Only a side interface gets a background fill; a tab interface draws over what is
				// already there.
				Rasterizer2D.fillRectangle(Client.TAB_AREA_X, Client.TAB_AREA_Y, TAB_WIDTH, TAB_HEIGHT, 0x4e4234);
			}
			drawRoot(tabInterfaceId(), Client.TAB_AREA_X, Client.TAB_AREA_Y, TAB_WIDTH, TAB_HEIGHT);
		}
	}

	/**
	 * Draws the chatbox interface or the amount prompt; false when the chatbox shows its messages.
	 */
	public boolean drawChatbox() {
		if (amountEntry != null) {
			client.boldText.drawCenteredText(0, CHAT_X + CHAT_WIDTH / 2, "Enter amount:", CHAT_Y + 50, false);
			// The trailing "*" stands for the cursor.
			client.boldText.drawCenteredText(0x000080, CHAT_X + CHAT_WIDTH / 2, amountInput + "*", CHAT_Y + 70, false);
			return true;
		}
		if (chatboxInterfaceId == -1) {
			return false;
		}
		drawRoot(chatboxInterfaceId, CHAT_X, CHAT_Y, CHAT_WIDTH, CHAT_HEIGHT);
		return true;
	}

	/**
	 * The right-click menu while open, or else the top entry as hover text over the viewport.
	 */
	public void drawMenu() {
		Rasterizer2D.defaultDrawingAreaSize();
		TextDrawingArea font = client.boldText;
		if (openMenu != null) {
			Rasterizer2D.fillRectangle(menuX, menuY, menuWidth, menuHeight, 0x5d5447);
			Rasterizer2D.fillRectangle(menuX + 1, menuY + 1, menuWidth - 2, 16, 0);
			Rasterizer2D.drawRectangle(menuX + 1, menuY + 18, menuWidth - 2, menuHeight - 19, 0);
			font.drawText(false, menuX + 3, 0x5d5447, "Choose Option", menuY + 14);
			for (int row = 0; row < openMenu.size(); row++) {
				int rowY = menuY + 19 + row * 15;
				boolean over = MouseHandler.mouseX >= menuX && MouseHandler.mouseX < menuX + menuWidth
						&& MouseHandler.mouseY >= rowY && MouseHandler.mouseY < rowY + 15;
				// Rows are drawn top to bottom from the end of openMenu, the same order
				// processInput uses, and the row under the mouse is yellow.
				font.drawText(true, menuX + 3, over ? 0xffff00 : 0xffffff, openMenu.get(openMenu.size() - 1 - row).text,
						rowY + 12);
			}
			return;
		}
		// No hover text while a drag is pending.
		if (!menu.isEmpty() && dragWidget == null) {
			String text = menu.get(menu.size() - 1).text;
			// Three entries give the top entry's text followed by "/ 2 more options".
			if (menu.size() > 1) {
				text += "@whi@ / " + (menu.size() - 1) + " more options";
			}
			font.drawText(true, Viewport.X + 4, 0xffffff, text, Viewport.Y + 15);
		}
	}

	private void drawRoot(int id, int x, int y, int width, int height) {
		RSInterface root = RSInterface.interfaceCache[id];
		if (root == null) {
			return;
		}
		// Clipped to the root's area, then reset so later drawing is not clipped.
		Rasterizer2D.setDrawingArea(x, y, x + width, y + height);
		drawChildren(root, x, y);
		Rasterizer2D.defaultDrawingAreaSize();
	}

	private void drawChildren(RSInterface parent, int x, int y) {
		if (parent.children == null) {
			return;
		}
		// The parent's clip is saved so each container child can narrow it and restore it for its
		// siblings.
		int left = Rasterizer2D.leftX, top = Rasterizer2D.topY, right = Rasterizer2D.rightX, bottom = Rasterizer2D.bottomY;
		for (int i = 0; i < parent.children.length; i++) {
			RSInterface child = RSInterface.interfaceCache[parent.children[i]];
			if (child == null || !visible(child)) {
				continue;
			}
			int childX = x + parent.childX[i];
			int childY = y + parent.childY[i] - parent.scrollPosition;
			switch (child.type) {
				case 0:
					if (child.width > 0 && child.height > 0) {
						Rasterizer2D.setDrawingArea(Math.max(left, childX), Math.max(top, childY),
								Math.min(right, childX + child.width), Math.min(bottom, childY + child.height));
					}
					drawChildren(child, childX, childY);
					Rasterizer2D.setDrawingArea(left, top, right, bottom);
					if (child.scrollMax > child.height) {
						drawScrollbar(child, childX + child.width, childY);
					}
					break;
				case 2:
					drawItems(child, childX, childY);
					break;
				case 3:
					if (child.filled) {
						// The alpha is 256 minus opacity, so an opacity of 0 draws fully opaque.
						Rasterizer2D.fillRectangle(childX, childY, child.width, child.height, child.textColor, 256 - child.opacity);
					} else {
						Rasterizer2D.drawRectangle(childX, childY, child.width, child.height, child.textColor, 256 - child.opacity);
					}
					break;
				case 4:
					drawText(child, childX, childY);
					break;
				case 5: {
					Sprite sprite = sprite(child);
					if (sprite != null) {
						// The cooldown check uses the enabled sprite's id only when the enabled
						// sprite is drawn; a hovered sprite counts as the disabled one.
						int spriteId = sprite == child.enabledSprite ? child.enabledSpriteId : child.disabledSpriteId;
						// Alpha 96 while the spell cools down, 256 otherwise.
						sprite.drawARGBSprite(childX, childY, TimersAndBuffs.spellCoolingDown(spriteId) ? 96 : 256);
					}
					break;
				}
				case 6:
					drawModel(child, childX, childY);
					break;
				case 8:
					// A tooltip widget shows while it is hovered or while a hovered widget names
					// it by hoverType.
					if (!child.disabledMessage.isEmpty()
							&& (hoverTargets.contains(child.interfaceId) || hovered.contains(child.interfaceId))) {
						drawTooltipBox(child, childX, childY);
					}
					break;
				case 9: {
					// The percentage is clamped to 0-100: a width of 120 at 42.5 fills 51 pixels.
					int fill = (int) (child.width * Math.max(0, Math.min(100, child.progress)) / 100);
					Rasterizer2D.fillRectangle(childX, childY, child.width, child.height, 0x8b0000);
					Rasterizer2D.fillRectangle(childX, childY, fill, child.height, 0x00a000);
					Rasterizer2D.drawRectangle(childX, childY, child.width, child.height, 0);
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * A model widget: its model (mediaID), or the local player's for a character widget, centred in
	 * its box, turned by modelRotation1/2 and pushed back by modelZoom. The player's middle is put at
	 * the centre, and pushed back further when a ball around the player would not fit the box. The
	 * reward chest (64029) draws through its builder.
	 */
	private void drawModel(RSInterface rsi, int x, int y) {
		List<Model> parts = new ArrayList<>();
		int zoom = rsi.modelZoom, lift = 0;
		if (rsi.defaultMediaType == 3) {
			if (Client.localPlayer != null) {
				parts.addAll(Client.localPlayer.models());
			}
			int top = 0, bottom = 0, radius = 0;
			for (Model model : parts) {
				if (model != null) {
					model.calculateBoundsCylinder();
					top = Math.max(top, model.modelHeight);
					bottom = Math.max(bottom, model.maxY);
					radius = Math.max(radius, model.radius);
				}
			}
			// Half the gap between the highest top and the lowest bottom: top 200 and bottom 20
			// give a lift of 90.
			lift = (top - bottom) / 2;
			// The radius of a ball around the player's middle: half-height 110 and radius 50 give
			// about 120.8.
			double ball = Math.hypot((top + bottom) / 2.0, radius);
			// Zoom is raised only as far as the ball needs to fit the box's smaller side, never
			// lowered below the widget's own.
			zoom = Math.max(zoom, (int) (ball * (2.0 * Rasterizer3D.focalLength() / Math.min(rsi.width, rsi.height) + 1)));
		} else if (rsi.mediaID >= 0) {
			parts.add(Model.getModel(rsi.mediaID));
		}
		// Saved and restored so other drawing keeps its view centre.
		int originX = Rasterizer3D.originViewX, originY = Rasterizer3D.originViewY;
		Rasterizer3D.originViewX = x + rsi.width / 2;
		Rasterizer3D.originViewY = y + rsi.height / 2;
		for (Model model : parts) {
			if (model == null) {
				continue;
			}
			if (rsi.interfaceId == REWARD_CHEST) {
				TheatreRewardInterface.drawChest(rsi, model);
			} else {
				// Splits the zoom into height and depth offsets by the pitch angle; the shift by
				// 16 removes the tables' fixed point.
				int sin = Rasterizer3D.SINE[rsi.modelRotation1 & 2047] * zoom >> 16;
				int cos = Rasterizer3D.COSINE[rsi.modelRotation1 & 2047] * zoom >> 16;
				model.renderModel(rsi.modelRotation2, 0, rsi.modelRotation1, 0, sin + lift, cos);
			}
		}
		Rasterizer3D.originViewX = originX;
		Rasterizer3D.originViewY = originY;
	}

	private void drawScrollbar(RSInterface rsi, int x, int y) {
		if (TombsPartyInterface.nativeScrollbar(rsi.interfaceId) || TheatrePartyInterface.nativeScrollbar(rsi.interfaceId)) {
			NativeInterfaceAssets.drawScrollbar(rsi.height, rsi.scrollPosition, x, y, rsi.scrollMax);
			return;
		}
		// The track is the height less both arrows. Height 100 and scrollMax 300 give a track of
		// 68 and a thumb of 68 * 100 / 300 = 22, at least 8.
		int track = rsi.height - 32;
		int thumb = Math.max(8, track * rsi.height / rsi.scrollMax);
		// In that example, scroll position 100 puts the thumb (68 - 22) * 100 / 200 = 23 pixels
		// down the track.
		int offset = (track - thumb) * rsi.scrollPosition / Math.max(1, rsi.scrollMax - rsi.height);
		Rasterizer2D.fillRectangle(x, y + 16, 16, track, 0x23201b);
		Rasterizer2D.fillRectangle(x, y + 16 + offset, 16, thumb, 0x4d4233);
		Rasterizer2D.drawRectangle(x, y + 16 + offset, 16, thumb, 0x766654);
		Rasterizer2D.fillRectangle(x, y, 16, 16, 0x4d4233);
		Rasterizer2D.fillRectangle(x, y + rsi.height - 16, 16, 16, 0x4d4233);
		Rasterizer2D.drawRectangle(x, y, 16, 16, 0x766654);
		Rasterizer2D.drawRectangle(x, y + rsi.height - 16, 16, 16, 0x766654);
	}

	private void drawItems(RSInterface rsi, int x, int y) {
		for (int slot = 0; slot < rsi.inv.length; slot++) {
			if (rsi.inv[slot] <= 0) {
				continue;
			}
			// Slot 5 in a 4-wide grid is column 1, row 1.
			int slotX = x + slot % rsi.width * (SLOT_SIZE + rsi.invSpritePadX);
			int slotY = y + slot / rsi.width * (SLOT_SIZE + rsi.invSpritePadY);
			// The icon follows the mouse, half transparent, only once the drag delay has passed.
			boolean dragged = rsi == dragWidget && slot == dragSlot && dragCycles >= client.getInventoryDragDelay();
			if (dragged) {
				slotX = MouseHandler.mouseX - SLOT_SIZE / 2;
				slotY = MouseHandler.mouseY - SLOT_SIZE / 2;
			}
			Sprite icon = ItemDefinition.getSprite(rsi.inv[slot] - 1, rsi.invStackSizes[slot], 0);
			if (icon != null) {
				icon.drawARGBSprite(slotX, slotY, dragged ? 128 : 256);
			}
			int amount = rsi.invStackSizes[slot];
			if (amount > 1) {
				// Below 100000 the exact amount shows in yellow, 150000 shows white as "150K", and
				// 12000000 shows green as "12M".
				int color = amount >= 10_000_000 ? 0x00ff80 : amount >= 100_000 ? 0xffffff : 0xffff00;
				String text = amount >= 10_000_000 ? amount / 1_000_000 + "M" : amount >= 100_000 ? amount / 1000 + "K"
						: Integer.toString(amount);
				client.smallFont.drawText(true, slotX, color, text, slotY + 9);
			}
		}
	}

	private void drawText(RSInterface rsi, int x, int y) {
		TextDrawingArea font = rsi.textDrawingAreas != null ? rsi.textDrawingAreas : client.smallFont;
		boolean hover = hovered.contains(rsi.interfaceId);
		if (rsi.raidButton) {
			Sprite sprite = hover && rsi.hoveredSprite != null ? rsi.hoveredSprite : rsi.disabledSprite;
			if (sprite != null) {
				sprite.drawARGBSprite(x, y);
			}
		}
		int color = hover && rsi.hoverTextColor != 0 ? rsi.hoverTextColor : rsi.textColor;
		String text = text(rsi);
		// Raid buttons whose text starts with a coloured "X" draw a checkbox, and the builder
		// returns the text still to draw.
		if (rsi.raidButton && (text.startsWith("@gre@X") || text.startsWith("@red@X"))) {
			text = ChambersPartyInterface.drawChallengeCheckbox(text, hover, x, y);
		}
		// Lines split on either a literal backslash-n or a real newline.
		String[] lines = text.split("\\\\n|\n");
		// Centring puts the block of lines in the middle of the widget's height; each baseline
		// sits 4/5 of a line below the line's top.
		int top = rsi.centerVertical || rsi.raidButton ? y + (rsi.height - lines.length * font.lineHeight) / 2 : y;
		for (int i = 0; i < lines.length; i++) {
			int base = top + i * font.lineHeight + font.lineHeight * 4 / 5;
			if (rsi.centerText) {
				font.drawCenteredText(color, x + rsi.width / 2, lines[i], base, rsi.textShadow);
			} else if (rsi.rightAlign) {
				font.drawRightAlignedText(color, x, lines[i], base, rsi.textShadow);
			} else {
				font.drawText(rsi.textShadow, x, color, lines[i], base);
			}
		}
	}

	private void drawTooltipBox(RSInterface rsi, int x, int y) {
		drawTooltipLines(rsi.disabledMessage.split("\\\\n|\n"), x, y);
	}

	private void drawTooltipLines(String[] lines, int x, int y) {
		TextDrawingArea font = client.smallFont;
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, font.getTextWidth(line) + 6);
		}
		int height = lines.length * font.lineHeight + 4;
		// The box is kept inside the current clip, moving left or up when it would overflow.
		x = Math.max(Rasterizer2D.leftX, Math.min(x, Rasterizer2D.rightX - width));
		y = Math.max(Rasterizer2D.topY, Math.min(y, Rasterizer2D.bottomY - height));
		Rasterizer2D.fillRectangle(x, y, width, height, 0xffffa0);
		Rasterizer2D.drawRectangle(x, y, width, height, 0);
		for (int i = 0; i < lines.length; i++) {
			font.drawText(false, x + 3, 0, lines[i], y + 2 + i * font.lineHeight + font.lineHeight * 4 / 5);
		}
	}
}
