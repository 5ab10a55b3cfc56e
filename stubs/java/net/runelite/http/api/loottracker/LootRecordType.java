/* Stand-in for the plugin framework's loot record kinds (no registry serves it). */
package net.runelite.http.api.loottracker;

public enum LootRecordType
{
	/**
	 * RuneLite's PICKPOCKET and UNKNOWN kinds are absent here.
	 */
	NPC,
	PLAYER,
	EVENT
}
