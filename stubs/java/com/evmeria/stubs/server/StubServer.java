/*
 * Stand-in for the app's back end, which cannot be had here: one small HTTP server on 127.0.0.1.
 * It answers from its own data (stubs/data/catalog.json) and serves its files (stubs/data/media:
 * short tones generated for this stand-in, solid-colour icons, a placeholder .apk), computing each
 * answer from the data and the request. Dialects: XmlRpcApi (NetworkClient's POST to api.php),
 * JsonApi (ApiClient's Base64 JSON POST/GET), RestApi (the Kotlin app's REST calls).
 * The app reaches it through its settings (MyApplication.apiHost, the "common" prefs api_post/api_get).
 */
package com.evmeria.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	private final HttpServer http;
	private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final File dataDir;
	private final JsonObject data;
	private final XmlRpcApi xmlRpc;
	private final JsonApi json;
	/** aps.regDevice calls of this run, in order. */
	final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private StubServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.data = JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, "catalog.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		this.xmlRpc = new XmlRpcApi(this);
		this.json = new JsonApi(xmlRpc);
		http.createContext("/", this::dispatch);
		http.setExecutor(workers);
	}

	/** Starts the server on 127.0.0.1; port 0 takes any free port. Data from -Dstubs.data or stubs/data. */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port, findDataDir());
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
		workers.shutdownNow();
	}

	/** The catalog as loaded (the REST endpoints read it too). */
	public JsonObject data() {
		return data;
	}

	/** URL of a file in stubs/data/media. */
	public String mediaUrl(String name) {
		return baseUrl() + "media/" + name;
	}

	public File mediaFile(String name) {
		return new File(dataDir, "media/" + name);
	}

	/** The devices registered through aps.regDevice in this run. */
	public List<Map<String, String>> registeredDevices() {
		return new ArrayList<Map<String, String>>(devices);
	}

	/** Every audio URL the replies can point to, with its length in ms (for the host's media player). */
	public Map<String, Integer> audioUrls() {
		Map<String, Integer> urls = new LinkedHashMap<String, Integer>();
		File[] files = new File(dataDir, "media").listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".wav")) {
					urls.put(mediaUrl(f.getName()), wavMillis(f));
				}
			}
		}
		return urls;
	}

	/** Length of a PCM WAV file in ms, from its header (byte rate at offset 28, data after 44 bytes). */
	static int wavMillis(File wav) {
		try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
			in.seek(28);
			int byteRate = Integer.reverseBytes(in.readInt());
			return (int) ((wav.length() - 44) * 1000 / byteRate);
		} catch (IOException e) {
			return 0;
		}
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("api.php")) {
				if ("GET".equals(ex.getRequestMethod())) {
					json.handle(ex, ex.getRequestURI().getRawQuery());
				} else {
					String body = readBody(ex);
					if (body.trim().startsWith("<")) {
						xmlRpc.handle(ex, body);
					} else {
						json.handle(ex, body);
					}
				}
			} else if (!RestApi.handle(ex, this) && !serveFile(ex, path)) {
				send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	/** GET/HEAD of a media file by its name (the last part of the path), with single byte ranges. */
	private boolean serveFile(HttpExchange ex, String path) throws IOException {
		File file = mediaFile(path.substring(path.lastIndexOf('/') + 1));
		if (!file.isFile() || !(ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD"))) {
			return false;
		}
		byte[] all = Files.readAllBytes(file.toPath());
		int from = 0, to = all.length - 1, code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			if (m.group(1).isEmpty()) {
				from = Math.max(0, all.length - Integer.parseInt(m.group(2)));
			} else {
				from = Integer.parseInt(m.group(1));
				to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + all.length);
				send(ex, 416, "text/plain", new byte[0]);
				return true;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		byte[] part = new byte[to - from + 1];
		System.arraycopy(all, from, part, 0, part.length);
		send(ex, code, contentType(file.getName()), part);
		return true;
	}

	private static String contentType(String name) {
		if (name.endsWith(".wav")) return "audio/wav";
		if (name.endsWith(".mp3")) return "audio/mpeg";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	public static String readBody(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void sendJson(HttpExchange ex, int code, JsonElement reply) throws IOException {
		send(ex, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(code, head ? -1 : (body.length == 0 ? -1 : body.length));
		if (!head && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static File findDataDir() {
		String set = System.getProperty("stubs.data");
		if (set != null) {
			return new File(set);
		}
		for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File candidate = new File(dir, "stubs/data/catalog.json");
			if (candidate.isFile()) {
				return candidate.getParentFile();
			}
		}
		throw new IllegalStateException("stubs/data/catalog.json not found (set -Dstubs.data)");
	}

	/** Runs the server until the process ends: java ... StubServer [port] (default 8080). */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("server stand-in at " + server.baseUrl());
	}
}
