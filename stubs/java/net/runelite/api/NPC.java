/* Stand-in for the plugin framework's NPC (no registry serves it). */
package net.runelite.api;

/**
 * Stands alone here, whereas RuneLite's NPC extends Actor and also gives its id and composition.
 */
public interface NPC
{
	String getName();

	int getCombatLevel();
}
