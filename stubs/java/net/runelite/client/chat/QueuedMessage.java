/* Stand-in for the plugin framework's queued chat message (no registry serves it). */
package net.runelite.client.chat;

import net.runelite.api.ChatMessageType;

/**
 * Keeps only the formatted text, whereas RuneLite's QueuedMessage also keeps the type, value,
 * name, sender and timestamp and its builder offers setters for them, so code using those setters
 * has no counterpart here.
 */
public final class QueuedMessage
{
	private final String runeLiteFormattedMessage;

	private QueuedMessage(String runeLiteFormattedMessage)
	{
		this.runeLiteFormattedMessage = runeLiteFormattedMessage;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public String getRuneLiteFormattedMessage()
	{
		return runeLiteFormattedMessage;
	}

	public static final class Builder
	{
		private String message;

		/** The chatbox shows every message alike, so the type is not kept. */
		public Builder type(ChatMessageType type)
		{
			return this;
		}

		public Builder runeLiteFormattedMessage(String message)
		{
			this.message = message;
			return this;
		}

		public QueuedMessage build()
		{
			return new QueuedMessage(message);
		}
	}
}
