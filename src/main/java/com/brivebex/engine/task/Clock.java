/*
 * Abstract timing base; NanoClock implements mark and wait to pace cycles.
 */
package com.brivebex.engine.task;

import net.runelite.rs.api.RSClock;

public abstract class Clock implements RSClock
{

	public abstract void mark();

	public abstract int wait(int cycleDuration, int step);
}
