/* Stand-in server: the typed commands, one for each message the server can send. */
package standin;

import java.util.List;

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
			"  open <interface>             open a main interface in the viewport",
			"  walkable <interface>         show an overlay interface in the viewport (-1 clears)",
			"  side <interface>             show an interface over the side tabs (-1 clears)",
			"  chatif <interface>           show an interface in the chatbox (-1 clears)",
			"  close                        close the main, side and chatbox interfaces",
			"  text <widget> <text>         set a widget's text",
			"  items <widget> <item>[x<n>]... fill an item container (-1 for an empty slot)",
			"  varp <id> <value>            set a varp",
			"  hide <widget> <0|1>          show or hide a widget",
			"  model <widget> <model>       set a model widget's model",
			"  colour <widget> <RRGGBB>     set a text widget's colour",
			"  skill <skill> <level> [max]  set a skill's current and maximum level",
			"  sound <id> [loops] [distance] play a sound effect (loops 1, distance 0-10 default 0)",
			"  music <id>                   play a music track",
			"  timer <key> <icon> <ticks> [kind] [icon type]",
			"                               a timer or buff (ticks of 600 ms, 0 ends it, 65535 endless;",
			"                               icon type 1 a cache sprite, 2 a bundled one, 0 an item)",
			"  buff <sprite> <seconds>      a box in the buff bar counting down (0 fades it out)",
			"  fog <opacity 1-256> [width height]  tint the view from the top left (default 516 338);",
			"                               fog 0 stops it",
			"  gauntlet <flags> <cursor x> <cursor y> [alt 0|1] [alt corner 0|1]",
			"                               show the gauntlet map; flags: up to 49 comma-separated tile",
			"                               flags, column by column from the bottom (bits 1-8 edges,",
			"                               16 opaque, 32 and 64 overlays); `close` hides it",
			"  loot <kind> <level> <name> <id>:<amount>...",
			"                               loot for the loot tracker: kind 0 an NPC's drop, 1 a player",
			"                               kill, 4 an NPC, others an event; _ in the name is a space",
			"  region <id> [castlewars]     load a region's map (castlewars: its overlay and bridge as drawn here)",
			"  pos <x> <y> [plane]          place the player on a world tile",
			"  look <gender> <stance> [item]... the player's stance animation (-1 none) and worn items",
			"  skull <level> [mode] [aliases] the player's skull (-1 none; aliases 0/1)",
			"  prayer <icon> [glow]         the player's prayer head icon (-1 none; glow 0/1)",
			"  anim <id> / gfx <id> [height] the player's animation / spot graphic",
			"  npc <index> <id> <x> <y>     add an NPC on a world tile",
			"  npcwalk <index> <x> <y>      walk an NPC to a world tile",
			"  npcanim <index> <id>         animate an NPC",
			"  npcgfx <index> <id> [height] a spot graphic on an NPC",
			"  hit <index> <damage>         a hit on an NPC",
			"  npcicon <index> <slot>       an NPC's head icon (-1 none)",
			"  npcdel <index>               remove an NPC",
			"  hint npc <index> | hint <x> <y> | hint off   the hint arrow",
			"  particle <x> <y> [height] [rrggbb] [mode] | particle clear   a particle emitter",
			"  bar <index> thaw|olm|seer|crondis|off [value] [max]   an NPC's overhead bar",
			"  oathplate <id,x,y,plane,progress,total> | oathplate <id,hide>   an oathplate bar on a world tile");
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
			case "open":
				return new Message(10).writeInt(Integer.parseInt(a[0]));
			case "walkable":
				return new Message(11).writeInt(Integer.parseInt(a[0]));
			case "side":
				return new Message(12).writeInt(Integer.parseInt(a[0]));
			case "chatif":
				return new Message(13).writeInt(Integer.parseInt(a[0]));
			case "close":
				return new Message(14);
			case "text":
				return new Message(15).writeInt(Integer.parseInt(a[0])).writeString(args.substring(a[0].length()).trim());
			case "items":
			{
				Message items = new Message(17).writeInt(Integer.parseInt(a[0])).writeShort(a.length - 1);
				for (int i = 1; i < a.length; i++)
				{
					String[] stack = a[i].split("x");
					items.writeInt(Integer.parseInt(stack[0])).writeInt(stack.length > 1 ? Integer.parseInt(stack[1]) : 1);
				}
				return items;
			}
			case "varp":
				return new Message(18).writeShort(Integer.parseInt(a[0])).writeInt(Integer.parseInt(a[1]));
			case "hide":
				return new Message(19).writeInt(Integer.parseInt(a[0])).writeByte(Integer.parseInt(a[1]));
			case "model":
				return new Message(20).writeInt(Integer.parseInt(a[0])).writeInt(Integer.parseInt(a[1]));
			case "colour":
				return new Message(21).writeInt(Integer.parseInt(a[0])).writeInt(Integer.parseInt(a[1], 16));
			case "skill":
				return new Message(22).writeByte(Integer.parseInt(a[0])).writeByte(Integer.parseInt(a[1]))
					.writeByte(Integer.parseInt(a.length > 2 ? a[2] : a[1]));
			case "sound":
				return new Message(40).writeShort(Integer.parseInt(a[0])).writeByte(a.length > 1 ? Integer.parseInt(a[1]) : 1)
					.writeByte(a.length > 2 ? Integer.parseInt(a[2]) : 0);
			case "music":
				return new Message(41).writeShort(Integer.parseInt(a[0]));
			case "timer":
				return new Message(30).writeByte(Integer.parseInt(a[0])).writeInt(Integer.parseInt(a[1])).writeShort(Integer.parseInt(a[2]))
					.writeByte(a.length > 3 ? Integer.parseInt(a[3]) : 0).writeByte(a.length > 4 ? Integer.parseInt(a[4]) : 1);
			case "buff":
				return new Message(31).writeInt(Integer.parseInt(a[1]) * 50).writeInt(Integer.parseInt(a[0]));
			case "fog":
				return Integer.parseInt(a[0]) == 0 ? new Message(32).writeByte(0) : new Message(32).writeByte(1).writeShort(Integer.parseInt(a[0]))
					.writeShort(a.length > 2 ? Integer.parseInt(a[1]) : 516).writeShort(a.length > 2 ? Integer.parseInt(a[2]) : 338);
			case "gauntlet":
			{
				Message map = new Message(33);
				String[] flags = a[0].split(",");
				for (int i = 0; i < 49; i++)
				{
					map.writeByte(i < flags.length ? Integer.parseInt(flags[i]) : 0);
				}
				return map.writeByte(Integer.parseInt(a[1])).writeByte(Integer.parseInt(a[2]))
					.writeByte((a.length > 3 && a[3].equals("1") ? 1 : 0) | (a.length > 4 && a[4].equals("1") ? 2 : 0));
			}
			case "loot":
				return loot(a);
			case "region":
				return new Message(50).writeShort(i(a, 0)).writeByte(a.length > 1 ? 1 : 0);
			case "pos":
				return new Message(51).writeShort(i(a, 0)).writeShort(i(a, 1)).writeByte(a.length > 2 ? i(a, 2) : 0);
			case "look":
			{
				Message message = new Message(52).writeByte(i(a, 0)).writeShort(i(a, 1)).writeByte(a.length - 2);
				for (int n = 2; n < a.length; n++)
				{
					message.writeShort(i(a, n));
				}
				return message;
			}
			case "skull":
				return new Message(53).writeByte(i(a, 0)).writeByte(a.length > 1 ? i(a, 1) : -1).writeByte(a.length > 2 ? i(a, 2) : 0);
			case "prayer":
				return new Message(54).writeByte(i(a, 0)).writeByte(a.length > 1 ? i(a, 1) : 0);
			case "anim":
				return new Message(55).writeShort(i(a, 0));
			case "gfx":
				return new Message(56).writeShort(i(a, 0)).writeShort(a.length > 1 ? i(a, 1) : 0);
			case "npc":
				return new Message(57).writeShort(i(a, 0)).writeShort(i(a, 1)).writeShort(i(a, 2)).writeShort(i(a, 3));
			case "npcwalk":
				return new Message(58).writeShort(i(a, 0)).writeShort(i(a, 1)).writeShort(i(a, 2));
			case "npcanim":
				return new Message(59).writeShort(i(a, 0)).writeShort(i(a, 1));
			case "npcgfx":
				return new Message(60).writeShort(i(a, 0)).writeShort(i(a, 1)).writeShort(a.length > 2 ? i(a, 2) : 0);
			case "hit":
				return new Message(61).writeShort(i(a, 0)).writeShort(i(a, 1));
			case "npcicon":
				return new Message(62).writeShort(i(a, 0)).writeByte(i(a, 1));
			case "npcdel":
				return new Message(63).writeShort(i(a, 0));
			case "hint":
				return a[0].equals("off") ? new Message(64).writeByte(0)
					: a[0].equals("npc") ? new Message(64).writeByte(1).writeShort(i(a, 1))
					: new Message(64).writeByte(2).writeShort(i(a, 0)).writeShort(i(a, 1));
			case "particle":
				return a[0].equals("clear") ? new Message(65).writeShort(-1)
					: new Message(65).writeShort(i(a, 0)).writeShort(i(a, 1)).writeShort(a.length > 2 ? i(a, 2) : 0)
						.writeInt(a.length > 3 ? Integer.parseInt(a[3], 16) : 0xff8020).writeByte(a.length > 4 ? i(a, 4) : 0);
			case "bar":
				return new Message(66).writeShort(i(a, 0)).writeByte(List.of("thaw", "olm", "seer", "crondis").indexOf(a[1]))
					.writeShort(a.length > 2 ? i(a, 2) : 0).writeShort(a.length > 3 ? i(a, 3) : 1);
			case "oathplate":
				return new Message(67).writeString(args);
			default:
				return null;
		}
	}

	private static int i(String[] a, int index)
	{
		return Integer.parseInt(a[index]);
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
