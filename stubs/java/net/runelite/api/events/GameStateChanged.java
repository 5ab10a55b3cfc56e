/* Stand-in for the plugin framework's event posted on login and logout (no registry serves it). */
package net.runelite.api.events;

import net.runelite.api.GameState;

/**
 * Immutable and built with its state, whereas RuneLite's GameStateChanged is a mutable data class
 * filled in through setGameState.
 */
public final class GameStateChanged
{
	private final GameState gameState;

	public GameStateChanged(GameState gameState)
	{
		this.gameState = gameState;
	}

	public GameState getGameState()
	{
		return gameState;
	}
}
