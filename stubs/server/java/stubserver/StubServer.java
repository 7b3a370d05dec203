// Stand-in for the ordering web service the app talks to, used by tests and the launcher.
// It serves restaurants, menus, logos and info pages from stubs/server/data and prices orders.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	public static final int PORT = 18765;
	public static final String BASE_URL = "http://127.0.0.1:" + PORT;
	private static final String JSON = "application/json; charset=utf-8";
	private static final Pattern MENU = Pattern.compile("/shops/([^/]+)/menu\\.json");
	private static final Pattern PAGE = Pattern.compile("/shops/([^/]+)/page\\.html");
	private static final Pattern LOGO = Pattern.compile("/logos/([^/]+)\\.png");

	private static StubServer running;
	private static volatile JsonObject lastOrder;

	private final HttpServer server;
	private final ExecutorService pool;
	private final JsonArray restaurants;
	private final byte[] logo;

	private StubServer() throws IOException {
		Path dataDir = Path.of(System.getProperty("stub.data", "stubs/server/data"));
		String data = Files.readString(dataDir.resolve("restaurants.json"), StandardCharsets.UTF_8);
		restaurants = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("restaurants");
		logo = Files.readAllBytes(dataDir.resolve("logo.png"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server once on 127.0.0.1:18765 and returns the running instance. */
	public static synchronized StubServer start() {
		if (running == null) {
			try {
				running = new StubServer();
			} catch (IOException e) {
				throw new UncheckedIOException("Could not start the stub server", e);
			}
		}
		return running;
	}

	/** Stops the server, if running, so callers can simulate the service being down. */
	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	/** The "orders" object of the last POST /orders.json received, or null if none. */
	public static JsonObject lastOrder() {
		return lastOrder;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			Matcher m;
			if (method.equals("POST") && path.equals("/orders.json")) {
				order(ex);
			} else if (!method.equals("GET")) {
				send(ex, 404, JSON, errors("Not found"));
			} else if (path.equals("/shops.json")) {
				shops(ex);
			} else if ((m = MENU.matcher(path)).matches()) {
				JsonObject shop = restaurant(m.group(1));
				if (shop == null) send(ex, 404, JSON, errors("Restaurant not found"));
				else send(ex, 200, JSON, shop.get("menu").toString());
			} else if ((m = LOGO.matcher(path)).matches() && restaurant(m.group(1)) != null) {
				send(ex, 200, "image/png", logo);
			} else if ((m = PAGE.matcher(path)).matches() && restaurant(m.group(1)) != null) {
				send(ex, 200, "text/html; charset=utf-8", page(restaurant(m.group(1))));
			} else {
				send(ex, 404, JSON, errors("Not found"));
			}
		} catch (RuntimeException e) {
			send(ex, 500, JSON, errors("Internal error: " + e));
		} finally {
			ex.close();
		}
	}

	private void shops(HttpExchange ex) throws IOException {
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		String location = query.getOrDefault("location", "");
		String filter = query.getOrDefault("filter", "").toLowerCase(Locale.ROOT);
		JsonArray out = new JsonArray();
		for (JsonElement e : restaurants) {
			JsonObject shop = e.getAsJsonObject();
			if (!str(shop, "name").toLowerCase(Locale.ROOT).contains(filter)) continue;
			boolean delivers = false;
			for (JsonElement zip : shop.getAsJsonArray("delivery_zips")) delivers |= location.contains(zip.getAsString());
			JsonObject copy = shop.deepCopy();
			copy.remove("delivery_zips");
			copy.remove("menu");
			copy.addProperty("delivers_to_location", delivers ? 1 : 0);
			copy.addProperty("logo_url", BASE_URL + "/logos/" + str(shop, "id") + ".png");
			out.add(copy);
		}
		send(ex, 200, JSON, out.toString());
	}

	private static String page(JsonObject shop) {
		String name = html(str(shop, "name"));
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>\n<body>\n<h1>"
				+ name + "</h1>\n<p>" + html(str(shop, "address")) + "</p>\n<p>" + html(str(shop, "city")) + "</p>\n<p>"
				+ html(str(shop, "description")) + "</p>\n</body></html>\n";
	}

	private void order(HttpExchange ex) throws IOException {
		JsonObject order = null;
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			order = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("orders");
		} catch (RuntimeException e) {
			// Leaves order null: the body is not {"orders": {...}}.
		}
		lastOrder = order;
		if (order == null) {
			send(ex, 422, JSON, errors("The request body must be a JSON object holding an \"orders\" object"));
			return;
		}
		List<String> problems = new ArrayList<>();
		BigDecimal total = total(order, problems);
		if (problems.isEmpty()) send(ex, 200, JSON, String.valueOf(total.doubleValue()));
		else send(ex, 422, JSON, errors(problems.toArray(new String[0])));
	}

	private BigDecimal total(JsonObject o, List<String> problems) {
		JsonObject shop = restaurant(str(o, "shop_id"));
		if (shop == null) problems.add("Restaurant not found");
		JsonArray items = arr(o, "order_items_attributes");
		if (items.isEmpty()) problems.add("The order has no items");
		boolean delivery = str(o, "shipping_type").equals("delivery");
		if (delivery && str(o, "delivery_address").isBlank()) problems.add("A delivery address is required for delivery");
		if (str(o, "payment_method").equals("credit")) {
			String[][] card = {{"cc_number", "card number"}, {"cc_cvv", "card security code"},
					{"cc_expiration_month", "card expiration month"}, {"cc_expiration_year", "card expiration year"}};
			for (String[] field : card) {
				if (str(o, field[0]).isBlank()) problems.add("The " + field[1] + " is required for credit card payment");
			}
		}
		BigDecimal tip = BigDecimal.ZERO;
		if (!str(o, "tip_amount").isBlank()) {
			tip = number(str(o, "tip_amount"));
			if (tip == null || tip.signum() < 0) problems.add("The tip amount must be a number of zero or more");
		}
		if (shop == null) return null;
		BigDecimal subtotal = BigDecimal.ZERO;
		for (int i = 0; i < items.size(); i++) {
			BigDecimal price = itemPrice(shop, obj(items.get(i)), "Item " + (i + 1), problems);
			if (price != null) subtotal = subtotal.add(price);
		}
		if (!problems.isEmpty()) return null;
		BigDecimal tax = number(str(shop, "tax_rate"));
		BigDecimal discount = number(str(shop, "discount_percent"));
		BigDecimal factor = BigDecimal.ONE.add(pct(tax)).subtract(pct(discount));
		BigDecimal total = subtotal.multiply(factor).add(tip);
		if (delivery) total = total.add(shop.get("delivery_fee_amount").getAsBigDecimal());
		return total.setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal itemPrice(JsonObject shop, JsonObject item, String label, List<String> problems) {
		String typeId = str(item, "products_type_id");
		JsonObject dish = null;
		BigDecimal price = null;
		for (JsonElement d : shop.getAsJsonArray("menu")) {
			for (JsonElement t : d.getAsJsonObject().getAsJsonArray("product_types")) {
				if (sameId(str(t.getAsJsonObject(), "type_id"), typeId)) {
					dish = d.getAsJsonObject();
					price = t.getAsJsonObject().get("price").getAsBigDecimal();
				}
			}
		}
		if (dish == null) {
			problems.add(label + ": product type '" + typeId + "' is not on this restaurant's menu");
			return null;
		}
		for (JsonElement s : arr(item, "selections")) {
			JsonObject sel = obj(s);
			BigDecimal selPrice = selectionPrice(dish, str(sel, "addon_id"), str(sel, "id"));
			if (selPrice == null) {
				problems.add(label + ": selection '" + str(sel, "id") + "' of add-on '" + str(sel, "addon_id")
						+ "' is not available for " + str(dish, "name"));
				return null;
			}
			price = price.add(selPrice);
		}
		BigDecimal quantity = number(str(item, "products_quantity"));
		if (quantity == null || quantity.signum() <= 0 || quantity.stripTrailingZeros().scale() > 0) {
			problems.add(label + ": the quantity must be a whole number of at least 1");
			return null;
		}
		return price.multiply(quantity);
	}

	private static BigDecimal selectionPrice(JsonObject dish, String addonId, String selectionId) {
		for (JsonElement a : dish.getAsJsonArray("addons")) {
			if (!sameId(str(a.getAsJsonObject(), "addon_id"), addonId)) continue;
			for (JsonElement s : a.getAsJsonObject().getAsJsonArray("selections")) {
				if (sameId(str(s.getAsJsonObject(), "id"), selectionId)) return s.getAsJsonObject().get("price").getAsBigDecimal();
			}
		}
		return null;
	}

	private JsonObject restaurant(String id) {
		for (JsonElement e : restaurants) {
			if (sameId(str(e.getAsJsonObject(), "id"), id)) return e.getAsJsonObject();
		}
		return null;
	}

	private static JsonObject obj(JsonElement e) {
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	private static JsonArray arr(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	/** The value under key as text; missing or null counts as empty. */
	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || e.isJsonNull()) return "";
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static BigDecimal number(String text) {
		try {
			return text.isBlank() ? null : new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static BigDecimal pct(BigDecimal percent) {
		return percent == null ? BigDecimal.ZERO : percent.movePointLeft(2);
	}

	private static boolean sameId(String a, String b) {
		BigDecimal x = number(a), y = number(b);
		return x != null && y != null && x.compareTo(y) == 0;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> params = new HashMap<>();
		if (raw == null) return params;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static String errors(String... messages) {
		JsonObject body = new JsonObject();
		JsonArray list = new JsonArray();
		for (String message : messages) list.add(message);
		body.add("errors", list);
		return body.toString();
	}

	private static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}
}
