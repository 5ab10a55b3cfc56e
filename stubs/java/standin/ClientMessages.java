/* Stand-in server: how the client's messages are printed. */
package standin;

final class ClientMessages
{
	private ClientMessages()
	{
	}

	static String describe(Message message)
	{
		switch (message.opcode)
		{
			default:
				return "message " + message.opcode;
		}
	}
}
