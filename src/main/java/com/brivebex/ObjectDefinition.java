/*
 * Keeps object definitions as raw JSON until first asked for, then builds each one with Gson, lets
 * AraxxorObjects and MoonInterfaces adjust it, and caches it by id. transform follows an object's
 * childrenIDs using the client's settings array, reading either a bit range of a varp named by
 * varbits.json or a whole varp. unpackConfig must run before any lookup.
 */
package com.brivebex;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.brivebex.ui.araxxor.AraxxorObjects;
import com.brivebex.ui.moonsofperil.MoonInterfaces;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

/**
 * Object (location) definitions. The table is config/objects.json, by id, with the field names
 * below; config/varbits.json gives each varbit as [varp, lowest bit, highest bit].
 */
public class ObjectDefinition {

	private static final Gson GSON = new Gson();
	private static Map<Integer, JsonObject> table;
	private static Map<Integer, int[]> varbits;
	private static final Map<Integer, ObjectDefinition> cache = new HashMap<>();

	public int id;
	public String name;
	public String[] interactions;
	public int[] modelIds;
	/**
	 * The animation the object loops in the scene, or -1.
	 */
	public int animation = -1;
	public int varp = -1;
	public int varbit = -1;
	/**
	 * The object shown for each value of the varbit, or else the varp.
	 */
	public int[] childrenIDs;

	public static void unpackConfig(StreamLoader config) {
		table = GSON.fromJson(new String(config.getFile("objects.json"), StandardCharsets.UTF_8),
				new TypeToken<Map<Integer, JsonObject>>() { }.getType());
		Type type = new TypeToken<Map<Integer, int[]>>() { }.getType();
		varbits = GSON.fromJson(new String(config.getFile("varbits.json"), StandardCharsets.UTF_8), type);
		// Cached definitions were built from the previous table, so they are dropped and rebuilt
		// on demand from the new one.
		cache.clear();
	}

	/**
	 * Null for an id the table does not hold.
	 */
	public static ObjectDefinition forID(int id) {
		ObjectDefinition definition = cache.get(id);
		if (definition != null) {
			return definition;
		}
		JsonObject data = table.get(id);
		if (data == null) {
			return null;
		}
		definition = GSON.fromJson(data, ObjectDefinition.class);
		definition.id = id;
		// Both adjusters run once per id, before caching, so every later caller gets the adjusted
		// definition.
		AraxxorObjects.apply(id, definition);
		MoonInterfaces.object(id, definition);
		cache.put(id, definition);
		return definition;
	}

	/**
	 * The child the player's varbit or varp selects; the object itself when it has no children,
	 * and null when the value selects none.
	 */
	public ObjectDefinition transform() {
		if (childrenIDs == null) {
			return this;
		}
		int value = -1;
		int[] bits = varbit == -1 ? null : varbits.get(varbit);
		if (bits != null) {
			// Shifts the varp right by the lowest bit, then masks to highest - lowest + 1 bits:
			// for bits [5, 3, 6] and settings[5] = 88 (0b1011000), 88 >>> 3 = 11 and the mask is
			// (1 << 4) - 1 = 15, so value is 11. The long shift lets a full 0 to 31 range give an
			// all-ones mask instead of overflowing.
			value = Client.instance.settings[bits[0]] >>> bits[1] & (int) ((1L << bits[2] - bits[1] + 1) - 1);
		} else if (varp != -1) {
			value = Client.instance.settings[varp];
		}
		// A value outside the array, or a -1 entry, selects no child, so the caller gets null
		// rather than an exception.
		return value < 0 || value >= childrenIDs.length || childrenIDs[value] == -1 ? null : forID(childrenIDs[value]);
	}
}
