/*
 * Stand-in for the job sites' and the career blog's RSS feeds, which can't be reached here. It
 * listens on 127.0.0.1:80 (the app's feed URLs carry no port; stubs/hosts points their host names
 * here) and builds an RSS 2.0 feed from each request: the job sites' feeds list the jobs of
 * stubs/jobs.txt that match the query values their URL templates fill, the career blog's feed lists
 * the posts of stubs/blog.txt.
 */
package feeds;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedServer {

	/**
	 * Starts the server once for this JVM; later calls do nothing. Robolectric loads this class
	 * once per sandbox, so the running server is kept in the system properties.
	 */
	public static void start() throws IOException {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(FeedServer.class.getName()) != null) {
				return;
			}
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", FeedServer::answer);
			server.start();
			System.getProperties().put(FeedServer.class.getName(), server);
		}
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String[] labels = host.split("\\.");
		String site = labels.length < 2 ? "" : labels[labels.length - 2];
		List<String[]> items = site.equals("feedburner") ? blog()
				: jobs(site, labels[0], query(exchange.getRequestURI().getRawQuery()));
		StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<rss version=\"2.0\"><channel><title>" + escape(host) + "</title>");
		for (String[] item : items) {
			rss.append("<item><title>").append(escape(item[0])).append("</title><link>")
					.append(escape(item[1])).append("</link><description>")
					.append(escape(item[2])).append("</description></item>");
		}
		byte[] body = rss.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query values by name. */
	private static Map<String, String> query(String rawQuery) {
		Map<String, String> values = new HashMap<>();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8).trim());
		}
		return values;
	}

	/**
	 * The jobs of one site that match the request: the keyword in the title or description, the
	 * exclusion in neither, the same city, and the state and country where the template sends them.
	 */
	private static List<String[]> jobs(String site, String subdomain, Map<String, String> q)
			throws IOException {
		String keyword, exclude = "", city, state = "", country = "";
		String[] parts;
		switch (site) {
		case "bing": // q=<keyword> job <city>
			parts = cut(q.getOrDefault("q", ""), " job ");
			keyword = parts[0];
			city = parts[1];
			break;
		case "careerbuilder":
			keyword = q.getOrDefault("kw", "");
			city = q.getOrDefault("city", "");
			state = q.getOrDefault("state", "");
			country = q.getOrDefault("country", "");
			break;
		case "craigslist": // the city is the host's first label
			keyword = q.getOrDefault("query", "");
			city = subdomain;
			break;
		case "indeed": // q=<keyword> -<exclusion>, l=<city> <state>
			parts = cut(q.getOrDefault("q", ""), " -");
			keyword = parts[0];
			exclude = parts[1];
			parts = cut(q.getOrDefault("l", ""), " ");
			city = parts[0];
			state = parts[1];
			break;
		case "job-search-engine": // k=<keyword>, l=<city> <state>
			keyword = q.getOrDefault("k", "");
			parts = cut(q.getOrDefault("l", ""), " ");
			city = parts[0];
			state = parts[1];
			break;
		default:
			return new ArrayList<>();
		}
		List<String[]> found = new ArrayList<>();
		List<String[]> rows = rows("stubs/jobs.txt");
		for (int i = 0; i < rows.size(); i++) {
			String[] job = rows.get(i); // site|title|description|city|state|country
			String text = (job[1] + " " + job[2]).toLowerCase(Locale.US);
			if (job[0].equals(site) && !keyword.isEmpty() && text.contains(keyword.toLowerCase(Locale.US))
					&& (exclude.isEmpty() || !text.contains(exclude.toLowerCase(Locale.US)))
					&& letters(job[3]).equals(letters(city))
					&& (state.isEmpty() || job[4].equalsIgnoreCase(state))
					&& (country.isEmpty() || job[5].equalsIgnoreCase(country))) {
				found.add(new String[] { job[1], "http://" + site + ".example/jobs/" + i, job[2] });
			}
		}
		return found;
	}

	private static List<String[]> blog() throws IOException {
		List<String[]> posts = new ArrayList<>();
		List<String[]> rows = rows("stubs/blog.txt");
		for (int i = 0; i < rows.size(); i++) {
			posts.add(new String[] { rows.get(i)[0], "http://www.careerblog.example/blog/" + i, rows.get(i)[1] });
		}
		return posts;
	}

	/**
	 * Splits at the last separator, so "java job columbus" and " job " give "java" and "columbus",
	 * and "san diego ca" and " " give "san diego" and "ca".
	 */
	private static String[] cut(String s, String separator) {
		int at = s.lastIndexOf(separator);
		return at < 0 ? new String[] { s, "" }
				: new String[] { s.substring(0, at).trim(), s.substring(at + separator.length()).trim() };
	}

	/** Lower-case letters only, so "San Diego" and craigslist's "sandiego" are the same city. */
	private static String letters(String s) {
		return s.toLowerCase(Locale.US).replaceAll("[^a-z]", "");
	}

	private static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\\|"));
			}
		}
		return rows;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
