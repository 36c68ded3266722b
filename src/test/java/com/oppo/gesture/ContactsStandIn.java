/*
 * Test content provider registered under the contacts authority that answers queries from fixed
 * rows and ignores writes. Paths under /contacts/ give one contact row; any other path gives phone
 * rows, filtered by the first selection argument when arguments are passed. The selection string
 * itself is never read.
 */
package com.oppo.gesture;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Tests only: stands in for the phone's contacts provider (ContactsContract's authority). Contact
 * "Ann" (raw contact 5) has numbers 555 (phone row 12) and 777 (phone row 13); contact 2 has none.
 */
public class ContactsStandIn extends ContentProvider {

    public static final String AUTHORITY = ContactsContract.AUTHORITY;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String sortOrder) {
        // The last path segment picks the contact: id 1 gets HAS_PHONE_NUMBER 1, any other id gets
        // 0, and both name raw contact 5.
        if (uri.getPath().startsWith("/contacts/")) {
            MatrixCursor contact = new MatrixCursor(new String[] {
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, "name_raw_contact_id"});
            contact.addRow(new Object[] {"1".equals(uri.getLastPathSegment()) ? 1 : 0, "5"});
            return contact;
        }
        // Without a projection the cursor has _id, data1 and display_name; add() by column name
        // skips columns the projection leaves out.
        MatrixCursor phones = new MatrixCursor(projection != null ? projection
                : new String[] {"_id", "data1", "display_name"});
        String[][] rows = {{"12", "555"}, {"13", "777"}};
        for (String[] row : rows) {
            // With args {"13"} only the 777 row is returned, and with no args both rows are.
            if (args == null || row[0].equals(args[0])) {
                phones.newRow().add("_id", row[0]).add("data1", row[1]).add("display_name", "Ann");
            }
        }
        return phones;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
