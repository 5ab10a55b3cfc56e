/*
 * Edits a Model in place for two label-driven operation types. Type 12 rotates each labelled
 * vertex group about an origin with fixed-point sine and cosine tables. Type 17 shifts the packed
 * hue, saturation and lightness of labelled faces and tints their per-vertex colours. Both return
 * true even when the model lacks the needed data, and any other type returns false.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.Model;

public final class DaemonheimTransforms {
	/**
	 * 16384 steps per full turn, scaled by 65536; index 4096 is a quarter turn, so sineTable[4096]
	 * is 65536.
	 */
	private static final int[] sineTable = new int[16384];
	private static final int[] cosineTable = new int[16384];

	static {
		for (int i = 0; i < 16384; i++) {
			sineTable[i] = (int) (65536d * Math.sin(i * Math.PI / 8192d));
			cosineTable[i] = (int) (65536d * Math.cos(i * Math.PI / 8192d));
		}
	}

	public static boolean apply(Model model, int type, int[] labels, int x, int y, int z,
								int originX, int originY, int originZ) {
		if (type == 12) {
			if (model.groupedVertexLabels == null)
				return true;
			// Times 4 and masked to 0..16383, so an input of 1024 becomes index 4096, a quarter
			// turn.
			int eulerX = (x * 4) & 0x3FFF;
			int eulerY = (y * 4) & 0x3FFF;
			int eulerZ = (z * 4) & 0x3FFF;
			for (int label : labels) {
				if (label < 0 || label >= model.groupedVertexLabels.length)
					continue;
				for (int vertex : model.groupedVertexLabels[label]) {
					int vertexX = model.verticesX[vertex] - originX;
					int vertexY = model.verticesY[vertex] - originY;
					int vertexZ = model.verticesZ[vertex] - originZ;
					// Rotations run Z, then X, then Y on origin-relative coordinates; each >> 16
					// drops the table scale, and a different order gives a different result.
					if (eulerZ != 0) {
						int rx = (vertexY * sineTable[eulerZ] + vertexX * cosineTable[eulerZ]) >> 16;
						vertexY = (vertexY * cosineTable[eulerZ] - vertexX * sineTable[eulerZ]) >> 16;
						vertexX = rx;
					}
					if (eulerX != 0) {
						int ry = (vertexY * cosineTable[eulerX] - vertexZ * sineTable[eulerX]) >> 16;
						vertexZ = (vertexY * sineTable[eulerX] + vertexZ * cosineTable[eulerX]) >> 16;
						vertexY = ry;
					}
					if (eulerY != 0) {
						int rx = (vertexZ * sineTable[eulerY] + vertexX * cosineTable[eulerY]) >> 16;
						vertexZ = (vertexZ * cosineTable[eulerY] - vertexX * sineTable[eulerY]) >> 16;
						vertexX = rx;
					}
					model.verticesX[vertex] = vertexX + originX;
					model.verticesY[vertex] = vertexY + originY;
					model.verticesZ[vertex] = vertexZ + originZ;
				}
			}
			return true;
		}
		if (type == 17) {
			if (model.groupedTriangleLabels == null || model.faceColors == null)
				return true;
			// Fresh copies are made before editing, so any other holder of the previous arrays
			// keeps its colours.
			model.faceColors = model.faceColors.clone();
			if (model.colorsX != null)
				model.colorsX = model.colorsX.clone();
			if (model.colorsY != null)
				model.colorsY = model.colorsY.clone();
			if (model.colorsZ != null)
				model.colorsZ = model.colorsZ.clone();
			for (int label : labels) {
				if (label < 0 || label >= model.groupedTriangleLabels.length)
					continue;
				for (int face : model.groupedTriangleLabels[label]) {
					int original = model.faceColors[face] & 0xFFFF;
					// Hue sits in bits 10-15, saturation in 7-9 and lightness in 0-6; hue wraps
					// mod 64 (62 + 5 gives 3), saturation adds y / 4 within 0..7, lightness adds z
					// within 0..127.
					int hue = (((original >> 10) + x) & 63) << 10;
					int saturation = (Math.max(0, Math.min(7, ((original >> 7) & 7) + (y / 4)))) << 7;
					int lightness = Math.max(0, Math.min(127, (original & 0x7F) + z));
					int transformed = hue | saturation | lightness;
					model.faceColors[face] = (short) transformed;
					if (model.faceTextures == null || model.faceTextures[face] == -1) {
						tintTriangleColor(model.colorsX, face, original, transformed);
						tintTriangleColor(model.colorsY, face, original, transformed);
						tintTriangleColor(model.colorsZ, face, original, transformed);
					}
				}
			}
			return true;
		}
		return false;
	}

	private static void tintTriangleColor(int[] colours, int face, int original, int transformed) {
		if (colours == null || colours[face] < 0)
			return;
		int originalLightness = original & 0x7F;
		int triangleLightness = colours[face] & 0x7F;
		// Hue and saturation bits come from the new colour and lightness scales by new over
		// original: vertex 30 with face 60 becoming 90 gives 45, clamped to 2..126; a zero
		// original takes the new lightness and avoids dividing by zero.
		int tintedLightness = originalLightness == 0
				? transformed & 0x7F
				: triangleLightness * (transformed & 0x7F) / originalLightness;
		colours[face] = (transformed & 0xFF80) | Math.max(2, Math.min(126, tintedLightness));
	}
}
