/*
 * Serves a fake device address book to the code under test. install registers the provider under
 * the contacts authority, and add writes rows through the application's ContentResolver, which
 * reaches insert here. query reads the rows back from an in-memory SQLite table made in onCreate.
 * The phone and e-mail URIs narrow a query to rows of that MIME type, while any other URI reads
 * every row. install has to run before add, because add goes through the resolver and needs the
 * registered provider.
 */
package com.valrator.app.friends;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The device's address book for the tests: ContactsContract's data rows (names, phone numbers,
 * e-mails) in an in-memory SQLite table, served under ContactsContract.AUTHORITY as the system's
 * contacts provider serves them; data/phones and data/emails are the rows of that kind.
 */
public class DeviceContacts extends ContentProvider {

    /**
     * Made in onCreate, so each provider that install sets up starts from its own empty table, and
     * all later inserts and queries share it.
     */
    private SQLiteDatabase db;

    /** Registers an empty address book for the current test. */
    static void install() {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact as the contacts app stores it: a name row, then one row per phone number and the e-mail. */
    static void add(long contactId, String firstName, String lastName, String email, String... phones) {
        // Trimming drops the joining space when one part is empty: "Ann" and "" give "Ann", not
        // "Ann ".
        String displayName = (firstName + " " + lastName).trim();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The name row puts the first name in data2 and the last name in data3, the columns that
        // StructuredName reads as given and family name.
        resolver.insert(Data.CONTENT_URI, row(contactId, displayName, StructuredName.CONTENT_ITEM_TYPE, null, firstName, lastName));
        for (String phone : phones) {
            resolver.insert(Data.CONTENT_URI, row(contactId, displayName, Phone.CONTENT_ITEM_TYPE, phone, null, null));
        }
        // A null e-mail adds no row, and no phones add no phone rows, so a contact can end up with
        // only its name row.
        if (email != null) {
            resolver.insert(Data.CONTENT_URI, row(contactId, displayName, Email.CONTENT_ITEM_TYPE, email, null, null));
        }
    }

    /**
     * Every row repeats the contact id and display name, so a query on phones or e-mails alone can
     * show the name without a join.
     */
    private static ContentValues row(long contactId, String displayName, String mimeType, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put(Data.CONTACT_ID, contactId);
        values.put(Data.DISPLAY_NAME, displayName);
        values.put(Data.MIMETYPE, mimeType);
        values.put(Data.DATA1, data1);
        values.put(Data.DATA2, data2);
        values.put(Data.DATA3, data3);
        return values;
    }

    @Override
    public boolean onCreate() {
        // A null path gives a database that lives only in memory.
        db = SQLiteDatabase.create(null);
        // add never sets photo_uri, has_phone_number or in_visible_group. The defaults of 1 let a
        // caller that filters on those flags keep every contact.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, display_name TEXT, mimetype TEXT,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, photo_uri TEXT, has_phone_number INTEGER DEFAULT 1,"
                + " in_visible_group INTEGER DEFAULT 1)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.equals(Phone.CONTENT_URI) ? Phone.CONTENT_ITEM_TYPE : uri.equals(Email.CONTENT_URI) ? Email.CONTENT_ITEM_TYPE : null;
        if (kind == null) {
            return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
        }
        // The kind is put first to match the leading "mimetype = ?". For example, a selection
        // "display_name LIKE ?" with ["%A%"] becomes "mimetype = ? AND (display_name LIKE ?)" with
        // [kind, "%A%"]. The parentheses stop an OR in the caller's selection from getting around
        // the kind filter.
        String[] args = new String[(selectionArgs == null ? 0 : selectionArgs.length) + 1];
        args[0] = kind;
        if (selectionArgs != null) System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        return db.query("data", projection, "mimetype = ?" + (selection == null ? "" : " AND (" + selection + ")"), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI passed in is ignored and every row goes into the one table. The returned URI
        // ends in the new row id, or in -1 if SQLite refused the row.
        return Uri.withAppendedPath(Data.CONTENT_URI, String.valueOf(db.insert("data", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Rows are only ever added, so delete and update change nothing and report zero rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
