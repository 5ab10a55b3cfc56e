/* Stand-in for the plugin framework's view of the client's nano clock (no registry serves it). */
package net.runelite.rs.api;

public interface RSNanoClock extends RSClock
{
	long getLastTimeNano();

	void setLastTimeNano(long lastTimeNano);
}
