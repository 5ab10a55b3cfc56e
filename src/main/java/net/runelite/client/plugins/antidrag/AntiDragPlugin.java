/*
 * Sets the client's inventory drag delay to the configured value while its conditions hold, and
 * back to DEFAULT_DELAY otherwise. Shift and ctrl state come from key events, while focus loss and
 * the login screen clear them. Each change queues updateDelay on the client thread, which
 * recomputes the delay from the current flags and config.
 */
package net.runelite.client.plugins.antidrag;

import com.google.inject.Provides;

import java.awt.event.KeyEvent;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.events.FocusChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.input.KeyListener;
import net.runelite.client.input.KeyManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;

@PluginDescriptor(
	name = "Anti Drag",
	description = "Prevent dragging an item for a specified delay",
	tags = {"antidrag", "delay", "inventory", "items"},
	enabledByDefault = false
)
public class AntiDragPlugin extends Plugin implements KeyListener
{
	static final String CONFIG_GROUP = "antiDrag";
	// The delay restored whenever the override is off or the plugin stops.
	static final int DEFAULT_DELAY = 5;

	@Inject
	private Client client;

	@Inject
	private ClientThread clientThread;

	@Inject
	private AntiDragConfig config;

	@Inject
	private KeyManager keyManager;

	// These are volatile because input and event callbacks write them while the client-thread task
	// reads them.
	private volatile boolean running;
	private volatile boolean shiftHeld;
	private volatile boolean ctrlHeld;
	private volatile boolean focused = true;

	@Provides
	AntiDragConfig getConfig(ConfigManager configManager)
	{
		return configManager.getConfig(AntiDragConfig.class);
	}

	@Override
	protected void startUp()
	{
		shiftHeld = false;
		ctrlHeld = false;
		focused = true;
		running = true;
		keyManager.registerKeyListener(this);
		updateDelay();
	}

	@Override
	protected void shutDown()
	{
		// running is cleared before updateDelay so the queued task restores the default.
		running = false;
		shiftHeld = false;
		ctrlHeld = false;
		keyManager.unregisterKeyListener(this);
		updateDelay();
	}

	private void updateDelay()
	{
		clientThread.invoke(() ->
		{
			// With onShiftOnly on, shift must be held and the ctrl test is skipped. With it off
			// and disableOnCtrl on, holding ctrl gives false, so DEFAULT_DELAY applies.
			boolean override = running
				&& focused
				&& (!config.onShiftOnly() || shiftHeld)
				&& (!config.disableOnCtrl() || config.onShiftOnly() || !ctrlHeld);

			// A negative configured delay is clamped to 0.
			client.setInventoryDragDelay(override ? Math.max(0, config.dragDelay()) : DEFAULT_DELAY);
		});
	}

	@Override
	public void keyTyped(KeyEvent e)
	{
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_SHIFT)
		{
			shiftHeld = true;
		}
		else if (e.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			ctrlHeld = true;
		}
		else
		{
			// Other keys return early and queue no work.
			return;
		}

		updateDelay();
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_SHIFT)
		{
			shiftHeld = false;
		}
		else if (e.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			ctrlHeld = false;
		}
		else
		{
			return;
		}

		updateDelay();
	}

	@Subscribe
	public void onConfigChanged(ConfigChanged e)
	{
		if (CONFIG_GROUP.equals(e.getGroup()))
		{
			updateDelay();
		}
	}

	@Subscribe
	public void onFocusChanged(FocusChanged e)
	{
		focused = e.isFocused();
		// Losing focus clears both modifiers so a key held when focus left does not stay counted
		// as held.
		if (!focused)
		{
			shiftHeld = false;
			ctrlHeld = false;
		}
		updateDelay();
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged e)
	{
		// Only the login screen clears modifiers, but every game state change recomputes the
		// delay.
		if (e.getGameState() == GameState.LOGIN_SCREEN)
		{
			shiftHeld = false;
			ctrlHeld = false;
		}
		updateDelay();
	}
}
