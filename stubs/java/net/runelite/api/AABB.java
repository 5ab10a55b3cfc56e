/* Stand-in for the plugin framework's model bounding box (no registry serves it): centre and half extents. */
package net.runelite.api;

public interface AABB
{
	int getCenterX();

	int getCenterY();

	int getCenterZ();

	int getExtremeX();

	int getExtremeY();

	int getExtremeZ();
}
