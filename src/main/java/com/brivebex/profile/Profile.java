/*
 * Holds one saved login: a username and password that are never null, drawn as a head sprite at a
 * screen spot, where an empty username marks a free slot.
 */
package com.brivebex.profile;

import com.brivebex.Sprite;
import com.brivebex.SpriteCache;

/**
 * One saved account on the login screen; an empty slot has no username.
 */
public class Profile {

	private final String username;
	private final String password;

	public Profile(String username, String password) {
		// Null becomes "" so emptySlot, equalsIgnoreCase in ProfileManager and
		// Properties.setProperty never meet a null.
		this.username = username == null ? "" : username;
		this.password = password == null ? "" : password;
	}

	public static Profile empty() {
		return new Profile("", "");
	}

	public boolean emptySlot() {
		return username.isEmpty();
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void drawProfileHead(int x, int y) {
		Sprite head = SpriteCache.fromResource("/custom_sprites/head.png");
		// Draws nothing when the sprite cannot be had, so a missing resource leaves the spot
		// blank.
		if (head != null) {
			head.drawARGBSprite(x, y);
		}
	}
}
