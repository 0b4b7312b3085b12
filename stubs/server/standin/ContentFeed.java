/*
 * Stand-in for the site's content feeds (content.example): each feed is a file of the data set,
 * /feed/NAME answering stubs/server/data/content/NAME.xml. Part of the stand-in server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class ContentFeed implements StandInServer.Area {

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		String name = path.replaceFirst("^/feed/", "");
		if (!path.startsWith("/feed/") || name.contains("/")) {
			StandInServer.send(exchange, 404, "text/plain", "no feed: " + path);
			return;
		}
		StandInServer.sendFeed(exchange, "content/" + name + ".xml");
	}
}
