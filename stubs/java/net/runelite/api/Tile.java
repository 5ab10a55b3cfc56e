/* Stand-in for the plugin framework's scene tile (no registry serves it): the objects on it. */
package net.runelite.api;

/**
 * In RuneLite's Tile, getGameObjects returns a fixed-size array whose unused slots are null, so
 * code written for it checks each entry for null.
 */
public interface Tile
{
	TileObject getWallObject();

	TileObject getDecorativeObject();

	TileObject getGroundObject();

	/** The game objects on the tile; empty, never null, when there are none. */
	GameObject[] getGameObjects();
}
