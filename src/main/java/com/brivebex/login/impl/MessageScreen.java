/*
 * Shows the two login message lines over the dimmed background, with a Back button and the music
 * toggle. Back clears both messages before it returns to a new MainScreen. MainScreen.render
 * switches to this screen whenever either message is non-empty, so leaving them set would send the
 * client straight back here.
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
 * Represents the message box when the client receives a server message.
 *
 **/
public class MessageScreen extends LoginComponent {

	private static final int BACKGROUND_SPRITE_ID = 76000;
	private static final int MESSAGE_PANEL_SPRITE_ID = 76009;
	private static final int BACK_BUTTON_SPRITE_ID = 76010;
	private static final int BACK_BUTTON_HOVER_SPRITE_ID = 76011;

	@Override
	public void render(Client c) {
		int x = getX();
		int y = getY();

		prepareFrame(c);
		// This fade-in is faster than the main screen's: from 50 the tick passes 255 on the 16th
		// frame (50 + 16*13 = 258).
		load(c, 13);

		Sprite background = loadSprite(BACKGROUND_SPRITE_ID);
		if (background != null) {
			background.drawARGBSprite(x - background.width / 2, y - background.height / 2);
		}

		Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0, 200);

		Sprite messagePanel = loadSprite(MESSAGE_PANEL_SPRITE_ID);
		if (messagePanel != null) {
			messagePanel.drawARGBSprite(x - messagePanel.width / 2, y - messagePanel.height / 2);
		}

		// This hover region for the back button matches the one click tests.
		Sprite backSprite = loadSprite(c.mouseInRegion(x - 84, y + 29, x + 82, y + 63) ? BACK_BUTTON_HOVER_SPRITE_ID : BACK_BUTTON_SPRITE_ID);
		if (backSprite != null) {
			backSprite.drawARGBSprite(x - backSprite.width / 2, y - backSprite.height / 2 + 55);
		}

		c.regularText.drawCenteredText(0xFFFFFF, x, c.loginMessage1, y + 15, true);
		c.regularText.drawCenteredText(0xFFFFFF, x, c.loginMessage2, y + 35, true);
		c.smallFont.drawCenteredText(0xFFFFFF, x - 5, "Back", y + 60, true);
		drawMusicButton(c, 255);
	}

	@Override
	public void click(Client c) {
		int x = getX();
		int y = getY();

		// The music toggle is checked first and consumes the click.
		if (MouseHandler.clickButton == 1 && isMusicButtonHovered(c)) {
			Settings.toggleLoginMusic();
			return;
		}

		if (MouseHandler.clickButton == 1 && c.mouseInRegion(x - 84, y + 29, x + 82, y + 63)) {
			c.loginMessage1 = "";
			c.loginMessage2 = "";
			c.loginRenderer.setScreen(new MainScreen());
		}
	}

	@Override
	public ScreenType type() {
		return ScreenType.MESSAGE;
	}

	/**
	 * Uses the same cache-then-bundled-PNG lookup as MainScreen.loadSprite.
	 */
	private Sprite loadSprite(int id) {
		Sprite sprite = Client.spriteCache.get(id);
		return sprite != null ? sprite : SpriteCache.fromResource("/custom_sprites/" + id + ".png");
	}

}
