/*
 * Paces the loop against System.nanoTime, and each wait returns how many fixed-length cycles to
 * run. Unlocked FPS at game state 25 or above sleeps toward a frame target and counts the whole
 * cycles elapsed. Otherwise it sleeps until the next cycle is due and counts the cycles owed. Both
 * paths return at most 10.
 */
package com.brivebex.engine.task.impl;

import com.brivebex.Client;
import com.brivebex.engine.task.Clock;
import com.brivebex.engine.task.TaskUtils;

import net.runelite.rs.api.RSNanoClock;

public class NanoClock extends Clock implements RSNanoClock
{
	long lastTimeNano;
    private long lastFrameNano;

    public NanoClock()
	{
		lastTimeNano = System.nanoTime();
	}

	@Override
	public void mark()
	{
		lastTimeNano = System.nanoTime();
	}

	@Override
	public int wait(int cycleDuration, int step)
	{
		if(Client.instance.isUnlockedFps() && Client.instance.getRSGameState() >= 25)
		{
            long now = System.nanoTime();
            // nanoTime below a stored mark resets both marks to now and reports one cycle.
            if (now < getLastTimeNano() || now < lastFrameNano)
            {
                lastFrameNano = now;
                setLastTimeNano(now);
                return 1;
            }

            if (Client.instance.getUnlockedFpsTarget() > 0)
            {
                long last = now - lastFrameNano;
                // The target and last are in nanoseconds, and the difference is cut to whole
                // milliseconds: a target of 16,666,666 after 10,000,000 ns gives a 6 ms sleep.
                long toSleep = Client.instance.getUnlockedFpsTarget() - last;
                toSleep /= 1000000;
                if (toSleep > 0)
                {
                    try
                    {
						if(0 == toSleep % 10)
						{
							Thread.sleep(toSleep - 1);
							Thread.sleep(1);
						}
						else
						{
							Thread.sleep(toSleep);
						}
                    }
                    catch (InterruptedException e)
                    {
						e.printStackTrace();
                    }
                    now = System.nanoTime();
                }
            }

            lastFrameNano = now;

            long cycleNano = cycleDuration * 1000000L;
            // Only whole cycles count, and the mark advances by exactly those, so the remainder
            // carries: with 20 ms cycles and 45 ms elapsed, 2 are returned and 5 ms carry over.
            int cycles = (int) ((now - getLastTimeNano()) / cycleNano);
            setLastTimeNano(getLastTimeNano() + cycles * cycleNano);
            // The cap applies after the mark has advanced, so cycles past 10 are dropped, not
            // deferred.
            if (cycles > 10)
            {
                cycles = 10;
            }
            return cycles;
		}
		else
		{
			long remainderInNs = step * 1000000L;
			// This is the time until the next cycle is due, raised to at least step ms, so the
			// loop sleeps every call.
			long measuredWait = lastTimeNano - System.nanoTime();
			if (measuredWait < remainderInNs)
			{
				measuredWait = remainderInNs;
			}
			TaskUtils.sleep(measuredWait / 1000000L);

			long now = System.nanoTime();
			int simulationCycles;
			// Runs at least once and at most ten times, adding one cycle per pass while the mark
			// lags now.
			for (simulationCycles = 0; simulationCycles < 10 && (
					simulationCycles < 1
							|| this.lastTimeNano < now
			); ++simulationCycles)
			{
				this.lastTimeNano += cycleDuration * 1000000L;
			}

			// If ten cycles still leave the mark behind, it jumps to now and the backlog is
			// dropped.
			if (this.lastTimeNano < now)
			{
				this.lastTimeNano = now;
			}
			return simulationCycles;
		}
	}

	@Override
	public long getLastTimeNano()
	{
		return lastTimeNano;
	}

	@Override
	public void setLastTimeNano(long lastTimeNano)
	{
		this.lastTimeNano = lastTimeNano;
	}
}
