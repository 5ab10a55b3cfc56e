/*
 * Covers two Yama helpers. YamaSpotEffects.stepGraphic advances an entity's graphic by one step
 * and reports each frame to a callback once, including a frame of zero length. It ends the graphic
 * by setting its id to -1 and sounds again after a reset. OathplateProgressBar.update parses
 * comma-separated messages into the static BARS table, and visible decides by a tick and a second
 * argument whether a bar shows.
 */
package com.brivebex.ui.yama;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.brivebex.Animation;
import com.brivebex.Client;
import com.brivebex.Entity;

class YamaRulesTest {

	@Test
	void eachFrameSoundsOnceAndARestartSoundsAgain() {
		Entity entity = new Entity();
		entity.graphicId = 3240;
		Animation animation = new Animation();
		animation.frameCount = 3;
		animation.durations = new int[] {2, 0, 2};
		List<Integer> sounded = new ArrayList<>();
		for (int cycle = 0; cycle < 3; cycle++) {
			YamaSpotEffects.stepGraphic(entity, animation, sounded::add);
		}
		assertEquals(List.of(0, 1, 2), sounded, "the zero-length frame is passed and still sounds");
		for (int cycle = 0; cycle < 3; cycle++) {
			YamaSpotEffects.stepGraphic(entity, animation, sounded::add);
		}
		// After six calls the graphic has run out and is cleared to -1, and no further sounds have
		// been added.
		assertEquals(-1, entity.graphicId);
		assertEquals(3, sounded.size());
		// A restart resets the id, the frame and the frame cycle; after that, frame 0 sounds
		// again.
		entity.graphicId = 3240;
		entity.graphicFrame = 0;
		entity.graphicFrameCycle = 0;
		YamaSpotEffects.stepGraphic(entity, animation, sounded::add);
		assertEquals(List.of(0, 1, 2, 0), sounded);
	}

	@Test
	void oathplateBarShowsOnItsSlotUntilHiddenOrExpired() {
		Client.tick = 1000;
		// With Client.tick at 1000, bar 1 shows at tick 1099 but not at 1100, and only for second
		// argument 2, not 0.
		OathplateProgressBar.update("1,3400,3650,2,3,9");
		OathplateProgressBar bar = OathplateProgressBar.BARS[1];
		assertTrue(bar.visible(1099, 2));
		assertFalse(bar.visible(1099, 0));
		assertFalse(bar.visible(1100, 2));
		assertEquals(3400, bar.x());
		// A message for index 2 and a five-field message are both ignored, leaving bar 1 as it
		// was.
		OathplateProgressBar.update("2,1,1,2,3,9");
		OathplateProgressBar.update("1,1,1,2,3");
		assertEquals(3400, bar.x(), "unknown bars and short messages change nothing");
		// hide turns the bar off at once, even at tick 1001.
		OathplateProgressBar.update("1,hide");
		assertFalse(bar.visible(1001, 2));
	}
}
