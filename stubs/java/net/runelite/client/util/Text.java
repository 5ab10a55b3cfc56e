/* Stand-in for the plugin framework's text helpers (no registry serves it): comma-separated lists. */
package net.runelite.client.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Text
{
	private Text()
	{
	}

	/** The trimmed, non-empty parts of a comma-separated string; empty for null. */
	public static List<String> fromCSV(String csv)
	{
		List<String> parts = new ArrayList<>();
		if (csv != null)
		{
			for (String part : csv.split(","))
			{
				if (!part.trim().isEmpty())
				{
					parts.add(part.trim());
				}
			}
		}
		return parts;
	}

	public static String toCSV(Collection<String> parts)
	{
		return String.join(",", parts);
	}
}
