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
			"  logout                       send the player back to the login screen");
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
			default:
				return null;
		}
	}
}
