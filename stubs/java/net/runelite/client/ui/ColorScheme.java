/* Stand-in for the plugin framework's side panel colours (no registry serves it). */
package net.runelite.client.ui;

import java.awt.Color;

public final class ColorScheme
{
	public static final Color BRAND_ORANGE = new Color(220, 138, 0);
	public static final Color DARKER_GRAY_COLOR = new Color(30, 30, 30);
	public static final Color DARK_GRAY_COLOR = new Color(40, 40, 40);
	public static final Color LIGHT_GRAY_COLOR = new Color(165, 165, 165);
	public static final Color PROGRESS_ERROR_COLOR = new Color(230, 30, 30);

	private ColorScheme()
	{
	}
}
