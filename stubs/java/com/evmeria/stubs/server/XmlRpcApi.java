/*
 * Part of the server stand-in (see StubServer): NetworkClient's dialect, a POST to api.php whose XML
 * body names the method and carries "k=v;k=v" parameters; the reply is plain JSON computed from the
 * catalog. JsonApi hands the methods the two dialects share to answer().
 */
package com.evmeria.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class XmlRpcApi {
	private final StubServer server;

	XmlRpcApi(StubServer server) {
		this.server = server;
	}

	void handle(HttpExchange ex, String body) throws IOException {
		String method = between(body, "<methodName>", "</methodName>");
		String params = between(body, "<string>", "</string>");
		if (method == null) {
			StubServer.send(ex, 400, "text/plain", "no methodName".getBytes("UTF-8"));
			return;
		}
		StubServer.sendJson(ex, 200, answer(method.trim(), parseParams(params == null ? "" : params)));
	}

	private static String between(String s, String open, String close) {
		int from = s.indexOf(open), to = s.lastIndexOf(close);
		return from < 0 || to < from ? null : s.substring(from + open.length(), to);
	}

	/** "k=v;k=v": values are not escaped, so a piece without '=' belongs to the value before it. */
	static Map<String, String> parseParams(String s) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String last = null;
		for (String piece : s.split(";", -1)) {
			int eq = piece.indexOf('=');
			if (eq > 0) {
				last = piece.substring(0, eq);
				params.put(last, piece.substring(eq + 1));
			} else if (last != null) {
				params.put(last, params.get(last) + ";" + piece);
			}
		}
		return params;
	}

	JsonObject answer(String method, Map<String, String> p) {
		switch (method) {
		case "ilisten.getAudioList":
			return audioList(p);
		case "ilisten.getCatList":
			return catList();
		case "ilisten.getAudioTextContent":
			return textContent(p.get("audio_id"), p.get("chapter_id"));
		case "ilisten.preload":
			return preload(p);
		case "aps.getDoc":
			return doc(p);
		case "aps.regDevice":
			server.devices.add(p);
			return ok();
		default:
			return error("unknown_method");
		}
	}

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("retcode", "0");
		return o;
	}

	static JsonObject error(String code) {
		JsonObject o = new JsonObject();
		o.addProperty("retcode", "1");
		o.addProperty("message_code", code);
		return o;
	}

	private JsonObject audioList(Map<String, String> p) {
		List<JsonObject> albums = new ArrayList<JsonObject>();
		String catfilter = str(p.get("catfilter"));
		Set<String> cats = catfilter.isEmpty() ? null : subtree(catfilter);
		for (JsonElement e : server.data().getAsJsonArray("albums")) {
			JsonObject album = e.getAsJsonObject();
			if (cats == null || inAny(album, cats)) {
				albums.add(album);
			}
		}
		String listtype = str(p.get("listtype"));
		if (listtype.equals("sysrecommend")) {
			albums.removeIf(a -> num(a, "recommend") <= 0);
			albums.sort(Comparator.comparingInt((JsonObject a) -> num(a, "recommend")).reversed());
		} else if (listtype.equals("access-total")) {
			albums.sort(Comparator.comparingInt((JsonObject a) -> num(a, "usetimes")).reversed());
		} else if (listtype.equals("update") || listtype.isEmpty()) {
			albums.sort(Comparator.comparing((JsonObject a) -> str(a, "create_ts")).reversed());
		} else {
			return error("unknown_listtype");
		}
		int page = Math.max(1, toInt(p.get("page"), 1));
		int size = Math.max(1, toInt(p.get("pagesize"), 21));
		JsonArray audios = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(albums.size(), page * size); i++) {
			audios.add(audioItem(albums.get(i)));
		}
		JsonObject reply = ok();
		reply.add("audios", audios);
		return reply;
	}

	/** A category code with all codes below it. */
	private Set<String> subtree(String code) {
		Set<String> codes = new HashSet<String>();
		codes.add(code);
		for (boolean grew = true; grew; ) {
			grew = false;
			for (JsonElement e : server.data().getAsJsonArray("categories")) {
				JsonObject cat = e.getAsJsonObject();
				if (codes.contains(str(cat, "cat_parent")) && codes.add(str(cat, "cat_code"))) {
					grew = true;
				}
			}
		}
		return codes;
	}

	private static boolean inAny(JsonObject album, Set<String> cats) {
		for (JsonElement c : album.getAsJsonArray("cats")) {
			if (cats.contains(c.getAsString())) {
				return true;
			}
		}
		return false;
	}

	private String catNames(JsonObject album) {
		StringBuilder names = new StringBuilder();
		for (JsonElement c : album.getAsJsonArray("cats")) {
			for (JsonElement e : server.data().getAsJsonArray("categories")) {
				if (c.getAsString().equals(str(e.getAsJsonObject(), "cat_code"))) {
					names.append(names.length() > 0 ? "," : "").append(str(e.getAsJsonObject(), "cat_name"));
				}
			}
		}
		return names.toString();
	}

	/** One album as getAudioList lists it: sizes, lengths and checksums come from its media files. */
	JsonObject audioItem(JsonObject album) {
		JsonObject item = new JsonObject();
		String id = str(album, "id");
		boolean multi = album.has("chapters");
		boolean free = priceFen(album) <= 0;
		item.addProperty("id", id);
		item.addProperty("name", str(album, "name"));
		item.addProperty("icon_url", server.mediaUrl(str(album, "icon")));
		for (String key : new String[] { "author_id", "author_name", "price", "age", "age_label", "tags", "create_ts" }) {
			item.addProperty(key, str(album, key));
		}
		item.addProperty("price_label", free ? "免费" : "¥" + str(album, "price"));
		item.addProperty("is_free", free ? "1" : "0");
		item.addProperty("rank", String.valueOf(num(album, "recommend")));
		item.addProperty("rank_count", String.valueOf(num(album, "diggup_times")));
		item.addProperty("taxonomys", catNames(album));
		item.addProperty("commenttimes", "0");
		item.addProperty("digdown_times", "0");
		for (String key : new String[] { "diggup_times", "favtimes", "usetimes" }) {
			item.addProperty(key, String.valueOf(num(album, key)));
		}
		List<JsonObject> parts = new ArrayList<JsonObject>();
		if (multi) {
			JsonArray chapters = new JsonArray();
			for (JsonElement e : album.getAsJsonArray("chapters")) {
				JsonObject chapter = chapterItem(album, e.getAsJsonObject());
				chapters.add(chapter);
				parts.add(e.getAsJsonObject());
			}
			item.add("chapters", chapters);
		} else {
			parts.add(album);
		}
		long seconds = 0, bytes = 0;
		boolean text = false;
		for (JsonObject part : parts) {
			File media = server.mediaFile(str(part, "media"));
			seconds += (StubServer.wavMillis(media) + 999) / 1000;
			bytes += media.length();
			text |= !str(part, "lyric").isEmpty();
		}
		String first = str(parts.get(0), "media");
		item.addProperty("is_multichapter", multi ? "1" : "0");
		item.addProperty("chapter_count", String.valueOf(parts.size()));
		item.addProperty("chapter_count_onself", String.valueOf(parts.size()));
		item.addProperty("filetype", first.substring(first.lastIndexOf('.') + 1));
		item.addProperty("play_url", server.mediaUrl(first));
		item.addProperty("play_url_html", server.mediaUrl(first));
		item.addProperty("demo_url", free ? server.mediaUrl(first) : "");
		item.addProperty("demo_url_html", free ? server.mediaUrl(first) : "");
		item.addProperty("md5_file", md5(server.mediaFile(first)));
		item.addProperty("totaltime", String.valueOf(seconds));
		item.addProperty("totaltime_label", timeLabel(seconds));
		item.addProperty("filesize", String.valueOf(bytes));
		item.addProperty("filesize_label", sizeLabel(bytes));
		item.addProperty("downloadable", "1");
		item.addProperty("has_txt_content", text ? "1" : "0");
		item.addProperty("is_local", "0");
		return item;
	}

	private JsonObject chapterItem(JsonObject album, JsonObject chapter) {
		File media = server.mediaFile(str(chapter, "media"));
		long seconds = (StubServer.wavMillis(media) + 999) / 1000;
		String url = server.mediaUrl(media.getName());
		boolean free = num(chapter, "is_free") != 0;
		JsonObject item = new JsonObject();
		item.addProperty("audio_id", str(album, "id"));
		item.addProperty("chapter_id", str(chapter, "chapter_id"));
		item.addProperty("chapter_name_label", str(chapter, "name"));
		item.addProperty("totaltime", String.valueOf(seconds));
		item.addProperty("totaltime_label", timeLabel(seconds));
		item.addProperty("filesize", String.valueOf(media.length()));
		item.addProperty("filesize_label", sizeLabel(media.length()));
		item.addProperty("audio_play_url", url);
		item.addProperty("audio_icon", server.mediaUrl(str(album, "icon")));
		item.addProperty("is_free", free ? 1 : 0);
		item.addProperty("price", str(album, "price"));
		item.addProperty("audio_demo_url", free ? url : "");
		item.addProperty("audio_demo_url_html", free ? url : "");
		item.addProperty("md5_file", md5(media));
		return item;
	}

	private JsonObject catList() {
		JsonArray cats = new JsonArray();
		for (JsonElement e : server.data().getAsJsonArray("categories")) {
			JsonObject cat = e.getAsJsonObject(), item = new JsonObject();
			for (String key : new String[] { "cat_code", "cat_parent", "cat_name" }) {
				item.addProperty(key, str(cat, key));
			}
			item.addProperty("cat_icon_url", server.mediaUrl(str(cat, "icon")));
			cats.add(item);
		}
		JsonObject reply = ok();
		reply.add("cats", cats);
		return reply;
	}

	JsonObject album(String id) {
		for (JsonElement e : server.data().getAsJsonArray("albums")) {
			if (str(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The lyric (LRC or plain text) of a single item, or of one chapter of a multi-chapter item. */
	private JsonObject textContent(String audioId, String chapterId) {
		JsonObject album = album(str(audioId)), part = album;
		if (album != null && album.has("chapters")) {
			part = null;
			for (JsonElement e : album.getAsJsonArray("chapters")) {
				if (str(e.getAsJsonObject(), "chapter_id").equals(str(chapterId))) {
					part = e.getAsJsonObject();
				}
			}
		}
		JsonObject reply = part == null ? error("audio_not_found") : ok();
		reply.addProperty("audio_content", part == null ? "" : str(part, "lyric"));
		return reply;
	}

	private JsonObject preload(Map<String, String> p) {
		JsonObject product = server.data().getAsJsonObject("product"), info = new JsonObject();
		for (Map.Entry<String, JsonElement> e : product.entrySet()) {
			if (e.getKey().startsWith("prd_") || e.getKey().equals("new_feature") || e.getKey().equals("in_status")) {
				info.addProperty(e.getKey(), e.getValue().getAsString());
			}
		}
		info.addProperty("prd_icon_url", server.mediaUrl(str(product, "icon")));
		info.addProperty("prd_download_url", server.mediaUrl(str(product, "apk")));
		info.addProperty("prd_info_url", server.baseUrl());
		String version = str(product, "prd_version");
		JsonObject reply = ok();
		reply.add("product_info", info);
		reply.addProperty("product_upgrade", str(p.get("prd_ver")).compareTo(version) < 0 ? str(product, "upgrade") : "none");
		reply.addProperty("server_file", server.baseUrl());
		JsonArray msgs = server.data().getAsJsonArray("push_msg");
		if (msgs != null && msgs.size() > 0) {
			reply.add("push_msg", msgs);
		}
		return reply;
	}

	private JsonObject doc(Map<String, String> p) {
		JsonObject docs = server.data().getAsJsonObject("agreement");
		String need = str(p.get("need"));
		if (!docs.has(need)) {
			return error("unknown_doc");
		}
		JsonObject data = new JsonObject();
		data.addProperty(need + "_ver", str(docs, need + "_ver"));
		data.addProperty(need, str(docs, need));
		JsonObject reply = ok();
		reply.add("data", data);
		return reply;
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}

	static int num(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : 0;
	}

	static int priceFen(JsonObject album) {
		return (int) Math.round(Double.parseDouble(str(album, "price").isEmpty() ? "0" : str(album, "price")) * 100);
	}

	private static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(str(s).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String timeLabel(long seconds) {
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	private static String sizeLabel(long bytes) {
		return String.format(Locale.US, "%.1fKB", bytes / 1024.0);
	}

	private static String md5(File file) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
