/* Stand-in for the plugin framework's event posted when a config value changes (no registry serves it). */
package net.runelite.client.events;

public final class ConfigChanged
{
	/**
	 * Only group and key are carried, unlike RuneLite's ConfigChanged, which also holds the old
	 * and new value.
	 */
	private final String group;
	private final String key;

	public ConfigChanged(String group, String key)
	{
		this.group = group;
		this.key = key;
	}

	public String getGroup()
	{
		return group;
	}

	public String getKey()
	{
		return key;
	}
}
