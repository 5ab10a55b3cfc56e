/*
 * Stand-in for the swiftfup file-request client: single cache files come from the server
 * stand-in's file service over HTTP.
 */
package org.jire.swiftfup.client;

public class FileClient
{
	private final FileRequests fileRequests;

	public FileClient(String host, int port)
	{
		fileRequests = new FileRequests("http://" + host + ":" + port);
	}

	public FileRequests getFileRequests()
	{
		return fileRequests;
	}
}
