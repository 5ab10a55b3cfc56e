/*
 * Each draw call moves the bubble up by its speed and paints it as a filled disc of one-pixel
 * rows. Size, speed, transparency and column are picked at random again each time it respawns.
 */
package com.brivebex;

import java.util.concurrent.ThreadLocalRandom;

/**
 * A translucent bubble rising up the login screen; it starts again below the bottom edge once it
 * leaves the top.
 */
public class Bubble {

	private int x;
	private int y;
	private int radius;
	private int speed;
	private int alpha;

	public Bubble() {
		respawn();
		// Moves the first placement to a random row, so the starting bubbles are spread over the
		// screen instead of all waiting below it.
		y = ThreadLocalRandom.current().nextInt(Client.canvasHeight);
	}

	private void respawn() {
		ThreadLocalRandom random = ThreadLocalRandom.current();
		// Radius 2..7, speed 1..2 pixels per draw, alpha 40..119.
		radius = 2 + random.nextInt(6);
		speed = 1 + random.nextInt(2);
		alpha = 40 + random.nextInt(80);
		x = random.nextInt(Client.canvasWidth);
		y = Client.canvasHeight + radius;
	}

	public void draw() {
		y -= speed;
		// Respawns only once the whole disc is above the top edge.
		if (y < -radius) {
			respawn();
		}
		for (int dy = -radius; dy <= radius; dy++) {
			// Half-width of the row dy pixels from the centre: radius 3 gives 7 pixels across at
			// dy 0 and 1 pixel at dy ±3.
			int half = (int) Math.sqrt(radius * radius - dy * dy);
			Rasterizer2D.fillRectangle(x - half, y + dy, half * 2 + 1, 1, 0xffe6b4, alpha);
		}
	}
}
