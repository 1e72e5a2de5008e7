/*
 * Part of the server stand-in (see StubServer): ApiClient's dialect. A POST body, or the q= value of
 * a GET, is Base64 of a JSON object of string parameters with "method" among them; the reply is plain
 * JSON. The signature ("sign") is not checked: its algorithm is unknown.
 */
package com.evmeria.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class JsonApi {
	private final XmlRpcApi shared;

	JsonApi(XmlRpcApi shared) {
		this.shared = shared;
	}

	/** request: the POST body, or the raw query of a GET ("q=<url-encoded Base64>"). */
	void handle(HttpExchange ex, String request) throws IOException {
		String encoded = request == null ? "" : request.trim();
		if ("GET".equals(ex.getRequestMethod())) {
			encoded = "";
			for (String pair : request == null ? new String[0] : request.split("&")) {
				if (pair.startsWith("q=")) {
					encoded = URLDecoder.decode(pair.substring(2), "UTF-8");
				}
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		try {
			String text = encoded.startsWith("{") ? encoded
					: new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
				params.put(e.getKey(), e.getValue().getAsString());
			}
		} catch (RuntimeException e) {
			StubServer.send(ex, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
			return;
		}
		String method = XmlRpcApi.str(params.get("method"));
		StubServer.sendJson(ex, 200, method.equals("biz.checkAudioDownloadAuth")
				? downloadAuth(params.get("audio_id")) : shared.answer(method, params));
	}

	/** Per chapter: is_free from the data (a free item counts as free throughout); is_auth 0, nothing is bought here. */
	private JsonObject downloadAuth(String audioId) {
		JsonObject album = shared.album(XmlRpcApi.str(audioId));
		if (album == null) {
			return XmlRpcApi.error("audio_not_found");
		}
		boolean freeItem = XmlRpcApi.priceFen(album) <= 0;
		JsonArray auth = new JsonArray();
		if (album.has("chapters")) {
			for (JsonElement e : album.getAsJsonArray("chapters")) {
				JsonObject chapter = e.getAsJsonObject();
				auth.add(chapterAuth(XmlRpcApi.str(chapter, "chapter_id"), freeItem || XmlRpcApi.num(chapter, "is_free") != 0));
			}
		} else {
			auth.add(chapterAuth(XmlRpcApi.str(album, "id"), freeItem));
		}
		JsonObject reply = XmlRpcApi.ok();
		reply.add("chapters_auth", auth);
		return reply;
	}

	private static JsonObject chapterAuth(String chapterId, boolean free) {
		JsonObject o = new JsonObject();
		o.addProperty("chapter_id", chapterId);
		o.addProperty("is_free", free ? 1 : 0);
		o.addProperty("is_auth", 0);
		return o;
	}
}
