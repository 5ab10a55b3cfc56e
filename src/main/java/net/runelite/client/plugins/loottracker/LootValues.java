/*
 * Supplies item prices to the loot tracker from an item definitions JSON file found on disk. The
 * first call to examineValue or highAlch locates the file, parses it once under a lock and caches
 * the id-to-price map for the rest of the process. If the file is absent or unreadable, the map
 * stays empty and every price is 0.
 */
package net.runelite.client.plugins.loottracker;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class LootValues
{
	private static final Logger log = LoggerFactory.getLogger(LootValues.class);
	/**
	 * Location of the definitions file relative to each search root.
	 */
	private static final Path DEFINITIONS = Path.of("game-server", "data", "def", "item", "item_definitions.json");

	/**
	 * Written before loaded is set and both are volatile, so a thread that sees loaded as true
	 * also sees the map.
	 */
	private static volatile Map<Integer, Integer> values = Collections.emptyMap();
	private static volatile boolean loaded;

	private LootValues()
	{
	}

	static int examineValue(int itemId)
	{
		return prices().getOrDefault(itemId, 0);
	}

	static int highAlch(int itemId)
	{
		// Half the stored value, rounded down by integer division: 101 gives 50.
		return examineValue(itemId) / 2;
	}

	private static Map<Integer, Integer> prices()
	{
		if (loaded)
		{
			return values;
		}

		// Double-checked so only one thread reads the file. A failed read still sets loaded, so
		// the read is never retried.
		synchronized (LootValues.class)
		{
			if (!loaded)
			{
				values = readInstalled();
				loaded = true;
			}
			return values;
		}
	}

	private static Map<Integer, Integer> readInstalled()
	{
		Path file = definitionsFile();
		if (file == null)
		{
			log.warn("Item definitions were not found; loot tracker values stay 0");
			return Collections.emptyMap();
		}

		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
		{
			Map<Integer, Integer> parsed = parse(reader);
			log.info("Loaded {} loot values from {}", parsed.size(), file);
			return parsed;
		}
		catch (IOException | RuntimeException ex)
		{
			log.warn("Could not read loot values from {}", file, ex);
			return Collections.emptyMap();
		}
	}

	/**
	 * Reads a top-level array of objects leniently. Non-object entries, and objects without a
	 * non-negative id, are skipped.
	 */
	static Map<Integer, Integer> parse(Reader reader) throws IOException
	{
		Map<Integer, Integer> prices = new HashMap<>();
		JsonReader json = new JsonReader(reader);
		json.setLenient(true);
		json.beginArray();
		while (json.hasNext())
		{
			if (json.peek() != JsonToken.BEGIN_OBJECT)
			{
				json.skipValue();
				continue;
			}

			int id = -1;
			int street = 0;
			int base = 0;
			json.beginObject();
			while (json.hasNext())
			{
				String field = json.nextName();
				if ("id".equals(field))
				{
					id = readInt(json);
				}
				else if ("street-value".equals(field))
				{
					street = readInt(json);
				}
				else if ("base-value".equals(field))
				{
					base = readInt(json);
				}
				else
				{
					json.skipValue();
				}
			}
			json.endObject();

			if (id < 0)
			{
				continue;
			}
			// A positive street-value wins over base-value. A later entry for the same id replaces
			// an earlier one, and a zero price removes it, so the last entry decides.
			int price = street > 0 ? street : base;
			if (price == 0)
			{
				prices.remove(id);
			}
			else
			{
				prices.put(id, price);
			}
		}
		json.endArray();
		return prices;
	}

	/**
	 * Accepts numbers or numeric strings and cuts any fraction at the dot: "12.9" gives 12, "-3.5"
	 * gives -3, and "-.5" leaves "-", which gives 0. Unparsable text gives 0, and out-of-range
	 * values clamp to int bounds.
	 */
	private static int readInt(JsonReader json) throws IOException
	{
		JsonToken token = json.peek();
		if (token != JsonToken.NUMBER && token != JsonToken.STRING)
		{
			json.skipValue();
			return 0;
		}

		String raw = json.nextString().trim();
		int dot = raw.indexOf('.');
		if (dot >= 0)
		{
			raw = raw.substring(0, dot);
		}
		if (raw.isEmpty() || "-".equals(raw))
		{
			return 0;
		}

		long parsed;
		try
		{
			parsed = Long.parseLong(raw);
		}
		catch (NumberFormatException ex)
		{
			return 0;
		}
		if (parsed > Integer.MAX_VALUE)
		{
			return Integer.MAX_VALUE;
		}
		if (parsed < Integer.MIN_VALUE)
		{
			return Integer.MIN_VALUE;
		}
		return (int) parsed;
	}

	/**
	 * Tried in order: upward from the code location, upward from the working directory, then a
	 * fixed folder under the user's Desktop. Returns null when none exists.
	 */
	private static Path definitionsFile()
	{
		Path found = searchUp(codeSourceDir());
		if (found != null)
		{
			return found;
		}

		found = searchUp(Path.of(System.getProperty("user.dir", ".")));
		if (found != null)
		{
			return found;
		}

		Path desktop = Path.of(System.getProperty("user.home", ""), "Desktop", "Rune Haven")
			.resolve(DEFINITIONS);
		return Files.isRegularFile(desktop) ? desktop : null;
	}

	private static Path searchUp(Path start)
	{
		Path dir = start;
		// Checks at most eight levels, including the start itself, and a null start returns null
		// at once. Each level accepts both the game-server nested layout and a bare data
		// directory.
		for (int i = 0; i < 8 && dir != null; i++, dir = dir.getParent())
		{
			Path nested = dir.resolve(DEFINITIONS);
			if (Files.isRegularFile(nested))
			{
				return nested;
			}

			Path direct = dir.resolve("data").resolve("def").resolve("item").resolve("item_definitions.json");
			if (Files.isRegularFile(direct))
			{
				return direct;
			}
		}
		return null;
	}

	private static Path codeSourceDir()
	{
		try
		{
			ProtectionDomain domain = LootValues.class.getProtectionDomain();
			if (domain == null || domain.getCodeSource() == null || domain.getCodeSource().getLocation() == null)
			{
				return null;
			}

			URL url = domain.getCodeSource().getLocation();
			if (!"file".equalsIgnoreCase(url.getProtocol()))
			{
				return null;
			}

			Path path = Path.of(url.toURI());
			// A jar location yields its containing directory and a classes directory yields
			// itself. Any failure yields null, so the next search root is tried.
			return Files.isRegularFile(path) ? path.getParent() : path;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
