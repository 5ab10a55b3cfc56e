/*
 * Stand-in for the plugin framework's event bus (no registry serves it): the one-argument
 * @Subscribe methods of registered objects receive each posted event of their argument's class, on
 * the posting thread.
 */
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class EventBus
{
	private static final Logger log = LoggerFactory.getLogger(EventBus.class);

	private static final class Subscriber
	{
		final Object target;
		final Method method;

		Subscriber(Object target, Method method)
		{
			this.target = target;
			this.method = method;
		}
	}

	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	public void register(Object target)
	{
		for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass())
		{
			for (Method method : c.getDeclaredMethods())
			{
				if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1)
				{
					method.setAccessible(true);
					subscribers.add(new Subscriber(target, method));
				}
			}
		}
	}

	public void unregister(Object target)
	{
		subscribers.removeIf(s -> s.target == target);
	}

	/** Delivers the event; a failing subscriber is logged and the others still get it. */
	public void post(Object event)
	{
		for (Subscriber s : subscribers)
		{
			// Any event that is an instance of the parameter type matches, subclasses included,
			// unlike RuneLite's EventBus, which delivers only to subscribers of the event's exact
			// class.
			if (s.method.getParameterTypes()[0].isInstance(event))
			{
				try
				{
					s.method.invoke(s.target, event);
				}
				catch (InvocationTargetException | IllegalAccessException e)
				{
					log.warn("{} failed on {}", s.method, event, e instanceof InvocationTargetException ? e.getCause() : e);
				}
			}
		}
	}
}
