/*
 * Keeps one shared table of timed effects keyed by a timer slot from 0 to 63. update fills or
 * clears slots, snapshot prunes expired slots and copies the table, and spellCoolingDown reads it.
 * Every method that touches the table is synchronized on the class, so callers on other threads
 * see whole entries. Each Entry stores an absolute end time in wall-clock milliseconds, so
 * remaining time is always computed against the current clock rather than counted down. Names and
 * icons are looked up per key, and the 42-entry name and icon tables cover only part of the 64
 * allowed keys.
 */
package com.brivebex;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TimersAndBuffs {

	/**
	 * Immutable record of one active timer; a changed timer is replaced by a new Entry rather than
	 * edited.
	 */
	public static final class Entry {
		private final int key;
		private final int icon;
		private final int iconType;
		private final int kind;
		/**
		 * Absolute end time in milliseconds, or Long.MAX_VALUE when update marks the entry
		 * endless.
		 */
		private final long endTimeMillis;
		private final boolean endless;

		public Entry(int key, int icon, int iconType, int kind, long endTime, boolean endless) {
			this.key = key;
			this.icon = icon;
			this.iconType = iconType;
			this.kind = kind;
			this.endTimeMillis = endTime;
			this.endless = endless;
		}

		public int key() {
			return key;
		}

		public int icon() {
			return icon;
		}

		public int iconType() {
			return iconType;
		}

		public int kind() {
			return kind;
		}

		public long endMillis() {
			return endTimeMillis;
		}

		public boolean infinite() {
			return endless;
		}

		public long secondsRemaining() {
			// Rounds up to whole seconds and clamps at zero: with 1500 ms left, (1500 + 999) /
			// 1000 gives 2, and an end time already passed gives 0.
			return Math.max(0L, (endTimeMillis - System.currentTimeMillis() + 999L) / 1000L);
		}
	}

	/**
	 * update ignores any key at or above this limit, and any key below zero.
	 */
	private static final int maxTimers = 64;
	/**
	 * Insertion-ordered, so snapshot returns timers in the order they first appeared; a put on an
	 * existing key keeps that key's place.
	 */
	private static final Map<Integer, Entry> active = new LinkedHashMap<>();

	/**
	 * Indexed by timer key; name(int) calls any key past the end "Timer " plus the key.
	 */
	private static final String[] timerNames = {
			"Vengeance cooldown",
			"Teleblock",
			"Freeze",
			"Imbued heart",
			"Dragonfire shield",
			"Staff of the dead",
			"Magic imbue",
			"Charge",
			"Corruption cooldown",
			"Death Charge duration",
			"Thrall duration",
			"Antifire",
			"Super antifire",
			"Antivenom+",
			"Antipoison",
			"Stamina",
			"Overload",
			"Prayer enhance",
			"Divine super combat",
			"Divine ranging",
			"Divine magic",
			"Divine bastion",
			"Divine battlemage",
			"God wars altar",
			"Vengeance active",
			"Overload buff",
			"Divine buff",
			"Antifire buff",
			"Poison",
			"Venom",
			"Stamina buff",
			"Prayer regen",
			"Curse prayers",
			"Thrall cooldown",
			"Death Charge cooldown",
			"Shadow Veil duration",
			"Shadow Veil cooldown",
			"Mark of Darkness duration",
			"Mark of Darkness cooldown",
			"Ward of Arceuus duration",
			"Ward of Arceuus cooldown",
			"Corruption duration"
	};

	/**
	 * Fallback item ids indexed by timer key, used by icon when the entry's own sprite can't be
	 * loaded.
	 */
	private static final int[] iconIds = {
			9075, 563, 555, 20724, 11284, 11791, 9075, 554, 560, 21880,
			13477, 2452, 21978, 12913, 2446, 12625, 20996, 20972, 23685, 23733,
			23745, 24635, 24623, 2412, 9075, 20996, 23685, 2452, 187, 12905,
			12625, 2434, 7968, 9075, 9075, 9075, 9075, 9075, 9075, 9075,
			9075, 9075
	};

	private TimersAndBuffs() {
	}

	// Replaces sprite ids sent for some timers with their full sprite id (low 16 bits match).
	private static int remapIcon(int key, int icon, int iconType) {
		// Only icon types 1 and 2 are remapped; icons of any other type pass through unchanged.
		if (iconType != 1 && iconType != 2) {
			return icon;
		}
		if (key == 2) {
			// Freeze icons 11064 to 11070 are raised by 65536, e.g. 11067 becomes 76603, which
			// name(Entry) turns into Ice Rush; values already in 76600 to 76606 are kept as they
			// are.
			int mapped = icon >= 11064 && icon <= 11070 ? icon + 65536 : icon;
			if (mapped >= 76600 && mapped <= 76606) {
				return mapped;
			}
			return icon;
		}
		if (key == 29 && (icon == 11072 || icon == 76608)) {
			return 76608;
		}
		int correct;
		switch (key) {
			case 6:
				correct = 76014;
				break;
			case 0:
			case 24:
				correct = 76011;
				break;
			case 9:
			case 34:
				correct = 76237;
				break;
			case 8:
			case 41:
				correct = 76241;
				break;
			case 33:
				correct = 76232;
				break;
			case 10:
				correct = 76220;
				break;
			case 35:
			case 36:
				correct = 76215;
				break;
			case 37:
			case 38:
				correct = 76222;
				break;
			case 39:
			case 40:
				correct = 76231;
				break;
			case 7:
				correct = 76013;
				break;
			default:
				return icon;
		}
		// The low 16 bits of the full id are compared with the sent icon, so for key 6 only icon
		// 10478 (76014 minus 65536) is replaced; any other icon is kept.
		return icon == (correct & 0xFFFF) ? correct : icon;
	}

	// Duration is in 600 ms ticks; 0xFFFF or more means the timer never ends.
	public static synchronized void update(int key, int icon, int duration, int kind, int iconType) {
		if (key < 0 || key >= maxTimers) {
			return;
		}
		// A zero or negative duration cancels the timer for this key.
		if (duration <= 0) {
			active.remove(key);
			return;
		}
		boolean infinite = duration >= 0xFFFF;
		icon = remapIcon(key, icon, iconType);
		// Ticks convert to milliseconds at 600 each, e.g. 10 ticks end 6000 ms from now.
		long endTime = infinite ? Long.MAX_VALUE : System.currentTimeMillis() + duration * 600L;
		active.put(key, new Entry(key, icon, iconType, kind, endTime, infinite));
	}

	public static synchronized void clear() {
		active.clear();
	}

	public static synchronized Map<Integer, Entry> snapshot() {
		long now = System.currentTimeMillis();
		// Expired finite entries are dropped from the shared table itself, not just from the copy;
		// this is the only place entries are removed by time. Callers then iterate the copy
		// without holding the lock.
		active.values().removeIf(e -> !e.infinite() && e.endMillis() <= now);
		return new LinkedHashMap<>(active);
	}

	// Maps a spell sprite id to the timer key that tracks its cooldown.
	public static synchronized boolean spellCoolingDown(int spriteId) {
		int key;
		switch (spriteId) {
			case 23524:
			case 23525:
				key = 8;
				break;
			case 23516:
				key = 34;
				break;
			case 23513:
				key = 36;
				break;
			case 23515:
				key = 40;
				break;
			case 23514:
				key = 38;
				break;
			case 23526:
			case 23527:
			case 23528:
			case 23529:
			case 23530:
			case 23531:
			case 23532:
			case 23533:
			case 23534:
				key = 33;
				break;
			case 30298:
			case 30306:
				key = 0;
				break;
			case 30202:
				key = 6;
				break;
			default:
				return false;
		}
		// The table is not pruned here, so the end time is checked against the clock directly; an
		// entry that has expired but was never pruned counts as not cooling down.
		Entry entry = active.get(key);
		return entry != null && (entry.infinite() || entry.endMillis() > System.currentTimeMillis());
	}

	public static String name(int key) {
		return key >= 0 && key < timerNames.length ? timerNames[key] : "Timer " + key;
	}

	// Freeze timers are named after the spell given by their icon.
	public static String name(Entry entry) {
		if (entry != null && entry.key() == 2) {
			switch (entry.icon()) {
				case 76600: return "Bind";
				case 76601: return "Snare";
				case 76602: return "Entangle";
				case 76603: return "Ice Rush";
				case 76604: return "Ice Burst";
				case 76605: return "Ice Blitz";
				case 76606: return "Ice Barrage";
				default: break;
			}
		}
		// A null entry falls through to key -1, giving "Timer -1".
		return name(entry == null ? -1 : entry.key());
	}

	public static Sprite icon(Entry entry) {
		// Vengeance timers prefer cached sprite 106
		if ((entry.key() == 0 || entry.key() == 24) && Client.spriteCache != null) {
			Sprite mid = Client.spriteCache.get(106);
			if (mid != null) {
				return mid;
			}
		}
		// Otherwise the sprite source follows iconType: 1 reads the client sprite cache by id, 2
		// loads a bundled PNG named by the id, and any other value treats the id as an item.
		Sprite sprite = null;
		if (entry.iconType() == 1) {
			sprite = Client.spriteCache == null ? null : Client.spriteCache.get(entry.icon());
		} else if (entry.iconType() == 2) {
			sprite = SpriteCache.fromResource("/custom_sprites/" + entry.icon() + ".png");
		} else {
			sprite = ItemDefinition.getSprite(entry.icon(), 1, 0);
		}
		// When that lookup yields nothing, keys below 42 fall back to their item id from iconIds,
		// and higher keys return null.
		if (sprite == null && entry.key() < iconIds.length) {
			sprite = ItemDefinition.getSprite(iconIds[entry.key()], 1, 0);
		}
		return sprite;
	}

}
