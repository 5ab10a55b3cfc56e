/* Stand-in for the plugin framework's chat message manager (no registry serves it): queued messages reach the chatbox on the game loop. */
package net.runelite.client.chat;

import com.brivebex.Client;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.callback.ClientThread;

@Singleton
public class ChatMessageManager
{
	private final Client client;
	private final ClientThread clientThread;

	@Inject
	ChatMessageManager(Client client, ClientThread clientThread)
	{
		this.client = client;
		this.clientThread = clientThread;
	}

	/**
	 * Always defers to the client thread and pushes the formatted text unchanged, whereas
	 * RuneLite's manager recolours the colour tags from config and adds the message with its chat
	 * type, name and sender.
	 */
	public void queue(QueuedMessage message)
	{
		clientThread.invoke(() -> client.pushMessage(message.getRuneLiteFormattedMessage()));
	}
}
