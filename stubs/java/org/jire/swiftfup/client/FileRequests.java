/*
 * Stand-in for the swiftfup file requests: GET {base}/file/{index}/{id}; a missing file gives a
 * response without data.
 */
package org.jire.swiftfup.client;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

public class FileRequests
{
	private final HttpClient http = HttpClient.newHttpClient();
	private final String base;

	FileRequests(String base)
	{
		this.base = base;
	}

	public CompletableFuture<FileResponse> file(int index, int id)
	{
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/file/" + index + "/" + id)).build();
		return http.sendAsync(request, HttpResponse.BodyHandlers.ofByteArray())
			.thenApply(r -> new FileResponse(r.statusCode() == 200 ? r.body() : null));
	}
}
