/* Stand-in for the plugin framework's view of the game client (no registry serves it): what the plugins ask of it. */
package net.runelite.api;

/**
 * Only three methods here, whereas RuneLite's Client extends GameEngine and offers far more of the
 * game.
 */
public interface Client
{
	GameState getGameState();

	/** The logged-in player, or null while logged out. */
	Player getLocalPlayer();

	/** Client cycles an item must be held before it drags. */
	void setInventoryDragDelay(int delay);
}
