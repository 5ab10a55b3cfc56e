/* Stand-in for the plugin framework's player (no registry serves it). */
package net.runelite.api;

/**
 * Stands alone here, whereas RuneLite's Player extends Actor and gives its composition.
 */
public interface Player
{
	String getName();
}
