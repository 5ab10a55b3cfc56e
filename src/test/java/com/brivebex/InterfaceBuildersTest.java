/*
 * Starts a client once and checks fields of widgets built at start-up: child counts, sizes, scroll
 * ranges, actions, tooltips and scripts, and that several builders throw IllegalStateException
 * when run a second time. hasChild scans a parent's children array, and fonts holds the three
 * fonts the builders take.
 */
package com.brivebex;

import static com.brivebex.InterfaceClient.widget;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.brivebex.ui.barrel.BarrelInterface;
import com.brivebex.ui.bounty.BlightedSpellSacks;
import com.brivebex.ui.colosseum.ColosseumInterfaces;
import com.brivebex.ui.lms.LmsRunePouch;
import com.brivebex.ui.tob.TheatrePartyInterface;

/**
 * What each family of builders made at start-up, on top of the interfaces from the data folder.
 */
class InterfaceBuildersTest {

	private static InterfaceClient client;
	private static TextDrawingArea[] fonts;

	@BeforeAll
	static void start() throws Exception {
		client = InterfaceClient.start();
		fonts = new TextDrawingArea[] { client.smallFont, client.regularText, client.boldText };
	}

	private static boolean hasChild(int parent, int child) {
		// A linear scan; a widget whose children array is null makes Arrays.stream throw
		// NullPointerException.
		return Arrays.stream(widget(parent).children).anyMatch(id -> id == child);
	}

	@Test
	void cursesAndMakeoverPages() {
		assertEquals(62, widget(23100).children.length);
		assertEquals(23250, widget(23100).children[60]);
		// Three lines for a description without breaks, five for one with two.
		assertEquals(43, widget(23160).height);
		assertEquals(67, widget(23164).height);
		assertEquals(125, widget(27000).children.length);
		assertEquals(97, widget(27050).children.length);
		assertEquals(96, widget(27100).width);
		// The style list scrolls over its 24 rows of 87 px.
		assertEquals(24 * 87, widget(27090).scrollMax);
		// Widget 27001 is shared, listed as a child of both pages.
		assertTrue(hasChild(27000, 27001) && hasChild(27050, 27001));
	}

	@Test
	void bankScreensExtendTheLoadedOnes() {
		assertEquals("7", widget(14890).disabledMessage);
		// 14873 hovers to 14893, which shows only on mouseover, and 14894 reuses 14873's disabled
		// sprite.
		assertEquals(14893, widget(14873).hoverType);
		assertSame(widget(14873).disabledSprite, widget(14894).disabledSprite);
		assertTrue(widget(14893).isMouseoverTriggered);
		assertTrue(hasChild(14924, 14919) && hasChild(14924, 15035) && hasChild(14924, 64612));
		assertTrue(hasChild(60000, 60003) && hasChild(60000, 60088) && hasChild(60000, 65390));
		assertArrayEquals(new int[] { 15106, 60101, 60112 }, widget(60100).children);
	}

	@Test
	void barrelPresetsItsSlotAndRefusesASecondBuild() {
		assertEquals(30001, widget(65334).inv[0]);
		assertTrue(widget(65410).aBoolean259);
		assertEquals(308, widget(65411).scrollMax);
		// The barrel build runs once: calling it again after start-up throws.
		assertThrows(IllegalStateException.class, () -> BarrelInterface.build(fonts));
	}

	@Test
	void bountyHudAndCatapult() {
		assertEquals(8, widget(78100).children.length);
		assertEquals("Teleport to target", widget(78109).tooltip);
		assertEquals(22, widget(11169).children.length);
		assertEquals(3, widget(11259).atActionType);
		// The seeded aim 15, 15.
		assertEquals(148, widget(11169).childX[6]);
		// 4868 is 4863 + 5, the second digit of the seeded 15, 15 in the same scheme HooksTest
		// reads.
		assertEquals(4868, widget(11318).mediaID);
	}

	@Test
	void colosseumTabsFollowTheirVarp() {
		assertTrue(widget(61966).isHidden && widget(61967).isHidden);
		// Script opcode 5 reads a varp, as InterfaceRulesTest shows with settings[7]; here
		// settings[4991] is compared with 2.
		assertArrayEquals(new int[] { 5, 4991, 0 }, widget(61942).scripts[0]);
		assertEquals(2, widget(61942).requiredValues[0]);
		assertThrows(IllegalStateException.class, () -> ColosseumInterfaces.build(fonts));
	}

	@Test
	void chambersPartyScreensAndCrystalSinging() {
		assertEquals(400, widget(62010).children.length);
		assertEquals(1802, widget(62110).scrollMax);
		assertEquals(300, widget(30610).children.length);
		assertTrue(widget(62200).raidButton);
		// The storage screens share their header widgets; the rewards chest shows the object's model.
		assertTrue(hasChild(62900, 62902) && hasChild(62940, 62902));
		assertEquals("Deposit X", widget(62931).actions[4]);
		assertEquals(35414, widget(62706).mediaID);
		// Ten roots, each of 12 fixed children and 5 per slot; slots sized for three.
		assertEquals(27, widget(64702).children.length);
		// 64702 holds 12 + 3 * 5 = 27 children and 64709 holds 12 + 10 * 5 = 62.
		assertEquals(62, widget(64709).children.length);
		assertEquals(100, widget(64800).width);
	}

	@Test
	void overlaysReuseTheLoadedBackdrop() {
		// Three overlays take the loaded backdrop 45400 as child 0 rather than building their own.
		assertEquals(45400, widget(65480).children[0]);
		assertEquals(45400, widget(65500).children[0]);
		assertEquals(45400, widget(64080).children[0]);
		assertEquals("Withdraw-all", widget(64044).actions[1]);
		assertEquals(9, widget(65504).type);
		assertEquals(100.0, widget(65504).progress);
		assertEquals(15, widget(65512).children.length);
		// Both HUD data widgets start hidden; HooksTest feeds them text through opcode 15.
		assertTrue(widget(65021).isHidden && widget(65001).isHidden);
	}

	@Test
	void lmsLootKeyAndDoomContainers() {
		assertEquals(28, widget(65110).inv.length);
		assertEquals(65100, widget(65112).parentID);
		assertTrue(widget(44655).rightAlign);
		assertEquals(240, widget(63110).inv.length);
		assertEquals("Withdraw X", widget(63110).actions[4]);
		assertEquals(28, widget(63160).width);
		assertEquals(64, widget(64208).inv.length);
		assertSame(client.smallFont, widget(64210).textDrawingAreas);
	}

	@Test
	void dungeoneeringWrapsTheSkillsTab() {
		// The skills tab 3917 now has the single child 55906, a scroll container that holds the
		// original 3918 and the added 55904.
		assertArrayEquals(new int[] { 55906 }, widget(3917).children);
		assertTrue(hasChild(55906, 3918) && hasChild(55906, 55904));
		assertEquals(292, widget(55906).scrollMax);
		assertEquals(55903, widget(55904).hoverType);
		assertEquals(21, widget(55270).inv.length);
		assertTrue(widget(56000) != null && widget(55920) != null);
	}

	@Test
	void raidPartyScreens() {
		assertEquals(352, widget(49500).scrollMax);
		// The party and applicant lists scroll over all their rows.
		assertEquals(45 * 18, widget(48610).scrollMax);
		assertEquals(20 * 18, widget(49200).scrollMax);
		assertEquals(46 * 18, widget(63210).scrollMax);
		assertEquals(20 * 13, widget(63613).scrollMax);
		assertTrue(widget(49511).isHidden);
		assertEquals("Activate Try Again", widget(49510).tooltip);
		assertTrue(widget(49021).isHidden && !widget(49020).isHidden);
		assertEquals("", widget(63730).disabledMessage);
		// Like the barrel, the Theatre party build refuses a second run.
		assertThrows(IllegalStateException.class, () -> TheatrePartyInterface.build(fonts));
	}

	@Test
	void theatreSupplyPerformanceAndYama() {
		assertEquals("Buy-X", widget(63975).actions[3]);
		assertEquals(390, widget(64007).scrollMax);
		assertEquals(35414, widget(64029).mediaID);
		assertEquals(8, widget(64024).inv.length);
		// Texts of interface-459.json at 64101 plus their component index.
		assertEquals("Room", widget(64104).disabledMessage);
		assertTrue(widget(64105).rightAlign);
		assertEquals(10, widget(64650).children.length);
		assertEquals("Make Oathplate legs", widget(64660).tooltip);
		// 8 * 128 = 1024 slots.
		assertEquals(8 * 128, widget(64225).inv.length);
	}

	@Test
	void runePouchesRegisterTheLoadedSpells() {
		RSInterface barrage = widget(1154);
		int[] waterRunes = barrage.scripts[2];
		// Both counts take the requirement from barrage.scripts[2]; with settings 1780 and 1779
		// set and item 23651 in slot 0 the LMS pouch reports 999,999,999.
		client.settings[1780] = 1;
		client.settings[1779] = 1;
		widget(3214).inv[0] = 23651;
		assertEquals(999_999_999, LmsRunePouch.runeCount(client, barrage, waterRunes));
		client.settings[1780] = 0;
		// Slots hold item id plus one, so this stores item 24607.
		widget(3214).inv[0] = 24607 + 1;
		widget(3214).invStackSizes[0] = 10;
		// Six water runes per cast, so ten sacks hold sixty.
		assertEquals(60, BlightedSpellSacks.runeCount(client, barrage, waterRunes));
		// Widget 1157's first script gives -1 from the sack count.
		assertEquals(-1, BlightedSpellSacks.runeCount(client, widget(1157), widget(1157).scripts[0]));
	}
}
