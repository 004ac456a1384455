/*
 * Stand-in for the app's REST backend (not available here): in-memory, serving the contract of ../shared/API.md under
 * /v1 on a loopback port. NanoHTTPD is the HTTP front end: like a production front end it accepts the picture upload's
 * header line "Content-Type : image/jpeg" (a space before the colon), which the JDK's own server refuses. The data
 * starts empty but for a small catalogue of activity types; the app's calls create the rest.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public final class RestServer {

    interface Handler {
        Object handle(Req r);
    }

    /** An answer with an error status and the body {"meta":{"code","message","errors"}} of API.md §1.2. */
    @SuppressWarnings("serial")
    static final class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** A body that isn't JSON, such as a picture. */
    static final class Raw {
        final String mime;
        final byte[] bytes;

        Raw(String mime, byte[] bytes) {
            this.mime = mime;
            this.bytes = bytes;
        }
    }

    /** One request: its path values, query, headers (lowercase names), body and, with a valid token, its user. */
    static final class Req {
        final Map<String, String> query, headers;
        final byte[] body;
        final List<String> args = new ArrayList<>();
        final Store store;
        Store.Session session;
        Store.User user;
        private JsonObject json;

        Req(Store store, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.store = store;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String arg(int i) {
            return args.get(i);
        }

        JsonObject json() {
            if (json == null) {
                try {
                    JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                    json = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                } catch (JsonParseException e) {
                    throw new ApiError(400, 1001, "Body is not JSON");
                }
            }
            return json;
        }

        String q(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        Double qDouble(String key) {
            try {
                return q(key) == null ? null : Double.valueOf(q(key));
            } catch (NumberFormatException e) {
                throw new ApiError(400, 1001, "Bad number: " + key);
            }
        }

        Long qLong(String key) {
            Double d = qDouble(key);
            return d == null ? null : d.longValue();
        }

        String base() {
            return "http://" + headers.getOrDefault("host", "127.0.0.1") + "/v1";
        }

        Views views() {
            return new Views(store, user, base());
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Handler handler;

        Route(String method, Pattern path, boolean auth, Handler handler) {
            this.method = method;
            this.path = path;
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final Store store = new Store();
    private final Accounts accounts = new Accounts(store);
    private final List<Route> routes = new ArrayList<>();
    private final Front front;

    private RestServer(int port) {
        front = new Front(port);
        Plans plans = new Plans(store);
        Places places = new Places(store);
        on("POST", "/auth/login", false, accounts::login);
        on("POST", "/auth/logout", false, accounts::logout);
        on("POST", "/users", false, accounts::create);
        on("GET", "/users/me", true, accounts::me);
        on("PUT", "/users/me", true, accounts::edit);
        on("DELETE", "/users/me", true, accounts::delete);
        on("GET", "/users/me/quotas", true, accounts::quota);
        on("PUT", "/users/me/notifications", true, accounts::registerPush);
        on("PUT", "/users/me/picture", true, accounts::uploadPicture);
        on("GET", "/pictures/{id}.jpg", false, accounts::picture);
        on("PUT", "/users/me/location", true, accounts::location);
        on("POST", "/users/me/contacts/import", true, accounts::importContacts);
        on("GET", "/users/me/contacts", true, accounts::contacts);
        on("GET", "/users/me/contacts/last_met", true, accounts::lastMet);
        on("GET", "/places/search", true, places::search);
        on("GET", "/places/{id}", true, places::get);
        on("POST", "/places", true, places::add);
        on("GET", "/activity_types", true, places::activityTypes);
        on("GET", "/plans", true, plans::list);
        on("POST", "/plans", true, plans::create);
        on("GET", "/plans/{id}", true, plans::get);
        on("PUT", "/plans/{id}", true, plans::update);
        on("PATCH", "/plans/{id}", true, plans::cancel);
        on("GET", "/plans-token/{token}", false, plans::getByToken);
        on("POST", "/plans-token/{token}/invitations", true, plans::connect);
        on("GET", "/plans-token/{token}/comments", false, plans::commentsByToken);
        on("POST", "/plans/{id}/share", true, plans::share);
        on("PUT", "/plans/{id}/invitations/me/location", true, plans::shareLocation);
        on("DELETE", "/plans/{id}/invitations/me/location", true, plans::hideLocation);
        on("PUT", "/plans/{id}/invitations/{contact}/delivered", true, plans::delivered);
        on("PUT", "/plans/{id}/invitations/{contact}", true, plans::reply);
        on("POST", "/plans/{id}/mute", true, plans::mute);
        on("DELETE", "/plans/{id}/mute", true, plans::unmute);
        on("PUT", "/plans/{id}/calendar_event", true, plans::setCalendarEvent);
        on("DELETE", "/plans/{id}/calendar_event", true, plans::deleteCalendarEvent);
        on("GET", "/plans/{id}/dates", true, plans::dates);
        on("POST", "/plans/{id}/dates", true, plans::proposeDate);
        on("POST", "/plans/{id}/dates/{item}/votes", true, r -> plans.vote(r, true, true));
        on("DELETE", "/plans/{id}/dates/{item}/votes", true, r -> plans.vote(r, true, false));
        on("GET", "/plans/{id}/places", true, plans::places);
        on("POST", "/plans/{id}/places", true, plans::proposePlace);
        on("POST", "/plans/{id}/places/{item}/votes", true, r -> plans.vote(r, false, true));
        on("DELETE", "/plans/{id}/places/{item}/votes", true, r -> plans.vote(r, false, false));
        on("GET", "/plans/{id}/comments", true, plans::comments);
        on("POST", "/plans/{id}/comments", true, plans::postComment);
        on("GET", "/plans/{id}/comments/preview", true, plans::commentPreview);
        on("DELETE", "/plans/{id}/comments/{comment}", true, plans::deleteComment);
    }

    /** A path such as "/plans/{id}/comments", relative to /v1; each {name} matches one path segment. */
    private void on(String method, String path, boolean auth, Handler handler) {
        StringBuilder regex = new StringBuilder();
        for (String part : path.split("\\{[a-z]+}", -1)) {
            if (regex.length() > 0) regex.append("([^/]+)");
            regex.append(Pattern.quote(part));
        }
        routes.add(new Route(method, Pattern.compile(regex.toString()), auth, handler));
    }

    /** Status, content type and body of one request; every request runs alone under the store's lock. */
    private Object[] dispatch(String method, String uri, Map<String, String> query, Map<String, String> headers, byte[] body) {
        synchronized (store) {
            try {
                if (!uri.startsWith("/v1/")) throw new ApiError(404, 9001, "Not found");
                String path = uri.substring(3);
                for (Route route : routes) {
                    Matcher m = route.path.matcher(path);
                    if (!route.method.equals(method) || !m.matches()) continue;
                    Req r = new Req(store, query, headers, body);
                    for (int i = 1; i <= m.groupCount(); i++) r.args.add(m.group(i));
                    String token = headers.get("x-user-token");
                    r.session = token == null ? null : store.sessions.get(token);
                    r.user = r.session == null ? null : r.session.user;
                    if (route.auth && r.user == null) throw new ApiError(401, 3003, "Missing or unknown X-User-Token");
                    Object out = route.handler.handle(r);
                    if (out instanceof Raw) return new Object[]{200, ((Raw) out).mime, ((Raw) out).bytes};
                    byte[] bytes = out == null ? new byte[0] : Views.GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
                    return new Object[]{200, Views.JSON, bytes};
                }
                throw new ApiError(404, 9001, "Not found");
            } catch (ApiError e) {
                JsonObject meta = new JsonObject();
                meta.addProperty("code", e.code);
                meta.addProperty("message", e.getMessage());
                // The same code in the per-field list, which account creation reads its message from.
                JsonArray errors = new JsonArray();
                errors.add(meta.deepCopy());
                meta.add("errors", errors);
                JsonObject error = new JsonObject();
                error.add("meta", meta);
                return new Object[]{e.status, Views.JSON, Views.GSON.toJson(error).getBytes(StandardCharsets.UTF_8)};
            } catch (RuntimeException e) {
                e.printStackTrace();
                return new Object[]{500, Views.JSON, new byte[0]};
            }
        }
    }

    private final class Front extends NanoHTTPD {

        Front(int port) {
            super("127.0.0.1", port);
        }

        @Override
        @SuppressWarnings("deprecation")
        public Response serve(IHTTPSession session) {
            byte[] body;
            try {
                String length = session.getHeaders().get("content-length");
                body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
                new DataInputStream(session.getInputStream()).readFully(body);
            } catch (IOException | NumberFormatException e) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Bad body");
            }
            Object[] out = dispatch(session.getMethod().name(), session.getUri(), session.getParms(), session.getHeaders(), body);
            byte[] bytes = (byte[]) out[2];
            return newFixedLengthResponse(Response.Status.lookup((Integer) out[0]), (String) out[1], new ByteArrayInputStream(bytes), bytes.length);
        }

        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static RestServer start() {
        return start(0);
    }

    private static RestServer start(int port) {
        RestServer server = new RestServer(port);
        try {
            server.front.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot bind 127.0.0.1:" + port, e);
        }
        return server;
    }

    public int port() {
        return front.getListeningPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/v1";
    }

    /** Empties the data, as a freshly started server has it. */
    public void clear() {
        synchronized (store) {
            store.clear();
        }
    }

    public void stop() {
        front.stop();
    }

    /**
     * Creates an account the way POST /users does for a phone number verified by the sign-in stand-in (provider
     * "firebase", provider_id "uid-" + the number's digits, as the stand-in derives it), and returns its access token.
     */
    public String signIn(String phone, String firstName, String lastName) {
        String digits = phone.replaceAll("[^0-9]", "");
        JsonObject b = new JsonObject();
        b.addProperty("provider_code", "firebase");
        b.addProperty("provider_id", "uid-" + digits);
        b.addProperty("phone", phone);
        b.addProperty("firstname", firstName);
        b.addProperty("lastname", lastName);
        String body = request(null, "POST", "/users", Views.GSON.toJson(b), "Bearer idtoken-" + digits);
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("data").get("access_token").getAsString();
    }

    /**
     * Runs one call through the same handlers as an HTTP request, as the account with this token (null: none), e.g.
     * request(token, "POST", "/plans", "{\"what\":\"Lunch\",\"invitees\":[3]}"). The path is relative to /v1 and may
     * carry a query. Returns the body of a 2xx answer; any other status throws IllegalStateException.
     */
    public String request(String token, String method, String pathAndQuery, String jsonBody) {
        return request(token, method, pathAndQuery, jsonBody, null);
    }

    private String request(String token, String method, String pathAndQuery, String jsonBody, String authorization) {
        Map<String, String> headers = new HashMap<>(), query = new HashMap<>();
        headers.put("host", "127.0.0.1:" + port());
        if (token != null) headers.put("x-user-token", token);
        if (authorization != null) headers.put("authorization", authorization);
        String[] parts = pathAndQuery.split("\\?", 2);
        try {
            if (parts.length > 1) {
                for (String pair : parts[1].split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        byte[] body = jsonBody == null ? new byte[0] : jsonBody.getBytes(StandardCharsets.UTF_8);
        Object[] out = dispatch(method, "/v1" + parts[0], query, headers, body);
        String text = new String((byte[]) out[2], StandardCharsets.UTF_8);
        int status = (Integer) out[0];
        if (status / 100 != 2) throw new IllegalStateException("HTTP " + status + " " + method + " " + pathAndQuery + ": " + text);
        return text;
    }

    public int userCount() {
        synchronized (store) {
            return store.users.size();
        }
    }

    /** Runs the server alone on the port args[0] (default: a free one) and prints its base URL. */
    public static void main(String[] args) throws InterruptedException {
        RestServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }
}
