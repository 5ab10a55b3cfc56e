package com.brivebex;

/**
 * Stands in for the engine's world: the local player, with its worn items and head icons.
 */
public class Player extends Entity implements net.runelite.api.Player {

	private final String name;
	int gender;
	int[] wornItems = new int[0];
	Sprite skullIcon;
	Sprite prayerIcon;

	Player(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}
}
