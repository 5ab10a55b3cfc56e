/*
 * Draws a 7×7 tile map over a parchment background, reading one bitmask per cell. The constructor
 * builds 16 edge-tile variants once, from one base sprite, by blanking border strips. In draw, the
 * low four bits of each tile pick the variant and bit 0x10 picks opaque or translucent drawing.
 * Bits 0x40 and 0x20 add the lower and upper overlays, and the cell matching the cursor gets a
 * marker. The alt flag picks the sprite variant for overlays and cursor.
 */
package com.brivebex.ui.gauntlet;

import com.brivebex.Sprite;
import com.brivebex.SpriteCache;

public final class GauntletMapRenderer {

	public static final int WIDTH = 352;
	public static final int HEIGHT = 334;
	public static final int CELL = 35;
	public static final int GRID_X = 65;
	public static final int GRID_Y = 40;

	/**
	 * Every sprite comes from loadSprite, so a missing resource makes construction throw instead
	 * of yielding a null sprite.
	 */
	private final Sprite background = loadSprite("parchment");
	private final Sprite[] edgeTiles = new Sprite[16];
	private final Sprite[] lowerOverlays = {loadSprite("2197"), loadSprite("2200")};
	private final Sprite[] upperOverlays = {loadSprite("2198"), loadSprite("2201")};
	private final Sprite[] cursors = {loadSprite("2196"), loadSprite("2199")};
	private final Sprite[] corners = {loadSprite("539"), loadSprite("540")};

	public GauntletMapRenderer() {
		Sprite base = loadSprite("2192");
		for (int edgeIndex = 0; edgeIndex < edgeTiles.length; edgeIndex++) {
			// Cloning gives each variant its own raster, so blanking strips never alters the base
			// sprite. Indexing as y * CELL + x assumes the base is CELL wide.
			int[] pixels = base.raster.clone();
			// Each unset bit clears a 4px border strip on that side (1 top, 2 right, 4 bottom, 8 left).
			for (int y = 0; y < CELL; y++) {
				for (int x = 0; x < CELL; x++) {
					if ((((edgeIndex & 1) == 0) && y < 4)
							|| (((edgeIndex & 2) == 0) && x >= CELL - 4)
							|| (((edgeIndex & 4) == 0) && y >= CELL - 4)
							|| (((edgeIndex & 8) == 0) && x < 4)) {
						pixels[y * CELL + x] = 0;
					}
				}
			}
			edgeTiles[edgeIndex] = new Sprite(CELL, CELL, 0, 0, pixels);
		}
	}

	private static Sprite loadSprite(String name) {
		Sprite sprite = SpriteCache.fromResource("/custom_sprites/gauntlet-map/" + name + ".png");
		if (sprite == null) throw new IllegalStateException("Missing Gauntlet map sprite: " + name);
		return sprite;
	}

	public void draw(int x, int y, int[] tiles, int cursorX, int cursorY,
			boolean alt, boolean altCorner) {
		background.drawSprite(x, y);
		int variant = alt ? 1 : 0;
		for (int col = 0; col < 7; col++) {
			for (int row = 0; row < 7; row++) {
				// Tiles are column-major and need at least 49 entries: col 2, row 3 reads index
				// 17.
				int tile = tiles[col * 7 + row];
				int px = x + GRID_X + col * CELL;
				// Row 0 is drawn at the bottom, so with y = 0 row 0 lands at 40 + 6 * 35 = 250.
				int py = y + GRID_Y + (6 - row) * CELL;
				Sprite edge = edgeTiles[tile & 15];
				// Without bit 0x10 the edge tile is drawn with alpha 96 instead of opaque.
				if ((tile & 0x10) != 0) edge.drawSprite(px, py);
				else edge.drawTransparentSprite(px, py, 96);
				if ((tile & 0x40) != 0) lowerOverlays[variant].drawSprite(px, py);
				// The upper overlay is drawn after the lower one, so it covers it where they
				// overlap.
				if ((tile & 0x20) != 0) upperOverlays[variant].drawSprite(px, py);
				if (col == cursorX && row == cursorY) cursors[variant].drawSprite(px + 13, py + 11);
			}
		}
		corners[altCorner ? 1 : 0].drawSprite(x + WIDTH - 25, y + 8);
	}
}
