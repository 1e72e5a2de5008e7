/*
 * Part of the server stand-in: the Kotlin app's REST calls under /rest/ (paths as the interfaces of
 * com.evmeria.android.ilisten.tv.api declare them), every body {"data": ...}. Its own data is
 * stubs/data/rest.json (phrases, home tabs, members by token, goods, redeem codes, hot words); the
 * albums are catalog.json's. Orders, tickets, favourites and used codes are kept for the run.
 * Sign-in and payment are plain stand-ins: a ticket stays unscanned, an order stays unpaid.
 */
package com.evmeria.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class RestApi {
	private static final Map<StubServer, RestApi> APIS = Collections.synchronizedMap(new WeakHashMap<StubServer, RestApi>());

	private final StubServer server;
	private final JsonObject rest;
	private final Map<Integer, JsonObject> orders = new HashMap<>();
	private final Map<Integer, Set<Integer>> favorites = new HashMap<>();
	private final Set<String> usedCodes = new LinkedHashSet<>();
	private int tickets;

	private RestApi(StubServer server) throws IOException {
		this.server = server;
		File data = server.mediaFile("").getParentFile();
		rest = JsonParser.parseString(new String(Files.readAllBytes(new File(data, "rest.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Answers a path under /rest/; false for any other path. */
	static boolean handle(HttpExchange ex, StubServer server) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.startsWith("/rest/")) {
			return false;
		}
		RestApi api;
		synchronized (APIS) {
			api = APIS.get(server);
			if (api == null) {
				api = new RestApi(server);
				APIS.put(server, api);
			}
		}
		synchronized (api) {
			api.answer(ex, path.substring("/rest/".length()).split("/"));
		}
		return true;
	}

	private void answer(HttpExchange ex, String[] p) throws IOException {
		String method = ex.getRequestMethod();
		String body = "GET".equals(method) ? "" : StubServer.readBody(ex);
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (body.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
				q.put(e.getKey(), e.getValue().getAsString());
			}
		} else {
			q.putAll(query(body));
		}
		JsonObject member = member(ex.getRequestHeaders().getFirst("Authorization"));
		String route = p[0].equals("favorite") || p[0].equals("order") ? p[0] : p[0] + (p.length > 1 ? "/" + p[1] : "");
		switch (route) {
			case "preload":
				data(ex, preload());
				return;
			case "home/navigation":
				data(ex, navigation(num(q.get("age"), 5)));
				return;
			case "member/info":
				if (member == null) {
					error(ex, 401, "请先登录");
				} else {
					data(ex, memberInfo(member));
				}
				return;
			case "goods":
				data(ex, page(goods(q.get("type")), q, "list"));
				return;
			case "order":
				if (p.length == 1) {
					order(ex, member, q);
				} else {
					payParams(ex, num(p[1], -1));
				}
				return;
			case "xiaomi/pay":
				xiaomiPay(ex, q);
				return;
			case "ticket":
				ticket(ex, q);
				return;
			case "lyric":
				data(ex, lyric(num(q.get("audio_id"), 0), num(q.get("chapter_id"), 0)));
				return;
			case "favorite":
			case "favorites":
				favorite(ex, method, member, p, q);
				return;
			case "search/hot_words":
				data(ex, hotWords(num(q.get("category_id"), 0), num(q.get("limit"), 10)));
				return;
			case "redeem":
				redeem(ex, q.get("code"));
				return;
			case "audios":
				data(ex, page(audios(q.get("list_type"), num(q.get("category_id"), 0)), q, "list"));
				return;
			case "audios/rank":
				data(ex, page(ranked(), q, "list"));
				return;
			case "search":
				data(ex, search(q.get("keyword"), q));
				return;
			default:
				break;
		}
		if (p[0].equals("audio") && p.length == 3 && p[2].equals("chapters") && album(num(p[1], -1)) != null) {
			JsonObject reply = new JsonObject();
			JsonObject audio = audio(album(num(p[1], -1)));
			reply.add("chapters", audio.get("chapters"));
			reply.add("goods", audio.get("goods"));
			data(ex, reply);
		} else if (p[0].equals("navigation")) {
			StubServer.sendJson(ex, 200, categories(q.get("parent_id")));
		} else {
			error(ex, 404, "not found");
		}
	}

	// ---- replies ----

	private JsonObject preload() {
		JsonObject settings = new JsonObject();
		JsonObject first = rest.getAsJsonArray("goods").get(0).getAsJsonObject();
		JsonObject goods = new JsonObject();
		goods.addProperty("desc", first.get("tips").getAsString());
		goods.add("goods_id", first.get("goods_id"));
		goods.add("name", first.get("goods_name"));
		goods.add("price", first.get("goods_price"));
		settings.add("goods_info", goods);
		settings.addProperty("member_url", server.baseUrl() + "rest/member");
		settings.add("period_time", rest.get("period_time"));
		settings.add("home_page_parent_id", rest.get("home_page_parent_id"));
		JsonObject product = server.data().getAsJsonObject("product");
		JsonObject version = new JsonObject();
		version.addProperty("download_url", server.mediaUrl(product.get("apk").getAsString()));
		version.add("new_feature", product.get("new_feature"));
		version.addProperty("size", String.valueOf(server.mediaFile(product.get("apk").getAsString()).length()));
		version.add("version", product.get("prd_version"));
		version.addProperty("upgrade_status", "force".equals(product.get("upgrade").getAsString()) ? 2 : 1);
		JsonObject reply = new JsonObject();
		reply.add("intro_phrases", rest.get("intro_phrases"));
		reply.add("settings", settings);
		reply.add("version_info", version);
		return reply;
	}

	/** The tabs whose age range holds the age. */
	private JsonArray navigation(int age) {
		JsonArray tabs = new JsonArray();
		for (JsonElement e : rest.getAsJsonArray("navigation")) {
			JsonObject tab = e.getAsJsonObject();
			if (tab.get("age_from").getAsInt() <= age && age <= tab.get("age_to").getAsInt()) {
				JsonObject content = new JsonObject();
				content.add("content_type", tab.get("content_type"));
				content.add("title", tab.get("title"));
				JsonObject item = new JsonObject();
				item.add("content", content);
				tabs.add(item);
			}
		}
		return tabs;
	}

	private JsonObject member(String token) {
		for (JsonElement e : rest.getAsJsonArray("members")) {
			if (e.getAsJsonObject().get("token").getAsString().equals(token)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject memberInfo(JsonObject member) {
		JsonObject info = member.deepCopy();
		info.remove("token");
		info.addProperty("avatar", server.mediaUrl(member.get("avatar").getAsString()));
		return info;
	}

	private List<JsonElement> goods(String type) {
		List<JsonElement> list = new ArrayList<>();
		int max = 0;
		for (JsonElement e : rest.getAsJsonArray("goods")) {
			max = Math.max(max, e.getAsJsonObject().get("recommend_level").getAsInt());
		}
		for (JsonElement e : rest.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			if (type == null || type.equals(g.get("type").getAsString())) {
				JsonObject item = g.deepCopy();
				item.add("obj_id", g.get("goods_id"));
				item.add("obj_type", item.remove("type"));
				item.addProperty("is_max_recommendLevel", g.get("recommend_level").getAsInt() == max);
				list.add(item);
			}
		}
		return list;
	}

	private JsonObject goodsById(int id) {
		for (JsonElement e : rest.getAsJsonArray("goods")) {
			if (e.getAsJsonObject().get("goods_id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private void order(HttpExchange ex, JsonObject member, Map<String, String> q) throws IOException {
		JsonObject goods = goodsById(num(q.get("goods_id"), 0));
		if (member == null) {
			error(ex, 401, "请先登录");
		} else if (goods == null) {
			error(ex, 400, "商品不存在");
		} else {
			int id = 5000 + orders.size() + 1;
			JsonObject order = new JsonObject();
			order.addProperty("order_id", id);
			order.add("goods", goods);
			order.add("member_id", member.get("member_id"));
			orders.put(id, order);
			JsonObject reply = new JsonObject();
			reply.addProperty("order_id", id);
			data(ex, reply);
		}
	}

	private void payParams(HttpExchange ex, int orderId) throws IOException {
		JsonObject order = orders.get(orderId);
		if (order == null) {
			error(ex, 404, "订单不存在");
			return;
		}
		JsonObject goods = order.getAsJsonObject("goods");
		long now = System.currentTimeMillis() / 1000;
		JsonObject params = new JsonObject();
		params.add("amount", goods.get("goods_price"));
		params.addProperty("appId", "stub");
		params.addProperty("deviceId", "");
		params.addProperty("extra", "");
		params.add("goodsDesc", goods.get("goods_name"));
		params.addProperty("goodsId", goods.get("goods_id").getAsString());
		params.addProperty("sign", "");
		params.addProperty("signType", "none");
		params.addProperty("sysId", "xiaomi");
		params.addProperty("tradeNo", String.valueOf(orderId));
		params.addProperty("tradeTs", now);
		params.addProperty("ts", now);
		params.addProperty("userId", order.get("member_id").getAsString());
		JsonObject way = new JsonObject();
		way.addProperty("fee_rate", 0);
		way.addProperty("pay_way", "xiaomi");
		JsonArray ways = new JsonArray();
		ways.add(way);
		JsonObject reply = new JsonObject();
		reply.addProperty("sys_id", "xiaomi");
		reply.addProperty("url", server.baseUrl() + "rest/xiaomi/pay");
		reply.add("params", params);
		reply.add("pay_ways", ways);
		data(ex, reply);
	}

	/** The payment system's order for one of ours: result 0 with its id and amount, else result 1. */
	private void xiaomiPay(HttpExchange ex, Map<String, String> q) throws IOException {
		JsonObject order = orders.get(num(q.get("tradeNo"), -1));
		JsonObject reply = new JsonObject();
		if (order == null || !"xiaomi".equals(q.get("pay_way"))) {
			reply.addProperty("result", 1);
		} else {
			JsonObject data = new JsonObject();
			data.addProperty("orderId", "xm" + order.get("order_id").getAsString());
			data.add("amount", order.getAsJsonObject("goods").get("goods_price"));
			reply.addProperty("result", 0);
			reply.add("data", data);
		}
		StubServer.sendJson(ex, 200, reply);
	}

	private void ticket(HttpExchange ex, Map<String, String> q) throws IOException {
		int type = num(q.get("type"), 0);
		if (type != 1 && !(type == 2 && goodsById(num(q.get("goods_id"), 0)) != null)) {
			error(ex, 400, "ticket参数错误");
			return;
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("ticket_id", "tk" + (++tickets));
		reply.addProperty("status", 0);
		reply.addProperty("type", type);
		data(ex, reply);
	}

	private JsonObject lyric(int audioId, int chapterId) {
		JsonObject album = album(audioId);
		JsonElement lyrics = null;
		if (album != null && album.has("chapters")) {
			for (JsonElement c : album.getAsJsonArray("chapters")) {
				if (c.getAsJsonObject().get("chapter_id").getAsInt() == chapterId) {
					lyrics = c.getAsJsonObject().get("lyric");
				}
			}
		} else if (album != null && chapterId == audioId) {
			lyrics = album.get("lyric");
		}
		JsonObject reply = new JsonObject();
		reply.add("lyrics", lyrics);
		return reply;
	}

	/** GET favorite/{id}: 200 or 404; POST favorite and DELETE favorite/{id} change the member's set; GET favorites lists it. */
	private void favorite(HttpExchange ex, String method, JsonObject member, String[] p, Map<String, String> q) throws IOException {
		if (member == null) {
			error(ex, 401, "请先登录");
			return;
		}
		Set<Integer> set = favorites.computeIfAbsent(member.get("member_id").getAsInt(), k -> new LinkedHashSet<>());
		int audioId = p.length > 1 ? num(p[1], 0) : num(q.get("audio_id"), 0);
		if (p[0].equals("favorites")) {
			List<JsonElement> list = new ArrayList<>();
			for (int id : set) {
				JsonObject item = new JsonObject();
				item.addProperty("create_time", "");
				item.add("audio", audio(album(id)));
				list.add(item);
			}
			data(ex, page(list, q, "list"));
		} else if (album(audioId) == null) {
			error(ex, 404, "专辑不存在");
		} else if ("GET".equals(method)) {
			StubServer.send(ex, set.contains(audioId) ? 200 : 404, "text/plain", new byte[0]);
		} else {
			if ("DELETE".equals(method)) {
				set.remove(audioId);
			} else {
				set.add(audioId);
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("audio_id", audioId);
			reply.addProperty("favorite", set.contains(audioId));
			data(ex, reply);
		}
	}

	private JsonArray hotWords(int categoryId, int limit) {
		JsonArray words = new JsonArray();
		for (JsonElement e : rest.getAsJsonArray("hot_words")) {
			JsonObject w = e.getAsJsonObject();
			if (words.size() < limit && w.get("category_id").getAsInt() == categoryId) {
				JsonObject word = w.deepCopy();
				word.remove("category_id");
				words.add(word);
			}
		}
		return words;
	}

	/** A code is good once; the reply names the goods it gives. */
	private void redeem(HttpExchange ex, String code) throws IOException {
		for (JsonElement e : rest.getAsJsonArray("redeem_codes")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("code").getAsString().equalsIgnoreCase(code == null ? "" : code.trim())) {
				if (!usedCodes.add(c.get("code").getAsString())) {
					error(ex, 400, "兑换码已使用");
				} else {
					JsonObject reply = new JsonObject();
					reply.add("goods_name", goodsById(c.get("goods_id").getAsInt()).get("goods_name"));
					data(ex, reply);
				}
				return;
			}
		}
		error(ex, 400, "兑换码无效");
	}

	/** recommend: the recommended albums, most recommended first; newest: newest first; category_id filters (0 = all). */
	private List<JsonElement> audios(String listType, int categoryId) {
		List<JsonObject> albums = new ArrayList<>();
		for (JsonElement e : server.data().getAsJsonArray("albums")) {
			JsonObject a = e.getAsJsonObject();
			if ((categoryId == 0 || inCategory(a, String.valueOf(categoryId)))
					&& (!"recommend".equals(listType) || a.get("recommend").getAsInt() > 0)) {
				albums.add(a);
			}
		}
		if ("recommend".equals(listType)) {
			albums.sort(Comparator.comparingInt((JsonObject a) -> a.get("recommend").getAsInt()).reversed());
		} else if ("newest".equals(listType)) {
			albums.sort(Comparator.comparing((JsonObject a) -> a.get("create_ts").getAsString()).reversed());
		}
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject a : albums) {
			list.add(audio(a));
		}
		return list;
	}

	private List<JsonElement> ranked() {
		List<JsonObject> albums = new ArrayList<>();
		for (JsonElement e : server.data().getAsJsonArray("albums")) {
			albums.add(e.getAsJsonObject());
		}
		albums.sort(Comparator.comparingInt((JsonObject a) -> a.get("usetimes").getAsInt()).reversed());
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject a : albums) {
			JsonObject item = new JsonObject();
			item.add("audio", audio(a));
			item.addProperty("rank", list.size() + 1);
			list.add(item);
		}
		return list;
	}

	/** Albums whose name or tags hold the keyword; highlight names the matching tag. */
	private JsonObject search(String keyword, Map<String, String> q) {
		List<JsonElement> list = new ArrayList<>();
		String k = keyword == null ? "" : keyword.trim();
		for (JsonElement e : server.data().getAsJsonArray("albums")) {
			JsonObject a = e.getAsJsonObject();
			String tag = null;
			for (String t : a.get("tags").getAsString().split(",")) {
				if (!k.isEmpty() && t.contains(k)) {
					tag = t;
				}
			}
			if (!k.isEmpty() && (tag != null || a.get("name").getAsString().contains(k))) {
				JsonObject item = new JsonObject();
				item.add("audio", audio(a));
				JsonObject highlight = new JsonObject();
				highlight.addProperty("tag_name", tag);
				item.add("highlight", highlight);
				list.add(item);
			}
		}
		JsonObject reply = page(list, q, "list");
		reply.addProperty("total", list.size());
		return reply;
	}

	private JsonObject categories(String parent) {
		JsonArray list = new JsonArray();
		for (JsonElement e : server.data().getAsJsonArray("categories")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("cat_parent").getAsString().equals(parent == null ? "0" : parent)) {
				JsonObject item = new JsonObject();
				item.addProperty("config_id", c.get("cat_code").getAsInt());
				item.addProperty("parent_id", c.get("cat_parent").getAsInt());
				item.addProperty("order_no", list.size() + 1);
				item.add("entrance_name", c.get("cat_name"));
				item.addProperty("entrance_icon", server.mediaUrl(c.get("icon").getAsString()));
				item.addProperty("target_url", server.baseUrl() + "rest/audios?category_id=" + c.get("cat_code").getAsString());
				item.addProperty("age_from", "0");
				item.addProperty("age_to", "18");
				list.add(item);
			}
		}
		JsonObject reply = new JsonObject();
		reply.add("navigation_list", list);
		return reply;
	}

	// ---- albums of catalog.json as the Kotlin app's AudioBean ----

	private JsonObject album(int id) {
		for (JsonElement e : server.data().getAsJsonArray("albums")) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private boolean inCategory(JsonObject album, String code) {
		for (JsonElement cat : album.getAsJsonArray("cats")) {
			String c = cat.getAsString();
			for (JsonElement e : server.data().getAsJsonArray("categories")) {
				JsonObject category = e.getAsJsonObject();
				if (c.equals(code) || (category.get("cat_code").getAsString().equals(c) && category.get("cat_parent").getAsString().equals(code))) {
					return true;
				}
			}
		}
		return false;
	}

	private JsonObject audio(JsonObject a) {
		int id = a.get("id").getAsInt();
		JsonArray chapters = new JsonArray();
		if (a.has("chapters")) {
			for (JsonElement e : a.getAsJsonArray("chapters")) {
				JsonObject c = e.getAsJsonObject();
				chapters.add(chapter(id, c.get("chapter_id").getAsInt(), c.get("name").getAsString(), c.get("media").getAsString(),
						c.get("is_free").getAsInt() == 1));
			}
		} else {
			chapters.add(chapter(id, id, a.get("name").getAsString(), a.get("media").getAsString(), true));
		}
		JsonObject audio = new JsonObject();
		audio.addProperty("id", String.valueOf(id));
		audio.addProperty("audio_id", id);
		audio.add("audio_name", a.get("name"));
		audio.addProperty("audio_icon", server.mediaUrl(a.get("icon").getAsString()));
		audio.addProperty("audio_icon_original", server.mediaUrl(a.get("icon").getAsString()));
		audio.addProperty("vip_is_free", true);
		audio.add("audio_age_label", a.get("age_label"));
		audio.add("audio_author_name", a.get("author_name"));
		audio.add("audio_intro", a.get("tags"));
		audio.addProperty("chapter_count", chapters.size());
		audio.addProperty("in_status", 1);
		int price = Math.round(Float.parseFloat(a.get("price").getAsString()) * 100);
		if (price > 0) {
			JsonObject goods = new JsonObject();
			goods.addProperty("obj_id", id);
			goods.addProperty("obj_type", "audio");
			goods.addProperty("goods_id", id);
			goods.add("goods_name", a.get("name"));
			goods.addProperty("goods_price", price);
			goods.addProperty("goods_old_price", price);
			goods.addProperty("pay_mode", 1);
			audio.add("goods", goods);
		}
		audio.add("chapters", chapters);
		return audio;
	}

	private JsonObject chapter(int audioId, int chapterId, String name, String media, boolean free) {
		JsonObject c = new JsonObject();
		c.addProperty("id", String.valueOf(chapterId));
		c.addProperty("chapter_id", chapterId);
		c.addProperty("chapter_name", name);
		c.addProperty("audio_id", audioId);
		c.addProperty("play_url", server.mediaUrl(media));
		c.addProperty("totaltime", StubServer.wavMillis(server.mediaFile(media)) / 1000);
		c.addProperty("filesize", server.mediaFile(media).length());
		c.addProperty("is_free", free);
		return c;
	}

	// ---- helpers ----

	/** One page of list: page is the offset of the previous reply (none: 0), limit its size (default 20). */
	private static JsonObject page(List<JsonElement> list, Map<String, String> q, String name) {
		int from = Math.min(num(q.get("page"), 0), list.size());
		int to = Math.min(from + num(q.get("limit"), 20), list.size());
		JsonArray items = new JsonArray();
		for (JsonElement e : list.subList(from, to)) {
			items.add(e);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("page", to < list.size() ? String.valueOf(to) : null);
		reply.add(name, items);
		return reply;
	}

	private static void data(HttpExchange ex, JsonElement data) throws IOException {
		JsonObject reply = new JsonObject();
		reply.add("data", data);
		StubServer.sendJson(ex, 200, reply);
	}

	private static void error(HttpExchange ex, int code, String message) throws IOException {
		JsonObject reply = new JsonObject();
		reply.addProperty("err_msg", message);
		StubServer.sendJson(ex, code, reply);
	}

	private static int num(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				try {
					q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return q;
	}
}
