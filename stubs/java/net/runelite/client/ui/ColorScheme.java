/* Stand-in for the plugin framework's side panel colours (no registry serves it). */
package net.runelite.client.ui;

import java.awt.Color;

public final class ColorScheme
{
	public static final Color BRAND_ORANGE = new Color(240, 150, 20);
	public static final Color DARKER_GRAY_COLOR = new Color(28, 28, 28);
	public static final Color DARK_GRAY_COLOR = new Color(44, 44, 44);
	public static final Color LIGHT_GRAY_COLOR = new Color(170, 170, 170);
	public static final Color PROGRESS_ERROR_COLOR = new Color(220, 40, 40);

	private ColorScheme()
	{
	}
}
