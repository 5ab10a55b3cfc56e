/*
 * Loads four map scene images from bundled PNG resources once, when the class initialises, and
 * maps map function ids to them; has and get then only read that map.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.Sprite;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Map scene sprites loaded from bundled PNG resources, keyed by map function id.
 */
public final class DaemonheimMapScenes {
    private static final Map<Integer, Sprite> sprites = new HashMap<>();

    private static Sprite load(int id) {
        // The resource path is built from the image number, not from the map function id.
        try (InputStream input = DaemonheimMapScenes.class.getResourceAsStream("/daemonheim/mapscenes/" + id + ".png")) {
            if (input == null) {
                throw new IllegalStateException("Missing imported mapscene " + id);
            }
            return new Sprite(input.readAllBytes());
        } catch (Exception exception) {
            // Any failure, including a missing resource, is rethrown as
            // ExceptionInInitializerError, so the class fails to load rather than leaving ids
            // unmapped.
            throw new ExceptionInInitializerError(exception);
        }
    }

    static {
        // Each image is loaded once, and every id mapped to it shares the same Sprite instance.
        Sprite portal = load(2);
        Sprite hud = load(3);
        Sprite teleport = load(6);
        Sprite entrance = load(71);
        sprites.put(58604, portal);
        sprites.put(58605, hud);
        sprites.put(58662, teleport);
        sprites.put(58663, teleport);
        sprites.put(58680, teleport);
        sprites.put(58681, teleport);
        sprites.put(58682, teleport);
        sprites.put(58696, teleport);
        // Both loops are inclusive and add nine ids each.
        for (int id = 58767; id <= 58775; id++) sprites.put(id, entrance);
        for (int id = 58785; id <= 58793; id++) sprites.put(id, entrance);
    }

    public static boolean has(int mapFunctionId) {
        return sprites.containsKey(mapFunctionId);
    }

    public static Sprite get(int mapFunctionId) {
        return sprites.get(mapFunctionId);
    }
}
