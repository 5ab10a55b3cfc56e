package com.brivebex;

/**
 * Item definitions and their inventory icons.
 */
public class ItemDefinition {

	public static final int ICON_WIDTH = 32;
	public static final int ICON_HEIGHT = 32;

	/**
	 * The icon of an item stack; a blank one of icon size until item models render.
	 */
	public static Sprite getSprite(int id, int amount, int outline) {
		return id < 0 ? null : new Sprite(ICON_WIDTH, ICON_HEIGHT);
	}
}
