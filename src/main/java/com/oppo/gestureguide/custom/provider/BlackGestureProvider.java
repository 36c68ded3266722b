/*
 * Owns the black_gesture.db database and serves its three tables under the paths black/ plus the
 * table name, under AUTHORITY. A match code from sMatcher is the index into TABLES, so the table
 * list alone defines the URIs. The nested helper creates the tables on first open, seeds one row
 * each into setting and setting_sharepreference, and hands the open database to
 * BlackGestureHelper.saveinitial. Queries register for change notifications on their URI, and each
 * write notifies that URI.
 */
package com.oppo.gestureguide.custom.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.oppo.gestureguide.custom.construct.BlackGestureHelper;

/**
 * Serves content://com.oppo.gestureguide/black/action, .../black/setting and
 * .../black/setting_sharepreference to BlackActionBeanHelper and BlackSettingBeanHelper.
 */
public class BlackGestureProvider extends ContentProvider {

    public static final String AUTHORITY = "com.oppo.gestureguide";
    private static final String DATABASE_NAME = "black_gesture.db";
    private static final int DATABASE_VERSION = 1;
    private static final String[] TABLES = { "action", "setting", "setting_sharepreference" };

    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Paths are built from TABLES, e.g. index 1 gives black/setting with match code 1, which
        // table() maps back to TABLES[1].
        for (int i = 0; i < TABLES.length; i++) {
            sMatcher.addURI(AUTHORITY, "black/" + TABLES[i], i);
        }
    }

    private DatabaseHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Kept for saveinitial, which needs a context besides the database being created.
         */
        private Context mContext;

        DatabaseHelper(Context context) {
            // The database file is opened or created lazily, on the first getReadableDatabase or
            // getWritableDatabase call.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps SQLite from handing the id of a deleted action row to a later
            // insert.
            db.execSQL("create table action (id integer primary key autoincrement, entry_name text,"
                    + " action_type integer, key_tag text, key_info text)");
            db.execSQL("create table setting (id integer primary key, open_type integer, select_type integer)");
            // read by position: double_touch, gesture_0, gesture_music
            db.execSQL("create table setting_sharepreference (double_touch integer, gesture_0 integer,"
                    + " gesture_music integer)");
            // setting starts with its single row, id 1 and 1 in both type columns; the next insert
            // seeds the one row of setting_sharepreference the same way.
            db.execSQL("insert into setting (id, open_type, select_type) values (?,?,?)",
                    new Object[] { 1, 1, 1 });
            db.execSQL("insert into setting_sharepreference (double_touch, gesture_0, gesture_music) values (?,?,?)",
                    new Object[] { 1, 1, 1 });
            // Given db directly because onCreate runs while the database is still being opened,
            // inside its creation transaction.
            BlackGestureHelper.saveinitial(mContext, db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    private String table(Uri uri) {
        int match = sMatcher.match(uri);
        // match() returns NO_MATCH, which is -1, for any unknown path, so only codes 0 to 2 reach
        // the array.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = mHelper.getReadableDatabase().query(table(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
        // An observer or loader holding this cursor is told when a later write notifies the same
        // URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insert returns -1 on failure, and that -1 becomes the id of the returned URI.
        long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
