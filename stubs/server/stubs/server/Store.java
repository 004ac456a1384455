/*
 * Stand-in for the app's REST backend (not available here): in-memory, the entities of ../shared/API.md §7.1 and the
 * lookups the handlers share. Every access happens under the lock RestServer takes for each request.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** SMS invitations a user may send per week to people who don't use the app. */
    static final int SMS_QUOTA = 10;

    static final class User {
        int id;
        Person person;
        String firstname, lastname, phone, countryId, language, tzName, userStatus, providerCode, providerId;
        Integer pictureId;
        Double lat, lng;
        long locationUpdated, created, updated;
        String smsPeriod;
        int smsSent;
    }

    /** One human being, known by phone number; contact_id is the same in every list and plan. */
    static final class Person {
        int contactId;
        User user;
        String phone, email, firstname, lastname;
    }

    /** A line of a user's address book, as imported from the device. */
    static final class Entry {
        String firstname, lastname, phoneRaw, email;
    }

    static final class Session {
        User user;
        String deviceId, pushToken, pushPlatform;
    }

    static final class Place {
        String id;
        User owner;
        JsonObject json;
        Double lat, lng;
        boolean isPrivate;
    }

    /** A participant's row in a plan, holding that person's own state of it. */
    static final class Invitation {
        Person person;
        int status, completion;
        boolean archived;
        Long delivered, lastAccess, mute, locationUpdated;
        Double lat, lng;
        String calendarEventId;
    }

    /** A proposed date (date set) or place (placeId set), with the users who voted for it. */
    static final class Proposal {
        int id;
        Long date;
        String placeId;
        User proposer;
        final Set<User> voters = new LinkedHashSet<>();
    }

    static final class Comment {
        int id;
        User author;
        String text, type;
        long created;
    }

    static final class Plan {
        int id;
        User creator;
        String what, relativeTime, placeId, token;
        Long date, canceled;
        long created, updated;
        final Map<Integer, Invitation> rows = new LinkedHashMap<>();
        final List<Proposal> dates = new ArrayList<>(), places = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
    }

    final Map<Integer, User> users = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Person> personsByPhone = new HashMap<>();
    final Map<Integer, Person> persons = new HashMap<>();
    final Map<User, Map<Integer, Entry>> addressBooks = new HashMap<>();
    final Map<String, Place> places = new LinkedHashMap<>();
    final Map<Integer, Plan> plans = new LinkedHashMap<>();
    final Map<Integer, byte[]> pictures = new HashMap<>();
    private int nextId = 1;

    /** Forgets all data; ids keep growing, so none is handed out twice. */
    void clear() {
        users.clear();
        sessions.clear();
        personsByPhone.clear();
        persons.clear();
        addressBooks.clear();
        places.clear();
        plans.clear();
        pictures.clear();
    }

    int newId() {
        return nextId++;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** E.164 as the app sends it: digits with a leading "+", "00" read as "+"; a number it couldn't parse keeps its digits. */
    static String normalizePhone(String raw) {
        if (raw == null) return null;
        String digits = raw.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) return null;
        String t = raw.trim();
        if (t.startsWith("+")) return "+" + digits;
        if (digits.startsWith("00")) return "+" + digits.substring(2);
        return digits;
    }

    User userByProvider(String code, String id) {
        for (User u : users.values()) {
            if (u.providerId != null && u.providerId.equals(id) && String.valueOf(u.providerCode).equals(String.valueOf(code))) return u;
        }
        return null;
    }

    /** The person with this (normalised) phone number, created with these names when nobody has it yet. */
    Person person(String phone, String firstname, String lastname, String email) {
        Person p = personsByPhone.get(phone);
        if (p == null) {
            p = new Person();
            p.contactId = newId();
            p.phone = phone;
            p.firstname = firstname;
            p.lastname = lastname;
            p.email = email;
            personsByPhone.put(phone, p);
            persons.put(p.contactId, p);
        }
        return p;
    }

    Map<Integer, Entry> addressBook(User u) {
        return addressBooks.computeIfAbsent(u, k -> new LinkedHashMap<>());
    }

    /** Counts one SMS invitation in the user's current week and gives what is left of the quota. */
    int smsRemaining(User u, int add) {
        java.time.LocalDate today = java.time.LocalDate.now();
        String period = today.get(java.time.temporal.IsoFields.WEEK_BASED_YEAR) + "-W"
                + today.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
        if (!period.equals(u.smsPeriod)) {
            u.smsPeriod = period;
            u.smsSent = 0;
        }
        u.smsSent += add;
        return Math.max(0, SMS_QUOTA - u.smsSent);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
