/* Stand-in for the plugin framework's item stack (no registry serves it): an item id, its quantity and where it lies. */
package net.runelite.client.game;

import net.runelite.api.coords.LocalPoint;

public final class ItemStack
{
	private final int id;
	private final int quantity;
	private final LocalPoint location;

	public ItemStack(int id, int quantity, LocalPoint location)
	{
		this.id = id;
		this.quantity = quantity;
		this.location = location;
	}

	public int getId()
	{
		return id;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public LocalPoint getLocation()
	{
		return location;
	}
}
