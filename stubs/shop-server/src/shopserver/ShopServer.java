/*
 * Stand-in for the shop web service, which can't be had: the HTTP side. It answers every path
 * by its last segment (the service name, e.g. .../Index/init or .../client_login) with the JSON
 * envelope {success, msg, error_code, infor} that whb.framework.net.WFResponse reads. Requests are
 * POST form fields (UTF-8) or multipart/form-data (uploads); query-string fields are read too.
 * Uploaded files are kept in memory and served back under /files/, goods detail pages under
 * /detail/. The work is done by Shop.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShopServer {
	private final HttpServer http;
	private final Shop shop;

	private ShopServer(HttpServer http) throws Exception {
		this.http = http;
		this.shop = new Shop("http://127.0.0.1:" + http.getAddress().getPort() + "/");
		http.createContext("/", this::handle);
	}

	/** Starts on 127.0.0.1; port 0 takes a free port. */
	public static ShopServer start(int port) throws Exception {
		ShopServer server = new ShopServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** The state behind the service, for tests that look at it. */
	public Shop shop() {
		return shop;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println(server.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/files/")) {
				byte[] data = shop.file(path.substring(7));
				send(ex, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
				return;
			}
			if (path.startsWith("/detail/")) {
				byte[] page = shop.detail(path.substring(8));
				send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page);
				return;
			}
			Map<String, String> params = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			String service = path.substring(path.lastIndexOf('/') + 1);
			String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + path.substring(0, path.lastIndexOf('/') + 1);
			JSONObject reply;
			synchronized (shop) {
				reply = shop.call(service, params, files, base, host);
			}
			send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void parseForm(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** Splits a multipart body; parts with a filename go to files (named by their file name's extension too). */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int at = text.indexOf(delimiter);
		while (at >= 0) {
			int start = at + delimiter.length();
			if (text.startsWith("--", start)) {
				break;
			}
			int headEnd = text.indexOf("\r\n\r\n", start);
			int next = text.indexOf("\r\n" + delimiter, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = text.substring(start, headEnd);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			if (filename != null) {
				files.put(name, data);
				params.put(name, filename);
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next + 2;
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return new String(head.substring(from, head.indexOf('"', from)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}
}
