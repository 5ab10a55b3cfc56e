/*
 * Stand-in for the plugin framework's event for loot the server tracks (no registry serves it):
 * kind 1 a player kill, 4 an NPC, others an event such as a clue or a loot key.
 */
package net.runelite.client.events;

import java.util.Collection;

import net.runelite.client.game.ItemStack;

public final class TrackedLoot
{
	private final String name;
	private final int level;
	private final int kind;
	private final Collection<ItemStack> items;

	public TrackedLoot(String name, int level, int kind, Collection<ItemStack> items)
	{
		this.name = name;
		this.level = level;
		this.kind = kind;
		this.items = items;
	}

	public String getName()
	{
		return name;
	}

	public int getLevel()
	{
		return level;
	}

	public int getKind()
	{
		return kind;
	}

	public Collection<ItemStack> getItems()
	{
		return items;
	}
}
