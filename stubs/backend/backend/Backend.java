/*
 * Stand-in for the insurance company's server, which can't be had here. A small program on the JDK's HTTP server,
 * listening on 127.0.0.1 port 80 and answering by path in the formats that the app parses. Every answer is
 * computed from the plain data files under stubs/backend/data and from the request. The app reaches it through
 * stubs/hosts (-Djdk.net.hosts.file), which points every host name that the app names at 127.0.0.1.
 * On its own: java stubs/backend/backend/*.java (run from the project folder; port 80 needs root).
 */
package backend;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Backend {

	/** One path's answer. */
	public interface Route {
		Reply answer(Request request) throws IOException;
	}

	public static final class Request {
		public final String method, path, body;
		public final Map<String, String> query = new LinkedHashMap<>();

		Request(String method, String path, String rawQuery, String body) {
			this.method = method;
			this.path = path;
			this.body = body;
			if (rawQuery != null)
				for (String pair : rawQuery.split("&")) {
					int eq = pair.indexOf('=');
					String key = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					query.put(decode(key).toLowerCase(Locale.ROOT), decode(value));
				}
		}

		/** A query parameter (names are matched in any case), "" when absent. */
		public String param(String name) {
			return query.getOrDefault(name.toLowerCase(Locale.ROOT), "");
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
			} catch (IllegalArgumentException | IOException e) {
				return s;
			}
		}
	}

	public static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply text(String text) {
			return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply html(String html) {
			return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply json(String json) {
			return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
	private static final Map<String, List<Map<String, String>>> TABLES = new ConcurrentHashMap<>();
	private static HttpServer server;

	/** Serves a path (e.g. "/mpower/loginresponse.aspx") on every host; paths are matched in any case. */
	public static void route(String path, Route route) {
		ROUTES.put(path.toLowerCase(Locale.ROOT), route);
	}

	/**
	 * A data file of stubs/backend/data: lines of fields separated by "|", the first line naming the columns,
	 * "#" lines and blank lines skipped. Loaded once; the rows are live, so a change stays until the program ends.
	 */
	public static List<Map<String, String>> table(String file) {
		return TABLES.computeIfAbsent(file, f -> {
			List<Map<String, String>> rows = new ArrayList<>();
			try {
				String[] columns = null;
				for (String line : Files.readAllLines(data().resolve(f), StandardCharsets.UTF_8)) {
					if (line.isBlank() || line.startsWith("#"))
						continue;
					String[] fields = line.split("\\|", -1);
					if (columns == null) {
						columns = fields;
						continue;
					}
					Map<String, String> row = new ConcurrentHashMap<>();
					for (int i = 0; i < columns.length; i++)
						row.put(columns[i].trim(), i < fields.length ? fields[i].trim() : "");
					rows.add(row);
				}
			} catch (IOException e) {
				throw new IllegalStateException("data file " + f, e);
			}
			return java.util.Collections.synchronizedList(rows);
		});
	}

	/** The rows of a table whose column equals the value (ignoring case). */
	public static List<Map<String, String>> rows(String file, String column, String value) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : table(file))
			if (row.getOrDefault(column, "").equalsIgnoreCase(value))
				found.add(row);
		return found;
	}

	static Path data() {
		return Paths.get(System.getProperty("backend.data", "stubs/backend/data"));
	}

	/** Starts the server once per JVM (later calls do nothing). */
	public static synchronized void start(int port) throws IOException {
		if (server != null)
			return;
		Core.register();
		Customers.register();
		Notices.register();
		Team.register();
		Calculators.register();
		Directory.register();
		Schemes.register();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", Backend::serve);
		server.start();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
					exchange.getRequestURI().getRawQuery(), body);
			Route route = ROUTES.get(request.path.toLowerCase(Locale.ROOT));
			reply = route == null ? new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
					: route.answer(request);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply.body);
		}
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("Company server stand-in on 127.0.0.1:" + (args.length > 0 ? args[0] : "80"));
	}
}
