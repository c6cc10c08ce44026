/*
 * Backend replacement for the app's REST server, which can't be had here. A small working server
 * on the JDK's HTTP server and Gson, written for this project from the app's services and models:
 * it loads its starting data from stubs/server/data.json, keeps users, bookings and payment
 * confirmations in memory while it runs, and computes every answer from the request and its data.
 * Every answer is the app's Response envelope: data, errors (empty on success) and meta.server_time.
 * Start it with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.BackendServer
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {
    public static final String DATA_FILE = "stubs/server/data.json";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /** An order must be paid within this time. */
    private static final long PAYMENT_WINDOW_MILLIS = 2L * 60 * 60 * 1000;
    /** A date in the data file written as day offset from today and a time, e.g. "+10T08:00:00". */
    private static final Pattern RELATIVE_DATE = Pattern.compile("([+-]\\d+)T(\\d\\d):(\\d\\d):(\\d\\d)");
    private static final String[] STATUS_NAMES = {"", "Menunggu Pembayaran", "Selesai", "Dibatalkan"};
    /** The data's product list of each category: 1 trip, 2 rent, 3 travel. */
    private static final String[] PRODUCT_KINDS = {"", "trips", "vehicles", "travels"};

    private final HttpServer server;
    private final JsonObject data;
    private final JsonArray users;
    private final JsonArray bookings = new JsonArray();
    private final JsonArray confirmations = new JsonArray();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend replacement listening on http://127.0.0.1:" + port + "/");
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        data = resolve(JsonParser.parseString(text), "http://127.0.0.1:" + port).getAsJsonObject();
        users = data.getAsJsonArray("users");
        data.add("bookings", bookings);
        data.add("confirmations", confirmations);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The data it serves, with the users, bookings and confirmations that it has stored. */
    public synchronized JsonObject getData() {
        return data;
    }

    /** Turns relative dates into dates from today, and image paths into this server's URLs. */
    private static JsonElement resolve(JsonElement element, String host) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(entry.getValue(), host));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i), host));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            Matcher matcher = RELATIVE_DATE.matcher(value);
            if (matcher.matches()) {
                long today = System.currentTimeMillis() / DAY_MILLIS * DAY_MILLIS;
                long millis = today + Long.parseLong(matcher.group(1).replace("+", "")) * DAY_MILLIS
                        + ((Long.parseLong(matcher.group(2)) * 60 + Long.parseLong(matcher.group(3))) * 60
                        + Long.parseLong(matcher.group(4))) * 1000;
                return new JsonPrimitive(format(millis));
            } else if (value.startsWith("/images/")) {
                return new JsonPrimitive(host + value);
            }
        }
        return element;
    }

    /** The dates' form, read by the app's DateTimeHelper.parseDateTime. */
    private static SimpleDateFormat gmtFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    private static String format(long millis) {
        return gmtFormat().format(new Date(millis));
    }

    private static long parse(String text) {
        try {
            return gmtFormat().parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(text);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                sendImage(exchange, path);
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonObject body = null;
            if (exchange.getRequestMethod().equals("POST") || exchange.getRequestMethod().equals("PUT")) {
                body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            Object[] answer;
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path.replaceFirst("^/v1/", ""), query, body);
            }
            send(exchange, (Integer) answer[0], envelope((JsonElement) answer[1], (String) answer[2]));
        } catch (RuntimeException e) {
            send(exchange, 400, envelope(JsonNull.INSTANCE, "Permintaan tidak valid: " + e.getMessage()));
        }
    }

    /** @return status code, data and error message (null on success). */
    private Object[] route(String method, String path, Map<String, String> query, JsonObject body) {
        String key = method + " " + path;
        if (key.equals("POST user/login")) return login(body);
        if (key.equals("POST user")) return signUp(body);
        if (method.equals("PUT") && path.startsWith("user/")) return editUser(path.substring(5), body);
        if (key.equals("GET user/logout")) return ok(new JsonPrimitive(findUserByEmail(query.get("email")) != null));
        if (key.equals("GET check-force-update/android")) return checkForceUpdate(query.get("version"));
        if (key.equals("GET promo")) return listPromos("1".equals(query.get("featured")));
        if (key.equals("GET promo/verify")) return ok(verifyPromo(query.get("code_promo"), Integer.parseInt(query.get("category")), Long.parseLong(query.get("price"))));
        if (key.equals("GET trip")) return ok(search("trips", "id_partner", query));
        if (key.equals("GET vehicle")) return ok(search("vehicles", "partner", query));
        if (key.equals("GET travel")) return ok(search("travels", "id_partner", query));
        if (key.equals("GET travel/travel-locations")) return ok(data.get("travel_locations"));
        if (key.equals("GET booking")) return listBookings(query);
        if (key.equals("POST booking")) return createBooking(body);
        if (method.equals("POST") && path.startsWith("booking/confirm/")) return confirmPayment(path.substring(16), body);
        JsonObject optionLists = data.getAsJsonObject("option_lists");
        if (method.equals("GET") && optionLists.has(path)) return ok(optionLists.get(path));
        return new Object[]{404, JsonNull.INSTANCE, "Tidak ditemukan: " + method + " " + path};
    }

    private static Object[] ok(JsonElement element) {
        return new Object[]{200, element, null};
    }

    private static Object[] fail(String message) {
        return new Object[]{200, JsonNull.INSTANCE, message};
    }

    private JsonObject envelope(JsonElement payload, String error) {
        JsonObject response = new JsonObject();
        response.add("data", payload);
        JsonArray errors = new JsonArray();
        if (error != null) errors.add(error);
        response.add("errors", errors);
        JsonObject meta = new JsonObject();
        meta.addProperty("server_time", format(System.currentTimeMillis()));
        response.add("meta", meta);
        return response;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, JsonObject response) throws IOException {
        byte[] bytes = new Gson().toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain placeholder: one solid colour, chosen from the image's name. */
    private static void sendImage(HttpExchange exchange, String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        graphics.fillRect(0, 0, 64, 48);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, out.size());
        try (OutputStream body = exchange.getResponseBody()) {
            out.writeTo(body);
        }
    }

    // Users

    private JsonObject findUserByEmail(String email) {
        for (JsonElement user : users) {
            if (user.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) return user.getAsJsonObject();
        }
        return null;
    }

    private JsonObject findById(JsonArray items, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject();
        }
        return null;
    }

    /** The user as the app sees it: without the password. */
    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private Object[] login(JsonObject body) {
        JsonObject user = findUserByEmail(body.get("email").getAsString());
        if (user == null || !user.get("password").getAsString().equals(body.get("password").getAsString())) {
            return fail("Email atau password salah");
        }
        return ok(publicUser(user));
    }

    private Object[] signUp(JsonObject body) {
        if (findUserByEmail(body.get("email").getAsString()) != null) {
            return fail("Email sudah terdaftar");
        }
        int id = 0;
        for (JsonElement user : users) id = Math.max(id, user.getAsJsonObject().get("id").getAsInt());
        JsonObject user = body.deepCopy();
        user.addProperty("id", id + 1);
        users.add(user);
        return ok(publicUser(user));
    }

    private Object[] editUser(String id, JsonObject body) {
        JsonObject user = findById(users, id);
        if (user == null) return fail("Pengguna tidak ditemukan");
        for (String field : new String[]{"title", "first_name", "last_name", "email", "phone_number", "username"}) {
            if (body.has(field)) user.add(field, body.get(field));
        }
        // An empty password keeps the current one.
        if (body.has("password") && !body.get("password").getAsString().isEmpty()) {
            user.add("password", body.get("password"));
        }
        return ok(publicUser(user));
    }

    private Object[] checkForceUpdate(String version) {
        String[] given = version.split("\\.");
        String[] minimum = data.get("min_version").getAsString().split("\\.");
        int comparison = 0;
        for (int i = 0; i < Math.max(given.length, minimum.length) && comparison == 0; i++) {
            comparison = Integer.compare(i < given.length ? Integer.parseInt(given[i]) : 0,
                    i < minimum.length ? Integer.parseInt(minimum[i]) : 0);
        }
        JsonObject result = new JsonObject();
        result.addProperty("is_needed_force_update", comparison < 0);
        return ok(result);
    }

    // Promos

    private Object[] listPromos(boolean featuredOnly) {
        JsonArray result = new JsonArray();
        for (JsonElement promo : data.getAsJsonArray("promos")) {
            if (!featuredOnly || promo.getAsJsonObject().get("featured").getAsInt() == 1) result.add(promo);
        }
        return ok(result);
    }

    private JsonObject findValidPromo(String code, int idPromo, int category) {
        long now = System.currentTimeMillis();
        for (JsonElement element : data.getAsJsonArray("promos")) {
            JsonObject promo = element.getAsJsonObject();
            boolean isWanted = code != null ? promo.get("code_promo").getAsString().equalsIgnoreCase(code)
                    : promo.get("id").getAsInt() == idPromo;
            if (isWanted && promo.get("id_category").getAsInt() == category
                    && parse(promo.get("start_date").getAsString()) <= now
                    && now <= parse(promo.get("end_date").getAsString())) {
                return promo;
            }
        }
        return null;
    }

    /** Adjustment is price × percentage / 100, capped at the promo's max; 0 for no valid promo. */
    private static JsonObject priceWithPromo(JsonObject promo, long price) {
        long adjustment = 0;
        if (promo != null) {
            adjustment = Math.min(price * promo.get("percentage").getAsLong() / 100, promo.get("max").getAsLong());
        }
        JsonObject result = new JsonObject();
        result.addProperty("adjustment", adjustment);
        result.addProperty("amount", price - adjustment);
        result.addProperty("id_promo", promo != null ? promo.get("id").getAsInt() : 0);
        return result;
    }

    private JsonObject verifyPromo(String code, int category, long price) {
        return priceWithPromo(findValidPromo(code, 0, category), price);
    }

    // Products

    /** A product as the app reads it: its partner object under partnerKey. */
    private JsonObject product(JsonObject item, String partnerKey) {
        JsonObject copy = item.deepCopy();
        copy.add(partnerKey, findById(data.getAsJsonArray("partners"), copy.remove("partner_id").getAsString()));
        return copy;
    }

    /**
     * The items that match every given key. "capacity" asks for at least that many places; a key
     * ending in _date matches the item's date on that day (epoch seconds, GMT); a key naming an
     * object, or an object with "_id" added, matches its id; other item keys match their value.
     * Keys that are no field of the item (book_date and quantity of a rent) don't filter.
     */
    private JsonArray search(String kind, String partnerKey, Map<String, String> query) {
        JsonArray result = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(kind)) {
            if (matches(element.getAsJsonObject(), query)) result.add(product(element.getAsJsonObject(), partnerKey));
        }
        return result;
    }

    private static boolean matches(JsonObject item, Map<String, String> query) {
        for (Map.Entry<String, String> filter : query.entrySet()) {
            String key = filter.getKey();
            if (key.equals("capacity")) {
                JsonElement capacity = item.has("kuota") ? item.get("kuota") : item.get("capacity");
                if (capacity.getAsInt() < Integer.parseInt(filter.getValue())) return false;
                continue;
            }
            JsonElement field = item.has(key) ? item.get(key)
                    : key.endsWith("_id") ? item.get(key.substring(0, key.length() - 3)) : null;
            if (field == null) continue;
            if (field.isJsonObject()) field = field.getAsJsonObject().get("id");
            if (key.endsWith("_date")) {
                if (parse(field.getAsString()) / DAY_MILLIS != Long.parseLong(filter.getValue()) * 1000 / DAY_MILLIS) return false;
            } else if (!field.getAsString().equals(filter.getValue())) {
                return false;
            }
        }
        return true;
    }

    // Bookings

    /** Status 1 past its due date counts as canceled (3). */
    private static int currentStatus(JsonObject booking) {
        int status = booking.get("status_id").getAsInt();
        if (status == 1 && parse(booking.get("due_date").getAsString()) < System.currentTimeMillis()) return 3;
        return status;
    }

    private Object[] createBooking(JsonObject body) {
        JsonObject detail = body.getAsJsonObject("id_detail");
        int category = body.get("id_category").getAsInt();
        long price = body.get("price").getAsLong();
        JsonObject prices = priceWithPromo(findValidPromo(null, detail.get("id_promo").getAsInt(), category), price);
        JsonObject product = findById(data.getAsJsonArray(PRODUCT_KINDS[category]), body.get("id_pack").getAsString());
        if (product == null) return fail("Produk tidak ditemukan");
        long now = System.currentTimeMillis();
        long start = detail.get("start_date").getAsLong() * 1000;

        JsonObject booking = new JsonObject();
        booking.addProperty("id", bookings.size() + 1);
        booking.addProperty("id_user", body.get("id_user").getAsInt());
        booking.addProperty("id_category", category);
        booking.addProperty("id_pack", body.get("id_pack").getAsInt());
        booking.addProperty("price", price);
        booking.add("adjustment", prices.get("adjustment"));
        booking.add("amount", prices.get("amount"));
        booking.add("id_promo", prices.get("id_promo"));
        booking.add("catatan", body.get("catatan"));
        booking.addProperty("due_date", format(now + PAYMENT_WINDOW_MILLIS));
        booking.addProperty("status_id", 1);
        JsonObject storedDetail = detail.deepCopy();
        storedDetail.addProperty("start_date", format(start));
        String end = category == 1 ? product.get("end_date").getAsString()
                : category == 3 ? product.get("arrival_date").getAsString()
                : format(start + (detail.get("quantity").getAsLong() - 1) * DAY_MILLIS);
        storedDetail.addProperty("end_date", end);
        booking.add("id_detail", storedDetail);
        bookings.add(booking);

        JsonObject response = prices.deepCopy();
        response.addProperty("id", booking.get("id").getAsInt());
        response.addProperty("price", price);
        response.add("due_date", booking.get("due_date"));
        return ok(response);
    }

    /** aktif: unpaid bookings (1); selesai: completed (2) and canceled (3); newest first. */
    private Object[] listBookings(Map<String, String> query) {
        boolean active = "aktif".equals(query.get("status"));
        JsonObject user = findById(users, query.get("user_id"));
        String[] keys = {"", "trip", "rent", "travel"};
        String[] partnerKeys = {"", "id_partner", "partner", "id_partner"};
        JsonArray result = new JsonArray();
        for (int i = bookings.size() - 1; i >= 0; i--) {
            JsonObject booking = bookings.get(i).getAsJsonObject();
            int status = currentStatus(booking);
            if (!booking.get("id_user").getAsString().equals(query.get("user_id")) || (status == 1) != active) continue;
            int category = booking.get("id_category").getAsInt();
            JsonObject item = booking.deepCopy();
            item.remove("status_id");
            JsonObject categoryObject = new JsonObject();
            categoryObject.addProperty("id_category", category);
            categoryObject.add("category", data.getAsJsonArray("categories").get(category));
            item.add("id_category", categoryObject);
            JsonObject statusObject = new JsonObject();
            statusObject.addProperty("id_status", status);
            statusObject.addProperty("name", STATUS_NAMES[status]);
            item.add("status", statusObject);
            item.add("id_user", user != null ? publicUser(user) : JsonNull.INSTANCE);
            item.add(keys[category], product(findById(data.getAsJsonArray(PRODUCT_KINDS[category]), booking.get("id_pack").getAsString()), partnerKeys[category]));
            result.add(item);
        }
        return ok(result);
    }

    private Object[] confirmPayment(String id, JsonObject body) {
        JsonObject booking = findById(bookings, id);
        JsonObject result = new JsonObject();
        boolean success = false;
        if (booking == null) {
            result.addProperty("message", "Pesanan tidak ditemukan");
        } else if (currentStatus(booking) != 1) {
            result.addProperty("message", currentStatus(booking) == 2 ? "Pesanan sudah dibayar" : "Batas waktu pembayaran telah habis");
        } else {
            JsonObject confirmation = body.deepCopy();
            confirmation.addProperty("id_booking", booking.get("id").getAsInt());
            confirmations.add(confirmation);
            booking.addProperty("status_id", 2);
            result.addProperty("message", "Konfirmasi pembayaran diterima");
            success = true;
        }
        result.addProperty("success", success);
        return ok(result);
    }
}
