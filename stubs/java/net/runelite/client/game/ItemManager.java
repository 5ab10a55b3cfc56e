/*
 * Stand-in for the plugin framework's item manager (no registry serves it): item names and icons
 * from the client's item definitions.
 */
package net.runelite.client.game;

import com.brivebex.ItemDefinition;
import com.brivebex.Sprite;

import java.awt.image.BufferedImage;

import javax.inject.Singleton;

import net.runelite.api.ItemComposition;

@Singleton
public class ItemManager
{
	/** The item's definition, or null for an item the client does not know. */
	public ItemComposition getItemComposition(int itemId)
	{
		return ItemDefinition.forID(itemId);
	}

	/** The item's inventory icon for that quantity, or null without one. */
	public BufferedImage getImage(int itemId, int quantity)
	{
		Sprite sprite = ItemDefinition.getSprite(itemId, quantity, 0);
		return sprite == null ? null : sprite.toBufferedImage();
	}
}
