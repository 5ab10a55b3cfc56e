/*
 * Loads PNG sprites on first request and keeps them: per instance by numeric id from a sprites
 * subfolder, and for all instances by classpath path. Both lookups are synchronized and store null
 * results too, so a missing or unreadable image is looked up only once and keeps returning null.
 */
package com.brivebex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Sprites by id from the cache folder's sprites/{id}.png, and bundled sprites by classpath path.
 */
public class SpriteCache {

	private static final Map<String, Sprite> resources = new HashMap<>();
	private final File folder;
	private final Map<Integer, Sprite> sprites = new HashMap<>();

	public SpriteCache(File cacheFolder) {
		this.folder = new File(cacheFolder, "sprites");
	}

	/**
	 * Returns null when the cache holds no such sprite.
	 */
	public synchronized Sprite get(int id) {
		// containsKey rather than a null check, so a stored miss is returned without touching the
		// disk again.
		if (sprites.containsKey(id)) {
			return sprites.get(id);
		}
		Sprite sprite = null;
		File file = new File(folder, id + ".png");
		if (file.isFile()) {
			try {
				// A read error is printed and stored as null, just like an absent file.
				sprite = new Sprite(Files.readAllBytes(file.toPath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		sprites.put(id, sprite);
		return sprite;
	}

	/**
	 * Reads a PNG from the classpath once and shares it (callers that change a raster copy the
	 * sprite first); returns null when it is missing.
	 */
	public static synchronized Sprite fromResource(String path) {
		if (resources.containsKey(path)) {
			return resources.get(path);
		}
		Sprite sprite = null;
		try (InputStream in = SpriteCache.class.getResourceAsStream(path)) {
			if (in != null) {
				sprite = new Sprite(in.readAllBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		resources.put(path, sprite);
		return sprite;
	}
}
