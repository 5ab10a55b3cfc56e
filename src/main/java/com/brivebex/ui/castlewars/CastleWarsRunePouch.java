/*
 * Lets item 30692 count as an unlimited supply for the listed spells while the Castle Wars HUD is
 * visible. registerWidgets marks in a bit set each cached widget whose spell name passes supports,
 * along with its hover widget and all children. runeCount then returns UNLIMITED for a marked
 * spell with a matching script when inventory widget 3214 holds the item, or -1 otherwise, so it
 * gives -1 until registerWidgets has run.
 */
package com.brivebex.ui.castlewars;

import com.brivebex.Client;
import com.brivebex.RSInterface;

import java.util.BitSet;
import java.util.Locale;
import java.util.Set;

public final class CastleWarsRunePouch {
	private static final int pouchItemId = 30692;
	public static final int UNLIMITED = 999_999_999;

	private static final BitSet spellWidgetIds = new BitSet();
	private static final Set<String> supportedSpellNames = Set.of(
		"confuse", "weaken", "curse",
		"bind", "snare", "entangle",
		"vulnerability", "enfeeble", "stun",
		"tele block", "teleblock", "crumble undead",
		"iban blast", "iban's blast",
		"magic dart",
		"saradomin strike", "claws of guthix", "flames of zamorak",
		"vengeance", "vengeance other",
		"spellbook swap", "energy transfer", "humidify",
		"ghostly grasp", "skeletal grasp", "undead grasp",
		"vile vigour", "mark of darkness",
		"lesser corruption", "greater corruption",
		"ward of arceuus"
	);

	private CastleWarsRunePouch() {
	}

	/**
	 * Accepts exact names from the set, or two-word pairs such as "fire surge" or "blood barrage";
	 * "wind rush" and three-word names fail.
	 */
	public static boolean supports(String spellName) {
		if (spellName == null) {
			return false;
		}
		String spell = spellName.trim().toLowerCase(Locale.ROOT);
		if (supportedSpellNames.contains(spell)) {
			return true;
		}

		String[] parts = spell.split(" ");
		if (parts.length != 2) {
			return false;
		}
		return Set.of("wind", "water", "earth", "fire").contains(parts[0])
			&& Set.of("strike", "bolt", "blast", "wave", "surge").contains(parts[1])
			|| Set.of("smoke", "shadow", "blood", "ice").contains(parts[0])
			&& Set.of("rush", "burst", "blitz", "barrage").contains(parts[1]);
	}

	public static void registerWidgets() {
		spellWidgetIds.clear();
		for (RSInterface widget : RSInterface.interfaceCache) {
			if (widget != null && supports(widget.spellName)) {
				markSpellTree(widget.interfaceId);
				markSpellTree(widget.hoverType);
			}
		}
	}

	/**
	 * Set bits end recursion, which stops revisits through shared or cyclic children; out-of-range
	 * ids, including -1 for no hover widget, are ignored.
	 */
	private static void markSpellTree(int interfaceId) {
		if (interfaceId <= 0 || interfaceId >= RSInterface.interfaceCache.length
			|| spellWidgetIds.get(interfaceId)) {
			return;
		}
		RSInterface widget = RSInterface.interfaceCache[interfaceId];
		if (widget == null) {
			return;
		}
		spellWidgetIds.set(interfaceId);
		if (widget.children != null) {
			for (int child : widget.children) {
				markSpellTree(child);
			}
		}
	}

	/**
	 * The script needs at least four entries, 4 and 3214 in its first two, and an id accepted by
	 * isRune in the third; the same id range as BlightedSpellSacks.isRuneScript.
	 */
	public static int runeCount(Client client, RSInterface spell, int[] script) {
		if (!spellWidgetIds.get(spell.interfaceId) || script == null || script.length < 4
			|| script[0] != 4 || script[1] != 3214 || !isRune(script[2])
			|| !client.isCastleWarsHudVisible()) {
			return -1;
		}
		RSInterface inventory = RSInterface.interfaceCache[3214];
		if (inventory == null || inventory.inv == null || inventory.invStackSizes == null) {
			return -1;
		}
		for (int slot = 0; slot < inventory.inv.length; slot++) {
			// Slots hold item ids plus one; any positive stack of the item is enough, and its size
			// does not change the result.
			if (inventory.inv[slot] == pouchItemId + 1 && inventory.invStackSizes[slot] > 0) {
				return UNLIMITED;
			}
		}
		return -1;
	}

	private static boolean isRune(int itemId) {
		return itemId >= 554 && itemId <= 566 || itemId == 9075 || itemId == 21880;
	}
}
