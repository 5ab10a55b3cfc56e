/*
 * Keeps a fixed list of SLOTS saved logins in memory and mirrors it to a properties file. load
 * replaces every slot from the file, remember picks a slot for a new login and then saves, and
 * delete clears one slot and saves. The list is public and static, and the methods that read and
 * write it are synchronized on the class. It is filled with empty profiles when the class loads,
 * so it always holds exactly SLOTS entries and get or set by slot index never goes out of range.
 */
package com.brivebex.profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import com.brivebex.Utility;

/**
 * The three account slots of the login screen, kept in profiles.properties in the cache folder.
 */
public class ProfileManager {

	public static final int SLOTS = 3;
	/**
	 * Index is the slot number and the size never changes; code changes entries only with set or
	 * rotate, never with add or remove.
	 */
	public static final List<Profile> profiles = new ArrayList<>();

	static {
		for (int i = 0; i < SLOTS; i++) {
			profiles.add(Profile.empty());
		}
	}

	private static final String FILE = "profiles.properties";

	public static synchronized void load() {
		Properties p = Utility.loadProperties(FILE);
		for (int i = 0; i < SLOTS; i++) {
			// A missing key gives null, which Profile turns into "", so a fresh or partial file
			// leaves those slots empty.
			profiles.set(i, new Profile(p.getProperty(i + ".username"), p.getProperty(i + ".password")));
		}
	}

	public static synchronized void save() {
		Properties p = new Properties();
		for (int i = 0; i < SLOTS; i++) {
			// Keys are the slot index plus a suffix, e.g. "0.username" and "2.password"; every
			// slot is written, including empty ones.
			p.setProperty(i + ".username", profiles.get(i).getUsername());
			p.setProperty(i + ".password", profiles.get(i).getPassword());
		}
		Utility.storeProperties(FILE, p, "Brivebex saved accounts");
	}

	/**
	 * Keeps an account after a login: its own slot if saved already, else the first empty one,
	 * else the oldest slot makes way.
	 */
	public static synchronized void remember(String username, String password) {
		int slot = -1;
		// Name match ignores case, so logging in as "bob" after "Bob" reuses Bob's slot and takes
		// the new spelling.
		for (int i = 0; i < SLOTS && slot < 0; i++) {
			if (profiles.get(i).getUsername().equalsIgnoreCase(username)) {
				slot = i;
			}
		}
		for (int i = 0; i < SLOTS && slot < 0; i++) {
			if (profiles.get(i).emptySlot()) {
				slot = i;
			}
		}
		if (slot < 0) {
			// Rotating by -1 drops the first entry to the end: [A, B, C] becomes [B, C, A], then
			// slot 2 is overwritten, giving [B, C, D], so A, the oldest, is gone.
			Collections.rotate(profiles, -1);
			slot = SLOTS - 1;
		}
		profiles.set(slot, new Profile(username, password));
		save();
	}

	public static synchronized void delete(Profile profile) {
		// Profile does not override equals, so this finds the exact instance held in profiles; a
		// copy with the same name matches nothing and nothing is saved.
		int slot = profiles.indexOf(profile);
		if (slot >= 0) {
			profiles.set(slot, Profile.empty());
			save();
		}
	}
}
