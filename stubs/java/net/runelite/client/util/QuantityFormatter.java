/* Stand-in for the plugin framework's number formatting (no registry serves it). */
package net.runelite.client.util;

import java.text.NumberFormat;
import java.util.Locale;

public final class QuantityFormatter
{
	private QuantityFormatter()
	{
	}

	/** As the game writes stack sizes: up to 99,999 in full, then whole thousands "K", from ten million whole millions "M". */
	public static String quantityToStackSize(long quantity)
	{
		long size = Math.abs(quantity);
		if (size < 100_000)
		{
			return Long.toString(quantity);
		}
		return size < 10_000_000 ? quantity / 1000 + "K" : quantity / 1_000_000 + "M";
	}

	/** With thousands separators, e.g. 13034431 gives "13,034,431". */
	public static String formatNumber(long number)
	{
		return NumberFormat.getIntegerInstance(Locale.ENGLISH).format(number);
	}
}
