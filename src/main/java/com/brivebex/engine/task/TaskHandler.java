/*
 * Hands blocking work to one daemon worker thread. openSocket appends a task to a linked queue
 * guarded by this object and wakes the worker, which takes tasks in order and runs each outside
 * the lock. Callers keep the returned Task and watch its status and result.
 */
package com.brivebex.engine.task;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Runs queued tasks one at a time on its own thread. A task's status turns 1 when it succeeds and
 * 2 when it fails; its result holds what it made.
 */
public class TaskHandler implements Runnable
{
	private static final int OPEN_SOCKET = 1;

	private Task head;
	private Task tail;

	public TaskHandler()
	{
		Thread thread = new Thread(this, "task-handler");
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Opens a socket to host:port; the result is the connected Socket.
	 */
	public Task openSocket(String host, int port)
	{
		Task task = new Task();
		task.type = OPEN_SOCKET;
		task.objectArgument = host;
		task.intArgument = port;
		synchronized (this)
		{
			if (tail == null)
			{
				head = task;
			}
			else
			{
				tail.next = task;
			}
			tail = task;
			// Wakes the worker if it is waiting on an empty queue.
			notifyAll();
		}
		return task;
	}

	@Override
	public void run()
	{
		while (true)
		{
			Task task;
			synchronized (this)
			{
				while (head == null)
				{
					try
					{
						wait();
					}
					catch (InterruptedException e)
					{
						// An interrupt ends the worker, and tasks still queued are never run.
						return;
					}
				}
				task = head;
				head = task.next;
				if (head == null)
				{
					// When the queue empties, tail is cleared too, so the next openSocket starts a
					// new list at head.
					tail = null;
				}
			}
			try
			{
				if (task.type == OPEN_SOCKET)
				{
					Socket socket = new Socket();
					// The connect waits at most 5000 ms before the task fails.
					socket.connect(new InetSocketAddress((String) task.objectArgument, task.intArgument), 5000);
					task.result = socket;
				}
				// A task of any other type does nothing and is marked as succeeded.
				task.status = 1;
			}
			catch (Exception e)
			{
				task.status = 2;
			}
		}
	}
}
