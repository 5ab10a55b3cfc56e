/*
 * Recolours Daemonheim floors so that tiles in one overlay id range share smoothed vertex colours.
 * fillEmblemUnderlays edits the id grids first. apply then gathers RGB samples at each vertex of
 * qualifying simple tiles and shaped faces, adds colours from untextured neighbours, and writes
 * back the nearest palette index for each corner. Two weak maps remember the original colours of
 * tiles changed by an earlier run, and apply restores those originals before it samples.
 * colorCache memoises palette lookups and is emptied at the start of each apply.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.FloorDefinition;
import com.brivebex.Rasterizer3D;
import com.brivebex.ShapedTile;
import com.brivebex.SimpleTile;
import com.brivebex.Tile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

public final class DaemonheimFloorBlend {
    /**
     * Maps each blended SimpleTile that apply installs back to the tile it replaced, so a later
     * run samples the original colours instead of already averaged ones. Weak keys let an entry go
     * once its tile is no longer referenced.
     */
    private static final Map<SimpleTile, SimpleTile> blendedTiles = new WeakHashMap<>();
    /**
     * First-seen copies of a shaped tile's three HSL arrays and its texture array, with the last
     * entry null when the tile has none; they are copied back before every run.
     */
    private static final Map<ShapedTile, int[][]> triangleHslCache = new WeakHashMap<>();
    /**
     * Maps a packed 0xRRGGBB key to a palette index; it is shared across planes within one apply
     * and cleared when apply starts.
     */
    private static final Map<Integer, Integer> colorCache = new HashMap<>();

    /**
     * Finds the palette index whose hslToRgb colour is closest by squared RGB distance, scanning
     * all 65536 entries. The first index that reaches the minimum wins, and an exact match stops
     * the scan. For example, (10, 20, 30) against palette colour (12, 18, 30) gives 4 + 4 + 0 = 8.
     */
    private static int nearestPaletteIndex(int r, int g, int b) {
        // Channels are 0..255, so shifting by 16 and 8 packs them without overlap; for example,
        // (1, 2, 3) becomes 0x010203.
        return colorCache.computeIfAbsent(r << 16 | g << 8 | b, key -> {
            int best = 0;
            int bestDelta = Integer.MAX_VALUE;
            for (int index = 0; index < 65536; index++) {
                int color = Rasterizer3D.hslToRgb[index];
                int deltaR = ((color >> 16) & 0xff) - r;
                int deltaG = ((color >> 8) & 0xff) - g;
                int deltaB = (color & 0xff) - b;
                int delta = deltaR * deltaR + deltaG * deltaG + deltaB * deltaB;
                if (delta < bestDelta) {
                    best = index;
                    bestDelta = delta;
                    if (delta == 0) {
                        break;
                    }
                }
            }
            return best;
        });
    }

    /**
     * Inclusive range of 19 overlay ids treated as blendable floor.
     */
    private static boolean isOverlayBlendRange(int id) {
        return id >= 257 && id <= 275;
    }

    /**
     * Inclusive range of six underlay ids that allow blending and that the second pass of
     * fillEmblemUnderlays fills from nearby overlays.
     */
    private static boolean isUnderlayBlendRange(int id) {
        return id >= 484 && id <= 489;
    }

    /**
     * Drops transparent (magenta) emblem ids and gives emblem tiles the nearest blend-range floor id
     * at the same height within four tiles.
     */
    public static void fillEmblemUnderlays(short[][][] overlayIds, short[][][] underlayIds, int[][][] heightMap) {
        for (int plane = 0; plane < underlayIds.length; plane++) {
            for (int x = 0; x < underlayIds[plane].length; x++) {
                for (int z = 0; z < underlayIds[plane][x].length; z++) {
                    // Masking with 0xFFFF reads the short as unsigned, so ids above 32767 do not
                    // turn negative.
                    int underlayId = underlayIds[plane][x][z] & 0xFFFF;
                    // Clears underlay ids 476..489 whose untextured definition has colour
                    // 16711935, but only where an overlay is present. Ids index the definitions
                    // 1-based, hence underlayId - 1.
                    if (overlayIds[plane][x][z] != 0 && underlayId >= 476 && underlayId <= 489
                            && FloorDefinition.overlays != null && underlayId <= FloorDefinition.overlays.length
                            && FloorDefinition.overlays[underlayId - 1] != null
                            && FloorDefinition.overlays[underlayId - 1].texture < 0
                            && FloorDefinition.overlays[underlayId - 1].rgb == 16711935) {
                        underlayIds[plane][x][z] = 0;
                    }
                }
            }
        }
        // Second pass: a tile with no overlay but a blend-range underlay takes the closest
        // blend-range overlay at the same height.
        for (int plane = 0; plane < overlayIds.length; plane++) {
            // Searches a snapshot of the plane's overlays, so ids written during this pass never
            // act as sources for later tiles and the result does not depend on scan order.
            short[][] source = new short[overlayIds[plane].length][];
            for (int x = 0; x < source.length; x++) {
                source[x] = overlayIds[plane][x].clone();
            }
            for (int x = 0; x < source.length; x++) {
                for (int z = 0; z < source[x].length; z++) {
                    if (source[x][z] != 0 || !isUnderlayBlendRange(underlayIds[plane][x][z] & 0xFFFF)) {
                        continue;
                    }
                    short best = 0;
                    int bestDistance = Integer.MAX_VALUE;
                    // The window is 9 by 9 tiles and square, so corner tiles at squared distance
                    // 32 are searched too.
                    for (int dx = -4; dx <= 4; dx++) {
                        for (int dz = -4; dz <= 4; dz++) {
                            int nx = x + dx;
                            int nz = z + dz;
                            int distance = dx * dx + dz * dz;
                            // Skipping distance >= bestDistance keeps the first candidate on a
                            // tie, in dx-then-dz order. For example, a match at (2, 1) with
                            // distance 5 beats an earlier one at (3, 0) with distance 9, and a
                            // later (1, 2), also at 5, does not replace it.
                            if (nx < 0 || nz < 0 || nx >= source.length || nz >= source[nx].length
                                    || distance >= bestDistance) {
                                continue;
                            }
                            short candidate = source[nx][nz];
                            // Only the heightMap entries at each tile's own index are compared,
                            // and they must be exactly equal.
                            if (!isOverlayBlendRange(candidate & 0xFFFF) || heightMap[plane][nx][nz] != heightMap[plane][x][z]) {
                                continue;
                            }
                            best = candidate;
                            bestDistance = distance;
                        }
                    }
                    // With no match the tile keeps overlay 0.
                    if (best != 0) {
                        overlayIds[plane][x][z] = best;
                    }
                }
            }
        }
    }

    /**
     * Returns the RGB for one vertex. With simpleVertex true, the argument is used directly as the
     * HSL and the factor is 1.0, so the result is the palette colour unchanged. Otherwise the
     * texture's average value is looked up and scaled by (127 - lightness) / 96, clamped to
     * 0..1.5, so lightness 31 gives 1.0 and 127 gives 0; each channel is capped at 255.
     */
    private static int shadedRgb(int texture, int hslOrLightness, boolean simpleVertex) {
        int hsl = simpleVertex ? hslOrLightness : Rasterizer3D.textureLoader.getAverageTextureRGB(texture);
        int rgb = Rasterizer3D.hslToRgb[hsl & 0xFFFF];
        double faceShading = simpleVertex ? 1.0 : Math.max(0.0, Math.min(1.5, (127 - hslOrLightness) / 96.0));
        int r = (int) Math.min(255, ((rgb >> 16) & 0xff) * faceShading);
        int g = (int) Math.min(255, ((rgb >> 8) & 0xff) * faceShading);
        int b = (int) Math.min(255, (rgb & 0xff) * faceShading);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Accumulates channel sums in slots 0..2 and a count in slot 3; the array is created on the
     * first sample for a key.
     */
    private static void addSample(Map<VertexKey, long[]> samples, VertexKey key, int rgb) {
        long[] sample = samples.computeIfAbsent(key, ignored -> new long[4]);
        sample[0] += (rgb >> 16) & 0xff;
        sample[1] += (rgb >> 8) & 0xff;
        sample[2] += rgb & 0xff;
        sample[3]++;
    }

    /**
     * Takes the integer mean of each channel and maps it back to a palette index; for example,
     * sums 300, 90 and 60 over 3 samples give (100, 30, 20). Callers pass only keys recorded
     * during sampling.
     */
    private static int averaged(Map<VertexKey, long[]> samples, VertexKey key) {
        long[] sample = samples.get(key);
        return nearestPaletteIndex((int) (sample[0] / sample[3]), (int) (sample[1] / sample[3]), (int) (sample[2] / sample[3]));
    }

    /**
     * Each plane is handled separately, with vertex samples shared by all tiles of that plane.
     * heightMap must be one larger than tileMatrix along x and y, because each tile reads its
     * corner heights at x + 1 and y + 1.
     */
    public static void apply(Tile[][][] tileMatrix, short[][][] overlayIds, short[][][] underlayIds, int[][][] heightMap) {
        colorCache.clear();
        for (int plane = 0; plane < tileMatrix.length; plane++) {
            Map<VertexKey, long[]> samples = new HashMap<>();

        // Average the shaded RGB at every vertex shared by blend-range simple tiles and shaped faces,
        // then write back the nearest HSL value for each corner.
        List<ShapedFace> shapedFaces = new ArrayList<>();
        List<SimpleTileRecord> simpleRecords = new ArrayList<>();
        for (int x = 0; x < tileMatrix[plane].length; x++) {
            for (int y = 0; y < tileMatrix[plane][x].length; y++) {
                Tile tile = tileMatrix[plane][x][y];
                // Only tiles whose overlay is in the blend range are blended.
                if (tile == null || !isOverlayBlendRange(overlayIds[plane][x][y] & 0xFFFF)) continue;
                int underlay = underlayIds[plane][x][y] & 0xFFFF;
                // An underlay whose definition colour is 16711935 counts as no underlay here, so
                // it does not block blending.
                if (underlay > 0 && FloorDefinition.overlays != null && underlay <= FloorDefinition.overlays.length
                        && FloorDefinition.overlays[underlay - 1] != null
                        && FloorDefinition.overlays[underlay - 1].rgb == 16711935) {
                    underlay = 0;
                }
                if (tile.mySimpleTile != null) {
                    // If an earlier run already blended this tile, sampling uses the original it
                    // replaced.
                    SimpleTile tile2d = blendedTiles.getOrDefault(tile.mySimpleTile, tile.mySimpleTile);
                    // Tiles with a non-blend underlay, or with south-west colour 12345678, are
                    // left as they are.
                    if ((underlay == 0 || isUnderlayBlendRange(underlay)) && tile2d.getSwColor() != 12345678) {
                        // Corners sit on 128-unit steps in sw, se, ne, nw order, matching the
                        // colour getters below. Height is part of the key, so two tiles share a
                        // vertex only at equal heights.
                        VertexKey[] corners = {
                                new VertexKey(x * 128, y * 128, heightMap[plane][x][y]),
                                new VertexKey((x + 1) * 128, y * 128, heightMap[plane][x + 1][y]),
                                new VertexKey((x + 1) * 128, (y + 1) * 128, heightMap[plane][x + 1][y + 1]),
                                new VertexKey(x * 128, (y + 1) * 128, heightMap[plane][x][y + 1])
                        };
                        int[] colours = {tile2d.getSwColor(), tile2d.getSeColor(), tile2d.getNeColor(), tile2d.getNwColor()};
                        for (int i = 0; i < corners.length; i++) {
                            addSample(samples, corners[i], shadedRgb(tile2d.getTexture(), colours[i], true));
                        }
                        simpleRecords.add(new SimpleTileRecord(tile, tile2d, corners));
                    }
                } else if (tile.myShapedTile != null) {
                    ShapedTile shaped = tile.myShapedTile;
                    // The first visit stores copies of the face arrays, and every visit copies
                    // them back, undoing the colours and textures a previous run wrote.
                    int[][] original = triangleHslCache.computeIfAbsent(shaped, key -> new int[][] {
                            key.triangleHslA.clone(), key.triangleHslB.clone(), key.triangleHslC.clone(),
                            key.triangleTexture == null ? null : key.triangleTexture.clone()
                    });
                    System.arraycopy(original[0], 0, shaped.triangleHslA, 0, original[0].length);
                    System.arraycopy(original[1], 0, shaped.triangleHslB, 0, original[1].length);
                    System.arraycopy(original[2], 0, shaped.triangleHslC, 0, original[2].length);
                    if (original[3] != null) {
                        System.arraycopy(original[3], 0, shaped.triangleTexture, 0, original[3].length);
                    }
                    for (int i = 0; i < shaped.triangleA.length; i++) {
                        // A face is blended if it is flagged as an underlay face or the tile's
                        // underlay is in the blend range, and only if the tile has a texture array
                        // and the face's first colour is not 12345678.
                        if ((!shaped.daemonheimUnderlayFaces[i] && !isUnderlayBlendRange(underlay))
                                || shaped.triangleTexture == null || shaped.triangleHslA[i] == 12345678) continue;
                        int[] triangle = {shaped.triangleA[i], shaped.triangleB[i], shaped.triangleC[i]};
                        int[] colours = {shaped.triangleHslA[i], shaped.triangleHslB[i], shaped.triangleHslC[i]};
                        VertexKey[] corners = new VertexKey[3];
                        for (int v = 0; v < 3; v++) {
                            int vertex = triangle[v];
                            // Uses the shaped tile's original vertex positions in VertexKey's x,
                            // z, height order, so a face can share keys with simple-tile corners
                            // at the same point.
                            corners[v] = new VertexKey(shaped.origVertexX[vertex], shaped.origVertexZ[vertex], shaped.origVertexY[vertex]);
                            addSample(samples, corners[v], shadedRgb(shaped.triangleTexture[i], colours[v], true));
                        }
                        shapedFaces.add(new ShapedFace(shaped, i, corners));
                    }
                }
            }
        }

        // Neighbouring untextured overlay tiles add their colours at vertices shared with the blended floor.
        Map<VertexKey, long[]> referenceSamples = new HashMap<>();
        // Neighbour pass: only untextured simple tiles contribute, and only those with an overlay
        // outside the blend range, no underlay, and a south-west colour other than 12345678.
        for (int x = 0; x < tileMatrix[plane].length; x++) {
            for (int y = 0; y < tileMatrix[plane][x].length; y++) {
                Tile tile = tileMatrix[plane][x][y];
                int overlay = overlayIds[plane][x][y] & 0xFFFF;
                if (tile == null || tile.mySimpleTile == null || overlay == 0 || isOverlayBlendRange(overlay)
                        || underlayIds[plane][x][y] != 0) continue;
                SimpleTile tile2d = tile.mySimpleTile;
                if (tile2d.getTexture() != -1 || tile2d.getSwColor() == 12345678) continue;
                VertexKey[] corners = {
                        new VertexKey(x * 128, y * 128, heightMap[plane][x][y]),
                        new VertexKey((x + 1) * 128, y * 128, heightMap[plane][x + 1][y]),
                        new VertexKey((x + 1) * 128, (y + 1) * 128, heightMap[plane][x + 1][y + 1]),
                        new VertexKey(x * 128, (y + 1) * 128, heightMap[plane][x][y + 1])
                };
                int[] colours = {tile2d.getSwColor(), tile2d.getSeColor(), tile2d.getNeColor(), tile2d.getNwColor()};
                for (int i = 0; i < corners.length; i++) {
                    // Corners the blended floor did not use are ignored, so neighbours add no new
                    // vertices.
                    if (!samples.containsKey(corners[i])) continue;
                    addSample(referenceSamples, corners[i], Rasterizer3D.hslToRgb[colours[i] & 0xFFFF]);
                }
            }
        }
        // putAll replaces whole entries, so at a vertex a neighbour touches, the average comes
        // from neighbour colours alone and the floor's own samples there are dropped.
        samples.putAll(referenceSamples);

        for (SimpleTileRecord record : simpleRecords) {
            VertexKey[] corner = record.corners;
            SimpleTile original2d = record.simpleTile;
            // The new tile takes the averaged corner colours, 294 and the original's RGB. The
            // record keeps the original, so the map entry below can lead a later run back to it.
            SimpleTile tile2d = new SimpleTile(averaged(samples, corner[0]), averaged(samples, corner[1]),
                    averaged(samples, corner[2]), averaged(samples, corner[3]), 294, original2d.getRGB(), false);
            tile2d.daemonheimScale = 128f;
            blendedTiles.put(tile2d, original2d);
            record.tile.mySimpleTile = tile2d;
        }

        for (ShapedFace face : shapedFaces) {
            ShapedTile shaped = face.tile;
            int index = face.face;
            shaped.triangleHslA[index] = averaged(samples, face.vertices[0]);
            shaped.triangleHslB[index] = averaged(samples, face.vertices[1]);
            shaped.triangleHslC[index] = averaged(samples, face.vertices[2]);
            // Each blended face gets texture 294 and scale 128, matching the replaced simple
            // tiles.
            shaped.triangleTexture[index] = 294;
            shaped.daemonheimScales[index] = 128f;
        }
        }
    }

    /**
     * Identifies a vertex by its horizontal position and height; two samples merge only if all
     * three values match exactly.
     */
    private static final class VertexKey {
        final int x;
        final int z;
        final int y;

        VertexKey(int x, int z, int y) {
            this.x = x;
            this.z = z;
            this.y = y;
        }

        @Override
        public int hashCode() {
            return Objects.hash(x, z, y);
        }

        @Override
        public boolean equals(Object object) {
            if (!(object instanceof VertexKey key)) return false;
            return x == key.x && z == key.z && y == key.y;
        }
    }

    /**
     * One blended face: the shaped tile, the face index into its triangle arrays, and its three
     * vertex keys.
     */
    private static final class ShapedFace {
        final ShapedTile tile;
        final int face;
        final VertexKey[] vertices;

        ShapedFace(ShapedTile tile, int face, VertexKey[] vertices) {
            this.tile = tile;
            this.face = face;
            this.vertices = vertices;
        }
    }

    /**
     * Pairs the tile whose mySimpleTile gets replaced with the unblended SimpleTile that was
     * sampled and its four corner keys.
     */
    private static final class SimpleTileRecord {
        final Tile tile;
        final SimpleTile simpleTile;
        final VertexKey[] corners;

        SimpleTileRecord(Tile tile, SimpleTile simpleTile, VertexKey[] corners) {
            this.tile = tile;
            this.simpleTile = simpleTile;
            this.corners = corners;
        }
    }
}
