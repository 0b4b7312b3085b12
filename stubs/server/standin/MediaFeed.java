/*
 * Stand-in for news, video, keywords and map points (media.example): part of the stand-in server
 * (StandInServer). /NAME answers stubs/server/data/media/NAME.xml (news channels /news/<channel>,
 * YouTube GData-style video feeds /video/<channel>, /keywords, map points per map /mappoints/<map>).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class MediaFeed implements StandInServer.Area {

	@Override
	public void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		StandInServer.sendFeed(exchange, "media" + path + ".xml");
	}
}
