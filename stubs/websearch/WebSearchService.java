/*
 * Stand-in for the web search service that the program queries in Web mode (the Web Search API V1,
 * which is gone). A small HTTP server on localhost over a folder of .html pages:
 *   GET /search?appid=..&query=..&results=N&language=..  answers the API's XML from the pages that
 *       hold every word of the query, most occurrences first; an empty query gets the API's error;
 *   GET /<path>  serves the pages and the files beside them (images).
 * Start: java -cp <classpath> websearch.WebSearchService PORT FOLDER
 */
package websearch;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebSearchService {
	private static final int SUMMARY_LENGTH = 150;
	private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private final Path folder;
	private final HttpServer server;

	public WebSearchService(int port, File _folder) throws IOException {
		folder = _folder.toPath().toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/search", this::search);
		server.createContext("/", this::serveFile);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		WebSearchService service = new WebSearchService(Integer.parseInt(args[0]), new File(args[1]));
		service.start();
		System.out.println("search: http://localhost:" + service.getPort() + "/search");
	}

	private static class Page {
		String path, title, text;
		int score;
	}

	private void search(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int index = pair.indexOf('=');
			if (index > 0) {
				params.put(pair.substring(0, index),
						URLDecoder.decode(pair.substring(index + 1), StandardCharsets.UTF_8));
			}
		}
		String query = params.getOrDefault("query", "").trim().toLowerCase();
		if (query.isEmpty()) {
			send(exchange, 400, "text/xml; charset=UTF-8",
					"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Message>invalid value: query () - empty query</Message></Error>");
			return;
		}
		// The results value is used as given with no upper limit, and no start parameter is read,
		// so firstResultPosition is always 1; the real Web Search API V1 capped results at 100 and
		// paged with start.
		int results = 10;
		try {
			results = Integer.parseInt(params.getOrDefault("results", "10"));
		} catch (NumberFormatException e) {
			// the default stands
		}
		String[] words = query.split("\\s+");
		List<Page> found = new ArrayList<Page>();
		for (Path file : listPages()) {
			Page page = readPage(file);
			String text = (page.title + " " + page.text).toLowerCase();
			for (String word : words) {
				int count = count(text, word);
				if (count == 0) {
					page.score = 0;
					break;
				}
				page.score += count;
			}
			if (page.score > 0) {
				found.add(page);
			}
		}
		found.sort((a, b) -> b.score != a.score ? b.score - a.score : a.path.compareTo(b.path));
		List<Page> returned = found.subList(0, Math.min(results, found.size()));
		String base = "http://localhost:" + getPort() + "/";
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<ResultSet totalResultsAvailable=\"").append(found.size())
				.append("\" totalResultsReturned=\"").append(returned.size())
				.append("\" firstResultPosition=\"1\">\n");
		for (Page page : returned) {
			String summary = page.text.length() > SUMMARY_LENGTH ? page.text.substring(0, SUMMARY_LENGTH) + "..." : page.text;
			// Each Result carries only Title, Summary and Url, whereas the real API also sent
			// ClickUrl, DisplayUrl and further fields per result.
			xml.append("<Result><Title>").append(escape(page.title)).append("</Title><Summary>")
					.append(escape(summary)).append("</Summary><Url>").append(escape(base + page.path))
					.append("</Url></Result>\n");
		}
		xml.append("</ResultSet>");
		send(exchange, 200, "text/xml; charset=UTF-8", xml.toString());
	}

	private List<Path> listPages() throws IOException {
		try (Stream<Path> files = Files.walk(folder)) {
			return files.filter(p -> p.toString().toLowerCase().endsWith(".html")).sorted().collect(Collectors.toList());
		}
	}

	private Page readPage(Path file) throws IOException {
		String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		Page page = new Page();
		page.path = folder.relativize(file).toString().replace(File.separatorChar, '/');
		Matcher matcher = TITLE.matcher(html);
		page.title = matcher.find() ? plain(matcher.group(1)) : page.path;
		page.text = plain(TITLE.matcher(html).replaceAll(" "));
		return page;
	}

	private static String plain(String html) {
		return html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&nbsp;", " ")
				.replace("&amp;", "&").replaceAll("\\s+", " ").trim();
	}

	private static int count(String text, String word) {
		int count = 0;
		for (int index = text.indexOf(word); index >= 0; index = text.indexOf(word, index + word.length())) {
			count++;
		}
		return count;
	}

	private static String escape(String str) {
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		String name = file.toString().toLowerCase();
		String type = name.endsWith(".html") ? "text/html; charset=UTF-8"
				: name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
				: name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
		exchange.getResponseHeaders().set("Content-Type", type);
		byte[] body = Files.readAllBytes(file);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
