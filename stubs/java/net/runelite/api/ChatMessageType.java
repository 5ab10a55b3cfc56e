/* Stand-in for the plugin framework's chat message types (no registry serves it). */
package net.runelite.api;

/**
 * Only CONSOLE exists here, whereas RuneLite's enum has many types, such as GAMEMESSAGE.
 */
public enum ChatMessageType
{
	CONSOLE
}
