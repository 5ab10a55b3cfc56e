/*
 * registerWidgets finds spell widgets by spell name and marks each one, its hoverType widget and
 * all their descendants in a bitset. runeCount returns 999999999 only for a marked widget when
 * setting 1780 is 1 and the requirement action is [4, 3214, target, …] with a listed target. Item
 * 23651 must also appear in widget 3214's inventory. Every other case returns -1, and callers
 * treat that as no override.
 */
package com.brivebex.ui.lms;

import com.brivebex.Client;
import com.brivebex.RSInterface;

import java.util.BitSet;
import java.util.Locale;
import java.util.Set;

public final class LmsRunePouch {

	private static final BitSet markedIds = new BitSet();

	public static void registerWidgets() {
		// Clearing first makes each call replace the previous marks instead of adding to them.
		markedIds.clear();
		Set<String> spells = Set.of(
				"wind surge", "water surge", "earth surge", "fire surge",
				"entangle", "ice blitz", "ice barrage", "blood blitz", "blood barrage",
				"vengeance", "cure me");
		for (RSInterface rsi : RSInterface.interfaceCache) {
			if (rsi == null || rsi.spellName == null) continue;
			// Names are trimmed and lowercased with Locale.ROOT, so the match ignores case and
			// surrounding spaces.
			if (spells.contains(rsi.spellName.trim().toLowerCase(Locale.ROOT))) {
				markTree(rsi.interfaceId);
				markTree(rsi.hoverType);
			}
		}
	}

	public static int runeCount(Client client, RSInterface rsi, int[] action) {
		if (client.settings[1780] != 1 || !markedIds.get(rsi.interfaceId)
				|| action == null || action.length < 4 || action[0] != 4 || action[1] != 3214) return -1;
		int target = action[2];
		boolean runeTarget = (target >= 554 && target <= 566) || target == 9075 || target == 21880;
		if (!runeTarget) return -1;
		RSInterface pouch = RSInterface.interfaceCache[3214];
		if (pouch == null || pouch.inv == null) return -1;
		for (int item : pouch.inv) {
			// A single matching entry anywhere in the inventory is enough.
			if (item == 23651) return 999999999;
		}
		return -1;
	}

	private static void markTree(int id) {
		// Ids outside the cache and ids already marked are skipped. Id 0 is never marked.
		if (id <= 0 || id >= RSInterface.interfaceCache.length || markedIds.get(id)) return;
		RSInterface rsi = RSInterface.interfaceCache[id];
		if (rsi == null) return;
		// Marking before recursing stops a child that links back to an ancestor from looping
		// forever.
		markedIds.set(id);
		if (rsi.children != null) {
			for (int child : rsi.children) markTree(child);
		}
	}
}
