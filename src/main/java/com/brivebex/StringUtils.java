/*
 * Masks text with one asterisk per char, so "abc" gives "***".
 */
package com.brivebex;

public class StringUtils {

	public static String toAsterisks(String text) {
		return "*".repeat(text.length());
	}
}
