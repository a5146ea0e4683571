/*
 * Stand-in for the platform's open-API account server, which can't be had here. It serves two calls
 * on loopback: session (uid -> a new session id, remembered for that uid) and people (uid, session_id
 * and kuid -> the profile from people.properties; kuid "me" means the caller). Answers are JSON with
 * a code: 0 for success, SESSION_INVALID or NOT_FOUND with a message otherwise.
 */
package openapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OpenApiServer {

	public static final int SESSION_INVALID = 1002;
	public static final int NOT_FOUND = 1004;

	private final Properties people = new Properties();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();

	public static HttpServer start(int port) throws IOException {
		OpenApiServer api = new OpenApiServer();
		api.people.load(new InputStreamReader(OpenApiServer.class.getResourceAsStream("/people.properties"), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/session", exchange -> answer(exchange, () -> api.session(query(exchange))));
		server.createContext("/people", exchange -> answer(exchange, () -> api.people(query(exchange))));
		server.start();
		return server;
	}

	private JSONObject session(Map<String, String> query) throws JSONException {
		String uid = query.get("uid");
		if (uid == null || !people.containsKey(uid)) {
			return error(NOT_FOUND, "user not found");
		}
		String sessionId = UUID.randomUUID().toString();
		sessions.put(uid, sessionId);
		return new JSONObject().put("code", 0).put("session_id", sessionId);
	}

	private JSONObject people(Map<String, String> query) throws JSONException {
		String uid = query.get("uid");
		String sessionId = query.get("session_id");
		if (uid == null || sessionId == null || !sessionId.equals(sessions.get(uid))) {
			return error(SESSION_INVALID, "session invalid");
		}
		String kuid = "me".equals(query.get("kuid")) ? uid : query.get("kuid");
		if (kuid == null || !people.containsKey(kuid)) {
			return error(NOT_FOUND, "user not found");
		}
		JSONObject user = new JSONObject().put("kuid", kuid).put("nickname", people.getProperty(kuid));
		return new JSONObject().put("code", 0).put("user", user);
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private interface Call {
		JSONObject answer() throws JSONException;
	}

	private static void answer(HttpExchange exchange, Call call) throws IOException {
		byte[] body;
		try {
			body = call.answer().toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
