/*
 * Holds the application context for the resolver classes and wraps its ContentResolver for
 * observer registration and single-value reads. In these reads the query must return exactly one
 * row, and its first column is converted to Integer, Long or String. init must run before any
 * other call, because every path goes through resolver() and the stored context.
 */
package com.evdario.dirtag.data.resolver;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

public class DataResolver {
    private static Context _context;

    public static final void init(Application context){
        _context = context;
    }

    public static final void register(Uri uri, boolean descendents, ContentObserver observer){
        resolver().registerContentObserver(uri, descendents, observer);
    }

    public static final void unregister(ContentObserver observer){
        resolver().unregisterContentObserver(observer);
    }

    /**
     * Throws NullPointerException if init has not run yet.
     */
    protected static final ContentResolver resolver(){ return _context.getContentResolver(); }

    public static final <T> T getData(Class<T> clazz, Uri uri, String column, String where, String order){
        T rtn = null;
        Cursor c = null;
        try{
            c = resolver().query(uri,new String[]{column}, where, null, order);
            // A result with zero rows or several rows is rejected here, and the catch below turns
            // that into a null return.
            if(c.getCount() != 1) throw new RuntimeException();
            c.moveToFirst();
            rtn = getData(clazz, c);
        } catch (Exception e){
        } finally {
            if(c != null) c.close();
        }
        return rtn;
    }

    public static final <T> T getData(Class<T> clazz, Uri table, long id, String column){
        T rtn = null;
        try{
            Uri uri = ContentUris.withAppendedId(table, id);
            rtn = getData(clazz, uri, column, null, null);
        } catch (Exception e){
        }
        return rtn;
    }

    private static final <T> T getData(Class<T> clazz, Cursor cursor){
        T rtn = null;
        try{
            // Reads column 0, which is the only projected column; any other class yields null.
            if(clazz == Integer.class) rtn = clazz.cast(cursor.getInt(0));
            else if(clazz == Long.class) rtn = clazz.cast(cursor.getLong(0));
            else if(clazz == String.class) rtn = clazz.cast(cursor.getString(0));
        } catch (Exception e){
        }
        return rtn;
    }
}
