/* Stand-in for the plugin framework's queued chat message (no registry serves it). */
package net.runelite.client.chat;

import net.runelite.api.ChatMessageType;

public final class QueuedMessage
{
	private final ChatMessageType type;
	private final String runeLiteFormattedMessage;

	private QueuedMessage(ChatMessageType type, String runeLiteFormattedMessage)
	{
		this.type = type;
		this.runeLiteFormattedMessage = runeLiteFormattedMessage;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public ChatMessageType getType()
	{
		return type;
	}

	public String getRuneLiteFormattedMessage()
	{
		return runeLiteFormattedMessage;
	}

	public static final class Builder
	{
		private ChatMessageType type;
		private String message;

		public Builder type(ChatMessageType type)
		{
			this.type = type;
			return this;
		}

		public Builder runeLiteFormattedMessage(String message)
		{
			this.message = message;
			return this;
		}

		public QueuedMessage build()
		{
			return new QueuedMessage(type, message);
		}
	}
}
