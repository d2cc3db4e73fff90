/*
 * Stand-in for the intercom provider's HTTP API, written for this project. A small JDK HttpServer
 * on 127.0.0.1 serving every call of the app's ApiService from one data file (cities, accounts,
 * intercoms, journal events, appeals). It keeps what the app changes (appeals, comments, read
 * marks, push tokens) in memory and records every request for tests.
 * Run: java -cp <classes>:<gson> standin.BackendServer [port] [data file]
 */
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    public static final int PORT = 18480;
    private static final String DATA = "stubs/backend/backend-data.json";
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static BackendServer running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, Set<String>> tokens = new HashMap<>();
    private final Path dataFile;
    private final HttpServer http;
    private JsonObject data;

    public static class Request {
        public final String method, path, body;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params, String body) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.body = body;
        }
    }

    private BackendServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized BackendServer start(int port) {
        return start(port, Paths.get(DATA));
    }

    private static synchronized BackendServer start(int port, Path dataFile) {
        if (running == null) {
            try {
                running = new BackendServer(port, dataFile);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    /** Stops the running server, as when the provider can't be reached; start() brings up a new one. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT,
                Paths.get(args.length > 1 ? args[1] : DATA));
        System.out.println("Backend stand-in at http://" + server.address() + "/");
    }

    /** Reloads the data file and forgets recorded requests and every change. */
    public synchronized void reset() {
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        requests.clear();
        tokens.clear();
    }

    /** The recorded requests to this path, oldest first. */
    public synchronized List<Request> requests(String path) {
        List<Request> found = new ArrayList<>();
        for (Request r : requests) {
            if (r.path.equals(path)) found.add(r);
        }
        return found;
    }

    /** The push tokens registered for this key number. */
    public synchronized List<String> tokens(String sip) {
        return new ArrayList<>(tokens.getOrDefault(sip, Collections.emptySet()));
    }

    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, UTF_8);
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) multipart(raw, type, params);
            String path = ex.getRequestURI().getPath();
            Object reply;
            synchronized (this) {
                requests.add(new Request(ex.getRequestMethod(), path, params, body));
                reply = reply(path, params, body);
            }
            send(ex, reply);
        } finally {
            ex.close();
        }
    }

    /** An Integer is a status with no body, a String plain text, a byte[] a PNG, else JSON. */
    private Object reply(String path, Map<String, String> p, String body) throws IOException {
        JsonObject account = null;
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("sip").getAsString().equals(p.get("sip"))) account = a.getAsJsonObject();
        }
        boolean auth = account != null && account.get("password").getAsString().equals(p.get("pasw"));
        switch (path) {
            case "/intercom_server":
                return data.get("cities");
            case "/getKeyParamMobileApp.php":
                return auth ? userInfo(account) : 403;
            case "/getIntercomsMobileApp.php":
                return account == null ? 403 : intercoms(account);
            case "/openDoorMobileApp.php":
                return account != null && account.getAsJsonArray("intercoms").contains(gson.toJsonTree(p.get("intercom")))
                        ? "OK" : "ERROR";
            case "/mobile/journal.php":
                JsonArray events = data.getAsJsonObject("events").getAsJsonArray(p.get("intercom"));
                return auth ? wrap(true, page(events == null ? new JsonArray() : events, p)) : 403;
            case "/mobile/appeals.php":
                if (!auth) return 403;
                JsonArray list = new JsonArray();
                for (JsonElement a : appeals(account)) {
                    JsonObject item = pick(a.getAsJsonObject(), "title", "date", "time", "number", "id", "status", "readed");
                    item.add("stats_text", a.getAsJsonObject().get("status_text"));
                    list.add(item);
                }
                return wrap(true, page(list, p));
            case "/mobile/appeal.php":
                return auth ? appeal(account, p.get("action"), JsonParser.parseString(body).getAsJsonObject()) : 403;
            case "/sendSupportMobileApp.php":
                boolean ok = !isEmpty(p.get("name")) && !isEmpty(p.get("phone")) && !isEmpty(p.get("subject"));
                JsonObject response = new JsonObject();
                response.addProperty("success", ok ? "Ваше сообщение отправлено в службу поддержки" : "");
                response.addProperty("error", ok ? "" : "Не заполнены имя, телефон или тема сообщения");
                JsonObject answer = new JsonObject();
                answer.add("response", response);
                return answer;
            case "/push/push.php":
                Set<String> own = tokens.computeIfAbsent(p.get("sip"), k -> new LinkedHashSet<>());
                if ("register-device".equals(p.get("action")) && p.get("token") != null) own.add(p.get("token"));
                if ("unregister-device".equals(p.get("action"))) own.remove(p.get("token"));
                return 200;
            default:
                if (path.startsWith("/photos/") && path.endsWith(".png")) {
                    return Files.readAllBytes(dataFile.resolveSibling("photo.png"));
                }
                return 404;
        }
    }

    /** The user info with the appeals menu's unread count taken from the account's appeals. */
    private JsonObject userInfo(JsonObject account) {
        int unread = 0;
        for (JsonElement a : appeals(account)) {
            if (a.getAsJsonObject().get("readed").getAsInt() == 0) unread++;
        }
        JsonObject info = pick(account, "name", "phone", "address");
        JsonArray menus = new JsonArray();
        for (JsonElement m : account.getAsJsonArray("menus")) {
            JsonObject menu = m.getAsJsonObject().deepCopy();
            if (menu.get("name").getAsString().contains("appeals")) menu.addProperty("unread", unread);
            menus.add(menu);
        }
        info.add("menus", menus);
        return info;
    }

    private JsonArray intercoms(JsonObject account) {
        JsonArray own = new JsonArray();
        for (JsonElement sipId : account.getAsJsonArray("intercoms")) {
            for (JsonElement i : data.getAsJsonArray("intercoms")) {
                if (i.getAsJsonObject().get("intercom").equals(sipId)) own.add(i);
            }
        }
        return own;
    }

    private JsonArray appeals(JsonObject account) {
        JsonObject all = data.getAsJsonObject("appeals");
        String sip = account.get("sip").getAsString();
        if (!all.has(sip)) all.add(sip, new JsonArray());
        return all.getAsJsonArray(sip);
    }

    private Object appeal(JsonObject account, String action, JsonObject body) {
        String now = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date());
        JsonArray list = appeals(account);
        if ("add".equals(action)) {
            long id = 0;
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("appeals").entrySet()) {
                for (JsonElement a : e.getValue().getAsJsonArray()) id = Math.max(id, a.getAsJsonObject().get("id").getAsLong());
            }
            JsonObject created = pick(body, "title", "text");
            created.addProperty("id", ++id);
            created.addProperty("number", id);
            created.addProperty("date", now.substring(0, 10));
            created.addProperty("time", now.substring(11));
            created.addProperty("status", 1);
            created.addProperty("status_text", "Новая");
            created.addProperty("readed", 0);
            created.add("comment", new JsonArray());
            JsonArray newest = new JsonArray();
            newest.add(created);
            newest.addAll(list);
            data.getAsJsonObject("appeals").add(account.get("sip").getAsString(), newest);
            return wrap(true, full(created));
        }
        JsonObject found = null;
        for (JsonElement a : list) {
            if (a.getAsJsonObject().get("id").equals(body.get("id"))) found = a.getAsJsonObject();
        }
        if (found == null) return wrap(false, "get".equals(action) ? new JsonArray() : null);
        if ("update".equals(action)) {
            if (body.has("comment") && !body.get("comment").getAsString().isEmpty()) {
                JsonObject comment = new JsonObject();
                comment.add("text", body.get("comment"));
                comment.addProperty("is_client", 1);
                comment.addProperty("datetime", now);
                found.getAsJsonArray("comment").add(comment);
            }
            if (body.has("data")) {
                for (JsonElement mark : body.getAsJsonArray("data")) {
                    if (mark.getAsJsonObject().has("readed")) found.add("readed", mark.getAsJsonObject().get("readed"));
                }
            }
            return wrap(true, full(found));
        }
        JsonArray one = new JsonArray();
        one.add(full(found));
        return wrap(true, one);
    }

    /** An appeal as AppealCreateDto reads it: status as a string and readed as a boolean. */
    private JsonObject full(JsonObject appeal) {
        JsonObject dto = pick(appeal, "title", "date", "time", "id", "status_text", "text", "comment");
        dto.addProperty("status", appeal.get("status").getAsString());
        dto.addProperty("readed", appeal.get("readed").getAsInt() != 0);
        return dto;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject to = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) to.add(key, from.get(key).deepCopy());
        }
        return to;
    }

    /** Page `from` (0, 1, 2, ...) of `count` items. */
    private static JsonArray page(JsonArray all, Map<String, String> p) {
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : all.size();
        int from = p.containsKey("from") ? Integer.parseInt(p.get("from")) * count : 0;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + count); i++) page.add(all.get(i));
        return page;
    }

    private static JsonObject wrap(boolean success, JsonElement data) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("success", success);
        wrapper.addProperty("error", !success);
        wrapper.add("data", data);
        return wrapper;
    }

    private void send(HttpExchange ex, Object reply) throws IOException {
        byte[] out = new byte[0];
        if (reply instanceof JsonElement) {
            out = gson.toJson((JsonElement) reply).replace("{server}", address()).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else if (reply instanceof String) {
            out = ((String) reply).getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        } else if (reply instanceof byte[]) {
            out = (byte[]) reply;
            ex.getResponseHeaders().set("Content-Type", "image/png");
        }
        ex.sendResponseHeaders(reply instanceof Integer ? (Integer) reply : 200, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return params;
    }

    /** Adds each form field of a multipart body; a file part's value is the file's text. */
    private static void multipart(byte[] raw, String type, Map<String, String> params) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        for (String part : new String(raw, ISO_8859_1).split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (head < 0 || !name.find() || name.start() > head || !part.endsWith("\r\n")) continue;
            String value = part.substring(head + 4, part.length() - 2);
            params.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
