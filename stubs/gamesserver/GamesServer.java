// Stand-in for the maker's games server (cross-promotion list, icons and score board); the real
// server is not rebuilt. Start it from the project's root: java stubs/gamesserver/GamesServer.java [port]
// The app reaches it through the JVM's -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port, so the
// app's URLs stay as written.
package gamesserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamesServer {
	private static final int PORT = 8765;
	/** Seconds between two showings of the recommendation, as the server sets it. */
	private static final int TIMEOUT = 600;
	private static final Path DIR = Paths.get("stubs");
	/** Kept scores, by package name and mode. */
	private static final Map<String, List<Integer>> SCORES = new HashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : PORT), 0);
		server.createContext("/more", GamesServer::more);
		server.createContext("/score", GamesServer::score);
		server.createContext("/", GamesServer::icon);
		server.start();
	}

	/** The games of games.tsv (package, title, description, icon URL), less the asking package. */
	private static void more(HttpExchange ex) throws IOException {
		String asker = query(ex).get("pkgname");
		StringBuilder games = new StringBuilder();
		for (String line : Files.readAllLines(DIR.resolve("games.tsv"))) {
			String[] f = line.split("\t");
			if (f.length == 4 && !f[0].equals(asker)) {
				games.append(games.length() == 0 ? "" : ",").append(String.format(
						"{\"pkg_name\":%s,\"title\":%s,\"desc\":%s,\"icon_url\":%s}",
						quote(f[0]), quote(f[1]), quote(f[2]), quote(f[3])));
			}
		}
		reply(ex, 200, String.format("{\"result\":\"ok\",\"timeout\":%d,\"games\":[%s]}", TIMEOUT, games)
				.getBytes(StandardCharsets.UTF_8));
	}

	/** Keeps the score and answers its rank among the package's scores in that mode. */
	private static void score(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		int score = Integer.parseInt(q.get("score"));
		int rank = 1;
		synchronized (SCORES) {
			List<Integer> kept = SCORES.computeIfAbsent(q.get("pkgname") + "/" + q.get("mode"), k -> new ArrayList<>());
			for (int s : kept) {
				if (s > score) {
					rank++;
				}
			}
			kept.add(score);
		}
		reply(ex, 200, String.valueOf(rank).getBytes(StandardCharsets.UTF_8));
	}

	/** Icons, on whichever host, by file name from stubs/icons. */
	private static void icon(HttpExchange ex) throws IOException {
		Path file = DIR.resolve("icons").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(file)) {
			reply(ex, 200, Files.readAllBytes(file));
		} else {
			reply(ex, 404, new byte[0]);
		}
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
