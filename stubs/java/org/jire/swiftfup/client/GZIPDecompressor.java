/* Stand-in for the swiftfup gzip decompressor, over java.util.zip. */
package org.jire.swiftfup.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZIPDecompressor
{
	private static final GZIPDecompressor INSTANCE = new GZIPDecompressor();

	public static GZIPDecompressor getInstance()
	{
		return INSTANCE;
	}

	public byte[] decompress(byte[] data) throws IOException
	{
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data)))
		{
			return in.readAllBytes();
		}
	}
}
