/*
 * Declares the anti-drag settings: a delay in client cycles and two keys that decide when it
 * applies.
 */
package net.runelite.client.plugins.antidrag;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

@ConfigGroup(AntiDragPlugin.CONFIG_GROUP)
public interface AntiDragConfig extends Config
{
	@ConfigItem(
		keyName = "dragDelay",
		name = "Drag delay",
		description = "Client cycles (20 ms) an item must be held before it drags",
		position = 0
	)
	default int dragDelay()
	{
		// 30 cycles at 20 ms each is 600 ms.
		return 30;
	}

	@ConfigItem(
		keyName = "onShiftOnly",
		name = "On shift only",
		description = "Apply the delay only while shift is held",
		position = 1
	)
	default boolean onShiftOnly()
	{
		// When true, the delay applies only while shift is held, so the ctrl option has no part.
		return true;
	}

	@ConfigItem(
		keyName = "disableOnCtrl",
		name = "Disable on ctrl",
		description = "Use the normal delay while ctrl is held (when not on shift only)",
		position = 2
	)
	default boolean disableOnCtrl()
	{
		// Consulted only when onShiftOnly is false.
		return false;
	}
}
