/*
 * Declares the loot tracker settings: hidden item and box names as comma-separated text with
 * setters, the price type for totals, chat messages for kills and whether loot is kept between
 * sessions.
 */
package net.runelite.client.plugins.loottracker;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

@ConfigGroup("loottracker")
public interface LootTrackerConfig extends Config
{
	@ConfigItem(
		keyName = "ignoredItems",
		name = "Hidden items",
		description = "Item names hidden from the loot boxes, comma-separated",
		position = 0
	)
	default String getIgnoredItems()
	{
		return "";
	}

	/**
	 * Shares the key ignoredItems with the getter above, so a write changes what getIgnoredItems
	 * returns; the empty name keeps it a setter rather than a second option.
	 */
	@ConfigItem(keyName = "ignoredItems", name = "", description = "")
	void setIgnoredItems(String names);

	@ConfigItem(
		keyName = "ignoredEvents",
		name = "Hidden boxes",
		description = "Loot box names hidden from the panel, comma-separated",
		position = 1
	)
	default String getIgnoredEvents()
	{
		return "";
	}

	/**
	 * Same pairing for ignoredEvents.
	 */
	@ConfigItem(keyName = "ignoredEvents", name = "", description = "")
	void setIgnoredEvents(String names);

	@ConfigItem(
		keyName = "priceType",
		name = "Price type",
		description = "VALUE or HIGH_ALCHEMY, for the totals and chat messages",
		position = 2
	)
	default LootTrackerPriceType priceType()
	{
		// Totals use the item value unless the user picks high alchemy.
		return LootTrackerPriceType.VALUE;
	}

	@ConfigItem(
		keyName = "npcKillChatMessage",
		name = "NPC loot message",
		description = "Write the loot's value in the chatbox after an NPC kill",
		position = 3
	)
	default boolean npcKillChatMessage()
	{
		return true;
	}

	@ConfigItem(
		keyName = "pvpKillChatMessage",
		name = "PvP loot message",
		description = "Write the loot's value in the chatbox after a player kill",
		position = 4
	)
	default boolean pvpKillChatMessage()
	{
		return true;
	}

	@ConfigItem(
		keyName = "rememberLoot",
		name = "Remember loot",
		description = "Keep each character's loot in the cache folder across sessions",
		position = 5
	)
	default boolean rememberLoot()
	{
		// When false, loot is kept only for the session.
		return true;
	}
}
