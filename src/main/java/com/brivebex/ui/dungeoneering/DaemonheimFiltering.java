package com.brivebex.ui.dungeoneering;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * CPU-side filtering for Daemonheim face textures: gamma lifting of texel colours,
 * box-filtered mip chains and bilinear sampling, with results cached in small LRU maps
 * keyed by the identity of the source texel array.
 */
public final class DaemonheimFiltering {

    // source texel array -> full mip chain; access-ordered LRU capped at 128 entries
    private static final Map<int[], int[][]> mipCache =
            new LinkedHashMap<int[], int[][]>(128, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<int[], int[][]> entry) {
                    // This check runs after each insert, so the least recently accessed chain is
                    // dropped when a 129th entry arrives. A get counts as an access.
                    return size() > 128;
                }
            };

    private static final int[] gammaTable = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            // An exponent below 1 lifts midtones while keeping 0 and 255 fixed; 128 maps to 137.
            // Every input above 0 stays above 0.
            gammaTable[i] = (int) Math.round(255 * Math.pow(i / 255.0, 0.9));
        }
    }

    /** Applies a 0.9 gamma curve to each RGB channel of one pixel; the top byte is dropped. */
    public static int lift(int colour) {
        // A colour whose RGB bytes are all zero comes out as 0, which the blending code reads as
        // transparent.
        return (gammaTable[(colour >> 16) & 0xff] << 16)
                | (gammaTable[(colour >> 8) & 0xff] << 8)
                | gammaTable[colour & 0xff];
    }

    /**
     * Box-filtered 2x2 downsample with transparency handling (transparent pixels never
     * contribute colour). Level 0 is the source itself.
     */
    static int[][] buildMipChain(int[] texels, int size) {
        // int[] keys compare by identity, so an array edited in place after caching keeps
        // returning its old chain.
        int[][] cached = mipCache.get(texels);
        if (cached != null) {
            return cached;
        }
        // This counts halvings. Size 64 gives levels 64, 32, 16, 8, 4, 2 and 1, so 7 entries. It
        // expects a power-of-two size and size * size texels.
        int levels = 1; // full chain down to 1x1
        for (int s = size; s > 1; s >>= 1) {
            levels++;
        }
        int[][] chain = new int[levels][];
        // Level 0 is the caller's own array, so the cache keeps it reachable.
        chain[0] = texels;
        int dim = size;
        for (int level = 1; level < levels; level++) {
            int next = dim >> 1;
            chain[level] = new int[next * next];
            for (int y = 0; y < next; y++) {
                for (int x = 0; x < next; x++) {
                    int src = y * 2 * dim + x * 2;
                    // A blend at weight 128 passes the opaque side through when the other side is
                    // 0. A block therefore turns transparent only when all four texels are 0.
                    chain[level][y * next + x] = blendWeighted(
                            blendWeighted(chain[level - 1][src], chain[level - 1][src + 1], 0.5),
                            blendWeighted(chain[level - 1][src + dim], chain[level - 1][src + dim + 1], 0.5),
                            0.5);
                }
            }
            dim = next;
        }
        mipCache.put(texels, chain);
        return chain;
    }

    // tinted variant keyed by the same source identity; access-ordered LRU capped at 64 entries
    private static final Map<int[], int[][]> tintedCache =
            new LinkedHashMap<int[], int[][]>(64, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<int[], int[][]> entry) {
                    return size() > 64;
                }
            };

    static int[][] buildTintedMipChain(int[] texels, int size) {
        int[][] cached = tintedCache.get(texels);
        if (cached != null) {
            return cached;
        }
        int[][] chain = buildMipChain(texels, size);
        int average = chain[chain.length - 1][0];
        // each non-transparent texel keeps 30% of its colour and takes 70% of the 1x1 average
        int[] tintedBase = texels.clone();
        for (int i = 0; i < tintedBase.length; i++) {
            if (tintedBase[i] != 0) {
                // The 0.3 weight truncates to 76, so the average keeps 180/256 of each channel.
                // The average is 0 only when every texel is 0, and then this loop changes nothing.
                tintedBase[i] = blendWeighted(average, tintedBase[i], 0.3);
            }
        }
        // The clone gets its own mipCache entry, keyed by an array nothing else holds.
        int[][] tinted = buildMipChain(tintedBase, size);
        tintedCache.put(texels, tinted);
        return tinted;
    }

    private static int blendWeighted(int first, int second, double weight) {
        return blendColours(first, second, (int) (weight * 256));
    }

    /** Transparency-aware blend: a pixel of 0 is transparent and never contributes colour. */
    private static int blendColours(int first, int second, int weight) {
        if (first == 0) {
            // At weight exactly 128, both checks return the opaque pixel. Below 128 a transparent
            // first pixel yields 0, and above 128 a transparent second pixel yields 0.
            return weight >= 128 ? second : 0;
        }
        if (second == 0) {
            return weight <= 128 ? first : 0;
        }
        // max(1, ...) keeps the blended pixel non-transparent (0 reads as transparent)
        return Math.max(1, (((first & 0xFF00FF) * (256 - weight) + (second & 0xFF00FF) * weight) & 0xFF00FF00
                | ((first & 0xFF00) * (256 - weight) + (second & 0xFF00) * weight) & 0xFF0000) >>> 8);
    }

    /**
     * Fixed-point bilinear sample (8-bit sub-texel fraction) over the wrapping texture, with
     * transparency-aware blending so cutout edges stay crisp.
     */
    static int sampleBilinear(int[] texels, int size, double u, double v) {
        // Coordinates carry 8 fractional bits and are shifted back half a texel, so whole
        // positions land on texel centres. For example, size 64 and u 0.5 give 8064: texel 31,
        // fraction 128. The arithmetic shift floors negative values, and the mask wraps -1 to size
        // - 1, which requires a power-of-two size.
        int fx = (int) Math.floor(u * size * 256) - 128;
        int fy = (int) Math.floor(v * size * 256) - 128;
        int x = fx >> 8;
        int y = fy >> 8;
        int mask = size - 1;
        int top = blendColours(texels[(y & mask) * size + (x & mask)],
                texels[(y & mask) * size + ((x + 1) & mask)], fx & 255);
        int bottom = blendColours(texels[((y + 1) & mask) * size + (x & mask)],
                texels[((y + 1) & mask) * size + ((x + 1) & mask)], fx & 255);
        return blendColours(top, bottom, fy & 255);
    }

    /**
     * Selects a level from the texels-per-pixel scale: {@link Math#getExponent} of the ratio
     * (at least 1) gives floor(log2), clamped to the chain's levels.
     */
    static int mipLevel(int chainLength, double texelsPerPixel) {
        // A scale of 5 gives level 2, and any scale below 2 gives level 0. NaN or infinity gives
        // exponent 1024, which clamps to the coarsest level.
        return Math.max(0, Math.min(chainLength - 1, Math.getExponent(Math.max(1.0, texelsPerPixel))));
    }

    static int sampleMip(int[][] chain, int size, double u, double v, double texelsPerPixel) {
        int level = mipLevel(chain.length, texelsPerPixel);
        // size >> level matches the level's width only when the chain was built from a texture of
        // this size.
        return sampleBilinear(chain[level], size >> level, u, v);
    }
}
