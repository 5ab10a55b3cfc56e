/*
 * Reads whole files by name from one folder, returning null both for absent files and for read
 * errors.
 */
package com.brivebex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * An archive of named files: one folder in the cache.
 */
public class StreamLoader {

	private final File folder;

	public StreamLoader(File folder) {
		this.folder = folder;
	}

	/**
	 * Returns null when the archive holds no such file.
	 */
	public byte[] getFile(String name) {
		try {
			File file = new File(folder, name);
			return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}
}
