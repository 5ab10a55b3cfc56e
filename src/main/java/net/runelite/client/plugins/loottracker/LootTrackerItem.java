/*
 * Holds one item stack in a loot box: id, name, quantity, both unit prices and a hidden flag, and
 * works out the stack's worth for a chosen price type.
 */
package net.runelite.client.plugins.loottracker;

/** One item stack in a loot box, with its unit prices and whether it is hidden. */
class LootTrackerItem
{
	private final int id;
	private final String name;
	private final int quantity;
	private final int price;
	private final int haPrice;
	/**
	 * The only mutable field, so hiding or showing an item can change existing stacks in place
	 * without rebuilding the records.
	 */
	private boolean ignored;

	LootTrackerItem(int id, String name, int quantity, int price, int haPrice, boolean ignored)
	{
		this.id = id;
		this.name = name;
		this.quantity = quantity;
		this.price = price;
		this.haPrice = haPrice;
		this.ignored = ignored;
	}

	int getId()
	{
		return id;
	}

	String getName()
	{
		return name;
	}

	int getQuantity()
	{
		return quantity;
	}

	int getPrice()
	{
		return price;
	}

	int getHaPrice()
	{
		return haPrice;
	}

	boolean isIgnored()
	{
		return ignored;
	}

	void setIgnored(boolean ignored)
	{
		this.ignored = ignored;
	}

	/** The stack's worth at the chosen price. */
	long getTotalPrice(LootTrackerPriceType type)
	{
		// Widened to long before multiplying: 2,000,000,000 times 2 would overflow int, but gives
		// 4,000,000,000 here.
		return (long) (type == LootTrackerPriceType.HIGH_ALCHEMY ? haPrice : price) * quantity;
	}
}
