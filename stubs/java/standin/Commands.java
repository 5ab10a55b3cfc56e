/* Stand-in server: the typed commands, one for each message the server can send. */
package standin;

final class Commands
{
	private Commands()
	{
	}

	static String help()
	{
		return String.join("\n",
			"commands:",
			"  chat <text>                  a chatbox line",
			"  tab <tab 0-13> <interface>   assign a side tab's interface (-1 clears)",
			"  logout                       send the player back to the login screen",
			"  sound <id> [loops] [distance] play a sound effect (loops 1, distance 0-10 default 0)",
			"  music <id>                   play a music track",
			"  loot <kind> <level> <name> <id>:<amount>...",
			"                               loot for the loot tracker: kind 0 an NPC's drop, 1 a player",
			"                               kill, 4 an NPC, others an event; _ in the name is a space");
	}

	/** The message for a command, or null when there is no such command. */
	static Message build(String name, String args)
	{
		String[] a = args.isEmpty() ? new String[0] : args.split("\\s+");
		switch (name)
		{
			case "chat":
				return new Message(1).writeString(args);
			case "tab":
				return new Message(2).writeByte(Integer.parseInt(a[0])).writeShort(Integer.parseInt(a[1]));
			case "logout":
				return new Message(3);
			case "sound":
				return new Message(40).writeShort(Integer.parseInt(a[0])).writeByte(a.length > 1 ? Integer.parseInt(a[1]) : 1)
					.writeByte(a.length > 2 ? Integer.parseInt(a[2]) : 0);
			case "music":
				return new Message(41).writeShort(Integer.parseInt(a[0]));
			case "loot":
				return loot(a);
			default:
				return null;
		}
	}

	/** Message 80: kind, name, level, then the count of item id and amount pairs. */
	private static Message loot(String[] a)
	{
		Message message = new Message(80).writeByte(Integer.parseInt(a[0])).writeString(a[2].replace('_', ' ')).writeShort(Integer.parseInt(a[1])).writeByte(a.length - 3);
		for (int i = 3; i < a.length; i++)
		{
			String[] item = a[i].split(":");
			message.writeShort(Integer.parseInt(item[0])).writeInt(Integer.parseInt(item[1]));
		}
		return message;
	}
}
