/* Stand-in server: how the client's messages are printed. */
package standin;

final class ClientMessages
{
	private ClientMessages()
	{
	}

	/** The interface, slot and item an item message starts with. */
	private static String item(Message message)
	{
		return "interface " + message.readInt() + " slot " + message.readShort() + " item " + message.readInt();
	}

	static String describe(Message message)
	{
		switch (message.opcode)
		{
			case 20:
				return "button " + message.readInt();
			case 21:
				return "close interface";
			case 22:
				return "item option " + item(message) + " option " + message.readByte();
			case 23:
				return "amount for " + item(message) + ": " + message.readInt();
			case 24:
				return "swap in " + message.readInt() + ": slot " + message.readShort() + " with slot " + message.readShort();
			case 30:
				return "LMS drag from " + message.readShort() + " to " + message.readShort();
			default:
				return "message " + message.opcode;
		}
	}
}
