/*
 * Holds a moving, animated thing's scene position, facing, animation and spot-graphic state, and
 * its last four hits. place snaps it to a tile centre. step, run once a cycle, moves it toward the
 * destination and advances the animation, falling back to the stance when the current animation
 * ends. frameId reads the frame that step left.
 */
package com.brivebex;

import net.runelite.api.coords.LocalPoint;

/**
 * Stands in for the engine's world: what NPCs and players share. Positions are scene units (128 a
 * tile).
 */
public class Entity {

	public int x;
	public int y;
	int destX;
	int destY;
	/**
	 * 0 faces south, 512 west, 1024 north, 1536 east.
	 */
	public int orientation;
	int standAnimation = -1;
	int animation = -1;
	int animationFrame;
	int animationTimer;
	public int graphicId = -1;
	int graphicHeight;
	public int graphicFrame;
	public int graphicFrameCycle;
	public int nextGraphicFrame;
	public int playedGraphicId = -1;
	public int playedGraphicFrame;
	/**
	 * The last four hits: damage, and the cycle each stops showing (70 after it landed).
	 */
	final int[] hitDamage = new int[4];
	final int[] hitsCycle = new int[4];

	public LocalPoint getLocalLocation() {
		return new LocalPoint(x, y);
	}

	/**
	 * Places the entity on a tile at once.
	 */
	void place(int tileX, int tileY) {
		// Tile 3 gives 3 * 128 + 64 = 448, the tile's centre; the destination is set as well so
		// step does not walk the entity away.
		x = destX = tileX * 128 + 64;
		y = destY = tileY * 128 + 64;
	}

	void hit(int damage) {
		int slot = 0;
		// Picks the slot whose hit stops showing soonest, so a new hit replaces the oldest; slot 0
		// wins ties.
		for (int i = 1; i < hitsCycle.length; i++) {
			if (hitsCycle[i] < hitsCycle[slot]) {
				slot = i;
			}
		}
		hitDamage[slot] = damage;
		hitsCycle[slot] = Client.tick + 70;
	}

	/**
	 * One cycle: walks 8 units towards the destination, facing the way it goes, and steps the
	 * animation (back to the stance when it ends).
	 */
	void step() {
		// Each axis moves at most 8 units: from 448 toward 470 the step is 8, 8, then the
		// remaining 6.
		int dx = Integer.signum(destX - x) * Math.min(8, Math.abs(destX - x));
		int dy = Integer.signum(destY - y) * Math.min(8, Math.abs(destY - y));
		if (dx != 0 || dy != 0) {
			// atan2 of the negated step, scaled so pi maps to 1024 and masked into 0..2047; a step
			// of dx 0, dy +8 gives atan2(0, -8) = pi, so 1024.
			orientation = (int) (Math.atan2(-dx, -dy) * 1024 / Math.PI) & 2047;
			x += dx;
			y += dy;
		}
		Animation sequence = Animation.forID(animation != -1 ? animation : standAnimation);
		if (sequence == null || sequence.frameCount == 0) {
			animation = -1;
			return;
		}
		// The timer is incremented before the test, so a frame of duration 2 holds for three steps
		// before the next frame.
		if (++animationTimer > sequence.duration(animationFrame)) {
			animationTimer = 0;
			if (++animationFrame >= sequence.frameCount) {
				animationFrame = 0;
				animation = -1;
			}
		}
	}

	/**
	 * The frame id the entity's model shows, or -1.
	 */
	int frameId() {
		Animation sequence = Animation.forID(animation != -1 ? animation : standAnimation);
		return sequence == null || animationFrame >= sequence.frameCount ? -1 : sequence.primaryFrames[animationFrame];
	}
}
