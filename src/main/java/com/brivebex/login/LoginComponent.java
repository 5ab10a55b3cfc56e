/*
 * Base class for every login screen: subclasses supply render, click and type, and reuse shared
 * helpers for the fade-in counter, the scrolling announcement bar, the settings and music buttons,
 * and tooltips. load advances the client's loginTick each frame and marks the screen loaded at
 * 255; LoginRenderer.click waits for that before it forwards clicks. Each button is drawn and
 * hit-tested with the same geometry, so a highlighted button is the one a click acts on.
 */
package com.brivebex.login;

import com.brivebex.Bubble;
import com.brivebex.Client;
import com.brivebex.Configuration;
import com.brivebex.Rasterizer2D;
import com.brivebex.Settings;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.engine.impl.MouseHandler;
import com.brivebex.login.impl.MainScreen;
import com.brivebex.login.impl.SettingScreen;

/**
 * Abstract representation of a single login screen component.
 *
 **/
public abstract class LoginComponent {

	/**
	 * Sprite ids for the music button's muted and unmuted states; getMusicSprite looks them up in
	 * the sprite cache or loads /custom_sprites/<id>.png.
	 */
	private static final int MUSIC_ON_SPRITE_ID = 76018;
	private static final int MUSIC_OFF_SPRITE_ID = 76019;
	private static final int MARGIN = 5;

	public abstract void render(Client client);

	public abstract void click(Client client);

	public abstract ScreenType type();

	protected void prepareFrame(Client client) {

	}

	/**
	 * Subclasses call this once per frame. setScreen resets loginTick to 50, so with speed 10 the
	 * tick passes 255 on the 21st call (50 + 21*10 = 260), is clamped to 255, and clicks start
	 * being accepted.
	 */
	public void load(Client client, int speed) {
		client.loginTick += speed;

		if (client.loginTick > 255) {
			client.loginTick = 255;
			client.loginLoaded = true;
		}
	}

	protected void drawAnnouncement(Client client) {
		if (Settings.DRAW_ANNOUNCEMENT) {
			client.announcementMovement--;
			client.announcementFade += 1;
			// When the text has scrolled left past its character count plus 10 pixels, it restarts
			// just off the right edge with the next message, wrapping to the first after the last.
			if (client.announcementMovement < -Configuration.ANNOUNCEMENT[client.announcementTicks].length() - 10) {
				client.announcementMovement = Client.canvasWidth + 2;
				client.announcementTicks++;

				if (client.announcementTicks >= Configuration.ANNOUNCEMENT.length) {
					client.announcementTicks = 0;
				}
			}
			Rasterizer2D.drawAlphaGradient(0, 0, Client.canvasWidth, 25, 0xcb9535, 0xcb9535, 205 - (int) (50 * Math.sin(client.announcementFade / 20.0)));
			client.smallFont.drawText(true, client.announcementMovement, 0xffffff, Configuration.ANNOUNCEMENT[client.announcementTicks], 17);
		}
	}

	protected void drawSettingsButton(Client client) {
		final int x = getX();
		final int y = getY();

		//Draw the bubbles
		if (Settings.DRAW_BUBBLE) {
			for (Bubble bubble : Client.bubbles)
				bubble.draw();
		}

		//Highlight the button and show a tooltip while hovered
		if(client.mouseInRegion(x-363, y+195, x-262, y+235)) {
			Rasterizer2D.fillRectangle(20, 445, 100, 40, 0xcb9535, 185);
			Rasterizer2D.drawRectangle(20, 445, 100, 40, 0xcb9535);
			drawTooltip("Manage login screen settings");
		} else {
			Rasterizer2D.fillRectangle(20, 445, 100, 40, 0xc47423, 185);
			Rasterizer2D.drawRectangle(20, 445, 100, 40, 0xcb9535);
		}

		String drawString = (client.loginRenderer.getScreen(ScreenType.SETTING)) ? "Back" : "Settings";
		client.boldText.drawCenteredText(0xFFFFFF, x-312, drawString, y+221, true);
	}

	protected void handleSettingsClick(Client client) {
		final int x = getX();
		final int y = getY();
		// Only a left click counts. Each switch builds a new screen, and setScreen restarts its
		// fade-in and blocks clicks until it loads.
		if (MouseHandler.clickButton == 1 && client.mouseInRegion(x-363, y+195, x-262, y+235)) {
			if (client.loginRenderer.getScreen(ScreenType.SETTING)) {
				client.loginRenderer.setScreen(new MainScreen());
			} else {
				client.loginRenderer.setScreen(new SettingScreen());
			}
		}
	}

	protected void drawMusicButton(Client client, int alpha) {
		// Runs on every frame the button is drawn. A missing sprite means nothing is drawn and
		// isMusicButtonHovered reports no hover.
		Settings.ensureLoginMusic();
		Sprite sprite = getMusicSprite();

		if (sprite == null) {
			return;
		}

		int x = getMusicButtonX(sprite);
		int y = getMusicButtonY(sprite);
		sprite.drawARGBSprite(x, y, alpha);

		if (client.mouseInRegion(x, y, x + sprite.width, y + sprite.height)) {
			drawTooltip(Settings.musicMuted() ? "Music: Off" : "Music: On");
		}
	}

	protected boolean isMusicButtonHovered(Client client) {
		Sprite sprite = getMusicSprite();

		if (sprite == null) {
			return false;
		}

		int x = getMusicButtonX(sprite);
		int y = getMusicButtonY(sprite);
		return client.mouseInRegion(x, y, x + sprite.width, y + sprite.height);
	}

	private Sprite getMusicSprite() {
		int id = Settings.musicMuted() ? MUSIC_OFF_SPRITE_ID : MUSIC_ON_SPRITE_ID;
		Sprite sprite = Client.spriteCache != null ? Client.spriteCache.get(id) : null;

		// Falls back to the bundled PNG when the cache is absent, has no entry, or holds a sprite
		// with no width.
		if (sprite == null || sprite.width <= 0) {
			sprite = SpriteCache.fromResource("/custom_sprites/" + id + ".png");
		}

		return sprite;
	}

	private int getMusicButtonX(Sprite sprite) {
		return Client.canvasWidth - sprite.width - MARGIN;
	}

	private int getMusicButtonY(Sprite sprite) {
		return Client.canvasHeight - sprite.height - MARGIN;
	}

	protected void drawTooltip(String string) {
		if(Settings.LOGINSCREEN_HOVER_BOXES) {
			int x = MouseHandler.mouseX;
			int y = MouseHandler.mouseY;

			int length = Client.instance.newSmallFont.getTextWidth(string) + 30;
			// The mouse position is capped at 638, 467, then the box is placed 15 right and 10
			// below it; the box is the text width plus 30 wide.
			if (x > 638)
				x = 638;
			if (y > 467)
				y = 467;
			Rasterizer2D.drawTransparentBox(x + 15, y + 10, length, 22, 0xcb9535, 185);
			Rasterizer2D.drawRectangle(x + 15, y + 10, length, 22, 0xcb9535);
			Client.instance.newSmallFont.drawBasicString(string, x + 30, y + 27, 0xFFFFFF, 1);
		}
	}

	public int getX() {
		return Client.canvasWidth / 2;
	}
	public int getY() {
		return Client.canvasHeight / 2;
	}

}
