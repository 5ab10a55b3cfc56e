/*
 * Stand-in for the plugin framework's plugin base (no registry serves it). A plugin is also the
 * Guice module of its own injector, so its @Provides methods are installed.
 */
package net.runelite.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Module;

public abstract class Plugin implements Module
{
	@Override
	public void configure(Binder binder)
	{
	}

	protected void startUp() throws Exception
	{
	}

	protected void shutDown() throws Exception
	{
	}
}
