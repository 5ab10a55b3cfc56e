/*
 * Keeps one character's loot history in a JSON file named after the normalized username. The file
 * holds merged drops and kill counts per record type and name, plus a set of keys already
 * recorded. The constructor loads and validates the file and rejects invalid content with an
 * IOException instead of replacing it. Each change builds a copy of the state, optionally writes
 * it to a temp file that is moved over the real one, and only then swaps it in, so a failed write
 * leaves both memory and disk unchanged. Every method except the constructor, normalize and commit
 * is synchronized.
 */
package net.runelite.client.plugins.loottracker;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.runelite.client.game.ItemStack;
import net.runelite.http.api.loottracker.LootRecordType;

final class UsernameLootStore
{
	private static final Gson JSON = new Gson();

	private final Path file;
	private State state;

	private static final class State
	{
		int version = 1;
		String username;
		List<Record> records = new ArrayList<>();
		/**
		 * Keys of drops already recorded, used to reject repeats; remove never clears them.
		 */
		Set<Integer> keys = new HashSet<>();
	}

	private static final class Record
	{
		LootRecordType type;
		String name;
		int kills;
		/**
		 * Flat id, quantity pairs.
		 */
		int[] drops;
	}

	static String normalize(String username)
	{
		// Underscores and non-breaking spaces become spaces, then the result is trimmed and
		// lowercased: " Foo_Bar " gives "foo bar".
		return username.replace('_', ' ').replace('\u00A0', ' ').trim().toLowerCase(Locale.ROOT);
	}

	UsernameLootStore(Path directory, String username) throws IOException
	{
		String normalized = normalize(username);
		if (normalized.isEmpty())
		{
			throw new IOException("Missing loot tracker username");
		}

		// URL-encoding keeps the name usable in a file name: "foo bar" becomes user-foo+bar.json.
		file = directory.resolve("user-" + URLEncoder.encode(normalized, StandardCharsets.UTF_8) + ".json");
		try
		{
			state = Files.exists(file) ? JSON.fromJson(Files.readString(file), State.class) : new State();
			// A file with another version or another username is rejected, so its content is never
			// overwritten.
			if (state == null || state.version != 1 || state.records == null || state.keys == null
				|| (state.username != null && !normalized.equals(state.username)))
			{
				throw new IOException("Invalid loot history");
			}
			for (Record record : state.records)
			{
				if (record == null || record.type == null || record.name == null || record.kills < 0
					|| record.drops == null || record.drops.length % 2 != 0)
				{
					throw new IOException("Invalid loot record");
				}
				for (int i = 0; i < record.drops.length; i += 2)
				{
					if (record.drops[i] < 0 || record.drops[i + 1] <= 0)
					{
						throw new IOException("Invalid loot item");
					}
				}
			}
			state.username = normalized;
		}
		catch (RuntimeException ex)
		{
			// Gson parse errors and unexpected nulls are wrapped so callers handle a single
			// exception type.
			throw new IOException("Cannot read loot history: " + file, ex);
		}
	}

	synchronized void createIfAbsent() throws IOException
	{
		if (Files.exists(file))
		{
			return;
		}
		// Writes the current state, possibly empty, to disk right away.
		commit(state, true);
	}

	synchronized List<ConfigLoot> records()
	{
		List<ConfigLoot> records = new ArrayList<>();
		for (Record record : state.records)
		{
			ConfigLoot loot = new ConfigLoot(record.type, record.name);
			loot.setKills(record.kills);
			// Cloned so callers cannot change the stored drops.
			loot.setDrops(record.drops.clone());
			records.add(loot);
		}
		return records;
	}

	synchronized boolean record(LootRecordType type, String name, Collection<ItemStack> items, int key, boolean persist) throws IOException
	{
		if (key > 0 && state.keys.contains(key))
		{
			return false;
		}

		// Deep copy through a JSON round trip, so a failed commit leaves state untouched.
		State next = JSON.fromJson(JSON.toJson(state), State.class);
		if (key > 0)
		{
			next.keys.add(key);
		}

		Record record = next.records.stream()
			.filter(r -> r.type == type && r.name.equals(name))
			.findFirst()
			.orElse(null);
		if (record == null)
		{
			record = new Record();
			record.type = type;
			record.name = name;
			record.drops = new int[0];
			next.records.add(record);
		}

		ConfigLoot merged = new ConfigLoot(type, name);
		merged.setDrops(record.drops);
		// Negative ids and non-positive quantities are skipped, matching what the constructor
		// accepts on reload.
		for (ItemStack item : items)
		{
			if (item.getId() >= 0 && item.getQuantity() > 0)
			{
				merged.add(item.getId(), item.getQuantity());
			}
		}
		record.drops = merged.getDrops();
		// The kill count saturates at Integer.MAX_VALUE instead of wrapping.
		record.kills = (int) Math.min(Integer.MAX_VALUE, record.kills + 1L);
		commit(next, persist);
		return true;
	}

	synchronized void remove(LootRecordType type, String name, boolean persist) throws IOException
	{
		State next = JSON.fromJson(JSON.toJson(state), State.class);
		// A null name clears all records, whatever the type.
		next.records.removeIf(r -> name == null || (r.type == type && r.name.equals(name)));
		commit(next, persist);
	}

	private void commit(State next, boolean persist) throws IOException
	{
		if (persist)
		{
			Files.createDirectories(file.getParent());
			// Written beside the target and then moved atomically, so the target file is replaced
			// in a single step by complete content.
			Path temp = file.resolveSibling(file.getFileName() + ".tmp");
			Files.writeString(temp, JSON.toJson(next));
			Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		}
		state = next;
	}
}
