/*
 * Stand-in for the competition service (www.dorbetro.com): part of the stand-in server (StandInServer).
 * Registers users and logs them in (an auth cookie "wayin_auth" marks the session), lists the games
 * of stubs/server/data/competition/games.json, and counts the votes posted to them. Users, sessions
 * and votes live in memory. Errors answer the JSON the client reads: {"response","type","result"}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

final class CompetitionService implements StandInServer.Area {

	private static final String AUTH_COOKIE = "wayin_auth";

	private final ObjectMapper json = new ObjectMapper();
	/** username to {email, password} */
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	/** auth token to username */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** username to (game id to the option id voted for) */
	private final Map<String, Map<String, String>> votes = new HashMap<String, Map<String, String>>();
	private ArrayNode games;
	private int responses;

	@Override
	public synchronized void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
		if (games == null) {
			games = (ArrayNode) json.readTree(StandInServer.data("competition/games.json"));
		}
		String method = exchange.getRequestMethod();
		String user = sessions.get(authToken(exchange));
		if (method.equals("POST") && path.equals("/1.1/users")) {
			register(exchange, body(exchange));
		} else if (method.equals("POST") && path.equals("/1.1/users/login")) {
			login(exchange, body(exchange));
		} else if (method.equals("GET") && path.matches("/1\\.1/games/?")) {
			listGames(exchange, query, user);
		} else if (path.matches("/1\\.1/games/[^/]+")) {
			ObjectNode game = game(path.substring("/1.1/games/".length()));
			if (game == null) {
				error(exchange, 404, "No such game.", "not found");
			} else if (method.equals("GET")) {
				send(exchange, 200, forUser(game, user));
			} else if (method.equals("POST") && user == null) {
				error(exchange, 401, "Please log in.", "authentication");
			} else if (method.equals("POST")) {
				updateGame(exchange, game, body(exchange), user);
			} else {
				error(exchange, 405, "Method not allowed.", "request");
			}
		} else if (method.equals("POST") && path.matches("/1\\.1/responses/?")) {
			if (user == null) {
				error(exchange, 401, "Please log in.", "authentication");
			} else {
				respond(exchange, body(exchange), user);
			}
		} else {
			error(exchange, 404, "Not found: " + path, "not found");
		}
	}

	private void register(HttpExchange exchange, JsonNode body) throws IOException {
		String username = text(body, "username");
		String email = text(body, "email");
		String password = text(body, "password");
		if (username.length() == 0 || email.length() == 0 || password.length() == 0) {
			error(exchange, 400, "Username, email and password are required.", "validation");
		} else if (users.containsKey(username)) {
			error(exchange, 409, "That username is taken.", "validation");
		} else {
			users.put(username, new String[] { email, password });
			signIn(exchange, 201, username);
		}
	}

	private void login(HttpExchange exchange, JsonNode body) throws IOException {
		String username = text(body, "username");
		String[] user = users.get(username);
		if (user == null || !user[1].equals(text(body, "password"))) {
			error(exchange, 401, "Invalid username or password.", "authentication");
		} else {
			signIn(exchange, 200, username);
		}
	}

	/** A new session: the auth cookie, lasting 30 days, and the user (without the password). */
	private void signIn(HttpExchange exchange, int status, String username) throws IOException {
		String token = UUID.randomUUID().toString();
		sessions.put(token, username);
		String expires = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(30));
		exchange.getResponseHeaders().add("Set-Cookie", AUTH_COOKIE + "=" + token + "; Expires=" + expires + "; Path=/");
		ObjectNode user = json.createObjectNode();
		user.put("user_id", username);
		user.put("username", username);
		user.put("email", users.get(username)[0]);
		send(exchange, status, user);
	}

	/**
	 * The games the query's user_id created (all games without one) whose text holds the query's q,
	 * if any, ignoring case; a page by offset and limit.
	 */
	private void listGames(HttpExchange exchange, Map<String, String> query, String user) throws IOException {
		int offset = number(query.get("offset"), 0);
		int limit = number(query.get("limit"), 20);
		ArrayNode list = json.createArrayNode();
		int index = 0;
		for (JsonNode game : games) {
			if (query.get("user_id") != null && !query.get("user_id").equals(game.path("user_id").getTextValue())) {
				continue;
			}
			if (query.get("q") != null && !game.path("text").getTextValue().toLowerCase().contains(query.get("q").toLowerCase())) {
				continue;
			}
			if (index >= offset && list.size() < limit) {
				list.add(forUser((ObjectNode) game, user));
			}
			index++;
		}
		send(exchange, 200, list);
	}

	/**
	 * A vote: the game from game.game_id, the option from options[0].option_id. One vote per user
	 * and game; a new one moves the user's earlier vote.
	 */
	private void respond(HttpExchange exchange, JsonNode body, String user) throws IOException {
		ObjectNode game = game(text(body.path("game"), "game_id"));
		ObjectNode option = game == null ? null : option(game, text(body.path("options").path(0), "option_id"));
		if (option == null) {
			error(exchange, 400, "Unknown game or option.", "validation");
			return;
		}
		String gameId = game.get("game_id").getTextValue();
		String earlier = votes(user).get(gameId);
		if (earlier != null) {
			ObjectNode old = option(game, earlier);
			old.put("answered_count", old.path("answered_count").getIntValue() - 1);
		}
		option.put("answered_count", option.path("answered_count").getIntValue() + 1);
		votes(user).put(gameId, option.get("option_id").getTextValue());
		ObjectNode response = json.createObjectNode();
		response.put("response_id", "r" + (++responses));
		response.put("creation_date", System.currentTimeMillis());
		response.put("game", forUser(game, user));
		response.putArray("options").add(option);
		send(exchange, 201, response);
	}

	/** Only the user's own answer is taken from a posted game; the counts stay the service's. */
	private void updateGame(HttpExchange exchange, ObjectNode game, JsonNode body, String user) throws IOException {
		String answer = text(body, "my_answer_option_id");
		if (answer.length() > 0 && option(game, answer) == null) {
			error(exchange, 400, "Unknown option.", "validation");
			return;
		}
		if (answer.length() > 0) {
			votes(user).put(game.get("game_id").getTextValue(), answer);
		}
		send(exchange, 200, forUser(game, user));
	}

	/** A copy of the game with the user's answer in my_answer_option_id. */
	private ObjectNode forUser(ObjectNode game, String user) {
		ObjectNode copy = json.createObjectNode();
		copy.putAll(game);
		String answer = user == null ? null : votes(user).get(game.get("game_id").getTextValue());
		if (answer != null) {
			copy.put("my_answer_option_id", answer);
		}
		return copy;
	}

	private ObjectNode game(String gameId) {
		for (JsonNode game : games) {
			if (game.path("game_id").getTextValue().equals(gameId)) {
				return (ObjectNode) game;
			}
		}
		return null;
	}

	private ObjectNode option(ObjectNode game, String optionId) {
		for (JsonNode option : game.path("options")) {
			if (option.path("option_id").getTextValue().equals(optionId)) {
				return (ObjectNode) option;
			}
		}
		return null;
	}

	private Map<String, String> votes(String user) {
		Map<String, String> mine = votes.get(user);
		if (mine == null) {
			mine = new HashMap<String, String>();
			votes.put(user, mine);
		}
		return mine;
	}

	private static String authToken(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals(AUTH_COOKIE)) {
					return pair[1];
				}
			}
		}
		return null;
	}

	private JsonNode body(HttpExchange exchange) throws IOException {
		try {
			JsonNode body = json.readTree(StandInServer.body(exchange));
			return body == null ? json.createObjectNode() : body;
		} catch (IOException e) {
			return json.createObjectNode();
		}
	}

	private static String text(JsonNode node, String field) {
		String value = node == null ? null : node.path(field).getTextValue();
		return value == null ? "" : value.trim();
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private void error(HttpExchange exchange, int status, String message, String type) throws IOException {
		ObjectNode error = json.createObjectNode();
		error.put("response", message);
		error.put("type", type);
		error.put("result", "failed");
		send(exchange, status, error);
	}

	private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
		StandInServer.send(exchange, status, "application/json; charset=utf-8", json.writeValueAsString(body));
	}
}
