/*
 * Holds one player's hiscore lookup: one Skill per HiscoreSkill in an EnumMap, the combat level
 * and the website's activity rows. HiscoreResultBuilder fills the skills by position through the
 * package-private setSkill, and the named setters do the same for callers that set each skill by
 * name. Every getter reads straight from these fields, so an unset skill reads as null and an
 * unset combat level as -1.
 */
package net.runelite.client.hiscore;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A player's hiscores: a Skill per HiscoreSkill (null when absent), the combat level (-1 when
 * absent) and the website's activities, by name, in page order.
 */
public class HiscoreResult
{
	/**
	 * EnumMap iterates in HiscoreSkill order; get on a skill never put returns null.
	 */
	private final Map<HiscoreSkill, Skill> skills = new EnumMap<>(HiscoreSkill.class);
	/**
	 * LinkedHashMap keeps insertion order, which is how rows keep the page's order; the same name
	 * put twice keeps its first place and takes the new value.
	 */
	private final Map<String, String[]> websiteActivities = new LinkedHashMap<>();
	private String player;
	/**
	 * -1 marks "not known"; 0 would be a level.
	 */
	private int combatLevel = -1;

	public String getPlayer()
	{
		return player;
	}

	public void setPlayer(String player)
	{
		this.player = player;
	}

	public int getCombatLevel()
	{
		return combatLevel;
	}

	public void setCombatLevel(int combatLevel)
	{
		this.combatLevel = combatLevel;
	}

	/** By activity name: {rank, value, icon name, section}. */
	public Map<String, String[]> getWebsiteActivities()
	{
		// The live map is returned, so callers fill and change it directly.
		return websiteActivities;
	}

	public Skill getSkill(HiscoreSkill skill)
	{
		return skills.get(skill);
	}

	/**
	 * Package-private so the builder can set skills by enum position; a later put for the same
	 * skill replaces the earlier one.
	 */
	void setSkill(HiscoreSkill skill, Skill value)
	{
		skills.put(skill, value);
	}

	public Skill getOverall()
	{
		// Same as getSkill(HiscoreSkill.OVERALL), so null when that row was missing.
		return skills.get(HiscoreSkill.OVERALL);
	}

	public void setOverall(Skill skill)
	{
		setSkill(HiscoreSkill.OVERALL, skill);
	}

	/**
	 * Each named setter stores under its own HiscoreSkill key; passing null leaves getSkill
	 * returning null, as for an absent skill.
	 */
	public void setAttack(Skill skill)
	{
		setSkill(HiscoreSkill.ATTACK, skill);
	}

	public void setDefence(Skill skill)
	{
		setSkill(HiscoreSkill.DEFENCE, skill);
	}

	public void setStrength(Skill skill)
	{
		setSkill(HiscoreSkill.STRENGTH, skill);
	}

	public void setHitpoints(Skill skill)
	{
		setSkill(HiscoreSkill.HITPOINTS, skill);
	}

	public void setRanged(Skill skill)
	{
		setSkill(HiscoreSkill.RANGED, skill);
	}

	public void setPrayer(Skill skill)
	{
		setSkill(HiscoreSkill.PRAYER, skill);
	}

	public void setMagic(Skill skill)
	{
		setSkill(HiscoreSkill.MAGIC, skill);
	}

	public void setCooking(Skill skill)
	{
		setSkill(HiscoreSkill.COOKING, skill);
	}

	public void setWoodcutting(Skill skill)
	{
		setSkill(HiscoreSkill.WOODCUTTING, skill);
	}

	public void setFletching(Skill skill)
	{
		setSkill(HiscoreSkill.FLETCHING, skill);
	}

	public void setFishing(Skill skill)
	{
		setSkill(HiscoreSkill.FISHING, skill);
	}

	public void setFiremaking(Skill skill)
	{
		setSkill(HiscoreSkill.FIREMAKING, skill);
	}

	public void setCrafting(Skill skill)
	{
		setSkill(HiscoreSkill.CRAFTING, skill);
	}

	public void setSmithing(Skill skill)
	{
		setSkill(HiscoreSkill.SMITHING, skill);
	}

	public void setMining(Skill skill)
	{
		setSkill(HiscoreSkill.MINING, skill);
	}

	public void setHerblore(Skill skill)
	{
		setSkill(HiscoreSkill.HERBLORE, skill);
	}

	public void setAgility(Skill skill)
	{
		setSkill(HiscoreSkill.AGILITY, skill);
	}

	public void setThieving(Skill skill)
	{
		setSkill(HiscoreSkill.THIEVING, skill);
	}

	public void setSlayer(Skill skill)
	{
		setSkill(HiscoreSkill.SLAYER, skill);
	}

	public void setFarming(Skill skill)
	{
		setSkill(HiscoreSkill.FARMING, skill);
	}

	public void setRunecraft(Skill skill)
	{
		setSkill(HiscoreSkill.RUNECRAFT, skill);
	}

	public void setHunter(Skill skill)
	{
		setSkill(HiscoreSkill.HUNTER, skill);
	}

	public void setConstruction(Skill skill)
	{
		setSkill(HiscoreSkill.CONSTRUCTION, skill);
	}

	public void setSummoning(Skill skill)
	{
		setSkill(HiscoreSkill.SUMMONING, skill);
	}

	public void setDungeoneering(Skill skill)
	{
		setSkill(HiscoreSkill.DUNGEONEERING, skill);
	}
}
