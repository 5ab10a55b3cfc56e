/* Stand-in for the plugin framework's event posted when the game canvas gains or loses focus (no registry serves it). */
package net.runelite.api.events;

public final class FocusChanged
{
	private final boolean focused;

	public FocusChanged(boolean focused)
	{
		this.focused = focused;
	}

	public boolean isFocused()
	{
		return focused;
	}
}
