/*
 * Fills the four corner vertices from the tile position and heights, then describes two triangular
 * faces through parallel arrays. Face i joins corners triangleA[i], triangleB[i] and triangleC[i],
 * and is coloured by the matching HSL entries. Face 0 is the overlay and face 1 the underlay.
 */
package com.brivebex;

/**
 * Stands in for the engine's world: a tile split on its diagonal into an overlay face and an
 * underlay face, turned by a quarter turn per rotation. Vertices are the tile's corners (south-west,
 * south-east, north-east, north-west) in scene units, Y being the height.
 */
public class ShapedTile {

	public final int[] origVertexX = new int[4];
	public final int[] origVertexY = new int[4];
	public final int[] origVertexZ = new int[4];
	public final int[] triangleA;
	public final int[] triangleB;
	public final int[] triangleC;
	public final int[] triangleHslA;
	public final int[] triangleHslB;
	public final int[] triangleHslC;
	/**
	 * Each face's texture (-1 for none); null when no face is textured.
	 */
	public final int[] triangleTexture;
	public final boolean[] daemonheimUnderlayFaces = {false, true};
	public final float[] daemonheimScales = new float[2];
	/**
	 * The minimap colour (RGB): the overlay's.
	 */
	final int rgb;

	/**
	 * heights are the corners' in the order above.
	 */
	public ShapedTile(int x, int y, int rotation, int[] heights, int overlayHsl, int underlayHsl, int texture, int rgb) {
		for (int corner = 0; corner < 4; corner++) {
			// x steps up for SE and NE, and z for NE and NW; tile (2, 3) has its NE corner at
			// (384, 512).
			origVertexX[corner] = (x + (corner == 1 || corner == 2 ? 1 : 0)) * 128;
			origVertexZ[corner] = (y + (corner >= 2 ? 1 : 0)) * 128;
			origVertexY[corner] = heights[corner];
		}
		// Rotation r puts the diagonal between corners r and r + 2. For example, rotation 1 gives
		// overlay face 1-2-0 and underlay face 3-0-2. & 3 wraps any rotation into 0..3.
		triangleA = new int[] {rotation & 3, rotation + 2 & 3};
		triangleB = new int[] {rotation + 1 & 3, rotation + 3 & 3};
		triangleC = new int[] {rotation + 3 & 3, rotation + 1 & 3};
		triangleHslA = new int[] {overlayHsl, underlayHsl};
		// Each face is one flat colour, so the three vertex colour arrays hold the same values.
		triangleHslB = triangleHslA.clone();
		triangleHslC = triangleHslA.clone();
		// Only the overlay face can be textured.
		triangleTexture = texture < 0 ? null : new int[] {texture, -1};
		this.rgb = rgb;
	}
}
