/*
 * Static helpers for the client's cache folder, the properties files kept in it, and display
 * formatting of names and tick counts.
 */
package com.brivebex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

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
		// mkdirs does nothing when the folder already exists, so every call can run it before
		// returning the path.
		new File(dir).mkdirs();
		return dir;
	}

	/**
	 * The properties kept in the named file of the cache folder; none when it is missing.
	 */
	public static Properties loadProperties(String name) {
		Properties p = new Properties();
		File file = new File(findcachedir(), name);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				// A read error is printed, and whatever was loaded up to that point is returned.
				p.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	public static void storeProperties(String name, Properties p, String comment) {
		// Replaces the whole file. Errors are printed, not thrown.
		try (OutputStream out = new FileOutputStream(new File(findcachedir(), name))) {
			p.store(out, comment);
		} catch (IOException e) {
			e.printStackTrace();
		}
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
			// Only the first character and those right after a space are uppercased, and the rest
			// keep their case, so "JOHN_doe" gives "JOHN Doe".
			start = c == ' ';
		}
		return out.toString();
	}

	/**
	 * Client cycles (20 ms) as time left: "45s" under a minute, else "m:ss".
	 */
	public static String formatTicks(int ticks) {
		// Rounds up to whole seconds at 50 cycles a second, so 51 ticks show "2s" and 3000 ticks
		// show "1:00".
		int seconds = (ticks + 49) / 50;
		return seconds < 60 ? seconds + "s" : String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
