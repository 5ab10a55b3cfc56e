/* Stand-in for the plugin framework's event posted once every client cycle (no registry serves it). */
package net.runelite.api.events;

public final class ClientTick
{
}
