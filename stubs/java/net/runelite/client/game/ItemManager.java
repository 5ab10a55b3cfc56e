/*
 * Stand-in for the plugin framework's item manager (no registry serves it): item icons from the
 * client's item definitions. The client keeps no item names yet, so getItemComposition has none to
 * give and returns null (callers then name the item by id).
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
	public ItemComposition getItemComposition(int itemId)
	{
		return null;
	}

	/** The item's inventory icon for that quantity, or null without one. */
	public BufferedImage getImage(int itemId, int quantity)
	{
		Sprite sprite = ItemDefinition.getSprite(itemId, quantity, 0);
		return sprite == null ? null : sprite.toBufferedImage();
	}
}
