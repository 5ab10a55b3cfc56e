/* Stand-in for the plugin framework's side bar button (no registry serves it): an icon with a tooltip that opens a panel. */
package net.runelite.client.ui;

import java.awt.image.BufferedImage;

/**
 * Holds only a tooltip, icon, priority and panel, whereas RuneLite's button also carries click and
 * popup handlers.
 */
public final class NavigationButton
{
	private final String tooltip;
	private final BufferedImage icon;
	private final int priority;
	private final PluginPanel panel;

	private NavigationButton(Builder b)
	{
		tooltip = b.tooltip;
		icon = b.icon;
		priority = b.priority;
		panel = b.panel;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public BufferedImage getIcon()
	{
		return icon;
	}

	public int getPriority()
	{
		return priority;
	}

	public PluginPanel getPanel()
	{
		return panel;
	}

	public static final class Builder
	{
		private String tooltip = "";
		private BufferedImage icon;
		private int priority;
		private PluginPanel panel;

		public Builder tooltip(String tooltip)
		{
			this.tooltip = tooltip;
			return this;
		}

		public Builder icon(BufferedImage icon)
		{
			this.icon = icon;
			return this;
		}

		public Builder priority(int priority)
		{
			this.priority = priority;
			return this;
		}

		public Builder panel(PluginPanel panel)
		{
			this.panel = panel;
			return this;
		}

		public NavigationButton build()
		{
			return new NavigationButton(this);
		}
	}
}
