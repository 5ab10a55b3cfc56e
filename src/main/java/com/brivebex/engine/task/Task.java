/*
 * Holds a queued task's status, result and arguments; tasks chain through next.
 */
package com.brivebex.engine.task;

import net.runelite.rs.api.RSTask;

public class Task implements RSTask
{

	/**
	 * Volatile so status and result written on one thread are seen by another.
	 */
	public volatile int status = 0;
	public int intArgument;
	public volatile Object result;
	Task next;
	int type;
	Object objectArgument;
}
