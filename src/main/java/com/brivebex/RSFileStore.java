/*
 * Maps one numbered cache index to a folder of plain files named by id, reading whole files and
 * replacing them through a temporary file.
 */
package com.brivebex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * One numbered file store in the cache: the folder index{n}, one file per id.
 */
public class RSFileStore {

	private final File folder;

	public RSFileStore(File cacheFolder, int index) {
		this.folder = new File(cacheFolder, "index" + index);
	}

	/**
	 * Returns null when the file is not stored.
	 */
	public byte[] readFile(int id) {
		try {
			File file = new File(folder, Integer.toString(id));
			// A missing file and a read error both come back as null, so callers cannot tell them
			// apart.
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public byte[] getFile(int id) {
		return readFile(id);
	}

	public synchronized void writeFile(int id, byte[] data) {
		try {
			folder.mkdirs();
			// A failed write leaves only id.tmp partial, since the file under the id name is
			// replaced only after every byte is written; synchronized makes writers to the same id
			// take turns on that shared temporary name.
			File temp = new File(folder, id + ".tmp");
			Files.write(temp.toPath(), data);
			Files.move(temp.toPath(), new File(folder, Integer.toString(id)).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
