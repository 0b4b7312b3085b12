/*
 * Stand-in for the site's content feeds (content.example): each feed is a file of the data set,
 * /feed/NAME answering stubs/server/data/content/NAME.xml. Part of the stand-in server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.Map;

final class ContentFeed implements StandInServer.Area {

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		String name = path.replaceFirst("^/feed/", "");
		if (!path.startsWith("/feed/") || name.contains("/") || !new File(StandInServer.root(), "stubs/server/data/content/" + name + ".xml").isFile()) {
			StandInServer.send(exchange, 404, "text/plain", "no feed: " + path);
			return;
		}
		StandInServer.send(exchange, 200, "text/xml; charset=utf-8", StandInServer.data("content/" + name + ".xml"));
	}
}
