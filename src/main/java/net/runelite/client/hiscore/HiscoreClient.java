/*
 * Fetches a player's hiscores over HTTP and turns the reply into a HiscoreResult, either as a
 * blocking call or as a CompletableFuture completed from an OkHttp callback. Both paths build the
 * same URL, pick a client by host, return null on 404, throw IOException on other HTTP failures,
 * and pass the body to parseResponse. parseResponse chooses by the first non-blank character. A
 * body starting with '<' is scraped as an HTML page with the regexes below, and anything else is
 * read as CSV rows in skill order. The HTML path also fills getWebsiteActivities from boss and
 * record tables.
 */
package net.runelite.client.hiscore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.text.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiscoreClient
{
	private static final Logger log = LoggerFactory.getLogger(HiscoreClient.class);
	/**
	 * The table, row, cell and header patterns are reluctant and DOTALL, so a match may span lines
	 * and ends at the first matching closing tag.
	 */
	private static final Pattern HTML_TABLE = Pattern.compile("<table\\b([^>]*)>(.*?)</table>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TABLE_HEADER = Pattern.compile("<th\\b[^>]*>(.*?)</th>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern SECTION = Pattern.compile("data-section=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	/**
	 * Captures the image file stem, e.g. "/images/hiscores/zulrah.png" yields "zulrah", which is
	 * later lowercased.
	 */
	private static final Pattern ICON = Pattern.compile("/images/hiscores/([A-Za-z0-9_]+)\\.png", Pattern.CASE_INSENSITIVE);
	private static final Pattern TABLE_ROW = Pattern.compile("<tr[^>]*>(.*?)</tr>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TABLE_CELL = Pattern.compile("<td[^>]*>(.*?)</td>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern TAG = Pattern.compile("<[^>]+>");

	private final OkHttpClient client;
	/**
	 * Built once in the constructor from the injected client, and chosen by clientFor for a single
	 * host only.
	 */
	private final OkHttpClient websiteClient;

	@Inject
	public HiscoreClient(OkHttpClient client)
	{
		this.client = client;
		this.websiteClient = HiscoreTls.withWindowsTrust(client);
	}

	public HiscoreResult lookup(String username, HiscoreEndpoint endpoint) throws IOException
	{
		return lookup(username, endpoint.getHiscoreURL());
	}

	public CompletableFuture<HiscoreResult> lookupAsync(String username, HiscoreEndpoint endpoint)
	{
		return doLookupAsync(username, endpoint.getHiscoreURL());
	}

	public CompletableFuture<HiscoreResult> lookupAsync(String username, HttpUrl endpoint)
	{
		return doLookupAsync(username, endpoint);
	}

	public HiscoreResult lookup(String username, HttpUrl endpoint) throws IOException
	{
		return lookupSync(username, endpoint);
	}

	public HiscoreResult lookup(String username) throws IOException
	{
		return lookup(username, HiscoreEndpoint.NORMAL);
	}

	private HiscoreResult lookupSync(String username, HttpUrl hiscoreUrl) throws IOException
	{
		// URLs whose path ends in /player.php take the name as "name", and all others take it as
		// "player". setQueryParameter replaces any value the endpoint already carries rather than
		// adding a second one.
		HttpUrl url = hiscoreUrl.newBuilder()
			.setQueryParameter(hiscoreUrl.encodedPath().endsWith("/player.php") ? "name" : "player", username)
			.build();

		log.debug("Built URL {}", url);

		Request request = new Request.Builder()
			.url(url)
			.build();

		// try-with-resources closes the response on every path, including the null return for 404.
		try (Response response = clientFor(hiscoreUrl).newCall(request).execute())
		{
			if (!response.isSuccessful())
			{
				if (response.code() == HttpURLConnection.HTTP_NOT_FOUND)
				{
					// A 404 means the player has no entry, so callers get null rather than an
					// exception.
					return null;
				}
				else
				{
					throw new IOException("Error retrieving hiscore data: " + response);
				}
			}

			String responseStr = response.body().string();

			return parseResponse(username, responseStr);
		}
	}

	private CompletableFuture<HiscoreResult> doLookupAsync(String username, HttpUrl hiscoreUrl)
	{
		// The future is returned at once and is completed later on OkHttp's callback thread.
		CompletableFuture<HiscoreResult> future = new CompletableFuture<>();
		HttpUrl url = hiscoreUrl.newBuilder()
			.setQueryParameter(hiscoreUrl.encodedPath().endsWith("/player.php") ? "name" : "player", username)
			.build();

		log.debug("Built URL {}", url);

		Request request = new Request.Builder()
			.url(url)
			.build();

		clientFor(hiscoreUrl).newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				future.completeExceptionally(e);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				try
				{
					// processResponse can return null on 404, so the future may complete with
					// null. Parse errors and HTTP errors complete it exceptionally instead.
					future.complete(processResponse(username, response));
				}
				catch (Exception ex)
				{
					future.completeExceptionally(ex);
				}
				finally
				{
					// Closing in finally releases the connection whether parsing succeeded or
					// threw.
					response.close();
				}
			}
		});

		return future;
	}

	private OkHttpClient clientFor(HttpUrl url)
	{
		// The host comparison ignores case, and every other host uses the injected client
		// unchanged.
		return url.host().equalsIgnoreCase("game-site.example") ? websiteClient : client;
	}

	private static HiscoreResult processResponse(String username, Response response) throws IOException
	{
		if (!response.isSuccessful())
		{
			if (response.code() == HttpURLConnection.HTTP_NOT_FOUND)
			{
				return null;
			}
			else
			{
				throw new IOException("Error retrieving hiscore data: " + response);
			}
		}

		String responseStr = response.body().string();

		return parseResponse(username, responseStr);
	}

	static HiscoreResult parseResponse(String username, String responseStr) throws IOException
	{
		// The body is trimmed before the check, so a page beginning with blank lines before
		// "<html" still takes the HTML path.
		if (responseStr.trim().startsWith("<"))
		{
			return parseRuneHavenResponse(username, responseStr);
		}

		CSVParser parser = CSVParser.parse(responseStr, CSVFormat.DEFAULT);
		HiscoreResultBuilder hiscoreBuilder = new HiscoreResultBuilder(username);

		int count = 0;
		for (CSVRecord record : parser.getRecords())
		{
			// count is compared before it is incremented, so rows 0 through SUMMONING.ordinal()
			// are kept. For example, if that ordinal were 24, 25 rows pass and the 26th logs a
			// warning and ends the loop without failing.
			if (count++ >= HiscoreSkill.SUMMONING.ordinal() + 1)
			{
				log.warn("Jagex Hiscore API returned unexpected data");
				break;
			}

			// A non-numeric rank or level throws NumberFormatException out of this method
			// unwrapped.
			int rank = Integer.parseInt(record.get(0));
			int level = Integer.parseInt(record.get(1));
			// Rows with only two columns keep experience at -1.
			long experience = -1L;
			if (record.size() == 3)
			{
				// experience column is only present on some rows
				experience = Long.parseLong(record.get(2));
			}

			Skill skill = new Skill(rank, level, experience);
			hiscoreBuilder.setNextSkill(skill);
		}

		return hiscoreBuilder.build();
	}

	private static HiscoreResult parseRuneHavenResponse(String username, String responseStr) throws IOException
	{
		// "No player found" anywhere in the page, in any case, yields null, just like a 404.
		if (Pattern.compile("No player found", Pattern.CASE_INSENSITIVE).matcher(responseStr).find())
		{
			return null;
		}

		HiscoreResult result = new HiscoreResult();
		// The username is the fallback name, and the first h1's text replaces it when present.
		result.setPlayer(username);

		Matcher name = Pattern.compile("<h1[^>]*>(.*?)</h1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(responseStr);
		if (name.find())
		{
			result.setPlayer(cleanCell(name.group(1)));
		}

		Matcher combat = Pattern.compile("Combat level</div>\\s*<div[^>]*>(.*?)</div>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(responseStr);
		if (combat.find())
		{
			// parseInt gives -1 when the cleaned text is empty.
			result.setCombatLevel(parseInt(cleanCell(combat.group(1))));
		}

		int parsed = 0;
		Matcher tables = HTML_TABLE.matcher(responseStr);
		try
		{
			while (tables.find())
			{
				String attrs = tables.group(1);
				String table = tables.group(2);
				Matcher header = TABLE_HEADER.matcher(table);
				// Tables without a th are skipped, and only the first header cell decides the
				// table's kind.
				if (!header.find())
				{
					continue;
				}

				String kind = cleanCell(header.group(1));
				boolean skills = kind.equalsIgnoreCase("Skill");
				// Only Skill, Boss and Record tables are read. Skill rows go to typed setters, and
				// the other two kinds go to website activities.
				if (!skills && !kind.equalsIgnoreCase("Boss") && !kind.equalsIgnoreCase("Record"))
				{
					continue;
				}

				// section stays empty when the table tag has no data-section attribute.
				String section = "";
				Matcher sectionMatcher = SECTION.matcher(attrs);
				if (sectionMatcher.find())
				{
					section = cleanCell(sectionMatcher.group(1));
				}

				Matcher rows = TABLE_ROW.matcher(table);
				while (rows.find())
				{
					String row = rows.group(1);
					List<String> cells = getCells(row);
					// Header rows built from th cells yield no td cells and fall through both
					// branches. Skill cells are name, rank, level and experience in that order.
					if (skills && cells.size() >= 4)
					{
						// parsed counts only rows whose name setRuneHavenSkill recognizes.
						if (setRuneHavenSkill(result, cells.get(0), parseRank(cells.get(1)), parseInt(cells.get(2)), parseLong(cells.get(3))))
						{
							parsed++;
						}
					}
					else if (!skills && cells.size() >= 3)
					{
						String icon = "";
						Matcher iconMatcher = ICON.matcher(row);
						if (iconMatcher.find())
						{
							icon = iconMatcher.group(1).toLowerCase(Locale.ROOT);
						}
						// The value holds the second and third cells, then the icon stem (empty if
						// none), then the table's section.
						result.getWebsiteActivities().put(cells.get(0), new String[] { cells.get(1), cells.get(2), icon, section });
					}
				}
			}
		}
		catch (NumberFormatException e)
		{
			// A non-numeric cell is wrapped as IOException so callers see one failure type for bad
			// pages.
			throw new IOException("Invalid number in Rune Haven hiscores", e);
		}

		// The page must contain at least one recognized skill row, and one of them must be
		// overall; otherwise the result is rejected.
		if (parsed == 0 || result.getOverall() == null)
		{
			throw new IOException("Rune Haven response did not contain a complete skills table");
		}

		return result;
	}

	private static List<String> getCells(String rowHtml)
	{
		List<String> cells = new ArrayList<>();
		Matcher cellMatcher = TABLE_CELL.matcher(rowHtml);
		while (cellMatcher.find())
		{
			cells.add(cleanCell(cellMatcher.group(1)));
		}
		return cells;
	}

	private static String cleanCell(String html)
	{
		// Tags are stripped before unescaping, so escaped text such as &lt; survives as a literal
		// '<'. Example: "<b>1,234</b>&nbsp;" becomes "1,234".
		String noTags = TAG.matcher(html).replaceAll("");
		return StringEscapeUtils.unescapeHtml4(noTags).replace('\u00A0', ' ').trim();
	}

	private static int parseRank(String value)
	{
		// A rank cell with no digit, such as a dash, becomes -1 instead of throwing, while "1,234"
		// still parses to 1234.
		return value.chars().anyMatch(Character::isDigit) ? parseInt(value) : -1;
	}

	private static int parseInt(String value)
	{
		// Thousands separators are dropped, so "12,345" becomes 12345, and empty text gives -1.
		String cleaned = value.replace(",", "").trim();
		return cleaned.isEmpty() ? -1 : Integer.parseInt(cleaned);
	}

	private static long parseLong(String value)
	{
		String cleaned = value.replace(",", "").trim();
		return cleaned.isEmpty() ? -1L : Long.parseLong(cleaned);
	}

	/**
	 * Returns false for an unknown name so the caller does not count it. Names are matched after
	 * lowercasing with Locale.ROOT, so "Attack" and "ATTACK" both match.
	 */
	private static boolean setRuneHavenSkill(HiscoreResult result, String name, int rank, int level, long experience)
	{
		Skill skill = new Skill(rank, level, experience);
		switch (name.toLowerCase(Locale.ROOT))
		{
			case "overall": result.setOverall(skill); break;
			case "attack": result.setAttack(skill); break;
			case "defence": result.setDefence(skill); break;
			case "strength": result.setStrength(skill); break;
			case "hitpoints": result.setHitpoints(skill); break;
			case "ranged": result.setRanged(skill); break;
			case "prayer": result.setPrayer(skill); break;
			case "magic": result.setMagic(skill); break;
			case "cooking": result.setCooking(skill); break;
			case "woodcutting": result.setWoodcutting(skill); break;
			case "fletching": result.setFletching(skill); break;
			case "fishing": result.setFishing(skill); break;
			case "firemaking": result.setFiremaking(skill); break;
			case "crafting": result.setCrafting(skill); break;
			case "smithing": result.setSmithing(skill); break;
			case "mining": result.setMining(skill); break;
			case "herblore": result.setHerblore(skill); break;
			case "agility": result.setAgility(skill); break;
			case "thieving": result.setThieving(skill); break;
			case "slayer": result.setSlayer(skill); break;
			case "farming": result.setFarming(skill); break;
			// Both spellings set the same field.
			case "runecraft":
			case "runecrafting": result.setRunecraft(skill); break;
			case "hunter": result.setHunter(skill); break;
			case "construction": result.setConstruction(skill); break;
			case "summoning": result.setSummoning(skill); break;
			case "dungeoneering": result.setDungeoneering(skill); break;
			default: return false;
		}
		return true;
	}
}
