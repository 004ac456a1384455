/*
 * Stand-in for the app's REST backend (not available here): in-memory; plans, invitations and each participant's own
 * state of a plan, date and place proposals with votes, and comments with the system comments the proposals write.
 * ../shared/API.md §2.2-§2.4, §7.2.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import stubs.server.RestServer.ApiError;
import stubs.server.RestServer.Req;

import static stubs.server.Views.num;
import static stubs.server.Views.str;

final class Plans {

    /** A dated plan stays on the timeline (past=0) until this long after its start, in seconds. */
    static final long PAST_AFTER = 6 * 3600;

    private final Store store;

    Plans(Store store) {
        this.store = store;
    }

    private Store.Plan plan(Req r) {
        Store.Plan p = r.arg(0).matches("[0-9]{1,9}") ? store.plans.get(Integer.parseInt(r.arg(0))) : null;
        if (p == null) throw new ApiError(404, 9001, "No such plan");
        return p;
    }

    private Store.Plan byToken(Req r) {
        for (Store.Plan p : store.plans.values()) {
            if (r.arg(0).equals(p.token)) return p;
        }
        throw new ApiError(404, 9002, "No plan has this link");
    }

    /** The caller's own row of the plan; anyone else is refused. */
    private static Store.Invitation mine(Req r, Store.Plan p) {
        Store.Invitation row = p.rows.get(r.user.person.contactId);
        if (row == null) throw new ApiError(403, 3007, "Not a participant of this plan");
        return row;
    }

    private static void creatorOnly(Req r, Store.Plan p) {
        if (p.creator != r.user) throw new ApiError(403, 3007, "Only the creator may do this");
    }

    private static Store.Invitation addRow(Store.Plan p, Store.Person person, int status) {
        Store.Invitation row = new Store.Invitation();
        row.person = person;
        row.status = status;
        p.rows.put(person.contactId, row);
        return row;
    }

    private static JsonObject ok() {
        return new JsonObject();
    }

    /** Comments get strictly increasing whole seconds in a plan, so the since/until cursors never lose or repeat one. */
    private static Store.Comment addComment(Store store, Store.Plan p, Store.User author, String text, String type) {
        Store.Comment c = new Store.Comment();
        c.id = store.newId();
        c.author = author;
        c.text = text;
        c.type = type;
        c.created = Math.max(Store.now(), p.comments.isEmpty() ? 0 : p.comments.get(p.comments.size() - 1).created + 1);
        p.comments.add(c);
        return c;
    }

    /** Viewing a plan marks all of it seen, comments stamped ahead of the clock included. */
    private static void seen(Store.Plan p, Store.Invitation row) {
        row.lastAccess = Math.max(Store.now(), p.comments.isEmpty() ? 0 : p.comments.get(p.comments.size() - 1).created);
    }

    /** A system comment, its text starting with the actor's full name. */
    private void system(Store.Plan p, Store.User actor, String type, String what) {
        addComment(store, p, actor, Views.displayName(actor) + " " + what, type);
    }

    /** The timeline: plans the caller takes part in, archived ones only with archived=1, upcoming or (past=1) over. */
    Object list(Req r) {
        boolean past = "1".equals(r.q("past")), archived = "1".equals(r.q("archived"));
        long now = Store.now();
        List<Store.Plan> list = new ArrayList<>();
        for (Store.Plan p : store.plans.values()) {
            Store.Invitation row = p.rows.get(r.user.person.contactId);
            boolean over = p.date != null && p.date + PAST_AFTER < now;
            if (row != null && (archived || !row.archived) && over == past) list.add(p);
        }
        list.sort(Comparator.comparing((Store.Plan p) -> p.date == null ? Long.MAX_VALUE : p.date).thenComparing(p -> p.id));
        Views v = r.views();
        return v.paged(list, r, "/plans", v::plan);
    }

    Object get(Req r) {
        Store.Plan p = plan(r);
        seen(p, mine(r, p));
        return Views.data(r.views().plan(p));
    }

    Object getByToken(Req r) {
        return Views.data(r.views().plan(byToken(r)));
    }

    /** what, plan_date, plan_relative_time and place_id of a create or update body; a missing one is cleared. */
    private void apply(Store.Plan p, JsonObject b) {
        String what = str(b, "what"), placeId = str(b, "place_id");
        if (what == null) throw new ApiError(400, 1001, "what is required");
        if (placeId != null && !store.places.containsKey(placeId)) throw new ApiError(404, 9003, "No such place");
        p.what = what;
        p.placeId = placeId;
        p.date = num(b, "plan_date");
        p.relativeTime = str(b, "plan_relative_time");
    }

    /** Adds each known contact of "invitees" not in the plan yet; one who doesn't use the app costs an SMS. */
    private void invite(Store.Plan p, JsonObject b, Store.User by) {
        JsonElement invitees = b.get("invitees");
        if (invitees == null || !invitees.isJsonArray()) return;
        for (JsonElement e : invitees.getAsJsonArray()) {
            Store.Person person = e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? store.persons.get(e.getAsInt()) : null;
            if (person == null || p.rows.containsKey(person.contactId)) continue;
            addRow(p, person, 0);
            if (person.user == null) store.smsRemaining(by, 1);
        }
    }

    private static void shareLocation(Store.Invitation row, double[] c) {
        row.lat = c == null ? null : c[0];
        row.lng = c == null ? null : c[1];
        row.locationUpdated = c == null ? null : Store.now();
    }

    Object create(Req r) {
        JsonObject b = r.json();
        Store.Plan p = new Store.Plan();
        apply(p, b);
        p.id = store.newId();
        p.creator = r.user;
        p.created = p.updated = Store.now();
        Store.Invitation row = addRow(p, r.user.person, 1);
        row.lastAccess = p.created;
        double[] c = Views.coordinates(b.get("user_location"));
        if (c != null) shareLocation(row, c);
        invite(p, b, r.user);
        store.plans.put(p.id, p);
        return Views.data(r.views().plan(p));
    }

    /** The creator restates the plan: its fields are replaced, invitees only ever added. */
    Object update(Req r) {
        Store.Plan p = plan(r);
        creatorOnly(r, p);
        JsonObject b = r.json();
        Long date = p.date;
        String placeId = p.placeId;
        apply(p, b);
        double[] c = Views.coordinates(b.get("user_location"));
        if (c != null) shareLocation(mine(r, p), c);
        invite(p, b, r.user);
        if (!Objects.equals(date, p.date)) system(p, r.user, "change_date", "changed the date");
        if (!Objects.equals(placeId, p.placeId)) system(p, r.user, "change_place", "changed the place");
        p.updated = Store.now();
        return Views.data(r.views().plan(p));
    }

    Object cancel(Req r) {
        Store.Plan p = plan(r);
        creatorOnly(r, p);
        JsonElement cancel = r.json().get("cancel");
        boolean on = cancel != null && cancel.isJsonPrimitive() && cancel.getAsBoolean();
        p.canceled = on ? (p.canceled != null ? p.canceled : Store.now()) : null;
        p.updated = Store.now();
        return ok();
    }

    Object share(Req r) {
        Store.Plan p = plan(r);
        mine(r, p);
        if (p.token == null) p.token = Store.token().substring(0, 12);
        JsonObject d = new JsonObject();
        d.addProperty("plan_id", p.id);
        d.addProperty("message", Views.displayName(p.creator) + " invites you: " + p.what);
        d.addProperty("share_url", "http://" + r.headers.getOrDefault("host", "127.0.0.1") + "/ptk/" + p.token);
        return Views.data(d);
    }

    /** Joining through a shared link. */
    Object connect(Req r) {
        Store.Plan p = byToken(r);
        if (!p.rows.containsKey(r.user.person.contactId)) addRow(p, r.user.person, 1);
        return ok();
    }

    /** {contact} is "me" or the caller's own contact_id. */
    private static Store.Invitation own(Req r, Store.Plan p) {
        Store.Invitation row = mine(r, p);
        if (!r.arg(1).equals("me") && !r.arg(1).equals(String.valueOf(row.person.contactId))) {
            throw new ApiError(403, 3007, "Only your own invitation");
        }
        return row;
    }

    /** act: accept, refuse, maybe, archive (the invitation) or on_my_way, i_will_be_late, i_m_there (completion). */
    Object reply(Req r) {
        Store.Invitation row = own(r, plan(r));
        String act = String.valueOf(str(r.json(), "act"));
        switch (act) {
            case "accept": row.status = 1; break;
            case "refuse": row.status = 2; break;
            case "maybe": row.status = 3; break;
            case "archive": row.archived = true; break;
            case "on_my_way": row.completion = 1; break;
            case "i_will_be_late": row.completion = 2; break;
            case "i_m_there": row.completion = 3; break;
            default: throw new ApiError(400, 1001, "Unknown act: " + act);
        }
        return ok();
    }

    Object delivered(Req r) {
        Store.Invitation row = own(r, plan(r));
        if (row.delivered == null) row.delivered = Store.now();
        return ok();
    }

    Object shareLocation(Req r) {
        Store.Invitation row = mine(r, plan(r));
        double[] c = Views.coordinates(r.json());
        if (c == null) throw new ApiError(400, 1001, "location.lat and location.lng are required");
        shareLocation(row, c);
        return ok();
    }

    Object hideLocation(Req r) {
        shareLocation(mine(r, plan(r)), null);
        return ok();
    }

    /** duration "1h": for an hour from now; "-1h": until an hour before the plan starts. */
    Object mute(Req r) {
        Store.Plan p = plan(r);
        Store.Invitation row = mine(r, p);
        String duration = String.valueOf(str(r.json(), "duration"));
        if (duration.equals("1h") || duration.equals("-1h") && p.date == null) row.mute = Store.now() + 3600;
        else if (duration.equals("-1h")) row.mute = p.date - 3600;
        else throw new ApiError(400, 1001, "Unknown duration: " + duration);
        return ok();
    }

    Object unmute(Req r) {
        mine(r, plan(r)).mute = null;
        return ok();
    }

    Object setCalendarEvent(Req r) {
        Store.Invitation row = mine(r, plan(r));
        String id = str(r.json(), "calendar_event_id");
        if (id == null) throw new ApiError(400, 1001, "calendar_event_id is required");
        row.calendarEventId = id;
        return ok();
    }

    Object deleteCalendarEvent(Req r) {
        mine(r, plan(r)).calendarEventId = null;
        return ok();
    }

    private Object proposals(Req r, boolean dates) {
        Store.Plan p = plan(r);
        mine(r, p);
        JsonArray items = new JsonArray();
        Views v = r.views();
        for (Store.Proposal pr : dates ? p.dates : p.places) items.add(v.proposal(pr));
        return Views.page(items, items.size(), null, null);
    }

    Object dates(Req r) {
        return proposals(r, true);
    }

    Object places(Req r) {
        return proposals(r, false);
    }

    private Store.Proposal propose(Req r, Store.Plan p, List<Store.Proposal> list) {
        mine(r, p);
        Store.Proposal pr = new Store.Proposal();
        pr.id = store.newId();
        pr.proposer = r.user;
        list.add(pr);
        return pr;
    }

    Object proposeDate(Req r) {
        Store.Plan p = plan(r);
        Long date = num(r.json(), "plan_date");
        if (date == null) throw new ApiError(400, 1001, "plan_date is required");
        for (Store.Proposal pr : p.dates) {
            if (pr.date / 60 == date / 60) throw new ApiError(409, 1001, "This date is proposed already");
        }
        propose(r, p, p.dates).date = date;
        system(p, r.user, "add_date", "proposed a date");
        return ok();
    }

    private static String name(Store.Place place) {
        String name = str(place.json, "name");
        return name != null ? name : "a place";
    }

    Object proposePlace(Req r) {
        Store.Plan p = plan(r);
        String placeId = str(r.json(), "place_id");
        Store.Place place = placeId == null ? null : store.places.get(placeId);
        if (place == null) throw new ApiError(404, 9003, "No such place");
        for (Store.Proposal pr : p.places) {
            if (pr.placeId.equals(placeId)) throw new ApiError(409, 1001, "This place is proposed already");
        }
        propose(r, p, p.places).placeId = placeId;
        system(p, r.user, "add_place", "proposed " + name(place));
        return ok();
    }

    /** Votes (add) or takes the vote back, both idempotent; a new vote writes a system comment. */
    Object vote(Req r, boolean date, boolean add) {
        Store.Plan p = plan(r);
        mine(r, p);
        Store.Proposal found = null;
        for (Store.Proposal pr : date ? p.dates : p.places) {
            if (String.valueOf(pr.id).equals(r.arg(1))) found = pr;
        }
        if (found == null) throw new ApiError(404, 9001, "No such proposal");
        if (!add) {
            found.voters.remove(r.user);
        } else if (found.voters.add(r.user)) {
            if (date) system(p, r.user, "add_date_vote", "voted for a date");
            else system(p, r.user, "add_place_vote", "voted for " + name(store.places.get(found.placeId)));
        }
        return ok();
    }

    Object postComment(Req r) {
        Store.Plan p = plan(r);
        Store.Invitation row = mine(r, p);
        String text = str(r.json(), "comment");
        if (text == null) throw new ApiError(400, 1001, "comment is required");
        Store.Comment c = addComment(store, p, r.user, text, null);
        seen(p, row);
        return Views.data(r.views().comment(c));
    }

    /**
     * Oldest first: with since the first limit after it, else the last limit (before until if given). previous ends in
     * "until=<oldest>" and next in "since=<newest>" of the page.
     */
    private static JsonObject commentPage(Req r, Store.Plan p) {
        Long l = r.qLong("limit"), since = r.qLong("since"), until = r.qLong("until");
        int limit = l == null || l <= 0 ? 30 : l.intValue();
        List<Store.Comment> selected = new ArrayList<>();
        for (Store.Comment c : p.comments) {
            if ((since == null || c.created > since) && (until == null || c.created < until)) selected.add(c);
        }
        int n = Math.min(limit, selected.size());
        List<Store.Comment> page = since != null && until == null ? selected.subList(0, n) : selected.subList(selected.size() - n, selected.size());
        JsonArray items = new JsonArray();
        Views v = r.views();
        for (Store.Comment c : page) items.add(v.comment(c));
        String at = r.base() + "/plans/" + p.id + "/comments?limit=" + limit;
        return Views.page(items, p.comments.size(), page.isEmpty() ? null : at + "&until=" + page.get(0).created,
                page.isEmpty() ? null : at + "&since=" + page.get(page.size() - 1).created);
    }

    Object comments(Req r) {
        Store.Plan p = plan(r);
        mine(r, p);
        return commentPage(r, p);
    }

    Object commentsByToken(Req r) {
        return commentPage(r, byToken(r));
    }

    /** The last limit comments, total_new counting others' comments after since, last_action the newest. */
    Object commentPreview(Req r) {
        Store.Plan p = plan(r);
        mine(r, p);
        Long l = r.qLong("limit"), since = r.qLong("since");
        int limit = l == null || l <= 0 ? 30 : l.intValue();
        List<Store.Comment> all = p.comments;
        JsonArray items = new JsonArray();
        Views v = r.views();
        for (Store.Comment c : all.subList(Math.max(0, all.size() - limit), all.size())) items.add(v.comment(c));
        JsonObject meta = new JsonObject();
        meta.addProperty("total_results", all.size());
        meta.addProperty("total_new", since == null ? 0 : all.stream().filter(c -> c.created > since && c.author != r.user).count());
        meta.addProperty("last_action", all.isEmpty() ? null : all.get(all.size() - 1).created);
        JsonObject o = new JsonObject();
        o.add("meta", meta);
        o.add("data", items);
        return o;
    }

    /** Only the author deletes a comment; the answer is the latest page left. */
    Object deleteComment(Req r) {
        Store.Plan p = plan(r);
        mine(r, p);
        Store.Comment c = p.comments.stream().filter(x -> String.valueOf(x.id).equals(r.arg(1))).findFirst().orElse(null);
        if (c == null) throw new ApiError(404, 9001, "No such comment");
        if (c.author != r.user) throw new ApiError(403, 3007, "Only the author may delete a comment");
        p.comments.remove(c);
        return commentPage(r, p);
    }
}
