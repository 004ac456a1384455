/*
 * Serves calendars, events, reminders and colours to the tests from one in-memory SQLite database
 * per provider instance. Its four tables use the calendar contract's column names. Every call
 * takes its table from the URI's first path segment and passes the selection, arguments and values
 * straight to SQLite, so callers write the same queries they would against the device's provider.
 */
package com.valrator.app.services;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's calendar for the tests (Robolectric has no CalendarContract provider): calendars, events, reminders
 * and colours in tables of the contract's column names, queried, inserted, updated and deleted as the contract's
 * content URIs name them.
 */
public class DeviceCalendar extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so its rows last only as long as this provider
        // instance, and each new provider starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, name TEXT, account_name TEXT, account_type TEXT,"
                + " ownerAccount TEXT, isPrimary INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " eventLocation TEXT, eventColor_index TEXT, dtstart INTEGER, dtend INTEGER, eventTimezone TEXT,"
                + " hasAlarm INTEGER, accessLevel INTEGER, availability INTEGER, hasAttendeeData INTEGER,"
                + " customAppPackage TEXT, customAppUri TEXT)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
        db.execSQL("CREATE TABLE colors (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT, color_type INTEGER,"
                + " color_index TEXT, color INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the row id SQLite assigned, so inserting at .../events returns .../events/1 for
        // the first row; SQLite's insert returns -1 when the row cannot be written, and that -1 is
        // appended the same way.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
