/*
 * Manages the temporary cart table through the shared ContentResolver: it adds file entries tied
 * to a tag, deletes them, reads them back and records a per-row result code. Each method logs its
 * own exceptions and returns a fallback instead of throwing. Every write notifies observers of the
 * cart URI in a finally block, even after a failure. Bulk operations accept any non-negative row
 * count as success, while single-id operations require exactly one affected row.
 */
package com.evdario.dirtag.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;

import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.setting.SettingOrderItem;
import com.evdario.dirtag.utility.UtilityLog;

public class DataResolverTempCart {

    /**
     * Stores group under the column "group_" and always starts result at NONE. Returns the new row
     * id, or -1 on failure.
     */
    public static final long insert(long tag, String path, String name, int flag, long time, long size, String mime, int group){
        // rtn stays -1 if any step of the insert throws.
        long rtn = -1;
        try{
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            values.put("path", path);
            values.put("name", name);
            values.put("flag", flag);
            values.put("time", time);
            values.put("size", size);
            values.put("mime", mime);
            values.put("group_", group);
            // New rows start with the NONE result, which setResult changes later.
            values.put("result", DataTemp.Cart.RESULT.NONE);
            Uri uri = DataResolver.resolver().insert(DataTemp.Cart.URI, values);
            rtn = ContentUris.parseId(uri);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        finally {
            DataResolver.resolver().notifyChange(DataTemp.Cart.URI, null);
        }
        return rtn;
    }

    public static final boolean delete(long id){
        boolean rtn = false;
        try{
            Uri uri = ContentUris.withAppendedId(DataTemp.Cart.URI, id);
            // Exactly one row must be removed; an unknown id returns false.
            if(DataResolver.resolver().delete(uri, null, null) != 1) throw new RuntimeException();
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        finally {
            DataResolver.resolver().notifyChange(DataTemp.Cart.URI, null);
        }
        return rtn;
    }

    public static final boolean delete(long tag, String path, String name){
        boolean rtn = false;
        try{
            // Builds a filter such as (tag=5) and (name='a.txt') and (path='/sd/x'). The name and
            // path are quoted and escaped by sqlEscapeString, while the tag is a number and needs
            // no quoting.
            StringBuilder where = new StringBuilder();
            where.append('(');
            where.append("tag");
            where.append('=');
            where.append(tag);
            where.append(')');

            // A null name or path drops that condition, so with both null every row of the tag is
            // deleted.
            if(name != null){
                where.append(" and ");
                where.append('(');
                where.append("name");
                where.append('=');
                where.append(DatabaseUtils.sqlEscapeString(name));
                where.append(')');
            }

            if(path != null){
                where.append(" and ");
                where.append('(');
                where.append("path");
                where.append('=');
                where.append(DatabaseUtils.sqlEscapeString(path));
                where.append(')');
            }

            // Zero matches still count as success here; only a negative count is treated as
            // failure.
            if(DataResolver.resolver().delete(DataTemp.Cart.URI, where.toString(), null) < 0) throw new RuntimeException();
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        finally {
            DataResolver.resolver().notifyChange(DataTemp.Cart.URI, null);
        }
        return rtn;
    }

    public static final boolean delete(){
        boolean rtn = false;
        try{
            // With no selection, this removes every row of the cart table.
            if(DataResolver.resolver().delete(DataTemp.Cart.URI, null, null) < 0) throw new RuntimeException();
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        finally {
            DataResolver.resolver().notifyChange(DataTemp.Cart.URI, null);
        }
        return rtn;
    }

    public static final DataTemp.Cart.Record query(long id){
        DataTemp.Cart.Record rtn = null;
        Cursor c = null;
        try{
            Uri uri = ContentUris.withAppendedId(DataTemp.Cart.URI, id);
            // A null projection returns all columns, so indexes are found by name and the column
            // order in the provider does not matter.
            c = DataResolver.resolver().query(uri,null,null,null,null);
            if(c.getCount() != 1) throw new RuntimeException();
            c.moveToFirst();
            final int ID      = c.getColumnIndex(BaseColumns._ID);
            final int TAG     = c.getColumnIndex("tag");
            final int PATH    = c.getColumnIndex("path");
            final int NAME    = c.getColumnIndex("name");
            final int FLAG    = c.getColumnIndex("flag");
            final int TIME    = c.getColumnIndex("time");
            final int SIZE    = c.getColumnIndex("size");
            final int MIME    = c.getColumnIndex("mime");
            final int GROUP   = c.getColumnIndex("group_");
            final int RESULT  = c.getColumnIndex("result");

            DataTemp.Cart.Record data = new DataTemp.Cart.Record();
            data.id = c.getLong(ID);
            data.tag = c.getLong(TAG);
            data.path = c.getString(PATH);
            data.name = c.getString(NAME);
            data.flag = c.getInt(FLAG);
            data.time = c.getLong(TIME);
            data.size = c.getLong(SIZE);
            data.mime = c.getString(MIME);
            data.group = c.getInt(GROUP);
            data.result = c.getInt(RESULT);
            rtn = data;
        } catch (Exception e) {
            UtilityLog.error(e);
        } finally {
            // Closed on every path, including when the row count is not one.
            if(c != null) c.close();
        }
        return rtn;
    }

    /**
     * Returns the open cursor as is, and the caller must close it; the caller gets null if the
     * query threw.
     */
    public static final Cursor query(String [] column, String where, String order){
        Cursor rtn = null;
        try{
            rtn = DataResolver.resolver().query(DataTemp.Cart.URI,column,where,null, order);
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final boolean setResult(long id, int result){
        boolean rtn = false;
        try{
            Uri uri = ContentUris.withAppendedId(DataTemp.Cart.URI, id);
            ContentValues values = new ContentValues();
            values.put("result", result);
            // One row per id; a missing id updates zero rows and returns false.
            if(DataResolver.resolver().update(uri, values, null, null) != 1) throw new RuntimeException();
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        finally {
            DataResolver.resolver().notifyChange(DataTemp.Cart.URI, null);
        }
        return rtn;
    }

    /**
     * Sets the same result on every row of the cart at once.
     */
    public static final boolean setResult(int result){
        boolean rtn = false;
        try{
            ContentValues values = new ContentValues();
            values.put("result", result);
            // Zero affected rows, for an empty cart, still counts as success.
            if(DataResolver.resolver().update(DataTemp.Cart.URI, values, null, null) < 0) throw new RuntimeException();
            rtn = true;
        } catch (Exception e) {
            UtilityLog.error(e);
        }
        finally {
            DataResolver.resolver().notifyChange(DataTemp.Cart.URI, null);
        }
        return rtn;
    }

    public static final int getCount(){
        int rtn = 0;
        try{
            // count(*) over the whole table gives a single row holding the number of cart entries.
            Integer data = DataResolver.getData(Integer.class, DataTemp.Cart.URI, "count(*)",null, null);
            rtn = data.intValue();
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final boolean isName(String name){
        boolean rtn = false;
        try{
            // The name is escaped and quoted, so a value like it's becomes 'it''s' in the filter.
            String sname = DatabaseUtils.sqlEscapeString(name);

            // Counts rows whose name matches exactly; any failure, including a null count, leaves
            // false.
            int data = DataResolver.getData(
                    Integer.class,
                    DataTemp.Cart.URI,
                    "count(*)",
                    "name" + "=" + sname,
                    null).intValue();

            if(data > 0) rtn = true;
            else rtn = false;

        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }


    public static final String getOrderText(SettingOrderItem.VALUE value){
        String rtn = null;
        try{
            StringBuilder text = new StringBuilder();
            // The first switch picks the group_ direction, reversed against the requested one:
            // ascending item orders put higher group_ values first.
            switch (value) {
                case NAME_ASC:
                case TIME_ASC:
                case SIZE_ASC:
                    text.append("group_");
                    text.append(" desc, ");
                    break;
                case NAME_DESC:
                case TIME_DESC:
                case SIZE_DESC:
                    text.append("group_");
                    text.append(" asc, ");
                    break;
            }
            // The second switch appends the item column. For example, TIME_DESC gives "group_ asc,
            // time desc" and NAME_ASC gives "group_ desc, name asc".
            switch (value) {
                case NAME_ASC:
                    text.append("name");
                    text.append(" asc");
                    break;
                case NAME_DESC:
                    text.append("name");
                    text.append(" desc");
                    break;
                case TIME_ASC:
                    text.append("time");
                    text.append(" asc");
                    break;
                case TIME_DESC:
                    text.append("time");
                    text.append(" desc");
                    break;
                case SIZE_ASC:
                    text.append("size");
                    text.append(" asc");
                    break;
                case SIZE_DESC:
                    text.append("size");
                    text.append(" desc");
                    break;
            }
            // A value matched by neither switch gives an empty string. A null value throws at the
            // first switch, so null is returned.
            rtn = text.toString();
        } catch (Exception e){
            UtilityLog.error(e);
        }
        return rtn;
    }
}
