/*
 * Lets the player move nine sections of the Castle Wars HUD by dragging while
 * KeyHandler.castleWarsDragKey is set, keeping offsets in a properties file in the cache
 * directory. layout runs on each call: it restores captured base child positions, anchors a few
 * children to the viewport size, then clamps each section's handle inside the viewport and shifts
 * that section's children. press picks the handle under the mouse, drag updates that section's
 * offset, and release writes all offsets to disk for later sessions. The methods are synchronized
 * on the class because they share this static state.
 */
package com.brivebex.ui.castlewars;

import com.brivebex.Client;
import com.brivebex.RSInterface;
import com.brivebex.Rasterizer2D;
import com.brivebex.Utility;
import com.brivebex.engine.impl.KeyHandler;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public final class CastleWarsHudDrag {
	/**
	 * Each row lists the root child indices that move together as one section; row i pairs with
	 * bounds[i] in layout.
	 */
	private static final int[][] sectionChildren = {
		{0, 1}, {2, 3, 4, 19, 20}, {5}, {6, 13}, {7, 14}, {8, 15},
		{9, 16}, {10, 17}, {11, 12, 18}
	};

	private static final int[] offsetX = new int[sectionChildren.length];
	private static final int[] offsetY = new int[sectionChildren.length];
	private static final Rectangle[] handleBounds = new Rectangle[sectionChildren.length];

	/**
	 * Captured on the first layout call and restored on every later one, so offsets are applied to
	 * fixed positions instead of piling up.
	 */
	private static int[] baseChildX;
	private static int[] baseChildY;
	/**
	 * -1 when no drag is active; otherwise the index of the section being dragged.
	 */
	private static int dragIndex = -1;
	private static int dragStartX;
	private static int dragStartY;
	private static int dragOriginX;
	private static int dragOriginY;
	private static boolean loaded;

	private CastleWarsHudDrag() {
	}

	private static Path settingsPath() {
		return Path.of(Utility.findcachedir(), "castle-wars-hud.properties");
	}

	public static synchronized void layout(RSInterface root, int width, int height) {
		if (baseChildX == null) {
			baseChildX = root.childX.clone();
			baseChildY = root.childY.clone();
		}
		// Read only once. A missing file leaves all offsets at 0; a read error or bad number stops
		// loading, leaving offsets not yet parsed at 0.
		if (!loaded) {
			loaded = true;
			Properties properties = new Properties();
			if (Files.isRegularFile(settingsPath())) {
				try (InputStream in = Files.newInputStream(settingsPath())) {
					properties.load(in);
					for (int i = 0; i < offsetX.length; i++) {
						offsetX[i] = Integer.parseInt(properties.getProperty(i + ".x", "0"));
						offsetY[i] = Integer.parseInt(properties.getProperty(i + ".y", "0"));
					}
				} catch (IOException | NumberFormatException ignored) {
				}
			}
		}

		System.arraycopy(baseChildX, 0, root.childX, 0, baseChildX.length);
		System.arraycopy(baseChildY, 0, root.childY, 0, baseChildY.length);
		// These children follow the viewport: 0 and 1 sit 60 pixels either side of the centre, and
		// 5 sits near the bottom-right corner.
		root.childX[0] = width / 2 - 60;
		root.childX[1] = width / 2 + 60;
		root.childX[5] = width - 71;
		root.childY[5] = height - 16;

		// Default handle rectangles in sectionChildren order; sections 0 and 2 depend on width or
		// height.
		Rectangle[] bounds = {
			new Rectangle(width / 2 - 96, 20, 192, 18),
			new Rectangle(0, 28, 162, 50),
			new Rectangle(width - 75, height - 20, 73, 20),
			new Rectangle(0, 78, 130, 25),
			new Rectangle(0, 103, 130, 25),
			new Rectangle(0, 128, 130, 25),
			new Rectangle(0, 153, 130, 25),
			new Rectangle(0, 178, 130, 25),
			new Rectangle(0, 203, 130, 50)
		};
		for (int i = 0; i < sectionChildren.length; i++) {
			Rectangle base = bounds[i];
			// Keeps the handle inside the viewport; with width 765, section 0 starts at x 286, and
			// an offset of 600 gives min(573, 886) = 573.
			int x = Math.max(0, Math.min(width - base.width, base.x + offsetX[i]));
			int y = Math.max(0, Math.min(height - base.height, base.y + offsetY[i]));
			// Writing the clamped offset back means the stored and saved values never hold a
			// position past the edge.
			offsetX[i] = x - base.x;
			offsetY[i] = y - base.y;
			handleBounds[i] = new Rectangle(x, y, base.width, base.height);
			for (int child : sectionChildren[i]) {
				root.childX[child] += x - base.x;
				root.childY[child] += y - base.y;
			}
		}
	}

	public static synchronized boolean press(MouseEvent event) {
		Client client = Client.instance;
		if (!KeyHandler.castleWarsDragKey || !client.isCastleWarsHudVisible()
			|| event.getButton() != MouseEvent.BUTTON1) {
			return false;
		}
		// Converts to viewport coordinates to match handleBounds; the first handle in index order
		// wins where handles overlap.
		int mouseX = event.getX() - client.getViewportXOffset();
		int mouseY = event.getY() - client.getViewportYOffset();
		for (int i = 0; i < handleBounds.length; i++) {
			if (handleBounds[i] != null && handleBounds[i].contains(mouseX, mouseY)) {
				dragIndex = i;
				dragStartX = mouseX;
				dragStartY = mouseY;
				dragOriginX = offsetX[i];
				dragOriginY = offsetY[i];
				event.consume();
				return true;
			}
		}
		return false;
	}

	public static synchronized boolean drag(MouseEvent event) {
		if (dragIndex < 0) {
			return false;
		}
		Client client = Client.instance;
		// The press-time offset plus mouse travel since the press; it is not clamped until the
		// next layout call.
		offsetX[dragIndex] = dragOriginX + event.getX() - client.getViewportXOffset() - dragStartX;
		offsetY[dragIndex] = dragOriginY + event.getY() - client.getViewportYOffset() - dragStartY;
		event.consume();
		return true;
	}

	public static synchronized boolean release() {
		if (dragIndex < 0) {
			return false;
		}
		// Clears the drag before writing, so a failed write still ends the drag and its error is
		// only printed.
		dragIndex = -1;
		Properties properties = new Properties();
		for (int i = 0; i < offsetX.length; i++) {
			properties.setProperty(i + ".x", Integer.toString(offsetX[i]));
			properties.setProperty(i + ".y", Integer.toString(offsetY[i]));
		}
		// Rewrites the file with every section's offsets, not just the dragged one.
		try (OutputStream out = Files.newOutputStream(settingsPath())) {
			properties.store(out, "Castle Wars HUD section offsets");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	public static synchronized void drawHandles(Client client) {
		if (!KeyHandler.castleWarsDragKey) {
			return;
		}
		// Entries stay null until layout has run once.
		for (Rectangle bounds : handleBounds) {
			if (bounds != null) {
				Rasterizer2D.drawRectangle(bounds.x + client.getViewportXOffset(),
					bounds.y + client.getViewportYOffset(), bounds.width, bounds.height, 0x66ffff, 160);
			}
		}
	}
}
