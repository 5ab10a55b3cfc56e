/*
 * Adds a hiscore lookup side panel and keeps it in step with its configuration. startUp builds the
 * panel through the injector and puts a toolbar button for it, and shutDown removes the button and
 * drops the panel. A change in the "hiscore" config group sends the live panel back to
 * refreshEndpoint on the Swing thread. The panel can ask for the default endpoint and the custom
 * URL through package-private getters.
 */
package net.runelite.client.plugins.hiscore;

import com.google.inject.Injector;
import com.google.inject.Provides;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.hiscore.HiscoreEndpoint;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;
import net.runelite.client.util.ImageUtil;

@PluginDescriptor(
	name = "HiScore",
	description = "Looks up players' hiscores in a side panel",
	tags = {"hiscores", "lookup", "skills", "stats"}
)
public class HiscorePlugin extends Plugin
{
	@Inject
	private Injector injector;

	@Inject
	private ClientToolbar clientToolbar;

	@Inject
	private HiscoreConfig config;

	private NavigationButton navButton;
	private HiscorePanel hiscorePanel;

	@Provides
	HiscoreConfig provideConfig(ConfigManager configManager)
	{
		// Lets Guice inject HiscoreConfig by having the ConfigManager build it.
		return configManager.getConfig(HiscoreConfig.class);
	}

	@Override
	protected void startUp()
	{
		// Built by the injector so the panel's own injected fields are filled.
		hiscorePanel = injector.getInstance(HiscorePanel.class);
		navButton = NavigationButton.builder()
			.tooltip("Hiscore")
			.icon(ImageUtil.loadImageResource(HiscorePlugin.class, "normal.png"))
			.priority(5)
			.panel(hiscorePanel)
			.build();
		clientToolbar.addNavigation(navButton);
	}

	@Override
	protected void shutDown()
	{
		// The button goes before the panel reference is cleared; the same navButton instance must
		// be passed as was added.
		clientToolbar.removeNavigation(navButton);
		hiscorePanel = null;
	}

	@Subscribe
	public void onConfigChanged(ConfigChanged event)
	{
		// A local copy so the null check and the call use the same reference even if shutDown
		// clears the field in between.
		HiscorePanel panel = hiscorePanel;
		if ("hiscore".equals(event.getGroup()) && panel != null)
		{
			// Queued onto the Swing event thread, where panel changes belong.
			SwingUtilities.invokeLater(panel::refreshEndpoint);
		}
	}

	HiscoreEndpoint getDefaultEndpoint()
	{
		return config.defaultEndpoint();
	}

	/** The custom URL trimmed, empty when unset. */
	String getCustomHiscoreUrl()
	{
		String url = config.customHiscoreUrl();
		// Null becomes "" and spaces are trimmed, so a blank setting reads as empty and means no
		// custom URL.
		return url == null ? "" : url.trim();
	}
}
