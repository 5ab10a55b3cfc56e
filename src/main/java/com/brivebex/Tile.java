/*
 * Holds one scene tile's floor and the objects placed on it, and hands the objects out through the
 * RSTile accessors. The wall, decorative and ground slots hold one object each, while the list
 * takes any number of game objects.
 */
package com.brivebex;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.GameObject;
import net.runelite.api.TileObject;
import net.runelite.rs.api.RSTile;

/**
 * Stands in for the engine's world: one tile of the scene, its floor (a simple or a shaped tile)
 * and the objects on it.
 */
public class Tile implements RSTile {

	public SimpleTile mySimpleTile;
	public ShapedTile myShapedTile;
	SceneObject wallObject;
	SceneObject decorativeObject;
	SceneObject groundObject;
	final List<SceneObject> gameObjects = new ArrayList<>();

	@Override
	public TileObject getWallObject() {
		return wallObject;
	}

	@Override
	public TileObject getDecorativeObject() {
		return decorativeObject;
	}

	@Override
	public TileObject getGroundObject() {
		return groundObject;
	}

	@Override
	public GameObject[] getGameObjects() {
		// Builds a new array on each call from the current list.
		return gameObjects.toArray(new GameObject[0]);
	}
}
