package net.runelite.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.hiscore.HiscoreEndpoint;
import net.runelite.client.plugins.hiscore.HiscoreConfig;
import net.runelite.client.plugins.loottracker.LootTrackerConfig;
import net.runelite.client.plugins.loottracker.LootTrackerPriceType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest
{
	private final List<String> changes = new ArrayList<>();

	@Subscribe
	public void onConfigChanged(ConfigChanged event)
	{
		changes.add(event.getGroup() + "." + event.getKey());
	}

	@Test
	void proxiesReadTheFileAndFallBackToDefaults(@TempDir Path tmp) throws Exception
	{
		System.setProperty("brivebex.cache", tmp.toString());
		Path file = tmp.resolve("plugins.properties");
		Files.writeString(file, "loottracker.priceType=HIGH_ALCHEMY\nloottracker.rememberLoot=maybe\nhiscore.customHiscoreUrl= http://h/x \n");
		ConfigManager manager = new ConfigManager(new EventBus());
		LootTrackerConfig loot = manager.getConfig(LootTrackerConfig.class);
		HiscoreConfig hiscore = manager.getConfig(HiscoreConfig.class);

		assertEquals(LootTrackerPriceType.HIGH_ALCHEMY, loot.priceType());
		assertTrue(loot.rememberLoot());
		assertEquals("http://h/x", hiscore.customHiscoreUrl());
		assertEquals(HiscoreEndpoint.NORMAL, hiscore.defaultEndpoint());
		assertTrue(Files.readString(file).contains("loottracker.npcKillChatMessage=true\n"), "defaults written for editing");
	}

	@Test
	void settersAndFileEditsPostEachChange(@TempDir Path tmp) throws Exception
	{
		System.setProperty("brivebex.cache", tmp.toString());
		EventBus bus = new EventBus();
		bus.register(this);
		ConfigManager manager = new ConfigManager(bus);
		LootTrackerConfig loot = manager.getConfig(LootTrackerConfig.class);

		loot.setIgnoredItems("Bones,Coins");
		loot.setIgnoredItems("Bones,Coins");
		assertEquals(List.of("loottracker.ignoredItems"), changes);
		Path file = tmp.resolve("plugins.properties");
		assertTrue(Files.readString(file).contains("loottracker.ignoredItems=Bones,Coins\n"));

		manager.refresh();
		assertEquals(1, changes.size());
		Files.writeString(file, Files.readString(file).replace("rememberLoot=true", "rememberLoot=false"));
		Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + 2000));
		manager.refresh();
		assertEquals(List.of("loottracker.ignoredItems", "loottracker.rememberLoot"), changes);
		assertFalse(loot.rememberLoot());
	}
}
