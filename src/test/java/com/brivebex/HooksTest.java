/*
 * One client, started once, serves every test and is reset before each; assertions read widget
 * fields, messages the client sent or pixels of a freshly drawn frame. message packs a payload
 * from a format string, text sets a widget's text through opcode 15, and pixel redraws the game
 * before reading one pixel.
 */
package com.brivebex;

import static com.brivebex.InterfaceClient.widget;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brivebex.engine.impl.KeyHandler;
import com.brivebex.engine.impl.MouseHandler;
import com.brivebex.fog.impl.LMSFog;
import com.brivebex.rsinterfaces.MakeoverMageInterface;
import com.brivebex.ui.cox.ChambersPartyInterface;

/**
 * The interface hooks, HUDs, timers, buff bar and fog, driven by the server's messages and the
 * mouse as the client takes them.
 */
class HooksTest {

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

	/**
	 * A server message whose payload is the values, each written as a byte (b), short (s) or int
	 * (i) as the format string says.
	 */
	private static void message(int opcode, String format, int... values) {
		Buffer payload = new Buffer(128);
		for (int i = 0; i < values.length; i++) {
			// The format needs a letter for every value: a shorter one throws
			// StringIndexOutOfBoundsException, and any letter but b or s writes an int.
			switch (format.charAt(i)) {
				case 'b' -> payload.writeByte(values[i]);
				case 's' -> payload.writeShort(values[i]);
				default -> payload.writeInt(values[i]);
			}
		}
		client.message(opcode, payload);
	}

	private static void text(int id, String text) {
		Buffer payload = new Buffer(128);
		payload.writeInt(id);
		payload.writeString(text);
		client.message(15, payload);
	}

	private static int pixel(int x, int y) {
		client.drawGame();
		// Masking with 0xffffff drops the top byte, so colours compare on RGB alone.
		return Client.rasterProvider.pixels[x + y * Client.canvasWidth] & 0xffffff;
	}

	@Test
	void varpMessagesAimTheCatapultAndSetColosseumTiers() {
		// Varp 1382 gets 27 * 32 + 5 = 869; each of the digit widgets 11317 to 11320 then has
		// mediaID 4863 plus its digit, and child 6 of 11169 lands at 74 + round(889 / 29) = 74 +
		// 31 = 105.
		message(18, "si", 1382, 27 * 32 + 5);
		int[] digits = new int[4];
		for (int i = 0; i < 4; i++) {
			digits[i] = widget(11317 + i).mediaID - 4863;
		}
		assertEquals("[2, 7, 0, 5]", Arrays.toString(digits));
		assertEquals(74 + Math.round(7 * 127f / 29f), widget(11169).childX[6]);
		Sprite tier = widget(61911).disabledSprite;
		// The tier sprite is kept only to show that setting varp 4993 to 3 replaces it.
		message(18, "si", 4993, 3);
		assertNotEquals(tier, widget(61911).disabledSprite);
	}

	@Test
	void crystalSingingLaysOutTheOpenedRootAndColoursTheChosenQuantity() {
		// Opcode 13 lays out root 64709, which narrows slot widget 64800 from the 100 it is built
		// with to 40.
		message(13, "i", 64709);
		assertEquals(40, widget(64800).width);
		// Opcode 21 carries a widget id and a colour; with 0xffffff the sprite of 64902 holds the
		// tested colour, and with 0xff981f it does not.
		message(21, "ii", 64912, 0xffffff);
		assertTrue(Arrays.stream(widget(64902).disabledSprite.raster).anyMatch(rgb -> rgb == 0x5c5849));
		message(21, "ii", 64912, 0xff981f);
		assertFalse(Arrays.stream(widget(64902).disabledSprite.raster).anyMatch(rgb -> rgb == 0x5c5849));
	}

	@Test
	void makeoverButtonsToggleTheDropdownAndPauseThePreview() {
		client.open(MakeoverMageInterface.INTERFACE_ID);
		// The first click opens the dropdown, showing 27500 and 27537; a second click on the same
		// spot hides 27530, and neither click sends anything to the server.
		client.mouse(4 + 8 + 5, 4 + 7 + 5, 1);
		assertFalse(widget(27500).isHidden);
		assertFalse(widget(27537).isHidden);
		client.mouse(4 + 8 + 5, 4 + 7 + 5, 1);
		assertTrue(widget(27530).isHidden);
		assertTrue(client.sent.isEmpty());
		RSInterface preview = widget(MakeoverMageInterface.PREVIEW_MODEL);
		int turned = preview.modelRotation2;
		// A press on the preview both turns the model and pauses it; a move with no button then
		// leaves the rotation alone, and a second press hides the pause icon.
		client.mouse(4 + 400, 4 + 100, 1);
		assertNotEquals(turned, preview.modelRotation2);
		assertFalse(widget(MakeoverMageInterface.PREVIEW_PAUSE_ICON).isHidden);
		int paused = preview.modelRotation2;
		client.mouse(4 + 400, 4 + 100, 0);
		assertEquals(paused, preview.modelRotation2);
		client.mouse(4 + 400, 4 + 100, 1);
		assertTrue(widget(MakeoverMageInterface.PREVIEW_PAUSE_ICON).isHidden);
	}

	@Test
	void hoveringAnInvocationDescribesIt() {
		client.open(49000);
		// Hiding 49020 and showing 49022 puts the invocation layer under the hover points used
		// below.
		widget(49020).isHidden = true;
		widget(49022).isHidden = false;
		int x = 4 + 24 + 2 + 10, y = 4 + 78 + 2 + 10;
		client.mouse(x, y, 0);
		assertEquals("Try Again", widget(49700).disabledMessage);
		assertEquals("Raid level +5", widget(49714).disabledMessage);
		// 47 px to the right is the next invocation, whose name replaces the first one in 49700.
		client.mouse(x + 47, y, 0);
		assertEquals("Persistence", widget(49700).disabledMessage);
	}

	@Test
	void theatreAndCrondisHudsDrawFromTheirDataWidgets() {
		message(11, "i", 65000);
		// The HUD reads its fields, split by '|', from its hidden data widget 65001; the drawn row
		// has the tested colour at x 120 but not at x 270.
		text(65001, "1|50|100|0|Bob|40|99|0");
		assertEquals(0x0dc10d, pixel(120, 12));
		assertNotEquals(0x0dc10d, pixel(270, 12));
		message(11, "i", 65020);
		// With 150|200 the Crondis HUD gives x 130 and x 340 two different tested colours.
		text(65021, "150|200");
		assertEquals(0x00d2ac, pixel(130, 30));
		assertEquals(0x002620, pixel(340, 30));
	}

	@Test
	void castleWarsHudSectionsDragWhileTheKeyIsHeldAndTheLayoutIsSaved() throws Exception {
		message(11, "i", InterfaceRenderer.CASTLE_WARS_HUD);
		// The drag needs Ctrl held through press, drag and release while logged in.
		Client.loggedIn = true;
		client.drawGame();
		Canvas canvas = new Canvas();
		KeyHandler.instance.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		MouseHandler mouse = new MouseHandler();
		mouse.mousePressed(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 4 + 10, 4 + 140, 1, false, MouseEvent.BUTTON1));
		mouse.mouseDragged(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, 4 + 210, 4 + 170, 1, false, MouseEvent.BUTTON1));
		mouse.mouseReleased(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, 4 + 210, 4 + 170, 1, false, MouseEvent.BUTTON1));
		KeyHandler.instance.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		Client.loggedIn = false;
		// After release and key-up the next cycle clears the click button and the drag key flag.
		MouseHandler.processCycle();
		assertEquals(0, MouseHandler.clickButton);
		assertFalse(KeyHandler.castleWarsDragKey);
		client.drawGame();
		assertEquals(4 + 200, widget(11146).childX[8]);
		assertEquals(82 + 2 * 25 + 30, widget(11146).childY[8]);
		assertTrue(Files.readAllLines(Path.of(Utility.findcachedir(), "castle-wars-hud.properties")).contains("5.x=200"));
	}

	@Test
	void lmsDragsSendBothAddressesAfterTheDelay() {
		client.open(65100);
		message(17, "isii", 65112, 1, 4151, 1);
		// With a delay of 2, three held processInput cycles pass it, so releasing over another
		// slot is a drag: opcode 30 carries the shorts 100 and 5 and no opcode 24 swap goes out.
		client.setInventoryDragDelay(2);
		MouseHandler.press(4 + 338 + 10, 4 + 79 + 10, false);
		MouseHandler.processCycle();
		for (int i = 0; i < 3; i++) {
			interfaces.processInput();
		}
		MouseHandler.heldButton = 0;
		client.mouse(4 + 176 + 36 + 5, 4 + 73 + 32 + 5, 0);
		Buffer drag = client.last(30);
		assertEquals(100, drag.readUnsignedShort());
		assertEquals(5, drag.readUnsignedShort());
		assertNull(client.last(24));
	}

	@Test
	void partyTabsShowTheirIcons() {
		// Opcode 2 takes a tab index byte and an interface short; 65535 later clears a tab to -1.
		message(2, "bs", 0, 55500);
		assertEquals(55500, client.tabInterfaceIDs[0]);
		message(2, "bs", 1, 30600);
		Sprite icon = ChambersPartyInterface.tabIcon();
		// The icon is centred in a 33 by 36 cell at (522 + 34, 168); this samples its middle pixel
		// against the sprite's own middle pixel.
		int x = 522 + 34 + (33 - icon.width) / 2 + icon.width / 2, y = 168 + (36 - icon.height) / 2 + icon.height / 2;
		assertEquals(icon.raster[icon.width / 2 + icon.height / 2 * icon.width] & 0xffffff, pixel(x, y));
		message(2, "bs", 1, 65535);
		assertEquals(-1, client.tabInterfaceIDs[1]);
	}

	@Test
	void gauntletMapShowsUntilClosed() {
		int[] map = new int[52];
		// Opcode 33 carries 52 byte values and the map draws at this point until opcode 14, with
		// an empty payload, takes it away.
		message(33, "b".repeat(52), map);
		assertNotEquals(0, pixel(4 + 80 + 5, 4 + 5));
		message(14, "");
		assertEquals(0, pixel(4 + 80 + 5, 4 + 5));
	}

	@Test
	void summoningRecipeShowsForTheHoveredItem() {
		client.open(47000);
		// Item 15007 goes into slot 0 of 47016; hovering it draws the recipe, whose colour 14 px
		// further in is gone once interface 60000 opens.
		message(17, "isii", 47016, 1, 15007, 1);
		client.mouse(4 + 64 + 5, 4 + 56 + 5, 0);
		assertEquals(0xffffa0, pixel(4 + 64 + 5 + 14, 4 + 56 + 5 + 14));
		client.open(60000);
		assertNotEquals(0xffffa0, pixel(4 + 64 + 5 + 14, 4 + 56 + 5 + 14));
	}

	@Test
	void timerMessagesReachTimersAndDimCoolingSpells() {
		client.tabInterfaceIDs[6] = 1151;
		client.tabID = 6;
		int x = 553 + 20 + 16, y = 205 + 70 + 16;
		int lit = pixel(x, y);
		// A timer for 76011 with 100 changes the spell icon's pixel, and the same message with 0
		// brings back the lit one.
		message(30, "bisbb", 0, 76011, 100, 0, 1);
		assertTrue(TimersAndBuffs.snapshot().containsKey(0));
		assertNotEquals(lit, pixel(x, y));
		message(30, "bisbb", 0, 76011, 0, 0, 1);
		assertEquals(lit, pixel(x, y));
		// A cache-sprite timer met before the sprite cache is made falls back to its item icon.
		SpriteCache sprites = Client.spriteCache;
		// The real cache goes back in finally, so later tests keep it even if the assertion fails.
		Client.spriteCache = null;
		try {
			assertDoesNotThrow(() -> TimersAndBuffs.icon(new TimersAndBuffs.Entry(15, 76018, 1, 0, 0, false)));
		} finally {
			Client.spriteCache = sprites;
		}
	}

	@Test
	void buffBoxesFillEverySlotAndFadeOut() {
		int[] sprites = { 144, 1500, 1501, 1502, 178, 180, 223, 24, 25, 455 };
		for (int sprite : sprites) {
			// Ten different sprites fill slots 0 to 9; the top box sits 9 rows of 24 px above y
			// 250, so y 250 - 216 + 1 = 35 is sampled.
			message(31, "ii", 100, sprite);
		}
		for (int i = 0; i < 24; i++) {
			Widget.tick();
		}
		assertNotEquals(0, pixel(447, 250 - 9 * 24 + 1));
		// Sending 0 for sprite 455 ends that buff: 30 ticks later slot 9 is empty while slot 8
		// stays.
		message(31, "ii", 0, 455);
		for (int i = 0; i < 30; i++) {
			Widget.tick();
		}
		assertNull(Widget.widgets[9]);
		assertNotNull(Widget.widgets[8]);
	}

	@Test
	void fogMessagesTintTheViewUntilStopped() {
		// Opcode 32 with 1 starts fog from three shorts; a lone 0 stops it.
		message(32, "bsss", 1, 128, 516, 338);
		assertNotEquals(0, pixel(300, 300));
		message(32, "b", 0);
		assertEquals(0, pixel(300, 300));
	}

	@Test
	void fogCoversItsWidthAndHeightFromTheStart() {
		// The fog is 200 by 100, so on the black screen (150, 50) is tinted and (50, 150), below
		// it, is not.
		LMSFog fog = new LMSFog(1, 200, 100);
		fog.opacity = 128;
		Rasterizer2D.defaultDrawingAreaSize();
		Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0);
		fog.draw();
		assertNotEquals(0, Rasterizer2D.pixels[150 + 50 * Rasterizer2D.width]);
		assertEquals(0, Rasterizer2D.pixels[50 + 150 * Rasterizer2D.width]);
	}
}
