/*
 * Names the game site's hiscore page as a parsed URL with a display name for menus.
 */
package net.runelite.client.hiscore;

import okhttp3.HttpUrl;

/** The game site's hiscore lists, used when no custom hiscore URL is set. */
public enum HiscoreEndpoint
{
	NORMAL("Normal", "https://game-site.example/m=hiscore/index_lite.ws");

	private final String name;
	private final HttpUrl hiscoreURL;

	HiscoreEndpoint(String name, String url)
	{
		this.name = name;
		// HttpUrl.get throws on a malformed URL, which would fail when the enum class loads.
		this.hiscoreURL = HttpUrl.get(url);
	}

	public HttpUrl getHiscoreURL()
	{
		return hiscoreURL;
	}

	@Override
	public String toString()
	{
		// The display name, not the constant name, is what lists and combo boxes show.
		return name;
	}
}
