/* Stand-in for the plugin framework's infobox (no registry serves it): an image with text, a text colour and a tooltip, drawn over the game view. */
package net.runelite.client.ui.overlay.infobox;

import java.awt.Color;
import java.awt.image.BufferedImage;

import net.runelite.client.plugins.Plugin;

public abstract class InfoBox
{
	private final BufferedImage image;
	private final Plugin plugin;
	private String tooltip;

	public InfoBox(BufferedImage image, Plugin plugin)
	{
		this.image = image;
		this.plugin = plugin;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}

	public String getName()
	{
		return plugin.getClass().getSimpleName() + "_" + getClass().getSimpleName();
	}

	public abstract String getText();

	public abstract Color getTextColor();

	/** Whether the box shows now. */
	public boolean render()
	{
		return true;
	}
}
