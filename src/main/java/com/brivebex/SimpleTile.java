/*
 * Holds one floor tile's four corner colours, texture and minimap RGB, all fixed at construction;
 * only daemonheimScale can change afterwards.
 */
package com.brivebex;

/**
 * Stands in for the engine's world: a whole-tile floor, its corner colours (packed HSL, 12345678
 * for none), texture (-1 for none) and minimap colour. Corners run south-west (the tile's own
 * corner, its centre point in the scene grid), south-east, north-east, north-west.
 */
public class SimpleTile {

	private final int swColor;
	private final int seColor;
	private final int neColor;
	private final int nwColor;
	private final int texture;
	private final int rgb;
	/**
	 * Every SimpleTile that Scene builds passes true here.
	 */
	final boolean flat;
	/**
	 * Above 0, the tile is a Daemonheim floor drawn with textures this many units a repeat.
	 */
	public float daemonheimScale;

	public SimpleTile(int swColor, int seColor, int neColor, int nwColor, int texture, int rgb, boolean flat) {
		this.swColor = swColor;
		this.seColor = seColor;
		this.neColor = neColor;
		this.nwColor = nwColor;
		this.texture = texture;
		this.rgb = rgb;
		this.flat = flat;
	}

	public int getSwColor() {
		return swColor;
	}

	public int getSeColor() {
		return seColor;
	}

	public int getNeColor() {
		return neColor;
	}

	public int getNwColor() {
		return nwColor;
	}

	public int getCenterColor() {
		// The centre colour is the south-west corner's, since that corner is the tile's own grid
		// point.
		return swColor;
	}

	public int getNorthEastColor() {
		// The same value as getNeColor.
		return neColor;
	}

	public int getTexture() {
		return texture;
	}

	/**
	 * The minimap colour (RGB).
	 */
	public int getRGB() {
		return rgb;
	}
}
