/*
 * Bridges AWT mouse events to the game loop. The listeners store pending values in volatile
 * fields, and processCycle, called once per cycle, copies them into the fields the loop reads and
 * then clears them.
 */
package com.brivebex.engine.impl;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import com.brivebex.ui.castlewars.CastleWarsHudDrag;

/**
 * Mouse state for the game loop. Events arrive on the AWT thread; processCycle hands the pending
 * click to clickButton (1 left, 2 right, 0 none) for exactly one cycle. The Castle Wars HUD drag
 * sees each event first, and a press it takes is no click.
 */
public class MouseHandler implements MouseListener, MouseMotionListener, MouseWheelListener {

	public static volatile int mouseX = -1;
	public static volatile int mouseY = -1;
	public static int clickButton;
	public static int saveClickX;
	public static int saveClickY;
	/**
	 * The button held down now: 1 left, 2 right, 0 none.
	 */
	public static volatile int heldButton;
	public static int wheelRotation;
	private static volatile int pendingClickButton;
	private static volatile int clickX;
	private static volatile int clickY;
	private static volatile int pendingWheel;

	public static void processCycle() {
		clickButton = pendingClickButton;
		saveClickX = clickX;
		saveClickY = clickY;
		// Clearing the pending click makes it last one cycle; a second press before the next cycle
		// overwrites the first, so only the latest is seen.
		pendingClickButton = 0;
		// Wheel notches add up between cycles: three notches of +1 give a wheelRotation of 3 for
		// one cycle.
		wheelRotation = pendingWheel;
		pendingWheel = 0;
	}

	/**
	 * Records a press as the game loop will see it; the listener and tests both come through here.
	 */
	public static void press(int x, int y, boolean right) {
		mouseX = x;
		mouseY = y;
		clickX = x;
		clickY = y;
		pendingClickButton = right ? 2 : 1;
		heldButton = right ? 2 : 1;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (CastleWarsHudDrag.press(e)) {
			return;
		}
		// Only BUTTON3 counts as right; any other button, the middle one included, is taken as
		// left.
		press(e.getX(), e.getY(), e.getButton() == MouseEvent.BUTTON3);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The drag is always told of a release, whether or not it took the press.
		CastleWarsHudDrag.release();
		heldButton = 0;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		CastleWarsHudDrag.drag(e);
		mouseX = e.getX();
		mouseY = e.getY();
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// -1 marks the pointer as off the canvas.
		mouseX = -1;
		mouseY = -1;
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		pendingWheel += e.getWheelRotation();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}
}
