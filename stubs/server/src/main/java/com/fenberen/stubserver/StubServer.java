// Backend stand-in for tests and the start commands: the app's servers can't be had here, so this
// small loopback server answers both generations from its own data file (data.json) and the
// request. Tokens are issued and checked, lists filtered and paged, and favourites, history and
// setlists kept per user in memory. No subscription exists in the data and nothing here makes one;
// only tests may call subscribe(email).
//   java -cp stubs/server/target/stub-server-1.0.jar:<gson jar> com.fenberen.stubserver.StubServer [port]
// Prefixes: /api/ (older app), /svod/ and /login/ (newer app), /media/ and /pages/ (placeholders),
// /img/ (one solid colour per image).
package com.fenberen.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

    /** One issued token: whose it is, what it is for, and until when it holds. */
    static final class Session {
        final String userKey;   // e-mail for accounts, "guest:..." for guests
        final String kind;      // "old", "access", "refresh", "session", "code"
        volatile long expiresAt;

        Session(String userKey, String kind, long expiresAt) {
            this.userKey = userKey;
            this.kind = kind;
            this.expiresAt = expiresAt;
        }

        boolean valid() {
            return System.currentTimeMillis() < expiresAt;
        }

        boolean guest() {
            return userKey.startsWith("guest:");
        }
    }

    /** What the server keeps for one user between requests. */
    static final class UserState {
        final Map<String, JsonObject> setlists = new LinkedHashMap<>();
        final List<String> watchLater = new ArrayList<>();          // "concert" or "concert/track"
        final LinkedHashMap<String, JsonObject> recent = new LinkedHashMap<>(); // older app pings
        final LinkedHashMap<String, String> favorites = new LinkedHashMap<>();  // id -> asset type
        final LinkedHashMap<String, Integer> history = new LinkedHashMap<>();   // id -> seconds
        final Map<String, String> ratings = new ConcurrentHashMap<>();
        final Map<String, String> pushIds = new ConcurrentHashMap<>();
        Boolean optIn;                                               // null: no choice made yet
    }

    static final long TOKEN_LIFETIME_MS = 60L * 60L * 1000L;
    static final long REFRESH_LIFETIME_MS = 30L * 24L * 60L * 60L * 1000L;

    final Gson gson = new Gson();
    final JsonObject data;
    final Map<String, Session> tokens = new ConcurrentHashMap<>();
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();     // lower-case e-mail -> user
    final Map<String, UserState> states = new ConcurrentHashMap<>();
    final Map<String, Long> subscribed = new ConcurrentHashMap<>();      // user key -> expiry (ms)
    /** When each request came (ms), by prefix and path, e.g. "api/device/setpushid". */
    private final Map<String, List<Long>> calls = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final OldApi oldApi = new OldApi(this);
    private final NewApi newApi = new NewApi(this);
    private HttpServer http;
    private ExecutorService pool;
    private int port;

    public StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IllegalStateException("data.json is missing from the class path");
        }
        data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            users.put(user.get("email").getAsString().toLowerCase(), user);
        }
    }

    /** Starts listening on 127.0.0.1; port 0 takes a free one. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", ex -> serve(ex, "/api/", oldApi::handle));
        http.createContext("/svod/", ex -> serve(ex, "/svod/", newApi::handleSvod));
        http.createContext("/login/", ex -> serve(ex, "/login/", newApi::handleLogin));
        http.createContext("/media/", ex -> serve(ex, "/media/", this::placeholder));
        http.createContext("/img/", ex -> serve(ex, "/img/", this::image));
        http.createContext("/pages/", ex -> serve(ex, "/pages/", this::placeholder));
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();
        this.port = http.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** Base URL for a prefix, e.g. baseUrl("api") gives http://127.0.0.1:PORT/api/ */
    public String baseUrl(String prefix) {
        return origin() + "/" + prefix + "/";
    }

    String origin() {
        return "http://127.0.0.1:" + port;
    }

    /**
     * For tests only (no main code calls it): gives the account with this e-mail a subscription for
     * 30 days, as a store purchase would have done on the real service.
     */
    public void subscribe(String email) {
        subscribed.put(email.toLowerCase(), System.currentTimeMillis() + 30L * 24L * 60L * 60L * 1000L);
    }

    /**
     * For tests only: the token that Facebook's or Google's sign-in ("facebook", "google") would
     * hand the app for this e-mail address; the login API's social sign-in takes it for an hour.
     */
    public String socialToken(String provider, String email) {
        return issue(email.toLowerCase(), provider, TOKEN_LIFETIME_MS);
    }

    /** For tests: ends what subscribe() gave, so that the accounts are as the data has them again. */
    public void unsubscribe(String email) {
        subscribed.remove(email.toLowerCase());
    }

    /** For tests: the mailing-list choice this account sent (null: none yet). */
    public Boolean optIn(String email) {
        UserState st = states.get(email.toLowerCase());
        return st == null ? null : st.optIn;
    }

    /** For tests: the push ids this account's devices sent (device id to push id). */
    public Map<String, String> pushIds(String email) {
        return new LinkedHashMap<>(state(email.toLowerCase()).pushIds);
    }

    /** For tests: lets a token run out at once, so that the client's renewal path can be tried. */
    public void expire(String token) {
        Session s = tokens.get(token);
        if (s != null) {
            s.expiresAt = 0;
        }
    }

    /** For tests: when the requests to this path came (ms, oldest first), e.g. callTimes("api/device/setpushid"). */
    public List<Long> callTimes(String path) {
        List<Long> times = calls.get(path);
        return times == null ? new ArrayList<>() : new ArrayList<>(times);
    }

    boolean isSubscribed(String userKey) {
        Long until = userKey == null ? null : subscribed.get(userKey);
        return until != null && until > System.currentTimeMillis();
    }

    long subscriptionExpiry(String userKey) {
        Long until = subscribed.get(userKey);
        return until == null ? 0 : until;
    }

    /** A new token (hex, so that it passes the older app's "k:v,k:v" argument strings intact). */
    String issue(String userKey, String kind, long lifetimeMs) {
        String token = randomId();
        tokens.put(token, new Session(userKey, kind, System.currentTimeMillis() + lifetimeMs));
        return token;
    }

    String randomId() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    UserState state(String userKey) {
        return states.computeIfAbsent(userKey, k -> new UserState());
    }

    JsonObject concert(String id) {
        for (JsonElement c : data.getAsJsonArray("concerts")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    List<JsonObject> concerts() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("concerts")) {
            list.add(c.getAsJsonObject());
        }
        return list;
    }

    /** Track by 1-based number, or null. */
    static JsonObject track(JsonObject concert, int number) {
        JsonArray tracks = concert.getAsJsonArray("tracks");
        return number >= 1 && number <= tracks.size() ? tracks.get(number - 1).getAsJsonObject() : null;
    }

    static boolean free(JsonObject track) {
        return track.has("free") && track.get("free").getAsBoolean();
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** One request, whatever form its arguments came in. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;                                  // below the prefix, no query
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject json;                                    // a JSON body, if one came

        Req(HttpExchange ex, String path) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = path;
        }

        String p(String key) {
            return params.get(key);
        }

        int intP(String key, int fallback) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    /** A reply: status and JSON body (null body: no content). */
    static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Reply handle(Req req) throws IOException;
    }

    private void serve(HttpExchange ex, String prefix, Handler handler) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath.substring(Math.min(prefix.length(), rawPath.length())), "UTF-8");
            Req req = new Req(ex, path);
            calls.computeIfAbsent(prefix.substring(1) + path, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(System.currentTimeMillis());
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (text.startsWith("{") && (type.contains("json") || !text.contains("="))) {
                req.json = new JsonParser().parse(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else if (!text.isEmpty()) {
                parseForm(text, req.params);
            }
            Reply reply = handler.handle(req);
            if (reply != null) {   // null: the handler has answered itself
                send(ex, reply.status, reply.body);
            }
        } catch (RuntimeException e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "-1");
            err.addProperty("message", String.valueOf(e));
            send(ex, 500, err);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8").trim(), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Media and web pages: a few placeholder bytes, so that links resolve. */
    private Reply placeholder(Req req) throws IOException {
        byte[] bytes = ("placeholder " + req.path).getBytes(StandardCharsets.UTF_8);
        if (req.path.endsWith(".m3u8")) {
            bytes = hlsPlaylist(req).getBytes(StandardCharsets.UTF_8);
        }
        return sendBytes(req, "text/plain; charset=utf-8", bytes);
    }

    /** Answers the request with these bytes; the handler has then answered itself (null). */
    private static Reply sendBytes(Req req, String type, byte[] bytes) throws IOException {
        req.ex.getResponseHeaders().set("Content-Type", type);
        req.ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = req.ex.getResponseBody()) {
            out.write(bytes);
        }
        return null;
    }

    /**
     * An image: a small PNG of one colour chosen from its path, less the size the app asks for
     * (".../3x4/width/282/quality/90", ".../iphone_retinawidth/1233/quality/80/"), so that different
     * images differ and the same stays the same.
     */
    private Reply image(Req req) throws IOException {
        String name = req.path.replaceFirst("/?(width|height|quality)/\\d+(/.*)?$", "");
        BufferedImage png = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        long h = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        Arrays.fill(((DataBufferInt) png.getRaster().getDataBuffer()).getData(), Color.HSBtoRGB((h >>> 48) / 65536f,
                0.45f + ((h >>> 40) & 0xff) / 255f * 0.4f, 0.55f + ((h >>> 32) & 0xff) / 255f * 0.35f));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        return sendBytes(req, "image/png", bytes.toByteArray());
    }

    /**
     * An HLS stream in two qualities, so that a player can read its variants: the playlist of a
     * stream lists 720p and 360p (named by ?height=); a variant's playlist holds one two-second
     * placeholder segment.
     */
    private static String hlsPlaylist(Req req) {
        String name = req.path.substring(req.path.lastIndexOf('/') + 1);
        String height = req.p("height");
        if (height == null) {
            return "#EXTM3U\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720,CODECS=\"avc1.4d401f\"\n" + name + "?height=720\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e\"\n" + name + "?height=360\n";
        }
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXTINF:2.0,\n" + name.replace(".m3u8", "-" + height + ".ts") + "\n#EXT-X-ENDLIST\n";
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        int bound = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in on " + server.origin()
                + " (older app: " + server.baseUrl("api") + ", newer app: " + server.baseUrl("svod")
                + " and " + server.baseUrl("login") + ")");
        System.out.flush();
    }
}
