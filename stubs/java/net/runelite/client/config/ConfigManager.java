/*
 * Stand-in for the plugin framework's config manager (no registry serves it). Values live in
 * plugins.properties in the cache folder as "group.key=value", which a person may edit: the file is
 * read again when it changes (refresh), and each changed value posts ConfigChanged, as setters do.
 * getConfig writes the defaults of a config's items that the file lacks, so every key shows there.
 */
package net.runelite.client.config;

import com.brivebex.Utility;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.ConfigChanged;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ConfigManager
{
	private static final Logger log = LoggerFactory.getLogger(ConfigManager.class);

	private final EventBus eventBus;
	private final File file = new File(Utility.findcachedir(), "plugins.properties");
	private Map<String, String> values;
	private long loadedStamp = -1;

	@Inject
	public ConfigManager(EventBus eventBus)
	{
		this.eventBus = eventBus;
		values = read();
	}

	public synchronized String getConfiguration(String group, String key)
	{
		return values.get(group + "." + key);
	}

	public void setConfiguration(String group, String key, String value)
	{
		synchronized (this)
		{
			if (Objects.equals(values.put(group + "." + key, value), value))
			{
				return;
			}
			write();
		}
		eventBus.post(new ConfigChanged(group, key));
	}

	/** Reads the file again if it changed since it was last read or written, posting each changed value. */
	public void refresh()
	{
		Map<String, String> before;
		Map<String, String> after;
		synchronized (this)
		{
			if (file.lastModified() == loadedStamp)
			{
				return;
			}
			before = values;
			after = values = read();
		}
		TreeSet<String> keys = new TreeSet<>(before.keySet());
		keys.addAll(after.keySet());
		for (String k : keys)
		{
			int dot = k.indexOf('.');
			if (dot > 0 && !Objects.equals(before.get(k), after.get(k)))
			{
				eventBus.post(new ConfigChanged(k.substring(0, dot), k.substring(dot + 1)));
			}
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T extends Config> T getConfig(Class<T> type)
	{
		String group = type.getAnnotation(ConfigGroup.class).value();
		InvocationHandler handler = new InvocationHandler()
		{
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
			{
				ConfigItem item = method.getAnnotation(ConfigItem.class);
				if (method.getDeclaringClass() == Object.class)
				{
					return method.invoke(this, args);
				}
				if (item == null)
				{
					return InvocationHandler.invokeDefault(proxy, method, args);
				}
				if (args != null && args.length == 1)
				{
					setConfiguration(group, item.keyName(), args[0] instanceof Enum ? ((Enum<?>) args[0]).name() : String.valueOf(args[0]));
					return null;
				}
				String value = getConfiguration(group, item.keyName());
				if (value != null)
				{
					try
					{
						return parse(value.trim(), method.getReturnType());
					}
					catch (IllegalArgumentException e)
					{
						log.warn("Bad value {}.{}={}, using the default", group, item.keyName(), value);
					}
				}
				return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
			}
		};
		T config = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
		boolean added = false;
		for (Method method : type.getMethods())
		{
			ConfigItem item = method.getAnnotation(ConfigItem.class);
			// Defaults are stored as a side effect of getConfig, unlike RuneLite, where they are
			// written through ConfigManager.setDefaultConfiguration.
			if (item != null && method.isDefault() && method.getParameterCount() == 0 && !values.containsKey(group + "." + item.keyName()))
			{
				try
				{
					Object value = InvocationHandler.invokeDefault(config, method);
					values.put(group + "." + item.keyName(), value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
					added = true;
				}
				catch (Throwable e)
				{
					log.warn("No default for {}", method, e);
				}
			}
		}
		if (added)
		{
			write();
		}
		return config;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object parse(String value, Class<?> type)
	{
		if (type == boolean.class)
		{
			if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
			{
				throw new IllegalArgumentException(value);
			}
			return Boolean.parseBoolean(value);
		}
		if (type == int.class)
		{
			return Integer.parseInt(value);
		}
		if (type.isEnum())
		{
			return Enum.valueOf((Class<Enum>) type, value);
		}
		return value;
	}

	private Map<String, String> read()
	{
		Properties p = new Properties();
		if (file.isFile())
		{
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
			{
				p.load(in);
			}
			catch (IOException e)
			{
				log.warn("Cannot read {}", file, e);
			}
		}
		loadedStamp = file.lastModified();
		Map<String, String> map = new HashMap<>();
		p.stringPropertyNames().forEach(k -> map.put(k, p.getProperty(k)));
		return map;
	}

	/** Writes the values sorted, one "group.key=value" a line, with only backslashes escaped. */
	private void write()
	{
		try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8))
		{
			out.println("# Plugin settings: group.key=value. Edits are picked up while the client runs.");
			new TreeMap<>(values).forEach((k, v) -> out.println(k + "=" + v.replace("\\", "\\\\")));
		}
		catch (IOException e)
		{
			log.warn("Cannot write {}", file, e);
		}
		loadedStamp = file.lastModified();
	}
}
