/*
 * Checks SkullIcons and HetLightEffects against fixed cases. nativeFrame turns three arguments
 * into a frame number, or -1 when none applies, and select returns a sprite from the given array
 * or null. height returns 350 or 0 depending on x and region, and returns 40 when it is given 40.
 */
package com.brivebex.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.brivebex.Sprite;
import com.brivebex.ui.overhead.SkullIcons;
import com.brivebex.ui.toa.het.HetLightEffects;

class HeadIconAndLightRulesTest {

	@Test
	void skullLevelsMapToNativeFramesModesFirst() {
		assertEquals(23, SkullIcons.nativeFrame(2, 12, false));
		assertEquals(30, SkullIcons.nativeFrame(17, 22, true));
		assertEquals(14, SkullIcons.nativeFrame(2, -1, false));
		assertEquals(17, SkullIcons.nativeFrame(17, -1, false));
		assertEquals(31, SkullIcons.nativeFrame(8, 3, true));
		assertEquals(24, SkullIcons.nativeFrame(3, 3, true));
		// The same first two arguments with true give 31 on the line above, so the boolean alone
		// decides whether any frame applies.
		assertEquals(-1, SkullIcons.nativeFrame(8, 3, false));
		Sprite fallback = new Sprite(1, 1);
		// assertSame checks that select hands back the very sprite object held in the array, even
		// though the array's first element is null.
		assertSame(fallback, SkullIcons.select(1, -1, true, new Sprite[] {null, fallback}));
		// With a one-element array the case (5, -1, false) gives null rather than an exception.
		assertEquals(null, SkullIcons.select(5, -1, false, new Sprite[] {fallback}));
	}

	@Test
	void hetLightsRiseOnlyFromTheGroundInItsRegion() {
		assertEquals(350, HetLightEffects.height(2064, 0, 14674));
		assertEquals(350, HetLightEffects.height(2120, 0, 14674));
		// x 2120 still gives 350 but 2121 gives 0, so the upper edge of the lit range lies between
		// them.
		assertEquals(0, HetLightEffects.height(2121, 0, 14674));
		// The same x in region 14675 gives 0, which ties the rise to region 14674.
		assertEquals(0, HetLightEffects.height(2064, 0, 14675));
		// An x inside the range with a second argument of 40 gives 40, not 350.
		assertEquals(40, HetLightEffects.height(2113, 40, 14674));
	}
}
