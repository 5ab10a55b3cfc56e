/*
 * Turns hiscore rows, added one at a time in page order, into a HiscoreResult, mapping the nth row
 * to the nth HiscoreSkill.
 */
package net.runelite.client.hiscore;

import java.util.ArrayList;
import java.util.List;

/** Collects CSV rows in HiscoreSkill order into a HiscoreResult. */
public class HiscoreResultBuilder
{
	private final String player;
	private final List<Skill> skills = new ArrayList<>();

	public HiscoreResultBuilder(String player)
	{
		this.player = player;
	}

	public void setNextSkill(Skill skill)
	{
		skills.add(skill);
	}

	public HiscoreResult build()
	{
		HiscoreResult result = new HiscoreResult();
		result.setPlayer(player);
		for (int i = 0; i < skills.size(); i++)
		{
			// Position decides the skill: three rows become OVERALL, ATTACK and DEFENCE, the rest
			// stay null; more rows than constants throw ArrayIndexOutOfBoundsException.
			result.setSkill(HiscoreSkill.values()[i], skills.get(i));
		}
		return result;
	}
}
