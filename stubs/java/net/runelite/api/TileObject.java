/* Stand-in for the plugin framework's object on a tile (no registry serves it). */
package net.runelite.api;

import net.runelite.api.coords.LocalPoint;

/**
 * Only the id and the local position here; RuneLite's TileObject also gives the world location,
 * the plane and the hash.
 */
public interface TileObject
{
	int getId();

	LocalPoint getLocalLocation();
}
