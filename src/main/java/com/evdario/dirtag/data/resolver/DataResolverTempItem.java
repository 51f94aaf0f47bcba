/*
 * Keeps a temporary table of items received as a PacketItemList, behind the DataTemp.Item content
 * URI. insert writes one row per PacketItem under a tag, delete clears the table, and the other
 * lookups read back single rows, counts, ids and names. Each row gets a group column derived from
 * its flag bits, and getOrderText puts that column first in every sort clause it builds, while
 * getWhereText builds the matching filter clause. insert and delete end with a change notification
 * on the item URI, and every method catches its own exceptions, logs them and returns false, null,
 * 0 or -1 instead of throwing.
 */
package com.evdario.dirtag.data.resolver;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.evdario.dirtag.common.packet.PacketItem;
import com.evdario.dirtag.common.packet.PacketItemList;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.setting.SettingFilterItem;
import com.evdario.dirtag.setting.SettingOrderItem;
import com.evdario.dirtag.utility.UtilityLog;

import java.util.ArrayList;

public class DataResolverTempItem
{
    //=========================================================================
    // Public Method (Static)
    //=========================================================================
    public static final boolean insert(final long tag,final PacketItemList items,boolean reset)
    {
        boolean rtn = false;
        try
        {
            // With reset set, every row in the temp item table is cleared first, not only rows of
            // this tag, because delete gets no selection. A negative row count is treated as
            // failure.
            if(	reset &&
                (DataResolver.resolver().delete(DataTemp.Item.URI,null,null) < 0) )
            {
                // The exception only jumps to the catch block, so the method logs it and returns
                // false.
                throw new RuntimeException();
            }

            // Rows are collected first and written in one bulkInsert call instead of one insert
            // per item.
            ArrayList<ContentValues> contents = new ArrayList<>();
            ContentValues content = null;

            // An empty list gives a zero-length array, so bulkInsert must report 0 rows, and the
            // call still returns true.
            for(int i=0;i<items.length();i++)
            {
                PacketItem item = items.getItem(i);
                String name = item.getName();
                int flag = item.getFlag();
                long time = item.getTime();
                long size = item.getSize();
                String mime = item.getMime();
                String link = item.getLink();

                // Group entries by flag bits so they sort apart from plain items
                int group = DataTemp.Item.GROUP.NONE;
                // The file bit is tested first, so a flag with both bits set lands in the file
                // group.
                if((flag & DataTemp.Item.FLAG.FILE) != 0)
                {
                    group = DataTemp.Item.GROUP.FILE;
                }
                else if((flag & DataTemp.Item.FLAG.DIR) != 0)
                {
                    group = DataTemp.Item.GROUP.DIR;
                }

                content = new ContentValues();
                // Every row carries the same tag that was passed in, so all items of one call
                // share it.
                content.put("tag",tag);
                content.put("name",name);
                content.put("flag",flag);
                content.put("time",time);
                content.put("size",size);
                content.put("mime",mime);
                content.put("link",link);
                // The column is named group_ because plain group is an SQL keyword. The suffix
                // lets getOrderText put the name into the order clause without quoting.
                content.put(GROUP,group);
                contents.add(content);
            }

            ContentValues array[] = contents.toArray(new ContentValues[contents.size()]);
            // Any count other than the array length, such as 3 rows written out of 5, counts as
            // failure. Rows removed by reset stay removed, because the delete and the insert are
            // separate calls.
            if(DataResolver.resolver().bulkInsert(DataTemp.Item.URI,array) != array.length)
            {
                throw new RuntimeException();
            }
            rtn = true;
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        finally
        {
            // This runs in finally, so observers of the item URI are told to reload after success
            // and after failure alike, including after a reset delete followed by a failed insert.
            DataResolver.resolver().notifyChange(DataTemp.Item.URI,null);
        }
        return rtn;
    }

    public static final boolean delete()
    {
        boolean rtn = false;

        try
        {
            // No selection is passed, so every temp item row is removed. Removing zero rows still
            // counts as success.
            if(DataResolver.resolver().delete(DataTemp.Item.URI, null, null) < 0)
            {
                throw new RuntimeException();
            }
            rtn = true;
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        finally
        {
            DataResolver.resolver().notifyChange(DataTemp.Item.URI,null);
        }
        return rtn;
    }

    public static final DataTemp.Item.Record query(long id)
    {
        DataTemp.Item.Record rtn = null;
        Cursor cursor = null;

        try
        {
            // Appending the id to the item URI aims the query at that one row.
            final Uri uri = ContentUris.withAppendedId(DataTemp.Item.URI,id);
            cursor = DataResolver.resolver().query(uri,null,null,null,null);
            // Anything other than exactly one row, including no match for the id, is treated as an
            // error and yields null.
            if(cursor.getCount() != 1)
            {
                throw new RuntimeException();
            }
            cursor.moveToFirst();
            // Columns are looked up by name, so the column order of the returned cursor does not
            // matter.
            final int ID = cursor.getColumnIndex("_id");
            final int TAG = cursor.getColumnIndex("tag");
            final int NAME = cursor.getColumnIndex("name");
            final int FLAG = cursor.getColumnIndex("flag");
            final int TIME = cursor.getColumnIndex("time");
            final int SIZE = cursor.getColumnIndex("size");
            final int MIME = cursor.getColumnIndex("mime");
            final int LINK = cursor.getColumnIndex("link");
            // The local GROUP index shadows the static column-name field, so the field has to be
            // reached through the class name here.
            final int GROUP = cursor.getColumnIndex(DataResolverTempItem.GROUP);

            DataTemp.Item.Record data = new DataTemp.Item.Record();
            data.id = cursor.getLong(ID);
            data.tag = cursor.getLong(TAG);
            data.name = cursor.getString(NAME);
            data.flag = cursor.getInt(FLAG);
            data.time = cursor.getLong(TIME);
            data.size = cursor.getLong(SIZE);
            data.mime = cursor.getString(MIME);
            data.link = cursor.getString(LINK);
            data.group = cursor.getInt(GROUP);
            rtn = data;
        }
        catch(Exception e)
        {
            UtilityLog.error(e);
        }
        finally
        {
            // The cursor is closed whether the read succeeded or threw.
            if(cursor != null){ cursor.close(); }
        }
        return rtn;
    }

    public static final int getCount(long id)
    {
        int rtn = 0;
        try
        {
            // This uses the same count(*) projection as the where-based overload, but narrows by
            // the id URI instead of by a selection. Errors leave the result at 0.
            Uri uri = ContentUris.withAppendedId(DataTemp.Item.URI,id);
            rtn = DataResolver.getData(Integer.class,uri,"count(*)",null,null);
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final int getCount(String where)
    {
        int rtn = 0;
        try
        {
            rtn = DataResolver.getData(Integer.class,DataTemp.Item.URI,"count(*)",where,null);
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final long getId(final String name)
    {
        long rtn = -1;
        try
        {
            // sqlEscapeString wraps the name in single quotes and doubles any quote inside it, so
            // a name like it's becomes 'it''s' in the selection. The result stays -1 if the lookup
            // throws.
            String text = DatabaseUtils.sqlEscapeString(name);
            rtn = DataResolver.getData(Long.class,DataTemp.Item.URI,"_id","name" + "=" + text,null);
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final String getName(final long id)
    {
        String rtn = null;
        try
        {
            rtn = DataResolver.getData(String.class,DataTemp.Item.URI,id,"name");
        }
        catch(Exception e)
        {
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final boolean isName(String text)
    {
        boolean rtn = false;
        int count = 0;

        try
        {
            // The escaped text is compared for exact equality, and a count above zero means at
            // least one row has this name. Errors leave the result false.
            text = DatabaseUtils.sqlEscapeString(text);
            count = DataResolver.getData(Integer.class,DataTemp.Item.URI,"count(*)","name" + "=" + text,null);
            if(count > 0)
            {
                rtn = true;
            }
            else
            {
                rtn = false;
            }
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        return rtn;
    }

    /**
     * Returns null when no filter bit is set, meaning no restriction. The hide filter gives
     * "((flag&8)=0)". The " and " join only matters once more clauses are added.
     */
    public static final String getWhereText(int filter)
    {
        String rtn = null;
        StringBuilder text = null;

        try
        {
            text = new StringBuilder();

            // The hide filter excludes items whose flag has the hide bit set
            if((filter & SettingFilterItem.FLAG.HIDE) != 0)
            {
                if (text.length() > 0)
                {
                    text.append(" and ");
                }

                text.append('(');
                {
                    text.append('(');
                    text.append("flag");
                    text.append('&');
                    text.append(DataTemp.Item.FLAG.HIDE);
                    text.append(')');
                    text.append("=0");
                }
                text.append(')');
            }

            if(text.length() > 0)
            {
                rtn = text.toString();
            }
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }
        return rtn;
    }

    public static final String getOrderText(SettingOrderItem.VALUE order)
    {
        // The result stays null only if building the clause throws, for example when a null order
        // reaches the switch.
        String rtn = null;
        StringBuilder text = null;

        try
        {
            text = new StringBuilder();

            // The group key always comes first and sorts opposite to the chosen direction.
            // NAME_ASC gives "group_ desc, name asc" and SIZE_DESC gives "group_ asc, size desc",
            // so groups stay together and their order flips with the direction.
            switch (order)
            {
                case NAME_ASC:
                case TIME_ASC:
                case SIZE_ASC:
                    text.append(GROUP);
                    text.append(" desc, ");
                    break;
                case NAME_DESC:
                case TIME_DESC:
                case SIZE_DESC:
                    text.append(GROUP);
                    text.append(" asc, ");
                    break;
                // Any other order value hits the default case in both switches, and the method
                // returns an empty string rather than null.
                default:
                    break;
            }

            switch (order)
            {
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
                default: break;
            }
            rtn = text.toString();
        }
        catch (Exception e)
        {
            UtilityLog.error(e);
        }

        return rtn;
    }

    //=========================================================================
    // Parameter
    //=========================================================================
    private static final String GROUP = "group_";
}
