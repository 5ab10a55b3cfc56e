/*
 * Turns AWT key events into a queue of character codes that the game loop drains with readChar,
 * and tracks whether Ctrl is down. Events arrive on the AWT thread while readChar runs on the game
 * loop, hence the concurrent queue and the volatile flag.
 */
package com.brivebex.engine.impl;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Keyboard state for the game loop: typed characters queue up for readChar, with backspace as 8,
 * tab as 9 and enter as 10.
 */
public class KeyHandler implements KeyListener {

	public static final KeyHandler instance = new KeyHandler();
	/**
	 * True while Ctrl, the key that lets the Castle Wars HUD sections be dragged, is held.
	 */
	public static volatile boolean castleWarsDragKey;

	private final ConcurrentLinkedQueue<Integer> typed = new ConcurrentLinkedQueue<>();

	/**
	 * Returns the next typed character, or -1 when none is left.
	 */
	public int readChar() {
		Integer c = typed.poll();
		return c == null ? -1 : c;
	}

	public void type(int c) {
		typed.add(c);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		// Backspace, tab and enter are queued here from the key code, because keyTyped drops
		// characters below 32 and 127.
		switch (e.getKeyCode()) {
			case KeyEvent.VK_CONTROL:
				castleWarsDragKey = true;
				break;
			case KeyEvent.VK_BACK_SPACE:
				type(8);
				break;
			case KeyEvent.VK_TAB:
				type(9);
				break;
			case KeyEvent.VK_ENTER:
				type(10);
				break;
			default:
				break;
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		// Control characters and delete are filtered out, so the keys queued in keyPressed are
		// never queued twice.
		if (c >= 32 && c != 127 && c != KeyEvent.CHAR_UNDEFINED) {
			type(c);
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_CONTROL) {
			castleWarsDragKey = false;
		}
	}
}
