/*
 * Holds one immutable hiscore row of rank, level and experience, using -1 for values the page
 * lacks.
 */
package net.runelite.client.hiscore;

/** One hiscore row: rank, level and experience, each -1 when the page gives none. */
public class Skill
{
	private final int rank;
	private final int level;
	/**
	 * A long, unlike rank and level.
	 */
	private final long experience;

	public Skill(int rank, int level, long experience)
	{
		this.rank = rank;
		this.level = level;
		this.experience = experience;
	}

	public int getRank()
	{
		return rank;
	}

	public int getLevel()
	{
		return level;
	}

	public long getExperience()
	{
		return experience;
	}
}
