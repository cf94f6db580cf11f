// Backend stand-in for tests and the start commands (see StubServer): the newer app's SVOD API
// (/svod/, JSON, bearer tokens) and login API (/login/, form fields), which can't be had here.
// Pages and sections are built from data.json for the caller; favourites, history and play
// positions are kept per user. Full video links go to subscribers only, and nothing here makes one.
package com.fenberen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.fenberen.stubserver.OldApi.obj;

/**
 * Serves two JSON APIs from in-memory data. The login routes are chosen by method plus path, and
 * the SVOD routes by method, the first two path segments and the segment count, so "GET
 * /v1/content/101/user-data" matches "GET v1/content/4". Both share StubServer's token table.
 * Login and oauth/token issue session, code, refresh and access tokens there, and bearer() accepts
 * only access tokens. Helpers fail by throwing HttpError, which handleLogin and handleSvod turn
 * into replies. Favourites and history are removed and put back on each change, and their keys are
 * read in reverse, so key order stands for recency.
 */
final class NewApi {

    /** An HTTP failure with the API's error body. */
    static final class HttpError extends RuntimeException {
        final int status;
        final JsonObject body;

        HttpError(int status, JsonObject body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    private static final int STACK_SECTION_SIZE = 4;
    /** One password-reset mail per address in this time. */
    private static final long RESET_MAIL_INTERVAL_MS = 10L * 60L * 1000L;
    private final StubServer s;
    /** When the last password-reset mail went to each address. */
    private final Map<String, Long> resetMails = new java.util.concurrent.ConcurrentHashMap<>();

    NewApi(StubServer server) {
        this.s = server;
    }

    // ================= login API =================

    StubServer.Reply handleLogin(StubServer.Req r) {
        try {
            return login(r);
        } catch (HttpError e) {
            return new StubServer.Reply(e.status, e.body);
        }
    }

    private static HttpError loginError(int status, String code, String field) {
        return new HttpError(status, obj("code", code, "field", field, "handleType", "DISPLAY", "captchaExpected", false));
    }

    private StubServer.Reply login(StubServer.Req r) {
        String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        switch (r.method + " " + path) {
            case "POST user/userpassLogin": {
                JsonObject user = s.users.get(String.valueOf(r.p("email")).toLowerCase());
                if (user == null || !user.get("password").getAsString().equals(r.p("password"))) {
                    throw loginError(401, "INVALID_CREDENTIALS", "password");
                }
                return ok(loginResponse(user.get("email").getAsString().toLowerCase()));
            }
            case "POST user/userpassCreate": {
                String email = r.p("email");
                String password = r.p("password");
                if (email == null || !email.contains("@")) {
                    throw loginError(400, "INVALID_EMAIL", "email");
                }
                if (password == null || password.length() < 4) {
                    throw loginError(400, "INVALID_PASSWORD", "password");
                }
                if (s.users.containsKey(email.toLowerCase())) {                 // the app's own message for a 401
                    throw loginError(401, "EMAIL_ALREADY_EXISTS", "email");
                }
                // A new account is offered the mailing lists of the data's first account that has any.
                s.users.put(email.toLowerCase(), obj("email", email, "password", password, "name", "", "gender", "",
                        "mailing_lists", s.users.values().stream().filter(u -> u.has("mailing_lists")).findFirst().get().get("mailing_lists")));
                return ok(loginResponse(email.toLowerCase()));
            }
            case "POST user/facebookLogin":
                return ok(loginResponse(socialUser("facebook", r.p("facebookAccessToken"))));
            case "POST user/googleLogin":
                return ok(loginResponse(socialUser("google", r.p("googleIdToken"))));
            case "GET user/emailExists":
                return ok(obj("exists", s.users.containsKey(String.valueOf(r.p("email")).toLowerCase())));
            case "POST user/forgotPassword": {
                String email = String.valueOf(r.p("email")).toLowerCase();
                if (!s.users.containsKey(email)) {
                    return ok(obj("exists", false));
                }
                Long last = resetMails.get(email);
                if (last != null && System.currentTimeMillis() - last < RESET_MAIL_INTERVAL_MS) {
                    throw loginError(429, "TOO_MANY_REQUESTS", "email");
                }
                // Nothing is mailed here; only the time is recorded, so the 429 within ten minutes
                // is the only effect a caller can observe.
                resetMails.put(email, System.currentTimeMillis());
                return ok(obj("exists", true));
            }
            case "GET user/get":
                return ok(loginUserInfo(session(r.p("sessionId")).userKey));
            case "GET user/captchaRequired":
                // Always false in this stub, whatever the request carries, so no captcha step is
                // ever asked for.
                return ok(new JsonPrimitive(false));
            case "POST user/logout": {
                StubServer.Session session = s.tokens.remove(String.valueOf(r.p("sessionId")));
                if (session != null) {
                    // The tokens given out for this sign-in end with it.
                    s.tokens.values().removeIf(t -> t.userKey.equals(session.userKey) && !t.kind.equals("old"));
                }
                return new StubServer.Reply(204, null);
            }
            case "POST marketing/communicationPreferences": {
                StubServer.Session session = session(r.p("sessionId"));
                s.state(session.userKey).optIn = Boolean.parseBoolean(r.p("isOptIn"));
                return ok(loginUserInfo(session.userKey));
            }
            case "POST oauth/issueCode":
                return ok(obj("code", s.issue(session(r.p("sessionId")).userKey, "code", 5L * 60L * 1000L)));
            case "POST oauth/token":
                return ok(token(r));
            case "GET status":
            case "GET healthCheck":
            case "GET getServerInfo":
                return ok(obj("status", "OK"));
            default:
                throw loginError(404, "NOT_FOUND", null);
        }
    }

    private StubServer.Session session(String sessionId) {
        StubServer.Session session = sessionId == null ? null : s.tokens.get(sessionId);
        if (session == null || !session.valid() || !session.kind.equals("session")) {
            throw loginError(401, "INVALID_SESSION", "sessionId");
        }
        return session;
    }

    private JsonObject loginResponse(String userKey) {
        return obj("sessionId", s.issue(userKey, "session", StubServer.REFRESH_LIFETIME_MS), "userInfo", loginUserInfo(userKey));
    }

    private JsonObject loginUserInfo(String userKey) {
        JsonObject user = s.users.get(userKey);
        JsonObject flags = new JsonObject();
        // An account offered mailing lists has to choose (communication screen) until it has.
        if (user.has("mailing_lists") && s.state(userKey).optIn == null) {
            flags.add("MAILING_LIST_SELECTION_REQUIRED", user.get("mailing_lists"));
        }
        return obj("loginId", userKey, "email", StubServer.str(user, "email"), "loginFlags", flags);
    }

    /**
     * The account a Facebook or Google token names (see StubServer.socialToken). A token the
     * provider did not give, that has run out, or that names no account here is a 401.
     */
    private String socialUser(String provider, String token) {
        StubServer.Session identity = token == null ? null : s.tokens.get(token);
        // The token is only looked up in this server's own table, and neither Facebook nor Google
        // is ever contacted to check it.
        if (identity == null || !identity.valid() || !identity.kind.equals(provider) || !s.users.containsKey(identity.userKey)) {
            throw loginError(401, "INVALID_SOCIAL_TOKEN", provider + "Token");
        }
        return identity.userKey;
    }

    /** OAuth token endpoint: authorization code (or sign-in session), password, refresh token. */
    private JsonObject token(StubServer.Req r) {
        String grant = String.valueOf(r.p("grant_type"));
        String userKey;
        String refresh;
        switch (grant) {
            case "authorization_code": {
                StubServer.Session code = s.tokens.get(String.valueOf(r.p("code")));
                if (code == null || !code.valid() || !(code.kind.equals("code") || code.kind.equals("session"))) {
                    throw oauthError("invalid_grant");
                }
                if (code.kind.equals("code")) {
                    s.tokens.remove(r.p("code"));
                }
                userKey = code.userKey;
                refresh = s.issue(userKey, "refresh", StubServer.REFRESH_LIFETIME_MS);
                break;
            }
            case "password": {
                String email = r.p("username") != null ? r.p("username") : r.p("email");
                JsonObject user = s.users.get(String.valueOf(email).toLowerCase());
                if (user == null || !user.get("password").getAsString().equals(r.p("password"))) {
                    throw oauthError("invalid_grant");
                }
                userKey = String.valueOf(email).toLowerCase();
                refresh = s.issue(userKey, "refresh", StubServer.REFRESH_LIFETIME_MS);
                break;
            }
            case "refresh_token": {
                refresh = r.p("refresh_token");
                StubServer.Session old = refresh == null ? null : s.tokens.get(refresh);
                if (old == null || !old.valid() || !old.kind.equals("refresh")) {
                    throw oauthError("invalid_grant");
                }
                userKey = old.userKey;
                break;
            }
            default:
                throw oauthError("unsupported_grant_type");
        }
        String access = s.issue(userKey, "access", StubServer.TOKEN_LIFETIME_MS);
        long expiresIn = StubServer.TOKEN_LIFETIME_MS / 1000;
        // Both spellings: the OAuth client reads the standard names, the generated model camelCase.
        return obj("access_token", access, "refresh_token", refresh, "token_type", "bearer", "expires_in", expiresIn,
                "accessToken", access, "refreshToken", refresh, "tokenType", "bearer", "expiresIn", expiresIn);
    }

    private static HttpError oauthError(String error) {
        return new HttpError(400, obj("error", error));
    }

    // ================= SVOD API =================

    StubServer.Reply handleSvod(StubServer.Req r) {
        try {
            return svod(r);
        } catch (HttpError e) {
            return new StubServer.Reply(e.status, e.body);
        }
    }

    private static HttpError svodError(int status, String code, String message) {
        return new HttpError(status, obj("message", message, "error-code", code));
    }

    /** The bearer's user; null when no token came. A bad or expired token is a 401. */
    private String bearer(StubServer.Req r) {
        String auth = r.header("Authorization");
        if (auth == null || auth.trim().isEmpty()) {
            return null;
        }
        String token = auth.trim().replaceFirst("(?i)^bearer\\s+", "");
        StubServer.Session session = s.tokens.get(token);
        if (session == null || !session.valid() || !session.kind.equals("access")) {
            throw svodError(401, "UNAUTHORIZED", "The access token is invalid or has expired");
        }
        return session.userKey;
    }

    private String account(StubServer.Req r) {
        String user = bearer(r);
        if (user == null) {
            throw svodError(401, "UNAUTHORIZED", "Sign-in needed");
        }
        return user;
    }

    private StubServer.Reply svod(StubServer.Req r) {
        String user = bearer(r);
        String[] p = (r.path.startsWith("/") ? r.path.substring(1) : r.path).split("/");
        String route = r.method + " " + p[0] + "/" + (p.length > 1 ? p[1] : "") + "/" + p.length;
        switch (route) {
            case "GET v1/app-configs/2": {
                JsonArray configs = new JsonArray();
                for (Map.Entry<String, JsonElement> e : s.data.getAsJsonObject("app_configs").entrySet()) {
                    configs.add(obj("key", e.getKey(), "value", s.origin() + e.getValue().getAsString()));
                }
                return ok(obj("configs", configs, "app-analytics", new JsonObject()));
            }
            case "GET v1/profile/3":
                return profileGet(r, user, p[2]);
            case "POST v1/profile/3": {                                   // favorites
                JsonObject fav = body(r);
                String id = StubServer.str(fav, "content-id");
                if (!s.isSubscribed(account(r))) {
                    throw svodError(403, "SUBSCRIPTION_REQUIRED", "Favourites need a subscription");
                }
                String type = assetType(id);
                if (type == null) {
                    throw svodError(404, "NOT_FOUND", "No content " + id);
                }
                StubServer.UserState st = s.state(user);
                synchronized (st) {
                    st.favorites.remove(id);
                    st.favorites.put(id, type);
                }
                return new StubServer.Reply(204, null);
            }
            case "DELETE v1/profile/3":
            case "DELETE v1/profile/4": {
                StubServer.UserState st = s.state(account(r));
                synchronized (st) {
                    if (p[2].equals("history")) {
                        st.history.clear();
                    } else if (p.length == 4) {
                        st.favorites.remove(p[3]);
                    } else {
                        st.favorites.clear();
                    }
                }
                return new StubServer.Reply(204, null);
            }
            case "GET v1/browse-pages/3":
                return ok(browsePage(p[2].toUpperCase(Locale.US), user));
            case "GET v1/browse-pages/5":
                return ok(viewMore(r, p[2].toUpperCase(Locale.US), p[4].toUpperCase(Locale.US), user));
            case "GET v1/content-pages/3":
                return ok(contentPage(p[2], user, null));
            case "GET v1/content-pages/5":
                return ok(contentPage(p[2], user, p[4]));
            case "GET v1/compilation-pages/3":
                return ok(compilationPage(p[2], user, null));
            case "GET v1/compilation-pages/5":
                return ok(compilationPage(p[2], user, p[4]));
            case "GET v1/content-search/2":
                return ok(search(r, user));
            case "GET v1/concerts/3":
                return ok(video(concertOr404(p[2]), user));
            case "GET v1/tracks/3": {
                JsonObject[] t = trackOr404(p[2]);
                return ok(trackData(t[0], t[1], user));
            }
            case "GET v1/tracks/4":
                return ok(links(p[2], "TRACK", user, false));
            case "GET v2/concerts/4":
                concertOr404(p[2]);
                return ok(links(p[2], "CONCERT", user, true));
            case "GET v1/content/4":
                if (p[3].equals("video-links")) {
                    concertOr404(p[2]);
                    return ok(links(p[2], "CONCERT", user, false));
                }
                if (p[3].equals("track-links")) {
                    return ok(trackLinks(r, concertTrackIds(concertOr404(p[2])), user));
                }
                if (p[3].equals("user-data")) {
                    return ok(obj("play-position", position(user, p[2]), "like-status", liked(user, p[2]) ? "LIKED" : null));
                }
                break;
            case "POST v1/content/4": {                                   // current-position
                remember(account(r), p[2], body(r).get("offset").getAsInt());
                return new StubServer.Reply(204, null);
            }
            case "GET v1/compilation/4": {
                List<String> ids = new ArrayList<>();
                for (JsonElement e : compilationOr404(p[2]).getAsJsonArray("tracks")) {
                    ids.add(e.getAsJsonArray().get(0).getAsString() + "-" + e.getAsJsonArray().get(1).getAsString());
                }
                return ok(trackLinks(r, ids, user));
            }
            case "POST v1/commands/3": {                                  // log: a PlayLog
                JsonObject log = body(r);
                remember(account(r), StubServer.str(log, "content-id"), log.has("offset") ? log.get("offset").getAsInt() : 0);
                return new StubServer.Reply(204, null);
            }
            case "GET v1/subscription/3":
                return ok(obj("offers", offers(Boolean.parseBoolean(r.p("list-all")))));
            case "POST v1/subscription/2":
                throw svodError(403, "PURCHASE_REFUSED", "Purchases are not taken by this server");
            case "GET v1/account/3":
                return ok(obj("email", StubServer.str(s.users.get(account(r)), "email")));
            default:
                break;
        }
        throw svodError(404, "NOT_FOUND", "No such resource: " + r.path);
    }

    /** The store products of the billing packages sold through Google Play (active ones unless listAll). */
    private JsonArray offers(boolean listAll) {
        JsonArray offers = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("billing_packages")) {
            JsonObject p = e.getAsJsonObject();
            String productId = StubServer.str(p.getAsJsonObject("foreign_packages"), "AndroidPublisher");
            if (productId != null && (listAll || "1".equals(StubServer.str(p, "active")))) {
                offers.add(obj("product-id", productId, "consumable", !StubServer.str(p, "type").endsWith("_recurring")));
            }
        }
        return offers;
    }

    private StubServer.Reply profileGet(StubServer.Req r, String user, String what) {
        if (what.equals("user-info")) {
            JsonObject info = new JsonObject();
            if (user != null) {
                info.addProperty("email", StubServer.str(s.users.get(user), "email"));
                // Not a stored id: it is the hex of the user key's String hash, so it stays the
                // same for an account across restarts.
                info.addProperty("unique-user-tracking-id", Integer.toHexString(user.hashCode()));
                if (s.isSubscribed(user)) {
                    String billingDate = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date(s.subscriptionExpiry(user)));
                    // The plan and auto-renew are fixed values here, whatever billing package the
                    // account has. The billing date is formatted from the stub's own subscription
                    // expiry.
                    info.add("subscription", obj("plan", "MONTHLY", "billing-date", billingDate, "auto-renew", true));
                }
            }
            return ok(info);
        }
        if (what.equals("play-positions")) {
            JsonObject out = new JsonObject();
            String ids = r.p("asset-ids");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                out.addProperty(id.trim(), position(account(r), id.trim()));
            }
            return ok(out);
        }
        throw svodError(404, "NOT_FOUND", "No such resource: " + r.path);
    }

    private static StubServer.Reply ok(JsonElement body) {
        return new StubServer.Reply(200, body);
    }

    private static JsonObject body(StubServer.Req r) {
        if (r.json == null) {
            throw svodError(400, "BAD_REQUEST", "A JSON body is needed");
        }
        return r.json;
    }

    // ---- content ids: concerts "101", tracks "101-2", compilations "C201" ----

    private String assetType(String id) {
        if (id == null) {
            return null;
        }
        if (s.concert(id) != null) {
            return "CONCERT";
        }
        if (findTrack(id) != null) {
            return "TRACK";
        }
        return compilation(id) != null ? "COMPILATION" : null;
    }

    private JsonObject concertOr404(String id) {
        JsonObject c = s.concert(id);
        if (c == null) {
            throw svodError(404, "NOT_FOUND", "No concert " + id);
        }
        return c;
    }

    private JsonObject[] findTrack(String id) {
        int dash = id.lastIndexOf('-');
        JsonObject c = dash < 0 ? null : s.concert(id.substring(0, dash));
        try {
            JsonObject t = c == null ? null : StubServer.track(c, Integer.parseInt(id.substring(dash + 1)));
            return t == null ? null : new JsonObject[]{c, t};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject[] trackOr404(String id) {
        JsonObject[] t = findTrack(id);
        if (t == null) {
            throw svodError(404, "NOT_FOUND", "No track " + id);
        }
        return t;
    }

    private JsonObject compilation(String id) {
        for (JsonElement e : s.data.getAsJsonArray("compilations")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject compilationOr404(String id) {
        JsonObject c = compilation(id);
        if (c == null) {
            throw svodError(404, "NOT_FOUND", "No compilation " + id);
        }
        return c;
    }

    private static List<String> concertTrackIds(JsonObject c) {
        List<String> ids = new ArrayList<>();
        for (int n = 1; n <= c.getAsJsonArray("tracks").size(); n++) {
            ids.add(c.get("id").getAsString() + "-" + n);
        }
        return ids;
    }

    // ---- per-user state ----

    private boolean liked(String user, String id) {
        return user != null && s.state(user).favorites.containsKey(id);
    }

    private int position(String user, String id) {
        Integer seconds = user == null ? null : s.state(user).history.get(id);
        return seconds == null ? 0 : seconds;
    }

    private void remember(String user, String id, int seconds) {
        if (assetType(id) == null) {
            throw svodError(404, "NOT_FOUND", "No content " + id);
        }
        StubServer.UserState st = s.state(user);
        synchronized (st) {
            st.history.remove(id);                                   // newest last
            st.history.put(id, Math.max(0, seconds));
        }
    }

    // ---- models ----

    private JsonArray images(String kind, String id) {
        JsonArray out = new JsonArray();
        for (String type : new String[]{"THUMBNAIL_PORTRAIT", "THUMBNAIL_SQUARE", "HERO_BANNER", "SHOWSCREEN",
                "PUBLICITY_SMALL_BACKGROUND", "PUBLICITY_SMALL_TITLE"}) {
            out.add(obj("type", type, "url", s.origin() + "/img/" + kind + "/" + id + "/" + type.toLowerCase(Locale.US)));
        }
        return out;
    }

    private int durationMs(JsonObject c) {
        int seconds = 0;
        for (JsonElement t : c.getAsJsonArray("tracks")) {
            seconds += t.getAsJsonObject().get("duration").getAsInt();
        }
        return seconds * 1000;
    }

    private String genreTitle(String genreId) {
        for (JsonElement g : s.data.getAsJsonArray("genres")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(genreId)) {
                return g.getAsJsonObject().get("title").getAsString();
            }
        }
        return genreId;
    }

    private JsonObject video(JsonObject c, String user) {
        String id = c.get("id").getAsString();
        JsonArray ratings = new JsonArray();
        ratings.add(new JsonPrimitive(c.get("rating").getAsString()));
        JsonArray info = new JsonArray();
        info.add(obj("display-name", "Venue", "value", StubServer.str(c, "venue")));
        info.add(obj("display-name", "Tracks", "value", String.valueOf(c.getAsJsonArray("tracks").size())));
        return obj("title", StubServer.str(c, "name"), "subtitle", StubServer.str(c, "venue"), "artists", StubServer.str(c, "artist"),
                "full-description", StubServer.str(c, "description"), "category", genreTitle(StubServer.str(c, "genre")),
                "concert-year", StubServer.str(c, "year"), "ratings", ratings, "additional-info", info,
                "duration", durationMs(c), "play-position", position(user, id), "like-status", liked(user, id) ? "LIKED" : null,
                "images", images("concert", id));
    }

    private JsonObject trackData(JsonObject c, JsonObject t, String user) {
        String id = c.get("id").getAsString() + "-" + (indexOf(c, t) + 1);
        return obj("title", StubServer.str(t, "title"), "artists", StubServer.str(c, "artist"),
                "duration", t.get("duration").getAsInt() * 1000, "like-status", liked(user, id) ? "LIKED" : null,
                "parent-id", c.get("id").getAsString(), "images", images("concert", c.get("id").getAsString()));
    }

    private static int indexOf(JsonObject c, JsonObject t) {
        JsonArray tracks = c.getAsJsonArray("tracks");
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i) == t) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject item(String id, String dataType, JsonElement data, String gotoLink, String self, JsonObject metadata) {
        JsonObject item = obj("id", id, "data-type", dataType, "data", data);
        JsonObject links = obj("goto", gotoLink, "self", self);
        item.add("links", links);
        if (metadata != null) {
            item.add("metadata", metadata);
        }
        return item;
    }

    private JsonObject concertItem(JsonObject c, String user) {
        String id = c.get("id").getAsString();
        return item(id, "VIDEO", video(c, user), "fenberen://content-pages/" + id, "v1/concerts/" + id, null);
    }

    private JsonObject trackItem(String trackId, String user) {
        JsonObject[] t = findTrack(trackId);
        return item(trackId, "TRACK", trackData(t[0], t[1], user), "fenberen://content-pages/" + t[0].get("id").getAsString(),
                "v1/tracks/" + trackId, null);
    }

    private JsonObject compilationItem(JsonObject comp) {
        String id = comp.get("id").getAsString();
        JsonObject playlist = obj("title", StubServer.str(comp, "title"), "subtitle", StubServer.str(comp, "subtitle"),
                "images", images("compilation", id));
        return item(id, "COMPILATION", playlist, "fenberen://compilation-pages/" + id, "v1/compilation-pages/" + id, null);
    }

    private JsonObject contentItem(String id, String user) {
        String type = assetType(id);
        if ("CONCERT".equals(type)) {
            return concertItem(s.concert(id), user);
        }
        return "TRACK".equals(type) ? trackItem(id, user) : compilationItem(compilation(id));
    }

    private static JsonObject meta(String preset, String title, boolean hasViewMore, Boolean showIfEmpty) {
        JsonObject m = obj("preset", preset, "display-name", title, "has-view-more", hasViewMore);
        if (showIfEmpty != null) {
            m.addProperty("show-if-empty", showIfEmpty);
        }
        return m;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject i : items) {
            out.add(i);
        }
        return out;
    }

    // ---- browse pages ----

    /** The items a section source names, for this user. */
    private List<JsonObject> source(String source, String user) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> concerts = s.concerts();
        switch (source) {
            case "featured":
                concerts.removeIf(c -> !c.get("featured").getAsBoolean());
                break;
            case "newest":
                concerts.sort(Comparator.comparing((JsonObject c) -> c.get("created").getAsString()).reversed());
                break;
            case "top":
                concerts.sort(Comparator.comparingInt(c -> c.get("watch_rank").getAsInt()));
                break;
            case "compilations":
                for (JsonElement e : s.data.getAsJsonArray("compilations")) {
                    out.add(compilationItem(e.getAsJsonObject()));
                }
                return out;
            case "genres":
                for (JsonElement e : s.data.getAsJsonArray("genres")) {
                    JsonObject g = e.getAsJsonObject();
                    String id = g.get("id").getAsString();
                    // A tile opens the genre's concerts as a section of the page that lists the genres (viewMore).
                    out.add(item(id, "GENRE", obj("title", StubServer.str(g, "title"), "images", images("genre", id)),
                            "fenberen://browse-pages/explore_page/sections/" + id, "v1/content-search?category-id=" + id, null));
                }
                return out;
            case "favorites":
            case "history":
            case "continue_watching": {
                if (user == null) {
                    return out;
                }
                StubServer.UserState st = s.state(user);
                List<String> ids;
                synchronized (st) {
                    ids = new ArrayList<>(source.equals("favorites") ? st.favorites.keySet() : st.history.keySet());
                }
                Collections.reverse(ids);                                  // newest first
                for (String id : ids) {
                    JsonObject c = s.concert(id);
                    if (source.equals("continue_watching")) {
                        int pos = position(user, id);
                        if (c != null && pos > 0 && pos * 1000 < durationMs(c) * 0.95) {
                            out.add(concertItem(c, user));
                        }
                    } else if (assetType(id) != null) {
                        out.add(contentItem(id, user));
                    }
                }
                return out;
            }
            default:
                if (source.startsWith("genre:")) {
                    String genre = source.substring(6);
                    concerts.removeIf(c -> !c.get("genre").getAsString().equals(genre));
                }
                break;
        }
        for (JsonObject c : concerts) {
            out.add(concertItem(c, user));
        }
        return out;
    }

    private JsonObject pageDef(String pageId) {
        JsonObject pages = s.data.getAsJsonObject("browse_pages");
        if (!pages.has(pageId)) {
            throw svodError(404, "NOT_FOUND", "No browse page " + pageId);
        }
        return pages.getAsJsonObject(pageId);
    }

    private JsonObject browsePage(String pageId, String user) {
        JsonObject def = pageDef(pageId);
        String self = "v1/browse-pages/" + pageId;
        if (!def.has("sections")) {
            List<JsonObject> items = source(StubServer.str(def, "source"), user);
            String id = def.has("id") ? StubServer.str(def, "id") : pageId;            // e.g. the genres of EXPLORE_PAGE
            JsonObject page = item(id, "ITEM_LIST", array(items), null, self, meta(StubServer.str(def, "preset"), StubServer.str(def, "title"), false, null));
            page.addProperty("data-count", items.size());
            return page;
        }
        JsonArray sections = new JsonArray();
        for (JsonElement e : def.getAsJsonArray("sections")) {
            JsonObject sec = e.getAsJsonObject();
            List<JsonObject> items = source(StubServer.str(sec, "source"), user);
            String id = StubServer.str(sec, "id");
            // The section's link is the app's view-more deep link; the user's own lists always open there (clear-all).
            boolean more = items.size() > STACK_SECTION_SIZE || (sec.has("viewMore") && !items.isEmpty());
            JsonObject section = item(id, "ITEM_LIST", array(items.subList(0, Math.min(STACK_SECTION_SIZE, items.size()))), null,
                    "fenberen://browse-pages/" + pageId.toLowerCase(Locale.US) + "/sections/" + id.toLowerCase(Locale.US).replace('_', '-'),
                    meta(StubServer.str(sec, "preset"), StubServer.str(sec, "title"),
                            more, sec.has("showIfEmpty") && sec.get("showIfEmpty").getAsBoolean()));
            section.addProperty("data-count", items.size());
            sections.add(section);
        }
        return item(pageId, "ITEM_LIST", sections, null, self, meta(StubServer.str(def, "preset"), StubServer.str(def, "title"), false, null));
    }

    /** One section of a browse page as a page of its own: sorted, then limit/offset. */
    private JsonObject viewMore(StubServer.Req r, String pageId, String sectionId, String user) {
        JsonObject found = null;
        JsonObject def = pageDef(pageId);
        if (def.has("sections")) {
            for (JsonElement e : def.getAsJsonArray("sections")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(sectionId)) {
                    found = e.getAsJsonObject();
                }
            }
        } else if ("genres".equals(StubServer.str(def, "source"))) {
            for (JsonElement e : s.data.getAsJsonArray("genres")) {              // the app sends "r-b" as "R_B"
                String id = e.getAsJsonObject().get("id").getAsString();
                if (id.toUpperCase(Locale.US).replace('-', '_').equals(sectionId)) {
                    found = obj("title", StubServer.str(e.getAsJsonObject(), "title"), "source", "genre:" + id);
                }
            }
        }
        if (found == null) {
            throw svodError(404, "NOT_FOUND", "No section " + sectionId + " on " + pageId);
        }
        List<JsonObject> items = source(StubServer.str(found, "source"), user);
        String field = String.valueOf(r.p("sort-field")).toUpperCase(Locale.US);
        Comparator<JsonObject> by = null;
        if (field.equals("CONCERT_NAME")) {
            by = Comparator.comparing(i -> String.valueOf(StubServer.str(i.getAsJsonObject("data"), "title")));
        } else if (field.equals("ARTIST_NAME")) {
            by = Comparator.comparing(i -> String.valueOf(StubServer.str(i.getAsJsonObject("data"), "artists")));
        } else if (field.equals("RELEASE_YEAR")) {
            // Newest first, as the app's label for this field's normal order says
            by = Comparator.comparing((JsonObject i) -> String.valueOf(StubServer.str(i.getAsJsonObject("data"), "concert-year"))).reversed();
        }
        if (by != null) {
            items.sort(by);
        }
        if ("REVERSE".equalsIgnoreCase(r.p("sort-order"))) {
            Collections.reverse(items);
        }
        return pageOf(items, r, sectionId, StubServer.str(found, "title"), "v1/browse-pages/" + pageId + "/sections/" + sectionId);
    }

    /** The items from offset, limit of them; without a limit all (view-more search results ask so). */
    private JsonObject pageOf(List<JsonObject> items, StubServer.Req r, String id, String title, String self) {
        int offset = Math.max(0, Math.min(r.intP("offset", 0), items.size()));
        int limit = r.intP("limit", 0);
        int end = limit <= 0 ? items.size() : Math.min(items.size(), offset + limit);
        JsonObject page = item(id, "ITEM_LIST", array(items.subList(offset, end)), null, self, meta("Grid", title, end < items.size(), null));
        page.addProperty("data-count", items.size());
        return page;
    }

    // ---- show screens ----

    private JsonObject contentPage(String id, String user, String only) {
        JsonObject c = concertOr404(id);
        List<JsonObject> sections = new ArrayList<>();
        JsonObject info = item("CONTENT_INFO", "ITEM", concertItem(c, user), null, null, meta("Header", "Info", false, null));
        sections.add(info);
        List<JsonObject> tracks = new ArrayList<>();
        for (String tid : concertTrackIds(c)) {
            tracks.add(trackItem(tid, user));
        }
        sections.add(item("CONTENT_TRACK_LIST", "ITEM_LIST", array(tracks), null, null, meta("ShowscreenPoster", "Tracks", false, null)));
        List<JsonObject> related = new ArrayList<>();
        for (JsonObject o : s.concerts()) {
            if (o != c && (o.get("genre").equals(c.get("genre")) || o.get("artist").equals(c.get("artist")))) {
                related.add(concertItem(o, user));
            }
        }
        sections.add(item("RELATED_CONTENT", "ITEM_LIST", array(related), null, null, meta("SwimlanePoster", "Related", false, null)));
        return pick(id, sections, only);
    }

    private JsonObject compilationPage(String id, String user, String only) {
        JsonObject comp = compilationOr404(id);
        List<JsonObject> sections = new ArrayList<>();
        JsonObject data = obj("title", StubServer.str(comp, "title"), "subtitle", StubServer.str(comp, "subtitle"),
                "artists", "", "full-description", StubServer.str(comp, "subtitle"), "images", images("compilation", id));
        JsonObject info = item(id, "COMPILATION", data, "fenberen://compilation-pages/" + id, null, null);
        sections.add(item("COMPILATION_CONTENT_INFO", "ITEM", info, null, null, meta("Header", "Info", false, null)));
        List<JsonObject> tracks = new ArrayList<>();
        for (JsonElement e : comp.getAsJsonArray("tracks")) {
            tracks.add(trackItem(e.getAsJsonArray().get(0).getAsString() + "-" + e.getAsJsonArray().get(1).getAsString(), user));
        }
        sections.add(item("COMPILATION_TRACK_LIST", "ITEM_LIST", array(tracks), null, null, meta("ShowscreenPoster", "Tracks", false, null)));
        return pick(id, sections, only);
    }

    private JsonObject pick(String id, List<JsonObject> sections, String only) {
        if (only == null) {
            return item(id, "ITEM_LIST", array(sections), null, null, meta("Stack", null, false, null));
        }
        for (JsonObject section : sections) {
            if (section.get("id").getAsString().equals(only)) {
                return section;
            }
        }
        throw svodError(404, "NOT_FOUND", "No section " + only);
    }

    private static final String[][] SEARCH_GROUPS = {{"CONCERT_GROUP", "Concerts"}, {"ARTIST_GROUP", "Artists"},
            {"TRACK_GROUP", "Tracks"}, {"COMPILATION_GROUP", "Compilations"}};

    /**
     * v1/content-search: without a category, a Stack of the groups that match (concert names and venues,
     * artists, track titles, compilations), each with its first items; with a group as category-id, that
     * group paged; with a genre id, the matching concerts of that genre.
     */
    private JsonObject search(StubServer.Req r, String user) {
        String text = OldApi.norm(r.p("text") == null ? "" : r.p("text"));
        String category = r.p("category-id") == null ? "" : r.p("category-id");
        List<JsonObject> stack = new ArrayList<>();
        for (String[] group : SEARCH_GROUPS) {
            if (category.isEmpty() || category.equals(group[0])) {
                List<JsonObject> items = searchGroup(group[0], text, user);
                if (!category.isEmpty()) {
                    return pageOf(items, r, group[0], group[1], "v1/content-search");
                }
                if (!items.isEmpty()) {
                    JsonObject section = item(group[0], "ITEM_LIST", array(items.subList(0, Math.min(STACK_SECTION_SIZE, items.size()))),
                            null, null, meta("SwimlanePoster", group[1], true, null));
                    section.addProperty("data-count", items.size());
                    stack.add(section);
                }
            }
        }
        if (category.isEmpty()) {
            return item("SEARCH", "ITEM_LIST", array(stack), null, "v1/content-search", meta("Stack", "Search results", false, null));
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : s.concerts()) {
            if (c.get("genre").getAsString().equals(category) && OldApi.norm(StubServer.str(c, "name") + StubServer.str(c, "artist")
                    + StubServer.str(c, "venue")).contains(text)) {
                items.add(concertItem(c, user));
            }
        }
        return pageOf(items, r, category, genreTitle(category), "v1/content-search");
    }

    private List<JsonObject> searchGroup(String group, String text, String user) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : s.concerts()) {
            if (group.equals("CONCERT_GROUP") && OldApi.norm(StubServer.str(c, "name") + StubServer.str(c, "venue")).contains(text)
                    || group.equals("ARTIST_GROUP") && OldApi.norm(StubServer.str(c, "artist")).contains(text)) {
                items.add(concertItem(c, user));
            } else if (group.equals("TRACK_GROUP")) {
                for (String id : concertTrackIds(c)) {
                    if (OldApi.norm(StubServer.str(findTrack(id)[1], "title")).contains(text)) {
                        items.add(trackItem(id, user));
                    }
                }
            }
        }
        if (group.equals("COMPILATION_GROUP")) {
            for (JsonElement e : s.data.getAsJsonArray("compilations")) {
                JsonObject comp = e.getAsJsonObject();
                if (OldApi.norm(StubServer.str(comp, "title") + StubServer.str(comp, "subtitle")).contains(text)) {
                    items.add(compilationItem(comp));
                }
            }
        }
        return items;
    }

    // ---- video links: full streams for subscribers only ----

    private JsonObject links(String id, String assetType, String user, boolean v2) {
        JsonArray links = new JsonArray();
        String base = s.origin() + "/media/" + id.replace('-', '/');
        if (s.isSubscribed(user)) {
            links.add(obj("video-type", "FULL", "media-uri", base + ".m3u8", "video-analytics", obj("asset-id", id)));
        }
        links.add(obj("video-type", assetType.equals("TRACK") ? "PREVIEW" : "TRAILER", "media-uri", base + "-preview.mp4",
                "video-analytics", obj("asset-id", id)));
        return v2 ? obj("asset-id", id, "asset-type", assetType, "video-links", links)
                : obj("content-id", id, "asset-id", id, "asset-type", assetType, "video-links", links);
    }

    private JsonArray trackLinks(StubServer.Req r, List<String> trackIds, String user) {
        int offset = Math.max(0, Math.min(r.intP("offset", 0), trackIds.size()));
        int limit = r.intP("limit", 50);
        int end = limit <= 0 ? trackIds.size() : Math.min(trackIds.size(), offset + limit);
        JsonArray out = new JsonArray();
        for (String id : trackIds.subList(offset, end)) {
            out.add(links(id, "TRACK", user, false));
        }
        return out;
    }
}
