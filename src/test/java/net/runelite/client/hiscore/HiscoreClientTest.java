/*
 * Feeds HiscoreClient.parseResponse both forms of response it reads. A CSV body fills the overall
 * row first and then the skills in order, stopping at Summoning. An HTML page gives the display
 * name, the combat level, the skill rows and sectioned activity tables. A non-numeric CSV field
 * throws, a page saying no player was found gives null, and a page with an incomplete skill table
 * or a bad number throws IOException.
 */
package net.runelite.client.hiscore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class HiscoreClientTest
{
	private static final String SKILLS = "<table><tr><th>Skill</th><th>Rank</th></tr>"
		+ "<tr><td>Overall</td><td>--</td><td>1,520</td><td>13,034,431</td></tr>"
		+ "<tr><td><b>Runecrafting</b></td><td>7</td><td>44</td><td></td></tr>"
		+ "<tr><td>Sailing</td><td>1</td><td>99</td><td>1</td></tr></table>";

	@Test
	void csvRowsFillSkillsInOrderUpToSummoning() throws IOException
	{
		// The first row is overall (5, 1520, 13034431), the two-field second row has no
		// experience, and rows for i = 2 to 29 follow.
		StringBuilder csv = new StringBuilder("5,1520,13034431\n9,75\n");
		for (int i = 2; i < 30; i++)
		{
			csv.append(i).append(",").append(i).append(",").append(i * 100).append("\n");
		}
		HiscoreResult result = HiscoreClient.parseResponse("Ann", csv.toString());
		assertEquals("Ann", result.getPlayer());
		assertEquals(13034431L, result.getOverall().getExperience());
		// Attack's row has only two fields, so its experience is -1.
		assertEquals(-1L, result.getSkill(HiscoreSkill.ATTACK).getExperience());
		// Summoning takes 24 from the row with i = 24, but Dungeoneering stays null although rows
		// 25 to 29 are present, so filling stops at Summoning.
		assertEquals(24, result.getSkill(HiscoreSkill.SUMMONING).getLevel());
		assertNull(result.getSkill(HiscoreSkill.DUNGEONEERING));
		// A non-numeric field surfaces as NumberFormatException, not IOException.
		assertThrows(NumberFormatException.class, () -> HiscoreClient.parseResponse("Ann", "1,x,3"));
	}

	@Test
	void htmlPageGivesNameCombatSkillsAndActivities() throws IOException
	{
		// The name comes from the h1, with its &amp; entity decoded; the combat level is the
		// number in the element after the Combat level label.
		HiscoreResult result = HiscoreClient.parseResponse("ann", "  <h1>Ann &amp; Co</h1><div>Combat level</div>\n<div>87</div>" + SKILLS
			+ "<table data-section=\"Bosses\"><tr><th>Boss</th></tr><tr><td><img src=\"/images/hiscores/Giant_Mole.png\">Giant Mole</td><td>12</td><td>58</td></tr></table>"
			+ "<table><tr><th>Other</th></tr><tr><td>Ignored</td><td>1</td><td>2</td></tr></table>");
		assertEquals("Ann & Co", result.getPlayer());
		assertEquals(87, result.getCombatLevel());
		// A rank of "--" gives -1, and "1,520" loses its separator to give 1520.
		assertEquals(-1, result.getOverall().getRank());
		assertEquals(1520, result.getOverall().getLevel());
		// The row labelled Runecrafting, with bold tags around the name, fills RUNECRAFT; its
		// empty experience cell gives -1.
		assertEquals(-1L, result.getSkill(HiscoreSkill.RUNECRAFT).getExperience());
		// Only the table with a data-section attribute counts; the unmarked Other table is left
		// out.
		assertEquals(1, result.getWebsiteActivities().size());
		// Each activity maps to its rank, its score, the image file name lowercased without .png
		// (Giant_Mole.png becomes giant_mole) and the section name.
		assertArrayEquals(new String[]{"12", "58", "giant_mole", "Bosses"}, result.getWebsiteActivities().get("Giant Mole"));
	}

	@Test
	void htmlPageWithoutPlayerOrCompleteSkillsOrWithBadNumbers() throws IOException
	{
		// The not-found text matches whatever its case, since FOUND is in upper case here.
		assertNull(HiscoreClient.parseResponse("ann", "<p>no player FOUND</p>" + SKILLS));
		// A skill table holding only Attack is incomplete, so IOException is thrown.
		assertThrows(IOException.class, () -> HiscoreClient.parseResponse("ann", "<table><tr><th>Skill</th></tr><tr><td>Attack</td><td>1</td><td>2</td><td>3</td></tr></table>"));
		// "lots" in place of 1,520 is unreadable; on an HTML page this gives IOException, whereas
		// bad CSV gives NumberFormatException.
		assertThrows(IOException.class, () -> HiscoreClient.parseResponse("ann", SKILLS.replace("1,520", "lots")));
	}
}
