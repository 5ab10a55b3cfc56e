/*
 * Supplies texture texels by id. On first use it reads the PNG through Sprite, checks that it is
 * square and strips the alpha, then keeps the array, or null on any miss or error.
 * getAverageTextureRGB builds on it: it averages the nonzero texels and converts the mean to a
 * packed value with a 6-bit hue, 3-bit saturation and 7-bit lightness.
 */
package com.brivebex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.brivebex.graphics.capes.TokhaarLava;

/**
 * Square textures by id: the cache folder's textures/{id}.png, and the TokHaar lava (117) from
 * the classpath. Each id's texels are read once and the same array is handed out after.
 */
public class TextureLoader {

	private final File folder;
	private final Map<Integer, int[]> textures = new HashMap<>();

	public TextureLoader(File folder) {
		this.folder = folder;
	}

	/**
	 * RGB texels, 0 transparent; null when there is no such texture.
	 */
	public synchronized int[] getTexturePixels(int id) {
		if (textures.containsKey(id)) {
			return textures.get(id);
		}
		int[] texels = null;
		try {
			byte[] png = null;
			if (id == 117) {
				try (InputStream in = TextureLoader.class.getClassLoader().getResourceAsStream(TokhaarLava.RESOURCE)) {
					png = in == null ? null : in.readAllBytes();
				}
			} else {
				File file = new File(folder, id + ".png");
				png = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			}
			if (png != null) {
				Sprite sprite = new Sprite(png);
				if (sprite.width != sprite.height) {
					throw new IOException("Texture " + id + " is not square");
				}
				// The sprite's raster is changed in place and kept. Masking off the alpha leaves
				// transparent pixels at 0, and turns opaque black to 0 as well.
				texels = sprite.raster;
				for (int i = 0; i < texels.length; i++) {
					texels[i] &= 0xffffff;
				}
			}
		} catch (IOException e) {
			// A non-square texture or a read error is printed and stored as null.
			e.printStackTrace();
		}
		textures.put(id, texels);
		return texels;
	}

	/**
	 * The mean colour of the texture's visible texels as packed HSL, or 0 without the texture.
	 */
	public int getAverageTextureRGB(int id) {
		int[] texels = getTexturePixels(id);
		if (texels == null) {
			return 0;
		}
		long r = 0, g = 0, b = 0, count = 0;
		for (int texel : texels) {
			if (texel != 0) {
				r += texel >> 16 & 0xff;
				g += texel >> 8 & 0xff;
				b += texel & 0xff;
				count++;
			}
		}
		// Channel sums are divided by count and by 255 to get means in 0..1. A texture with no
		// nonzero texels gives 0.
		return count == 0 ? 0 : rgbToHsl(r / (count * 255d), g / (count * 255d), b / (count * 255d));
	}

	static int rgbToHsl(double r, double g, double b) {
		double max = Math.max(r, Math.max(g, b));
		double min = Math.min(r, Math.min(g, b));
		double lightness = (max + min) / 2;
		double delta = max - min;
		double hue = 0, saturation = 0;
		if (delta > 0) {
			// Saturation is delta over 1 - |2L - 1|. The hue is the sector offset (0–6) divided by
			// 6, which brings it into 0..1.
			saturation = delta / (1 - Math.abs(2 * lightness - 1));
			hue = max == r ? (g - b) / delta + (g < b ? 6 : 0) : max == g ? (b - r) / delta + 2 : (r - g) / delta + 4;
			hue /= 6;
		}
		// Each field is clamped so that a value of 1.0 cannot spill into the next field. Pure red
		// (1, 0, 0) gives hue 0, saturation 8 clamped to 7, and lightness 64, so 7<<7 | 64 = 960.
		return Math.min(63, (int) (hue * 64)) << 10 | Math.min(7, (int) (saturation * 8)) << 7 | Math.min(127, (int) (lightness * 128));
	}
}
