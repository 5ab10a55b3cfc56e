/*
 * Shared helpers for client tests. start builds a client against one server that every test in the
 * run shares, with a new temporary cache folder each time. click and type queue input events and
 * then run one processCycle, so the client handles them at once instead of waiting for its own
 * loop.
 */
package com.brivebex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.brivebex.engine.impl.KeyHandler;
import com.brivebex.engine.impl.MouseHandler;

import standin.Server;

/**
 * Starts the server stand-in in-process on free ports and a headless client with an empty cache
 * folder, which it fills from the stand-in as on a first start.
 */
public final class TestClient {

	public static Server server;
	public static Path cache;

	private TestClient() {
	}

	public static Client start() throws IOException {
		// The server is created once per run. Later calls reuse it, its ports and its accounts
		// file.
		if (server == null) {
			server = new Server(new File("stubs/data"), Files.createTempFile("accounts", ".properties").toFile());
			server.start(0, 0);
			System.setProperty("brivebex.port", Integer.toString(server.getGamePort()));
			System.setProperty("brivebex.filePort", Integer.toString(server.getFilePort()));
		}
		cache = Files.createTempDirectory("cache");
		System.setProperty("brivebex.cache", cache.toString());
		// loggedIn is static, so it is cleared here to keep an earlier test's login from carrying
		// into the new client.
		Client.loggedIn = false;
		Client client = new Client();
		client.startUp(null);
		return client;
	}

	/**
	 * Runs login-screen frames until the screen has faded and slid in.
	 */
	public static void settle(Client client) {
		for (int i = 0; i < 130; i++) {
			client.loginRenderer.display();
		}
	}

	public static void click(Client client, int x, int y) {
		MouseHandler.press(x, y, false);
		client.processCycle();
	}

	public static void type(Client client, String text) {
		for (char c : text.toCharArray()) {
			// A newline is sent as key code 10. Every other character, tab and backspace included,
			// is sent as its own code.
			KeyHandler.instance.type(c == '\n' ? 10 : c);
		}
		client.processCycle();
	}

	/**
	 * Runs cycles until the condition holds, for at most two seconds.
	 */
	public static boolean cycleUntil(Client client, BooleanSupplier condition) throws InterruptedException {
		// The condition is checked before each wait, giving at most 200 waits of 10 ms. The final
		// check reports the result instead of failing.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			client.processCycle();
		}
		return condition.getAsBoolean();
	}
}
