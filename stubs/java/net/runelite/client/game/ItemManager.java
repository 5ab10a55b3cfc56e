/*
 * Stand-in for the plugin framework's item manager (no registry serves it): item names and icons
 * from the client's item definitions.
 */
package net.runelite.client.game;

import com.brivebex.ItemDefinition;
import com.brivebex.Sprite;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.SwingUtilities;

import net.runelite.api.ItemComposition;
import net.runelite.client.callback.ClientThread;

@Singleton
public class ItemManager
{
	/** The item's definition, or null for an item the client does not know. */
	public ItemComposition getItemComposition(int itemId)
	{
		return ItemDefinition.forID(itemId);
	}

	@Inject
	private ClientThread clientThread;

	/**
	 * The item's inventory icon for that quantity. The game loop owns the raster, so the icon is
	 * drawn there and the image fills in (and the windows repaint) a cycle later; it stays blank for
	 * an item without an icon.
	 */
	public BufferedImage getImage(int itemId, int quantity)
	{
		BufferedImage image = new BufferedImage(ItemDefinition.ICON_WIDTH, ItemDefinition.ICON_HEIGHT, BufferedImage.TYPE_INT_ARGB);
		clientThread.invoke(() ->
		{
			Sprite sprite = ItemDefinition.getSprite(itemId, quantity, 0);
			if (sprite != null)
			{
				image.getGraphics().drawImage(sprite.toBufferedImage(), 0, 0, null);
				SwingUtilities.invokeLater(() -> Arrays.stream(Window.getWindows()).forEach(Window::repaint));
			}
		});
		return image;
	}
}
