/*
 * Maps two paths under one authority to two tables of ActionDatabaseHelper and forwards query,
 * insert, update and delete to the matching table. The match code from sMatcher is also the index
 * into TABLES, so both must name the tables in the same order. Each write notifies observers of
 * the URI it was given.
 */
package com.oppo.gesture.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves content://com.oppo.gesture/action and /setting from ActionDatabaseHelper's tables.
 */
public class ActionProvider extends ContentProvider {

    /**
     * Index i here must equal the match code registered for the same path below.
     */
    private static final String[] TABLES = new String[] {
            ActionDatabaseHelper.COMMON_ACTION_TABLE, "setting"
    };

    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sMatcher.addURI("com.oppo.gesture", TABLES[0], 0);
        sMatcher.addURI("com.oppo.gesture", TABLES[1], 1);
    }

    private ActionDatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        // Only the helper is made here; SQLiteOpenHelper opens or creates the database on the
        // first getReadableDatabase or getWritableDatabase call.
        mHelper = new ActionDatabaseHelper(getContext());
        return true;
    }

    private String getTable(Uri uri) {
        int match = sMatcher.match(uri);
        // Any other path, including one with an id appended, is rejected instead of served.
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return mHelper.getReadableDatabase().query(getTable(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, and that value is then appended as the id
        // of the returned URI.
        long id = mHelper.getWritableDatabase().insert(getTable(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(getTable(uri), values, selection,
                selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
