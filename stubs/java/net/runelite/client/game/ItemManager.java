/*
 * Stand-in for the plugin framework's item manager (no registry serves it): item names and icons
 * from the client's item definitions.
 */
package net.runelite.client.game;

import com.brivebex.ItemDefinition;
import com.brivebex.Sprite;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.ItemComposition;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.ui.ClientToolbar;

@Singleton
public class ItemManager
{
	private final ClientThread clientThread;
	private final ClientToolbar clientToolbar;

	@Inject
	ItemManager(ClientThread clientThread, ClientToolbar clientToolbar)
	{
		this.clientThread = clientThread;
		this.clientToolbar = clientToolbar;
	}

	/** The item's definition, or null for an item the client does not know. */
	public ItemComposition getItemComposition(int itemId)
	{
		return ItemDefinition.forID(itemId);
	}

	/**
	 * The item's inventory icon for that quantity. Icons are drawn with the client's rasterizer,
	 * which the game loop owns, so the image is filled there and the side bar repainted; it stays
	 * clear for an item without an icon.
	 */
	public BufferedImage getImage(int itemId, int quantity)
	{
		// A plain image that is filled in later, unlike RuneLite, whose getImage returns an
		// AsyncBufferedImage that runs listeners once it loads.
		BufferedImage image = new BufferedImage(ItemDefinition.ICON_WIDTH, ItemDefinition.ICON_HEIGHT, BufferedImage.TYPE_INT_ARGB);
		clientThread.invoke(() ->
		{
			Sprite sprite = ItemDefinition.getSprite(itemId, quantity, 0);
			if (sprite != null)
			{
				Graphics2D g = image.createGraphics();
				g.drawImage(sprite.toBufferedImage(), 0, 0, null);
				g.dispose();
				clientToolbar.getComponent().repaint();
			}
		});
		return image;
	}
}
