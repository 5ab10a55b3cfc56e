/*
 * Stores one loot box's kills and drops in a compact form that can be saved: a flat int array of
 * id and quantity pairs, with one pair per item id.
 */
package net.runelite.client.plugins.loottracker;

import java.util.Arrays;

import net.runelite.http.api.loottracker.LootRecordType;

/** A stored loot box: its kills and its drops as flat id, quantity pairs, one pair per item id. */
class ConfigLoot
{
	private final LootRecordType type;
	private final String name;
	private int kills;
	/**
	 * Layout is [id0, qty0, id1, qty1, ...]; the length is always even and starts at zero.
	 */
	private int[] drops = new int[0];

	ConfigLoot(LootRecordType type, String name)
	{
		this.type = type;
		this.name = name;
	}

	LootRecordType getType()
	{
		return type;
	}

	String getName()
	{
		return name;
	}

	int getKills()
	{
		return kills;
	}

	void setKills(int kills)
	{
		this.kills = kills;
	}

	int[] getDrops()
	{
		return drops;
	}

	void setDrops(int[] drops)
	{
		this.drops = drops;
	}

	/** Adds to the item's pair, or appends one; the quantity stops at Integer.MAX_VALUE. */
	void add(int id, int quantity)
	{
		// Steps by two so only the id positions are compared.
		for (int i = 0; i < drops.length; i += 2)
		{
			if (drops[i] == id)
			{
				// The sum is taken in long and clamped: 2147483000 + 1000 gives 2147484000, which
				// becomes 2147483647.
				drops[i + 1] = (int) Math.min(Integer.MAX_VALUE, (long) drops[i + 1] + quantity);
				return;
			}
		}
		// A new id grows the array by one pair and puts it at the end; the array is copied, so
		// earlier references from getDrops no longer see changes.
		drops = Arrays.copyOf(drops, drops.length + 2);
		drops[drops.length - 2] = id;
		drops[drops.length - 1] = quantity;
	}
}
