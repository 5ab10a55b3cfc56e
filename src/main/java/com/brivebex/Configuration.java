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
	 * The server's host and ports; settings that default to this machine.
	 */
	public static final String HOST = System.getProperty("brivebex.host", "localhost");
	public static final int GAME_PORT = Integer.getInteger("brivebex.port", 43594);
	public static final int FILE_PORT = Integer.getInteger("brivebex.filePort", 43595);
}
