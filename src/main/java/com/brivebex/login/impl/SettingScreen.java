/*
 * Draws the login settings panel as a column of rows, one per label, each with an on/off sprite
 * and a hover tooltip, and handles clicks on it. render and click find rows with the same rowY
 * arithmetic, and LABELS, value and toggle must list the settings in the same order. A click
 * checks the music button first; a left click on a row then flips that setting in Settings and
 * saves; anything else goes to the shared settings handling.
 */
package com.brivebex.login.impl;

import com.brivebex.Client;
import com.brivebex.Rasterizer2D;
import com.brivebex.Settings;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.engine.impl.MouseHandler;
import com.brivebex.login.LoginComponent;
import com.brivebex.login.ScreenType;

/**
 * Turns the login screen's own settings on and off; each change is saved at once.
 */
public class SettingScreen extends LoginComponent {

	private static final int BACKGROUND_SPRITE_ID = 76000;
	private static final String[] LABELS = {"Announcements", "Bubbles", "Hover boxes", "Animated background", "Remember me"};
	private static final int ROW_HEIGHT = 30;

	@Override
	public void render(Client c) {
		load(c, 10);
		// The screen is blacked out, the background is drawn centred on getX, getY, and then it is
		// darkened with a black fill at alpha 150.
		Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0);
		Sprite background = loadSprite(BACKGROUND_SPRITE_ID);
		if (background != null) {
			background.drawARGBSprite(getX() - background.width / 2, getY() - background.height / 2);
		}
		Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0, 150);

		int left = getX() - 120, top = getY() - 90;
		// The panel is 240 by 190, centred horizontally and starting 90 pixels above getY.
		Rasterizer2D.fillRectangle(left, top, 240, 190, 0x0a0807, 200);
		Rasterizer2D.drawRectangle(left, top, 240, 190, 0xcb9535);
		c.boldText.drawCenteredText(0xcb9535, getX(), "Login screen settings", top + 22, true);
		for (int i = 0; i < LABELS.length; i++) {
			int rowY = rowY(i);
			// Sprite 180 is drawn for a setting that is on and 178 for one that is off.
			Sprite box = Client.spriteCache.get(value(i) ? 180 : 178);
			box.drawARGBSprite(left + 20, rowY, c.loginTick);
			c.regularText.drawText(true, left + 50, 0xffffff, LABELS[i], rowY + 15);
			// The hit box is 210 by 25 pixels, leaving a 5-pixel gap before the next row; click
			// tests the same box.
			if (c.mouseInRegion(left + 15, rowY, left + 225, rowY + ROW_HEIGHT - 5)) {
				drawTooltip(LABELS[i] + ": " + (value(i) ? "On" : "Off"));
			}
		}
		drawAnnouncement(c);
		drawSettingsButton(c);
		drawMusicButton(c, 255);
	}

	@Override
	public void click(Client c) {
		if (MouseHandler.clickButton == 1 && isMusicButtonHovered(c)) {
			Settings.toggleLoginMusic();
			return;
		}
		int left = getX() - 120;
		for (int i = 0; i < LABELS.length; i++) {
			int rowY = rowY(i);
			// Only left clicks toggle; a hit saves and returns without reaching
			// handleSettingsClick.
			if (MouseHandler.clickButton == 1 && c.mouseInRegion(left + 15, rowY, left + 225, rowY + ROW_HEIGHT - 5)) {
				toggle(i);
				Settings.save();
				return;
			}
		}
		handleSettingsClick(c);
	}

	private int rowY(int index) {
		// Rows are 30 pixels apart, starting 55 above getY, so row 4 starts 65 below it.
		return getY() - 55 + index * ROW_HEIGHT;
	}

	private static boolean value(int index) {
		switch (index) {
			case 0: return Settings.DRAW_ANNOUNCEMENT;
			case 1: return Settings.DRAW_BUBBLE;
			case 2: return Settings.LOGINSCREEN_HOVER_BOXES;
			case 3: return Settings.LOGINSCREEN_ANIMATION;
			// Any index from 4 up reads and toggles Remember me.
			default: return Settings.REMEMBER_ME;
		}
	}

	private static void toggle(int index) {
		switch (index) {
			case 0: Settings.DRAW_ANNOUNCEMENT = !Settings.DRAW_ANNOUNCEMENT; break;
			case 1: Settings.DRAW_BUBBLE = !Settings.DRAW_BUBBLE; break;
			case 2: Settings.LOGINSCREEN_HOVER_BOXES = !Settings.LOGINSCREEN_HOVER_BOXES; break;
			case 3: Settings.LOGINSCREEN_ANIMATION = !Settings.LOGINSCREEN_ANIMATION; break;
			default: Settings.REMEMBER_ME = !Settings.REMEMBER_ME; break;
		}
	}

	private Sprite loadSprite(int id) {
		Sprite sprite = Client.spriteCache.get(id);
		// Sprites missing from the cache are read from a bundled PNG named by the id.
		return sprite != null ? sprite : SpriteCache.fromResource("/custom_sprites/" + id + ".png");
	}

	@Override
	public ScreenType type() {
		return ScreenType.SETTING;
	}
}
