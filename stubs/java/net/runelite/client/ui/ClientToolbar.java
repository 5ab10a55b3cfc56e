/*
 * Stand-in for the plugin framework's side bar (no registry serves it): a column of navigation
 * buttons, ordered by priority, beside the game view; selecting one shows its panel between the game
 * view and the buttons and widens the window, selecting it again hides it.
 */
package net.runelite.client.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Singleton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

@Singleton
public class ClientToolbar
{
	private final List<NavigationButton> buttons = new ArrayList<>();
	private final JPanel component = new JPanel(new BorderLayout());
	private final JPanel strip = new JPanel();
	private final JScrollPane content = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	private NavigationButton selected;

	public ClientToolbar()
	{
		strip.setLayout(new BoxLayout(strip, BoxLayout.Y_AXIS));
		strip.setBackground(ColorScheme.DARKER_GRAY_COLOR);
		content.setPreferredSize(new Dimension(PluginPanel.PANEL_WIDTH + 17, 503));
		content.setVisible(false);
		component.add(strip, BorderLayout.EAST);
		component.add(content, BorderLayout.CENTER);
	}

	/** The side bar, for the client window. */
	public JPanel getComponent()
	{
		return component;
	}

	public synchronized List<NavigationButton> getNavigationButtons()
	{
		return new ArrayList<>(buttons);
	}

	public synchronized void addNavigation(NavigationButton button)
	{
		buttons.add(button);
		buttons.sort(Comparator.comparingInt(NavigationButton::getPriority));
		SwingUtilities.invokeLater(this::layoutButtons);
	}

	public synchronized void removeNavigation(NavigationButton button)
	{
		buttons.remove(button);
		SwingUtilities.invokeLater(() ->
		{
			if (selected == button)
			{
				select(button);
			}
			layoutButtons();
		});
	}

	/** Shows the button's panel, or hides it when it is showing. */
	private void select(NavigationButton button)
	{
		selected = selected == button ? null : button;
		content.setViewportView(selected == null ? null : selected.getPanel());
		content.setVisible(selected != null);
		layoutButtons();
		Window window = SwingUtilities.getWindowAncestor(component);
		if (window != null)
		{
			window.pack();
		}
	}

	private void layoutButtons()
	{
		strip.removeAll();
		for (NavigationButton button : getNavigationButtons())
		{
			JToggleButton toggle = new JToggleButton(button.getIcon() == null ? null : new ImageIcon(button.getIcon()), button == selected);
			toggle.setToolTipText(button.getTooltip());
			toggle.setFocusable(false);
			toggle.addActionListener(e -> select(button));
			strip.add(toggle);
		}
		strip.revalidate();
		strip.repaint();
	}
}
