/*
 * Drives a test game through login, region and position commands and watches
 * DaemonheimAmbient.activeSounds. One loop appears when the player stands near the brazier,
 * disappears when the player moves away and returns on coming back. The map is empty within ten
 * cycles of logout.
 */
package com.brivebex.ui.dungeoneering;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brivebex.TestGame;

class DaemonheimAmbientTest {

	/** The brazier (58712, radius 25) stands on tile (32, 44) of Daemonheim region 13625. */
	@Test
	void loopStartsNearItsObjectAndStopsOnLeavingAndAfterLogout(@TempDir Path tmp) throws Exception {
		try (TestGame game = new TestGame(tmp)) {
			game.login("delver");
			game.command("region 13625");
			game.command("pos 3424 3672");
			game.until(() -> activeKeys() == 1);
			// The key is built as objectId << 32 | x << 16 | y, and the long literal keeps the
			// id's bits above the int range.
			assertEquals(58712L << 32 | 32 << 16 | 44, (long) DaemonheimAmbient.activeSounds.keySet().iterator().next());
			game.command("pos 3424 3650");
			game.until(() -> activeKeys() == 0);
			game.command("pos 3424 3670");
			game.until(() -> activeKeys() == 1);
			game.client.logout();
			game.cycles(10);
			assertEquals(0, activeKeys());
		}
	}

	private static int activeKeys() {
		return DaemonheimAmbient.activeSounds.size();
	}
}
