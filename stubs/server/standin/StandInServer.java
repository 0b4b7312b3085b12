/*
 * Stand-in server for the feeds and services the app calls (racing feed, site content, media,
 * the competition service, Facebook Graph, Twitter). Not part of the app: tests and the start
 * command run it in-process on 127.0.0.1 ports 80 and 443; stubs/hosts maps the app's host
 * names here and stubs/standin.p12 is its TLS key and the JVM's trust store.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

	/** One area's answers: path without the query, the query decoded. */
	public interface Area {
		void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException;
	}

	private static final Map<String, Area> AREAS = new HashMap<String, Area>();
	private static boolean started;

	static {
		AREAS.put("racecard-feed.example", new RacingFeed());
		AREAS.put("content.example", new ContentFeed());
		AREAS.put("media.example", new MediaFeed());
		AREAS.put("www.dorbetro.com", new CompetitionService());
		SocialService social = new SocialService();
		AREAS.put("graph.facebook.com", social);
		AREAS.put("api.twitter.com", social);
		AREAS.put("twitter.com", social);
	}

	private StandInServer() {
	}

	/** Starts both listeners once per JVM; a second class loader finds the ports taken and uses them. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", StandInServer::dispatch);
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(tls()));
			https.createContext("/", StandInServer::dispatch);
			https.start();
		} catch (BindException e) {
			// already listening in this JVM (another class loader started it)
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server failed to start", e);
		}
		started = true;
	}

	private static SSLContext tls() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(root(), "stubs/standin.p12"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		try {
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "");
			String path = exchange.getRequestURI().getPath();
			if (path.matches("(?i).*\\.(png|jpe?g|gif)$")) {
				image(exchange, path);
				return;
			}
			Area area = AREAS.get(host);
			if (area == null) {
				send(exchange, 404, "text/plain", "no such host: " + host);
				return;
			}
			area.handle(exchange, path, query(exchange.getRequestURI().getRawQuery()));
		} catch (RuntimeException e) {
			send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	/** A query string or a form body, decoded. */
	public static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<String, String>();
		if (raw == null || raw.length() == 0) {
			return query;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return query;
	}

	public static String body(HttpExchange exchange) throws IOException {
		return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
		send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
	}

	/** A file of the data set as an XML answer; 404 where the data set lacks it. */
	public static void sendFeed(HttpExchange exchange, String name) throws IOException {
		if (name.contains("..") || !new File(root(), "stubs/server/data/" + name).isFile()) {
			send(exchange, 404, "text/plain", "no feed: " + name);
			return;
		}
		send(exchange, 200, "text/xml; charset=utf-8", data(name));
	}

	/** A file of the data set in stubs/server/data, as text. */
	public static String data(String name) throws IOException {
		return new String(Files.readAllBytes(new File(root(), "stubs/server/data/" + name).toPath()), StandardCharsets.UTF_8);
	}

	/** The project folder: the working directory, or the one above it that holds stubs/. */
	public static File root() {
		File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
		while (dir != null && !new File(dir, "stubs/hosts").exists()) {
			dir = dir.getParentFile();
		}
		return dir == null ? new File(".") : dir;
	}

	/** A placeholder image for any image path: one solid colour taken from the path, so images tell apart. */
	private static void image(HttpExchange exchange, String path) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new java.awt.Color(0x404040 | (path.hashCode() & 0xbfbfbf)));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		send(exchange, 200, "image/png", out.toByteArray());
	}
}
