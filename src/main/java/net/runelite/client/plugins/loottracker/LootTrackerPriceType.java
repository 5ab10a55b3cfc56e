/*
 * Chooses between item value and high alchemy price for loot totals.
 */
package net.runelite.client.plugins.loottracker;

/** Which item price the loot totals use. */
public enum LootTrackerPriceType
{
	VALUE,
	HIGH_ALCHEMY
}
