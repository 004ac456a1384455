/*
 * Stand-in for the app's REST backend (not available here): in-memory; places (search by text, bounding box and
 * distance; creation; lookup) and activity types (a small seeded catalogue plus the caller's own past plan titles
 * and places). ../shared/API.md §2.3, §2.5, §7.2.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import stubs.server.RestServer.ApiError;
import stubs.server.RestServer.Req;

import static stubs.server.Views.str;

final class Places {

    /** The reference catalogue: id, name, time, relative_time, order, order_time, share_location, select_nearby. */
    private static final Object[][] ACTIVITY_TYPES = {
            {1, "Coffee", null, "now", 1, "08:00", true, true},
            {2, "Lunch", "12:30", null, 2, "11:00", false, false},
            {3, "Drinks", null, "afterwork", 3, "16:00", false, false},
            {4, "Dinner", null, "tonight", 4, "18:00", false, false},
            {5, "Sport", "19:00", null, 5, null, true, false},
    };

    private final Store store;

    Places(Store store) {
        this.store = store;
    }

    private static double[] latLng(String text) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean contains(JsonObject place, String key, String q) {
        String v = str(place, key);
        return v != null && v.toLowerCase(Locale.ROOT).contains(q);
    }

    /** Public places and the caller's own: q in name, street or city; inside sw/ne; within radius of lat/lng, nearest first. */
    Object search(Req r) {
        String q = r.q("q") == null ? null : r.q("q").toLowerCase(Locale.ROOT);
        double[] sw = latLng(r.q("sw")), ne = latLng(r.q("ne"));
        Double lat = r.qDouble("lat"), lng = r.qDouble("lng"), radius = r.qDouble("radius");
        List<Store.Place> list = new ArrayList<>();
        for (Store.Place p : store.places.values()) {
            if (p.isPrivate && p.owner != r.user) continue;
            if (q != null && !contains(p.json, "name", q) && !contains(p.json, "street", q) && !contains(p.json, "city", q)) continue;
            if (sw != null && ne != null && (p.lat == null || p.lat < sw[0] || p.lat > ne[0] || p.lng < sw[1] || p.lng > ne[1])) continue;
            if (radius != null && radius > 0 && lat != null && lng != null
                    && (p.lat == null || Store.distance(lat, lng, p.lat, p.lng) > radius)) continue;
            list.add(p);
        }
        if (lat != null && lng != null) {
            list.sort(Comparator.comparing(p -> p.lat == null ? Double.MAX_VALUE : Store.distance(lat, lng, p.lat, p.lng)));
        }
        Views v = r.views();
        return v.paged(list, r, "/places/search", v::place);
    }

    Object get(Req r) {
        Store.Place p = store.places.get(r.arg(0));
        if (p == null || p.isPrivate && p.owner != r.user) throw new ApiError(404, 9001, "No such place");
        return Views.data(r.views().place(p));
    }

    /** A place the caller adds; the same source entry, or the same name at the same spot, gives the existing place. */
    Object add(Req r) {
        JsonObject b = r.json();
        b.remove("place_id");
        JsonElement location = b.get("location");
        JsonObject c = location != null && location.isJsonObject() ? location.getAsJsonObject() : null;
        Double lat = str(c, "lat") == null ? null : c.get("lat").getAsDouble(), lng = str(c, "lng") == null ? null : c.get("lng").getAsDouble();
        String name = str(b, "name"), source = str(b, "source"), sourceId = str(b, "source_id");
        if (name == null && (lat == null || lng == null)) throw new ApiError(400, 2301, "A place needs a name or a location");
        for (Store.Place p : store.places.values()) {
            if (p.isPrivate && p.owner != r.user) continue;
            boolean sameSource = source != null && sourceId != null && source.equals(str(p.json, "source")) && sourceId.equals(str(p.json, "source_id"));
            boolean sameSpot = name != null && name.equals(str(p.json, "name")) && lat != null && lat.equals(p.lat) && lng.equals(p.lng);
            if (sameSource || sameSpot) return Views.data(r.views().place(p));
        }
        Store.Place p = new Store.Place();
        p.id = String.valueOf(store.newId());
        p.owner = r.user;
        p.lat = lat;
        p.lng = lng;
        p.isPrivate = b.has("private") && b.get("private").isJsonPrimitive() && b.get("private").getAsBoolean();
        if (!b.has("categories") || !b.get("categories").isJsonArray()) b.add("categories", new JsonArray());
        b.addProperty("place_id", p.id);
        p.json = b;
        store.places.put(p.id, p);
        return Views.data(r.views().place(p));
    }

    /** The caller's own past plan titles with their places (newest first, order = rank, no id), then the catalogue; q is a name prefix. */
    Object activityTypes(Req r) {
        String q = r.q("q") == null ? "" : r.q("q").toLowerCase(Locale.ROOT);
        List<Store.Plan> plans = new ArrayList<>(store.plans.values());
        plans.sort(Comparator.comparing((Store.Plan p) -> -p.created).thenComparing(p -> -p.id));
        Set<String> seen = new LinkedHashSet<>();
        JsonArray out = new JsonArray();
        for (Store.Plan p : plans) {
            if (p.creator != r.user || !p.what.toLowerCase(Locale.ROOT).startsWith(q) || !seen.add(p.what.toLowerCase(Locale.ROOT))) continue;
            JsonObject t = new JsonObject();
            t.addProperty("name", p.what);
            t.addProperty("place_id", p.placeId);
            t.addProperty("order", seen.size());
            out.add(t);
        }
        for (Object[] row : ACTIVITY_TYPES) {
            if (!((String) row[1]).toLowerCase(Locale.ROOT).startsWith(q)) continue;
            JsonObject t = new JsonObject();
            t.addProperty("activity_type_id", (Integer) row[0]);
            t.addProperty("name", (String) row[1]);
            t.addProperty("time", (String) row[2]);
            t.addProperty("relative_time", (String) row[3]);
            t.addProperty("order", (Integer) row[4]);
            t.addProperty("order_time", (String) row[5]);
            t.addProperty("share_location", (Boolean) row[6]);
            t.addProperty("select_nearby", (Boolean) row[7]);
            out.add(t);
        }
        return Views.data(out);
    }
}
