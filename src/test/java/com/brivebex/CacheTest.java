/*
 * Tests cache start-up and unzipping. The first test starts the client, checks that the bundled
 * cache was unpacked and its zip removed, then serves a new file and waits for it to land in a
 * store. The second checks that Unzip makes folders, skips an entry that would land outside the
 * target, deletes the zip on success, and on a cut-off zip throws IOException and leaves the zip
 * in place.
 */
package com.brivebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class CacheTest {

	@Test
	void firstStartUnzipsTheCacheAndMissingFilesArriveOnRequest() throws Exception {
		Client client = TestClient.start();
		// Sprite 178 loading shows the unpacked cache is readable.
		assertNotNull(Client.spriteCache.get(178));
		assertFalse(new File(TestClient.cache.toFile(), "cache.zip").exists());

		// Placed in the stub server's folder for index 5 and removed in finally so later runs
		// start clean.
		Path served = Path.of("stubs/data/cache/index5/990001");
		Files.createDirectories(served.getParent());
		byte[] data = {1, 2, 3};
		Files.write(served, data);
		try {
			// Requested with 4 while the test waits on store 5, so it holds that the request
			// number and the store index differ by one.
			client.loadData(4, 990001);
			// Up to 200 polls of 10 ms, about two seconds.
			for (int i = 0; i < 200 && client.fileStores[5].readFile(990001) == null; i++) {
				Thread.sleep(10);
			}
			assertArrayEquals(data, client.getIndex(5).getFile(990001));
		} finally {
			Files.delete(served);
			Files.delete(served.getParent());
		}
	}

	@Test
	void unzipMakesFoldersSkipsEntriesThatLeaveTheFolderAndFailsToItsCaller() throws Exception {
		TestClient.start();
		Path dir = Files.createTempDirectory("unzip");
		File zip = dir.resolve("c.zip").toFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Level 0 stores entries uncompressed.
			out.setLevel(0);
			// A "../" name would write outside the target folder; the assertion below checks it
			// was skipped.
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write(1);
			// A directory entry, then a file inside it, so folder creation is tested both ways.
			out.putNextEntry(new ZipEntry("a/"));
			out.putNextEntry(new ZipEntry("a/b.txt"));
			out.write(new byte[4096]);
		}
		byte[] whole = Files.readAllBytes(zip.toPath());
		// After this call the zip is gone, which is what the third argument, true, asks for.
		Unzip.unZipIt(zip.getPath(), dir.resolve("out").toString(), true);
		assertTrue(Files.exists(dir.resolve("out/a/b.txt")));
		assertFalse(Files.exists(dir.resolve("escaped.txt")));
		assertFalse(zip.exists());
		// A cut-off zip fails to its caller and is left in place.
		Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
		// Half of the bytes are written back, so the archive is cut off partway through.
		assertThrows(IOException.class, () -> Unzip.unZipIt(zip.getPath(), dir.resolve("cut").toString(), true));
		assertTrue(zip.exists());
	}
}
