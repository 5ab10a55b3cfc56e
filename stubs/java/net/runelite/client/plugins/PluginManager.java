/*
 * Stand-in for the plugin framework's plugin manager (no registry serves it). Each plugin gets a
 * child injector binding it and installing its @Provides methods; a plugin runs when its enabled
 * key ("plugins.<class name in lower case>") says so, else as its descriptor's enabledByDefault.
 * Changing that key starts or stops it.
 */
package net.runelite.client.plugins;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class PluginManager
{
	private static final Logger log = LoggerFactory.getLogger(PluginManager.class);
	/**
	 * Enabled keys live in this group, unlike RuneLite, which keeps them in its "runelite" group.
	 */
	private static final String GROUP = "plugins";

	private final Injector injector;
	private final ConfigManager configManager;
	private final EventBus eventBus;
	private final List<Plugin> plugins = new ArrayList<>();
	private final List<Plugin> active = new ArrayList<>();

	@Inject
	PluginManager(Injector injector, ConfigManager configManager, EventBus eventBus)
	{
		this.injector = injector;
		this.configManager = configManager;
		this.eventBus = eventBus;
		eventBus.register(this);
	}

	public void loadPlugins(List<Class<? extends Plugin>> classes) throws ReflectiveOperationException
	{
		for (Class<? extends Plugin> type : classes)
		{
			Plugin plugin = type.getDeclaredConstructor().newInstance();
			injector.createChildInjector(binder ->
			{
				binder.bind((Class<Plugin>) type).toInstance(plugin);
				binder.install(plugin);
			});
			plugins.add(plugin);
			String key = key(plugin);
			if (configManager.getConfiguration(GROUP, key) == null)
			{
				configManager.setConfiguration(GROUP, key, Boolean.toString(type.getAnnotation(PluginDescriptor.class).enabledByDefault()));
			}
			setRunning(plugin, isEnabled(plugin));
		}
	}

	private boolean isEnabled(Plugin plugin)
	{
		return Boolean.parseBoolean(configManager.getConfiguration(GROUP, key(plugin)));
	}

	@Subscribe
	public void onConfigChanged(ConfigChanged event)
	{
		if (GROUP.equals(event.getGroup()))
		{
			plugins.stream().filter(p -> key(p).equals(event.getKey())).forEach(p -> setRunning(p, isEnabled(p)));
		}
	}

	private synchronized void setRunning(Plugin plugin, boolean run)
	{
		if (run == active.contains(plugin))
		{
			return;
		}
		try
		{
			if (run)
			{
				plugin.startUp();
				eventBus.register(plugin);
				active.add(plugin);
			}
			else
			{
				eventBus.unregister(plugin);
				active.remove(plugin);
				plugin.shutDown();
			}
		}
		catch (Exception e)
		{
			log.warn("Plugin {} failed to {}", plugin.getClass().getSimpleName(), run ? "start" : "stop", e);
		}
	}

	private static String key(Plugin plugin)
	{
		return plugin.getClass().getSimpleName().toLowerCase(Locale.ROOT);
	}
}
