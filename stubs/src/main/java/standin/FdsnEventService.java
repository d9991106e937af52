// Stand-in for an FDSN event web service: /fdsnws/event/1/query answers in format=text with the
// lines of a catalog file in that same text format that lie inside every limit the query gives
// (starttime, endtime, min/maxlatitude, min/maxlongitude, min/maxdepth, min/maxmagnitude).
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * 204 when nothing matches, 400 on a bad parameter.
 * Usage: java standin.FdsnEventService <port, 0 for any free one> <catalog.txt>
 */
public class FdsnEventService {

	static final String HEADER = "#EventID|Time|Latitude|Longitude|Depth/km|Author|Catalog|Contributor|ContributorID|MagType|Magnitude|MagAuthor|EventLocationName";
	static List<String> catalog;
	/** the running server; its address gives the port bound */
	public static HttpServer server;

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: java standin.FdsnEventService <port> <catalog.txt>");
			System.exit(1);
		}
		catalog = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(args[1]))) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				catalog.add(line);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/fdsnws/event/1/query", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				query(exchange);
			}
		});
		server.start();
		System.out.println("FDSN event stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/fdsnws/event/1/query, " + catalog.size() + " events");
	}

	static void query(HttpExchange exchange) throws IOException {
		int code;
		StringBuilder body = new StringBuilder(HEADER + "\n");
		try {
			// Only the long limit names below are read; other parameters, such as format, limit or
			// the short forms start, end, minlat and maxlon that the FDSN specification also
			// defines, are accepted and ignored, so the answer is always text and never trimmed.
			Map<String, String> q = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int i = pair.indexOf('=');
				String name = URLDecoder.decode(pair.substring(0, Math.max(i, 0)), StandardCharsets.UTF_8).toLowerCase();
				q.put(name, URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
			LocalDateTime start = q.containsKey("starttime") ? time(q.get("starttime")) : LocalDateTime.MIN;
			LocalDateTime end = q.containsKey("endtime") ? time(q.get("endtime")) : LocalDateTime.MAX;
			double[] lat = range(q, "latitude", -90, 90), lon = range(q, "longitude", -180, 180), depth = range(q, "depth", -Double.MAX_VALUE, Double.MAX_VALUE);
			double[] mag = range(q, "magnitude", -Double.MAX_VALUE, Double.MAX_VALUE);
			boolean magLimit = q.containsKey("minmagnitude") || q.containsKey("maxmagnitude");
			int n = 0;
			for (String line : catalog) {
				String[] f = line.split("\\|", -1);
				LocalDateTime t = time(f[1]);
				double la = Double.parseDouble(f[2]), lo = Double.parseDouble(f[3]), de = Double.parseDouble(f[4]);
				double ma = f[10].trim().isEmpty() ? Double.NaN : Double.parseDouble(f[10]);
				if (!t.isBefore(start) && !t.isAfter(end) && inside(la, lat) && inside(lo, lon) && inside(de, depth) && (!magLimit || inside(ma, mag))) {
					body.append(line).append('\n');
					n++;
				}
			}
			// The code is 204 whatever the request says, since the nodata parameter, which FDSN
			// services accept to ask for 404 instead, is not read.
			code = n > 0 ? 200 : 204;
		} catch (RuntimeException e) {
			code = 400;
			body = new StringBuilder("Error " + code + "\n\n" + e.getMessage() + "\n");
		}
		System.out.println(exchange.getRequestURI() + ": " + code);
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(code, code == 204 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (code != 204) {
				out.write(bytes);
			}
		}
	}

	/** FDSN time: 2024-01-31T12:00:00[.ssss][Z] or 2024-01-31 */
	static LocalDateTime time(String s) {
		s = s.trim().replaceAll("Z$", "");
		return LocalDateTime.parse(s.length() == 10 ? s + "T00:00:00" : s);
	}

	static double number(Map<String, String> q, String name, double absent, double low, double high) {
		double v = q.containsKey(name) ? Double.parseDouble(q.get(name)) : absent;
		if (v < low || v > high) {
			throw new IllegalArgumentException(name + " outside " + low + " to " + high);
		}
		return v;
	}

	/** {min, max} of the limits min<name> and max<name> */
	static double[] range(Map<String, String> q, String name, double low, double high) {
		return new double[] {number(q, "min" + name, low, low, high), number(q, "max" + name, high, low, high)};
	}

	static boolean inside(double v, double[] r) {
		return v >= r[0] && v <= r[1];
	}
}
