/*
 * Checks the flags FrustumCuller.frustumTest returns for a 100-unit box placed at different points
 * before one fixed, level camera: visible, visible and crossing the near plane, or 0 when the box
 * is behind, beyond the far plane or outside a side plane.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FrustumCullerTest {

	/**
	 * A 100-unit cube at (x, 0, z) from a level camera looking along z.
	 */
	static int test(int x, int z) {
		AABB box = new AABB();
		box.xMidOffset = 50;
		box.yMidOffset = 50;
		box.zMidOffset = 50;
		return FrustumCuller.frustumTest(box, x, 0, z, 0, 65536, 0, 65536, 512, 256, 167, 3500);
	}

	@Test
	void flagsVisibleNearAndCulledBoxes() {
		assertEquals(FrustumCuller.FLAG_VISIBLE, test(0, 1000));
		assertEquals(FrustumCuller.FLAG_VISIBLE | FrustumCuller.FLAG_NEAR_CLIP, test(0, 60));
		assertEquals(0, test(0, -200), "behind");
		assertEquals(0, test(0, 3600), "past the far plane");
		assertEquals(0, test(1000, 500), "off to the right");
		assertEquals(FrustumCuller.FLAG_VISIBLE, test(290, 500), "one corner inside the right plane");
	}
}
