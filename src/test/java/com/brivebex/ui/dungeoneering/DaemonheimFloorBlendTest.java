/*
 * Checks DaemonheimFloorBlend on tiny one-plane maps. fillEmblemUnderlays copies an emblem overlay
 * onto tiles whose underlay belongs to a blend set, taking the nearest source at the same height
 * and never chaining from tiles it has just filled. It also clears one underlay that sits under an
 * overlay. apply averages colours at shared tile corners, and a second run starts from the first
 * colours rather than blending already blended ones.
 */
package com.brivebex.ui.dungeoneering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

import com.brivebex.FloorDefinition;
import com.brivebex.SimpleTile;
import com.brivebex.Tile;

class DaemonheimFloorBlendTest {

	private static void floors() {
		// This replaces the global overlay table, so each test calls floors() first and works on
		// this shared static state.
		FloorDefinition.overlays = new FloorDefinition[490];
		FloorDefinition magenta = new FloorDefinition();
		magenta.rgb = 0xff00ff;
		FloorDefinition.overlays[479] = magenta;
	}

	@Test
	void emblemTilesTakeTheNearestBlendFloorAtTheirHeightWithoutChaining() {
		floors();
		short[][][] overlays = new short[1][8][8];
		short[][][] underlays = new short[1][8][8];
		int[][][] heights = new int[1][9][9];
		// There are two emblem sources: 260 at [1][1] on flat ground and 261 at [6][1], whose
		// height is set to -40.
		overlays[0][1][1] = 260;
		overlays[0][6][1] = 261;
		heights[0][6][1] = -40;
		underlays[0][4][1] = 484;
		underlays[0][1][5] = 489;
		underlays[0][1][6] = 484;
		underlays[0][6][6] = 490;
		underlays[0][6][1] = 480;
		underlays[0][3][3] = 480;
		DaemonheimFloorBlend.fillEmblemUnderlays(overlays, underlays, heights);
		// [4][1] is three steps from [1][1] and two from [6][1], yet it takes 260, because 261
		// sits at a different height.
		assertEquals(260, overlays[0][4][1], "261 is nearer but higher");
		// [1][5] is four steps from [1][1] along one axis and still takes 260.
		assertEquals(260, overlays[0][1][5], "four tiles away");
		// [1][6] is five steps from [1][1] but one step from the newly filled [1][5]; it stays 0
		// because filled tiles do not act as sources.
		assertEquals(0, overlays[0][1][6], "a tile filled in the pass is no source");
		assertEquals(0, overlays[0][6][6], "490 is no blend underlay");
		assertEquals(0, underlays[0][6][1], "magenta underlay dropped under an overlay");
		assertEquals(480, underlays[0][3][3], "and kept without one");
	}

	@Test
	void applyingAgainStartsFromTheOriginalColours() {
		floors();
		// The map is two tiles side by side, both carrying emblem 260, with no underlays.
		short[][][] overlays = new short[1][2][1];
		short[][][] underlays = new short[1][2][1];
		overlays[0][0][0] = 260;
		overlays[0][1][0] = 260;
		Tile[][][] tiles = {{{new Tile()}, {new Tile()}}};
		// The first four arguments differ between the tiles, 4000 against 40000, so a shared
		// corner that matches after apply must have been changed.
		tiles[0][0][0].mySimpleTile = new SimpleTile(4000, 4000, 4000, 4000, 294, 0, true);
		tiles[0][1][0].mySimpleTile = new SimpleTile(40000, 40000, 40000, 40000, 294, 0, true);
		int[][][] heights = new int[1][3][2];
		DaemonheimFloorBlend.apply(tiles, overlays, underlays, heights);
		SimpleTile west = tiles[0][0][0].mySimpleTile;
		// The west tile's SE corner and the east tile's SW corner are the same point, and both
		// must end up with the same value.
		assertEquals(west.getSeColor(), tiles[0][1][0].mySimpleTile.getSwColor(), "shared corner averaged");
		assertNotEquals(west.getSwColor(), west.getSeColor());
		// A second apply must reproduce the first result; blending the already blended colours
		// would pull them closer again.
		DaemonheimFloorBlend.apply(tiles, overlays, underlays, heights);
		// west still holds the tile from the first apply, so these lines compare the first result
		// with the second.
		assertEquals(west.getSeColor(), tiles[0][0][0].mySimpleTile.getSeColor());
		assertEquals(west.getSwColor(), tiles[0][0][0].mySimpleTile.getSwColor());
	}
}
