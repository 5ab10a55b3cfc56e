/*
 * Bridges the client to RuneLite's plugin framework: a Guice injector binds the client and an HTTP
 * client, the constructor loads the four plugins and wires canvas keys and focus into them, and
 * the client then drives everything through calls here. cycle runs once per client cycle, while
 * gameStateChanged, itemContainerChanged and loot turn client and server events into event bus
 * posts. drawInfoBoxes reads the InfoBoxManager each frame and keeps one Sprite per infobox image.
 */
package com.brivebex;

import java.awt.Canvas;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;

import com.google.inject.Guice;
import com.google.inject.Injector;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.events.ClientTick;
import net.runelite.api.events.FocusChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.NpcLootReceived;
import net.runelite.client.events.TrackedLoot;
import net.runelite.client.game.ItemStack;
import net.runelite.client.input.KeyManager;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.plugins.antidrag.AntiDragPlugin;
import net.runelite.client.plugins.hiscore.HiscorePlugin;
import net.runelite.client.plugins.loottracker.LootTrackerPlugin;
import net.runelite.client.plugins.timers.TimersPlugin;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.overlay.infobox.InfoBox;
import net.runelite.client.ui.overlay.infobox.InfoBoxManager;

import com.brivebex.engine.impl.MouseHandler;

import okhttp3.OkHttpClient;

/**
 * The client's side of the plugins: the injector and the four plugins, the events the client posts,
 * the tasks run on the game loop, and the infoboxes drawn over the game view.
 */
public final class PluginHost {

	/**
	 * Client.tick is tested modulo this, so the config is checked every 50th cycle.
	 */
	private static final int CONFIG_CHECK_CYCLES = 50;
	/**
	 * Side length in pixels of each infobox square; drawn boxes sit 2 pixels apart.
	 */
	private static final int BOX_SIZE = 35;

	public final Injector injector;
	private final EventBus eventBus;
	private final ClientThread clientThread;
	private final ConfigManager configManager;
	private final InfoBoxManager infoBoxManager;
	/**
	 * Weak keys let a Sprite go once nothing else holds its BufferedImage, so the map does not
	 * keep every image ever shown; BufferedImage keeps Object's equals, so keys match by identity.
	 */
	private final Map<BufferedImage, Sprite> boxSprites = new WeakHashMap<>();

	public PluginHost(Client client, Canvas canvas) {
		// Both the client's own class and the RuneLite Client interface resolve to the same
		// instance, so plugins and client code share one object.
		injector = Guice.createInjector(binder -> {
			binder.bind(Client.class).toInstance(client);
			binder.bind(net.runelite.api.Client.class).toInstance(client);
			binder.bind(OkHttpClient.class).toInstance(new OkHttpClient());
		});
		eventBus = injector.getInstance(EventBus.class);
		clientThread = injector.getInstance(ClientThread.class);
		configManager = injector.getInstance(ConfigManager.class);
		infoBoxManager = injector.getInstance(InfoBoxManager.class);
		try {
			// A reflective failure while loading plugins is rethrown unchecked, so construction
			// fails outright instead of leaving a host without its plugins.
			injector.getInstance(PluginManager.class).loadPlugins(List.of(TimersPlugin.class, AntiDragPlugin.class, LootTrackerPlugin.class, HiscorePlugin.class));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// A null canvas skips key and focus wiring, so plugins then get no key events and no
		// FocusChanged posts.
		if (canvas != null) {
			canvas.addKeyListener(injector.getInstance(KeyManager.class));
			canvas.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
					eventBus.post(new FocusChanged(true));
				}

				@Override
				public void focusLost(FocusEvent e) {
					eventBus.post(new FocusChanged(false));
				}
			});
		}
	}

	/** The side bar with the plugins' panel buttons, for the window. */
	public JComponent sidePanel() {
		return injector.getInstance(ClientToolbar.class).getComponent();
	}

	/** Each client cycle: the tasks plugins queued, then ClientTick; about once a second the config file is checked for edits. */
	public void cycle() {
		// Queued tasks run before ClientTick is posted, so work a plugin queued earlier is done
		// before this cycle's tick handlers run.
		clientThread.runTasks();
		eventBus.post(new ClientTick());
		if (Client.tick % CONFIG_CHECK_CYCLES == 0) {
			configManager.refresh();
		}
	}

	public void gameStateChanged(GameState state) {
		eventBus.post(new GameStateChanged(state));
	}

	public void itemContainerChanged(int interfaceId, int[] ids, int[] amounts) {
		// interfaceId is passed as the container id that plugins see on the event.
		eventBus.post(new ItemContainerChanged(interfaceId, new ItemContainer(ids, amounts)));
	}

	/**
	 * The server's loot message: kind (0 an NPC's drop, else tracked loot: 1 a player kill, 4 an NPC,
	 * others an event), name, level, then a count of item id and amount pairs.
	 */
	public void loot(Buffer buffer) {
		// Fields are read in wire order, and all item pairs are read before kind is acted on, so
		// the whole message is consumed whichever event is posted.
		int kind = buffer.readUnsignedByte();
		String name = buffer.readString();
		int level = buffer.readUnsignedShort();
		List<ItemStack> items = new ArrayList<>();
		// The count is one unsigned byte, so a message carries at most 255 pairs; a count of 0
		// posts an empty list.
		for (int i = buffer.readUnsignedByte(); i > 0; i--) {
			// Item ids are unsigned shorts (0 to 65535) and amounts signed ints; the third
			// ItemStack argument is left null.
			items.add(new ItemStack(buffer.readUnsignedShort(), buffer.readInt(), null));
		}
		if (kind != 0) {
			eventBus.post(new TrackedLoot(name, level, kind, items));
			return;
		}
		// The event needs an NPC, so a minimal anonymous one carries just the message's name and
		// level.
		eventBus.post(new NpcLootReceived(new NPC() {
			@Override
			public String getName() {
				return name;
			}

			@Override
			public int getCombatLevel() {
				return level;
			}
		}, items));
	}

	/**
	 * Draws the infoboxes in a row along the top of the game view: image, text at the bottom in its
	 * colour, and the tooltip of the box under the mouse.
	 */
	public void drawInfoBoxes(TextDrawingArea font) {
		// Boxes start 8 pixels in from the top left and advance 37 pixels each (35 plus a 2 pixel
		// gap), so the fourth drawn box starts at x = 8 + 3 * 37 = 119; the row never wraps.
		int x = 8, y = 8;
		InfoBox hovered = null;
		for (InfoBox box : infoBoxManager.getInfoBoxes()) {
			// Boxes that decline to render take no space, so the next box moves up into their
			// place.
			if (!box.render()) {
				continue;
			}
			Rasterizer2D.fillRectangle(x, y, BOX_SIZE, BOX_SIZE, 0x1e1e1e, 160);
			Rasterizer2D.drawRectangle(x, y, BOX_SIZE, BOX_SIZE, 0x0a0a0a);
			BufferedImage image = box.getImage();
			if (image != null) {
				// Each distinct image object is converted once; the offsets centre the sprite, so
				// a 25 pixel wide sprite starts (35 - 25) / 2 = 5 pixels in.
				Sprite sprite = boxSprites.computeIfAbsent(image, Sprite::new);
				sprite.drawARGBSprite(x + (BOX_SIZE - sprite.width) / 2, y + (BOX_SIZE - sprite.height) / 2);
			}
			String text = box.getText();
			if (text != null && !text.isEmpty()) {
				// getRGB carries alpha in the top byte, so it is masked down to the 24-bit colour
				// the font takes; the text is centred on the box's middle column at y + 33.
				font.drawCenteredText(box.getTextColor().getRGB() & 0xffffff, x + BOX_SIZE / 2, text, y + BOX_SIZE - 2, true);
			}
			// Boxes never overlap, so at most one matches; the tooltip is drawn after the loop so
			// it lies above every box.
			if (MouseHandler.mouseX >= x && MouseHandler.mouseX < x + BOX_SIZE && MouseHandler.mouseY >= y && MouseHandler.mouseY < y + BOX_SIZE) {
				hovered = box;
			}
			x += BOX_SIZE + 2;
		}
		if (hovered != null && hovered.getTooltip() != null && !hovered.getTooltip().isEmpty()) {
			int width = font.getTextWidth(hovered.getTooltip()) + 8;
			// The tooltip opens 12 pixels right of and below the cursor, but is pulled left so its
			// right edge stays at the viewport's right edge: a 100 pixel tip with the cursor 50
			// pixels from that edge starts 100 pixels in from it instead.
			int tx = Math.min(MouseHandler.mouseX + 12, Viewport.X + Viewport.WIDTH - width), ty = MouseHandler.mouseY + 12;
			Rasterizer2D.fillRectangle(tx, ty, width, 18, 0x1e1e1e, 220);
			Rasterizer2D.drawRectangle(tx, ty, width, 18, 0x5a5a5a);
			// The text sits 4 pixels in, matching the 8 pixels of padding added to the width, and
			// 13 pixels down the 18 pixel box.
			font.drawText(true, tx + 4, 0xffffff, hovered.getTooltip(), ty + 13);
		}
	}
}
