/*
 * One logged-in game serves the whole class, driven through server commands. Each test issues
 * commands, waits with until for the client to apply them, then checks the scene, NPCs, sprites or
 * drawn pixels. enter reloads region 13625 and repositions the player before every test, and it
 * waits for a new scene object so that nothing from the previous test remains. viewport draws a
 * frame and copies out the game view for comparisons.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brivebex.audio.DungeonMusicPlayer;
import com.brivebex.engine.impl.MouseHandler;
import com.brivebex.graphics.particles.ParticleRenderer;
import com.brivebex.ui.castlewars.CastleWarsMapAssets;
import com.brivebex.ui.yama.YamaPresentation;

/**
 * The world and its sounds through the server's messages: a player standing at Daemonheim tile
 * (32, 24) of region 13625, looking north at its blended floor and at a wall on (32, 27).
 */
class WorldTest {

	private static TestGame game;

	@BeforeAll
	static void start(@TempDir Path tmp) throws Exception {
		// Passes no plugin config lines.
		game = new TestGame(tmp);
		game.login("walker");
	}

	@AfterAll
	static void stop() throws Exception {
		game.close();
	}

	/** The region again, without the last test's NPCs, emitters and hint arrow. */
	@BeforeEach
	void enter() throws Exception {
		// The old scene is kept so that until waits for a new scene rather than accepting the old
		// one, which is already loaded.
		Scene previous = game.client.world.scene;
		game.command("hint off");
		game.command("region 13625");
		game.command("pos 3424 3672");
		game.until(() -> game.client.world.scene != previous && game.client.world.scene.loaded && game.client.world.hintType == 0);
	}

	private static int[] viewport() {
		game.client.drawGame();
		int[] pixels = new int[Viewport.WIDTH * Viewport.HEIGHT];
		for (int y = 0; y < Viewport.HEIGHT; y++) {
			// Copies each view row from the shared buffer, starting at (Viewport.Y + y) × width +
			// Viewport.X.
			System.arraycopy(Rasterizer2D.pixels, (Viewport.Y + y) * Rasterizer2D.width + Viewport.X, pixels, y * Viewport.WIDTH, Viewport.WIDTH);
		}
		return pixels;
	}

	@Test
	void regionBlendsDaemonheimFloorsAndDrawsThemThroughTheTerrain() throws Exception {
		Scene scene = game.client.world.scene;
		assertEquals(0, scene.underlayIds[0][28][31], "transparent emblem underlay dropped under the overlay");
		assertEquals(260, scene.overlayIds[0][24][29], "emblem tile given the nearby blend floor");
		SimpleTile blended = scene.getTiles()[0][28][31].mySimpleTile;
		assertEquals(294, blended.getTexture());
		assertEquals(128f, blended.daemonheimScale);
		ShapedTile shaped = scene.getTiles()[0][38][35].myShapedTile;
		assertEquals(128f, shaped.daemonheimScales[1], "underlay face blended");
		int[] before = viewport();
		// Zeroing the scale must change the frame, which shows the tile was drawn by the path that
		// reads it.
		blended.daemonheimScale = 0;
		assertFalse(Arrays.equals(before, viewport()), "the blended tile was drawn by DaemonheimTerrain");
	}

	@Test
	void dummySwaysAfterAHitThenStands() throws Exception {
		game.command("npc 1 2668 3424 3674");
		game.until(() -> game.client.world.npcs.containsKey(1));
		game.command("hit 1 7");
		// A positive hitsCycle shows the hit has arrived before frames are captured.
		game.until(() -> game.client.world.npcs.get(1).hitsCycle[0] > 0);
		game.cycles(3);
		int[] swaying = viewport();
		// After 40 more cycles the hit is still shown, so only the sway differs between the two
		// frames.
		game.cycles(40);
		int[] standing = viewport();
		assertFalse(Arrays.equals(swaying, standing), "both frames show the hit; only the sway differs");
		assertEquals("Normal max-hit dummy", game.client.world.npcs.get(1).getName());
	}

	@Test
	void yamaGraphicsStepThroughYamaSpotEffectsAndOthersDoNot() throws Exception {
		game.command("npc 1 14180 3424 3676");
		game.command("npc 2 3001 3426 3676");
		game.until(() -> game.client.world.npcs.size() == 2);
		game.command("npcgfx 1 3240");
		game.command("npcgfx 2 100");
		Npc yama = game.client.world.npcs.get(1), goblin = game.client.world.npcs.get(2);
		game.until(() -> yama.graphicId == 3240 && goblin.graphicId == 100);
		game.cycles(4);
		// After four cycles only the NPC of type 14180 has played its graphic; the other stays at
		// -1.
		assertEquals(3240, yama.playedGraphicId);
		assertEquals(-1, goblin.playedGraphicId);
		// Waits until both graphics have ended.
		game.until(() -> yama.graphicId == -1 && goblin.graphicId == -1);
	}

	@Test
	void hoveredLairShowsTheActionsOfTheChildItsVarpSelects() throws Exception {
		// Over the lair object on (36, 26).
		MouseHandler.mouseX = 400;
		MouseHandler.mouseY = 112;
		// The same varp that ModelsTest sets through settings. Here 1 gives the exit and 0 the
		// entrance.
		game.command("varp 14330 1");
		game.until(() -> game.client.settings[14330] == 1);
		game.client.drawGame();
		assertEquals("Lair exit: Exit", game.client.world.viewport.hoverText);
		game.command("varp 14330 0");
		game.until(() -> game.client.settings[14330] == 0);
		game.client.drawGame();
		assertEquals("Lair entrance: Enter / Records", game.client.world.viewport.hoverText);
		MouseHandler.mouseX = -1;
		MouseHandler.mouseY = -1;
	}

	@Test
	void hintArrowPointsFromTheMinimapRing() throws Exception {
		game.command("hint 3434 3672");
		game.until(() -> game.client.world.hintType == 2);
		game.client.drawGame();
		// Ten tiles east is 60 px right, 6 px per tile, which puts the minimap centre at (644,
		// 84).
		assertEquals(0xffd800, Rasterizer2D.pixels[84 * Rasterizer2D.width + 704], "10 tiles east: 60 px right of the centre");
		// (644, 24) is 60 px above the centre, where no arrow should be drawn.
		assertNotEquals(0xffd800, Rasterizer2D.pixels[24 * Rasterizer2D.width + 644]);
	}

	@Test
	void particlesBehindTheWallAreHidden() throws Exception {
		int[] empty = viewport();
		game.command("particle 3424 3676 0 ff8020 1");
		game.until(() -> game.client.world.emitters.size() == 1);
		game.cycles(5);
		viewport();
		assertArrayEquals(empty, viewport(), "the wall on (32, 27) hides the emitter on (32, 28)");
		game.command("particle 3420 3676 0 ff8020 1");
		game.until(() -> game.client.world.emitters.size() == 2);
		assertFalse(Arrays.equals(empty, viewport()), "one beside the wall shows");
		// A particle of opacity 128 over black shows at half its colour at its centre.
		ParticleRenderer.beginFrame(true);
		Arrays.fill(Rasterizer2D.pixels, 0);
		int x = Viewport.X + 50, y = Viewport.Y + 50;
		ParticleRenderer.add(x, y, 100, 10, 0xff0000, 128, 0);
		ParticleRenderer.draw();
		assertEquals(0x7e0000, Rasterizer2D.pixels[y * Rasterizer2D.width + x]);
	}

	@Test
	void barIsDrawnCentredOverItsNpc() throws Exception {
		game.command("npc 1 3001 3424 3674");
		game.command("bar 1 seer 5 10");
		game.until(() -> game.client.world.npcs.containsKey(1) && game.client.world.npcs.get(1).bar == World.BAR_SEER);
		int[] pixels = viewport();
		int centre = Viewport.WIDTH / 2, row = -1;
		for (int y = 0; y < Viewport.HEIGHT && row < 0; y++) {
			// Scans the column 30 px left of the centre for the first row in the charge colour.
			// The checks use the row two below that first match.
			if (pixels[y * Viewport.WIDTH + centre - 30] == 0x40b0ff) {
				row = y + 2;
			}
		}
		assertTrue(row >= 2, "the charge starts 30 px left of the NPC");
		// The charge fills up to one pixel left of centre, and the empty colour starts at centre
		// and still holds 28 px further right.
		assertEquals(0x40b0ff, pixels[row * Viewport.WIDTH + centre - 1], "5 of 10 charges fill 30 px");
		assertEquals(0x203040, pixels[row * Viewport.WIDTH + centre]);
		assertEquals(0x203040, pixels[row * Viewport.WIDTH + centre + 28]);
	}

	@Test
	void castleWarsRegionTakesTheTablesOverlayAndTheMinimapBridge() throws Exception {
		game.command("region 9520 castlewars");
		game.command("pos 2400 3101 1");
		game.until(() -> game.client.world.scene.regionId == 9520 && game.client.world.scene.loaded && game.client.world.plane == 1);
		// The overlay on this tile takes overlay 42's colour from the floor table.
		assertEquals(FloorDefinition.overlays[42].rgb, game.client.world.scene.getTiles()[1][32][30].mySimpleTile.getRGB(), "not the original overlay 42");
		game.client.drawGame();
		Sprite bridge = CastleWarsMapAssets.bridgeMinimap();
		// (642, 78) is 6 px above and 2 px left of the player's dot at (644, 84).
		assertEquals(bridge.raster[5] & 0xffffff, Rasterizer2D.pixels[78 * Rasterizer2D.width + 642], "the bridge 6 px north of the player's dot");
	}

	@Test
	void ghostStanceDrawsThePlayerAsAGhost() throws Exception {
		Player me = Client.localPlayer;
		game.command("region 9520");
		game.command("pos 2400 3090");
		// The same animation 8070 is shown at frame 1 both with and without the look, so any pixel
		// difference comes from the look alone.
		game.command("look 0 8070");
		game.until(() -> game.client.world.scene.regionId == 9520 && game.client.world.scene.loaded && me.frameId() == 1);
		int[] ghost = viewport();
		game.command("look 0 -1");
		game.command("anim 8070");
		game.until(() -> me.standAnimation == -1 && me.frameId() == 1);
		assertFalse(Arrays.equals(ghost, viewport()), "the same frame without the ghost look");
		// Clears the animation so it cannot affect later tests.
		game.command("anim -1");
	}

	@Test
	void skullPrayerAndNpcIconMessagesChooseTheirSprites() throws Exception {
		game.command("npc 1 14180 3424 3676");
		game.command("npc 2 3001 3426 3676");
		game.command("skull 8 3 1");
		game.command("prayer 2");
		game.command("npcicon 1 6");
		game.command("npcicon 2 6");
		game.until(() -> game.client.world.npcs.containsKey(2) && game.client.world.npcs.get(2).headIcon != null);
		// Sprites are cached instances, so assertSame shows which sprite was chosen.
		assertSame(SpriteCache.fromResource("/bounty/skulls/31.png"), Client.localPlayer.skullIcon, "level 8, mode 3 as an alias");
		assertSame(Client.spriteCache.get(World.PRAYER_SPRITES + 2), Client.localPlayer.prayerIcon);
		// NPC type 14180 takes its icon from YamaPresentation. NPC type 3001 takes the ordinary
		// prayer sprite at offset 6.
		assertSame(YamaPresentation.prayer(14180, 6), game.client.world.npcs.get(1).headIcon);
		assertSame(Client.spriteCache.get(World.PRAYER_SPRITES + 6), game.client.world.npcs.get(2).headIcon);
	}

	@Test
	void soundAndMusicMessagesReachThePlayer() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Captures standard output to read the audio log. The finally block restores it and stops
		// the music so later tests start quiet.
		System.setOut(new PrintStream(log, true));
		try {
			game.command("sound 1");
			game.command("music 1");
			game.until(() -> DungeonMusicPlayer.playing() == 1);
			assertTrue(log.toString().contains("[audio] sound 1 not played"), "logged where there is no sound device");
		} finally {
			System.setOut(out);
			DungeonMusicPlayer.stop();
		}
	}

	@Test
	void thePlayerPreviewStandsInsideItsBox() throws Exception {
		game.command("open 27000");
		game.until(() -> game.client.interfaces.openInterfaceId == 27000);
		game.client.drawGame();
		// Cloned because the next drawGame overwrites the shared buffer.
		int[] withPlayer = Rasterizer2D.pixels.clone();
		// Hides component 27004. Every pixel that changes must then lie in the 184×120 box at
		// (318, 32) of the view.
		game.command("hide 27004 1");
		game.until(() -> RSInterface.interfaceCache[27004].isHidden);
		game.client.drawGame();
		int[] without = Rasterizer2D.pixels.clone();
		game.command("hide 27004 0");
		// Unhides the component and closes the interface, because the game is shared with later
		// tests.
		game.command("close");
		game.until(() -> game.client.interfaces.openInterfaceId == -1);
		int drawn = 0;
		for (int i = 0; i < withPlayer.length; i++) {
			if (withPlayer[i] != without[i]) {
				int x = i % Rasterizer2D.width - Viewport.X - 318, y = i / Rasterizer2D.width - Viewport.Y - 32;
				assertTrue(x >= 0 && x < 184 && y >= 0 && y < 120, "player drawn at " + x + ", " + y + " of the box");
				drawn++;
			}
		}
		assertTrue(drawn > 1000, drawn + " pixels of player");
	}
}
