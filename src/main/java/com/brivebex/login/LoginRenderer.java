package com.brivebex.login;

import com.brivebex.Client;
import com.brivebex.login.impl.MainScreen;

/**
 * Keeps track of what screen (or component) is being displayed at the
 * login screen.
 *
 **/
public class LoginRenderer {

	/**
	 * The client instance.
	 */
	private final Client client;

	/**
	 * The clients current screen.
	 */
	public LoginComponent screen;

	/**
	 * Creates a new login renderer.
	 *
	 * @param client The client instance.
	 */
	public LoginRenderer(Client client) {
		this.client = client;
		setScreen(new MainScreen());
	}

	public void display() {
		screen.render(client);
	}

	public void click() {
		if(!client.loginLoaded)
			return;

		screen.click(client);
	}

	/**
	 * Swapping screens always restarts the fade-in. Clicks are ignored until the new screen's load
	 * pushes loginTick past 255 again.
	 */
	public void setScreen(LoginComponent component) {
		this.screen = component;
		client.loginLoaded = false;
		client.loginTick = 50;
	}

	public boolean getScreen(ScreenType screenType) {
		return screen.type() == screenType;
	}

}
