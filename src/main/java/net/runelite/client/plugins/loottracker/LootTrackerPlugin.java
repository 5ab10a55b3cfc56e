/*
 * Connects loot events to a per-character history and the side panel. Loot from NpcLootReceived
 * and TrackedLoot events goes through addLoot. addLoot first calls ensureAccount to bind a
 * UsernameLootStore to the logged-in name, then merges duplicate item ids, records the drop in the
 * store, queues a panel update on the Swing thread and optionally posts a chat total.
 * ensureAccount also runs on every client tick, so a name change or a return to the login screen
 * swaps or clears the store and reloads the panel. Ignore lists are reread from config on start-up
 * and on each loottracker config change.
 */
package net.runelite.client.plugins.loottracker;

import com.google.inject.Provides;
import com.brivebex.Utility;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.ItemComposition;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.events.ClientTick;
import net.runelite.client.chat.ChatColorType;
import net.runelite.client.chat.ChatMessageBuilder;
import net.runelite.client.chat.ChatMessageManager;
import net.runelite.client.chat.QueuedMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.events.NpcLootReceived;
import net.runelite.client.events.TrackedLoot;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;
import net.runelite.client.util.ImageUtil;
import net.runelite.client.util.QuantityFormatter;
import net.runelite.client.util.Text;
import net.runelite.http.api.loottracker.LootRecordType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PluginDescriptor(
	name = "Loot Tracker",
	description = "Tracks monster drops, wilderness kills, opened clues, and loot-key withdrawals, saved per character",
	tags = {"drops", "loot"}
)
public class LootTrackerPlugin extends Plugin
{
	private static final Logger log = LoggerFactory.getLogger(LootTrackerPlugin.class);

	@Inject
	private ClientToolbar clientToolbar;

	@Inject
	private ItemManager itemManager;

	@Inject
	private LootTrackerConfig config;

	@Inject
	private ChatMessageManager chatMessageManager;

	@Inject
	private Client client;

	private LootTrackerPanel panel;
	// Written on the client thread and read inside Swing callbacks, hence volatile. accountStore
	// receives new loot, while displayedStore is the store whose records the panel currently shows
	// and which resets act on.
	private volatile UsernameLootStore accountStore;
	private volatile String accountName;
	private volatile UsernameLootStore displayedStore;
	private NavigationButton navButton;

	// Only ever reassigned from config CSV, never mutated in place, so readers see either the old
	// list or the new one.
	private List<String> ignoredItems = new ArrayList<>();
	private List<String> ignoredEvents = new ArrayList<>();

	@Provides
	LootTrackerConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(LootTrackerConfig.class);
	}

	@Override
	protected void startUp()
	{
		// Clearing the account makes the first logged-in tick reload history from disk.
		accountName = null;
		accountStore = null;
		displayedStore = null;
		ignoredItems = Text.fromCSV(config.getIgnoredItems());
		ignoredEvents = Text.fromCSV(config.getIgnoredEvents());

		final BufferedImage icon = createIcon();

		panel = new LootTrackerPanel(this, itemManager, config);
		panel.loadHeaderIcon(icon);

		navButton = NavigationButton.builder()
			.tooltip("Loot Tracker")
			.icon(icon)
			.priority(6)
			.panel(panel)
			.build();

		clientToolbar.addNavigation(navButton);
	}

	@Override
	protected void shutDown()
	{
		clientToolbar.removeNavigation(navButton);
		accountName = null;
		accountStore = null;
		displayedStore = null;
	}

	@Subscribe
	public void onConfigChanged(final ConfigChanged event)
	{
		if (!"loottracker".equals(event.getGroup()))
		{
			return;
		}

		ignoredItems = Text.fromCSV(config.getIgnoredItems());
		ignoredEvents = Text.fromCSV(config.getIgnoredEvents());

		if (panel != null)
		{
			// Panel updates are posted to the Swing event thread rather than run on the event-bus
			// thread.
			SwingUtilities.invokeLater(() ->
			{
				panel.updateIgnoredRecords();
				panel.rebuild();
			});
		}
	}

	@Subscribe
	public void onNpcLootReceived(final NpcLootReceived npcLootReceived)
	{
		final NPC npc = npcLootReceived.getNpc();
		String name = npc.getName();
		if (name == null || name.isEmpty())
		{
			// Fallback so the record name used as a store key is never null or empty.
			name = "Unknown NPC";
		}
		addLoot(name, npc.getCombatLevel(), LootRecordType.NPC, npcLootReceived.getItems(), config.npcKillChatMessage());
	}

	@Subscribe
	public void onTrackedLoot(final TrackedLoot trackedLoot)
	{
		if (trackedLoot.getName() == null || trackedLoot.getName().isEmpty()
			|| trackedLoot.getItems() == null || trackedLoot.getItems().isEmpty())
		{
			return;
		}

		// Kind 1 becomes a player kill, 4 an NPC and anything else an event. Only player kills can
		// announce a chat total, and only when pvpKillChatMessage is on.
		LootRecordType type = trackedLoot.getKind() == 1 ? LootRecordType.PLAYER : trackedLoot.getKind() == 4 ? LootRecordType.NPC : LootRecordType.EVENT;
		boolean chat = trackedLoot.getKind() == 1 && config.pvpKillChatMessage();
		addLoot(trackedLoot.getName(), trackedLoot.getLevel(), type, trackedLoot.getItems(), chat);
	}

	// Writes the updated list to config only; ignoredItems itself is reread from config in
	// onConfigChanged. The LinkedHashSet drops duplicates and keeps order.
	void toggleItem(String name, boolean ignore)
	{
		final Set<String> ignoredItemSet = new LinkedHashSet<>(ignoredItems);
		if (ignore)
		{
			ignoredItemSet.add(name);
		}
		else
		{
			ignoredItemSet.remove(name);
		}
		config.setIgnoredItems(Text.toCSV(ignoredItemSet));
	}

	boolean isIgnored(String name)
	{
		return ignoredItems.contains(name);
	}

	// Same pattern as toggleItem: ignoredEvents is reread from config in onConfigChanged, not
	// changed here.
	void toggleEvent(String name, boolean ignore)
	{
		final Set<String> ignoredSet = new LinkedHashSet<>(ignoredEvents);
		if (ignore)
		{
			ignoredSet.add(name);
		}
		else
		{
			ignoredSet.remove(name);
		}
		config.setIgnoredEvents(Text.toCSV(ignoredSet));
	}

	boolean isEventIgnored(String name)
	{
		return ignoredEvents.contains(name);
	}

	// A null name removes every record of the store, but the set of already-recorded keys is kept.
	// With rememberLoot off, the removal stays in memory only.
	void removeLootConfig(LootRecordType type, String name)
	{
		UsernameLootStore currentStore = displayedStore;
		if (currentStore == null)
		{
			return;
		}

		try
		{
			currentStore.remove(type, name, config.rememberLoot());
		}
		catch (IOException ex)
		{
			log.warn("Unable to save loot reset", ex);
		}
	}

	void removeAllLoot()
	{
		// A null type and name make UsernameLootStore.remove clear all records.
		removeLootConfig(null, null);
	}

	@Subscribe
	public void onClientTick(ClientTick clientTick)
	{
		ensureAccount();
	}

	// Returns true only when a store is bound to the current logged-in name. Runs on each client
	// tick and before every loot record.
	private boolean ensureAccount()
	{
		if (panel == null)
		{
			return false;
		}

		if (client.getGameState() != GameState.LOGGED_IN)
		{
			// Only the login screen clears the account. Other non-logged-in states keep it, so a
			// passing state such as loading does not reload history.
			if (client.getGameState() == GameState.LOGIN_SCREEN && accountName != null)
			{
				accountName = null;
				accountStore = null;
				SwingUtilities.invokeLater(() ->
				{
					// A login that happened before this runs has already set a new name, and
					// skipping here keeps that account's panel from being wiped.
					if (accountName != null)
					{
						return;
					}
					displayedStore = null;
					panel.clearRecords();
					panel.rebuild();
				});
			}
			return false;
		}

		Player localPlayer = client.getLocalPlayer();
		if (localPlayer == null || localPlayer.getName() == null)
		{
			return false;
		}

		// Normalized so "Foo_Bar" and "foo bar" map to the same store and file.
		String currentName = UsernameLootStore.normalize(localPlayer.getName());
		if (currentName.equals(accountName))
		{
			// Same account as last time, so nothing is reloaded; the result says whether its store
			// loaded.
			return accountStore != null;
		}

		// The name is set before loading, so a failed load is not retried on every tick. That
		// account then records nothing until the name changes.
		accountName = currentName;
		accountStore = null;
		try
		{
			// An IOException here means the existing file is unreadable or invalid. The store
			// stays null and the file is left as it is.
			accountStore = new UsernameLootStore(Path.of(Utility.findcachedir(), "loot-tracker"), currentName);
		}
		catch (IOException ex)
		{
			log.warn("Cannot load loot tracker history for {}. Existing file preserved.", currentName, ex);
		}
		if (accountStore != null && config.rememberLoot())
		{
			try
			{
				accountStore.createIfAbsent();
			}
			catch (IOException ex)
			{
				log.warn("Cannot create loot tracker file for {}", currentName, ex);
			}
		}
		UsernameLootStore loadedStore = accountStore;
		// History is converted on this thread. Records that fail conversion come back null and are
		// dropped. With rememberLoot off, the panel starts empty.
		final List<LootTrackerRecord> historical = loadedStore != null && config.rememberLoot()
			? loadedStore.records().stream()
				.map(this::convertToLootTrackerRecord)
				.filter(Objects::nonNull)
				.collect(Collectors.toList())
			: new ArrayList<>();

		SwingUtilities.invokeLater(() ->
		{
			// Ignored if another account took over before this runs, so a stale load never
			// overwrites the newer panel.
			if (!currentName.equals(accountName))
			{
				return;
			}
			displayedStore = loadedStore;
			panel.clearRecords();
			panel.addRecords(historical);
			panel.rebuild();
		});
		return loadedStore != null;
	}

	private void addLoot(String name, int combatLevel, LootRecordType type, Collection<ItemStack> items, boolean chat)
	{
		addLoot(name, combatLevel, type, items, chat, 0);
	}

	// A key above 0 marks a drop that the store must record only once. The five-argument form
	// passes 0, which disables that check.
	private void addLoot(String name, int combatLevel, LootRecordType type, Collection<ItemStack> itemStacks, boolean sendChatMessage, int key)
	{
		if (!ensureAccount())
		{
			return;
		}
		// Captured so the later Swing callback can tell whether the account changed in between.
		UsernameLootStore targetStore = accountStore;
		Collection<ItemStack> stack = stack(itemStacks);

		if (stack.isEmpty())
		{
			return;
		}

		try
		{
			// False means this key was already recorded, so neither the panel nor chat sees the
			// drop again.
			if (!targetStore.record(type, name, stack, key, config.rememberLoot()))
			{
				return;
			}
		}
		catch (IOException ex)
		{
			log.warn("Could not save loot history", ex);
			return;
		}

		final LootTrackerItem[] entries = buildEntries(stack);
		SwingUtilities.invokeLater(() ->
		{
			// Dropped if the account switched meanwhile, since the new account's reload already
			// shows its own history.
			if (targetStore == accountStore)
			{
				panel.add(name, type, combatLevel, entries, 1);
			}
		});

		if (sendChatMessage)
		{
			lootReceivedChatMessage(stack, name);
		}
	}

	// Merges stacks with the same item id and saturates sums at Integer.MAX_VALUE. The merged
	// stack moves to the end and takes the newer stack's location. Example: coins 100, bones 1,
	// coins 50 gives bones 1, coins 150.
	private Collection<ItemStack> stack(Collection<ItemStack> items)
	{
		final List<ItemStack> list = new ArrayList<>();

		for (final ItemStack is : items)
		{
			int quantity = 0;
			// Iterates a copy so the matching entry can be removed from list inside the loop.
			for (final ItemStack i : new ArrayList<>(list))
			{
				if (i.getId() == is.getId())
				{
					quantity = i.getQuantity();
					list.remove(i);
					break;
				}
			}

			if (quantity > 0)
			{
				list.add(new ItemStack(is.getId(), (int) Math.min(Integer.MAX_VALUE, (long) is.getQuantity() + quantity), is.getLocation()));
			}
			else
			{
				list.add(is);
			}
		}

		return list;
	}

	private LootTrackerItem[] buildEntries(final Collection<ItemStack> itemStacks)
	{
		return itemStacks.stream().map((itemStack) ->
		{
			return buildLootTrackerItem(itemStack.getId(), itemStack.getQuantity());
		}).toArray(LootTrackerItem[]::new);
	}

	private LootTrackerItem buildLootTrackerItem(int itemId, int quantity)
	{
		final ItemComposition itemComposition = itemManager.getItemComposition(itemId);
		final String name = itemComposition != null && itemComposition.getName() != null ? itemComposition.getName() : ("Item " + itemId);
		// Values come from the item definitions read by LootValues and are 0 for ids it does not
		// know.
		int value = LootValues.examineValue(itemId);
		int haPrice = LootValues.highAlch(itemId);
		// The ignore flag is matched on the item's display name, not its id.
		final boolean ignored = this.ignoredItems.contains(name);
		return new LootTrackerItem(itemId, name, quantity, value, haPrice, ignored);
	}

	private LootTrackerRecord convertToLootTrackerRecord(final ConfigLoot configLoot)
	{
		try
		{
			// Drops are a flat id, quantity sequence. For example, [10, 100, 20, 3] yields two
			// items, stored at index i >> 1, which is 0 and then 1.
			final LootTrackerItem[] items = new LootTrackerItem[configLoot.getDrops().length / 2];
			for (int i = 0; i < configLoot.getDrops().length; i += 2)
			{
				final int id = configLoot.getDrops()[i];
				final int qty = configLoot.getDrops()[i + 1];
				items[i >> 1] = buildLootTrackerItem(id, qty);
			}
			return new LootTrackerRecord(configLoot.getName(), "", configLoot.getType(), items, configLoot.getKills());
		}
		catch (RuntimeException ex)
		{
			log.warn("Unable to load stored loot for {}", configLoot.getName(), ex);
			return null;
		}
	}

	private void lootReceivedChatMessage(final Collection<ItemStack> items, final String name)
	{
		// Summed as a long so large stacks cannot wrap around. Example: 3 units at 2147483647 each
		// total 6442450941. The price type picks high-alch or examine value per unit.
		long totalPrice = 0;
		for (final ItemStack is : items)
		{
			int itemId = is.getId();
			int price = config.priceType() == LootTrackerPriceType.HIGH_ALCHEMY
				? LootValues.highAlch(itemId)
				: LootValues.examineValue(itemId);
			totalPrice += (long) price * is.getQuantity();
		}

		final String message = new ChatMessageBuilder()
			.append(ChatColorType.HIGHLIGHT)
			.append("You've killed ")
			.append(name)
			.append(" for ")
			.append(QuantityFormatter.quantityToStackSize(totalPrice))
			.append(" loot.")
			.build();

		chatMessageManager.queue(QueuedMessage.builder()
			.type(ChatMessageType.CONSOLE)
			.runeLiteFormattedMessage(message)
			.build());
	}

	private static BufferedImage createIcon()
	{
		return ImageUtil.loadImageResource(LootTrackerPlugin.class, "panel_icon.png");
	}
}
