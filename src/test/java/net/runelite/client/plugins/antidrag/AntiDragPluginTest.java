/*
 * Runs the anti-drag plugin in a test game with a 40-cycle delay that applies only on shift, and
 * reads the client's inventory drag delay. The delay is the default after login, 40 while shift is
 * held, and the default again after release. Key events go straight to KeyManager with a plain
 * JPanel as their source, and each change shows one cycle later.
 */
package net.runelite.client.plugins.antidrag;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brivebex.TestGame;

import java.awt.event.KeyEvent;
import java.nio.file.Path;

import javax.swing.JPanel;

import net.runelite.client.input.KeyManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AntiDragPluginTest
{
	@Test
	void shiftOnlyDelaysDragWhileShiftIsHeld(@TempDir Path tmp) throws Exception
	{
		try (TestGame game = new TestGame(tmp, "plugins.antidragplugin=true", "antiDrag.dragDelay=40", "antiDrag.onShiftOnly=true"))
		{
			game.login("drag tester");
			game.cycles(1);
			assertEquals(AntiDragPlugin.DEFAULT_DELAY, game.client.getInventoryDragDelay());

			KeyManager keys = game.get(KeyManager.class);
			JPanel canvas = new JPanel();
			// The SHIFT_DOWN_MASK modifier and the VK_SHIFT code together describe a shift press;
			// the panel serves only as the event source.
			keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
			game.cycles(1);
			assertEquals(40, game.client.getInventoryDragDelay());

			// The release event carries no modifiers, because shift is no longer down.
			keys.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED));
			game.cycles(1);
			assertEquals(AntiDragPlugin.DEFAULT_DELAY, game.client.getInventoryDragDelay());
		}
	}
}
