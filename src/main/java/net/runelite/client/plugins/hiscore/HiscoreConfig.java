/*
 * Declares the settings stored under the "hiscore" group: whether player menus get a lookup entry,
 * a fallback hiscore endpoint, and a custom hiscore address that defaults to the constant below.
 */
package net.runelite.client.plugins.hiscore;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.hiscore.HiscoreEndpoint;

@ConfigGroup("hiscore")
public interface HiscoreConfig extends Config
{
	String RUNE_HAVEN_PLAYER_URL = "https://hiscores.example/player.php";

	@ConfigItem(
		keyName = "playerOption",
		name = "Player lookup option",
		description = "Adds a Lookup option to player right-click menus",
		position = 0
	)
	default boolean playerOption()
	{
		return true;
	}

	/**
	 * This method carries no ConfigItem annotation, unlike its neighbours, so it is not declared
	 * as a listed item; it simply yields NORMAL.
	 */
	default HiscoreEndpoint defaultEndpoint()
	{
		return HiscoreEndpoint.NORMAL;
	}

	@ConfigItem(
		keyName = "customHiscoreUrl",
		name = "Custom hiscore URL",
		description = "Example Realm player.php URL or an index_lite-compatible hiscore URL. Leave blank to use Example Realm.",
		position = 2
	)
	default String customHiscoreUrl()
	{
		// The default is non-blank, so a custom address is in effect unless the user clears it.
		return RUNE_HAVEN_PLAYER_URL;
	}
}
