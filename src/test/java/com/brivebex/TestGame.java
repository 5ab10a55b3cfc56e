/*
 * Wraps one server and one headless client for a test class. The constructor writes plugin config
 * into a fresh cache folder, starts a server of its own with its own accounts file on free ports,
 * and starts the client against it through system properties; close logs out and then stops the
 * server. cycles and until advance the game by calling processCycle directly and then flush the
 * Swing queue, so side panels are up to date when assertions read them.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;
import net.runelite.client.ui.PluginPanel;
import standin.Server;

/**
 * A headless client logged in to an in-process server stand-in, with its cache and the stand-in's
 * accounts in a temporary folder.
 */
public final class TestGame implements AutoCloseable {

	public final Server server;
	public final Client client;
	public final Path cache;

	/** The config lines are written to plugins.properties before the client starts. */
	public TestGame(Path tmp, String... config) throws Exception {
		cache = Files.createDirectories(tmp.resolve("cache"));
		Files.write(cache.resolve("plugins.properties"), List.of(config));
		System.setProperty("brivebex.cache", cache.toString());
		server = new Server(new File("stubs/data"), tmp.resolve("accounts.properties").toFile());
		server.start(0, 0);
		System.setProperty("brivebex.port", Integer.toString(server.getGamePort()));
		System.setProperty("brivebex.filePort", Integer.toString(server.getFilePort()));
		client = new Client();
		client.startUp(null);
	}

	public void login(String name) {
		client.attemptLogin(name, "secret", false);
		// The failure message is the client's login message, which shows why the login was
		// refused.
		assertTrue(Client.loggedIn, client.loginMessage1);
	}

	public <T> T get(Class<T> type) {
		return client.pluginHost.injector.getInstance(type);
	}

	/** Runs game cycles, then lets the Swing thread catch up. */
	public void cycles(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			client.processCycle();
		}
		// An empty invokeAndWait returns only after every event queued before it has run on the
		// Swing thread.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Runs cycles until the condition holds, for up to five seconds. */
	public void until(BooleanSupplier condition) throws Exception {
		// The condition is checked first, so a condition that already holds returns without
		// running a cycle. Otherwise the loop runs one cycle per 10 ms until the 5000 ms deadline.
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			cycles(1);
		}
	}

	public void command(String line) {
		server.command(line);
	}

	/** The panel of the side bar button with that tooltip. */
	public PluginPanel panel(String tooltip) {
		// Takes the first button whose tooltip matches exactly. orElseThrow raises
		// NoSuchElementException when no button matches.
		return get(ClientToolbar.class).getNavigationButtons().stream().filter(b -> b.getTooltip().equals(tooltip))
			.map(NavigationButton::getPanel).findFirst().orElseThrow();
	}

	/** The texts of the labels, buttons and choices in the component, as a person reads them. */
	public static List<String> texts(Component component) {
		List<String> texts = new ArrayList<>();
		// Texts are collected depth first, with a component's own text before its children's. A
		// combo box with no selection contributes "null" through String.valueOf.
		if (component instanceof JLabel) {
			texts.add(((JLabel) component).getText());
		} else if (component instanceof AbstractButton) {
			texts.add(((AbstractButton) component).getText());
		} else if (component instanceof JComboBox) {
			texts.add(String.valueOf(((JComboBox<?>) component).getSelectedItem()));
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				texts.addAll(texts(child));
			}
		}
		return texts;
	}

	@Override
	public void close() throws IOException {
		// Logs out before stopping, while the server is still there to receive the logout.
		client.logout();
		server.stop();
	}
}
