/* Stand-in for the plugin framework's client thread (no registry serves it): invoked tasks run in order on the game loop's next cycle. */
package net.runelite.client.callback;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Singleton;

@Singleton
public class ClientThread
{
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	/**
	 * Always queues, even on the game loop's own thread; RuneLite's invoke runs the task at once
	 * when it is already on the client thread, and its Supplier form re-queues a task that returns
	 * false.
	 */
	public void invoke(Runnable task)
	{
		tasks.add(task);
	}

	/** Runs the waiting tasks; the game loop calls this each cycle. */
	public void runTasks()
	{
		for (Runnable task; (task = tasks.poll()) != null; )
		{
			task.run();
		}
	}
}
