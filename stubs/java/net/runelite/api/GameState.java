/* Stand-in for the plugin framework's game states (no registry serves it). */
package net.runelite.api;

/**
 * Only two states here, whereas RuneLite's GameState also has LOADING, HOPPING and others.
 */
public enum GameState
{
	LOGIN_SCREEN,
	LOGGED_IN
}
