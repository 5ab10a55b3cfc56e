/*
 * Draws flat, shaded and textured triangles straight into a 256x256 array with the 3D origin at
 * its top left, so triangle coordinates are pixel coordinates. JUnit creates a new instance for
 * each test, so each test gets a fresh array. reset puts back alpha and textureLoader, which are
 * static and would otherwise carry over to the next test.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Rasterizer3DTest {

	int[] pixels = new int[256 * 256];

	@BeforeEach
	void raster() {
		Rasterizer2D.initDrawingArea(256, 256, pixels);
		Rasterizer3D.originViewX = 0;
		Rasterizer3D.originViewY = 0;
	}

	@AfterEach
	void reset() {
		Rasterizer3D.alpha = 0;
		Rasterizer3D.textureLoader = null;
	}

	int count(int colour) {
		int found = 0;
		for (int pixel : pixels) {
			found += pixel == colour ? 1 : 0;
		}
		return found;
	}

	@Test
	void trianglesAreClippedToTheDrawingArea() {
		// The asserts below fix the clip at 30 columns from x 10 and 20 rows from y 20 to 49, 600
		// pixels in all. The oversized triangle fills all of them.
		Rasterizer2D.setDrawingArea(10, 20, 30, 50);
		Rasterizer3D.drawFlatTriangle(-500, -500, 900, -500, 900, -500, 0xff0000);
		assertEquals(20 * 30, count(0xff0000));
		assertEquals(0xff0000, pixels[10 + 20 * 256]);
		assertEquals(0, pixels[9 + 20 * 256]);
		assertEquals(0, pixels[10 + 50 * 256]);
	}

	@Test
	void sharedEdgesAreFilledOnceWithoutGaps() {
		// A 100x100 square as two triangles of opposite windings, half transparent over grey.
		Arrays.fill(pixels, 0x808080);
		// At alpha 128, black over 0x80 grey gives 0x40. A pixel drawn twice would darken further
		// and a gap would stay 0x80, so exactly 10000 pixels at 0x40 rules out both.
		Rasterizer3D.alpha = 128;
		Rasterizer3D.drawFlatTriangle(0, 0, 100, 0, 100, 100, 0x000000);
		Rasterizer3D.drawFlatTriangle(0, 100, 100, 0, 0, 100, 0x000000);
		assertEquals(100 * 100, count(0x404040));
	}

	@Test
	void shadedTrianglesBlendTheirCornerColours() {
		// Each colour packs one field from bit 10 up, one in bits 7 to 9 and one in the low 7
		// bits. Red and blue differ only in the top field, 0 against 43.
		int red = 0 << 10 | 7 << 7 | 64, blue = 43 << 10 | 7 << 7 | 64;
		Rasterizer3D.drawShadedTriangle(0, 0, 200, 0, 200, 0, red, blue, blue);
		int nearRed = pixels[2 + 2 * 256], middle = pixels[50 + 50 * 256];
		// The pixel near the red corner is mostly red. The middle pixel carries both red and blue.
		assertTrue((nearRed >> 16) > 200 && (nearRed & 0xff) < 30, Integer.toHexString(nearRed));
		assertTrue((middle >> 16) > 40 && (middle & 0xff) > 40, Integer.toHexString(middle));
	}

	@Test
	void texturesMapInPerspectiveAndLeaveTransparentTexels() throws Exception {
		// Left half transparent, right half blue.
		File folder = Files.createTempDirectory("textures").toFile();
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		// Only columns 32 to 63 are painted opaque. The rest keep the zero alpha that a new
		// TYPE_INT_ARGB image starts with.
		for (int x = 32; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				image.setRGB(x, y, 0xff0000ff);
			}
		}
		// The file is named after texture id 5, which is the id passed to drawTexturedTriangle
		// below.
		ImageIO.write(image, "png", new File(folder, "5.png"));
		Rasterizer3D.textureLoader = new TextureLoader(folder);
		// The plane runs away from the viewer along u: P (0, 0, 256), M (128, 0, 512),
		// N (0, 128, 256). u = 0.5 is at view x 64, z 384, so on screen at x 85, not halfway
		// between P (0) and M (128).
		Arrays.fill(pixels, 0x123456);
		Rasterizer3D.drawTexturedTriangle(0, 0, 256, 0, 128, 0, 128, 128, 128, 0, 128, 0, 0, 0, 128, 256, 512, 256, 5);
		for (int y = 2; y < 40; y += 10) {
			// Column 80 lies left of the u = 0.5 edge at x 85, where the transparent texels leave
			// the background showing. Column 90 lies right of it and shows blue.
			assertEquals(0x123456, pixels[80 + y * 256]);
			assertEquals(0x0000ff, pixels[90 + y * 256]);
		}
		assertNotEquals(0x0000ff, pixels[126 + 200 * 256], "outside the triangle");
	}
}
