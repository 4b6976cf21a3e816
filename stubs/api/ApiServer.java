/*
 * Stand-in for the app's own backend API (and for the directory's business search behind
 * UrlParams.getFindBusinesses), which can't be had. A small HTTP server on 127.0.0.1 with one
 * endpoint per UrlParams method, named after it; its data is /api/api-data.json on the class path.
 * Subscriptions are kept per deviceId in memory while it runs. Every request is recorded in log().
 */
package api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {

	private final HttpServer server;
	private final JsonObject data;
	/** deviceId -> ids of the channels it subscribes to */
	private final Map<String, Set<Long>> subs = new HashMap<String, Set<Long>>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private ApiServer(int port) throws IOException {
		try (InputStream in = ApiServer.class.getResourceAsStream("/api/api-data.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static ApiServer start(int port) {
		try {
			return new ApiServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("API stand-in cannot start on port " + port, e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** One line per request: "<method> <decoded query or posted json>". */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = path.substring(path.lastIndexOf('/') + 1);
		String raw = ex.getRequestURI().getRawQuery();
		Map<String, String> q = parseForm(raw);
		String posted = null;
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> form = parseForm(body);
			// form field "json"; a raw body is taken as it is
			posted = form.containsKey("json") ? form.get("json") : body;
		}
		log.add(method + " " + (posted != null ? posted : raw == null ? "" : decode(raw)));
		JsonObject res;
		synchronized (this) {
			res = answer(method, q);
		}
		byte[] out = (res == null ? "{\"code\":0,\"msg\":\"not found\"}" : res.toString()).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(res == null ? 404 : 200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private JsonObject answer(String method, Map<String, String> q) {
		String device = q.containsKey("deviceId") ? q.get("deviceId") : "";
		JsonObject res = new JsonObject();
		res.addProperty("code", 1);
		switch (method) {
		case "getSubTree":
			res.add("categorys", tree(device, null, true));
			return res;
		case "getTreeByCateId":
			res.add("categorys", tree(device, num(q.get("cateId")), false));
			return res;
		case "subscribe":
		case "unSubscribe": {
			long id = num(q.get("channelId"));
			JsonObject channel = findChannel(id);
			if (channel == null) {
				res.addProperty("code", 0);
				res.addProperty("msg", "no such channel");
				return res;
			}
			if (method.equals("subscribe")) {
				subsOf(device).add(id);
			} else {
				subsOf(device).remove(id);
			}
			res.add("channel", channelOut(channel, device));
			return res;
		}
		case "getByChannelId": {
			JsonArray list = new JsonArray();
			JsonElement src = data.getAsJsonObject("contents").get(String.valueOf(num(q.get("channelId"))));
			if (src != null) {
				for (JsonElement e : src.getAsJsonArray()) {
					JsonObject c = e.getAsJsonObject().deepCopy();
					c.remove("content");
					list.add(c);
				}
			}
			res.add("contents", list);
			return res;
		}
		case "getById": {
			long id = num(q.get("id"));
			for (Map.Entry<String, JsonElement> ch : data.getAsJsonObject("contents").entrySet()) {
				for (JsonElement e : ch.getValue().getAsJsonArray()) {
					if (e.getAsJsonObject().get("id").getAsLong() == id) {
						res.add("content", e.deepCopy());
						return res;
					}
				}
			}
			res.addProperty("code", 0);
			res.addProperty("msg", "no such content");
			return res;
		}
		case "isNeedUpdate": {
			JsonObject update = data.getAsJsonObject("update");
			if (compareVersion(update.get("androidName").getAsString(), q.get("version")) > 0) {
				res.addProperty("isUpdate", 1);
				res.add("update", update.deepCopy());
			} else {
				res.addProperty("isUpdate", 0);
			}
			return res;
		}
		case "emailGetAll": {
			JsonArray emails = new JsonArray();
			JsonObject test = new JsonObject();
			test.addProperty("id", 1);
			test.addProperty("name", "测试邮箱");
			test.addProperty("suffix", "@ting.test");
			test.addProperty("isSsl", 1);
			String host = System.getProperty("mail.host", "127.0.0.1");
			test.addProperty("smtpHostSsl", host);
			test.addProperty("smtpPortSsl", System.getProperty("mail.smtps.port", "3465"));
			test.addProperty("popHostSsl", host);
			test.addProperty("popPortSsl", System.getProperty("mail.pop3s.port", "3995"));
			emails.add(test);
			emails.addAll(data.getAsJsonArray("emails").deepCopy());
			res.add("emails", emails);
			return res;
		}
		case "getFindBusinesses":
			return businesses(q);
		case "userlogin":
		case "userlogAdd":
		case "emaillogAdd":
		case "feedBack":
		case "wordlogAdd":
			// recorded in the log above
			return res;
		default:
			return null;
		}
	}

	/** The categories (all, or the one with id cateId) with their plates and channels. */
	private JsonArray tree(String device, Long cateId, boolean onlySubscribed) {
		Set<Long> mine = subsOf(device);
		JsonArray cats = new JsonArray();
		for (JsonElement ce : data.getAsJsonArray("categorys")) {
			JsonObject cat = ce.getAsJsonObject();
			if (cateId != null && cat.get("id").getAsLong() != cateId) {
				continue;
			}
			JsonObject catOut = cat.deepCopy();
			JsonArray plates = new JsonArray();
			for (JsonElement pe : cat.getAsJsonArray("plates")) {
				JsonObject plateOut = pe.getAsJsonObject().deepCopy();
				JsonArray channels = new JsonArray();
				for (JsonElement che : pe.getAsJsonObject().getAsJsonArray("channels")) {
					JsonObject ch = che.getAsJsonObject();
					if (!onlySubscribed || mine.contains(ch.get("id").getAsLong())) {
						channels.add(channelOut(ch, device));
					}
				}
				plateOut.add("channels", channels);
				if (channels.size() > 0 || !onlySubscribed) {
					plates.add(plateOut);
				}
			}
			catOut.add("plates", plates);
			cats.add(catOut);
		}
		return cats;
	}

	/** The channel with isSub for this device and subCount = base + devices subscribed now. */
	private JsonObject channelOut(JsonObject channel, String device) {
		long id = channel.get("id").getAsLong();
		int count = channel.get("subCount").getAsInt();
		for (Set<Long> s : subs.values()) {
			if (s.contains(id)) {
				count++;
			}
		}
		JsonObject out = channel.deepCopy();
		out.addProperty("isSub", subsOf(device).contains(id) ? 1 : 0);
		out.addProperty("subCount", count);
		return out;
	}

	private JsonObject findChannel(long id) {
		for (JsonElement ce : data.getAsJsonArray("categorys")) {
			for (JsonElement pe : ce.getAsJsonObject().getAsJsonArray("plates")) {
				for (JsonElement che : pe.getAsJsonObject().getAsJsonArray("channels")) {
					if (che.getAsJsonObject().get("id").getAsLong() == id) {
						return che.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}

	/** A device seen for the first time starts with the data's default subscriptions. */
	private Set<Long> subsOf(String device) {
		Set<Long> s = subs.get(device);
		if (s == null) {
			s = new LinkedHashSet<Long>();
			for (JsonElement e : data.getAsJsonArray("defaultSubs")) {
				s.add(e.getAsLong());
			}
			subs.put(device, s);
		}
		return s;
	}

	/** Businesses of the category within radius metres of the point, nearest first, at most limit. */
	private JsonObject businesses(Map<String, String> q) {
		String category = q.get("category");
		double lat = dbl(q.get("latitude")), lon = dbl(q.get("longitude"));
		double radius = dbl(q.get("radius"));
		int limit = (int) num(q.get("limit"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("businesses")) {
			JsonObject b = e.getAsJsonObject();
			if (!b.get("category").getAsString().equals(category)) {
				continue;
			}
			long d = Math.round(distance(lat, lon, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble()));
			if (d <= radius) {
				JsonObject out = b.deepCopy();
				out.remove("category");
				out.addProperty("distance", d);
				found.add(out);
			}
		}
		found.sort((a, b) -> Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong()));
		JsonArray list = new JsonArray();
		for (int i = 0; i < found.size() && (limit <= 0 || i < limit); i++) {
			list.add(found.get(i));
		}
		JsonObject res = new JsonObject();
		res.addProperty("status", "OK");
		res.addProperty("count", list.size());
		res.add("businesses", list);
		return res;
	}

	/** Haversine distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Compares dotted versions part by part as numbers: >0 when a is newer than b. */
	static int compareVersion(String a, String b) {
		String[] x = a == null ? new String[0] : a.trim().split("\\.");
		String[] y = b == null ? new String[0] : b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long m = i < x.length ? num(x[i]) : 0, n = i < y.length ? num(y[i]) : 0;
			if (m != n) {
				return m > n ? 1 : -1;
			}
		}
		return 0;
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
			}
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Starts it on the port given (default 8080) until the process ends. */
	public static void main(String[] args) {
		ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("API stand-in at http://127.0.0.1:" + api.getPort() + "/");
	}
}
