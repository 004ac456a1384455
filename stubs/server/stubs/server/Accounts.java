/*
 * Stand-in for the app's REST backend (not available here): in-memory; accounts, sessions, push registration, profile
 * pictures, the user's location, SMS quota and contacts (import and matching by phone number, by name and by
 * distance, recently met). ../shared/API.md §2.1, §2.5, §4, §7.2.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.RestServer.ApiError;
import stubs.server.RestServer.Req;

import static stubs.server.Views.str;

final class Accounts {

    /** What "nearby" means when the app asks for contacts with radius 0, in metres. */
    static final int DEFAULT_RADIUS = 10_000;

    private final Store store;

    Accounts(Store store) {
        this.store = store;
    }

    /** The sign-in service's ID token is not checked beyond being there. */
    private static void requireBearer(Req r) {
        String auth = r.headers.get("authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            throw new ApiError(401, 3003, "Missing Bearer token");
        }
    }

    private JsonObject newSession(Req r, Store.User u, String deviceId) {
        Store.Session s = new Store.Session();
        s.user = u;
        s.deviceId = deviceId;
        String token = Store.token();
        store.sessions.put(token, s);
        return answer(r, u, token);
    }

    private JsonObject answer(Req r, Store.User u, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("access_token", token);
        d.add("user", new Views(store, u, r.base()).account(u));
        return Views.data(d);
    }

    Object login(Req r) {
        requireBearer(r);
        JsonObject b = r.json();
        Store.User u = store.userByProvider(str(b, "provider_code"), str(b, "provider_id"));
        // 3011 maps to AUTH_ACCESS_FORBIDDEN, which the app takes for an account still to create.
        if (u == null) throw new ApiError(401, 3011, "No account for this sign-in");
        return newSession(r, u, str(b, "device_id"));
    }

    Object logout(Req r) {
        String token = r.headers.get("x-user-token");
        if (token != null) store.sessions.remove(token);
        return new JsonObject();
    }

    Object create(Req r) {
        requireBearer(r);
        JsonObject b = r.json();
        String providerId = str(b, "provider_id"), phone = Store.normalizePhone(str(b, "phone"));
        if (providerId == null || phone == null) throw new ApiError(400, 1001, "provider_id and phone are required");
        if (store.userByProvider(str(b, "provider_code"), providerId) != null) throw new ApiError(409, 2103, "This account exists");
        Store.Person p = store.person(phone, str(b, "firstname"), str(b, "lastname"), str(b, "email"));
        if (p.user != null) throw new ApiError(409, 2103, "This phone number has an account");
        Store.User u = new Store.User();
        u.id = store.newId();
        u.person = p;
        u.phone = phone;
        u.providerCode = str(b, "provider_code");
        u.providerId = providerId;
        u.created = Store.now();
        p.user = u;
        applyProfile(u, b);
        store.users.put(u.id, u);
        return newSession(r, u, str(b, "device_id"));
    }

    /** The profile keys present in the body replace the stored ones. */
    private void applyProfile(Store.User u, JsonObject b) {
        if (b.has("firstname")) u.firstname = str(b, "firstname");
        if (b.has("lastname")) u.lastname = str(b, "lastname");
        if (b.has("country_id")) u.countryId = str(b, "country_id");
        if (b.has("language")) u.language = str(b, "language");
        if (b.has("tz_name")) u.tzName = str(b, "tz_name");
        if (b.has("user_status")) u.userStatus = str(b, "user_status");
        String phone = Store.normalizePhone(str(b, "phone"));
        if (phone != null && !phone.equals(u.phone)) {
            if (store.personsByPhone.containsKey(phone)) throw new ApiError(409, 2103, "This phone number is taken");
            store.personsByPhone.remove(u.phone);
            store.personsByPhone.put(phone, u.person);
            u.person.phone = u.phone = phone;
        }
        u.updated = Store.now();
    }

    Object me(Req r) {
        return answer(r, r.user, r.headers.get("x-user-token"));
    }

    /** The app reads this answer as Void: an empty body. */
    Object edit(Req r) {
        applyProfile(r.user, r.json());
        return null;
    }

    Object delete(Req r) {
        Store.User u = r.user;
        store.sessions.values().removeIf(s -> s.user == u);
        for (Store.Plan p : store.plans.values()) {
            if (p.creator == u && p.canceled == null) p.canceled = Store.now();
        }
        u.person.user = null;
        store.users.remove(u.id);
        store.addressBooks.remove(u);
        return new JsonObject();
    }

    Object quota(Req r) {
        JsonObject sms = new JsonObject();
        int remaining = store.smsRemaining(r.user, 0);
        sms.addProperty("period", "week");
        sms.addProperty("quota", Store.SMS_QUOTA);
        sms.addProperty("sent", r.user.smsSent);
        sms.addProperty("remaining", remaining);
        JsonObject d = new JsonObject();
        d.add("sms", sms);
        return Views.data(d);
    }

    Object registerPush(Req r) {
        r.session.pushToken = str(r.json(), "token");
        r.session.pushPlatform = str(r.json(), "platform");
        return new JsonObject();
    }

    /** The body is the JPEG itself. */
    Object uploadPicture(Req r) {
        if (r.body.length == 0) throw new ApiError(400, 2201, "No picture");
        int id = store.newId();
        store.pictures.put(id, r.body);
        r.user.pictureId = id;
        r.user.updated = Store.now();
        JsonObject d = new JsonObject();
        d.addProperty("picture_id", id);
        d.addProperty("picture_name", id + ".jpg");
        d.addProperty("picture_url", r.views().pictureUrl(r.user));
        d.addProperty("updated", r.user.updated);
        return Views.data(d);
    }

    Object picture(Req r) {
        byte[] bytes = r.arg(0).matches("[0-9]{1,9}") ? store.pictures.get(Integer.parseInt(r.arg(0))) : null;
        if (bytes == null) throw new ApiError(404, 9001, "No such picture");
        return new RestServer.Raw("image/jpeg", bytes);
    }

    Object location(Req r) {
        double[] c = Views.coordinates(r.json());
        if (c == null) throw new ApiError(400, 1001, "location.lat and location.lng are required");
        r.user.lat = c[0];
        r.user.lng = c[1];
        r.user.locationUpdated = Store.now();
        return new JsonObject();
    }

    /** Body {"contacts":[{firstname, lastname, phone, email}]}: one PhoneContact back for each entry with a phone. */
    Object importContacts(Req r) {
        JsonElement list = r.json().get("contacts");
        JsonArray out = new JsonArray();
        Views v = r.views();
        for (JsonElement item : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
            JsonObject c = item.isJsonObject() ? item.getAsJsonObject() : null;
            String phone = Store.normalizePhone(str(c, "phone"));
            if (phone == null) continue;
            Store.Entry e = new Store.Entry();
            e.firstname = str(c, "firstname");
            e.lastname = str(c, "lastname");
            e.phoneRaw = str(c, "phone");
            e.email = str(c, "email");
            Store.Person p = store.person(phone, e.firstname, e.lastname, e.email);
            store.addressBook(r.user).put(p.contactId, e);
            out.add(v.phoneContact(p, e));
        }
        return Views.data(out);
    }

    /**
     * The caller's contacts who use the app. With radius (0: DEFAULT_RADIUS) and lat/lng only those located within it;
     * order "nearest" sorts by distance from lat/lng, anything else by name.
     */
    Object contacts(Req r) {
        Double lat = r.qDouble("lat"), lng = r.qDouble("lng"), radius = r.qDouble("radius");
        Map<Store.Person, Double> distance = new HashMap<>();
        List<Store.Person> list = new ArrayList<>();
        for (int contactId : store.addressBook(r.user).keySet()) {
            Store.Person p = store.persons.get(contactId);
            Store.User u = p.user;
            if (u == null || u == r.user) continue;
            double d = lat == null || lng == null || u.lat == null ? Double.MAX_VALUE : Store.distance(lat, lng, u.lat, u.lng);
            if (radius != null && lat != null && lng != null && d > (radius == 0 ? DEFAULT_RADIUS : radius)) continue;
            distance.put(p, d);
            list.add(p);
        }
        Comparator<Store.Person> byName = Comparator.comparing(p -> Views.displayName(p.user).toLowerCase());
        list.sort("nearest".equals(r.q("order")) ? Comparator.comparing((Store.Person p) -> distance.get(p)).thenComparing(byName) : byName);
        Views v = r.views();
        return v.paged(list, r, "/users/me/contacts", v::contact);
    }

    /** Other users who share plans with the caller, the one with the latest shared plan first. */
    Object lastMet(Req r) {
        Map<Store.Person, Long> last = new HashMap<>();
        for (Store.Plan p : store.plans.values()) {
            if (!p.rows.containsKey(r.user.person.contactId)) continue;
            for (Store.Invitation row : p.rows.values()) {
                if (row.person.user != null && row.person.user != r.user) last.merge(row.person, p.created, Math::max);
            }
        }
        List<Store.Person> list = new ArrayList<>(last.keySet());
        list.sort(Comparator.comparing((Store.Person p) -> -last.get(p)).thenComparing(p -> p.contactId));
        Views v = r.views();
        return v.paged(list, r, "/users/me/contacts/last_met", v::contact);
    }
}
