/*
 * Holds one immutable loot box: title, optional subtitle, record type, item stacks and kill count.
 */
package net.runelite.client.plugins.loottracker;

import net.runelite.http.api.loottracker.LootRecordType;

/** A loot box: what was killed or opened, how often, and the items it gave in all. */
class LootTrackerRecord
{
	/**
	 * Title and type together identify a box when LootTrackerPanel merges.
	 */
	private final String title;
	private final String subTitle;
	private final LootRecordType type;
	/**
	 * The array is kept as given and not copied; items' hidden flags can still change through it.
	 */
	private final LootTrackerItem[] items;
	private final int kills;

	LootTrackerRecord(String title, String subTitle, LootRecordType type, LootTrackerItem[] items, int kills)
	{
		this.title = title;
		this.subTitle = subTitle;
		this.type = type;
		this.items = items;
		this.kills = kills;
	}

	String getTitle()
	{
		return title;
	}

	String getSubTitle()
	{
		return subTitle;
	}

	LootRecordType getType()
	{
		return type;
	}

	LootTrackerItem[] getItems()
	{
		return items;
	}

	int getKills()
	{
		return kills;
	}
}
