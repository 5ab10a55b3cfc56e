/*
 * Checks that a timer pushed through TimersAndBuffs.update becomes an infobox with a tooltip and
 * remaining-time text, and that it is drawn over the game view. The box disappears and returns as
 * its per-timer config key is switched off and on. Logout clears the boxes together with all timer
 * state.
 */
package net.runelite.client.plugins.timers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivebex.Rasterizer2D;
import com.brivebex.TestGame;
import com.brivebex.TimersAndBuffs;

import java.nio.file.Path;
import java.util.List;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.ui.overlay.infobox.InfoBox;
import net.runelite.client.ui.overlay.infobox.InfoBoxManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimersPluginTest
{
	@Test
	void timerShowsAsInfoboxUntilTurnedOffOrLoggedOut(@TempDir Path tmp) throws Exception
	{
		try (TestGame game = new TestGame(tmp))
		{
			game.login("timer tester");
			List<InfoBox> boxes = game.get(InfoBoxManager.class).getInfoBoxes();
			// The first argument, 15, is the id that the config key timer15 switches below.
			TimersAndBuffs.update(15, 76018, 100, 0, 2);
			game.cycles(1);
			assertEquals(1, boxes.size());
			assertEquals("Stamina", boxes.get(0).getTooltip());
			assertEquals("1:00", boxes.get(0).getText());

			game.client.drawGame();
			// Pixel (20, 20) of the shared raster, indexed as x + y * width, must not be 0, the
			// colour of the empty black view.
			assertNotEquals(0, Rasterizer2D.pixels[20 + 20 * Rasterizer2D.width], "box drawn over the black game view");

			// Turning timer15 off removes the box on the next cycle, and turning it back on
			// restores it.
			game.get(ConfigManager.class).setConfiguration("brivebexTimers", "timer15", "false");
			game.cycles(1);
			assertTrue(boxes.isEmpty());
			game.get(ConfigManager.class).setConfiguration("brivebexTimers", "timer15", "true");
			game.cycles(1);
			assertEquals(1, boxes.size());

			game.client.logout();
			// Logout clears the boxes at once, with no cycle in between, and also empties the
			// TimersAndBuffs snapshot.
			assertTrue(boxes.isEmpty());
			assertTrue(TimersAndBuffs.snapshot().isEmpty());
		}
	}
}
