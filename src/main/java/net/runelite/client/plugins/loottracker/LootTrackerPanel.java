/*
 * Shows the loot tracker side panel: a header with totals, a show-hidden box and reset-all, then
 * one box per loot source, newest first. Drops come in through add, or in bulk through addRecords,
 * and merge folds them into the record that has the same type and title, moving it to the top.
 * rebuild redraws everything from records and the current config; addRecords, clearRecords and
 * updateIgnoredRecords do not redraw, so callers follow them with rebuild. Hide, show and reset
 * actions go to the plugin, and only the reset actions also change records here.
 */
package net.runelite.client.plugins.loottracker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import net.runelite.client.game.ItemManager;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.PluginPanel;
import net.runelite.client.util.QuantityFormatter;
import net.runelite.http.api.loottracker.LootRecordType;

/**
 * The loot boxes, newest first, one per name and type. Right-clicking a box's title hides it or
 * resets it, right-clicking an item hides it; "Show hidden" shows hidden ones greyed, so they can
 * be shown again. Called on the Swing thread.
 */
class LootTrackerPanel extends PluginPanel
{
	/**
	 * Grey for hidden boxes and items shown under "Show hidden".
	 */
	private static final Color HIDDEN = new Color(90, 90, 90);

	private final LootTrackerPlugin plugin;
	private final ItemManager itemManager;
	private final LootTrackerConfig config;
	/**
	 * Index 0 is the top box; merge always inserts there.
	 */
	private final List<LootTrackerRecord> records = new ArrayList<>();
	private final JLabel title = new JLabel("Loot Tracker");
	private final JLabel totals = new JLabel();
	private final JCheckBox showHidden = new JCheckBox("Show hidden");
	private final JPanel boxes = new JPanel();

	LootTrackerPanel(LootTrackerPlugin plugin, ItemManager itemManager, LootTrackerConfig config)
	{
		this.plugin = plugin;
		this.itemManager = itemManager;
		this.config = config;

		setLayout(new BorderLayout(0, 8));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setBackground(ColorScheme.DARK_GRAY_COLOR);

		JPanel header = new JPanel(new GridLayout(0, 1, 0, 4));
		header.setOpaque(false);
		title.setFont(FontManager.getDefaultBoldFont());
		title.setForeground(Color.WHITE);
		totals.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
		JPanel controls = new JPanel(new BorderLayout());
		controls.setOpaque(false);
		showHidden.setOpaque(false);
		showHidden.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
		// Redraws only, since hidden boxes and items already sit in records.
		showHidden.addActionListener(e -> rebuild());
		JButton resetAll = new JButton("Reset all");
		resetAll.addActionListener(e ->
		{
			// Clears stored loot through the plugin, then the panel's copy, then redraws.
			plugin.removeAllLoot();
			records.clear();
			rebuild();
		});
		controls.add(showHidden, BorderLayout.WEST);
		controls.add(resetAll, BorderLayout.EAST);
		header.add(title);
		header.add(totals);
		header.add(controls);

		boxes.setLayout(new BoxLayout(boxes, BoxLayout.Y_AXIS));
		boxes.setOpaque(false);
		add(header, BorderLayout.NORTH);
		add(boxes, BorderLayout.CENTER);
		// Draws the empty state at once, so the totals line is filled before any loot.
		rebuild();
	}

	void loadHeaderIcon(BufferedImage icon)
	{
		// A null image clears the icon.
		title.setIcon(icon == null ? null : new ImageIcon(icon));
	}

	/** Adds a drop to its box, moving the box to the top, and shows it. */
	void add(String name, LootRecordType type, int level, LootTrackerItem[] items, int kills)
	{
		// A subtitle only for a positive level, e.g. level 5 gives "(lvl-5)"; zero or less gives
		// "", which merge treats as "keep the old subtitle".
		merge(new LootTrackerRecord(name, level > 0 ? "(lvl-" + level + ")" : "", type, items, kills));
		rebuild();
	}

	void addRecords(List<LootTrackerRecord> list)
	{
		// Each record goes to the top as it merges, so the list's last entry ends up first; no
		// redraw.
		list.forEach(this::merge);
	}

	void clearRecords()
	{
		records.clear();
	}

	void updateIgnoredRecords()
	{
		// Updates items in place from the plugin's current names; rebuild must follow to show it.
		for (LootTrackerRecord record : records)
		{
			for (LootTrackerItem item : record.getItems())
			{
				item.setIgnored(plugin.isIgnored(item.getName()));
			}
		}
	}

	private void merge(LootTrackerRecord record)
	{
		// Type and title make the key; the subtitle is not part of it, so levels do not split a
		// box.
		LootTrackerRecord old = records.stream()
			.filter(r -> r.getType() == record.getType() && r.getTitle().equals(record.getTitle()))
			.findFirst()
			.orElse(null);
		if (old == null)
		{
			records.add(0, record);
			return;
		}
		// LinkedHashMap keeps the old box's item order and adds new ids after it.
		Map<Integer, LootTrackerItem> items = new LinkedHashMap<>();
		for (LootTrackerItem item : old.getItems())
		{
			items.put(item.getId(), item);
		}
		for (LootTrackerItem item : record.getItems())
		{
			// On a repeat id the quantities add up, clamped to Integer.MAX_VALUE, while name,
			// prices and hidden flag come from the newer stack: 5 coins then 3 coins give one
			// stack of 8 at the newer price.
			items.merge(item.getId(), item, (a, b) -> new LootTrackerItem(b.getId(), b.getName(),
				(int) Math.min(Integer.MAX_VALUE, (long) a.getQuantity() + b.getQuantity()), b.getPrice(), b.getHaPrice(), b.isIgnored()));
		}
		// The old record is replaced, not changed, since LootTrackerRecord is immutable; re-adding
		// at 0 moves the box to the top.
		records.remove(old);
		// An empty new subtitle keeps the old one; kills add up, clamped like quantities.
		records.add(0, new LootTrackerRecord(record.getTitle(), record.getSubTitle().isEmpty() ? old.getSubTitle() : record.getSubTitle(),
			record.getType(), items.values().toArray(new LootTrackerItem[0]), (int) Math.min(Integer.MAX_VALUE, (long) old.getKills() + record.getKills())));
	}

	void rebuild()
	{
		// Every box is rebuilt from records on each call, so the panel always shows the current
		// list, config and hidden flags.
		boxes.removeAll();
		LootTrackerPriceType priceType = config.priceType();
		long total = 0;
		int kills = 0;
		for (LootTrackerRecord record : records)
		{
			// Hidden boxes add nothing to the kill count or the total, even when shown.
			boolean hidden = plugin.isEventIgnored(record.getTitle());
			if (!hidden)
			{
				kills += record.getKills();
				for (LootTrackerItem item : record.getItems())
				{
					// Hidden items add nothing; total is a long so large stacks do not overflow.
					total += item.isIgnored() ? 0 : item.getTotalPrice(priceType);
				}
			}
			if (!hidden || showHidden.isSelected())
			{
				boxes.add(box(record, hidden, priceType));
			}
		}
		totals.setText("Total: " + QuantityFormatter.formatNumber(kills) + " kills, " + QuantityFormatter.quantityToStackSize(total) + " gp");
		// revalidate and repaint are needed after removeAll and add, or the old layout stays on
		// screen.
		boxes.revalidate();
		boxes.repaint();
	}

	private JPanel box(LootTrackerRecord record, boolean hidden, LootTrackerPriceType priceType)
	{
		JPanel grid = new JPanel(new GridLayout(0, 5, 1, 1));
		grid.setBackground(ColorScheme.DARKER_GRAY_COLOR);
		long value = 0;
		for (LootTrackerItem item : record.getItems())
		{
			// Hidden items are left out unless "Show hidden" is ticked, and then are drawn grey.
			if (item.isIgnored() && !showHidden.isSelected())
			{
				continue;
			}
			// The box's own worth counts only shown, non-hidden items, the same rule as the header
			// total.
			value += item.isIgnored() ? 0 : item.getTotalPrice(priceType);
			BufferedImage image = itemManager.getImage(item.getId(), item.getQuantity());
			JLabel label = new JLabel(QuantityFormatter.quantityToStackSize(item.getQuantity()), image == null ? null : new ImageIcon(image), SwingConstants.CENTER);
			label.setVerticalTextPosition(SwingConstants.BOTTOM);
			label.setHorizontalTextPosition(SwingConstants.CENTER);
			label.setFont(FontManager.getRunescapeSmallFont());
			label.setForeground(item.isIgnored() ? HIDDEN : Color.YELLOW);
			label.setToolTipText(item.getName() + " x " + QuantityFormatter.formatNumber(item.getQuantity())
				+ " (" + QuantityFormatter.quantityToStackSize(item.getTotalPrice(priceType)) + " gp)" + (item.isIgnored() ? " - hidden" : ""));
			// The toggle goes to the plugin with the reverse of the item's current flag; this
			// method does not redraw afterwards.
			label.setComponentPopupMenu(menu(item.isIgnored() ? "Show item" : "Hide item", () -> plugin.toggleItem(item.getName(), !item.isIgnored())));
			grid.add(label);
		}

		JPanel titleBar = new JPanel(new BorderLayout(6, 0));
		titleBar.setBackground(ColorScheme.DARKER_GRAY_COLOR.darker());
		titleBar.setBorder(BorderFactory.createEmptyBorder(5, 6, 5, 6));
		// For example "Goblin (lvl-5) x 12"; an empty subtitle adds no extra space.
		JLabel name = new JLabel(record.getTitle() + (record.getSubTitle().isEmpty() ? "" : " " + record.getSubTitle()) + " x " + record.getKills());
		name.setForeground(hidden ? HIDDEN : Color.WHITE);
		name.setMinimumSize(new Dimension(0, 0));
		JLabel worth = new JLabel(QuantityFormatter.quantityToStackSize(value) + " gp");
		worth.setForeground(ColorScheme.LIGHT_GRAY_COLOR);
		titleBar.add(name, BorderLayout.CENTER);
		titleBar.add(worth, BorderLayout.EAST);
		// Same pattern for the whole box, reversing its current hidden state by title.
		JPopupMenu menu = menu(hidden ? "Show box" : "Hide box", () -> plugin.toggleEvent(record.getTitle(), !hidden));
		JMenuItem reset = new JMenuItem("Reset");
		reset.addActionListener(e ->
		{
			// Removes the stored loot for this type and title and drops this very record from the
			// list, which is found by identity, so only this box goes.
			plugin.removeLootConfig(record.getType(), record.getTitle());
			records.remove(record);
			rebuild();
		});
		menu.add(reset);
		titleBar.setComponentPopupMenu(menu);

		JPanel box = new JPanel(new BorderLayout());
		box.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
		box.setOpaque(false);
		box.add(titleBar, BorderLayout.NORTH);
		box.add(grid, BorderLayout.CENTER);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Max height pinned to the preferred height so BoxLayout does not stretch boxes to fill
		// spare space.
		box.setMaximumSize(new Dimension(Integer.MAX_VALUE, box.getPreferredSize().height));
		return box;
	}

	/**
	 * Builds a one-entry popup menu; the box title menu adds Reset to it afterwards.
	 */
	private static JPopupMenu menu(String text, Runnable action)
	{
		JPopupMenu menu = new JPopupMenu();
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		menu.add(item);
		return menu;
	}
}
