/* Stand-in for the plugin framework's event for the loot an NPC dropped (no registry serves it). */
package net.runelite.client.events;

import java.util.Collection;

import net.runelite.api.NPC;
import net.runelite.client.game.ItemStack;

public final class NpcLootReceived
{
	private final NPC npc;
	private final Collection<ItemStack> items;

	public NpcLootReceived(NPC npc, Collection<ItemStack> items)
	{
		this.npc = npc;
		this.items = items;
	}

	public NPC getNpc()
	{
		return npc;
	}

	public Collection<ItemStack> getItems()
	{
		return items;
	}
}
