/* Stand-in for the swiftfup file response: one file's bytes (null when the server has none). */
package org.jire.swiftfup.client;

public class FileResponse
{
	private final byte[] data;

	public FileResponse(byte[] data)
	{
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}
}
