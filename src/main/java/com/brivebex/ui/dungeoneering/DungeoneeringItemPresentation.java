/*
 * Adjusts how a fixed set of dungeoneering item ids render as icons. configure sets model zoom for
 * some ids, and centreIcon shifts the shared Rasterizer3D view origin by a per-item offset scaled
 * to the draw zoom.
 */
package com.brivebex.ui.dungeoneering;

import com.brivebex.ItemDefinition;
import com.brivebex.Rasterizer3D;

public final class DungeoneeringItemPresentation {
	private DungeoneeringItemPresentation() {
	}

	public static void configure(ItemDefinition definition) {
		// Ids not listed keep whatever model zoom they already had.
		switch (definition.id) {
			case 36001 -> definition.modelZoom = 880;
			case 36012, 36013 -> definition.modelZoom = 1105;
			case 36020, 36021 -> definition.modelZoom = 1343;
			case 36028, 36029 -> definition.modelZoom = 1485;
			case 36030 -> definition.modelZoom = 943;
		}
	}

	public static void centreIcon(ItemDefinition definition, int zoom) {
		int compensationX;
		int compensationY;

		switch (definition.id) {
			case 36001 -> {
				compensationX = 1;
				compensationY = -8;
			}
			case 36012, 36013 -> {
				compensationX = 1;
				compensationY = -17;
			}
			case 36014, 36015 -> {
				compensationX = 0;
				compensationY = -10;
			}
			case 36016, 36017 -> {
				compensationX = 0;
				compensationY = -16;
			}
			case 36018, 36019 -> {
				compensationX = 1;
				compensationY = -5;
			}
			case 36020, 36021 -> {
				compensationX = -1;
				compensationY = -3;
			}
			case 36028, 36029 -> {
				compensationX = 1;
				compensationY = -3;
			}
			case 36030 -> {
				compensationX = 0;
				compensationY = -4;
			}
			case 36031 -> {
				compensationX = -1;
				compensationY = -5;
			}
			default -> {
				// Unlisted ids leave the view origin untouched.
				return;
			}
		}

		// Offsets grow with modelZoom over draw zoom, and Math.max keeps a zero zoom from dividing
		// by zero; with modelZoom 880 and zoom 440 the scale is 2, so item 36001 moves by (2,
		// -16).
		double scale = definition.modelZoom / (double) Math.max(1, zoom);
		Rasterizer3D.originViewX += (int) Math.round(compensationX * scale);
		Rasterizer3D.originViewY += (int) Math.round(compensationY * scale);
	}
}
