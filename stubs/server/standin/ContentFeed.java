/*
 * Stand-in for site content, banners and wallpapers (content.example): part of the stand-in server (StandInServer).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class ContentFeed implements StandInServer.Area {

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		StandInServer.send(exchange, 404, "text/plain", "not found: " + path);
	}
}
