/*
 * Holds an NPC's definition, its facing and the overhead bar values, and picks the hover name,
 * using CombatDummyModels when that accepts the definition's npc id.
 */
package com.brivebex;

import com.brivebex.entity.dummy.CombatDummyModels;

/**
 * Stands in for the engine's world: an NPC the server placed, with its head icon and the overhead
 * bar the server feeds.
 */
public class Npc extends Entity {

	public final NpcDefinition definition;
	Sprite headIcon;
	/**
	 * The overhead bar: World.BAR_* or -1, and its value out of its maximum.
	 */
	int bar = -1;
	int barValue;
	int barMax;

	Npc(NpcDefinition definition) {
		this.definition = definition;
		// A null definition leaves the entity with no stand animation (-1) rather than failing
		// here.
		standAnimation = definition == null ? -1 : definition.standAnimation;
	}

	public void resetFacing(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * The name shown when hovered; combat dummies have their own.
	 */
	String getName() {
		if (definition == null) {
			return "";
		}
		return CombatDummyModels.isDummy(definition.npcId) ? CombatDummyModels.name(definition.npcId) : definition.name;
	}
}
