/*
 * Holds one placed object's id, tile position, plane, type and rotation, and exposes it through
 * RuneLite's GameObject interface. frame and frameTimer are not touched here.
 */
package com.brivebex;

import net.runelite.api.GameObject;
import net.runelite.api.coords.LocalPoint;

/**
 * Stands in for the engine's world: an object placed on a tile (a wall, a wall decoration, a
 * ground decoration or a game object, by its type), playing its definition's animation.
 */
public class SceneObject implements GameObject {

	final int id;
	final int x;
	final int y;
	final int plane;
	final int type;
	final int rotation;
	int frame;
	int frameTimer;

	SceneObject(int id, int x, int y, int plane, int type, int rotation) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.plane = plane;
		this.type = type;
		this.rotation = rotation;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public LocalPoint getLocalLocation() {
		// Local coordinates put the object at its tile's centre: tile (3, 5) is (448, 704).
		return new LocalPoint(x * 128 + 64, y * 128 + 64);
	}
}
