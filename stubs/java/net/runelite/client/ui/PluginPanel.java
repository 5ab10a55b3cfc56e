/* Stand-in for the plugin framework's side panel base (no registry serves it): a panel of the side bar's width. */
package net.runelite.client.ui;

import java.awt.Dimension;

import javax.swing.JPanel;

public class PluginPanel extends JPanel
{
	public static final int PANEL_WIDTH = 225;

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(PANEL_WIDTH, super.getPreferredSize().height);
	}
}
