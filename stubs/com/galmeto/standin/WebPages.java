/*
 * Stand-in for the web pages of the service host (www.service.example), which can't be had here:
 * the pages that the app opens in its web screens (ActionWebview, RoomActivities) under /m/ and
 * /extra/, and the guest's register page of the room host (www.liveroom.example). Each is a plain HTML page with its title; the pages that get the user's id and token
 * greet the logged-in user by the backend's nickname, and the ticket page closes through the
 * app's "android" interface (complete()). Other paths are not found.
 */
package com.galmeto.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

public final class WebPages {

	private static final Map<String, String> TITLES = new HashMap<String, String>();

	static {
		TITLES.put("/m/help/rich_level.html", "Rich levels");
		TITLES.put("/m/play_647.html", "Lucky numbers");
		TITLES.put("/m/applyActor/index.php", "Apply to go live");
		TITLES.put("/extra/ticket", "Tickets");
		TITLES.put("/registerFromRoom", "Register");
	}

	private WebPages() {
	}

	public static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String title = TITLES.get(path);
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String body;
		if (title == null) {
			body = "<html><body><h1>Not found</h1></body></html>";
		} else {
			StringBuilder sb = new StringBuilder("<html><head><title>").append(title).append("</title></head><body><h1>")
					.append(title).append("</h1>");
			if (query.containsKey("token")) {
				String nickname = null;
				try {
					nickname = Backend.nicknameForToken(Integer.parseInt(query.get("userId")), query.get("token"));
				} catch (NumberFormatException e) {
					// no such user
				}
				sb.append("<p>").append(nickname == null ? "Please log in first." : "Welcome, " + escape(nickname) + ".")
						.append("</p>");
			}
			if (path.startsWith("/extra/")) {
				sb.append("<button onclick=\"android.complete()\">Close</button>");
			}
			body = sb.append("</body></html>").toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html;charset=utf-8");
		ex.sendResponseHeaders(title == null ? 404 : 200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
