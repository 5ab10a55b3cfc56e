/*
 * Sleeps for a number of milliseconds and does nothing for zero or negative values. A multiple of
 * ten is split into two sleeps: 20 becomes 19 then 1. Interrupts are printed and swallowed.
 */
package com.brivebex.engine.task;

public class TaskUtils
{
	public static void sleep(long time)
	{
		if (time > 0)
		{
			if (0 == time % 10)
			{
				try
				{
					Thread.sleep(time - 1);
					Thread.sleep(1);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					Thread.sleep(time);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
