/*
 * Stub backend (stubs/): a small working replacement of the app's REST backend, the API of
 * network/QuirkApi.java. It serves exactly QuirkApi's paths on 127.0.0.1 from the data file
 * /stub-data.json (read from the class path), keeps what the app sends (profiles, addresses,
 * notification settings, consent, recurring subscriptions, device details) in memory per server,
 * and answers every image path with one placeholder PNG. Tests start it in-process; main() starts
 * it for the start command and prints its URL.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    private static final List<String> IMAGE_KEYS = Arrays.asList("img", "path", "image", "profileImage");
    private static final List<String> PROFILE_KEYS = Arrays.asList("user_id", "public_user_id", "firstName", "lastName",
            "phone", "email", "marital_status", "age", "gender", "dob", "passwordResetHash", "referralCode", "profileImage", "occupation");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private JsonObject data;
    private final List<JsonObject> deviceDetails = new ArrayList<>();
    private final byte[] png;
    private final HttpServer http;

    /** An answer other than 200: the HTTP code and a message. */
    private static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer() throws IOException {
        reset();
        png = placeholderPng();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().url());
    }

    /** The base URL, "http://127.0.0.1:<port>/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Starts again from the data file, forgetting what the app sent. */
    public synchronized void reset() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            if (in == null) throw new IOException("stub-data.json is not on the class path");
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        deviceDetails.clear();
    }

    /** Every body posted to api/mobile_device_details.php, in order. */
    public synchronized List<JsonObject> deviceDetails() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject details : deviceDetails) copy.add(details.deepCopy());
        return copy;
    }

    /** The stored state of a user (profile fields, address, settings, consent_pending, card), or null. */
    public synchronized JsonObject user(String publicUserId) {
        JsonObject user = findUser("public_user_id", publicUserId);
        return user == null ? null : user.deepCopy();
    }

    /** Sets the Android versions check_version compares with: below minimum is "forced", below latest "yes". */
    public synchronized void setAppVersions(int latest, int minimum) {
        JsonObject android = data.getAsJsonObject("app_versions").getAsJsonObject("android");
        android.addProperty("latest", latest);
        android.addProperty("minimum", minimum);
    }

    /** A copy of an entry of the data, e.g. "partners", to change and give back to setData. */
    public synchronized JsonArray data(String key) {
        return data.getAsJsonArray(key).deepCopy();
    }

    /** Replaces an entry of the data, e.g. "faq"; JsonNull.INSTANCE makes its endpoint answer null. */
    public synchronized void setData(String key, JsonElement value) {
        data.add(key, value);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] request = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("images/") && path.endsWith(".png")) {
                body = png;
                type = "image/png";
            } else {
                JsonElement answer;
                synchronized (this) {
                    answer = route(exchange.getRequestMethod() + " " + path, query, new String(request, StandardCharsets.UTF_8)).deepCopy();
                }
                absoluteImages(answer);
                body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            code = f.code;
            JsonObject error = new JsonObject();
            error.addProperty("message", f.getMessage());
            body = gson.toJson(error).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            body = ("{\"message\":\"bad request\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement route(String call, Map<String, String> q, String body) {
        switch (call) {
            case "POST user_login_api.php": return login(json(body));
            case "GET restaurant.php": return restaurant(q.get("id"));
            case "GET benefit.php": return benefit(q.get("id"), q.get("public_user_id"));
            case "GET api/notification_settings.php": return requireUser(q.get("public_user_id")).get("settings");
            case "POST api/notification_settings.php": return updateSettings(q.get("public_user_id"), json(body));
            case "POST user_password_reset_email.php": return resetPassword(json(body));
            case "GET _partner.php": return list("partners");
            case "GET _salon.php": return list("salons");
            case "GET _benefit.php": return benefits();
            case "GET _rest_gallery.php": return gallery(q.get("outlet_id"));
            case "POST user_profile_update.php":
                if ("basic".equals(q.get("mode"))) return updateProfile(json(body));
                if ("address".equals(q.get("mode"))) return updateAddress(json(body));
                break;
            case "GET profile.php":
                if ("getProfile".equals(q.get("mode"))) return editProfile(requireUser(q.get("public_user_id")));
                if ("userInfo".equals(q.get("mode"))) return userInfo(requireUser(q.get("public_user_id")));
                break;
            case "GET how_to_use.php": return data.get("faq");
            case "GET cities_api.php": return data.get("cities");
            case "GET api/get_referral_code.php": return referral(findUser("public_user_id", q.get("public_user_id")));
            case "POST api/check_version.php": return checkVersion(json(body));
            case "GET api/mobile_filter_list.php": return filters();
            case "POST api/user_consent.php": return consent(json(body));
            case "POST api/manage_recurring_subscription.php": return manageSubscription(parseForm(body));
            case "POST api/mobile_device_details.php": return deviceDetails(json(body));
            default: break;
        }
        throw new Failure(404, "No such endpoint: " + call);
    }

    // Account

    private JsonElement login(JsonObject login) {
        JsonObject user = findUser("email", str(login, "username").trim());
        if (user == null || !str(user, "password").equals(str(login, "password"))) {
            return status("401", "Invalid e-mail or password.");
        }
        JsonObject profile = profile(user);
        profile.addProperty("status", "200");
        return profile;
    }

    private JsonObject profile(JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String key : PROFILE_KEYS) profile.add(key, user.get(key));
        JsonObject card = user.getAsJsonObject("card");
        profile.addProperty("savings", savings(user));
        profile.addProperty("has_card", isActive(card));
        profile.add("unique_card_number", card.get("unique_card_number"));
        profile.add("expiry_date", card.get("expiry_date"));
        profile.addProperty("card_expiry_date", displayDate(str(card, "expiry_date")));
        return profile;
    }

    private JsonElement resetPassword(JsonObject body) {
        JsonObject user = findUser("email", str(body, "email").trim());
        if (user == null) throw new Failure(404, "No account with this e-mail.");
        user.addProperty("password_reset_requested", true);
        return status(200, "A reset link has been sent.");
    }

    private JsonElement updateProfile(JsonObject body) {
        JsonObject user = findUser("public_user_id", str(body, "public_user_id"));
        if (user == null) return status(404, "Unknown user.");
        JsonObject other = findUser("email", str(body, "email"));
        if (other != null && other != user) return status(409, "This e-mail belongs to another account.");
        String[][] fields = {{"firstname", "firstName"}, {"lastname", "lastName"}, {"email", "email"}, {"phone", "phone"},
                {"date_of_birth", "dob"}, {"age", "age"}, {"occupation", "occupation"}, {"marital_status", "marital_status"}};
        for (String[] field : fields) {
            if (body.has(field[0])) user.add(field[1], body.get(field[0]));
        }
        if (body.has("gender")) user.addProperty("gender", "1".equals(str(body, "gender")) ? 1 : 0);
        return status(200, "Profile updated.");
    }

    private JsonElement updateAddress(JsonObject body) {
        JsonObject user = findUser("public_user_id", str(body, "public_user_id"));
        if (user == null) return status(404, "Unknown user.");
        JsonObject city = find(data.getAsJsonArray("cities"), "id", str(body, "city_id"));
        if (city == null || (body.has("state_id") && !str(body, "state_id").equals(str(city, "state_id")))) {
            return status(400, "Unknown city or state.");
        }
        JsonObject address = new JsonObject();
        address.addProperty("address", str(body, "address"));
        address.addProperty("postal_code", str(body, "postal_code"));
        address.addProperty("city_id", str(city, "id"));
        user.add("address", address);
        return status(200, "Address updated.");
    }

    private JsonElement editProfile(JsonObject user) {
        JsonObject answer = new JsonObject();
        answer.add("id", user.get("user_id"));
        answer.add("user", profile(user));
        JsonObject stored = user.getAsJsonObject("address");
        if (stored != null) {
            JsonObject city = find(data.getAsJsonArray("cities"), "id", str(stored, "city_id"));
            JsonObject state = new JsonObject();
            state.add("id", city.get("state_id"));
            state.add("title", city.get("state_title"));
            JsonObject address = new JsonObject();
            address.add("address", stored.get("address"));
            address.add("postal_code", stored.get("postal_code"));
            address.add("city", city);
            address.add("state", state);
            answer.add("address", address);
        }
        return answer;
    }

    private JsonElement userInfo(JsonObject user) {
        JsonObject card = user.getAsJsonObject("card");
        JsonObject primary = card.deepCopy();
        primary.addProperty("is_active", isActive(card));
        primary.addProperty("card_expiry_date", displayDate(str(card, "expiry_date")));
        primary.addProperty("current_state", !card.get("paid").getAsBoolean() ? "Payment pending" : isActive(card) ? "Active" : "Expired");
        JsonObject subscriptions = new JsonObject();
        subscriptions.add("primaryCard", primary);
        subscriptions.add("addOnCard", user.get("add_on_card"));

        JsonArray items = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("transactions")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject[] found = outlet(str(t, "outlet_id"));
            JsonObject item = new JsonObject();
            item.add("date_added", t.get("date_added"));
            item.add("saving", t.get("saving"));
            item.add("amount", t.get("amount"));
            item.addProperty("merchant_id", str(found[0], "id"));
            item.add("merchant_title", found[0].get("title"));
            item.add("neighbourhood_title", found[1].get("neighbourhood_name"));
            item.addProperty("outlet_id", str(found[1], "id"));
            items.add(item);
        }
        JsonObject transactions = new JsonObject();
        transactions.addProperty("savings", savings(user));
        transactions.add("items", items);

        JsonArray codes = new JsonArray();
        for (JsonElement e : user.getAsJsonArray("codes")) {
            JsonObject held = e.getAsJsonObject();
            JsonObject benefit = requireBenefit(str(held, "benefit_id"));
            JsonObject code = new JsonObject();
            code.addProperty("id", str(benefit, "id"));
            code.add("code", held.get("code"));
            code.add("title", benefit.get("title"));
            code.add("description", benefit.get("description"));
            code.add("img", benefit.get("img"));
            code.add("expiry_date", held.get("expiry_date"));
            codes.add(code);
        }
        JsonObject answer = new JsonObject();
        answer.add("id", user.get("user_id"));
        answer.add("subscriptions", subscriptions);
        answer.add("transactions", transactions);
        answer.add("benefits", codes);
        return answer;
    }

    private JsonElement updateSettings(String publicUserId, JsonObject body) {
        JsonObject settings = requireUser(publicUserId).getAsJsonObject("settings");
        for (String key : Arrays.asList("specialOffers", "transactions", "nearbyLocations")) {
            if (body.has(key)) settings.addProperty(key, body.get(key).getAsBoolean());
        }
        return settings;
    }

    private JsonElement consent(JsonObject body) {
        JsonObject user = requireUser(str(body, "public_user_id"));
        JsonObject answer = data.getAsJsonObject("consent").deepCopy();
        boolean given = "1".equals(str(body, "consent"));
        if (given) user.addProperty("consent_pending", false);
        answer.addProperty("success", true);
        answer.addProperty("updated", given);
        answer.add("ask", user.get("consent_pending"));
        return answer;
    }

    private JsonElement manageSubscription(Map<String, String> form) {
        JsonObject card = null;
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject c = user.getAsJsonObject().getAsJsonObject("card");
            if (str(c, "public_id").equals(form.get("public_id"))) card = c;
        }
        JsonObject answer = new JsonObject();
        if (card == null || !card.get("is_recurring").getAsBoolean() || !Arrays.asList("0", "1").contains(form.get("value"))) {
            answer.addProperty("success", false);
            answer.addProperty("message", card == null ? "Unknown card." : "This card has no recurring subscription.");
            return answer;
        }
        boolean renew = "1".equals(form.get("value"));
        card.addProperty("take_recurring_payment", renew);
        answer.addProperty("success", true);
        answer.addProperty("message", renew ? "Your subscription has been renewed." : "");
        answer.addProperty("take_recurring_payment", renew);
        answer.add("expiry_date", card.get("expiry_date"));
        answer.addProperty("display_expiry_date", displayDate(str(card, "expiry_date")));
        return answer;
    }

    private JsonElement referral(JsonObject user) {
        if (user == null) return status(404, "Unknown user.");
        JsonObject texts = data.getAsJsonObject("referral");
        JsonArray legend = texts.getAsJsonArray("legend");
        JsonArray referred = new JsonArray();
        JsonArray bar = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject friend = e.getAsJsonObject();
            if (!str(friend, "referred_by").equals(str(user, "referralCode"))) continue;
            boolean bought = isActive(friend.getAsJsonObject("card"));
            JsonObject stage = legend.get(bought ? 0 : 1).getAsJsonObject();
            JsonObject entry = new JsonObject();
            entry.addProperty("user_name", str(friend, "firstName") + " " + str(friend, "lastName"));
            entry.addProperty("card_type", bought ? (friend.get("add_on_card").getAsBoolean() ? "Card with add-on" : "Single card") : "No card");
            entry.add("status", stage.get("text"));
            entry.add("color", stage.get("color"));
            entry.add("image", friend.get("profileImage"));
            referred.add(entry);
            bar.add(stage.get("color"));
        }
        String share = String.format(str(texts, "share"), str(user, "referralCode"));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.add("referralCode", user.get("referralCode"));
        answer.add("text", texts.get("text"));
        answer.add("terms", texts.get("terms"));
        answer.add("progressBarArray", bar);
        answer.add("progressBarLegend", legend);
        answer.add("referredUsers", referred);
        answer.addProperty("whatsappShareText", share);
        answer.addProperty("facebookShareText", share);
        answer.addProperty("twitterShareText", share);
        return answer;
    }

    // Start

    private JsonElement checkVersion(JsonObject body) {
        JsonObject versions = data.getAsJsonObject("app_versions").getAsJsonObject(str(body, "device_os").toLowerCase(Locale.US));
        if (versions == null) throw new Failure(400, "Unknown device_os.");
        int sent = Integer.parseInt(str(body, "version_code").trim());
        String ask = sent < versions.get("minimum").getAsInt() ? "forced" : sent < versions.get("latest").getAsInt() ? "yes" : "no";
        JsonObject answer = new JsonObject();
        answer.addProperty("ask_to_update", ask);
        return answer;
    }

    private JsonElement deviceDetails(JsonObject body) {
        if (str(body, "device_os").isEmpty()) throw new Failure(400, "device_os is missing.");
        deviceDetails.add(body);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("message", "Device details saved.");
        return answer;
    }

    // Partners, salons and perks

    /** The list of partners or salons, without their detail fields. */
    private JsonElement list(String kind) {
        JsonArray answer = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject partner = e.getAsJsonObject().deepCopy();
            partner.remove("details");
            partner.add("all_merchant_cuisines", partner.get("cuisines"));
            for (JsonElement outlet : partner.getAsJsonArray("outlets")) outlet.getAsJsonObject().remove("gallery");
            answer.add(partner);
        }
        return answer;
    }

    private JsonElement restaurant(String id) {
        JsonObject partner = find(data.getAsJsonArray("partners"), "id", id);
        if (partner == null) partner = find(data.getAsJsonArray("salons"), "id", id);
        if (partner == null) throw new Failure(404, "No partner " + id);
        JsonObject answer = partner.getAsJsonObject("details").deepCopy();
        for (String key : Arrays.asList("id", "title", "img", "location")) answer.add(key, partner.get(key));
        answer.add("cuisines", titles(partner.getAsJsonArray("cuisines")));
        answer.add("all_cuisines", titles(partner.getAsJsonArray("cuisines")));
        answer.add("all_categories", titles(partner.getAsJsonArray("categories")));
        JsonArray outlets = partner.getAsJsonArray("outlets").deepCopy();
        for (JsonElement outlet : outlets) outlet.getAsJsonObject().remove("gallery");
        answer.add("outlets", outlets);
        return answer;
    }

    private JsonElement gallery(String outletId) {
        JsonObject[] found = outlet(outletId);
        JsonArray answer = new JsonArray();
        int n = 0;
        for (JsonElement path : found[1].getAsJsonArray("gallery")) {
            JsonObject photo = new JsonObject();
            photo.addProperty("id", found[1].get("id").getAsInt() * 100 + ++n);
            photo.add("outlet_id", found[1].get("id"));
            photo.add("path", path);
            answer.add(photo);
        }
        return answer;
    }

    /** Locations, cuisines and categories that the restaurants hold. */
    private JsonElement filters() {
        Map<String, JsonObject> locations = new LinkedHashMap<>();
        Map<String, JsonObject> cuisines = new LinkedHashMap<>();
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("partners")) {
            JsonObject partner = e.getAsJsonObject();
            for (JsonElement outlet : partner.getAsJsonArray("outlets")) {
                String name = str(outlet.getAsJsonObject(), "neighbourhood_name");
                JsonObject location = new JsonObject();
                location.addProperty("id", locations.containsKey(name) ? locations.get(name).get("id").getAsInt() : locations.size() + 1);
                location.addProperty("title", name);
                locations.put(name, location);
            }
            for (JsonElement c : partner.getAsJsonArray("cuisines")) cuisines.put(str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
            for (JsonElement c : partner.getAsJsonArray("categories")) categories.put(str(c.getAsJsonObject(), "id"), c.getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.add("locations", gson.toJsonTree(locations.values()));
        answer.add("cuisines", gson.toJsonTree(cuisines.values()));
        answer.add("categories", gson.toJsonTree(categories.values()));
        return answer;
    }

    private JsonElement benefits() {
        JsonArray answer = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("benefits")) {
            JsonObject benefit = new JsonObject();
            for (String key : Arrays.asList("id", "title", "description", "img", "rating")) benefit.add(key, e.getAsJsonObject().get(key));
            answer.add(benefit);
        }
        return answer;
    }

    /** A perk's details; the code only for a user who holds one. */
    private JsonElement benefit(String id, String publicUserId) {
        JsonObject answer = requireBenefit(id).deepCopy();
        answer.remove("description");
        JsonObject user = findUser("public_user_id", publicUserId);
        if (user != null) {
            JsonObject held = find(user.getAsJsonArray("codes"), "benefit_id", str(answer, "id"));
            if (held != null) {
                answer.add("code", held.get("code"));
                answer.add("expiry_date", held.get("expiry_date"));
            }
        }
        return answer;
    }

    // Helpers

    private JsonObject requireUser(String publicUserId) {
        JsonObject user = findUser("public_user_id", publicUserId);
        if (user == null) throw new Failure(404, "Unknown user " + publicUserId);
        return user;
    }

    private JsonObject requireBenefit(String id) {
        JsonObject benefit = find(data.getAsJsonArray("benefits"), "id", id);
        if (benefit == null) throw new Failure(404, "No perk " + id);
        return benefit;
    }

    private JsonObject findUser(String key, String value) {
        if ("email".equals(key)) {
            for (JsonElement e : data.getAsJsonArray("users")) {
                if (str(e.getAsJsonObject(), "email").equalsIgnoreCase(value)) return e.getAsJsonObject();
            }
            return null;
        }
        return find(data.getAsJsonArray("users"), key, value);
    }

    /** The partner or salon and the outlet with this id. */
    private JsonObject[] outlet(String id) {
        for (String kind : Arrays.asList("partners", "salons")) {
            for (JsonElement p : data.getAsJsonArray(kind)) {
                JsonObject outlet = find(p.getAsJsonObject().getAsJsonArray("outlets"), "id", id);
                if (outlet != null) return new JsonObject[]{p.getAsJsonObject(), outlet};
            }
        }
        throw new Failure(404, "No outlet " + id);
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonArray titles(JsonArray items) {
        JsonArray titles = new JsonArray();
        for (JsonElement item : items) titles.add(item.getAsJsonObject().get("title"));
        return titles;
    }

    private static JsonObject status(Object status, String message) {
        JsonObject answer = new JsonObject();
        if (status instanceof Number) answer.addProperty("status", (Number) status);
        else answer.addProperty("status", String.valueOf(status));
        answer.addProperty("message", message);
        return answer;
    }

    private static double savings(JsonObject user) {
        double total = 0;
        for (JsonElement t : user.getAsJsonArray("transactions")) {
            if (t.getAsJsonObject().has("saving")) total += t.getAsJsonObject().get("saving").getAsDouble();
        }
        return total;
    }

    private static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    private static boolean isActive(JsonObject card) {
        return card.get("paid").getAsBoolean() && parseDate(str(card, "expiry_date")).after(new Date());
    }

    private static String displayDate(String date) {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(parseDate(date));
    }

    private static JsonObject json(String body) {
        JsonElement parsed = body.isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(body);
        if (!parsed.isJsonObject()) throw new Failure(400, "A JSON object is expected.");
        return parsed.getAsJsonObject();
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) return form;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** A 16x16 grey PNG, the one image served for every image path. */
    private static byte[] placeholderPng() throws IOException {
        int size = 16, row = 1 + size * 3;
        byte[] pixels = new byte[size * row];
        for (int i = 0; i < pixels.length; i++) pixels[i] = i % row == 0 ? 0 : (byte) 0x9E;
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(pixels);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", deflated.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        png.write(ByteBuffer.allocate(4).putInt(body.length).array());
        png.write(name);
        png.write(body);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Turns the data's relative image paths into URLs of this server. */
    private void absoluteImages(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) absoluteImages(e);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                if (IMAGE_KEYS.contains(entry.getKey()) && value.isJsonPrimitive() && value.getAsString().startsWith("images/")) {
                    entry.setValue(new JsonPrimitive(url() + value.getAsString()));
                } else {
                    absoluteImages(value);
                }
            }
        }
    }
}
