/* Stand-in for the plugin framework's config marker (no registry serves it): interfaces ConfigManager.getConfig proxies. */
package net.runelite.client.config;

public interface Config
{
}
