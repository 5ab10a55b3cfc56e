/*
 * Builds a small HUD for a resource counter and draws it. `build` must run first: it registers a
 * hidden text widget under a root panel and loads every sprite and the font into static fields
 * that the two draw methods read. `draw` parses "amount|max" from that widget's text and paints a
 * titled panel with a proportional bar. `drawOverhead` takes its numbers directly and paints a
 * 100-pixel bar, clipping the fill sprite to the filled width. Both bars size themselves through
 * `fill`.
 */
package com.brivebex.ui.toa;

import com.brivebex.RSInterface;
import com.brivebex.Rasterizer2D;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

public final class CrondisGrowthDisplay extends RSInterface {
	
	public static final int ROOT = 65020;
	public static final int DATA = 65021;
	
	private static Sprite headerSprite;
	private static Sprite capLeftSprite;
	private static Sprite capRightSprite;
	private static Sprite fillSprite;
	private static Sprite trackSprite;
	private static TextDrawingArea font;
	
	public static void build(TextDrawingArea[] textDrawingAreas) {
		// Both ids (65020 and 65021) must be unclaimed, otherwise it throws rather than overwrite
		// another interface's widget.
		for(int id = ROOT ; id <= DATA ; id++) {
			if(RSInterface.interfaceCache[id] != null) {
				throw new IllegalStateException("Crondis HUD widget collision: " + id);
			}
		}
		
		RSInterface root = RSInterface.addInterface(ROOT);
		root.width = 512;
		root.height = 334;
		root.totalChildren(1);
		addText(DATA, "", textDrawingAreas, 0, 0, false, false);
		// Hidden so its text is never rendered; it only carries the values that `draw` reads.
		RSInterface.interfaceCache[DATA].isHidden = true;
		root.child(0, DATA, 0, 0);
		
		// The header is a fresh 296x38 sprite with the top-left 296x38 area of sprite 897 copied
		// into it.
		headerSprite = new Sprite(296, 38);
		NativeInterfaceAssets.blit(headerSprite, loadSprite(897), 0, 0, 296, 38);
		capLeftSprite = loadSprite(2516);
		capRightSprite = loadSprite(2517);
		fillSprite = loadSprite(2443);
		trackSprite = loadSprite(2444);
		font = textDrawingAreas[0];
	}
	
	private static Sprite loadSprite(int id) {
		Sprite sprite = SpriteCache.fromResource("/raid_interfaces/toa/crondis/" + id + "-0.png");
		if(sprite == null) {
			throw new IllegalStateException("Missing Crondis display sprite " + id);
		}
		return sprite;
	}
	
	/**
	 * The multiplication is done in long so a large amount times width cannot overflow, then
	 * clamped to 0..width. Example: amount 150, max 200, width 290 gives 150*290/200 = 217; a
	 * negative amount gives 0, an amount above max gives width, and max <= 0 gives 0.
	 */
	public static int fill(int amount, int max, int width) {
		if(max <= 0) {
			return 0;
		}
		return (int)Math.min(width, Math.max(0L, (long)amount * width / max));
	}
	
	public static void draw(int x, int y, int width) {
		RSInterface data = RSInterface.interfaceCache[DATA];
		// The hidden data widget carries "amount|max".
		String[] parts = data.disabledMessage.split("\\|", -1);
		if(parts.length != 2) {
			return;
		}
		int amount;
		int max;
		try {
			amount = Integer.parseInt(parts[0]);
			max = Integer.parseInt(parts[1]);
		} catch(NumberFormatException e) {
			return;
		}
		if(max <= 0) {
			return;
		}
		// Clamped so the bar and the "amount / max" text never show a value outside 0..max.
		amount = Math.max(0, Math.min(amount, max));
		
		// Centres the 300-pixel panel horizontally within the given width.
		int panelX = x + (width - 300) / 2;
		int panelY = y + 2;
		Rasterizer2D.fillRectangle(panelX + 1, panelY + 1, 298, 40, 0x191511);
		headerSprite.drawSprite(panelX + 2, panelY + 2);
		int titleColor = 0xFF981F;
		font.drawCenteredInk(titleColor, "Palm of Resourcefulness", panelX + 150, panelY + 10);
		
		int trackX = panelX + 4;
		int trackY = panelY + 19;
		Rasterizer2D.fillRectangle(trackX, trackY, 292, 19, 0x191511);
		Rasterizer2D.fillRectangle(trackX + 1, trackY + 1, 290, 17, 0x2620);
		// Drawn over the full 290x17 inner track so the unfilled remainder keeps the darker track
		// colour.
		Rasterizer2D.fillRectangle(trackX + 1, trackY + 1, fill(amount, max, 290), 17, 0xd2ac);
		capLeftSprite.drawSprite(panelX + 3, trackY + 1);
		capRightSprite.drawSprite(panelX + 294, trackY + 1);
		
		int textColor = 0xEAEAEA;
		font.drawCenteredInk(textColor, amount + " / " + max, panelX + 150, trackY + 10);
	}
	
	public static void drawOverhead(int centerX, int y, int amount, int max) {
		int x = centerX - 50;
		int width = fill(amount, max, 100);
		
		trackSprite.drawSprite(x, y);
		// An empty bar draws only the track and never touches the clip area.
		if(width == 0) {
			return;
		}
		int l = Rasterizer2D.leftX;
		int t = Rasterizer2D.topY;
		int r = Rasterizer2D.rightX;
		int b = Rasterizer2D.bottomY;
		try {
			// Narrows only the right edge, keeping the existing bound if it is already tighter;
			// the finally block restores the full area even if drawing throws.
			Rasterizer2D.setDrawingArea(l, t, Math.min(r, x + width), b);
			fillSprite.drawSprite(x, y);
		} finally {
			Rasterizer2D.setDrawingArea(l, t, r, b);
		}
	}
	
}
