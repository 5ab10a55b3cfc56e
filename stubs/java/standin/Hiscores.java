/*
 * Stand-in server: the hiscore website. GET /hiscores/player.php?name=N gives the player's page as
 * HTML (heading, combat level, a skills table and activity tables), any other path under
 * /hiscores/ with ?player=N the skills as CSV rows "rank,level,experience". Players are the records
 * <name>.txt in the data folder's hiscores folder (spaces as _, lower case); others get 404.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class Hiscores
{
	/** The skills in the order of the CSV rows. */
	private static final String[] CSV_SKILLS = {
		"Overall", "Attack", "Defence", "Strength", "Hitpoints", "Ranged", "Prayer", "Magic", "Cooking",
		"Woodcutting", "Fletching", "Fishing", "Firemaking", "Crafting", "Smithing", "Mining", "Herblore",
		"Agility", "Thieving", "Slayer", "Farming", "Runecraft", "Hunter", "Construction", "Summoning"
	};

	private final File folder;

	Hiscores(File folder)
	{
		this.folder = folder;
	}

	void serve(HttpExchange exchange) throws IOException
	{
		boolean html = exchange.getRequestURI().getPath().endsWith("/player.php");
		String name = query(exchange.getRequestURI().getRawQuery(), html ? "name" : "player");
		String file = name == null ? "" : name.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
		File record = new File(folder, file + ".txt");
		System.out.println("hiscore request " + exchange.getRequestURI());
		if (!file.matches("[a-z0-9_]+") || !record.isFile())
		{
			Server.reply(exchange, 404, new byte[0]);
			return;
		}
		List<String> lines = Files.readAllLines(record.toPath(), StandardCharsets.UTF_8);
		String body = html ? page(lines) : csv(lines);
		exchange.getResponseHeaders().set("Content-Type", html ? "text/html; charset=utf-8" : "text/plain");
		Server.reply(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private static String query(String raw, String key)
	{
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(key))
			{
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The record's value after a leading word, e.g. "combat 87". */
	private static String field(List<String> lines, String word)
	{
		return lines.stream().filter(l -> l.startsWith(word + " ")).map(l -> l.substring(word.length() + 1).trim()).findFirst().orElse("");
	}

	/** "skill <name> <rank> <level> <experience>" lines by skill name. */
	private static Map<String, String[]> skills(List<String> lines)
	{
		Map<String, String[]> skills = new LinkedHashMap<>();
		for (String line : lines)
		{
			String[] p = line.trim().split("\\s+");
			if (p[0].equals("skill") && p.length == 5)
			{
				skills.put(p[1], new String[]{p[2], p[3], p[4]});
			}
		}
		return skills;
	}

	private static String csv(List<String> lines)
	{
		Map<String, String[]> skills = skills(lines);
		StringBuilder out = new StringBuilder();
		for (String skill : CSV_SKILLS)
		{
			String[] s = skills.getOrDefault(skill, new String[]{"-1", "-1", "-1"});
			out.append(String.join(",", s)).append('\n');
		}
		return out.toString();
	}

	/** Activities are "activity <Boss or Record>|<section>|<name>|<rank>|<value>" lines, one table per kind and section. */
	private static String page(List<String> lines)
	{
		StringBuilder out = new StringBuilder("<!DOCTYPE html>\n<html><body>\n<h1>").append(escape(field(lines, "name"))).append("</h1>\n")
			.append("<div class=\"stat\"><div>Combat level</div>\n<div class=\"value\">").append(escape(field(lines, "combat"))).append("</div></div>\n")
			.append("<table data-section=\"Skills\">\n<tr><th>Skill</th><th>Rank</th><th>Level</th><th>XP</th></tr>\n");
		skills(lines).forEach((name, s) -> out.append("<tr><td>").append(name).append("</td><td>").append(number(s[0]))
			.append("</td><td>").append(number(s[1])).append("</td><td>").append(number(s[2])).append("</td></tr>\n"));
		out.append("</table>\n");
		Map<String, StringBuilder> tables = new LinkedHashMap<>();
		for (String line : lines)
		{
			if (!line.startsWith("activity "))
			{
				continue;
			}
			String[] a = line.substring(9).split("\\|");
			String icon = a[2].toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
			tables.computeIfAbsent(a[0] + "|" + a[1], k -> new StringBuilder("<table data-section=\"" + escape(a[1]) + "\">\n<tr><th>" + a[0] + "</th><th>Rank</th><th>Score</th></tr>\n"))
				.append("<tr><td><img src=\"/images/hiscores/").append(icon).append(".png\" alt=\"\"> ").append(escape(a[2]))
				.append("</td><td>").append(number(a[3])).append("</td><td>").append(number(a[4])).append("</td></tr>\n");
		}
		tables.values().forEach(t -> out.append(t).append("</table>\n"));
		return out.append("</body></html>\n").toString();
	}

	/** Thousands separated; "-1" (unranked) as "--". */
	private static String number(String value)
	{
		long n = Long.parseLong(value.trim());
		return n < 0 ? "--" : String.format(Locale.ENGLISH, "%,d", n);
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
