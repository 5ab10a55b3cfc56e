/*
 * Draws the first login screen and handles its input. It shows a fade-in and three pieces that
 * slide into place, then the login panel with username and password fields, a remember-me box,
 * saved-profile cards, the announcement bar and the settings button. render and click compute the
 * same center-relative layout, so hover highlights match click targets. Until animatePanels sets
 * panelSettled, only the animation and music toggles respond. click also drains typed characters
 * into the focused field, and startLogin sets loggingIn around the login attempt so render shows
 * the connecting overlay.
 */
package com.brivebex.login.impl;

import com.brivebex.Client;
import com.brivebex.Rasterizer2D;
import com.brivebex.Settings;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.StringUtils;
import com.brivebex.Utility;
import com.brivebex.engine.impl.KeyHandler;
import com.brivebex.engine.impl.MouseHandler;
import com.brivebex.login.LoginComponent;
import com.brivebex.login.ScreenType;
import com.brivebex.profile.Profile;
import com.brivebex.profile.ProfileManager;

/**
 * Represents the main screen the client sees first in-game.
 *
 **/
public class MainScreen extends LoginComponent {
	/**
	 * Typed usernames are truncated to this many characters; handleKeyboardInput caps passwords at
	 * 20.
	 */
	private static final int MAX_USERNAME_LENGTH = 28;

	private static final int BACKGROUND_SPRITE_ID = 76000;
	private static final int LOGIN_BOX_SPRITE_ID = 76001;
	private static final int ENTER_BUTTON_SPRITE_ID = 76002;
	private static final int FOCUSED_FIELD_SPRITE_ID = 76003;
	private static final int ANIMATION_ON_SPRITE_ID = 76004;
	private static final int ANIMATION_OFF_SPRITE_ID = 76005;
	private static final int SLIDE_LEFT_SPRITE_ID = 76006;
	private static final int SLIDE_CENTER_SPRITE_ID = 76007;
	private static final int SLIDE_RIGHT_SPRITE_ID = 76008;
	/**
	 * First of eight consecutive spinner frame ids used by drawConnecting, 76020 to 76027.
	 */
	private static final int SPINNER_BASE_SPRITE_ID = 76020;

	private static final int PANEL_HEIGHT = 229;

	private static final int FIELD_WIDTH = 207;
	private static final int FIELD_HEIGHT = 43;
	private static final int PROFILE_WIDTH = 150;
	private static final int PROFILE_HEIGHT = 54;

	private static final int PROFILE_SPACING = 12;
	private static final int PROFILE_GAP_Y = 22;

	private static final int BUTTON_WIDTH = 72;
	private static final int FIELD_OFFSET_X = 75;
	private static final int MARGIN = 5;
	private static final int BUTTON_X_OFFSET = 123;

	/**
	 * Slide and fade state lives on the instance, so each new MainScreen passed to setScreen
	 * replays the intro animation.
	 */
	private boolean slideInitialized;
	private boolean panelSettled;
	/**
	 * True only while startLogin runs. render draws the connecting overlay and click ignores panel
	 * input while it is set.
	 */
	private volatile boolean loggingIn;
	private int slideLeftY;
	private int slideCenterX;
	private int slideRightX;
	private int fadeAlpha = 256;
	private volatile int spinnerFrame;
	private long lastSpinnerTime;

	@Override
	public void render(Client c) {
		prepareFrame(c);

		// Animate from 0 to 255
		load(c, 10);

		// Any pending login message switches to MessageScreen. This frame still finishes drawing,
		// and the new screen takes over on the next display.
		if (c.loginMessage1.length() > 0 || c.loginMessage2.length() > 0) {
			c.loginRenderer.setScreen(new MessageScreen());
		}

		int alpha = 255;
		drawBackground(c, alpha);

		int centerX = Client.canvasWidth / 2;
		int centerY = Client.canvasHeight / 2;
		// Layout is taken from the canvas center. On a 765x503 canvas (center 382, 251) the panel
		// sits at 187, 137, both fields start at x 307, and the login button at 505, 223.
		int panelX = centerX - 195;
		int panelY = centerY - 114;
		int usernameX = centerX - FIELD_OFFSET_X;
		int usernameY = centerY - 34;
		int passwordX = centerX - FIELD_OFFSET_X;
		int passwordY = centerY + 12;
		int loginButtonX = centerX + BUTTON_X_OFFSET;
		int loginButtonY = centerY - 28;

		// Until the slide finishes, only the sliding pieces and the two toggles are drawn, and the
		// rest of the frame is skipped.
		if (!panelSettled) {
			animatePanels(centerX, panelY, usernameX, usernameY, passwordX, passwordY, alpha);
			drawAnimationToggle(c, alpha);
			drawMusicButton(c, alpha);
			return;
		}

		drawSprite(loadSprite(LOGIN_BOX_SPRITE_ID), panelX, panelY, alpha);

		if (c.mouseInRegion(usernameX, usernameY, usernameX + FIELD_WIDTH, usernameY + FIELD_HEIGHT)) {
			drawSprite(loadSprite(FOCUSED_FIELD_SPRITE_ID), usernameX, usernameY, alpha);
			drawTooltip("Please type your username here.");
		} else if (c.mouseInRegion(passwordX, passwordY, passwordX + FIELD_WIDTH, passwordY + FIELD_HEIGHT)) {
			drawSprite(loadSprite(FOCUSED_FIELD_SPRITE_ID), passwordX, passwordY, alpha);
			drawTooltip("Please type your password here.");
		}

		// A cursor bar is appended to the focused field for 20 of every 40 ticks, which makes it
		// blink.
		c.boldText.drawText(true, centerX - 62, 0xFFFFFF,
				Utility.formatName(c.myUsername) + (((c.loginScreenCursorPos == 0 & Client.tick % 40 < 20) ? "|" : "")),
				centerY - 8);
		c.boldText.drawText(true, centerX - 62, 0xFFFFFF,
				StringUtils.toAsterisks(c.myPassword) + (((c.loginScreenCursorPos == 1 & Client.tick % 40 < 20) ? "|" : "")),
				centerY + 39);

		if (c.mouseInRegion(loginButtonX, loginButtonY, loginButtonX + BUTTON_WIDTH, loginButtonY + 75)) {
			drawSprite(loadSprite(ENTER_BUTTON_SPRITE_ID), loginButtonX, loginButtonY, alpha);
		}

		drawAnimationToggle(c, alpha);
		drawMusicButton(c, alpha);
        // Sprite 180 or 178 shows the remember-me state; click toggles it through a 22x23 box at
        // the same spot.
        Sprite remember = Client.spriteCache.get(Settings.REMEMBER_ME ? 180 : 178);
		remember.drawARGBSprite(panelX + 55, panelY + PANEL_HEIGHT - 38, alpha);
		c.boldText.drawCenteredText(0xFFFFFF, panelX + 151, "Remember me?", panelY + PANEL_HEIGHT - 17, true);

		int profileY = getProfileY(panelY);

		for (int i = 0; i < ProfileManager.SLOTS; i++) {
			Profile p = ProfileManager.profiles.get(i);
			if (p != null) {
				drawProfile(c, p, getProfileX(centerX, i), profileY);
			}
		}

		drawAnnouncement(c);
		drawSettingsButton(c);

		if (loggingIn) {
			drawConnecting(c);
		}
	}

	@Override
	public void click(Client c) {
		int centerX = Client.canvasWidth / 2;
		int centerY = Client.canvasHeight / 2;
		int usernameX = centerX - FIELD_OFFSET_X;
		int usernameY = centerY - 34;
		int passwordX = centerX - FIELD_OFFSET_X;
		int passwordY = centerY + 12;
		int loginButtonX = centerX + BUTTON_X_OFFSET;
		int loginButtonY = centerY - 28;
		int panelX = centerX - 195;
		int panelY = centerY - 114;

		// The animation toggle and music button are checked before the settled check, so they work
		// during the intro; the toggle's new value is saved at once.
		if (MouseHandler.clickButton == 1 && isAnimationToggleHovered(c)) {
			Settings.LOGINSCREEN_ANIMATION = !Settings.LOGINSCREEN_ANIMATION;
			Settings.save();
			return;
		}

		if (MouseHandler.clickButton == 1 && isMusicButtonHovered(c)) {
			Settings.toggleLoginMusic();
			return;
		}

		// Settings, fields, remember-me, profiles, the login button and keyboard input are all
		// ignored during the intro and while a login attempt runs.
		if (!panelSettled || loggingIn) {
			return;
		}

		handleSettingsClick(c);

		if (MouseHandler.clickButton == 1 && c.mouseInRegion(usernameX, usernameY, usernameX + FIELD_WIDTH, usernameY + FIELD_HEIGHT)) {
			c.loginScreenCursorPos = 0;
		}
		if (MouseHandler.clickButton == 1 && c.mouseInRegion(passwordX, passwordY, passwordX + FIELD_WIDTH, passwordY + FIELD_HEIGHT)) {
			c.loginScreenCursorPos = 1;
		}

		if (MouseHandler.clickButton == 1 && c.mouseInRegion(panelX + 55, panelY + PANEL_HEIGHT - 40, panelX + 77, panelY + PANEL_HEIGHT - 17)) {
			Settings.REMEMBER_ME = !Settings.REMEMBER_ME;
		}

		int profileY = getProfileY(panelY);

		for (int i = 0; i < ProfileManager.SLOTS; i++) {
			Profile p = ProfileManager.profiles.get(i);
			if (p == null || p.emptySlot()) {
				continue;
			}
			int px = getProfileX(centerX, i);

			// The small x in a card's top-right corner deletes the profile; any other click on a
			// filled card logs in with its saved credentials. The loop stops after the first card
			// that is hit.
			if (MouseHandler.clickButton == 1
					&& c.mouseInRegion(px + PROFILE_WIDTH - 18, profileY + 5, px + PROFILE_WIDTH - 4, profileY + 20)) {
				ProfileManager.delete(p);
				break;
			} else if (MouseHandler.clickButton == 1 && c.mouseInRegion(px, profileY, px + PROFILE_WIDTH, profileY + PROFILE_HEIGHT)) {
				if (!Client.loggedIn) {
					c.myUsername = p.getUsername();
					c.myPassword = p.getPassword();
					startLogin(c);
				}
				break;
			}
		}

		if (MouseHandler.clickButton == 1 && c.mouseInRegion(loginButtonX, loginButtonY, loginButtonX + BUTTON_WIDTH, loginButtonY + 75) && !Client.loggedIn) {
			startLogin(c);
		}

		handleKeyboardInput(c);
	}

	private void animatePanels(int centerX, int panelY, int usernameX, int usernameY, int passwordX, int passwordY, int alpha) {
		// Start positions are set on the first frame: the left piece at the top, the center piece
		// at the left edge, and the right piece at the right edge.
		if (!slideInitialized) {
			slideLeftY = 0;
			slideCenterX = 0;
			slideRightX = Client.canvasWidth;
			slideInitialized = true;
		}

		int panelX = centerX - 195;
		// The left piece moves vertically toward panelY.
		slideLeftY = stepToward(slideLeftY, panelY, 4);
		slideCenterX = stepToward(slideCenterX, usernameX, 5);
		slideRightX = stepToward(slideRightX, passwordX, 5);

		drawSprite(loadSprite(SLIDE_LEFT_SPRITE_ID), panelX, slideLeftY, alpha);
		drawSprite(loadSprite(SLIDE_CENTER_SPRITE_ID), slideCenterX, usernameY, alpha);
		drawSprite(loadSprite(SLIDE_RIGHT_SPRITE_ID), slideRightX, passwordY, alpha);

		// The black overlay starts at 256 and drops 2 per frame, so it needs 128 frames to clear;
		// it is drawn only while the panels animate.
		if (fadeAlpha > 0) {
			fadeAlpha = Math.max(0, fadeAlpha - 2);
			Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0, fadeAlpha);
		}

		// Settling depends only on the right piece. On a 765-wide canvas it travels from 765 to
		// 307 in 92 steps of 5, after the others have arrived (the center piece in 62 steps, the
		// left piece in 35 steps to y 137).
		panelSettled = slideRightX == passwordX;
	}

	/**
	 * Moves current toward target by at most amount without overshooting: stepToward(3, 5, 4)
	 * gives 5, and stepToward(10, 5, 4) gives 6.
	 */
	private int stepToward(int current, int target, int amount) {
		if (current < target) {
			return Math.min(target, current + amount);
		}
		if (current > target) {
			return Math.max(target, current - amount);
		}
		return current;
	}

	private void drawConnecting(Client c) {
		Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0, 200);

		// Advances one frame once more than 157 ms have passed, cycling from 0 to 7.
		if (System.currentTimeMillis() - lastSpinnerTime > 157) {
			spinnerFrame = spinnerFrame == 7 ? 0 : spinnerFrame + 1;
			lastSpinnerTime = System.currentTimeMillis();
		}

		Sprite spinner = loadSprite(SPINNER_BASE_SPRITE_ID + spinnerFrame);
		if (spinner != null) {
			spinner.drawARGBSprite(Client.canvasWidth / 2 - spinner.width / 2, Client.canvasHeight / 2 - spinner.height / 2);
		}

		c.regularText.drawCenteredText(0xFFFFFF, Client.canvasWidth / 2, "Connecting to the server...", Client.canvasHeight / 2 + 55, true);
	}

	private void drawAnimationToggle(Client c, int alpha) {
		Sprite toggle = loadSprite(Settings.LOGINSCREEN_ANIMATION ? ANIMATION_ON_SPRITE_ID : ANIMATION_OFF_SPRITE_ID);
		if (toggle != null) {
			int x = MARGIN;
			int y = getAnimationToggleY(toggle);
			toggle.drawARGBSprite(x, y, alpha);

			if (isAnimationToggleHovered(c)) {
				drawTooltip("Animated background: " + (Settings.LOGINSCREEN_ANIMATION ? "Enabled" : "Disabled"));
			}
		}
	}

	private boolean isAnimationToggleHovered(Client c) {
		Sprite toggle = loadSprite(Settings.LOGINSCREEN_ANIMATION ? ANIMATION_ON_SPRITE_ID : ANIMATION_OFF_SPRITE_ID);

		if (toggle == null) {
			return false;
		}

		int x = MARGIN;
		int y = getAnimationToggleY(toggle);
		return c.mouseInRegion(x, y, x + toggle.width, y + toggle.height);
	}

	private int getAnimationToggleY(Sprite toggle) {
		return Client.canvasHeight - toggle.height - MARGIN;
	}

	/**
	 * With animation enabled, the frame is cleared (Rasterizer2D.reset on GPU, a black fill
	 * otherwise) and the animated background is drawn. If that returns false, the static centered
	 * background is drawn instead.
	 */
	private void drawBackground(Client c, int alpha) {
		if (Settings.LOGINSCREEN_ANIMATION) {
			if (c.isGpu()) {
				Rasterizer2D.reset();
			} else {
				Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0x000000);
			}

			if (c.drawAnimatedLoginBackground()) {
				return;
			}
		}

		Rasterizer2D.fillRectangle(0, 0, Client.canvasWidth, Client.canvasHeight, 0x000000);
		drawSpriteCentered(loadSprite(BACKGROUND_SPRITE_ID), Client.canvasWidth / 2, Client.canvasHeight / 2, alpha);
	}

	/**
	 * Prefers the client sprite cache and falls back to the bundled PNG when the cache has no
	 * entry.
	 */
	private Sprite loadSprite(int id) {
		Sprite sprite = Client.spriteCache.get(id);
		return sprite != null ? sprite : SpriteCache.fromResource("/custom_sprites/" + id + ".png");
	}

	private void drawSprite(Sprite sprite, int x, int y, int alpha) {
		if (sprite != null) {
			sprite.drawARGBSprite(x, y, alpha);
		}
	}

	private void drawSpriteCentered(Sprite sprite, int centerX, int centerY, int alpha) {
		if (sprite != null) {
			sprite.drawARGBSprite(centerX - sprite.width / 2, centerY - sprite.height / 2, alpha);
		}
	}

	private void startLogin(Client c) {
		// loggingIn is cleared in finally, so a failing attempt does not leave the overlay up and
		// clicks blocked.
		loggingIn = true;
		try {
			c.attemptLogin(c.myUsername, c.myPassword, false);
		} finally {
			loggingIn = false;
		}
	}

	private int getProfileX(int centerX, int index) {
		// Centers three 150-wide cards with 12-pixel gaps, 474 pixels in all. Card i starts at
		// centerX - 237 + i * 162, for example 145, 307 and 469 for centerX 382.
		return centerX - (PROFILE_WIDTH * 3 + PROFILE_SPACING * 2) / 2 + index * (PROFILE_WIDTH + PROFILE_SPACING);
	}

	private int getProfileY(int panelY) {
		// Cards sit 22 pixels below the panel's bottom edge, for example at y 388 for panelY 137.
		return panelY + PANEL_HEIGHT + PROFILE_GAP_Y;
	}

	private void drawProfile(Client c, Profile p, int x, int y) {
		if (p.emptySlot()) {
			Rasterizer2D.fillRectangle(x, y, PROFILE_WIDTH, PROFILE_HEIGHT, 0x0a0807, 120);
			Rasterizer2D.drawRectangle(x, y, PROFILE_WIDTH, PROFILE_HEIGHT, 0x4B3420, 120);
			c.smallFont.drawCenteredText(0x908373, x + PROFILE_WIDTH / 2, "Empty account slot", y + PROFILE_HEIGHT / 2 + 5, true);
			return;
		}

		boolean hovered = c.mouseInRegion(x, y, x + PROFILE_WIDTH, y + PROFILE_HEIGHT);
		Rasterizer2D.fillRectangle(x, y, PROFILE_WIDTH, PROFILE_HEIGHT, hovered ? 0x201610 : 0x0a0807, hovered ? 180 : 145);
		Rasterizer2D.drawRectangle(x, y, PROFILE_WIDTH, PROFILE_HEIGHT, hovered ? 0x9D733B : 0x5F4227, hovered ? 220 : 170);

		p.drawProfileHead(x + 4, y + 2);
		c.boldText.drawText(true, x + 62, 0xFFFFFF, Utility.formatName(p.getUsername()), y + 24);
		c.smallFont.drawText(true, x + 62, 0xAC9F8C, "Saved account", y + 40);
		c.smallFont.drawCenteredText(0xd9c8b1, x + PROFILE_WIDTH - 11, "x", y + 17, true);
	}

	private void handleKeyboardInput(Client c) {
		while (true) {
			int i = KeyHandler.instance.readChar();

			if (i == -1) {
				break;
			}
			// Only characters in this list are appended. Control codes such as backspace, tab,
			// newline and carriage return are handled separately and never added.
			boolean valid = false;
			for (int idx = 0; idx < "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"£$%^&*()-_=+[{]};:'@#~,<.>/?\\| "
					.length(); idx++) {
				if (i != "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!\"£$%^&*()-_=+[{]};:'@#~,<.>/?\\| "
						.charAt(idx)) {
					continue;
				}
				valid = true;
				break;
			}

			if (c.loginScreenCursorPos == 0) {
				if (i == 8 && c.myUsername.length() > 0) {
					c.myUsername = c.myUsername.substring(0, c.myUsername.length() - 1);
				}
				// Tab, newline or carriage return in the username field moves focus to the
				// password field.
				if (i == 9 || i == 10 || i == 13) {
					c.loginScreenCursorPos = 1;
				}
				if (valid) {
					c.myUsername += (char) i;
				}
				if (c.myUsername.length() > MAX_USERNAME_LENGTH) {
					c.myUsername = c.myUsername.substring(0, MAX_USERNAME_LENGTH);
				}
			} else if (c.loginScreenCursorPos == 1) {
				if (i == 8 && c.myPassword.length() > 0) {
					c.myPassword = c.myPassword.substring(0, c.myPassword.length() - 1);
				}
				if (i == 9 || i == 10 || i == 13) {
					// The same keys in the password field start the login attempt with the current
					// username and password.
					startLogin(c);
				}
				if (valid) {
					c.myPassword += (char) i;
				}
				if (c.myPassword.length() > 20) {
					c.myPassword = c.myPassword.substring(0, 20);
				}
			}
		}
	}

	@Override
	public ScreenType type() {
		return ScreenType.MAIN;
	}

}
