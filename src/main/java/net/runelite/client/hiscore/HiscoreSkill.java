/*
 * Lists the hiscore skills, with display names, in the same order as the rows of the hiscore page.
 */
package net.runelite.client.hiscore;

/** The hiscore skills in the order of the CSV rows. */
public enum HiscoreSkill
{
	/**
	 * The declaration order is the contract: HiscoreResultBuilder maps row i to ordinal i, so
	 * inserting or moving a constant shifts every later skill onto the wrong row.
	 */
	OVERALL("Overall"),
	ATTACK("Attack"),
	DEFENCE("Defence"),
	STRENGTH("Strength"),
	HITPOINTS("Hitpoints"),
	RANGED("Ranged"),
	PRAYER("Prayer"),
	MAGIC("Magic"),
	COOKING("Cooking"),
	WOODCUTTING("Woodcutting"),
	FLETCHING("Fletching"),
	FISHING("Fishing"),
	FIREMAKING("Firemaking"),
	CRAFTING("Crafting"),
	SMITHING("Smithing"),
	MINING("Mining"),
	HERBLORE("Herblore"),
	AGILITY("Agility"),
	THIEVING("Thieving"),
	SLAYER("Slayer"),
	FARMING("Farming"),
	RUNECRAFT("Runecraft"),
	HUNTER("Hunter"),
	CONSTRUCTION("Construction"),
	SUMMONING("Summoning"),
	DUNGEONEERING("Dungeoneering");

	private final String name;

	HiscoreSkill(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		// The display name, e.g. "Runecraft", not the constant name.
		return name;
	}
}
