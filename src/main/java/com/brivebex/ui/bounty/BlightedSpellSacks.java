/*
 * Maps spell names to sack ids and, once registerWidgets has indexed the spell widgets, reports a
 * count for a spell's script based on a matching sack stack in inventory widget 3214.
 * registerWidgets scans the widget cache and builds one SpellRecord per recognised spell widget,
 * holding per-id amounts read from that widget's scripts. It shares that record across the
 * widget's child tree and hover tree in spellRecords. runeCount reads that map together with
 * setting 1779, so it returns -1 until registerWidgets has run.
 */
package com.brivebex.ui.bounty;

import com.brivebex.Client;
import com.brivebex.RSInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class BlightedSpellSacks {
	/**
	 * Data shared by every widget in one spell's tree: the sack id, an optional second id (-1 when
	 * none), and for each id accepted by isRuneScript the amount taken from the widget's
	 * requiredValues.
	 */
	private static final class SpellRecord {
		final int primaryId;
		final int altId;
		final Map<Integer, Integer> requiredAmounts = new HashMap<>();

		SpellRecord(int primaryId, int altId) {
			this.primaryId = primaryId;
			this.altId = altId;
		}
	}

	/**
	 * Keyed by widget id; filled only by registerWidgets, which clears it first so a rerun
	 * reflects the current cache.
	 */
	private static final Map<Integer, SpellRecord> spellRecords = new HashMap<>();

	private BlightedSpellSacks() {
	}

	/**
	 * Trims and lower-cases before matching, so " Ice Barrage" gives 24607; null or an unknown
	 * name gives -1, which registerWidgets uses to skip a widget.
	 */
	public static int sack(String spellName) {
		if (spellName == null) {
			return -1;
		}
		return switch (spellName.trim().toLowerCase(Locale.ROOT)) {
			case "ice rush", "ice burst", "ice blitz", "ice barrage" -> 24607;
			case "bind", "snare", "entangle" -> 24613;
			case "teleblock", "tele block", "teleport to target" -> 24615;
			case "vengeance", "vengeance other" -> 24621;
			case "wind wave", "water wave", "earth wave", "fire wave",
				"wind surge", "water surge", "earth surge", "fire surge" -> 26705;
			default -> -1;
		};
	}

	public static void registerWidgets() {
		spellRecords.clear();
		for (RSInterface widget : RSInterface.interfaceCache) {
			if (widget == null || sack(widget.spellName) < 0) {
				continue;
			}
			String spellName = widget.spellName.trim().toLowerCase(Locale.ROOT);
			SpellRecord record = new SpellRecord(sack(spellName),
				spellName.equals("bind") ? 24609 : spellName.equals("snare") ? 24611 : spellName.endsWith(" wave") ? 26704 : -1);
			if (widget.scripts != null && widget.requiredValues != null) {
				// Walks scripts and requiredValues in step, stopping at the shorter array.
				for (int index = 0; index < widget.scripts.length && index < widget.requiredValues.length; index++) {
					int[] script = widget.scripts[index];
					if (isRuneScript(script)) {
						// Stores the required value plus one, floored at 1: a value of 2 gives 3,
						// and 0 or below gives 1. A later script with the same id overwrites an
						// earlier one.
						record.requiredAmounts.put(script[2], Math.max(1, widget.requiredValues[index] + 1));
					}
				}
			}
			// The widget and its hover widget get the same record; since registerSpellTree skips
			// ids already present, the first spell to reach an id keeps it.
			registerSpellTree(widget.interfaceId, record);
			registerSpellTree(widget.hoverType, record);
		}
	}

	private static void registerSpellTree(int widgetId, SpellRecord record) {
		// Ignores ids outside the cache, including -1 for no hover widget, and ids already
		// registered, which also ends recursion through shared or cyclic children.
		if (widgetId <= 0 || widgetId >= RSInterface.interfaceCache.length || spellRecords.containsKey(widgetId)) {
			return;
		}
		RSInterface widget = RSInterface.interfaceCache[widgetId];
		if (widget == null) {
			return;
		}
		spellRecords.put(widgetId, record);
		if (widget.children != null) {
			for (int child : widget.children) {
				registerSpellTree(child, record);
			}
		}
	}

	private static boolean isRuneScript(int[] script) {
		return script != null && script.length >= 4 && script[0] == 4 && script[1] == 3214
			&& ((script[2] >= 554 && script[2] <= 566) || script[2] == 9075 || script[2] == 21880);
	}

	/**
	 * Gives -1 unless setting 1779 is 1, the script passes isRuneScript, the spell is registered
	 * and widget 3214 has item arrays. Otherwise the first slot with the primary or second id and
	 * a positive stack gives stack times the per-id amount (default 1), e.g. 40 times 3 is 120.
	 */
	public static int runeCount(Client client, RSInterface spell, int[] script) {
		if (client.settings == null || client.settings.length <= 1779 || client.settings[1779] != 1
			|| !isRuneScript(script)) {
			return -1;
		}
		SpellRecord record = spellRecords.get(spell.interfaceId);
		RSInterface inventory = RSInterface.interfaceCache[3214];
		if (record == null || inventory == null || inventory.inv == null || inventory.invStackSizes == null) {
			return -1;
		}
		for (int slot = 0; slot < inventory.inv.length; slot++) {
			// Slots hold item ids offset by one, so each record id is compared plus 1.
			if ((inventory.inv[slot] == record.primaryId + 1 || record.altId > 0 && inventory.inv[slot] == record.altId + 1)
				&& inventory.invStackSizes[slot] > 0) {
				// Multiplies in long and caps at Integer.MAX_VALUE so a large stack cannot wrap to
				// a negative count.
				return (int) Math.min(Integer.MAX_VALUE, (long) inventory.invStackSizes[slot]
					* record.requiredAmounts.getOrDefault(script[2], 1));
			}
		}
		return -1;
	}
}
