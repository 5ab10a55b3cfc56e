/*
 * Drives a headless client through its login screen with simulated clicks and key presses against
 * an in-process server, then asserts on client fields, settings and saved profiles. Before each
 * test, start gets a fresh client from TestClient.start and runs the screen's intro frames so that
 * clicks land on controls that are laid out. cx and cy hold the canvas centre, and every click is
 * an offset from it.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brivebex.login.ScreenType;
import com.brivebex.profile.Profile;
import com.brivebex.profile.ProfileManager;

class LoginTest {

	private Client client;
	private int cx;
	private int cy;

	@BeforeEach
	void start() throws Exception {
		client = TestClient.start();
		TestClient.settle(client);
		cx = Client.canvasWidth / 2;
		cy = Client.canvasHeight / 2;
	}

	/**
	 * Clicks the username field, 20 px above centre, then types the name, a tab to move to the
	 * password field and a newline to submit. All the keys are handled in the single cycle that
	 * type runs.
	 */
	private void logIn(String name, String password) {
		TestClient.click(client, cx, cy - 20);
		TestClient.type(client, name + "\t" + password + "\n");
	}

	@Test
	void typingIsTrimmedToTheFieldLengths() {
		TestClient.click(client, cx, cy - 20);
		// Typing 30 characters leaves the field at its limit of 28, and the backspace removes one,
		// so 27 remain.
		TestClient.type(client, "a".repeat(30) + "\b");
		assertEquals(27, client.myUsername.length());
		// The x brings the username back to 28. The tab moves focus to the password field, which
		// then receives the b.
		TestClient.type(client, "x\tb");
		assertEquals(28, client.myUsername.length());
		// The password holds only 20 characters, so after the b only 19 of the 24 p's are kept.
		TestClient.type(client, "p".repeat(24));
		assertEquals("b" + "p".repeat(19), client.myPassword);
	}

	@Test
	void settingsScreenTogglesAndSaves() {
		// The point (60, 460) switches between the main and settings screens. The click at the end
		// of this test uses the same point to go back.
		TestClient.click(client, 60, 460);
		assertTrue(client.loginRenderer.getScreen(ScreenType.SETTING));
		TestClient.settle(client);
		boolean before = Settings.DRAW_BUBBLE;
		TestClient.click(client, cx, cy - 55 + 30 + 10);
		assertEquals(!before, Settings.DRAW_BUBBLE);
		// Reloading the settings shows that the toggle was saved, and not only changed in memory.
		Settings.load();
		assertEquals(!before, Settings.DRAW_BUBBLE);
		TestClient.click(client, 60, 460);
		assertTrue(client.loginRenderer.getScreen(ScreenType.MAIN));
	}

	@Test
	void refusedLoginShowsItsMessageAndBackReturns() throws Exception {
		// The first login as refused succeeds with the password right. After logout, the same name
		// with another password must be refused.
		logIn("refused", "right");
		assertTrue(Client.loggedIn);
		client.logout();
		TestClient.settle(client);
		// Clicks the password field, 25 px below centre, and submits the password wrong.
		TestClient.click(client, cx, cy + 25);
		TestClient.type(client, "wrong\n");
		assertFalse(Client.loggedIn);
		assertEquals("Invalid username or password.", client.loginMessage1);
		// A single display call is enough to switch the renderer to the message screen.
		client.loginRenderer.display();
		assertTrue(client.loginRenderer.getScreen(ScreenType.MESSAGE));
		TestClient.settle(client);
		TestClient.type(client, "x");
		// The click at 45 px below centre is the back button. It clears the message and returns to
		// the main screen.
		TestClient.click(client, cx, cy + 45);
		assertEquals("", client.loginMessage1);
		assertTrue(client.loginRenderer.getScreen(ScreenType.MAIN));
		// Keys typed on the message screen do not reach the fields.
		TestClient.settle(client);
		// A further cycle shows that the x typed on the message screen never reached the password.
		client.processCycle();
		assertEquals("wrong", client.myPassword);
	}

	@Test
	void emptyNameAndUnreachableServerFillTheMessages() {
		// A blank name is refused before any connection is made.
		client.attemptLogin(" ", "x", false);
		assertEquals("Please enter your username.", client.loginMessage1);
		String port = System.getProperty("brivebex.port");
		// Nothing listens on port 1, so the connection fails. The finally block restores the real
		// port so that later tests can still connect.
		System.setProperty("brivebex.port", "1");
		try {
			client.attemptLogin("someone", "x", false);
		} finally {
			System.setProperty("brivebex.port", port);
		}
		assertEquals("Error connecting to server.", client.loginMessage1);
	}

	@Test
	void goodLoginReachesTheGameAndTheServerLogsItOut() throws Exception {
		logIn("player", "secret");
		assertTrue(Client.loggedIn);
		assertEquals(Client.LOGGED_IN_STATE, client.getRSGameState());
		// The server pushes a chat line and then a logout. cycleUntil keeps running client cycles
		// until each one arrives.
		TestClient.server.command("chat Hello there");
		assertTrue(TestClient.cycleUntil(client, () -> client.getChatMessages().contains("Hello there")));
		TestClient.server.command("logout");
		assertTrue(TestClient.cycleUntil(client, () -> !Client.loggedIn));
		assertEquals(Client.LOGIN_SCREEN_STATE, client.getRSGameState());
	}

	@Test
	void logoutTabReturnsToTheLoginScreen() {
		logIn("tabber", "pw");
		// Clicks the fourth tab, with tabs 34 px apart from x 522, then the logout button at (650,
		// 325).
		TestClient.click(client, 522 + 3 * 34 + 5, 470);
		TestClient.click(client, 650, 325);
		assertFalse(Client.loggedIn);
		assertTrue(client.loginRenderer.getScreen(ScreenType.MAIN));
	}

	@Test
	void rememberedProfilesAreSavedUsedAndDeleted() throws Exception {
		// With REMEMBER_ME on, a login saves a profile to slot 0. Blanking the slot in memory
		// before load proves that the name is read back from storage.
		Settings.REMEMBER_ME = true;
		logIn("carded", "pw1");
		client.logout();
		ProfileManager.profiles.set(0, Profile.empty());
		ProfileManager.load();
		assertEquals("carded", ProfileManager.profiles.get(0).getUsername());

		TestClient.settle(client);
		// The first profile card lies 237 px left of centre and 251 px below it. A click inside
		// the card logs in; a click 10 px in from x 150 at its top deletes the profile.
		int cardX = cx - 237, cardY = cy - 114 + 229 + 22;
		TestClient.click(client, cardX + 20, cardY + 30);
		assertTrue(Client.loggedIn);
		client.logout();

		TestClient.settle(client);
		TestClient.click(client, cardX + 150 - 10, cardY + 10);
		ProfileManager.load();
		assertTrue(ProfileManager.profiles.get(0).emptySlot());
	}
}
