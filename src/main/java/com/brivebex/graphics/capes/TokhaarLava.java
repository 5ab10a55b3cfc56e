/*
 * Draws one model face with texture 117 mapped in model space. The face's vertex X and Y are
 * divided by 128, so the texture repeats every 128 units with a half-tile offset. Each view-space
 * coordinate is fitted as a plane over those texture coordinates. Its values at texture points
 * (0,0), (1,0) and (0,1) go to the textured-triangle rasterizer.
 */
package com.brivebex.graphics.capes;

import com.brivebex.Model;
import com.brivebex.Rasterizer3D;

public final class TokhaarLava
{
	public static final String RESOURCE = "net/runelite/client/plugins/hd/scene/textures/hd_infernal_cape.png";

	private static final float SCALE = 128f;
	/**
	 * These are shared scratch buffers, overwritten on every draw call.
	 */
	private static final int[] coordsA = new int[3];
	private static final int[] coordsB = new int[3];
	private static final int[] coordsC = new int[3];

	private TokhaarLava()
	{
	}

	public static boolean draw(
		Model model,
		int face,
		int[] viewX,
		int[] viewY,
		int[] viewZ,
		int yA,
		int yB,
		int yC,
		int xA,
		int xB,
		int xC,
		int lA,
		int lB,
		int lC)
	{
		int a = model.trianglePointsX[face];
		int b = model.trianglePointsY[face];
		int c = model.trianglePointsZ[face];
		float originX = model.verticesX[a] / SCALE + .5f;
		float originY = model.verticesY[a] / SCALE + .5f;
		float edgeAxisX = (model.verticesX[b] - model.verticesX[a]) / SCALE;
		float edgeAxisY = (model.verticesY[b] - model.verticesY[a]) / SCALE;
		float edgeBaseX = (model.verticesX[c] - model.verticesX[a]) / SCALE;
		float edgeBaseY = (model.verticesY[c] - model.verticesY[a]) / SCALE;
		float denominator = edgeAxisX * edgeBaseY - edgeBaseX * edgeAxisY;
		// A face edge-on in model X/Y has no solvable mapping, so draw returns false and paints
		// nothing.
		if (Math.abs(denominator) < 1e-6f)
		{
			return false;
		}
		interpolateUv(coordsA, viewX, a, b, c, originX, originY, edgeAxisX, edgeAxisY, edgeBaseX, edgeBaseY, denominator);
		interpolateUv(coordsB, viewY, a, b, c, originX, originY, edgeAxisX, edgeAxisY, edgeBaseX, edgeBaseY, denominator);
		interpolateUv(coordsC, viewZ, a, b, c, originX, originY, edgeAxisX, edgeAxisY, edgeBaseX, edgeBaseY, denominator);
		Rasterizer3D.drawTexturedTriangle(
				yA,
				yB,
				yC,
				xA,
				xB,
				xC,
				lA,
				lB,
				lC,
				coordsA[0],
				coordsA[1],
				coordsA[2],
				coordsB[0],
				coordsB[1],
				coordsB[2],
				coordsC[0],
				coordsC[1],
				coordsC[2],
				117);
		return true;
	}

	private static void interpolateUv(int[] out, int[] values, int a, int b, int c, float originX, float originY, float edgeAxisX, float edgeAxisY, float edgeBaseX, float edgeBaseY, float denominator)
	{
		// Solves by Cramer's rule for the rate of change of the value per texture unit along u and
		// v. The value at vertex a then fixes the value at texture origin (0,0).
		float valueAxis = values[b] - values[a];
		float valueBase = values[c] - values[a];
		float ddx = (valueAxis * edgeBaseY - valueBase * edgeAxisY) / denominator;
		float ddy = (valueBase * edgeAxisX - valueAxis * edgeBaseX) / denominator;
		float origin = values[a] - originX * ddx - originY * ddy;
		out[0] = Math.round(origin);
		out[1] = Math.round(origin + ddx);
		out[2] = Math.round(origin + ddy);
	}
}
