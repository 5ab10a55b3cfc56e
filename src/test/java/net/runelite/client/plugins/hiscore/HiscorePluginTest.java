/*
 * Points the hiscore plugin at the test server's file port and drives its panel. Looking up a
 * known player shows the combat and total line and a boss row, and an unknown name shows a
 * no-result message. Results appear later, so each check polls with game.until.
 */
package net.runelite.client.plugins.hiscore;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brivebex.TestGame;

import java.nio.file.Path;

import net.runelite.client.config.ConfigManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HiscorePluginTest
{
	@Test
	void lookupShowsThePlayersPageOrNoResult(@TempDir Path tmp) throws Exception
	{
		try (TestGame game = new TestGame(tmp))
		{
			// This is set before any lookup so that the panel's requests reach the test server.
			game.get(ConfigManager.class).setConfiguration("hiscore", "customHiscoreUrl",
				"http://localhost:" + game.server.getFilePort() + "/hiscores/player.php");
			HiscorePanel panel = (HiscorePanel) game.panel("Hiscore");
			assertTrue(TestGame.texts(panel).contains("Normal"), "the endpoint selector is shown");
			panel.lookup("moss hermit");
			game.until(() -> TestGame.texts(panel).contains("Combat: 87     Total: 1520"));
			game.until(() -> TestGame.texts(panel).contains("Kree'arra"));
			panel.lookup("Nobody");
			game.until(() -> TestGame.texts(panel).contains("No hiscore result for Nobody."));
		}
	}
}
