/* Stand-in for the plugin framework's item definition view (no registry serves it). */
package net.runelite.api;

/**
 * Only the name here; RuneLite's ItemComposition also gives the id, the price and more.
 */
public interface ItemComposition
{
	String getName();
}
