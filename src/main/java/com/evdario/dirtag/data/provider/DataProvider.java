/*
 * Serves the main and temp SQLite databases through a content URI of the form database/table/id.
 * Each call resolves the URI with getParam, looks up the helper for that database name, and runs
 * the SQL operation against that table. When the URI carries an id, update, delete and query
 * replace the caller's selection with "_id=id". Insert, bulkInsert and update run inside a
 * transaction. Every operation catches its own exceptions and logs them, then returns null or -1
 * instead of throwing to the caller.
 */
package com.evdario.dirtag.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.evdario.dirtag.data.Data;
import com.evdario.dirtag.data.DataMain;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.utility.UtilityLog;

import java.util.HashMap;
import java.util.List;

public class DataProvider extends ContentProvider {

    /**
     * Holds the parsed URI: database name, table name, and row id, or Data.NOID when no id segment
     * is present.
     */
    private static final class UriParam {
        public String database;
        public String table;
        public long id;
    }


    /**
     * Keyed by database name ("main" and "temp"). An unknown name returns null, and the resulting
     * exception is logged, giving a null or -1 result.
     */
    private final HashMap<String, SQLiteOpenHelper> _helper =
        new HashMap<String, SQLiteOpenHelper>();


    public DataProvider() {
    }


    @Override
    public boolean onCreate() {
        // Only builds the helpers; each database opens lazily on the first getWritableDatabase or
        // getReadableDatabase call.
        Context context = getContext();
        _helper.put(DataMain.DATABASE, new DataHelperMain(context));
        _helper.put(DataTemp.DATABASE, new DataHelperTemp(context));
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri rtn = null;
        try {
            UriParam param = getParam(uri);
            SQLiteOpenHelper helper = _helper.get(param.database);
            SQLiteDatabase database = helper.getWritableDatabase();
            database.beginTransaction();
            try {
                long id = database.insert(param.table, null, values);
                // SQLiteDatabase.insert returns -1 on failure. Throwing here skips
                // setTransactionSuccessful, so endTransaction rolls back and the method returns
                // null.
                if (id < 0) {
                    throw(new RuntimeException());
                }
                database.setTransactionSuccessful();
                // For example, inserting through .../temp/cart with a new row id of 7 returns
                // .../temp/cart/7.
                rtn = ContentUris.withAppendedId(uri, id);
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues [] values) {
        int rtn = -1;
        try {
            UriParam param = getParam(uri);
            SQLiteOpenHelper helper = _helper.get(param.database);
            SQLiteDatabase database = helper.getWritableDatabase();
            database.beginTransaction();
            try {
                int num = 0;
                // All or nothing: the first failed row throws, the whole batch rolls back, and the
                // result is -1. An empty array commits nothing and returns 0.
                for (ContentValues value : values) {
                    long id = database.insert(param.table, null, value);
                    if (id < 0) {
                        throw(new RuntimeException());
                    }
                    ++num;
                }
                database.setTransactionSuccessful();
                rtn = num;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    @Override
    public int update(Uri uri, ContentValues values,
        String selection, String [] selectionArgs) {
        int rtn = -1;
        try {
            UriParam param = getParam(uri);
            // With an id in the URI, the caller's selection and arguments are dropped. For
            // example, .../temp/item/5 updates only the row where "_id=5".
            if (param.id != Data.NOID) {
                selection = Data.COLUMN.ID + "=" + param.id;
                selectionArgs = null;
            }
            SQLiteOpenHelper helper = _helper.get(param.database);
            SQLiteDatabase database = helper.getWritableDatabase();
            database.beginTransaction();
            try {
                int num = database.update(param.table, values,
                    selection, selectionArgs);
                if (num < 0) {
                    throw(new RuntimeException());
                }
                database.setTransactionSuccessful();
                rtn = num;
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    @Override
    public int delete(Uri uri, String selection, String [] selectionArgs) {
        int rtn = -1;
        try {
            UriParam param = getParam(uri);
            if (param.id != Data.NOID) {
                selection = Data.COLUMN.ID + "=" + param.id;
                selectionArgs = null;
            }
            SQLiteOpenHelper helper = _helper.get(param.database);
            SQLiteDatabase database = helper.getWritableDatabase();
            // Unlike the insert and update paths, delete runs without an explicit transaction. It
            // returns the number of rows removed, or -1 if an exception was logged.
            int num = database.delete(param.table, selection, selectionArgs);
            if (num < 0) {
                throw(new RuntimeException());
            }
            rtn = num;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    @Override
    public Cursor query(Uri uri, String [] projection,
        String selection, String [] selectionArgs, String sortOrder) {
        Cursor rtn = null;
        try {
            UriParam param = getParam(uri);
            if (param.id != Data.NOID) {
                selection = Data.COLUMN.ID + "=" + param.id;
                selectionArgs = null;
            }
            SQLiteOpenHelper helper = _helper.get(param.database);
            SQLiteDatabase database = helper.getReadableDatabase();
            Cursor cursor = database.query(param.table,
                projection, selection, selectionArgs, null, null, sortOrder);
            if (cursor == null) {
                throw(new RuntimeException());
            }
            // Attaches the request URI to the cursor, so a change notified on that URI is
            // delivered to the cursor's observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            rtn = cursor;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }


    // path segments: database / table / id
    private static final UriParam getParam(Uri uri) {
        // Fills the fields from the path segments in order. For .../temp/item/5 the result is
        // database "temp", table "item", id 5. A non-numeric third segment makes parseLong throw;
        // the empty catch then keeps the database and table already set and leaves the id at NOID.
        // A URI with only a database segment leaves table null.
        UriParam rtn = new UriParam();
        try {
            rtn.database = null;
            rtn.table = null;
            rtn.id = Data.NOID;
            List<String> parts = uri.getPathSegments();
            int size = parts.size();
            if (size >= 1) {
                rtn.database = parts.get(0);
            }
            if (size >= 2) {
                rtn.table = parts.get(1);
            }
            if (size >= 3) {
                rtn.id = Long.parseLong(parts.get(2));
            }
        } catch (Exception e) {
        }
        return rtn;
    }

}
