/* Stand-in for the plugin framework's key listener (no registry serves it). */
package net.runelite.client.input;

public interface KeyListener extends java.awt.event.KeyListener
{
}
