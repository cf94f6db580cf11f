// Backend stand-in for tests and the start commands (see StubServer): the older app's JSON API
// (com.syrelia.json), which can't be had here. Every call is a POST to /api/<endpoint> with form
// fields ("token=..&codec=..") or a JSON body; replies are JSON objects, and a failure is
// {"error":"<code>"} with the codes of com.fenberen.core.ErrorReturn (102 no token, 103 invalid or
// expired token). Purchases and subscriptions are never granted here.
package com.fenberen.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OldApi {

    /** An API failure, answered as {"error": code}. */
    static final class ApiError extends RuntimeException {
        final String code;

        ApiError(String code) {
            super(code);
            this.code = code;
        }
    }

    /** Where subscribe() (a test's stand-in for a store purchase) says a subscription came from. */
    private static final String SUBSCRIPTION_SOURCE = "AndroidPublisher";

    private final StubServer s;

    OldApi(StubServer server) {
        this.s = server;
    }

    StubServer.Reply handle(StubServer.Req r) {
        try {
            return new StubServer.Reply(200, route(r));
        } catch (ApiError e) {
            return new StubServer.Reply(200, obj("error", e.code));
        }
    }

    private JsonObject route(StubServer.Req r) {
        String path = r.path.startsWith("/") ? r.path.substring(1) : r.path;
        String[] seg = path.split("/", 3);
        String group = seg[0];
        String action = seg.length > 1 ? seg[1] : "";
        String rest = seg.length > 2 ? seg[2] : "";
        switch (group) {
            case "sessions":
                return sessions(r, action);
            case "users":
                return users(r, action);
            case "fbconnect":
            case "googleplus":
            case "amazon":
                return action.equals("purchase") ? purchase(r) : social(r, group, action);
            case "general":
                return generalStatus(auth(r));
            case "tpp":
                return tpp(r, action, rest);
            case "spotlight":
                return spotlight(r, action);
            case "stage":
                return stages(r);
            case "concerts":
                return concerts(r, action, rest);
            case "terms":
                return terms(r, action, rest);
            case "collections":
                return collections(r, action);
            case "video":
                return video(r, action);
            case "setlist":
                return setlists(r, action, rest);
            case "device":
                return device(r);
            case "packages":
                auth(r);
                return obj("packages", s.data.getAsJsonArray("billing_packages"));
            case "android":
            case "android_subscription.php":
                return purchase(r);
            case "articles":
                auth(r);
                return obj("articles", new JsonArray());
            case "notification":
                auth(r);
                return obj("notifications", new JsonArray());
            default:
                throw new ApiError("-1");
        }
    }

    // ---- sessions and accounts ----

    private StubServer.Session auth(StubServer.Req r) {
        String token = r.p("token");
        if (token == null || token.isEmpty()) {
            throw new ApiError("102");
        }
        StubServer.Session session = s.tokens.get(token);
        if (session == null || !session.valid() || !session.kind.equals("old")) {
            throw new ApiError("103");
        }
        return session;
    }

    private JsonObject sessions(StubServer.Req r, String action) {
        switch (action) {
            case "createGuestToken":
                return obj("token", s.issue("guest:" + s.randomId(), "old", StubServer.TOKEN_LIFETIME_MS));
            case "regenerateGuestToken": {
                // The old guest token may have run out; its guest (and what it kept) carries on.
                StubServer.Session old = s.tokens.remove(String.valueOf(r.p("old_guest_token")));
                String key = old != null && old.guest() ? old.userKey : "guest:" + s.randomId();
                return obj("token", s.issue(key, "old", StubServer.TOKEN_LIFETIME_MS));
            }
            case "tokeninfo": {
                StubServer.Session session = auth(r);
                long left = Math.max(0, (session.expiresAt - System.currentTimeMillis()) / 1000);
                return obj("token", r.p("token"), "expires_in", left, "guest", session.guest());
            }
            default:
                throw new ApiError("-1");
        }
    }

    private JsonObject users(StubServer.Req r, String action) {
        switch (action) {
            case "login": {
                JsonObject user = s.users.get(String.valueOf(r.p("email")).toLowerCase());
                if (user == null || !user.get("password").getAsString().equals(r.p("password"))) {
                    return obj("token", "false", "error", "340");
                }
                if (r.p("guest_token") != null) {
                    s.tokens.remove(r.p("guest_token"));
                }
                return obj("token", s.issue(user.get("email").getAsString().toLowerCase(), "old", StubServer.TOKEN_LIFETIME_MS));
            }
            case "register": {
                String email = r.p("email");
                String password = r.p("password");
                if (email == null || !email.contains("@") || password == null || password.length() < 4) {
                    throw new ApiError("101");
                }
                if (s.users.containsKey(email.toLowerCase())) {
                    throw new ApiError("340");
                }
                s.users.put(email.toLowerCase(), obj("email", email, "password", password,
                        "name", r.p("name") == null ? "" : r.p("name"), "gender", r.p("gender") == null ? "" : r.p("gender")));
                return obj("success", true);
            }
            case "accountcheck":
                return obj("status", auth(r).guest() ? "guest" : "active");
            case "subscribecheck": {
                String key = auth(r).userKey;
                boolean sub = s.isSubscribed(key);
                // "notify": a subscription this account had has run out (the home then offers renewal).
                return obj("notify", !sub && s.subscriptionExpiry(key) > 0, "expiration", sub ? s.subscriptionExpiry(key) / 1000 : 0);
            }
            case "subscribe":
                auth(r);
                return refusedPurchase();
            case "subscribesource":
                return obj("source", s.isSubscribed(auth(r).userKey) ? SUBSCRIPTION_SOURCE : "");
            case "profile": {
                StubServer.Session session = auth(r);
                JsonObject user = session.guest() ? null : s.users.get(session.userKey);
                return obj("email", user == null ? "" : StubServer.str(user, "email"),
                        "name", user == null ? "" : StubServer.str(user, "name"),
                        "gender", user == null ? "" : StubServer.str(user, "gender"));
            }
            case "profile_extended": {
                StubServer.Session session = auth(r);
                JsonArray providers = new JsonArray();
                JsonObject user = s.users.get(session.userKey);
                if (user != null && user.has("provider")) {
                    providers.add(obj("provider", StubServer.str(user, "provider")));
                }
                return obj("profile_providers", providers);
            }
            case "update": {
                StubServer.Session session = auth(r);
                JsonObject user = s.users.get(session.userKey);
                if (user == null) {
                    throw new ApiError("103");
                }
                for (String field : new String[]{"name", "gender", "password"}) {
                    if (r.p(field) != null && !r.p(field).isEmpty()) {
                        user.addProperty(field, r.p(field));
                    }
                }
                return obj("success", true);
            }
            case "retrievepassword":
                return obj("success", s.users.containsKey(String.valueOf(r.p("email")).toLowerCase()));
            case "promocode":
            case "promocode_check":
                return obj("success", false);                  // no code grants access here
            default:
                throw new ApiError("-1");
        }
    }

    /** Sign-in through another service: the access token names the account (made on first use). */
    private JsonObject social(StubServer.Req r, String provider, String action) {
        if (!action.equals("login")) {
            auth(r);
            if (action.equals("getvariables")) {
                return obj("vars", obj("publish_watched", 0));
            }
            return obj("success", true);
        }
        String accessToken = r.p("access_token");
        if (accessToken == null || accessToken.isEmpty()) {
            return obj("token", "false", "error", "101");
        }
        String key = provider + ":" + accessToken.toLowerCase();
        boolean newUser = !s.users.containsKey(key);
        if (newUser) {
            s.users.put(key, obj("email", key, "password", "", "name", "", "gender", "", "provider", provider));
        }
        return obj("token", s.issue(key, "old", StubServer.TOKEN_LIFETIME_MS), "new_user", newUser);
    }

    /**
     * Third party (TV) providers of data.json: their list, pass-through sign-in of a guest with the
     * provider's credentials (login), joining a provider to a signed-in account (link), their web
     * casts (events of concerts) and watch pings. A provider account grants no subscription: a web
     * cast is owned only by a subscriber.
     */
    private JsonObject tpp(StubServer.Req r, String action, String rest) {
        StubServer.Session session = auth(r);
        String service = action.equals("webcasts") ? rest.replace("/", "") : action;
        if (service.equals("providers")) {
            JsonArray out = new JsonArray();
            for (JsonElement p : s.data.getAsJsonArray("tpp_providers")) {
                JsonObject provider = p.getAsJsonObject();
                out.add(obj("id", StubServer.str(provider, "id"), "name", StubServer.str(provider, "name"),
                        "image_url", s.origin() + "/img/tpp/" + StubServer.str(provider, "id"), "has_login", provider.get("has_login").getAsBoolean()));
            }
            return obj("providers", out);
        }
        JsonObject provider = null;
        for (JsonElement p : s.data.getAsJsonArray("tpp_providers")) {
            if (StubServer.str(p.getAsJsonObject(), "id").equals(r.p("provider_id"))) {
                provider = p.getAsJsonObject();
            }
        }
        switch (service) {
            case "login":
            case "link": {
                if (provider == null || !provider.get("has_login").getAsBoolean()) {
                    throw new ApiError("101");
                }
                if (service.equals("login") != session.guest()) {
                    throw new ApiError("103");                 // login is a guest's, link a member's
                }
                String email = String.valueOf(r.p("email")).toLowerCase();
                boolean known = false;
                for (JsonElement a : provider.getAsJsonArray("accounts")) {
                    known |= StubServer.str(a.getAsJsonObject(), "email").equals(email)
                            && StubServer.str(a.getAsJsonObject(), "password").equals(r.p("password"));
                }
                if (!known) {
                    throw new ApiError("340");
                }
                if (service.equals("link")) {
                    return obj("success", true);
                }
                String key = "tpp:" + StubServer.str(provider, "id") + ":" + email;
                boolean newUser = !s.users.containsKey(key);
                if (newUser) {
                    s.users.put(key, obj("email", email, "password", "", "name", "", "gender", "", "provider", StubServer.str(provider, "name")));
                }
                s.tokens.remove(r.p("token"));
                return obj("token", s.issue(key, "old", StubServer.TOKEN_LIFETIME_MS), "success", true, "new_user", newUser);
            }
            case "getlist": {
                if (provider == null) {
                    throw new ApiError("101");
                }
                boolean owned = s.isSubscribed(session.userKey);
                JsonArray events = new JsonArray();
                for (JsonElement e : provider.getAsJsonArray("events")) {
                    JsonObject event = e.getAsJsonObject();
                    JsonObject c = s.concert(StubServer.str(event, "concert_id"));
                    JsonArray types = new JsonArray();
                    for (JsonElement t : event.getAsJsonArray("webcast_types")) {
                        types.add(obj("id", StubServer.str(t.getAsJsonObject(), "id"), "type", StubServer.str(t.getAsJsonObject(), "type"), "owned", owned,
                                "play_url", owned ? mediaUrl(StubServer.str(c, "id"), 0, false, r) : ""));
                    }
                    java.time.LocalDateTime at = java.time.LocalDateTime.parse(StubServer.str(event, "date").replace(' ', 'T'));
                    events.add(obj("id", StubServer.str(event, "id"), "name", StubServer.str(c, "name"), "artist_name", StubServer.str(c, "artist"),
                            "description", StubServer.str(c, "description"), "date", StubServer.str(event, "date"),
                            "dateUTC", at.atZone(java.time.ZoneId.of(StubServer.str(event, "timezone"))).withZoneSameInstant(java.time.ZoneOffset.UTC).toLocalDateTime().toString().replace('T', ' '),
                            "timezone", StubServer.str(event, "timezone"), "venue", StubServer.str(c, "venue"),
                            "image_url", s.origin() + "/img/concert/" + StubServer.str(c, "id") + "/4x3", "provider", StubServer.str(provider, "name"), "webcast_types", types));
                }
                return obj("events", events);
            }
            case "ping":
                for (JsonElement p : s.data.getAsJsonArray("tpp_providers")) {
                    if (provider != null && provider != p) {
                        continue;
                    }
                    for (JsonElement e : p.getAsJsonObject().getAsJsonArray("events")) {
                        for (JsonElement t : e.getAsJsonObject().getAsJsonArray("webcast_types")) {
                            if (StubServer.str(e.getAsJsonObject(), "id").equals(r.p("event_id"))
                                    && StubServer.str(t.getAsJsonObject(), "id").equals(r.p("webcast_type_id"))) {
                                return obj("success", true);
                            }
                        }
                    }
                }
                throw new ApiError("110");
            default:
                throw new ApiError("-1");
        }
    }

    private JsonObject generalStatus(StubServer.Session session) {
        JsonArray active = new JsonArray();
        if (s.isSubscribed(session.userKey)) {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
            active.add(obj("expiration", fmt.format(new Date(s.subscriptionExpiry(session.userKey)))));
        }
        JsonArray recurring = new JsonArray();
        if (s.isSubscribed(session.userKey)) {
            recurring.add(obj("id", "1", "ondate", "", "active", "1", "payment_method", SUBSCRIPTION_SOURCE));
        }
        return obj("active_packages", active, "active_recurring", recurring);
    }

    /**
     * A store purchase reported by the app (android/purchase, amazon/purchase). The server would ask
     * the store; here the store's record is the subscription that only a test's subscribe() makes.
     * Without it, or for a package not on offer, the purchase is refused: nothing is granted here.
     */
    private JsonObject purchase(StubServer.Req r) {
        StubServer.Session session = auth(r);
        boolean offered = false;
        for (JsonElement p : s.data.getAsJsonArray("billing_packages")) {
            offered |= p.getAsJsonObject().get("id").getAsString().equals(r.p("package_id"));
        }
        if (!offered || !s.isSubscribed(session.userKey)) {
            return refusedPurchase();
        }
        return obj("success", true, "status", obj("error", 0));
    }

    private static JsonObject refusedPurchase() {
        return obj("success", false, "status", obj("error", 1, "errorDescription", "Purchases are not taken by this server"));
    }

    // ---- catalogue ----

    private JsonObject spotlight(StubServer.Req r, String action) {
        StubServer.Session session = auth(r);
        JsonArray tiers = s.data.getAsJsonArray("spotlight_tiers");
        if (action.equals("gettiers")) {
            JsonArray out = new JsonArray();
            for (JsonElement t : tiers) {
                JsonObject tier = t.getAsJsonObject();
                out.add(obj("title", StubServer.str(tier, "title"), "tier", StubServer.str(tier, "tier"),
                        "system_label", StubServer.str(tier, "system_label")));
            }
            return obj("spotlight_tiers", out);
        }
        String wanted = String.valueOf(r.p("tier"));
        for (JsonElement t : tiers) {
            JsonObject tier = t.getAsJsonObject();
            // "default" (the label a spotlight screen starts with) is the first tier.
            boolean first = wanted.equals("default") && t == tiers.get(0);
            if (!first && !wanted.equals(StubServer.str(tier, "system_label")) && !wanted.equals(StubServer.str(tier, "tier"))) {
                continue;
            }
            JsonArray datasets = new JsonArray();
            for (JsonElement d : tier.getAsJsonArray("datasets")) {
                JsonObject def = d.getAsJsonObject();
                String source = StubServer.str(def, "source");
                JsonArray results = new JsonArray();
                if (def.get("type").getAsString().equals("tracks")) {
                    for (JsonObject c : s.concerts()) {
                        for (int n = 1; n <= c.getAsJsonArray("tracks").size(); n++) {
                            if (StubServer.free(StubServer.track(c, n))) {
                                results.add(trackHash(c, n, session, r));
                            }
                        }
                    }
                } else if (source.equals("stages")) {
                    // Both orientations: the app shows the "ipad wide" ones in landscape, the others in portrait.
                    results = stageList("iphone", "iphone retina");
                    results.addAll(stageList("ipad", "ipad wide"));
                } else if (source.equals("mini promo")) {
                    results = stageList(source, "iphone retina");
                } else {
                    for (JsonObject c : ordered(source)) {
                        results.add(concertHash(c, session, r));
                    }
                }
                JsonObject set = obj("type", StubServer.str(def, "type"), "title", StubServer.str(def, "title"), "results", results);
                if (def.has("id")) {
                    set.addProperty("id", StubServer.str(def, "id"));
                }
                datasets.add(set);
            }
            return obj("datasets", datasets);
        }
        throw new ApiError("200");
    }

    private List<JsonObject> ordered(String source) {
        List<JsonObject> list = s.concerts();
        if (source.equals("featured")) {
            list.removeIf(c -> !c.get("featured").getAsBoolean());
        } else {
            sort(list, source.equals("newest") ? "createddesc" : "watch_rank");
        }
        return list;
    }

    private JsonObject stages(StubServer.Req r) {
        auth(r);
        String type = r.p("type") == null ? "iphone" : r.p("type").trim();
        String size = r.p("size") == null ? "iphone retina" : r.p("size").trim();
        return obj("stages", stageList(type, size));
    }

    private JsonArray stageList(String type, String size) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("stages")) {
            JsonObject stage = e.getAsJsonObject();
            if (stage.get("type").getAsString().equalsIgnoreCase(type)) {
                JsonObject copy = obj("concert_id", StubServer.str(stage, "concert_id"), "type", size,
                        "label", StubServer.str(stage, "label"),
                        "image", s.origin() + "/img/stage/" + StubServer.str(stage, "concert_id") + "/" + size.replace(' ', '_'),
                        "id", StubServer.str(stage, "concert_id"));
                copy.add("params", stage.has("params") ? stage.get("params") : new JsonObject());
                out.add(copy);
            }
        }
        return out;
    }

    /**
     * terms/getlist/<type>: the browse terms computed from the concerts: "Genre" the genres that
     * have concerts, "Decade" the decades of the concert years ("1990s"), "A-Z" the first letters
     * of the artists. Each goes back as a filters[<type>] value of concerts/getlist.
     */
    private JsonObject terms(StubServer.Req r, String action, String type) {
        auth(r);
        if (!action.equals("getlist")) {
            throw new ApiError("-1");
        }
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        for (JsonObject c : s.concerts()) {
            switch (type.toLowerCase(Locale.US)) {
                case "genre":
                    names.add(genreTitle(c));
                    break;
                case "decade":
                    names.add(c.get("year").getAsString().substring(0, 3) + "0s");
                    break;
                case "a-z":
                    names.add(c.get("artist").getAsString().substring(0, 1).toUpperCase(Locale.US));
                    break;
                default:
                    throw new ApiError("101");
            }
        }
        JsonArray out = new JsonArray();
        for (String name : names) {
            out.add(obj("term", name, "image", s.origin() + "/img/term/" + norm(type) + "/" + norm(name)));
        }
        return obj("terms", out);
    }

    private JsonObject concerts(StubServer.Req r, String action, String rest) {
        StubServer.Session session = auth(r);
        List<JsonObject> list;
        switch (action) {
            case "info": {
                JsonObject c = s.concert(rest);
                if (c == null) {
                    throw new ApiError("110");
                }
                JsonObject hash = concertHash(c, session, r);
                JsonArray songs = new JsonArray();
                for (int n = 1; n <= c.getAsJsonArray("tracks").size(); n++) {
                    songs.add(trackHash(c, n, session, r));
                }
                hash.add("songs", songs);
                boolean live = c.has("live") && c.get("live").getAsBoolean();
                hash.addProperty("asset_type", live ? "live" : "vod");
                hash.addProperty("play_URL", playUrl(c, session, r));
                return hash;
            }
            case "related": {
                JsonObject c = s.concert(rest);
                if (c == null) {
                    throw new ApiError("110");
                }
                list = s.concerts();
                list.removeIf(o -> o == c || !(o.get("genre").equals(c.get("genre")) || o.get("artist").equals(c.get("artist"))));
                break;
            }
            case "qellotv": {
                list = s.concerts();
                if (!rest.isEmpty()) {
                    list.removeIf(o -> !norm(o.get("genre").getAsString()).equals(norm(rest)));
                }
                sort(list, "watch_rank");
                break;
            }
            case "rate": {
                if (s.concert(rest) == null) {
                    throw new ApiError("110");
                }
                s.state(session.userKey).ratings.put(rest, String.valueOf(r.p("rating")));
                return obj("success", true);
            }
            case "purchase":
                return refusedPurchase();
            case "getlist":
                list = filtered(r, session, rest);
                break;
            default:
                throw new ApiError("-1");
        }
        int total = list.size();
        int start = Math.max(0, Math.min(r.intP("start_record", 0), total));
        // end_record is the last index wanted (the app asks for 30 with end_record 29, Concerts.getMaxConcertsValue).
        int end = r.intP("end_record", 0) > 0 ? Math.min(r.intP("end_record", 0) + 1, total) : total;
        JsonArray out = new JsonArray();
        for (JsonObject c : list.subList(start, Math.max(start, end))) {
            JsonObject hash = concertHash(c, session, r);
            if (action.equals("qellotv")) {     // Fenberen TV plays each concert of the channel whole (track 0)
                hash.addProperty("play_URL", playUrl(c, session, r));
                hash.addProperty("track", "0");
            }
            out.add(hash);
        }
        return obj("concerts", out, "total_records", total);
    }

    /** concerts/getlist/[search]: search text, property and filters[...] arguments, collection. */
    private List<JsonObject> filtered(StubServer.Req r, StubServer.Session session, String search) {
        List<JsonObject> list = s.concerts();
        if (!search.trim().isEmpty()) {
            String q = norm(search);
            list.removeIf(c -> !(norm(c.get("name").getAsString()).contains(q) || norm(c.get("artist").getAsString()).contains(q)
                    || norm(c.get("genre").getAsString()).contains(q) || norm(c.get("venue").getAsString()).contains(q)
                    || norm(c.get("tags").toString()).contains(q)));
        }
        if ("WatchLater".equalsIgnoreCase(r.p("collection"))) {
            List<String> saved = s.state(session.userKey).watchLater;
            list.removeIf(c -> saved.stream().noneMatch(k -> k.split("/")[0].equals(c.get("id").getAsString())));
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String name = e.getKey().toLowerCase(Locale.US);
            String key = name.startsWith("filters[") && name.endsWith("]") ? name.substring(8, name.length() - 1) : name;
            String v = norm(e.getValue());
            switch (key) {
                case "orderby":
                case "order":
                    sort(list, e.getValue());
                    break;
                case "featured":
                    list.removeIf(c -> !c.get("featured").getAsBoolean());
                    break;
                case "tag":
                case "tags":
                    list.removeIf(c -> !norm(c.get("tags").toString()).contains(v));
                    break;
                case "genre":
                    list.removeIf(c -> !norm(c.get("genre").getAsString()).equals(v) && !norm(genreTitle(c)).equals(v));
                    break;
                case "artist":
                case "artist_name":
                    list.removeIf(c -> !norm(c.get("artist").getAsString()).equals(v));
                    break;
                case "a-z":
                    list.removeIf(c -> v.isEmpty() || !norm(c.get("artist").getAsString()).startsWith(v.substring(0, 1)));
                    break;
                case "decade":
                    list.removeIf(c -> v.length() < 3 || !c.get("year").getAsString().startsWith(v.substring(0, 3)));
                    break;
                case "year":
                case "venue":
                    list.removeIf(c -> !norm(c.get(key).getAsString()).equals(v));
                    break;
                default:
                    break;                                          // token, codec, paging, app fields
            }
        }
        return list;
    }

    private static void sort(List<JsonObject> list, String order) {
        Comparator<JsonObject> by;
        switch (String.valueOf(order).toLowerCase(Locale.US)) {
            case "createddesc":
                by = Comparator.comparing((JsonObject c) -> c.get("created").getAsString()).reversed();
                break;
            case "watch_rank":
                by = Comparator.comparingInt(c -> c.get("watch_rank").getAsInt());
                break;
            case "artist":
                by = Comparator.comparing(c -> c.get("artist").getAsString());
                break;
            default:
                by = Comparator.comparing(c -> c.get("name").getAsString());
        }
        Collections.sort(list, by);
    }

    /** Compares terms the way the app writes them: "R & B", "r - b" and "r-b" are one. */
    static String norm(String text) {
        return String.valueOf(text).toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "");
    }

    private String genreTitle(JsonObject concert) {
        for (JsonElement g : s.data.getAsJsonArray("genres")) {
            if (g.getAsJsonObject().get("id").equals(concert.get("genre"))) {
                return g.getAsJsonObject().get("title").getAsString();
            }
        }
        return concert.get("genre").getAsString();
    }

    private JsonObject concertHash(JsonObject c, StubServer.Session session, StubServer.Req r) {
        String id = c.get("id").getAsString();
        String img = s.origin() + "/img/concert/" + id + "/";
        int seconds = 0;
        JsonArray promo = new JsonArray();
        String preview = null;
        for (int n = 1; n <= c.getAsJsonArray("tracks").size(); n++) {
            JsonObject t = StubServer.track(c, n);
            seconds += t.get("duration").getAsInt();
            if (StubServer.free(t)) {
                String url = mediaUrl(id, n, true, r);
                preview = preview == null ? url : preview;
                promo.add(obj("concert_id", id, "track_number", String.valueOf(n), "song_URL_20s", url));
            }
        }
        JsonObject hash = obj("concert_id", id, "concert_name", StubServer.str(c, "name"), "title", StubServer.str(c, "name"),
                "artist_name", StubServer.str(c, "artist"), "genre", genreTitle(c), "venue", StubServer.str(c, "venue"),
                "concert_date", StubServer.str(c, "year"), "concert_duration", String.valueOf(seconds),
                "description", StubServer.str(c, "description"), "image", img + "image", "image3x4", img + "3x4",
                "image4x3", img + "4x3", "image2x2", img + "2x2", "owned", s.isSubscribed(session.userKey),
                "promo_tracks", promo, "collections", collectionsOf(session, id));
        if (preview != null) {
            hash.addProperty("song_URL_20s", preview);
        }
        return hash;
    }

    private JsonObject trackHash(JsonObject c, int n, StubServer.Session session, StubServer.Req r) {
        String id = c.get("id").getAsString();
        JsonObject t = StubServer.track(c, n);
        boolean playable = StubServer.free(t) || s.isSubscribed(session.userKey);
        // Only free tracks, or any track for a subscriber, get the full stream; others a preview.
        // "promo" non-zero marks a track the app lets this user play (VideoPlayingFragment.getTrackLockedStatus).
        String url = mediaUrl(id, n, !playable, r);
        int d = t.get("duration").getAsInt();
        return obj("concert_id", id, "concert_name", StubServer.str(c, "name"), "artist_name", StubServer.str(c, "artist"),
                "track", String.valueOf(n), "track_number", String.valueOf(n), "song_name", StubServer.str(t, "title"),
                "title", StubServer.str(t, "title"), "song_time", String.format("%d:%02d", d / 60, d % 60),
                "image", s.origin() + "/img/concert/" + id + "/4x3", "image4x3", s.origin() + "/img/concert/" + id + "/4x3",
                "promo", playable ? "1" : "0", "song_URL", url, "play_URL", url,
                "song_URL_20s", mediaUrl(id, n, true, r), "collections", collectionsOf(session, id + "/" + n));
    }

    /** The whole concert's stream: full for a subscriber, else a preview; a live concert's is live. */
    private String playUrl(JsonObject c, StubServer.Session session, StubServer.Req r) {
        boolean live = c.has("live") && c.get("live").getAsBoolean();
        return mediaUrl(c.get("id").getAsString(), 0, !s.isSubscribed(session.userKey), r).replace("/0.m3u8", live ? "/live.m3u8" : "/0.m3u8");
    }

    /** Stream links carry the session token (the app checks that a link holds its current token). */
    private String mediaUrl(String concertId, int track, boolean preview, StubServer.Req r) {
        return s.origin() + "/media/" + concertId + "/" + track + (preview ? "-20s.mp4" : ".m3u8")
                + "?token=" + r.p("token") + "&codec=" + (r.p("codec") == null ? "" : r.p("codec"));
    }

    private JsonArray collectionsOf(StubServer.Session session, String key) {
        JsonArray out = new JsonArray();
        if (s.state(session.userKey).watchLater.contains(key)) {
            out.add(new JsonPrimitive("WatchLater"));
        }
        return out;
    }

    private JsonObject collections(StubServer.Req r, String action) {
        StubServer.Session session = auth(r);
        String cid = String.valueOf(r.p("concert_id"));
        if (s.concert(cid) == null) {
            throw new ApiError("110");
        }
        String key = action.endsWith("track") ? cid + "/" + r.p("track_number") : cid;
        List<String> saved = s.state(session.userKey).watchLater;
        synchronized (saved) {
            saved.remove(key);
            if (action.startsWith("add")) {
                saved.add(key);
            }
        }
        return obj("success", true);
    }

    // ---- playback, devices ----

    private JsonObject video(StubServer.Req r, String action) {
        StubServer.Session session = auth(r);
        StubServer.UserState st = s.state(session.userKey);
        if (action.equals("recent")) {
            int limit = r.intP("limit", 40);
            List<JsonObject> items;
            synchronized (st.recent) {
                items = new ArrayList<>(st.recent.values());
            }
            Collections.reverse(items);
            JsonArray out = new JsonArray();
            for (JsonObject item : items.subList(0, Math.min(limit, items.size()))) {
                out.add(item);
            }
            return obj("results", out);
        }
        if (!action.equals("ping")) {
            throw new ApiError("-1");
        }
        String cid = String.valueOf(r.p("concert_id"));
        if (s.concert(cid) == null) {
            throw new ApiError("110");
        }
        String track = "-1".equals(r.p("track")) || r.p("track") == null ? "0" : r.p("track");
        synchronized (st.recent) {
            st.recent.remove(cid);                                    // newest last, one per concert
            st.recent.put(cid, obj("concert_id", cid, "track_id", track,
                    "time_played", String.valueOf(r.intP("time_played", 0)),
                    "current_stream_position", String.valueOf(r.intP("current_position", 0))));
        }
        return obj("success", true);
    }

    private JsonObject device(StubServer.Req r) {
        StubServer.Session session = auth(r);
        if (r.p("device_id") == null || r.p("push_id") == null) {
            throw new ApiError("101");
        }
        // The app sends an empty push id when the device unregisters.
        if (r.p("push_id").isEmpty()) {
            s.state(session.userKey).pushIds.remove(r.p("device_id"));
        } else {
            s.state(session.userKey).pushIds.put(r.p("device_id"), r.p("push_id"));
        }
        return obj("success", true);
    }

    // ---- setlists ----

    private JsonObject setlists(StubServer.Req r, String action, String id) {
        StubServer.Session session = auth(r);
        Map<String, JsonObject> mine = s.state(session.userKey).setlists;
        synchronized (mine) {
            switch (action) {
                case "getlist":
                case "featured": {
                    JsonArray out = new JsonArray();
                    boolean featured = action.equals("featured");
                    Iterable<JsonElement> source = featured ? s.data.getAsJsonArray("setlists") : toArray(mine.values());
                    for (JsonElement e : source) {
                        // A list entry carries its track count.
                        JsonObject hash = setlistHash(e.getAsJsonObject(), featured, session, r);
                        hash.addProperty("tracks", String.valueOf(hash.getAsJsonArray("tracks").size()));
                        out.add(hash);
                    }
                    return obj("setlists", out);
                }
                case "info":
                    return setlistHash(find(mine, id), !mine.containsKey(id), session, r);
                case "delete":
                case "deleteTrack":
                    break;
                default:
                    // Making and changing setlists is for subscribers only.
                    if (!s.isSubscribed(session.userKey)) {
                        throw new ApiError("-1");
                    }
            }
            switch (action) {
                case "create": {
                    String name = r.p("name");
                    if (name == null || name.trim().isEmpty()) {
                        throw new ApiError("150");
                    }
                    String newId = s.nextId();
                    mine.put(newId, obj("setlist_id", newId, "name", name.trim(), "tracks", new JsonArray()));
                    return obj("success", true, "setlist_id", newId);
                }
                case "copy": {
                    JsonObject from = find(mine, id);
                    String newId = s.nextId();
                    JsonArray tracks = new JsonArray();
                    tracks.addAll(from.getAsJsonArray("tracks"));
                    mine.put(newId, obj("setlist_id", newId, "name", StubServer.str(from, "name"), "tracks", tracks));
                    return obj("success", true, "setlist_id", newId);
                }
                default:
                    break;
            }
            JsonObject list = mine.get(id);
            if (list == null) {
                throw new ApiError("160");
            }
            JsonArray tracks = list.getAsJsonArray("tracks");
            switch (action) {
                case "delete":
                    mine.remove(id);
                    return obj("success", true);
                case "deleteTrack": {
                    JsonArray kept = new JsonArray();
                    for (JsonElement t : tracks) {
                        JsonArray pair = t.getAsJsonArray();
                        if (!(pair.get(0).getAsString().equals(r.p("delete[concert_id]")) && pair.get(1).getAsString().equals(r.p("delete[track]")))) {
                            kept.add(pair);
                        }
                    }
                    list.add("tracks", kept);
                    return obj("success", kept.size() < tracks.size());
                }
                case "add":
                case "update": {
                    String field = action.equals("add") ? "additions" : "setlist";
                    JsonArray result = new JsonArray();
                    if (action.equals("add")) {
                        result.addAll(tracks);
                    }
                    for (int i = 0; r.p(field + "[" + i + "][concert_id]") != null; i++) {
                        String cid = r.p(field + "[" + i + "][concert_id]");
                        String track = String.valueOf(r.p(field + "[" + i + "][track]"));
                        JsonObject c = s.concert(cid);
                        if (c == null || StubServer.track(c, parse(track)) == null) {
                            throw new ApiError("110");
                        }
                        JsonArray pair = new JsonArray();
                        pair.add(new JsonPrimitive(cid));
                        pair.add(new JsonPrimitive(track));
                        result.add(pair);
                    }
                    list.add("tracks", result);
                    return obj("success", true);
                }
                default:
                    throw new ApiError("-1");
            }
        }
    }

    /** A user's own setlist or a featured one. */
    private JsonObject find(Map<String, JsonObject> mine, String id) {
        if (mine.containsKey(id)) {
            return mine.get(id);
        }
        for (JsonElement e : s.data.getAsJsonArray("setlists")) {
            if (e.getAsJsonObject().get("setlist_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("160");
    }

    /** A setlist (its id under both names) with its tracks; a featured one is shared (not editable). */
    private JsonObject setlistHash(JsonObject list, boolean shared, StubServer.Session session, StubServer.Req r) {
        JsonArray tracks = new JsonArray();
        String image = s.origin() + "/img/setlist/" + StubServer.str(list, "setlist_id") + "/";
        for (JsonElement t : list.getAsJsonArray("tracks")) {
            JsonArray pair = t.getAsJsonArray();
            JsonObject c = s.concert(pair.get(0).getAsString());
            int n = parse(pair.get(1).getAsString());
            if (c != null && StubServer.track(c, n) != null) {
                tracks.add(trackHash(c, n, session, r));
            }
        }
        return obj("setlist_id", StubServer.str(list, "setlist_id"), "id", StubServer.str(list, "setlist_id"), "name", StubServer.str(list, "name"),
                "shared", shared, "tracks", tracks, "image4x3", image + "4x3", "image3x4", image + "3x4");
    }

    private static JsonArray toArray(Iterable<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (Iterator<JsonObject> it = items.iterator(); it.hasNext(); ) {
            out.add(it.next());
        }
        return out;
    }

    private static int parse(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** {k1: v1, k2: v2, ...} from Strings, Numbers, Booleans and JsonElements. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v != null) {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }
}
