/*
 * Declares the on/off settings for each timer the plugin can show, with one boolean for each
 * numeric key from timer0 to timer41 except timer32, grouped under four sections.
 * TimersPlugin.enabled maps each live entry's integer key to the method with the same number, so
 * item N must keep keyName timerN for its toggle to reach the right entry. Every item defaults to
 * true, so each timer is shown until the user unchecks it.
 */
package net.runelite.client.plugins.timers;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.ConfigSection;

/**
 * Saved values are stored under this group name together with each keyName, so renaming either
 * makes users' existing choices fall back to the defaults.
 */
@ConfigGroup("brivebexTimers")
public interface TimersConfig extends Config
{
	/**
	 * Each section constant is the string that items pass as section; the position here orders the
	 * four sections in the settings panel, with Bosses first.
	 */
	@ConfigSection(
		name = "Bosses",
		description = "Boss and encounter timers.",
		position = 0
	)
	String bosses = "bosses";

	/**
	 * Potions & consumables sits second; it also holds timer3, whose neighbours by number are
	 * combat items but which is shown with the potions.
	 */
	@ConfigSection(
		name = "Potions & consumables",
		description = "Potion durations and cooldowns.",
		position = 1
	)
	String potions = "potions";

	/**
	 * Combat & spells is third and collects the largest group of items, including the paired
	 * duration and cooldown toggles from timer33 to timer41.
	 */
	@ConfigSection(
		name = "Combat & spells",
		description = "Combat and spell timers.",
		position = 2
	)
	String combat = "combat";

	/**
	 * Status & buffs comes last and holds timer24 to timer31.
	 */
	@ConfigSection(
		name = "Status & buffs",
		description = "Active effects and status indicators.",
		position = 3
	)
	String status = "status";

	/**
	 * Within a section, items are listed by position; positions here equal the key number, so the
	 * gaps left by items in other sections do no harm.
	 */
	@ConfigItem(keyName = "timer0", name = "Vengeance cooldown", description = "Show vengeance cooldown when active.", position = 0, section = combat)
	default boolean timer0() { return true; }

	@ConfigItem(keyName = "timer1", name = "Teleblock", description = "Show teleblock when active.", position = 1, section = combat)
	default boolean timer1() { return true; }

	@ConfigItem(keyName = "timer2", name = "Freeze", description = "Show freeze when active.", position = 2, section = combat)
	default boolean timer2() { return true; }

	/**
	 * timer3 is filed under potions even though the keys around it are combat items; moving it to
	 * another section only needs the section value changed, not the key.
	 */
	@ConfigItem(keyName = "timer3", name = "Imbued heart", description = "Show imbued heart when active.", position = 3, section = potions)
	default boolean timer3() { return true; }

	@ConfigItem(keyName = "timer4", name = "Dragonfire shield", description = "Show dragonfire shield when active.", position = 4, section = combat)
	default boolean timer4() { return true; }

	@ConfigItem(keyName = "timer5", name = "Staff of the dead", description = "Show staff of the dead when active.", position = 5, section = combat)
	default boolean timer5() { return true; }

	@ConfigItem(keyName = "timer6", name = "Magic imbue", description = "Show magic imbue when active.", position = 6, section = combat)
	default boolean timer6() { return true; }

	@ConfigItem(keyName = "timer7", name = "Charge", description = "Show charge when active.", position = 7, section = combat)
	default boolean timer7() { return true; }

	/**
	 * timer8 and timer41 are separate toggles for the cooldown and the duration of one effect, as
	 * their names give them, so each side can be hidden alone.
	 */
	@ConfigItem(keyName = "timer8", name = "Corruption cooldown", description = "Show corruption when active.", position = 8, section = combat)
	default boolean timer8() { return true; }

	/**
	 * timer9 pairs with timer34 in the same way, and timer10 with timer33.
	 */
	@ConfigItem(keyName = "timer9", name = "Death Charge duration", description = "Show death charge when active.", position = 9, section = combat)
	default boolean timer9() { return true; }

	@ConfigItem(keyName = "timer10", name = "Thrall duration", description = "Show resurrection when active.", position = 10, section = combat)
	default boolean timer10() { return true; }

	@ConfigItem(keyName = "timer11", name = "Antifire", description = "Show antifire when active.", position = 11, section = potions)
	default boolean timer11() { return true; }

	@ConfigItem(keyName = "timer12", name = "Super antifire", description = "Show super antifire when active.", position = 12, section = potions)
	default boolean timer12() { return true; }

	@ConfigItem(keyName = "timer13", name = "Antivenom+", description = "Show antivenom+ when active.", position = 13, section = potions)
	default boolean timer13() { return true; }

	@ConfigItem(keyName = "timer14", name = "Antipoison", description = "Show antipoison when active.", position = 14, section = potions)
	default boolean timer14() { return true; }

	@ConfigItem(keyName = "timer15", name = "Stamina", description = "Show stamina when active.", position = 15, section = potions)
	default boolean timer15() { return true; }

	@ConfigItem(keyName = "timer16", name = "Overload", description = "Show overload when active.", position = 16, section = potions)
	default boolean timer16() { return true; }

	@ConfigItem(keyName = "timer17", name = "Prayer enhance", description = "Show prayer enhance when active.", position = 17, section = potions)
	default boolean timer17() { return true; }

	@ConfigItem(keyName = "timer18", name = "Divine super combat", description = "Show divine super combat when active.", position = 18, section = potions)
	default boolean timer18() { return true; }

	@ConfigItem(keyName = "timer19", name = "Divine ranging", description = "Show divine ranging when active.", position = 19, section = potions)
	default boolean timer19() { return true; }

	@ConfigItem(keyName = "timer20", name = "Divine magic", description = "Show divine magic when active.", position = 20, section = potions)
	default boolean timer20() { return true; }

	@ConfigItem(keyName = "timer21", name = "Divine bastion", description = "Show divine bastion when active.", position = 21, section = potions)
	default boolean timer21() { return true; }

	@ConfigItem(keyName = "timer22", name = "Divine battlemage", description = "Show divine battlemage when active.", position = 22, section = potions)
	default boolean timer22() { return true; }

	/**
	 * timer23 is the only item in the Bosses section, so unchecking it hides every timer that
	 * section covers.
	 */
	@ConfigItem(keyName = "timer23", name = "God wars altar", description = "Show god wars altar when active.", position = 23, section = bosses)
	default boolean timer23() { return true; }

	/**
	 * timer24 is separate from timer0, so the item named as the vengeance cooldown and the one
	 * named as vengeance active can be toggled apart.
	 */
	@ConfigItem(keyName = "timer24", name = "Vengeance active", description = "Show vengeance active when active.", position = 24, section = status)
	default boolean timer24() { return true; }

	/**
	 * timer25, timer26 and timer27 are status toggles separate from the potion toggles timer16,
	 * timer18 to timer22 and timer11 to timer12, so a buff can be shown while its potion timer is
	 * hidden, or the other way round.
	 */
	@ConfigItem(keyName = "timer25", name = "Overload buff", description = "Show overload buff when active.", position = 25, section = status)
	default boolean timer25() { return true; }

	@ConfigItem(keyName = "timer26", name = "Divine buff", description = "Show divine buff when active.", position = 26, section = status)
	default boolean timer26() { return true; }

	@ConfigItem(keyName = "timer27", name = "Antifire buff", description = "Show antifire buff when active.", position = 27, section = status)
	default boolean timer27() { return true; }

	@ConfigItem(keyName = "timer28", name = "Poison", description = "Show poison when active.", position = 28, section = status)
	default boolean timer28() { return true; }

	@ConfigItem(keyName = "timer29", name = "Venom", description = "Show venom when active.", position = 29, section = status)
	default boolean timer29() { return true; }

	@ConfigItem(keyName = "timer30", name = "Stamina buff", description = "Show stamina buff when active.", position = 30, section = status)
	default boolean timer30() { return true; }

	@ConfigItem(keyName = "timer31", name = "Prayer regen", description = "Show prayer regen when active.", position = 31, section = status)
	default boolean timer31() { return true; }

	// Timer 32 has no option; the plugin never shows it.

	@ConfigItem(keyName = "timer33", name = "Thrall cooldown", description = "Show thrall cooldown independently of its other timer.", position = 33, section = combat)
	default boolean timer33() { return true; }

	/**
	 * From timer33 on, each item is one half of a duration and cooldown pair; their positions skip
	 * 32 and are higher than the older combat items, so all of them are listed after those items
	 * in the combat section.
	 */
	@ConfigItem(keyName = "timer34", name = "Death Charge cooldown", description = "Show death charge cooldown independently of its other timer.", position = 34, section = combat)
	default boolean timer34() { return true; }

	@ConfigItem(keyName = "timer35", name = "Shadow Veil duration", description = "Show shadow veil duration independently of its other timer.", position = 35, section = combat)
	default boolean timer35() { return true; }

	@ConfigItem(keyName = "timer36", name = "Shadow Veil cooldown", description = "Show shadow veil cooldown independently of its other timer.", position = 36, section = combat)
	default boolean timer36() { return true; }

	@ConfigItem(keyName = "timer37", name = "Mark of Darkness duration", description = "Show mark of darkness duration independently of its other timer.", position = 37, section = combat)
	default boolean timer37() { return true; }

	@ConfigItem(keyName = "timer38", name = "Mark of Darkness cooldown", description = "Show mark of darkness cooldown independently of its other timer.", position = 38, section = combat)
	default boolean timer38() { return true; }

	@ConfigItem(keyName = "timer39", name = "Ward of Arceuus duration", description = "Show ward of arceuus duration independently of its other timer.", position = 39, section = combat)
	default boolean timer39() { return true; }

	@ConfigItem(keyName = "timer40", name = "Ward of Arceuus cooldown", description = "Show ward of arceuus cooldown independently of its other timer.", position = 40, section = combat)
	default boolean timer40() { return true; }

	/**
	 * timer41 is the last key; a key above 41 has no item here and the plugin's enabled switch
	 * treats it as enabled, so adding a toggleable timer needs both an item here and a matching
	 * case there.
	 */
	@ConfigItem(keyName = "timer41", name = "Corruption duration", description = "Show corruption duration independently of its other timer.", position = 41, section = combat)
	default boolean timer41() { return true; }
}
