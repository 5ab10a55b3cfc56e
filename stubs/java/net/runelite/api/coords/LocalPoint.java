/* Stand-in for the plugin framework's scene-local position (no registry serves it): 128 units a tile. */
package net.runelite.api.coords;

/**
 * Keeps x and y without getters, unlike RuneLite's LocalPoint, which exposes getX and getY as well
 * as the scene tile.
 */
public final class LocalPoint
{
	private final int x;
	private final int y;

	public LocalPoint(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public int getSceneX()
	{
		return x >> 7;
	}

	public int getSceneY()
	{
		return y >> 7;
	}
}
