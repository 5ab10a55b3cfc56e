/* Stand-in for the plugin framework's view of the client's background task (no registry serves it). */
package net.runelite.rs.api;

public interface RSTask
{
}
