/*
 * Draws one imported floor triangle through DaemonheimRasterizer in seam mode, using one static
 * template Model whose UVs are rewritten on every call from world positions divided by the texture
 * scale. The texture therefore stays fixed to the world rather than to the scene. Field of view is
 * forced on for the draw and restored afterwards.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.Client;
import com.brivebex.Model;
import com.brivebex.Rasterizer3D;

import java.lang.reflect.Constructor;

/**
 * Draws imported floor triangles with world-stable UVs through the Daemonheim rasterizer.
 */
public final class DaemonheimTerrain {
	private static final Model template = createTemplateModel();

	public static void draw(float textureScale, int texture, int[] viewX, int[] viewY, int[] viewZ,
							int[] x, int[] y, int[] hsl, int[] rawX, int[] rawY) {
		if (textureScale <= 0F)
			throw new IllegalArgumentException("Invalid imported floor scale");
		// Scale 512, base 400 and rawX 256 give u = (51200 + 256) / 512 = 100.5.
		int originX = Client.instance == null ? 0 : Client.instance.getBaseX() * 128;
		int originY = Client.instance == null ? 0 : Client.instance.getBaseY() * 128;
		template.setDaemonheimUv(new float[] {
			(originX + rawX[0]) / textureScale, (originY + rawY[0]) / textureScale,
			(originX + rawX[1]) / textureScale, (originY + rawY[1]) / textureScale,
			(originX + rawX[2]) / textureScale, (originY + rawY[2]) / textureScale
		});
		boolean previous = Rasterizer3D.useFieldOfView;
		Rasterizer3D.useFieldOfView = true;
		try {
			DaemonheimRasterizer.draw(template, 0, viewX, viewY, viewZ, y[0], y[1], y[2],
				x[0], x[1], x[2], hsl[0], hsl[1], hsl[2], texture, true);
		} finally {
			// Restored in finally so a throw from the rasterizer, such as a non-square texture,
			// does not leave field of view forced on.
			Rasterizer3D.useFieldOfView = previous;
		}
	}

	/**
	 * Built through the no-argument constructor, with face 0 on vertices 0, 1, 2 in order; a
	 * failure surfaces as ExceptionInInitializerError because this runs during class
	 * initialization.
	 */
	private static Model createTemplateModel() {
		try {
			Constructor<Model> constructor = Model.class.getDeclaredConstructor();
			constructor.setAccessible(true);
			Model model = constructor.newInstance();
			model.verticesCount = 3;
			model.triangleFaceCount = 1;
			model.trianglePointsX = new int[] { 0 };
			model.trianglePointsY = new int[] { 1 };
			model.trianglePointsZ = new int[] { 2 };
			return model;
		} catch (ReflectiveOperationException exception) {
			throw new ExceptionInInitializerError(exception);
		}
	}
}
