/*
 * Extracts every entry of a zip archive into an output folder, streaming each file through a 1 KB
 * buffer and reporting each path to the console and the client's loading screen. isInside skips
 * any entry whose canonical path would land outside the output folder. The zip is deleted only
 * after all entries are written, and only when deleteZip is set.
 */
package com.brivebex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {

	/**
	 * Any exception stops extraction and reaches the caller; the zip is then left in place.
	 */
	public static void unZipIt(String zipFile, String outputFolder, boolean deleteZip) throws IOException {

		byte[] buffer = new byte[1024];

		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {

			File folder = new File(outputFolder);
			if (!folder.exists()) {
				folder.mkdir();
			}

			ZipEntry ze = zis.getNextEntry();

			while (ze != null) {

				String fileName = ze.getName();
				File newFile = new File(outputFolder + File.separator + fileName);

				// Skipped entries are still stepped past, so one rejected name does not stop the
				// rest.
				if (!isInside(folder, newFile)) {
					ze = zis.getNextEntry();
					continue;
				}

				System.out.println("file unzip : " + newFile.getAbsoluteFile());

				Client.instance.drawLoadingText(100, "Unzipping Cache: " + newFile.getAbsoluteFile());

				// A directory entry is made as a folder; parent folders are made for nested entries.
				if (ze.isDirectory()) {
					newFile.mkdirs();
					ze = zis.getNextEntry();
					continue;
				}
				new File(newFile.getParent()).mkdirs();

				try (FileOutputStream fos = new FileOutputStream(newFile)) {
					int len;
					// read returns bytes of the current entry only and returns -1 at the entry's
					// end; the greater-than-zero test also stops on a zero-length read.
					while ((len = zis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				}

				ze = zis.getNextEntry();
			}

			zis.closeEntry();
			zis.close();
			if (deleteZip) {
				File file = new File(zipFile);
				file.delete();
			}
		}
	}

	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The trailing separator makes a sibling such as out2 fail the prefix test for out; the
		// output folder itself also fails, since its own path lacks the separator.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.startsWith(prefix);
	}

}
