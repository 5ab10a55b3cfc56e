/*
 * Holds the login announcement lines and reads the server address from system properties, so
 * -Dbrivebex.host, -Dbrivebex.port and -Dbrivebex.filePort change it. A missing or non-numeric
 * port property falls back to 43594 or 43595.
 */
package com.brivebex;

public class Configuration {

	/**
	 * The lines the login screen's announcement band scrolls through in turn.
	 */
	public static final String[] ANNOUNCEMENT = {
			"Welcome to Brivebex!",
			"Tick \"Remember me?\" to keep your account on the login screen.",
			"Settings in the bottom-left corner change how this screen looks."
	};

	/**
	 * The server's host and ports: settings (system properties) that default to this machine.
	 */
	public static String host() {
		return System.getProperty("brivebex.host", "localhost");
	}

	public static int gamePort() {
		return Integer.getInteger("brivebex.port", 43594);
	}

	public static int filePort() {
		return Integer.getInteger("brivebex.filePort", 43595);
	}
}
