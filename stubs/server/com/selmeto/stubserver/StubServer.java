/*
 * Replacement for the app's backend, which cannot be had here: a small HTTP (port 80) and HTTPS
 * (port 443) server with only the endpoints the app calls. It keeps its state in memory (hubs,
 * users, orders and their products, coupons, tour stops, channels, messages) and computes every
 * answer from that state and the request. The app's host names reach it through the JVM hosts
 * file stubs/hosts (-Djdk.net.hosts.file), and its certificate, stubs/server.p12, is trusted
 * through -Djavax.net.ssl.trustStore; see pom.xml.
 */
package com.selmeto.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every request from in-memory seeded data: ensureStarted binds ports 80 and 443 to this
 * one handler once per JVM, and reset restores the seed between tests. handle collapses repeated
 * slashes in the path and merges query and form-body parameters, with the body winning on a shared
 * key. It then logs and routes the request under the instance lock, so route and redeem change
 * orders, users and messages one request at a time. Refusals come back as JSON with an errorCode
 * and status 200. Only unmatched paths give 404, and a thrown exception gives 500 with no body.
 */
public class StubServer implements HttpHandler {

    private static final String KEYSTORE = "stubs/server.p12";
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static StubServer instance;

    final List<JSONObject> hubs = new ArrayList<>();
    public final List<JSONObject> users = new ArrayList<>();
    public final Map<String, JSONObject> products = new LinkedHashMap<>();
    /** business id -> the code its staff gives to redeem. */
    final Map<String, String> businessCodes = new LinkedHashMap<>();
    public final List<JSONObject> orders = new ArrayList<>();
    /** coupon book product id -> its coupons. */
    final Map<String, List<JSONObject>> coupons = new LinkedHashMap<>();
    final Map<String, JSONArray> routeStops = new LinkedHashMap<>();
    final Map<String, JSONArray> channels = new LinkedHashMap<>();
    public final List<JSONObject> messages = new ArrayList<>();
    public final Map<String, String> devices = new LinkedHashMap<>();
    /** "METHOD /path" of every request, in order. */
    private final List<String> requests = new ArrayList<>();
    private int nextId = 1000;

    /** Starts the one server of this JVM on ports 80 and 443 (once, whatever the class loader). */
    public static synchronized StubServer ensureStarted() throws Exception {
        if (instance == null && System.getProperty("stubserver.started") == null) {
            instance = new StubServer();
            instance.reset();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", instance);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", instance);
            https.start();
            System.setProperty("stubserver.started", "true");
        }
        return instance;
    }

    /** Back to the seeded state, so each test starts from the same data. */
    public synchronized void reset() {
        hubs.clear();
        users.clear();
        products.clear();
        businessCodes.clear();
        orders.clear();
        coupons.clear();
        routeStops.clear();
        channels.clear();
        messages.clear();
        devices.clear();
        requests.clear();
        nextId = 1000;
        seed();
    }

    /** How many requests so far had a path containing this text. */
    public synchronized long requestsTo(String pathPart) {
        return requests.stream().filter(r -> r.contains(pathPart)).count();
    }

    /** The running server's state, for tests that check what a request changed. */
    public static StubServer get() {
        return instance;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    private void seed() {
        hubs.add(obj("id", "1", "name", "Austin", "thumb", "http://app.example//images/hub-1.png"));
        hubs.add(obj("id", "2", "name", "Denver", "thumb", "http://app.example//images/hub-2.png"));
        hubs.add(obj("id", "3", "name", "Portland", "thumb", "http://app.example//images/hub-3.png"));
        users.add(obj("id", "7", "email", "traveler@example.com", "password", "secret1", "fullname", "Terry Traveler",
                "hm_notification", "1", "b_notification", "0", "location_id", "1"));
        businessCodes.put("11", "4321");
        businessCodes.put("12", "8765");
        products.put("101", product("101", "4", "City Museum Pass", "<p>Entry to the <b>City Museum</b>.</p>", "11", "", "No"));
        products.put("102", product("102", "2", "Downtown Dining Book", "<p>Coupons for downtown restaurants.</p>", "12", "", "No"));
        products.put("103", product("103", "5", "Historic Downtown Walk", "<p>A walk past the old town.</p>", "11", "9", "No"));
        products.put("104", product("104", "4", "Old Festival Pass", "<p>Last year's festival.</p>", "11", "", "Yes"));
        coupons.put("102", new ArrayList<JSONObject>());
        coupons.get("102").add(obj("id", "201", "name", "Free Coffee", "description", "<p>One free coffee.</p>", "business_id", "12",
                "banner", "", "thumb", "", "start_at", "2026-01-01 09:00:00", "end_at", "2027-12-31 18:00:00", "isredeemable", "1"));
        coupons.get("102").add(obj("id", "202", "name", "10% Off Dinner", "description", "<p>Ten percent off.</p>", "business_id", "12",
                "banner", "", "thumb", "", "start_at", "2026-01-01 09:00:00", "end_at", "2027-12-31 18:00:00", "isredeemable", "1"));
        orders.add(order("501", "7", "Success", "101", "102", "103"));
        orders.add(order("502", "7", "Success", "104"));
        orders.add(order("503", "7", "Pending", "101"));
        JSONArray stops = new JSONArray();
        stops.put(stop("Old Courthouse", "100 Main St", "<p>Built in 1876. <a href=\"http://tours.example//courthouse\">More</a></p>",
                "Walk north two blocks.", "0", "http://tours.example//audio/courthouse.mp3", "1"));
        stops.put(stop("River Bridge", "200 River Rd", "<p>The first bridge over the river.</p>", "", "1", "", "0"));
        routeStops.put("9", stops);
        JSONArray austin = new JSONArray();
        austin.put(obj("banner_image", "", "channel_title", "Street Art", "description", "Murals around the hub.", "channel_id", "4796"));
        austin.put(obj("banner_image", "", "channel_title", "Night Life", "description", "Where to go after dark.", "channel_id", "174470"));
        channels.put("1", austin);
        messages.add(obj("id", "1", "user_id", "7", "location_id", "1", "title", "Welcome", "message", "Welcome to your hub.",
                "message_type", "Admin", "viewed", "0"));
        messages.add(obj("id", "2", "user_id", "7", "location_id", "1", "title", "Old news", "message", "Read already.",
                "message_type", "Admin", "viewed", "1"));
    }

    private static JSONObject product(String id, String category, String name, String description, String business,
                                      String route, String expired) {
        return obj("id", id, "category_id", category, "name", name, "description", description, "business_id", business,
                "route_id", route, "thumb", "", "phone", "(800) 555-0150", "expiration", "2027-12-31 18:00:00",
                "start_at", "2026-01-01 09:00:00", "end_at", "2027-12-31 18:00:00", "isExpired", expired,
                "isredeemable", category.equals("5") ? "0" : "1");
    }

    private static JSONObject order(String id, String user, String status, String... productIds) {
        JSONArray items = new JSONArray();
        for (String productId : productIds) {
            items.put(obj("product_id", productId, "count", "1", "redeemed", "0"));
        }
        return obj("id", id, "user_id", user, "payment_status", status, "items", items, "redeemed_coupons", new JSONArray());
    }

    private static JSONObject stop(String name, String address, String description, String directions, String gps,
                                   String audio, String images) {
        JSONArray pictures = new JSONArray();
        for (int i = 0; i < Integer.parseInt(images); i++) {
            pictures.put(obj("image", "http://tours.example//images/" + i + ".png", "caption", name + " " + (i + 1)));
        }
        return obj("name", name, "address", address, "description", description, "directions", directions, "city", "Austin",
                "lat", "30.2672", "lng", "-97.7431", "gpsenable", gps, "audio_url", audio, "video_url", "", "video_thumb", "",
                "listing_image", "", "channel_id", "0", "images", pictures);
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod();
            // The app's paths start with "//", which java.net.URI would read as an authority.
            String[] target = exchange.getRequestURI().toString().split("\\?", 2);
            String path = URLDecoder.decode(target[0], "UTF-8").replaceAll("/+", "/");
            Map<String, String> params = parse(target.length > 1 ? target[1] : null);
            if (method.equals("POST")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                exchange.getRequestBody().transferTo(body);
                params.putAll(parse(body.toString("UTF-8")));
            }
            Object answer;
            synchronized (this) {
                requests.add(method + " " + path);
                answer = route(method, path, params);
            }
            boolean html = answer instanceof String;
            byte[] bytes = answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", html ? "text/html; charset=utf-8" : "application/json");
            exchange.sendResponseHeaders(answer == NOT_FOUND ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static final JSONObject NOT_FOUND = obj("errorCode", "404", "message", "Not found");

    private static Map<String, String> parse(String form) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JSONObject answer(String errorCode, String message) {
        return obj("errorCode", errorCode, "message", message);
    }

    private static JSONObject items(Object items) {
        return obj("items", items);
    }

    Object route(String method, String path, Map<String, String> p) throws Exception {
        String[] seg = path.substring(1).split("/");
        if (path.equals("/api/locations")) {
            JSONArray list = new JSONArray();
            for (JSONObject hub : hubs) {
                if (!p.containsKey("id") || hub.getString("id").equals(p.get("id"))) {
                    list.put(hub);
                }
            }
            return items(list);
        } else if (path.equals("/api/user/login")) {
            JSONObject user = find(users, "email", p.get("email"));
            if (user == null) {
                return answer("101", "No account is registered with this email address.");
            } else if (!user.getString("password").equals(p.get("password"))) {
                return answer("102", "The password is incorrect.");
            } else if (p.get("location_id") != null) {
                user.put("location_id", p.get("location_id"));
            }
            return answer("0", "Login successful.").put("data", publicUser(user));
        } else if (path.equals("/api/user/fblogin")) {
            JSONObject user = find(users, "email", p.get("email"));
            String code = user == null ? "106" : "107";
            if (user == null) {
                user = addUser(p.get("email"), "", p.get("first_name") + " " + p.get("last_name"), "0");
            }
            user.put("facebook_id", p.get("facebook_id"));
            return answer(code, code.equals("106") ? "Account created with Facebook." : "Signed in with Facebook.")
                    .put("data", publicUser(user).put("first_name", p.get("first_name")).put("last_name", p.get("last_name")));
        } else if (path.equals("/api/user/app_forgot_password")) {
            return find(users, "email", p.get("email")) == null
                    ? answer("101", "No account is registered with this email address.")
                    : answer("0", "A new password has been sent to " + p.get("email") + ".");
        } else if (path.equals("/api/user/register")) {
            if (p.get("email") == null || p.get("email").isEmpty() || p.get("password") == null || p.get("password").isEmpty()) {
                return answer("104", "Email address and password are required.");
            } else if (find(users, "email", p.get("email")) != null) {
                return answer("103", "This email address is already registered.");
            }
            JSONObject user = addUser(p.get("email"), p.get("password"), p.get("fullname"), p.get("location_id"));
            user.put("hm_notification", p.get("notification")).put("b_notification", p.get("notification"))
                    .put("gender", p.get("gender")).put("birthdate", p.get("birthdate")).put("city", p.get("city")).put("state", p.get("state"));
            return answer("0", "Your account has been created.").put("data", publicUser(user));
        } else if (path.equals("/api/users")) {
            JSONObject user = find(users, "id", p.get("id"));
            return items(user == null ? new JSONArray() : new JSONArray().put(publicUser(user)));
        } else if (path.equals("/api/orders")) {
            JSONObject byOrder = new JSONObject();
            for (JSONObject order : orders) {
                if (order.getString("user_id").equals(p.get("user_id")) && order.getString("payment_status").equals(p.get("payment_status"))) {
                    JSONArray products = new JSONArray();
                    JSONArray items = order.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        products.put(new JSONObject(this.products.get(item.getString("product_id")).toString())
                                .put("order_id", order.getString("id")).put("count", item.getString("count"))
                                .put("redeemed", item.getString("redeemed")));
                    }
                    byOrder.put(order.getString("id"), obj("id", order.getString("id"), "products", products));
                }
            }
            return items(byOrder);
        } else if (path.equals("/api/products")) {
            JSONObject product = products.get(p.get("id"));
            if (product == null) {
                return items(new JSONArray());
            }
            JSONObject answer = new JSONObject(product.toString());
            if ("1".equals(p.get("coupons"))) {
                JSONObject order = find(orders, "id", p.get("order_id"));
                JSONArray list = new JSONArray();
                for (JSONObject coupon : coupons.getOrDefault(product.getString("id"), new ArrayList<JSONObject>())) {
                    list.put(new JSONObject(coupon.toString()).put("redeemed", order != null
                            && contains(order.getJSONArray("redeemed_coupons"), coupon.getString("id")) ? "1" : "0"));
                }
                answer.put("coupons", items(list));
            }
            return items(new JSONArray().put(answer));
        } else if (seg.length == 10 && path.startsWith("/api/orders/set_redeemed/")) {
            return redeem(seg[3], seg[4], seg[5], seg[6], seg[7], seg[8], seg[9]);
        } else if (path.equals("/api/myitem/remove-product") && method.equals("DELETE")) {
            JSONObject order = find(orders, "id", p.get("order_id"));
            JSONArray items = order == null ? new JSONArray() : order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getString("product_id").equals(p.get("product_id"))) {
                    items.remove(i);
                    return answer("0", "The item has been removed.");
                }
            }
            return answer("1", "No such item in this order.");
        } else if (path.equals("/api/messages") && method.equals("POST")) {
            JSONObject message = obj("id", String.valueOf(nextId++), "user_id", p.get("user_id"), "location_id", p.get("location_id"),
                    "title", p.get("title"), "message", p.get("message"), "message_type", p.get("message_type"), "viewed", "0");
            messages.add(message);
            return answer("0", "Message saved.").put("data", message);
        } else if (path.equals("/api/messages")) {
            JSONArray list = new JSONArray();
            for (JSONObject message : messages) {
                if (message.getString("user_id").equals(p.get("user_id"))
                        && (!p.containsKey("viewed") || message.getString("viewed").equals(p.get("viewed")))) {
                    list.put(message);
                }
            }
            return items(list);
        } else if (path.equals("/user/save_device_info")) {
            devices.put(p.get("UserId"), p.get("DeviceID") + "/" + p.get("DeviceType"));
            return answer("0", "Device saved.");
        } else if (seg.length == 4 && path.startsWith("/api/location/") && seg[3].equals("channels")) {
            return items(channels.getOrDefault(seg[2], new JSONArray()));
        } else if (seg.length == 4 && path.startsWith("/api/routes/") && seg[3].equals("stops")) {
            return items(routeStops.getOrDefault(seg[2], new JSONArray()));
        } else if (path.equals("/") && method.equals("GET")) {
            return "<html><body><h1>Hub Monkey</h1><p>The app's pages are shown here.</p></body></html>";
        }
        return NOT_FOUND;
    }

    private JSONObject redeem(String business, String code, String orderId, String itemId, String kind, String userId,
                              String productId) throws Exception {
        JSONObject order = find(orders, "id", orderId);
        if (order == null || !order.getString("user_id").equals(userId)) {
            return answer("3", "No such order for this user.");
        } else if (!code.equals(businessCodes.get(business))) {
            return answer("1", "The business code is not valid.");
        }
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!item.getString("product_id").equals(productId)) {
                continue;
            }
            if (kind.equals("Ticket")) {
                if (item.getString("redeemed").equals("1")) {
                    return answer("2", "This ticket has already been redeemed.");
                }
                item.put("redeemed", "1");
                return answer("0", "The ticket has been redeemed.");
            }
            JSONArray redeemed = order.getJSONArray("redeemed_coupons");
            if (contains(redeemed, itemId)) {
                return answer("2", "This coupon has already been redeemed.");
            } else if (find(coupons.getOrDefault(productId, new ArrayList<JSONObject>()), "id", itemId) == null) {
                break;
            }
            redeemed.put(itemId);
            return answer("0", "The coupon has been redeemed.");
        }
        return answer("3", "No such item in this order.");
    }

    private JSONObject addUser(String email, String password, String fullname, String locationId) throws Exception {
        JSONObject user = obj("id", String.valueOf(nextId++), "email", email, "password", password, "fullname", fullname,
                "hm_notification", "1", "b_notification", "1", "location_id", locationId == null ? "0" : locationId);
        users.add(user);
        return user;
    }

    private static JSONObject publicUser(JSONObject user) throws Exception {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        return copy;
    }

    private static boolean contains(JSONArray array, String value) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject find(List<JSONObject> list, String key, String value) throws Exception {
        for (JSONObject o : list) {
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }
}
