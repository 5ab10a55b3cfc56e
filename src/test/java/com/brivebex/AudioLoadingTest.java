/*
 * Tests sound and music loading against a temporary cache with seven file stores: a missing sound
 * is fetched once from a local test server, stored tracks come out in a form the music player
 * accepts, gzipped files are unpacked and a broken one gives null, and the login music setting
 * survives a reload. Each test gets a fresh Client and temporary folder from the @BeforeEach
 * method.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPOutputStream;

import org.jire.swiftfup.client.FileClient;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brivebex.audio.DungeonMusicPlayer;

import standin.Server;

class AudioLoadingTest {

	@TempDir
	Path cache;
	Client client;

	@BeforeEach
	void client() {
		// Set before the Client is built so cache reads and writes go to this test's temporary
		// folder.
		System.setProperty("brivebex.cache", cache.toString());
		SoundTone.initTables();
		client = new Client();
		// Store i is cache index i; the tests write into stores 3 and 6 directly.
		client.fileStores = new RSFileStore[7];
		for (int i = 0; i < 7; i++) {
			client.fileStores[i] = new RSFileStore(cache.toFile(), i);
		}
	}

	/**
	 * Reads a file from the repository's stub cache, used as known-good input.
	 */
	static byte[] shipped(String file) throws Exception {
		return Files.readAllBytes(Path.of("stubs/data/cache", file));
	}

	static byte[] gzip(byte[] data) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
			gz.write(data);
		}
		return out.toByteArray();
	}

	@Test
	void missingSoundIsRequestedOnceAndLoadedOnArrival() throws Exception {
		Server server = new Server(new File("stubs/data"));
		server.start(0, 0);
		// Standard output is captured so the client's request log lines can be counted.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			client.swiftFUP = new FileClient("localhost", server.getFilePort());
			// The first call finds nothing stored and returns false; the second runs while the
			// request is still pending.
			assertFalse(Sounds.ensureLoaded(1));
			Sounds.ensureLoaded(1);
			long until = System.currentTimeMillis() + 5000;
			// Polls every 10 ms for up to 5 seconds until the file has arrived and loads.
			while (!Sounds.ensureLoaded(1) && System.currentTimeMillis() < until) {
				Thread.sleep(10);
			}
			assertTrue(Sounds.ensureLoaded(1));
			// Splitting with limit -1 gives one more piece than matches, so this asserts exactly
			// one request; \b keeps "6/10" from matching "6/1".
			assertEquals(1, log.toString().split("file request 6/1\\b", -1).length - 1);
		} finally {
			// Restored in finally so a failure does not leave stdout captured or the server
			// running.
			System.setOut(out);
			server.stop();
		}
	}

	@Test
	void storedTracksComeOutAsWavThePlayerAccepts() throws Exception {
		byte[] au = shipped("index3/1");
		// The raw stored track is not accepted as it is, so a pass below means the loader
		// converted it.
		assertFalse(DungeonMusicPlayer.accepts(au));
		client.fileStores[3].writeFile(1, au);
		client.fileStores[3].writeFile(0, shipped("index3/0"));
		assertTrue(DungeonMusicPlayer.accepts(SoundAssetLoader.loadMusicTrack(1)));
		assertTrue(DungeonMusicPlayer.accepts(SoundAssetLoader.loadMusicTrack(0)));
	}

	@Test
	void gzippedFilesAreUnpackedAndBrokenGzipIsPassedOn() throws Exception {
		client.fileStores[6].writeFile(7001, gzip(shipped("index6/1")));
		assertTrue(SoundAssetLoader.loadSoundEffect(7001));
		// Starts with the gzip magic bytes but cannot be unpacked; the music loader returns null
		// for it.
		client.fileStores[3].writeFile(7002, new byte[] {0x1f, (byte) 0x8b, 1, 2, 3});
		assertNull(SoundAssetLoader.loadMusicTrack(7002));
	}

	@Test
	void loginMusicFollowsTheToggleAndTheChoiceIsKept() throws Exception {
		client.fileStores[3].writeFile(Settings.LOGIN_TRACK, shipped("index3/0"));
		// Loads saved settings first so the toggles act on the state in the temporary cache.
		Settings.load();
		Settings.ensureLoginMusic();
		assertEquals(Settings.LOGIN_TRACK, DungeonMusicPlayer.playing());
		Settings.toggleLoginMusic();
		assertEquals(-1, DungeonMusicPlayer.playing());
		// Reloading shows that the mute choice was written out, not only held in memory.
		Settings.load();
		assertTrue(Settings.musicMuted());
		Settings.toggleLoginMusic();
		Settings.load();
		assertFalse(Settings.musicMuted());
		assertEquals(Settings.LOGIN_TRACK, DungeonMusicPlayer.playing());
		// Stops the player so music does not carry into later tests.
		DungeonMusicPlayer.stop();
	}
}
