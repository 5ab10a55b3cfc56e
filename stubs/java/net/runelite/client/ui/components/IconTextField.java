/* Stand-in for the plugin framework's text field with an icon (no registry serves it): an icon left of a text field. */
package net.runelite.client.ui.components;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IconTextField extends JPanel
{
	public enum Icon
	{
		SEARCH
	}

	private final JLabel iconLabel = new JLabel();
	private final JTextField field = new JTextField();

	public IconTextField()
	{
		super(new BorderLayout());
		iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 4));
		field.setBorder(BorderFactory.createEmptyBorder());
		field.setOpaque(false);
		field.setForeground(Color.WHITE);
		field.setCaretColor(Color.WHITE);
		add(iconLabel, BorderLayout.WEST);
		add(field, BorderLayout.CENTER);
	}

	/** Draws the icon: SEARCH is a magnifying glass. */
	public void setIcon(Icon icon)
	{
		// Any value draws the magnifying glass, unlike RuneLite's IconTextField, which has more
		// icons and loads each one from an image resource.
		BufferedImage image = new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.LIGHT_GRAY);
		g.setStroke(new BasicStroke(2f));
		g.drawOval(1, 1, 8, 8);
		g.drawLine(8, 8, 12, 12);
		g.dispose();
		iconLabel.setIcon(new ImageIcon(image));
	}

	public void addActionListener(ActionListener listener)
	{
		field.addActionListener(listener);
	}

	public String getText()
	{
		return field.getText();
	}

	public void setText(String text)
	{
		field.setText(text);
	}
}
