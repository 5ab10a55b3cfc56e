/* Stand-in for the plugin framework's view of the client's clock (no registry serves it). */
package net.runelite.rs.api;

public interface RSClock
{
}
