/*
 * Stand-in for the download server downloads.example, where DownloadOglPluginTask fetches the GPU
 * plugin: a small HTTPS file server on this machine's port 443. It serves the plugin built from
 * stubs/openglplugin.c (system property plugin.so) under /files/libopenglplugin.so and
 * /files/libopenglplugin_intel.so, and 404 for anything else. Its key and certificate are in
 * stubs/downloads.p12 (password changeit); stubs/hosts points the name at this machine.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DownloadHost {
	static final String HOST = "downloads.example";
	static final char[] PASSWORD = "changeit".toCharArray();
	private static HttpsServer server;

	/** Starts the server on HOST:443 (once); throws IllegalStateException when it cannot. */
	public static synchronized HttpsServer start() {
		if (server != null)
			return server;
		String keyFile = System.getProperty("javax.net.ssl.trustStore", "stubs/downloads.p12");
		SSLContext ssl;
		try (InputStream in = new FileInputStream(keyFile)) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, PASSWORD);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, PASSWORD);
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the key of " + HOST + " from " + keyFile + ": " + e, e);
		}
		try {
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind " + HOST + ":443 (port taken, not root, or no "
					+ "-Djdk.net.hosts.file=stubs/hosts?): " + e, e);
		}
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", DownloadHost::serve);
		server.start();
		return server;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String plugin = System.getProperty("plugin.so");
		if (plugin != null && (path.equals("/files/libopenglplugin.so") || path.equals("/files/libopenglplugin_intel.so"))) {
			byte[] body = Files.readAllBytes(Paths.get(plugin));
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}
}
