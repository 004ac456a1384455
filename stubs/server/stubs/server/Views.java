/*
 * Stand-in for the app's REST backend (not available here): in-memory; the JSON shapes of ../shared/API.md §1 and §3.2
 * as one user (the viewer, null without a session) sees them. A null value is left out, as the app's Gson does.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Views {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String JSON = "application/json; charset=UTF-8";

    private final Store store;
    private final Store.User viewer;
    private final String base;

    Views(Store store, Store.User viewer, String base) {
        this.store = store;
        this.viewer = viewer;
        this.base = base;
    }

    static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    static JsonObject page(JsonArray items, int total, String previous, String next) {
        JsonObject meta = new JsonObject();
        meta.addProperty("total_results", total);
        meta.addProperty("total_results_filtered", total);
        meta.addProperty("previous", previous);
        meta.addProperty("next", next);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("data", items);
        return o;
    }

    /** One page of a list: page counts from 1 (less is 1), limit defaults to 100; next ends in "page=N" while more remain. */
    <T> JsonObject paged(List<T> all, RestServer.Req r, String path, Function<T, JsonElement> view) {
        Long l = r.qLong("limit"), p = r.qLong("page");
        int limit = l == null || l <= 0 ? 100 : l.intValue(), page = p == null || p < 1 ? 1 : p.intValue();
        int from = Math.min(all.size(), (page - 1) * limit), to = Math.min(all.size(), from + limit);
        JsonArray items = new JsonArray();
        for (T item : all.subList(from, to)) items.add(view.apply(item));
        String next = null;
        if (to < all.size()) {
            StringBuilder sb = new StringBuilder(base).append(path).append('?');
            try {
                for (Map.Entry<String, String> e : r.query.entrySet()) {
                    if (!e.getKey().equals("page")) sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            next = sb.append("page=").append(page + 1).toString();
        }
        return page(items, all.size(), null, next);
    }

    /** A string value of a request body; missing, null or blank gives null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() || e.getAsString().trim().isEmpty() ? null : e.getAsString();
    }

    static Long num(JsonObject o, String key) {
        try {
            return str(o, key) == null ? null : o.get(key).getAsLong();
        } catch (NumberFormatException e) {
            throw new RestServer.ApiError(400, 1001, "Bad number: " + key);
        }
    }

    /** {lat, lng} of a Location body {"location":{"lat","lng"}}, or null when it holds none. */
    static double[] coordinates(JsonElement location) {
        JsonElement c = location != null && location.isJsonObject() ? location.getAsJsonObject().get("location") : null;
        if (c == null || !c.isJsonObject() || str(c.getAsJsonObject(), "lat") == null || str(c.getAsJsonObject(), "lng") == null) return null;
        return new double[]{c.getAsJsonObject().get("lat").getAsDouble(), c.getAsJsonObject().get("lng").getAsDouble()};
    }

    static JsonObject location(Double lat, Double lng, Long updated) {
        if (lat == null || lng == null) return null;
        JsonObject coordinates = new JsonObject();
        coordinates.addProperty("lat", lat);
        coordinates.addProperty("lng", lng);
        JsonObject o = new JsonObject();
        o.add("location", coordinates);
        o.addProperty("updated", updated);
        return o;
    }

    static String displayName(Store.User u) {
        return ((u.firstname == null ? "" : u.firstname) + " " + (u.lastname == null ? "" : u.lastname)).trim();
    }

    String pictureUrl(Store.User u) {
        return u == null || u.pictureId == null ? null : base + "/pictures/" + u.pictureId + ".jpg";
    }

    /** A user shows the names of the account; anyone else the names in the viewer's address book, else the first ones known. */
    JsonObject contact(Store.Person p) {
        JsonObject o = new JsonObject();
        o.addProperty("contact_id", p.contactId);
        Store.User u = p.user;
        Store.Entry e = viewer == null ? null : store.addressBook(viewer).get(p.contactId);
        if (u != null) {
            o.addProperty("user_id", u.id);
            o.addProperty("firstname", u.firstname);
            o.addProperty("lastname", u.lastname);
            o.addProperty("picture_url", pictureUrl(u));
            o.add("latest_location", location(u.lat, u.lng, u.locationUpdated));
        } else {
            o.addProperty("firstname", e != null ? e.firstname : p.firstname);
            o.addProperty("lastname", e != null ? e.lastname : p.lastname);
        }
        return o;
    }

    JsonObject account(Store.User u) {
        JsonObject o = contact(u.person);
        o.addProperty("phone", u.phone);
        o.addProperty("country_id", u.countryId);
        o.addProperty("language", u.language);
        o.addProperty("tz_name", u.tzName);
        o.addProperty("user_status", u.userStatus);
        o.addProperty("updated", u.updated);
        return o;
    }

    JsonObject phoneContact(Store.Person p, Store.Entry e) {
        JsonObject o = contact(p);
        o.addProperty("firstname", e.firstname);
        o.addProperty("lastname", e.lastname);
        o.addProperty("phone", p.phone);
        o.addProperty("phone_raw", e.phoneRaw);
        o.addProperty("email", e.email);
        o.addProperty("contact_status", p.user != null ? "1" : "0");
        return o;
    }

    JsonObject place(Store.Place p) {
        return p.json.deepCopy();
    }

    JsonObject plan(Store.Plan p) {
        JsonObject o = new JsonObject();
        o.addProperty("plan_id", String.valueOf(p.id));
        o.addProperty("what", p.what);
        o.addProperty("plan_date", p.date);
        o.addProperty("plan_relative_time", p.relativeTime);
        o.add("user", contact(p.creator.person));
        o.addProperty("created", p.created);
        o.addProperty("updated", p.updated);
        o.addProperty("canceled", p.canceled);
        JsonArray invitees = new JsonArray();
        for (Store.Invitation row : p.rows.values()) invitees.add(invitee(row));
        o.add("invitees", invitees);
        if (p.placeId != null) o.add("place", place(store.places.get(p.placeId)));
        o.addProperty("num_places", p.places.size());
        o.addProperty("num_dates", p.dates.size());
        o.addProperty("num_comments", p.comments.size());
        o.addProperty("num_votes", 0);
        o.addProperty("has_voted", false);
        o.add("votes", new JsonArray());
        Store.Invitation mine = viewer == null ? null : p.rows.get(viewer.person.contactId);
        if (mine != null) {
            o.addProperty("invitation_status", String.valueOf(mine.status));
            o.addProperty("completion_status", String.valueOf(mine.completion));
            o.addProperty("mute_date", mine.mute);
            o.addProperty("calendar_event_id", mine.calendarEventId);
            long seen = mine.lastAccess == null ? Long.MIN_VALUE : mine.lastAccess;
            o.addProperty("num_updates_since_viewed", p.comments.stream().filter(c -> c.author != viewer && c.created > seen).count());
        }
        return o;
    }

    /** A participant: latest_location is the place shared in this plan, last_access when this plan was last viewed. */
    JsonObject invitee(Store.Invitation row) {
        JsonObject o = contact(row.person);
        o.add("latest_location", location(row.lat, row.lng, row.locationUpdated));
        o.addProperty("invitation_status", String.valueOf(row.status));
        o.addProperty("invitation_delivered", row.delivered);
        o.addProperty("last_access", row.lastAccess);
        return o;
    }

    /** A PlanDate or a PlanPlace, with its voters. */
    JsonObject proposal(Store.Proposal pr) {
        JsonObject o = new JsonObject();
        if (pr.date != null) {
            o.addProperty("plan_date_id", pr.id);
            o.addProperty("plan_date", pr.date);
        } else {
            o.addProperty("plan_place_id", pr.id);
            o.add("place", place(store.places.get(pr.placeId)));
        }
        o.add("user", contact(pr.proposer.person));
        o.addProperty("num_votes", pr.voters.size());
        o.addProperty("has_voted", pr.voters.contains(viewer));
        JsonArray votes = new JsonArray();
        for (Store.User u : pr.voters) {
            JsonObject v = new JsonObject();
            v.addProperty("user_id", u.id);
            v.addProperty("firstname", u.firstname);
            v.addProperty("lastname", u.lastname);
            v.addProperty("contact_status", 1);
            v.addProperty("picture_url", pictureUrl(u));
            votes.add(v);
        }
        o.add("votes", votes);
        return o;
    }

    JsonObject comment(Store.Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", c.id);
        o.add("user", contact(c.author.person));
        o.addProperty("comment", c.text);
        o.addProperty("created", c.created);
        o.addProperty("is_system", c.type != null);
        o.addProperty("type", c.type);
        return o;
    }
}
