package com.brivebex;

import java.io.File;

public class Utility {

	/**
	 * The cache folder, ending with a separator: the brivebex.cache system property, else
	 * .brivebex_cache in the home folder.
	 */
	public static String findcachedir() {
		String dir = System.getProperty("brivebex.cache", System.getProperty("user.home") + File.separator + ".brivebex_cache");
		if (!dir.endsWith(File.separator)) {
			dir += File.separator;
		}
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * Underscores become spaces and each word starts with a capital, e.g. "john_doe" gives
	 * "John Doe".
	 */
	public static String formatName(String name) {
		StringBuilder out = new StringBuilder(name.length());
		boolean start = true;
		for (char c : name.replace('_', ' ').toCharArray()) {
			out.append(start ? Character.toUpperCase(c) : c);
			start = c == ' ';
		}
		return out.toString();
	}

	/**
	 * Client cycles (20 ms) as time left: "45s" under a minute, else "m:ss".
	 */
	public static String formatTicks(int ticks) {
		int seconds = (ticks + 49) / 50;
		return seconds < 60 ? seconds + "s" : String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
