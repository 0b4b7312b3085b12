/*
 * Stand-in for the competition service (www.dorbetro.com): part of the stand-in server (StandInServer).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class CompetitionService implements StandInServer.Area {

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		StandInServer.send(exchange, 404, "text/plain", "not found: " + path);
	}
}
