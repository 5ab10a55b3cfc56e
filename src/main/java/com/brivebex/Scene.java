/*
 * Builds one region's scene from its JSON map in fixed steps. load first fills the per-plane id,
 * shape, rotation and height grids from the areas. It then passes them to
 * DaemonheimFloorBlend.fillEmblemUnderlays, gives every tile a floor, runs
 * DaemonheimFloorBlend.apply on the built tiles, and finally attaches each placed object to its
 * tile by type. The grids stay on the instance afterwards, so groundHeight can interpolate heights
 * from them.
 */
package com.brivebex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.brivebex.ui.castlewars.CastleWarsMapAssets;
import com.brivebex.ui.dungeoneering.DaemonheimFloorBlend;
import com.google.gson.Gson;

/**
 * Stands in for the engine's world: the scene of one 64x64 region, built from its map in file
 * store 4 (JSON, by region id). The map's "areas" set, in order, the underlay, overlay, shape,
 * rotation and height of the tiles in a rectangle (x, y, w, h on a plane; floor ids count from 1,
 * 0 for none); its "objects" place objects (id, x, y, plane, type, rotation).
 */
public class Scene {

	public static final int SIZE = 64;
	/**
	 * The packed HSL value used for a face with no colour.
	 */
	static final int HIDDEN = 12345678;

	final int regionId;
	final int baseX;
	final int baseY;
	/**
	 * Whether the Castle Wars overlay and bridge show as this client draws them.
	 */
	final boolean castleWarsAssets;
	final Tile[][][] tiles = new Tile[4][SIZE][SIZE];
	/**
	 * Heights are per tile corner, so each plane has 65 × 65 entries; the tile at (x, y) reads
	 * x..x+1 and y..y+1.
	 */
	final int[][][] heights = new int[4][SIZE + 1][SIZE + 1];
	final short[][][] overlayIds = new short[4][SIZE][SIZE];
	final short[][][] underlayIds = new short[4][SIZE][SIZE];
	private final byte[][][] shapes = new byte[4][SIZE][SIZE];
	private final byte[][][] rotations = new byte[4][SIZE][SIZE];
	final List<SceneObject> objects = new ArrayList<>();
	boolean loaded;

	private static final class MapFile {
		Area[] areas = new Area[0];
		Placed[] objects = new Placed[0];
	}

	private static final class Placed {
		int id;
		int x;
		int y;
		int plane;
		/**
		 * When the JSON omits type it defaults to 10, which load files as a game object.
		 */
		int type = 10;
		int rotation;
	}

	private static final class Area {
		int plane;
		int x;
		int y;
		/**
		 * An area without w or h covers one tile.
		 */
		int w = 1;
		int h = 1;
		Integer underlay;
		Integer overlay;
		Integer shape;
		Integer rotation;
		Integer height;
	}

	Scene(int regionId, boolean castleWarsAssets) {
		this.regionId = regionId;
		// The high bits give the region's x and the low 8 bits its y. For example, id 12850 is
		// region (50, 50), with base (3200, 3200).
		this.baseX = (regionId >> 8) * SIZE;
		this.baseY = (regionId & 0xff) * SIZE;
		this.castleWarsAssets = castleWarsAssets;
	}

	public Tile[][][] getTiles() {
		return tiles;
	}

	/**
	 * Reads the map and builds the tiles, blending the Daemonheim floors.
	 */
	void load(byte[] map) {
		// Gson leaves the empty default arrays when a key is missing, so a map without areas or
		// objects loads with none of them.
		MapFile file = new Gson().fromJson(new String(map, StandardCharsets.UTF_8), MapFile.class);
		for (Area area : file.areas) {
			// Areas apply in order. A null field keeps whatever an earlier area set; otherwise the
			// later area overwrites.
			for (int x = area.x; x < area.x + area.w; x++) {
				for (int y = area.y; y < area.y + area.h; y++) {
					// Heights are written for every covered position, but the other grids only for
					// x and y below 64, because only the height grid has an extra row and column.
					if (area.height != null) {
						heights[area.plane][x][y] = area.height;
					}
					if (x < SIZE && y < SIZE) {
						underlayIds[area.plane][x][y] = area.underlay == null ? underlayIds[area.plane][x][y] : area.underlay.shortValue();
						overlayIds[area.plane][x][y] = area.overlay == null ? overlayIds[area.plane][x][y] : area.overlay.shortValue();
						shapes[area.plane][x][y] = area.shape == null ? shapes[area.plane][x][y] : area.shape.byteValue();
						rotations[area.plane][x][y] = area.rotation == null ? rotations[area.plane][x][y] : area.rotation.byteValue();
					}
				}
			}
		}
		// This runs before the tiles are built, so whatever it leaves in the id grids is what
		// buildFloor reads.
		DaemonheimFloorBlend.fillEmblemUnderlays(overlayIds, underlayIds, heights);
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < SIZE; x++) {
				for (int y = 0; y < SIZE; y++) {
					// Every position gets a Tile, even one with no floor, so object placement can
					// always find one.
					tiles[plane][x][y] = new Tile();
					buildFloor(plane, x, y);
				}
			}
		}
		DaemonheimFloorBlend.apply(tiles, overlayIds, underlayIds, heights);
		for (Placed placed : file.objects) {
			SceneObject object = new SceneObject(placed.id, placed.x, placed.y, placed.plane, placed.type, placed.rotation);
			// Object coordinates index the tile array directly, so an x or y outside 0..63 or a
			// plane outside 0..3 throws.
			Tile tile = tiles[object.plane][object.x][object.y];
			// Types 0 to 3 are walls, 4 to 8 decorations, 22 a ground object, and everything else
			// a game object. A tile holds one wall and one decoration, so a later one replaces an
			// earlier one; game objects accumulate.
			if (object.type <= 3) {
				tile.wallObject = object;
			} else if (object.type <= 8) {
				tile.decorativeObject = object;
			} else if (object.type == 22) {
				tile.groundObject = object;
			} else {
				tile.gameObjects.add(object);
			}
			objects.add(object);
		}
		loaded = true;
	}

	private void buildFloor(int plane, int x, int y) {
		// & 0xffff reads the short ids as unsigned.
		int underlay = underlayIds[plane][x][y] & 0xffff;
		int overlay = overlayIds[plane][x][y] & 0xffff;
		// A tile with neither floor id keeps no floor object.
		if (underlay == 0 && overlay == 0) {
			return;
		}
		// Ids count from 1, so id n reads index n - 1.
		FloorDefinition under = underlay == 0 ? null : FloorDefinition.overlays[underlay - 1];
		int underHsl = under == null ? HIDDEN : hsl(under.rgb);
		int underRgb = under == null ? 0 : under.rgb;
		// The corners are listed SW, SE, NE, NW, the order ShapedTile expects.
		int[] corners = {heights[plane][x][y], heights[plane][x + 1][y], heights[plane][x + 1][y + 1], heights[plane][x][y + 1]};
		Tile tile = tiles[plane][x][y];
		if (overlay == 0) {
			tile.mySimpleTile = new SimpleTile(underHsl, underHsl, underHsl, underHsl, -1, underRgb, true);
			return;
		}
		FloorDefinition over = CastleWarsMapAssets.overlay(overlay - 1, plane, x, y, castleWarsAssets);
		// An overlay that is absent, or untextured with colour 0xff00ff, is hidden: it gets the
		// HIDDEN colour and no texture.
		boolean hidden = over == null || over.texture < 0 && over.rgb == 0xff00ff;
		int overHsl = hidden ? HIDDEN : hsl(over.rgb);
		int texture = hidden ? -1 : over.texture;
		// A textured overlay's minimap colour is its texture's average HSL, converted through the
		// table.
		int overRgb = hidden ? 0 : texture >= 0 ? Rasterizer3D.hslToRgb[Rasterizer3D.textureLoader.getAverageTextureRGB(texture)] : over.rgb;
		// Shape 0 covers the whole tile with the overlay; any other shape splits it with the
		// underlay.
		if (shapes[plane][x][y] == 0) {
			tile.mySimpleTile = new SimpleTile(overHsl, overHsl, overHsl, overHsl, texture, overRgb, true);
		} else {
			tile.myShapedTile = new ShapedTile(x, y, rotations[plane][x][y], corners, overHsl, underHsl, texture, overRgb);
		}
	}

	private static int hsl(int rgb) {
		return TextureLoader.rgbToHsl((rgb >> 16 & 0xff) / 255d, (rgb >> 8 & 0xff) / 255d, (rgb & 0xff) / 255d);
	}

	/**
	 * The ground's height under a point in scene units, from its tile's corners.
	 */
	int groundHeight(int plane, int x, int y) {
		// Each tile is 128 scene units, so x >> 7 picks the tile, clamped into the region.
		int tileX = Math.max(0, Math.min(SIZE - 1, x >> 7));
		int tileY = Math.max(0, Math.min(SIZE - 1, y >> 7));
		int fx = Math.max(0, Math.min(128, x - tileX * 128));
		int fy = Math.max(0, Math.min(128, y - tileY * 128));
		int[][] h = heights[plane];
		// Heights are interpolated bilinearly. For example, with fx = 32 and corner heights 0 and
		// 128, the south edge gives (128 * 32) >> 7 = 32.
		int south = h[tileX][tileY] * (128 - fx) + h[tileX + 1][tileY] * fx >> 7;
		int north = h[tileX][tileY + 1] * (128 - fx) + h[tileX + 1][tileY + 1] * fx >> 7;
		return south * (128 - fy) + north * fy >> 7;
	}
}
