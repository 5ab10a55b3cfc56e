/*
 * Shows up to ten buff boxes stacked upward from a fixed screen point, each with a sprite and a
 * countdown in client cycles. place adds or refreshes the box for a sprite, tick advances
 * countdowns and animations once per cycle, and draw paints the current state. All three share the
 * static widgets array, which insert and removeAt keep filled from slot 0, with nulls only after
 * the last box. New boxes slide in from a 24-pixel offset while fading up; ended boxes fade out
 * over 24 ticks, are removed, and the boxes above shift down into the gap.
 */
package com.brivebex;

public class Widget {

	/**
	 * Slot order is screen order: slot 0 is drawn lowest, and each next slot 24 pixels higher.
	 */
	public static final Widget[] widgets = new Widget[10];
	private final int spriteId;
	private int remaining;
	private int exitTicks;
	/**
	 * Vertical offset in pixels that draw subtracts from y; tick moves it one pixel toward 0 each
	 * call.
	 */
	private int yOffset;
	/**
	 * Set once the box first reaches offset 0; after that the entry fade is off, so boxes that
	 * removeAt shifts stay fully opaque while they slide.
	 */
	private boolean settled;

	public Widget(int remaining, int spriteId) {
		if (remaining < 0) remaining = 0;
		this.remaining = remaining;
		this.spriteId = spriteId;
	}

	public void decrement() {
		remaining--;
		if (remaining < 0) remaining = 0;
	}

	public boolean terminated() {
		return remaining <= 0;
	}

	public static void draw() {

		int x = 445;
		int y = 250;

		// In resized mode the stack is anchored relative to the canvas's bottom-right corner
		// instead.
		if (Client.instance.isResized()) {
			x = Client.canvasWidth - 305;
			y = (Client.canvasHeight - 190);
		}

		for (int i = 0; i < widgets.length; i++) {

			Widget w = widgets[i];

			if (w == null) continue;

			Sprite image = Client.spriteCache.get(w.spriteId);

			// Alpha falls as the offset grows: at yOffset -12 the box is drawn at 200 * (1 - 0.5)
			// = 100 and its text at 128.
			double yPercent = Math.abs(w.yOffset / 24.0);
			int transparency = w.settled ? 200 : (int) (200.0 - (200.0 * yPercent));
			int textTransparency = w.settled ? 256 : (int) (256.0 - (256.0 * yPercent));

			// A fade-out overrides both values and scales with the ticks left, e.g. 6 of 24 gives
			// box alpha 50.
			if (w.exitTicks > 0) {
				double exitPercent = Math.abs(w.exitTicks / 24.0);
				transparency = (int) (200.0 * exitPercent);
				textTransparency = (int) (256.0 * exitPercent);
			}

			Rasterizer2D.drawAlphaPixels(x, y - w.yOffset, 65, 22, 0x473F35, transparency, true);
			// The border is drawn 80 alpha fainter than the fill, clamped at zero.
			Rasterizer2D.drawRectangle(x, y - w.yOffset, 65, 22, 0, (transparency - 80 > 0 ? transparency - 80 : 0));
			image.drawTransparentSprite(x + 3, y - w.yOffset - image.height / 2 + 9 + 2, transparency);
			Client.instance.newSmallFont.drawCenteredString(Utility.formatTicks(w.remaining), x + 38, y + 16 - w.yOffset, 0xFF8C00, 0, textTransparency);

			y -= 24;

		}

	}

	private static void insert(Widget widget) {

		int index = 0;

		if (widget.remaining == 0) {
			return;
		}

		for (int i = 0; i < widgets.length; i++) {
			// A box with the same sprite takes that slot, so repeating place refreshes the box in
			// place; otherwise the first empty slot is used, and when all ten slots hold other
			// sprites, slot 0 is replaced.
			if (widgets[i] == null || widgets[i].spriteId == widget.spriteId) {
				index = i;
				break;
			}
		}

		// Starting 24 pixels below its resting place lets tick slide the box up while draw fades
		// it in.
		widget.yOffset = -24;
		widgets[index] = widget;

	}

	public static void tick() {

		for (int i = 0; i < widgets.length; i++) {

			Widget w = widgets[i];

			if (w == null) continue;

			w.decrement();

			// A countdown reaching zero starts a 24-tick fade instead of removing the box at once.
			if (w.terminated() && w.exitTicks == 0) {
				startExit(w);
			} else {

				// A settled box with no fade in progress needs no further work this tick.
				if (w.exitTicks == 0 && w.yOffset == 0) {
					continue;
				}

				if (w.exitTicks != 0) {
					if (w.exitTicks > 0) {
						w.exitTicks--;
					}
					if (w.exitTicks == 0) {
						// The next widget shifts into i and is ticked there.
						removeAt(i--);
					}
				} else {
					if (w.yOffset > 0) {
						w.yOffset--;
					} else if (w.yOffset < 0) {
						w.yOffset++;
					}
					if (w.yOffset == 0) {
						w.settled = true;
					}
				}

			}

		}

	}

	private static void startExit(Widget widget) {

		// Finds the first box with the same sprite, and stops at the first empty slot, which ends
		// the filled run.
		for (Widget w : widgets) {
			if (w == null) {
				return;
			}

			if (w.spriteId == widget.spriteId) {
				w.exitTicks = 24;
				break;
			}
		}

	}

	private static void removeAt(int index) {

		widgets[index] = null;

		// Swapping moves the null to the end and shifts every later box down one slot, giving each
		// an offset of 18 so it slides down into place.
		for (int i = index; i < widgets.length - 1; i++) {

			Widget first = widgets[i];

			widgets[i] = widgets[i + 1];
			widgets[i + 1] = first;

			if (widgets[i] != null) {
				widgets[i].yOffset = 18;
			}

			if (widgets[i + 1] != null) {
				widgets[i + 1].yOffset = 18;
			}

		}

	}

	/**
	 * The server's buff-bar message: a box of spriteId counting remaining client cycles down; 0 or
	 * less makes the box of that sprite fade out.
	 */
	public static void place(int remaining, int spriteId) {
		add(new Widget(remaining, spriteId));
	}

	private static void add(Widget widget) {

		// A non-positive count fades out the box that has this sprite; no new box is shown for it.
		if (widget.remaining <= 0) {
			startExit(widget);
		} else {
			insert(widget);
		}

	}

	@Override
	public String toString() {
		return String.format("[%s, %s]", remaining, spriteId);
	}

}
