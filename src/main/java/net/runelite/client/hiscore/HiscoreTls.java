/*
 * Builds an OkHttp client that checks the game site's certificates against the Windows root store,
 * falling back to the client it was given. The method never throws: on other systems, on any
 * error, or when no X509 manager is found, it returns its argument unchanged.
 */
package net.runelite.client.hiscore;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** TLS for the game site: on Windows its certificates are checked against the system's own trust store. */
final class HiscoreTls
{
	private static final Logger log = LoggerFactory.getLogger(HiscoreTls.class);

	private HiscoreTls()
	{
	}

	/** A client trusting the Windows root store; elsewhere, or when that store cannot load, the client itself. */
	static OkHttpClient withWindowsTrust(OkHttpClient client)
	{
		// A missing os.name property reads as "", so an unknown system is treated as non-Windows.
		if (!System.getProperty("os.name", "").startsWith("Windows"))
		{
			return client;
		}
		try
		{
			KeyStore store = KeyStore.getInstance("Windows-ROOT");
			// Null stream and password load the entries of the Windows-ROOT store, which come from
			// the system rather than from a file.
			store.load(null, null);
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(store);
			// Only the first X509TrustManager is used; the others are ignored.
			for (TrustManager manager : factory.getTrustManagers())
			{
				if (manager instanceof X509TrustManager)
				{
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(null, new TrustManager[]{manager}, null);
					// newBuilder shares the original client's pools and settings, so only the TLS
					// setup differs.
					return client.newBuilder().sslSocketFactory(context.getSocketFactory(), (X509TrustManager) manager).build();
				}
			}
		}
		catch (Exception e)
		{
			// Any failure, such as the store type being absent, is logged and the original client
			// returned.
			log.warn("Windows trust store unavailable; using the default one", e);
		}
		return client;
	}
}
