/* Stand-in for the plugin framework's chat message builder (no registry serves it): text with the chatbox's colour codes. */
package net.runelite.client.chat;

public class ChatMessageBuilder
{
	private final StringBuilder text = new StringBuilder();

	/**
	 * Writes the colour code directly; RuneLite's builder writes a tag naming the colour type,
	 * which the chat message manager later replaces with the configured colour.
	 */
	public ChatMessageBuilder append(ChatColorType color)
	{
		text.append(color.code);
		return this;
	}

	public ChatMessageBuilder append(String part)
	{
		text.append(part);
		return this;
	}

	public String build()
	{
		return text.toString();
	}
}
