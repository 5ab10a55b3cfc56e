/*
 * Mirrors the live entries from TimersAndBuffs as infoboxes. On every client tick while running
 * and logged in, onClientTick takes a snapshot, drops boxes whose entry is gone or disabled, then
 * adds boxes for new enabled entries and swaps the fresh entry into existing ones. The boxes map
 * is the only record of what has been added to the InfoBoxManager, and every method that touches
 * it is synchronized. Reaching the login screen clears TimersAndBuffs and removes all boxes, and
 * shutDown removes them too.
 */
package net.runelite.client.plugins.timers;

import com.google.inject.Provides;
import com.brivebex.Sprite;
import com.brivebex.TimersAndBuffs;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.events.ClientTick;
import net.runelite.api.events.GameStateChanged;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.infobox.InfoBox;
import net.runelite.client.ui.overlay.infobox.InfoBoxManager;

/**
 * Shows the active timers and buffs held by {@link TimersAndBuffs} as infoboxes,
 * filtered by the per-timer toggles in the config.
 */
@PluginDescriptor(
	name = "Timers & Buffs",
	description = "Displays Rune Haven's active buffs and cooldowns as infoboxes",
	tags = {"potions", "cooldown", "antifire", "freeze", "vengeance"},
	enabledByDefault = true
)
public class TimersPlugin extends Plugin
{
	@Inject private Client client;
	@Inject private TimersConfig config;
	@Inject private InfoBoxManager infoBoxManager;

	// Maps an entry key to the box currently registered for it; any box added to the manager must
	// also be put here, or it can never be removed.
	private final Map<Integer, TimerBox> boxes = new HashMap<>();
	// Set by startUp and cleared by shutDown; ticks arriving while it is false do nothing.
	private boolean running;

	@Provides
	TimersConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(TimersConfig.class);
	}

	@Override
	protected synchronized void startUp()
	{
		running = true;
	}

	@Override
	protected synchronized void shutDown()
	{
		running = false;
		removeBoxes();
	}

	// Removes each box from the manager before clearing the map, so none stays on screen
	// untracked.
	private void removeBoxes()
	{
		boxes.values().forEach(infoBoxManager::removeInfoBox);
		boxes.clear();
	}

	@Subscribe
	public synchronized void onGameStateChanged(GameStateChanged event)
	{
		if (event.getGameState() == GameState.LOGIN_SCREEN)
		{
			TimersAndBuffs.clear();
			removeBoxes();
		}
	}

	@Subscribe
	public synchronized void onClientTick(ClientTick event)
	{
		if (!running || client.getGameState() != GameState.LOGGED_IN)
		{
			return;
		}

		// Taken once, so both passes below work from the same set of entries.
		Map<Integer, TimersAndBuffs.Entry> live = TimersAndBuffs.snapshot();

		// Drop boxes for entries that expired (or whose enablement was toggled off).
		boxes.entrySet().removeIf(e ->
		{
			if (live.containsKey(e.getKey()) && enabled(e.getKey()))
			{
				return false;
			}
			infoBoxManager.removeInfoBox(e.getValue());
			return true;
		});

		// Add boxes for new entries; refresh the backing entry reference on existing ones.
		for (TimersAndBuffs.Entry entry : live.values())
		{
			if (!enabled(entry.key()))
			{
				continue;
			}

			TimerBox box = boxes.get(entry.key());
			// box.entry still holds last tick's entry, so a differing icon or icon type means the
			// image is stale; the old box is removed and a new one is built below.
			if (box != null && (box.entry.icon() != entry.icon() || box.entry.iconType() != entry.iconType()))
			{
				// The icon changed, so the box is rebuilt with the new image.
				infoBoxManager.removeInfoBox(box);
				boxes.remove(entry.key());
				box = null;
			}
			if (box == null)
			{
				// Entries without an icon get no box.
				Sprite sprite = TimersAndBuffs.icon(entry);
				// If no sprite is found, the key stays out of the map, so creation is tried again
				// on the next tick.
				if (sprite != null)
				{
					box = new TimerBox(sprite.toBufferedImage(), entry);
					infoBoxManager.addInfoBox(box);
					boxes.put(entry.key(), box);
				}
			}
			else
			{
				// Swapping the entry lets the same box show the new remaining time; entry is
				// volatile, so getText and render, called when the overlay draws, read the latest
				// one.
				box.entry = entry;
			}
		}
	}

	/** Whether the given effect is enabled in the config. */
	private boolean enabled(int key)
	{
		switch (key)
		{
			case 0:
				return config.timer0();
			case 1:
				return config.timer1();
			case 2:
				return config.timer2();
			case 3:
				return config.timer3();
			case 4:
				return config.timer4();
			case 5:
				return config.timer5();
			case 6:
				return config.timer6();
			case 7:
				return config.timer7();
			case 8:
				return config.timer8();
			case 9:
				return config.timer9();
			case 10:
				return config.timer10();
			case 11:
				return config.timer11();
			case 12:
				return config.timer12();
			case 13:
				return config.timer13();
			case 14:
				return config.timer14();
			case 15:
				return config.timer15();
			case 16:
				return config.timer16();
			case 17:
				return config.timer17();
			case 18:
				return config.timer18();
			case 19:
				return config.timer19();
			case 20:
				return config.timer20();
			case 21:
				return config.timer21();
			case 22:
				return config.timer22();
			case 23:
				return config.timer23();
			case 24:
				return config.timer24();
			case 25:
				return config.timer25();
			case 26:
				return config.timer26();
			case 27:
				return config.timer27();
			case 28:
				return config.timer28();
			case 29:
				return config.timer29();
			case 30:
				return config.timer30();
			case 31:
				return config.timer31();
			case 32:
				return false;
			case 33:
				return config.timer33();
			case 34:
				return config.timer34();
			case 35:
				return config.timer35();
			case 36:
				return config.timer36();
			case 37:
				return config.timer37();
			case 38:
				return config.timer38();
			case 39:
				return config.timer39();
			case 40:
				return config.timer40();
			case 41:
				return config.timer41();
			default:
				// Keys without a case, such as negative ones or ones above 41, are always shown.
				return true;
		}
	}

	private final class TimerBox extends InfoBox
	{
		private volatile TimersAndBuffs.Entry entry;

		TimerBox(BufferedImage image, TimersAndBuffs.Entry entry)
		{
			super(image, TimersPlugin.this);
			this.entry = entry;
			// The tooltip is set once from the first entry and is not updated when the entry is
			// swapped.
			setTooltip(TimersAndBuffs.name(entry));
		}

		@Override
		public String getName()
		{
			return "TimersPlugin_TimerBox_" + entry.key();
		}

		@Override
		public String getText()
		{
			if (entry.infinite())
			{
				return "";
			}
			long s = entry.secondsRemaining();
			// For 125 seconds this gives 2:05; below a minute the plain count is shown, so 59
			// gives 59.
			return s >= 60 ? String.format("%d:%02d", s / 60, s % 60) : Long.toString(s);
		}

		@Override
		public Color getTextColor()
		{
			// Red covers the last ten seconds, from 10 down to 0, and never applies to infinite
			// entries.
			return !entry.infinite() && entry.secondsRemaining() <= 10 ? Color.RED : Color.GREEN;
		}

		@Override
		public boolean render()
		{
			// Hides the box as soon as it reaches zero, even while its entry is still in the
			// snapshot; it is removed when a later tick no longer finds the entry.
			return entry.infinite() || entry.secondsRemaining() > 0;
		}
	}
}
