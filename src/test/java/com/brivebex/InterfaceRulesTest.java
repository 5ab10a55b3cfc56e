/*
 * Checks the rules InterfaceRenderer applies: how server messages change widgets and state, how
 * scripts choose sprites and text, how hover, scrolling, menus and clicks resolve, what each click
 * sends back, and that model widgets draw. A client started once is reset before each test; items
 * packs an inventory message and menuTexts reads the hover menu's labels.
 */
package com.brivebex;

import static com.brivebex.InterfaceClient.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brivebex.engine.impl.KeyHandler;
import com.brivebex.engine.impl.MouseHandler;

/**
 * How open interfaces draw and answer the mouse and the server.
 */
class InterfaceRulesTest {

	private static InterfaceClient client;
	private InterfaceRenderer interfaces;

	@BeforeAll
	static void start() throws Exception {
		client = InterfaceClient.start();
	}

	@BeforeEach
	void reset() {
		client.reset();
		interfaces = client.interfaces;
	}

	private void items(int id, int... itemAndAmount) {
		Buffer payload = new Buffer(64);
		payload.writeInt(id);
		// The count is the number of pairs; each item and amount then follows as an int.
		payload.writeShort(itemAndAmount.length / 2);
		for (int value : itemAndAmount) {
			payload.writeInt(value);
		}
		client.message(17, payload);
	}

	private List<String> menuTexts() {
		return interfaces.menu.stream().map(entry -> entry.text).toList();
	}

	@Test
	void serverMessagesOpenAndChangeInterfaces() {
		Buffer payload = new Buffer(64);
		payload.writeInt(65000);
		// Opcode 11 sets the walkable interface, 15 a widget's text, 18 a varp from a short index
		// and an int value, 19 a widget's hidden flag (0 shows it) and 22 a skill level from three
		// bytes.
		client.message(11, payload);
		payload = new Buffer(64);
		payload.writeInt(65001);
		payload.writeString("1|50|100|0");
		client.message(15, payload);
		payload = new Buffer(64);
		payload.writeShort(14330);
		payload.writeInt(3);
		client.message(18, payload);
		payload = new Buffer(64);
		payload.writeInt(61966);
		payload.writeByte(0);
		client.message(19, payload);
		payload = new Buffer(64);
		payload.writeByte(5);
		payload.writeByte(43);
		payload.writeByte(99);
		client.message(22, payload);
		// Slots store item id plus one: 995 becomes 996 and 4151 becomes 4152, the -1 entry
		// becomes 0, an empty slot, and slot 3, past the items sent, stays 0.
		items(3214, 995, 1000, -1, 0, 4151, 1);
		assertEquals(65000, interfaces.walkableInterfaceId);
		assertEquals("1|50|100|0", widget(65001).disabledMessage);
		assertEquals(3, client.settings[14330]);
		assertFalse(widget(61966).isHidden);
		assertEquals(43, client.currentStats[5]);
		assertEquals(996, widget(3214).inv[0]);
		assertEquals(0, widget(3214).inv[1]);
		assertEquals(4152, widget(3214).inv[2]);
		assertEquals(0, widget(3214).inv[3]);
	}

	@Test
	void scriptsChooseTheEnabledSprite() {
		RSInterface glow = widget(23111);
		// With settings[1331] at 0 the glow's script fails and sprite returns null.
		assertNull(interfaces.sprite(glow));
		client.settings[1331] = 1;
		assertSame(glow.enabledSprite, interfaces.sprite(glow));
		// Sap Warrior needs level 50: its icon lights above 49.
		RSInterface icon = widget(23141);
		client.maxStats[5] = 49;
		assertSame(icon.disabledSprite, interfaces.sprite(icon));
		client.maxStats[5] = 50;
		assertSame(icon.enabledSprite, interfaces.sprite(icon));
		// Bind counts three runes in the inventory.
		items(3214, 561, 2, 557, 3, 555, 2);
		// The first inventory has 2 of item 555 and fails; the second has 1 + 2 = 3 across two
		// stacks and passes, so amounts are summed over slots.
		assertFalse(interfaces.scriptsHold(widget(1152)));
		items(3214, 561, 2, 557, 3, 555, 1, 555, 2);
		assertTrue(interfaces.scriptsHold(widget(1152)));
		RSInterface made = new RSInterface();
		made.scripts = new int[][] { { 5, 7, 0 }, { 5, 8, 0 } };
		made.valueCompareType = new int[] { 2, 4 };
		made.requiredValues = new int[] { 5, 1 };
		client.settings[7] = 4;
		// settings[7] = 4 and settings[8] = 0 pass both scripts; changing either one alone fails
		// the widget, so every script must hold.
		assertTrue(interfaces.scriptsHold(made));
		client.settings[8] = 1;
		assertFalse(interfaces.scriptsHold(made));
		client.settings[8] = 0;
		client.settings[7] = 5;
		assertFalse(interfaces.scriptsHold(made));
	}

	@Test
	void hoveredSpriteWinsAndTextTakesScriptValues() {
		client.open(49000);
		client.mouse(30, 30, 0);
		// With the pointer over 49004 its hovered sprite wins over the others.
		assertSame(widget(49004).hoveredSprite, interfaces.sprite(widget(49004)));
		client.currentStats[5] = 43;
		client.maxStats[5] = 99;
		// Skill 5's current and max levels fill both texts, tagged with colours in one and split
		// by a literal \n in the other.
		assertEquals("<col=FF981F>43</col><col=D8CFA7>/99</col>", interfaces.text(widget(23251)));
		assertEquals("Prayer\\n43/99", interfaces.text(widget(3923)));
	}

	@Test
	void hoverLayersShowOnlyWhileTheirButtonIsHovered() {
		client.tabInterfaceIDs[5] = 23100;
		client.tabID = 5;
		// At (560, 220) the pointer is on the button whose hover layer 23160 shows, and the first
		// menu entry is its activate option; at y 400 the layer is gone.
		client.mouse(560, 220, 0);
		assertTrue(interfaces.hoverTargets.contains(23160));
		assertEquals("Activate @or1@Protect Item", menuTexts().get(0));
		client.mouse(560, 400, 0);
		assertFalse(interfaces.hoverTargets.contains(23160));
	}

	@Test
	void scrollingStopsAtBothEnds() {
		client.tabInterfaceIDs[1] = 3917;
		client.tabID = 1;
		RSInterface scroll = widget(55906);
		client.mouse(600, 300, 0);
		MouseHandler.wheelRotation = 1;
		interfaces.processInput();
		// One notch moves 30; the second stops at 32, the end of the range, and -2 notches from 32
		// stop at 0.
		assertEquals(30, scroll.scrollPosition);
		interfaces.processInput();
		assertEquals(32, scroll.scrollPosition);
		MouseHandler.wheelRotation = -2;
		interfaces.processInput();
		assertEquals(0, scroll.scrollPosition);
		// Holding the bar's lower arrow steps down.
		MouseHandler.wheelRotation = 0;
		MouseHandler.heldButton = 1;
		MouseHandler.mouseX = 553 + 171 + 8;
		MouseHandler.mouseY = 205 + 250;
		interfaces.processInput();
		MouseHandler.heldButton = 0;
		// One held cycle on the lower arrow steps 4 px.
		assertEquals(4, scroll.scrollPosition);
	}

	@Test
	void theatreRowMenuSendsTheApplicantIdForReject() {
		client.open(63600);
		widget(63763).disabledMessage = "accept|Bob";
		// A right click on a row whose text is accept|Bob opens Cancel, Reject and Accept for Bob.
		client.mouse(100, 205, 2);
		List<InterfaceRenderer.MenuEntry> menu = interfaces.openMenu;
		assertEquals(List.of("Cancel", "Reject @lre@Bob", "Accept @lre@Bob"), menu.stream().map(e -> e.text).toList());
		// Rows list the top entry first: Accept, Reject, Cancel.
		client.mouse(100, 205 + 19 + 15 + 5, 1);
		assertEquals(63953, client.last(20).readInt());
		// With the menu closed a left click takes the top entry, Accept, which sends the row's own
		// id 63763.
		client.mouse(100, 205, 1);
		assertEquals(63763, client.last(20).readInt());
		widget(63763).disabledMessage = "";
		// An empty row text gives no menu at all.
		client.mouse(100, 205, 0);
		assertTrue(interfaces.menu.isEmpty());
	}

	@Test
	void tombsRowMenusComeFromTheRowText() {
		client.open(49000);
		widget(49021).isHidden = false;
		widget(49243).disabledMessage = "accept|Ann";
		client.mouse(100, 175, 0);
		assertEquals(List.of("Reject @lre@Ann", "Accept @lre@Ann"), menuTexts());
		interfaces.perform(interfaces.menu.get(0));
		// Reject sends the row id plus 600 here, 49243 to 49843.
		assertEquals(49843, client.last(20).readInt());
		widget(49021).isHidden = true;
		widget(48640).disabledMessage = "view|Cid";
		// Text set before the interface opens still yields the View party entry.
		client.open(48600);
		client.mouse(100, 95, 0);
		assertEquals(List.of("View party @lre@Cid"), menuTexts());
	}

	@Test
	void buyXAsksForTheAmountAndSendsIt() {
		client.open(63970);
		items(63975, 995, 1);
		client.mouse(130, 125, 1);
		Buffer option = client.last(22);
		// A left click sends opcode 22 with the widget, slot 0, item 995 as sent rather than as
		// stored, and option 0.
		assertEquals(63975, option.readInt());
		assertEquals(0, option.readUnsignedShort());
		assertEquals(995, option.readInt());
		assertEquals(0, option.readUnsignedByte());
		client.mouse(130, 125, 0);
		interfaces.perform(interfaces.menu.get(0));
		// The first menu entry opens the amount prompt, so drawChatbox reports true.
		assertTrue(interfaces.drawChatbox());
		for (char c : "2x5\n".toCharArray()) {
			KeyHandler.instance.type(c == '\n' ? 10 : c);
		}
		interfaces.processInput();
		Buffer amount = client.last(23);
		assertEquals(63975, amount.readInt());
		assertEquals(0, amount.readUnsignedShort());
		assertEquals(995, amount.readInt());
		// The typed x is dropped and the digits give 25; the prompt is cleared afterwards.
		assertEquals(25, amount.readInt());
		assertNull(interfaces.amountEntry);
	}

	@Test
	void itemsSwapOnlyAfterTheDragDelay() {
		client.tabInterfaceIDs[3] = 3213;
		items(3214, 995, 5);
		int x = 553 + 16 + 10, y = 205 + 4 + 10;
		// With a delay of 3 one held cycle is too short, so releasing 42 px right neither swaps
		// nor sends; four held cycles pass it, move the stack to slot 1 and send opcode 24 with
		// slots 0 and 1.
		client.setInventoryDragDelay(3);
		MouseHandler.press(x, y, false);
		MouseHandler.processCycle();
		interfaces.processInput();
		MouseHandler.heldButton = 0;
		client.mouse(x + 42, y, 0);
		assertTrue(client.sent.isEmpty());
		assertEquals(996, widget(3214).inv[0]);
		MouseHandler.press(x, y, false);
		MouseHandler.processCycle();
		for (int i = 0; i < 4; i++) {
			interfaces.processInput();
		}
		MouseHandler.heldButton = 0;
		client.mouse(x + 42, y, 0);
		assertEquals(996, widget(3214).inv[1]);
		assertEquals(5, widget(3214).invStackSizes[1]);
		Buffer swap = client.last(24);
		assertEquals(3214, swap.readInt());
		assertEquals(0, swap.readUnsignedShort());
		assertEquals(1, swap.readUnsignedShort());
		// A press released on its own slot is a click on its first option.
		client.mouse(x + 42, y, 1);
		client.mouse(x + 42, y, 0);
		assertEquals(3214, client.last(22).readInt());
	}

	@Test
	void inventoryItemsOfferTheirOwnActionsInTheirSlots() {
		client.tabInterfaceIDs[3] = 3213;
		items(3214, 34210, 1);
		int x = 553 + 16 + 10, y = 205 + 4 + 10;
		client.mouse(x, y, 2);
		assertEquals(List.of("Cancel", "Drop @lre@TokHaar max cape", "Wear @lre@TokHaar max cape", "Use @lre@TokHaar max cape"),
				interfaces.openMenu.stream().map(e -> e.text).toList());
		// Clicking 19 + 15 + 5 below picks the second row, Wear, sent as option 1 with the item's
		// own id.
		client.mouse(x, y + 19 + 15 + 5, 1);
		Buffer option = client.last(22);
		assertEquals(3214, option.readInt());
		assertEquals(0, option.readUnsignedShort());
		assertEquals(34210, option.readInt());
		assertEquals(1, option.readUnsignedByte());
	}

	@Test
	void closeButtonsCloseAndTogglesFlipTheirVarp() {
		client.open(11169);
		// The close button of 11169 closes it and sends opcode 21 with an empty payload.
		client.mouse(4 + 471 + 5, 4 + 23 + 5, 1);
		assertEquals(-1, interfaces.openInterfaceId);
		assertEquals(0, client.last(21).array.length);
		client.tabInterfaceIDs[5] = 23100;
		client.tabID = 5;
		// The toggle flips settings[1330] from 0 to 1 and back, and reports its id 23110 with
		// opcode 20.
		client.mouse(560, 220, 1);
		assertEquals(1, client.settings[1330]);
		assertEquals(23110, client.last(20).readInt());
		client.mouse(560, 220, 1);
		assertEquals(0, client.settings[1330]);
	}

	@Test
	void modelWidgetsDrawTheirModel() {
		client.open(64020);
		int[] pixels = Client.rasterProvider.pixels;
		Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0);
		interfaces.drawViewport();
		int[] withChest = pixels.clone();
		widget(64029).mediaID = -1;
		Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0);
		interfaces.drawViewport();
		// The built mediaID goes back because the widget cache is shared by every later test.
		widget(64029).mediaID = 35414;
		long changed = IntStream.range(0, pixels.length).filter(i -> pixels[i] != withChest[i]).count();
		assertTrue(changed > 500, changed + " pixels of chest");
	}
}
