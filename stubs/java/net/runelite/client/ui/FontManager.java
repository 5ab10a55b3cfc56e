/* Stand-in for the plugin framework's side panel fonts (no registry serves it): the JDK's own fonts. */
package net.runelite.client.ui;

import java.awt.Font;

public final class FontManager
{
	/**
	 * JDK sans-serif fonts, unlike RuneLite's FontManager, which loads the game's own fonts from
	 * bundled resources.
	 */
	private static final Font SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	private static final Font PLAIN = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private static final Font BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 12);

	private FontManager()
	{
	}

	public static Font getRunescapeSmallFont()
	{
		return SMALL;
	}

	public static Font getDefaultFont()
	{
		return PLAIN;
	}

	public static Font getDefaultBoldFont()
	{
		return BOLD;
	}
}
