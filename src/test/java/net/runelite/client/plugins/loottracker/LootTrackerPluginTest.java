/*
 * Checks the loot tracker end to end and its per-user store directly. A loot command shows a
 * record in the panel, merges repeated item ids, posts a chat line and writes a JSON file named
 * from the normalised user name, which is read back after relogging. UsernameLootStore refuses
 * malformed or mismatched files with IOException and leaves them untouched. It counts a keyed
 * record once, and with false as its last argument it keeps records in memory without creating the
 * file.
 */
package net.runelite.client.plugins.loottracker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivebex.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.runelite.client.game.ItemStack;
import net.runelite.client.ui.PluginPanel;
import net.runelite.http.api.loottracker.LootRecordType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LootTrackerPluginTest
{
	@Test
	void lootMessageIsRecordedKeptAndShownAgainAfterRelog(@TempDir Path tmp) throws Exception
	{
		try (TestGame game = new TestGame(tmp))
		{
			PluginPanel panel = game.panel("Loot Tracker");
			game.login("Loot_Tester");
			// Coins (995) appear twice, 12 and 3, and the panel is expected to show them merged as
			// 15.
			game.command("loot 0 2 Goblin 995:12 526:1 995:3");
			game.until(() -> TestGame.texts(panel).contains("Goblin (lvl-2) x 1"));
			assertTrue(TestGame.texts(panel).contains("15"), "coins merged");
			game.cycles(1);
			assertEquals("<col=ff0000>You've killed Goblin for 0 loot.", game.client.getChatMessages().get(0));
			// The file name folds the display name: Loot_Tester becomes loot+tester, lowercased,
			// with the underscore written as +.
			Path file = game.cache.resolve("loot-tracker/user-loot+tester.json");
			// Drops are stored as flat id and quantity pairs, here in the order 526 then 995
			// rather than the order given.
			assertTrue(Files.readString(file).contains("\"drops\":[526,1,995,15]"));

			game.client.logout();
			game.cycles(1);
			// Logout clears the panel.
			assertFalse(TestGame.texts(panel).contains("Goblin (lvl-2) x 1"));
			// Logging in as "loot tester", with a space, finds the same file; the reloaded record
			// is shown without the (lvl-2) part.
			game.login("loot tester");
			game.cycles(1);
			assertTrue(TestGame.texts(panel).contains("Goblin x 1"), "reloaded from " + file);
			// Clue_scroll shows as "Clue scroll", with the underscore turned into a space.
			game.command("loot 2 0 Clue_scroll 995:5");
			game.until(() -> TestGame.texts(panel).contains("Clue scroll x 1"));
		}
	}

	@Test
	void damagedHistoryIsRefusedAndLeftAsItWas(@TempDir Path tmp) throws IOException
	{
		Path file = tmp.resolve("user-ann.json");
		// Each case must fail: unparseable JSON, version 2, a username other than Ann, an
		// odd-length drops array, and a zero quantity.
		for (String bad : List.of("{", "{\"version\":2,\"records\":[],\"keys\":[]}", "{\"version\":1,\"username\":\"bob\",\"records\":[],\"keys\":[]}",
			"{\"version\":1,\"records\":[{\"type\":\"NPC\",\"name\":\"Imp\",\"kills\":1,\"drops\":[995]}],\"keys\":[]}",
			"{\"version\":1,\"records\":[{\"type\":\"NPC\",\"name\":\"Imp\",\"kills\":1,\"drops\":[995,0]}],\"keys\":[]}"))
		{
			Files.writeString(file, bad);
			// The file for "Ann" is user-ann.json, the same file written above.
			assertThrows(IOException.class, () -> new UsernameLootStore(tmp, "Ann"), bad);
			// A refused file is left byte for byte as it was.
			assertEquals(bad, Files.readString(file));
		}
	}

	@Test
	void keyedLootCountsOnceAndUnrememberedLootStaysInMemory(@TempDir Path tmp) throws IOException
	{
		UsernameLootStore store = new UsernameLootStore(tmp, "Ann");
		// There are three stacks: coins at Integer.MAX_VALUE, an id of -1 and a quantity of 0;
		// only the coins survive, as the two-element drops array shows.
		List<ItemStack> coins = List.of(new ItemStack(995, Integer.MAX_VALUE, null), new ItemStack(-1, 5, null), new ItemStack(526, 0, null));
		assertTrue(store.record(LootRecordType.EVENT, "Loot key", coins, 7, false));
		// The same key, 7, is refused the second time and not counted.
		assertFalse(store.record(LootRecordType.EVENT, "Loot key", coins, 7, false));
		// Key 0 is still accepted after key 7 was spent, bringing the kill count to 2.
		assertTrue(store.record(LootRecordType.EVENT, "Loot key", coins, 0, false));
		assertFalse(Files.exists(tmp.resolve("user-ann.json")));
		ConfigLoot loot = store.records().get(0);
		assertEquals(2, loot.getKills());
		// The coins were recorded twice, and MAX_VALUE twice would overflow an int, yet the stored
		// quantity stays at Integer.MAX_VALUE.
		assertEquals(List.of(995, Integer.MAX_VALUE), List.of(loot.getDrops()[0], loot.getDrops()[1]));
		assertEquals(2, loot.getDrops().length);
	}
}
