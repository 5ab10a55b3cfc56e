/*
 * Loads the overlay table and a separate copy of overlay 42 from floors.json in the config archive
 * with Gson. unpackConfig must run before either is read, and each call replaces both.
 */
package com.brivebex;

import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;

/**
 * Floor overlays. config/floors.json holds "overlays", the table by id, and
 * "originalOverlay42", overlay 42 as it was before the table's own.
 */
public class FloorDefinition {

	public static FloorDefinition[] overlays;
	private static FloorDefinition original42;

	public int rgb;
	public int texture = -1;

	private static final class Table {
		FloorDefinition[] overlays;
		FloorDefinition originalOverlay42;
	}

	public static void unpackConfig(StreamLoader config) {
		Table table = new Gson().fromJson(new String(config.getFile("floors.json"), StandardCharsets.UTF_8), Table.class);
		overlays = table.overlays;
		original42 = table.originalOverlay42;
	}

	public static FloorDefinition originalOverlay42() {
		return original42;
	}
}
