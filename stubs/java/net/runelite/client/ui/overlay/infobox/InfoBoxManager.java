/* Stand-in for the plugin framework's infobox list (no registry serves it): the client draws these boxes in order. */
package net.runelite.client.ui.overlay.infobox;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

@Singleton
public class InfoBoxManager
{
	private final List<InfoBox> infoBoxes = new CopyOnWriteArrayList<>();

	public void addInfoBox(InfoBox box)
	{
		infoBoxes.add(box);
	}

	public void removeInfoBox(InfoBox box)
	{
		infoBoxes.remove(box);
	}

	public List<InfoBox> getInfoBoxes()
	{
		return infoBoxes;
	}
}
