/*
 * Loads every NPC definition at once from the config archive's npcs.json, a JSON object keyed by
 * id, and answers lookups from that map; unpackConfig must run before forID is called.
 */
package com.brivebex;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Stands in for the engine's world: NPC definitions. The table is config/npcs.json, by id, with
 * the field names below.
 */
public class NpcDefinition {

	private static Map<Integer, NpcDefinition> table;

	public int npcId;
	public String name;
	public int[] modelIds;
	public int standAnimation = -1;

	public static void unpackConfig(StreamLoader config) {
		Type type = new TypeToken<Map<Integer, NpcDefinition>>() { }.getType();
		table = new Gson().fromJson(new String(config.getFile("npcs.json"), StandardCharsets.UTF_8), type);
		// npcId is taken from the map key, so it always matches the id that forID looks up,
		// whatever the JSON object itself holds.
		table.forEach((id, definition) -> definition.npcId = id);
	}

	/**
	 * Null for an id the table does not hold.
	 */
	public static NpcDefinition forID(int id) {
		return table.get(id);
	}
}
