/* Stand-in for the plugin framework's chat colours (no registry serves it): each is the chatbox's colour code. */
package net.runelite.client.chat;

public enum ChatColorType
{
	/**
	 * A fixed red code here, whereas RuneLite's HIGHLIGHT carries no code and is coloured later
	 * from the chat colour config.
	 */
	HIGHLIGHT("<col=ff0000>");

	final String code;

	ChatColorType(String code)
	{
		this.code = code;
	}
}
