/* Stand-in for the plugin framework's view of the client's scene tile (no registry serves it). */
package net.runelite.rs.api;

import net.runelite.api.Tile;

public interface RSTile extends Tile
{
}
