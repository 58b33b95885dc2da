/*
 * Stand-in for the outside servers of the market data downloader, for local runs and tests.
 * It listens on a local port as the HTTP proxy that -Dhttp.proxyHost/-Dhttp.proxyPort name, and
 * answers by path, whatever the host:
 *   /start.php    the licence server: always refuses, answering "ExpireAt:-"
 *   /register.php the registration server: always answers "Invalid"
 *   /table.csv    the quote server: daily rows of a symbol in a date range, read from quotes.csv
 * Run: java stubs/StubServer.java PORT [stubs/quotes.csv]
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/quotes.csv");
		System.out.println("Stub server on port " + server.getAddress().getPort());
	}

	/* Port 0 takes a free port */
	public static HttpServer start(int port, String quoteFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/start.php", ex -> answer(ex, 200, "ExpireAt:-"));
		server.createContext("/register.php", ex -> answer(ex, 200, "Invalid"));
		server.createContext("/table.csv", ex -> quotes(ex, quoteFile));
		server.start();
		return server;
	}

	private static void answer(HttpExchange ex, int status, String body) throws IOException {
		InputStream in = ex.getRequestBody();
		in.readAllBytes();
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/*
	 * s=SYMBOL, a/b/c = start month (from 0), day, year, d/e/f = end month (from 0), day, year.
	 * quotes.csv lines: SYMBOL,Date,Open,High,Low,Close,Volume,Adj Close, dates as yyyy-mm-dd.
	 */
	private static void quotes(HttpExchange ex, String quoteFile) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				q.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		List<String> rows = new ArrayList<>();
		boolean known = false;
		try {
			LocalDate from = date(q, "c", "a", "b");
			LocalDate to = date(q, "f", "d", "e");
			for (String line : Files.readAllLines(Paths.get(quoteFile))) {
				String[] f = line.split(",", 3);
				if (f.length == 3 && f[0].equals(q.get("s"))) {
					known = true;
					LocalDate day = LocalDate.parse(f[1]);
					if (!day.isBefore(from) && !day.isAfter(to))
						rows.add(f[1] + "," + f[2]);
				}
			}
		} catch (RuntimeException e) {
			answer(ex, 400, "");
			return;
		}
		if (!known) {
			answer(ex, 404, "");
			return;
		}
		rows.sort((x, y) -> y.compareTo(x));
		StringBuilder body = new StringBuilder("Date,Open,High,Low,Close,Volume,Adj Close\n");
		for (String row : rows)
			body.append(row).append('\n');
		answer(ex, 200, body.toString());
	}

	private static LocalDate date(Map<String, String> q, String year, String month, String day) {
		return LocalDate.of(Integer.parseInt(q.get(year)), Integer.parseInt(q.get(month)) + 1, Integer.parseInt(q.get(day)));
	}
}
