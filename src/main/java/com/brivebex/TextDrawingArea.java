/*
 * Rasterises each character 32–255 of a JDK font once into a one-bit mask, then draws strings by
 * stamping those masks into Rasterizer2D's pixel buffer. Every measuring and drawing method walks
 * the string with codeLength and skips colour codes, so they take no width. drawString also
 * applies the codes, changing the colour as it goes. Characters above 255 are measured and drawn
 * as '?'. Characters with no mask, such as those below 32, take no width and draw nothing.
 */
package com.brivebex;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A bitmap font whose glyph table is built at start-up from one of the JDK's fonts. Text may hold
 * colour codes (@red@, @gre@, ..., {@code <col=RRGGBB>} and {@code </col>}); "\\n" and "\n" break lines
 * where a caller draws several lines.
 */
public class TextDrawingArea {

	/**
	 * The height of a line.
	 */
	public int lineHeight;
	private final int ascent;
	/**
	 * Horizontal advance per character code. It is 0 for codes below 32 and for characters the
	 * font gives no width.
	 */
	private final int[] advance = new int[256];
	/**
	 * Row-major, advance x lineHeight bytes, with 1 where the glyph's alpha was above 127. Drawing
	 * is therefore single-colour with hard edges.
	 */
	private final byte[][] masks = new byte[256][];

	public TextDrawingArea(Font font) {
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics metrics = probe.createGraphics().getFontMetrics(font);
		ascent = metrics.getAscent();
		lineHeight = ascent + metrics.getDescent();
		for (int c = 32; c < 256; c++) {
			advance[c] = metrics.charWidth((char) c);
			if (advance[c] == 0) {
				continue;
			}
			BufferedImage glyph = new BufferedImage(advance[c], lineHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = glyph.createGraphics();
			// With antialiasing off, pixels are either covered or not, so the threshold at 127
			// loses no shading.
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			g.setFont(font);
			g.setColor(Color.WHITE);
			// Drawn at the ascent, so the baseline falls on row ascent, which matches drawGlyph's
			// top = y - ascent.
			g.drawString(String.valueOf((char) c), 0, ascent);
			g.dispose();
			masks[c] = new byte[advance[c] * lineHeight];
			for (int i = 0; i < masks[c].length; i++) {
				masks[c][i] = (byte) ((glyph.getRGB(i % advance[c], i / advance[c]) >>> 24) > 127 ? 1 : 0);
			}
		}
	}

	/**
	 * The colour a code of the form @xxx@ names, or -1 when it is not one.
	 */
	private static int colour(String code) {
		switch (code) {
			case "red": return 0xff0000;
			case "gre": return 0x00ff00;
			case "blu": return 0x0000ff;
			case "yel": return 0xffff00;
			case "cya": return 0x00ffff;
			case "mag": return 0xff00ff;
			case "whi": return 0xffffff;
			case "bla": return 0x000000;
			case "lre": return 0xff9040;
			case "dre": return 0x800000;
			case "dbl": return 0x000080;
			case "or1": return 0xffb000;
			case "or2": return 0xff7000;
			case "or3": return 0xff3000;
			case "gr1": return 0xc0ff00;
			case "gr2": return 0x80ff00;
			case "gr3": return 0x40ff00;
			default: return -1;
		}
	}

	/**
	 * Length of the colour code that starts at index, or 0.
	 */
	private static int codeLength(String text, int index) {
		// A <col=...> or </col> code runs to the next '>'; with no '>' the text counts as plain.
		// For example, "<col=ff0000>" at index 0 has length 12.
		if (text.startsWith("<col=", index) || text.startsWith("</col>", index)) {
			int end = text.indexOf('>', index);
			return end < 0 ? 0 : end - index + 1;
		}
		// @xxx@ is a code only when the three letters name a known colour, so "@abc@" is drawn
		// literally.
		if (text.charAt(index) == '@' && index + 4 < text.length() && text.charAt(index + 4) == '@'
				&& colour(text.substring(index + 1, index + 4)) != -1) {
			return 5;
		}
		return 0;
	}

	public int getTextWidth(String text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			int code = codeLength(text, i);
			if (code > 0) {
				i += code - 1;
				continue;
			}
			char c = text.charAt(i);
			// Characters above 255 measure as '?'.
			width += advance[c < 256 ? c : '?'];
		}
		return width;
	}

	public void drawText(boolean shadow, int x, int color, String text, int y) {
		drawBasicString(text, x, y, color, shadow ? 0 : -1);
	}

	public void drawCenteredText(int color, int x, String text, int y, boolean shadow) {
		drawBasicString(text, x - getTextWidth(text) / 2, y, color, shadow ? 0 : -1);
	}

	public void drawRightAlignedText(int color, int x, String text, int y, boolean shadow) {
		drawBasicString(text, x - getTextWidth(text), y, color, shadow ? 0 : -1);
	}

	/**
	 * Centres on the drawn pixels rather than on the advance widths.
	 */
	public void drawCenteredInk(int color, String text, int x, int y) {
		// left and right track the leftmost and rightmost set mask column in pen space. right
		// stays -1 when no pixel is inked, and then no shift is applied.
		int left = Integer.MAX_VALUE, right = -1, pen = 0;
		for (int i = 0; i < text.length(); i++) {
			int code = codeLength(text, i);
			if (code > 0) {
				i += code - 1;
				continue;
			}
			char c = text.charAt(i);
			int ch = c < 256 ? c : '?';
			byte[] mask = masks[ch];
			for (int p = 0; mask != null && p < mask.length; p++) {
				if (mask[p] != 0) {
					left = Math.min(left, pen + p % advance[ch]);
					right = Math.max(right, pen + p % advance[ch]);
				}
			}
			pen += advance[ch];
		}
		int inkWidth = right < 0 ? 0 : right - left + 1;
		// Shifting by left centres the ink, not the pen start, on x. Ink over pen columns 2..9
		// (width 8) is drawn from x - 4 - 2, so it covers x - 4 to x + 3.
		drawBasicString(text, x - inkWidth / 2 - (right < 0 ? 0 : left), y, color, -1);
	}

	/**
	 * Draws from the baseline y; shadow is the shadow colour, or -1 for none.
	 */
	public void drawBasicString(String text, int x, int y, int color, int shadow) {
		drawString(text, x, y, color, shadow, 256);
	}

	public void drawCenteredString(String text, int x, int y, int color, int shadow, int alpha) {
		drawString(text, x - getTextWidth(text) / 2, y, color, shadow, alpha);
	}

	private void drawString(String text, int x, int y, int color, int shadow, int alpha) {
		if (text == null) {
			return;
		}
		// base is the caller's colour, restored by </col>.
		int base = color;
		for (int i = 0; i < text.length(); i++) {
			int code = codeLength(text, i);
			if (code > 0) {
				if (text.startsWith("</col>", i)) {
					color = base;
				} else if (text.charAt(i) == '<') {
					// The hex between "<col=" and '>' becomes the colour, so <col=ff9040> gives
					// 0xff9040.
					color = Integer.parseInt(text.substring(i + 5, i + code - 1), 16);
				} else {
					// codeLength only accepts known names, so colour never returns -1 here.
					color = colour(text.substring(i + 1, i + 4));
				}
				i += code - 1;
				continue;
			}
			char c = text.charAt(i);
			int ch = c < 256 ? c : '?';
			// The shadow goes one pixel right and down and is drawn first, so the main glyph
			// overdraws it.
			if (shadow != -1) {
				drawGlyph(ch, x + 1, y + 1, shadow, alpha);
			}
			drawGlyph(ch, x, y, color, alpha);
			x += advance[ch];
		}
	}

	private void drawGlyph(int ch, int x, int y, int color, int alpha) {
		byte[] mask = masks[ch];
		if (mask == null) {
			return;
		}
		int w = advance[ch];
		// A mask's first row lies ascent rows above the baseline y.
		int top = y - ascent;
		for (int row = 0; row < lineHeight; row++) {
			int py = top + row;
			// Rows and columns are checked one by one against Rasterizer2D's drawing area, so
			// glyphs are cut off partly at its edges.
			if (py < Rasterizer2D.topY || py >= Rasterizer2D.bottomY) {
				continue;
			}
			for (int col = 0; col < w; col++) {
				int px = x + col;
				if (mask[col + row * w] != 0 && px >= Rasterizer2D.leftX && px < Rasterizer2D.rightX) {
					Rasterizer2D.drawAlpha(Rasterizer2D.pixels, px + py * Rasterizer2D.width, color, alpha);
				}
			}
		}
	}
}
