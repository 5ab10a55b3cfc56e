/* Stand-in for the plugin framework's game object (no registry serves it). */
package net.runelite.api;

/**
 * Adds nothing to TileObject, whereas RuneLite's GameObject adds methods such as
 * getSceneMinLocation.
 */
public interface GameObject extends TileObject
{
}
