/*
 * Holds the local player's name, gender, worn item ids and head icons, and assembles its models
 * from one fixed body model plus each worn item's model for the current gender.
 */
package com.brivebex;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the engine's world: the local player, with its worn items and head icons.
 */
public class Player extends Entity implements net.runelite.api.Player {

	private static final int BODY_MODEL = 65010;

	private final String name;
	int gender;
	int[] wornItems = new int[0];
	Sprite skullIcon;
	Sprite prayerIcon;

	Player(String name) {
		this.name = name;
	}

	/**
	 * The models the player is drawn with: the body, then each worn item's (null while fetched).
	 */
	List<Model> models() {
		List<Model> parts = new ArrayList<>();
		parts.add(Model.getModel(BODY_MODEL));
		for (int item : wornItems) {
			ItemDefinition definition = ItemDefinition.forID(item);
			// A missing definition still adds a null, so list index i + 1 always belongs to
			// wornItems[i].
			parts.add(definition == null ? null : definition.getWornModel(gender));
		}
		return parts;
	}

	@Override
	public String getName() {
		return name;
	}
}
