/*
 * Checks how NanoClock.wait turns elapsed time into a count of game cycles, with the fixed step
 * and with unlocked frame rate while logged in; reset puts the static Settings and Client flags
 * back after each test so that later tests start from false.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.brivebex.engine.task.impl.NanoClock;

class FramePacingTest {

	@AfterEach
	void reset() {
		Settings.UNLOCKED_FPS = false;
		Client.loggedIn = false;
	}

	@Test
	void fixedStepRunsAtLeastOneAndAtMostTenCyclesAndDropsTheBacklog() throws Exception {
		TestClient.start();
		NanoClock clock = new NanoClock();
		clock.mark();
		// Right after mark almost no time has gone, yet wait still reports one cycle, the lower
		// bound.
		assertEquals(1, clock.wait(20, 1));
		// A second back is fifty 20 ms steps, but wait gives ten, and the next assertion shows the
		// mark moved up to now, so the rest is dropped.
		clock.setLastTimeNano(System.nanoTime() - 1_000_000_000L);
		assertEquals(10, clock.wait(20, 1));
		assertTrue(clock.getLastTimeNano() >= System.nanoTime() - 50_000_000L);
	}

	@Test
	void unlockedFpsCountsWholeCyclesWhenLoggedIn() throws Exception {
		TestClient.start();
		Settings.UNLOCKED_FPS = true;
		Client.loggedIn = true;
		NanoClock clock = new NanoClock();
		// 50 ms back with a 20 ms step is two whole steps; the 10 ms left over is not counted.
		clock.setLastTimeNano(System.nanoTime() - 50_000_000L);
		assertEquals(2, clock.wait(20, 1));
		clock.setLastTimeNano(System.nanoTime() - 1_000_000_000L);
		assertEquals(10, clock.wait(20, 1));
	}
}
